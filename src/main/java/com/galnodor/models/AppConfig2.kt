package com.galnodor.models

/**
 * The configuration kept on the device (AppPreferences stores it as JSON): the server settings
 * as AppConfig.buildSettings read them, under the names the screens ask for.
 */
class AppConfig2(var settings: AppSettings? = null) {

    private val values: AppSettings
        get() = settings ?: AppSettings()

    fun isLocalConfigReady() = settings != null

    // Start and account.


    // Main screen and home.

    fun isOnboardingTourEnabled() = values.isShowSpotlight


    // Search and ride request.


    // Ride in progress.


    // Other screens and push.


}
