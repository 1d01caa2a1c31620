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


    // Dialogs (utils/dialogs): the cancellation minimum charge and the countries to pick from.

    val minimumChargeEnabled: Boolean
        get() = values.rateCancelationIsEnabled

    val minimumChargeValue: Double
        get() = values.rateCancelationValue

    val minimumChargeMinutes: Int
        get() = values.rateCancelationTime

    fun getCountries(): List<CountryConfig> = values.countriesPresent
}
