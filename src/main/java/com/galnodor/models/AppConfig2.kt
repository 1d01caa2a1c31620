package com.galnodor.models

/** The configuration kept on the device (AppPreferences stores it as JSON). */
class AppConfig2(var settings: AppSettings? = null) {
    fun isOnboardingTourEnabled() = settings?.isShowSpotlight == true
}
