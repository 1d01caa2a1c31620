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

    fun getFacebookAppId() = values.facebookApiKey

    fun getFacebookSecret() = values.facebookClientToken

    fun isSignUpAllowed() = !values.isHideAppRegistration

    fun isSmsRecovery() = values.smsIsEnabled

    fun isSmsRecoveryEnabled() = isSmsRecovery()

    fun isSmsRetrieverEnabled() = isSmsRecovery()

    fun isWhatsappRecovery() = values.whatsAppIsEnabled

    fun isWhatsappRecoveryEnabled() = isWhatsappRecovery()

    fun isWhatsAppResendEnabled() = isWhatsappRecovery()

    fun hasWhatsApp() = isWhatsappRecovery()

    /** Support by WhatsApp on the customer service number. */
    fun isHelpEnabled() = values.customerServiceWhatsApp

    fun getHelpNumber() = values.customerServicePhone

    val phoneNumber: String
        get() = values.customerServicePhone

    fun hasPhoneNumber() = isHelpEnabled() && phoneNumber.isNotBlank()

    /** The support e-mail, written to when there is no WhatsApp support. */
    val errorMessage: String
        get() = values.customerServiceEmail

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
