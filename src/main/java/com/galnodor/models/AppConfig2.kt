package com.galnodor.models

/** The configuration kept on the device (AppPreferences stores it as JSON). */
class AppConfig2(var settings: AppSettings? = null) {

    // --- Read by the dialogs (utils/dialogs): the cancellation minimum charge and the countries.
    val minimumChargeEnabled: Boolean
        get() = settings?.rateCancelationIsEnabled ?: false

    val minimumChargeValue: Double
        get() = settings?.rateCancelationValue ?: 0.0

    val minimumChargeMinutes: Int
        get() = settings?.rateCancelationTime ?: 0

    fun getCountries(): List<CountryConfig> = settings?.countriesPresent.orEmpty()
}
