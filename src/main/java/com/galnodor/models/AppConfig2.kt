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

    /** The search type's two parts: "AUTOCOMPLETE_HERE_MAPS" is the prefix and the provider. */
    val searchPrefix: String
        get() = values.typeSearch.substringBefore("_")

    /** Null when the search type names no provider (a bare "SAMPLE"). */
    val searchProvider: String?
        get() = values.typeSearch.substringAfter("_", "").ifEmpty { null }

    /** The search provider's token. */
    val searchRegion: String?
        get() = values.searchApiToken

    val isAutocompleteEnabled: Boolean
        get() = values.placesAutocomplete

    val isQuickRideHidden: Boolean
        get() = values.isQuickRideHidden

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

    val paymentDefaultMethod: String
        get() = values.paymentDefaultMethod

    val isPaymentEnabled: Boolean
        get() = values.paymentIsEnabled

    /** The in-app payment gateway, when one is set up. */
    val paymentGateway: String?
        get() = if (values.isStripePlayer) "stripe" else null

    /** No server setting carries it: in-drive clients are not marked satisfactory. */
    val isSatisfactoryInDriveClient: Boolean
        get() = false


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
