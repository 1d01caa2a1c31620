package com.galnodor.models

/**
 * The configuration kept on the device (AppPreferences stores it as JSON): the server settings
 * as AppConfig.buildSettings read them, under the names the screens ask for.
 */
class LocalConfig(var settings: AppSettings? = null) {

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

    // The search screens open as "<name>_<id>" with the address as token: the configured search type
    // split as searchPrefix and searchProvider (AUTOCOMPLETE_HERE_MAPS), and its token.
    val lastLocationId: String? get() = searchProvider
    val lastLocationName: String get() = searchPrefix
    val lastLocationAddress: String? get() = searchApiToken
    val isAutocompleteEnabled: Boolean get() = values.placesAutocomplete

    /** Rides are asked only once the user is approved (its autoStart flag). */
    val isRideCheckEnabled: Boolean get() = values.isPreApproveRegistration
    val minVersion: Int get() = values.updateVersion
    val updateMode: String get() = values.updateType
    val paymentDefault: String get() = values.paymentDefaultMethod
    val isCreditEnabled: Boolean get() = values.paymentIsEnabled

    // The main screen's setupConfigView flags: nearby drivers hidden (the first flag keeps their markers
    // off the map), quick-ride button hidden, QR-code ride.
    val isNearbyDriversHidden: Boolean get() = values.isNearbyDriversHidden
    val isFastRaceButtonHidden: Boolean get() = values.isQuickRideHidden
    val isQrCodeRideEnabled: Boolean get() = values.isShowQrCodeOfflineRide

    // Customer service: e-mail (the menu's send-e-mail entry), phone (WhatsApp or a call), support chat link.
    val placeName: String get() = values.customerServiceEmail
    val supportPhone: String get() = values.customerServicePhone
    val isSupportPhoneEnabled: Boolean get() = values.customerServiceWhatsApp
    val supportChat: String? get() = values.supportChat

    /** Drivers' map icons in their service colour. */
    val isScheduleRide: Boolean get() = values.isEnableColoredIconsOnHome
    fun getScheduleRace() = values.isOnlySchedule

    // Sample drivers drawn around the passenger (the showDrivers setting and its total).
    val isShowPriceEnabled: Boolean get() = values.isShowDrivers
    val driverCount: Int get() = values.showDriversTotal

    /** The settings carry no mock-location allowance. */
    val isHomeAccessEnabled: Boolean get() = false

    fun privacyTerms() = values.privacy
    fun useTerms() = values.use
    fun isCityRequired() = false
    fun isDocumentRequired() = values.isPassengerCPFRequested
    fun isPhotoRequired() = values.isPhotoRequired
    fun isCashbackEnabled() = values.cashbackIsEnabled
    fun cashbackAmount() = values.cashbackPercent
    fun cashbackMessage() = values.cashbackDescription
    fun getReferrerInfo() = values.referrerUser
    fun getReferredInfo() = values.referredUser

    fun isReferrerMenuEnabled() = values.isReferrerEnabled
    fun isFavoriteDriversEnabled() = values.isFavoriteListDriverEnabled
    fun isBlackListDriversEnabled() = values.isBlackListDriverEnabled
    fun isDriverButtonVisible() = values.isShowDriverButton
    fun isScheduleRidesEnabled() = values.showSchedule
    fun getContactPhone() = values.customerServicePhone
    fun getContactEmail() = values.customerServiceEmail
    fun isContactWhatsapp() = values.customerServiceWhatsApp
    fun getInstagramLink() = values.instagram
    fun getFacebookLink() = values.facebook

    fun isRetrospectiveEnabled() = values.isRetrospectiveClient

    /** The settings name no vehicle kind for the app: markers fall back to the car. */
    fun getVehicleConfig(): String? = null


    // Search and ride request.

    val isSearchOnMapButtonHidden: Boolean
        get() = values.isSearchOnMapButtonHidden

    val hasLocationRestriction: Boolean
        get() = values.hasLocationRestriction

    /** The realtime broker, an amqp:// URL, and its connection timings. */
    val serverUrl: String?
        get() = values.realTimeUrl

    val heartbeatInterval: Int
        get() = values.heartbeatInterval

    val networkRecoveryInterval: Long
        get() = values.networkRecoveryInterval

    /** How long, in ms, the passenger has to answer an in-drive proposal. */
    val timeToAcceptProposal: Long
        get() = values.timeToAcceptProposal

    val isCancellationReasonDialogEnabled: Boolean
        get() = values.showDialogCancellationReason

    /** The in-app payment gateway, when one is set up. */
    val paymentGateway: String?
        get() = if (values.isStripePlayer) "stripe" else null

    /** No server setting carries it: in-drive clients are not marked satisfactory. */
    val isSatisfactoryInDriveClient: Boolean
        get() = false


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
