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

    /** No server setting carries it: the emergency call is always offered. */
    val showEmergency: Boolean
        get() = true

    val isShareTripHidden: Boolean
        get() = values.isShareTripHidden

    val showEta: Boolean
        get() = values.isShowDistanceTimeToClient

    /** Calls to the driver go through a masked number. */
    val usePhonePrefix: Boolean
        get() = values.numberMaskIsEnabled

    val useCustomMarker: Boolean
        get() = values.isOverwriteVehicleIcon

    /** The search type is "<prefix>_<provider>", e.g. AUTOCOMPLETE_HERE_MAPS; a bare "SAMPLE" has no provider. */
    val searchPrefix: String
        get() = values.typeSearch.substringBefore("_")

    val searchProvider: String?
        get() = values.typeSearch.substringAfter("_", "").ifEmpty { null }

    val isAutocompleteEnabled: Boolean
        get() = values.placesAutocomplete

    val searchApiToken: String?
        get() = values.searchApiToken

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
