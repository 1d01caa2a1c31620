/*
 * Turns the single row of the Parse class PARSE_CLASS_NAME into an AppSettings snapshot for the
 * passenger app. fetchConfig loads that row on the IO dispatcher, and fetchIntegrations fetches a
 * separate cloud-function map. Callers can then layer more data on the instance through
 * mergeIntoConfig, updatePassengerConfig, setSectionOverrides, setBoardingFee and
 * applyIntegrations. buildSettings reads every value only when it is called, so all of those
 * updates must run before it. Most passenger-facing flags come from sectionOverrides when the key
 * is present there, then from the PASSENGER_APP_CONFIG section, then from a hard-coded default.
 */
package com.galnodor.models

import android.webkit.URLUtil
import com.google.gson.Gson
import com.galnodor.utils.CountryListParser
import com.parse.ParseCloud
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * configObject is changed in place by mergeIntoConfig and updatePassengerConfig. Every getter
 * reads it again on each call, so later updates show up in the next buildSettings result.
 */
class AppConfig(private val configObject: ParseObject) {

    /**
     * Key names used in the Parse row and in the integrations map. Several constants share one
     * string, such as "active" for cashback, SMS, WhatsApp, showDrivers, rateCancel and realTime,
     * or "type" for the update and search sections. They never clash because each one is looked up
     * inside a different parent object.
     */
    companion object {
        const val PARSE_CLASS_NAME = "ConfiguracoesApp"
        private const val PLACES_AUTOCOMPLETE = "places_autocomplete"
        private const val SEARCH_API = "searchApi"
        private const val DRIVER_APP_CONFIG = "configuracoes_app_motorista"
        private const val PASSENGER_APP_CONFIG = "configuracoes_app_passageiro"
        private const val SHOW_DRIVE_ROUTE_FORM = "showDriveRouteForm"
        private const val CASHBACK = "cashback"
        private const val ACTIVE_CASHBACK = "active"
        private const val PERCENT = "percent"
        private const val MINIMUM = "minimum"
        private const val SHOW_DRIVERS = "showDrivers"
        private const val REMOVE_DECIMALS_FORMAT = "removeDecimalsFormat"
        private const val REMOVE_EMAIL_ON_REGISTER = "removeEmailOnRegister"
        private const val SOCIAL_NETWORKS = "socialNetworks"
        private const val ANDROID_DRIVER_APP = "androidDriverApp"
        private const val FACEBOOK_API_KEY = "facebookApiKey"
        private const val FACEBOOK_CLIENT_TOKEN = "facebookClientToken"
        private const val SHOW_DISTANCE_TIME_TO_CLIENT = "showDistanceTimeToClient"
        private const val BLOCK_PROFILE_EDIT = "bloquear_edicao_perfil"
        private const val HIDE_QUICK_RIDE = "esconder_corrida_rapida"
        private const val HIDE_PASSENGER_CANCEL = "esconder_cancelar_passageiro"
        private const val HIDE_NEARBY_DRIVERS = "esconder_motoristas_proximos"
        private const val HIDE_DRIVER_NUMBER = "esconder_numero_condutor"
        private const val REQUEST_PASSENGER_CPF = "solicitar_cpf_passageiro"
        private const val PRIVACY = "privacy"
        private const val USE = "use"
        private const val PHOTO_REQUIRED = "fotoObrigatoria"
        private const val HIDE_PASSENGER_PHONE = "esconder_celular_passageiro"
        private const val RATE_CANCEL = "rateCancel"
        private const val REQUEST_GENDER = "solicitar_genero"
        private const val REQUEST_BIRTH_DATE = "solicitarDataNascimento"
        private const val DRIVER_APP_CONFIG_SMS = "smsAPI"
        private const val ACTIVE_SMS = "active"
        private const val DRIVER_APP_CONFIG_WHATSAPP = "whatsappAPI"
        private const val ACTIVE_WHATSAPP = "active"
        private const val MOTHER_NAME_REQUIRED = "motherNameIsRequired"
        private const val SHOW_DIALOG_CANCELLATION_REASON = "show_dialog_cancellation_reason"
        private const val BLACK_LIST_DRIVER_ENABLE = "blackListDriverEnable"
        private const val FAVORITE_LIST_DRIVER_ENABLE = "favoriteListDriverEnable"
        private const val HIDE_APP_REGISTRATION = "hideAppRegistration"
        private const val POLYLINE_VISIBILITY = "polylineVisibility"
        private const val BACKGROUND_SPLASH = "backgroundSplash"
        private const val TIME_TO_ACCEPT_PROPOSAL = "timeToAcceptProposal"
        private const val DUPLICATE_RIDE_ON_CANCEL = "duplicateRideOnCancel"
        private const val SHOW_SPOTLIGHT = "showSpotlight"
        private const val SUPPORT_CHAT = "supportChat"
        private const val CONTACT_INFO = "contactInfo"
        private const val PHONE_NUMBER = "phoneNumber"
        private const val EMAIL = "email"
        private const val CLIENT = "client"
        private const val VERSION = "version"
        private const val UPDATE_TYPE = "type"
        private const val STATUS = "status"
        private const val PAYMENT = "payment"
        private const val PLAYER = "player"
        private const val COUNTRIES_PRESENT = "countriesPresent"
        /**
         * This key is stored in upper case and, unlike the other keys, goes through
         * getSectionBoolean. So it can be set per client through the overrides.
         */
        private const val ENABLE_ALL_COUNTRIES = "ENABLE_ALL_COUNTRIES"
        private const val INTEGRATIONS = "integrations"
        private const val FACEBOOK = "facebook"
        private const val HIDDEN_REQUEST_RIDE_FOR_FRIEND = "hiddenRequestRideForFriend"
        private const val PAYMENT_DEFAULT_METHOD = "paymentDefaultMethod"
        private const val BOARDING_FEE = "boardingFee"
        private const val ENABLE_CHANGE_ADDRESS = "enableChangeAddress"
        private const val SEARCH_API_TOKEN = "token"
        private const val TERM_LINK = "termLink"
        private const val SEARCH_API_TYPE = "type"
        private const val CASHBACK_DESCRIPTION = "cashBackDescription"
        private const val NOTIFICATION_AFTER_SIGN_UP = "notificationAfterSignUp"
        private const val ENABLE_COLORED_ICONS_ON_HOME = "enableColoredIconsOnHome"
        private const val IS_ONLY_SCHEDULE = "isOnlySchedule"
        private const val SHOW_SCHEDULE = "showSchedule"
        private const val IS_ENABLE_FOR_PASSENGERS = "isEnableForPassengers"
        private const val ENABLE_ALERT_PRICE_MAY_CHANGE = "enableAlertPriceMayChange"
        private const val SHOW_WEBFORM_SHARE_LINK = "showWebformShareLink"
        private const val TOTAL = "total"
        private const val ACTIVE_SHOW_DRIVERS = "active"
        private const val ACTIVE_RATE_CANCEL = "active"
        private const val TIME = "time"
        private const val VALUE = "value"
        private const val ACTIVE_REAL_TIME = "active"
        private const val HEARTBEAT_INTERVAL = "heartbeatInterval"
        private const val NETWORK_RECOVERY_INTERVAL = "networkRecoveryInterval"
        private const val REAL_TIME = "realTime"
        private const val IS_OVERWRITE_VEHICLE_ICON = "isOverwriteVehicleIcon"
        private const val URL = "url"
        private const val REFERRAL = "referral"
        private const val REFERRED = "referred"
        private const val REFERRER = "referrer"
        private const val RETROSPECTIVE_CLIENT = "retrospectiveClient"
        private const val HIDE_SHARE_TRIP = "hideShareTrip"
        private const val HIDE_SEARCH_ON_MAP_BUTTON = "hideSearchOnMapButton"
        private const val PIN_CONFIRMATION_CODE = "pinConfirmationCode"
        private const val STORE = "store"
        private const val SHOW_QR_CODE_OFFLINE_RIDE = "showQRCODEOfflineRide"
        private const val PHONE_CONTACT_KEY = "telefone_contato"
        private const val IS_WHATSAPP = "isWhatsapp"
        private const val IS_SHOW_DRIVER_BUTTON = "isShowDriverButton"
        private const val PRE_APPROVE_REGISTRATION = "preApproveRegistration"
        private const val CLIENT_CONFIG = "clientConfig"
        private const val API = "api"
        private const val IS_ENABLED_ACCELERATE_SEARCH = "isEnabledAccelerateSearch"

        /**
         * ParseQuery.first is a blocking network call, which is why it runs on Dispatchers.IO. It
         * takes whichever row the query returns first, so the class is expected to hold one
         * configuration row. Parse throws when the class has no rows, and that exception reaches
         * the caller.
         */
        suspend fun fetchConfig(): AppConfig = withContext(Dispatchers.IO) {
            val query = ParseQuery<ParseObject>(PARSE_CLASS_NAME)
            val configObject = query.first
            AppConfig(configObject)
        }

        /**
         * ParseCloud.callFunction blocks until the cloud function "getIntegrationsConfig" answers,
         * so it runs on Dispatchers.IO. The params carry the caller's hashKey and a fixed package
         * identifier. The returned map is meant for applyIntegrations.
         */
        suspend fun fetchIntegrations(hashKey: String): HashMap<*, *> = withContext(Dispatchers.IO) {
            val params = hashMapOf(
                "pacote" to "com.example.client.app",
                "hashkey" to hashKey
            )
            ParseCloud.callFunction<HashMap<*, *>>("getIntegrationsConfig", params)
        }
    }

    /**
     * Highest-priority source for the section getters. It starts empty, setSectionOverrides
     * replaces it whole, and updatePassengerConfig with isClient = true merges into it. It is
     * never written back to configObject.
     */
    private var sectionOverrides: JSONObject = JSONObject()
    /**
     * Set only by setBoardingFee. When it is non-null, getBoardingFee returns it and ignores the
     * driver config.
     */
    private var boardingFeeCache: AppSettings.BoardingFee? = null

    /**
     * The fields from here to androidDriverAppValue are filled only by applyIntegrations. Until it
     * runs, buildSettings reports false or an empty string for them.
     */
    private var numberMaskingEnabled: Boolean = false
    private var stripePlayer: Boolean = false
    private var paymentEnabled: Boolean = false

    private var facebookApiKeyValue: String = ""
    private var smsActive: Boolean = false
    private var whatsappActive: Boolean = false
    private var facebookClientTokenValue: String = ""
    private var androidDriverAppValue: String = ""

    /**
     * Starts as a list with one default CountryConfig. applyIntegrations replaces it only when the
     * integrations map has COUNTRIES_PRESENT.
     */
    private var countriesPresent: ArrayList<CountryConfig> = arrayListOf(CountryConfig())

    // Looks a key up in the overrides first, then in the passenger app config.
    private fun getSectionString(key: String): String {
        // An empty string means the key is found in neither source. A key present with a
        // non-string value is still converted by JSONObject.getString rather than skipped.
        return when {
            sectionOverrides.has(key) -> sectionOverrides.getString(key)
            getPassengerAppConfig().has(key) -> getPassengerAppConfig().getString(key)
            else -> ""
        }
    }

    /**
     * JSONObject.getBoolean also accepts the strings "true" and "false". Any other value found
     * under the key throws instead of falling back to default.
     */
    private fun getSectionBoolean(key: String, default: Boolean): Boolean {
        return when {
            sectionOverrides.has(key) -> sectionOverrides.getBoolean(key)
            getPassengerAppConfig().has(key) -> getPassengerAppConfig().getBoolean(key)
            else -> default
        }
    }

    /**
     * Returns a fresh empty object when neither source has the key. Callers can then probe it with
     * has() and land on their own defaults without null checks.
     */
    private fun getSectionObject(key: String): JSONObject {
        return when {
            sectionOverrides.has(key) -> sectionOverrides.getJSONObject(key)
            getPassengerAppConfig().has(key) -> getPassengerAppConfig().getJSONObject(key)
            else -> JSONObject()
        }
    }

    /**
     * ParseObject.getJSONObject yields null when the column is absent, so the elvis operator keeps
     * callers working on an empty section. The result is rebuilt on every call, so callers that
     * call it twice read it twice.
     */
    private fun getPassengerAppConfig(): JSONObject =
        configObject.getJSONObject(PASSENGER_APP_CONFIG) ?: JSONObject()

    private fun getDriverAppConfig(): JSONObject =
        configObject.getJSONObject(DRIVER_APP_CONFIG) ?: JSONObject()

    /**
     * Top-level Parse booleans like this one come from ParseObject.getBoolean, which reports false
     * for a missing column. No has() check is needed for a default of false.
     */
    private fun isPlacesAutocomplete(): Boolean = configObject.getBoolean(PLACES_AUTOCOMPLETE)

    private fun isShowDriveRouteForm(): Boolean = configObject.getBoolean(SHOW_DRIVE_ROUTE_FORM)

    private fun isShowWebformShareLink(): Boolean = getSectionBoolean(SHOW_WEBFORM_SHARE_LINK, false)

    /**
     * Guarded with has() even though the default is also false, so the result matches the other
     * top-level boolean getters.
     */
    private fun isDuplicateRideOnCancel(): Boolean = if (configObject.has(DUPLICATE_RIDE_ON_CANCEL)) {
        configObject.getBoolean(DUPLICATE_RIDE_ON_CANCEL)
    } else false

    /**
     * The cache is only filled by setBoardingFee. Without it, the driver section is parsed again
     * on each call.
     */
    private fun getBoardingFee(): AppSettings.BoardingFee {
        if (boardingFeeCache != null) return boardingFeeCache!!

        // The stored value is turned into JSON text and deserialized with Gson. A missing key
        // yields a BoardingFee built by its no-argument constructor.
        return if (getDriverAppConfig().has(BOARDING_FEE)) {
            Gson().fromJson(getDriverAppConfig()[BOARDING_FEE].toString(), AppSettings.BoardingFee::class.java)
        } else {
            AppSettings.BoardingFee()
        }
    }

    /**
     * Uses a literal key instead of a constant but follows the same lookup order: overrides, then
     * the passenger section, then false.
     */
    private fun isLocationRestricted(): Boolean = getSectionBoolean("hasLocationRestriction", false)

    private fun isRetrospectiveClient(): Boolean = configObject.getBoolean(RETROSPECTIVE_CLIENT)

    private fun isSecondRideDispatch(): Boolean = configObject.getBoolean("disparo_segunda_corrida")

    private fun isBlockDirections(): Boolean = configObject.getBoolean("bloquear_directions")

    private fun isPolylineVisible(): Boolean = configObject.getBoolean(POLYLINE_VISIBILITY)

    private fun isRemoveEmailOnRegister(): Boolean = configObject.getBoolean(REMOVE_EMAIL_ON_REGISTER)

    private fun isRemoveDecimalsFormat(): Boolean {
        return configObject.getBoolean(REMOVE_DECIMALS_FORMAT)
    }

    /**
     * A stored value is used as is. When the column is absent, the result is 10000.
     */
    private fun getTimeToAcceptProposal(): Long {
        return if (configObject.has(TIME_TO_ACCEPT_PROPOSAL)) configObject.getLong(TIME_TO_ACCEPT_PROPOSAL)
        else 10000L
    }

    /**
     * Null when the searchApi.clientConfig object lacks the api key, so AppSettings can tell "not
     * configured" apart from an empty string.
     */
    private fun getApiSearchKey(): String? = if (getSearchApiClientConfig().has(API)) {
        getSearchApiClientConfig().getString(API)
    } else {
        null
    }

    /**
     * Walks searchApi, then clientConfig. A missing level at either step gives an empty object, so
     * each caller only needs one has() check.
     */
    private fun getSearchApiClientConfig(): JSONObject {
        val json = configObject.getJSONObject(SEARCH_API) ?: JSONObject()
        val clientConfig = if (json.has(CLIENT_CONFIG)) {
            json.getJSONObject(CLIENT_CONFIG) ?: JSONObject()
        } else {
            JSONObject()
        }
        return clientConfig
    }

    /**
     * Falls back to "SAMPLE" when clientConfig has no type.
     */
    private fun getSearchApiType(): String = if (getSearchApiClientConfig().has(SEARCH_API_TYPE)) {
        getSearchApiClientConfig().getString(SEARCH_API_TYPE)
    } else {
        "SAMPLE"
    }

    private fun getSearchApiToken(): String? = if (getSearchApiClientConfig().has(SEARCH_API_TOKEN)) {
        getSearchApiClientConfig().getString(SEARCH_API_TOKEN)
    } else {
        null
    }

    /**
     * Copies only the file's name and url into a ParseFileHolder. Null when the row has no file in
     * BACKGROUND_SPLASH.
     */
    private fun getBackgroundSplash(): ParseFileHolder? {
        val backgroundSplash = configObject.getParseFile(BACKGROUND_SPLASH)
        backgroundSplash?.let {
            return ParseFileHolder(it.name, it.url)
        }
        return null
    }

    /**
     * Same two-level walk as getSearchApiClientConfig, but under "updateApp" and its client child.
     */
    private fun getUpdateAppClient(): JSONObject {
        val json = configObject.getJSONObject("updateApp") ?: JSONObject()
        val clientConfig = if (json.has(CLIENT)) {
            json.getJSONObject(CLIENT) ?: JSONObject()
        } else {
            JSONObject()
        }
        return clientConfig
    }

    private fun isShareTripHidden(): Boolean = getSectionBoolean(HIDE_SHARE_TRIP, false)

    /**
     * When updateApp.client has no version, the result is 288.
     */
    private fun getUpdateAppVersion(): Int = if (getUpdateAppClient().has(VERSION)) {
        (getUpdateAppClient().getInt(VERSION))
    } else {
        288
    }

    /**
     * Maps the stored type onto three outputs. "force" gives "yes", any other stored string gives
     * "reminder", and a missing key gives "off". For example, a type of "optional" still yields
     * "reminder".
     */
    private fun getUpdateAppType(): String = if (getUpdateAppClient().has(UPDATE_TYPE)) {
        when (getUpdateAppClient().getString(UPDATE_TYPE)) {
            "force" -> "yes"
            else -> "reminder"
        }
    } else {
        "off"
    }

    /**
     * Empty string when no payment method is set in either the overrides or the passenger section.
     */
    private fun getPaymentDefaultMethod(): String = getSectionString(PAYMENT_DEFAULT_METHOD)

    private fun isEnableAllCountries(): Boolean = getSectionBoolean(ENABLE_ALL_COUNTRIES, false)

    /**
     * showDrivers is an object in the section. Both the flag and the total default when either the
     * object or its field is missing.
     */
    private fun isShowDriversActive(): Boolean = if (getSectionObject(SHOW_DRIVERS).has(ACTIVE_SHOW_DRIVERS)) {
        getSectionObject(SHOW_DRIVERS).getBoolean(ACTIVE_SHOW_DRIVERS)
    } else {
        false
    }

    private fun getShowDriversTotal(): Int = if (getSectionObject(SHOW_DRIVERS).has(TOTAL)) {
        (getSectionObject(SHOW_DRIVERS).getInt(TOTAL))
    } else 0

    private fun isProfileEditBlocked(): Boolean = getSectionBoolean(BLOCK_PROFILE_EDIT, false)

    /**
     * This is the only section flag here whose default is true. With no key in either source, the
     * quick-ride option counts as hidden.
     */
    private fun isQuickRideHidden(): Boolean = getSectionBoolean(HIDE_QUICK_RIDE, true)

    private fun isPhotoRequired(): Boolean = getSectionBoolean(PHOTO_REQUIRED, false)

    private fun isReferrerEnabled(): Boolean = getSectionBoolean("referrerIsEnabled", false)

    /**
     * The three rateCancel getters read one object. Each field falls back to 0, 0.0 or false on
     * its own, so a partly filled object still works.
     */
    private fun getRateCancelValue(): Double = if (getSectionObject(RATE_CANCEL).has(VALUE)) {
        (getSectionObject(RATE_CANCEL).getDouble(VALUE))
    } else 0.0

    private fun getRateCancelTime(): Int = if (getSectionObject(RATE_CANCEL).has(TIME)) {
        (getSectionObject(RATE_CANCEL).getInt(TIME))
    } else 0

    private fun isRateCancelActive(): Boolean = if (getSectionObject(RATE_CANCEL).has(ACTIVE_RATE_CANCEL)) {
        getSectionObject(RATE_CANCEL).getBoolean(ACTIVE_RATE_CANCEL)
    } else false

    private fun isHiddenRequestRideForFriend(): Boolean = getSectionBoolean(HIDDEN_REQUEST_RIDE_FOR_FRIEND, false)

    private fun isBirthDateRequested(): Boolean = getSectionBoolean(REQUEST_BIRTH_DATE, false)

    private fun isGenderRequested(): Boolean = getSectionBoolean(REQUEST_GENDER, false)

    private fun getRealTimeConfig(): JSONObject = configObject.getJSONObject(REAL_TIME) ?: JSONObject()

    /**
     * Real-time is treated as on unless the realTime object says otherwise. This holds even when
     * the whole realTime column is absent.
     */
    private fun isRealTimeActive(): Boolean = if (getRealTimeConfig().has(ACTIVE_REAL_TIME)) {
        (getRealTimeConfig().getBoolean(ACTIVE_REAL_TIME))
    } else {
        true
    }

    /**
     * When realTime has no heartbeatInterval, the result is 5.
     */
    private fun getHeartbeatInterval(): Int = if (getRealTimeConfig().has(HEARTBEAT_INTERVAL)) {
        (getRealTimeConfig().getInt(HEARTBEAT_INTERVAL))
    } else {
        5
    }

    /**
     * When realTime has no networkRecoveryInterval, the result is 15000.
     */
    private fun getNetworkRecoveryInterval(): Long = if (getRealTimeConfig().has(NETWORK_RECOVERY_INTERVAL)) {
        getRealTimeConfig().getLong(NETWORK_RECOVERY_INTERVAL)
    } else {
        15000L
    }

    /**
     * Null without a url key, so callers must handle a missing endpoint.
     */
    private fun getRealTimeUrl(): String? = if (getRealTimeConfig().has(URL)) {
        getRealTimeConfig().getString(URL)
    } else {
        null
    }

    private fun isPreApproveRegistration(): Boolean = getSectionBoolean(PRE_APPROVE_REGISTRATION, false)

    private fun isHideAppRegistration(): Boolean = getSectionBoolean(HIDE_APP_REGISTRATION, false)

    private fun getNotificationAfterSignUp(): String = getSectionString(NOTIFICATION_AFTER_SIGN_UP)

    private fun isMotherNameRequired(): Boolean = getSectionBoolean(MOTHER_NAME_REQUIRED, false)

    private fun isShowCancellationReason(): Boolean = configObject.getBoolean(SHOW_DIALOG_CANCELLATION_REASON)

    private fun isCashbackActive(): Boolean = if (getSectionObject(CASHBACK).has(ACTIVE_CASHBACK)) {
        getSectionObject(CASHBACK).getBoolean(ACTIVE_CASHBACK)
    } else false

    /**
     * The isNull check matters because JSONObject.getString on a JSON null returns the text
     * "null". This way a null description becomes "".
     */
    private fun getCashbackDescription(): String = if (getSectionObject(CASHBACK).has(CASHBACK_DESCRIPTION) &&
        !getSectionObject(CASHBACK).isNull(CASHBACK_DESCRIPTION)
    ) {
        getSectionObject(CASHBACK).getString(CASHBACK_DESCRIPTION)
    } else ""

    /**
     * Percent and minimum are read with getDouble, so integer or numeric-string values are
     * converted too. A missing field gives 0.0.
     */
    private fun getCashbackPercent(): Double = if (getSectionObject(CASHBACK).has(PERCENT)) {
        (getSectionObject(CASHBACK).getDouble(PERCENT))
    } else 0.0

    private fun getCashbackMinimum(): Double = if (getSectionObject(CASHBACK).has(MINIMUM)) {
        (getSectionObject(CASHBACK).getDouble(MINIMUM))
    } else 0.0

    /**
     * getReferrerUser and getReferredUser share one referral object and differ only in the child
     * key. Both return null when the child is missing.
     */
    private fun getReferrerUser(): ReferralInfo? {
        val referralConfig = getSectionObject(REFERRAL)
        if (referralConfig.has(REFERRER)) {
            val referrer = referralConfig.getJSONObject(REFERRER)
            return parseReferralUser(referrer)
        }
        return null
    }

    private fun getReferredUser(): ReferralInfo? {
        val referralConfig = getSectionObject(REFERRAL)
        if (referralConfig.has(REFERRED)) {
            val referred = referralConfig.getJSONObject(REFERRED)
            return parseReferralUser(referred)
        }
        return null
    }

    /**
     * Any Gson failure is printed and turned into null. A malformed referral entry therefore
     * clears that field in AppSettings instead of stopping buildSettings.
     */
    private fun parseReferralUser(customerObject: JSONObject): ReferralInfo? {
        return try {
            val gson = Gson()
            val type = ReferralInfo::class.java
            gson.fromJson(customerObject.toString(), type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun isBlackListDriverEnable(): Boolean = getSectionBoolean(BLACK_LIST_DRIVER_ENABLE, false)

    private fun isFavoriteListDriverEnable(): Boolean = getSectionBoolean(FAVORITE_LIST_DRIVER_ENABLE, false)

    /**
     * Both term-link getters return the raw JSON object, not a URL string. They return an empty
     * object when TERM_LINK or its child is missing.
     */
    private fun getPrivacyTermLink(): JSONObject {
        val termLinkConfig = getSectionObject(TERM_LINK)
        if (termLinkConfig.has(PRIVACY)) {
            return termLinkConfig.getJSONObject(PRIVACY)
        }
        return JSONObject()
    }

    private fun getUseTermLink(): JSONObject {
        val termLinkConfig = getSectionObject(TERM_LINK)
        if (termLinkConfig.has(USE)) {
            return termLinkConfig.getJSONObject(USE)
        }
        return JSONObject()
    }

    /**
     * A phone that is present but blank in contactInfo counts as missing. The lookup then falls to
     * the top-level PHONE_CONTACT_KEY column, and to "" when ParseObject.getString gives null.
     */
    private fun getContactPhone(): String {
        val contactInfo = getSectionObject(CONTACT_INFO)
        if (contactInfo.has(PHONE_NUMBER) && contactInfo.getString(PHONE_NUMBER).isNotBlank()) {
            return contactInfo.getString(PHONE_NUMBER)
        } else {
            return configObject.getString(PHONE_CONTACT_KEY) ?: ""
        }
    }

    /**
     * Unlike the phone, the email has no second source. A blank or missing value gives "".
     */
    private fun getContactEmail(): String {
        val contactInfo = getSectionObject(CONTACT_INFO)
        if (contactInfo.has(EMAIL) && contactInfo.getString(EMAIL).isNotBlank()) {
            return contactInfo.getString(EMAIL)
        } else {
            return ""
        }
    }

    /**
     * Defaults to false when contactInfo lacks the flag.
     */
    private fun isContactWhatsapp(): Boolean {
        val contactInfo = getSectionObject(CONTACT_INFO)
        if (contactInfo.has(IS_WHATSAPP)) {
            return contactInfo.getBoolean(IS_WHATSAPP)
        } else {
            return false
        }
    }

    private fun isShowSpotlight(): Boolean = getSectionBoolean(SHOW_SPOTLIGHT, false)

    private fun getSupportChat(): String = getSectionString(SUPPORT_CHAT)

    private fun isShowDriverButton(): Boolean = getSectionBoolean(IS_SHOW_DRIVER_BUTTON, false)

    private fun isEnableColoredIconsOnHome(): Boolean = getSectionBoolean(ENABLE_COLORED_ICONS_ON_HOME, false)

    private fun isShowQrCodeOfflineRide(): Boolean = getSectionBoolean(SHOW_QR_CODE_OFFLINE_RIDE, false)

    private fun isPinConfirmationCode(): Boolean = getSectionBoolean(PIN_CONFIRMATION_CODE, false)

    private fun isSearchOnMapButtonHidden(): Boolean = getSectionBoolean(HIDE_SEARCH_ON_MAP_BUTTON, false)

    private fun isPassengerPhoneHidden(): Boolean = getSectionBoolean(HIDE_PASSENGER_PHONE, false)

    private fun isDriverNumberHidden(): Boolean = getSectionBoolean(HIDE_DRIVER_NUMBER, false)

    private fun isNearbyDriversHidden(): Boolean = getSectionBoolean(HIDE_NEARBY_DRIVERS, false)

    private fun isPassengerCpfRequested(): Boolean = getSectionBoolean(REQUEST_PASSENGER_CPF, false)

    private fun isPassengerCancelHidden(): Boolean = getSectionBoolean(HIDE_PASSENGER_CANCEL, false)

    private fun isOverwriteVehicleIcon(): Boolean = getSectionBoolean(IS_OVERWRITE_VEHICLE_ICON, false)

    private fun isEnableChangeAddress(): Boolean = getSectionBoolean(ENABLE_CHANGE_ADDRESS, false)

    private fun isOnlySchedule(): Boolean = getSectionBoolean(IS_ONLY_SCHEDULE, false)

    private fun isShowSchedule(): Boolean = getSectionBoolean(SHOW_SCHEDULE, false)

    private fun isShowDistanceTimeToClient(): Boolean = configObject.getBoolean(SHOW_DISTANCE_TIME_TO_CLIENT)

    private fun isEnableAlertPriceMayChange(): Boolean = configObject.getBoolean(ENABLE_ALERT_PRICE_MAY_CHANGE)

    /**
     * socialNetworks is read from the top-level column only, not through the overrides or the
     * passenger section.
     */
    private fun getSocialNetworks(): JSONObject = configObject.getJSONObject(SOCIAL_NETWORKS) ?: JSONObject()

    /**
     * URLUtil.isValidUrl rejects text without a recognised scheme prefix, such as a bare handle.
     * That turns it into null, the same result as a missing key.
     */
    private fun getInstagramUrl(): String? {
        if (getSocialNetworks().has("instagram")) {
            var url: String? = getSocialNetworks().getString("instagram")
            if (!URLUtil.isValidUrl(url)) {
                url = null
            }
            return url
        }
        return null
    }

    private fun getFacebookUrl(): String? {
        if (getSocialNetworks().has("facebook")) {
            var url: String? = getSocialNetworks().getString("facebook")
            if (!URLUtil.isValidUrl(url)) {
                url = null
            }
            return url
        }
        return null
    }

    private fun isEnabledAccelerateSearch(): Boolean = getSectionBoolean(IS_ENABLED_ACCELERATE_SEARCH, false)

    private fun isRandomBannerPassenger(): Boolean = getSectionBoolean("banner_randomico_passageiro", false)

    /**
     * Builds a new AppSettings from the current state on every call. Nothing is cached except what
     * setBoardingFee stored, so calling it again after more updates reflects them.
     */
    fun buildSettings(): AppSettings {
        // Both social URLs are read before the constructor call, but they use the same logic as
        // the inline getters below.
        val instagram = getInstagramUrl()
        val facebook = getFacebookUrl()

        // Integration values (androidDriverApp, the Facebook key and token, payment, number
        // masking, SMS, WhatsApp, stripe player and countries) come from fields set by
        // applyIntegrations. Every other argument is computed from the JSON at this moment.
        return AppSettings(
            placesAutocomplete = isPlacesAutocomplete(),
            apiSearchKey = getApiSearchKey(),
            typeSearch = getSearchApiType(),
            searchApiToken = getSearchApiToken(),
            isSecondRideDispatch = isSecondRideDispatch(),
            blockDirections = isBlockDirections(),
            polylineVisibility = isPolylineVisible(),
            realTimeActive = isRealTimeActive(),
            realTimeUrl = getRealTimeUrl(),
            heartbeatInterval = getHeartbeatInterval(),
            networkRecoveryInterval = getNetworkRecoveryInterval(),
            showDialogCancellationReason = isShowCancellationReason(),
            isEnabledAccelerateSearch = isEnabledAccelerateSearch(),
            updateVersion = getUpdateAppVersion(),
            updateType = getUpdateAppType(),
            isEnableAllCountries = isEnableAllCountries(),
            isShowDriveRouteForm = isShowDriveRouteForm(),
            isShowDrivers = isShowDriversActive(),
            showDriversTotal = getShowDriversTotal(),
            removeDecimalsFormat = isRemoveDecimalsFormat(),
            removeEmailOnRegister = isRemoveEmailOnRegister(),
            instagram = instagram,
            facebook = facebook,
            androidDriverApp = androidDriverAppValue,
            facebookApiKey = facebookApiKeyValue,
            facebookClientToken = facebookClientTokenValue,
            isShowDistanceTimeToClient = isShowDistanceTimeToClient(),
            isProfileEditBlocked = isProfileEditBlocked(),
            isQuickRideHidden = isQuickRideHidden(),
            isPassengerCancelHidden = isPassengerCancelHidden(),
            isNearbyDriversHidden = isNearbyDriversHidden(),
            isDriverNumberHidden = isDriverNumberHidden(),
            isPassengerCPFRequested = isPassengerCpfRequested(),
            isPhotoRequired = isPhotoRequired(),
            paymentIsEnabled = paymentEnabled,
            isOverwriteVehicleIcon = isOverwriteVehicleIcon(),
            numberMaskIsEnabled = numberMaskingEnabled,
            rateCancelationIsEnabled = isRateCancelActive(),
            rateCancelationValue = getRateCancelValue(),
            rateCancelationTime = getRateCancelTime(),
            isPassengerPhoneHidden = isPassengerPhoneHidden(),
            isBirthDateRequested = isBirthDateRequested(),
            isGenderRequested = isGenderRequested(),
            isReferrerEnabled = isReferrerEnabled(),
            smsIsEnabled = smsActive,
            whatsAppIsEnabled = whatsappActive,
            isMotherNameRequired = isMotherNameRequired(),
            cashbackIsEnabled = isCashbackActive(),
            cashbackMinimum = getCashbackMinimum(),
            cashbackPercent = getCashbackPercent(),
            cashbackDescription = getCashbackDescription(),
            isBlackListDriverEnabled = isBlackListDriverEnable(),
            isFavoriteListDriverEnabled = isFavoriteListDriverEnable(),
            isHideAppRegistration = isHideAppRegistration(),
            isPreApproveRegistration = isPreApproveRegistration(),
            notificationAfterSignUp = getNotificationAfterSignUp(),
            privacy = getPrivacyTermLink(),
            use = getUseTermLink(),
            countriesPresent = countriesPresent,
            isStripePlayer = stripePlayer,
            customerServicePhone = getContactPhone(),
            customerServiceEmail = getContactEmail(),
            customerServiceWhatsApp = isContactWhatsapp(),
            supportChat = getSupportChat(),
            isShowSpotlight = isShowSpotlight(),
            isShowQrCodeOfflineRide = isShowQrCodeOfflineRide(),
            isPinConfirmationCode = isPinConfirmationCode(),
            isShowDriverButton = isShowDriverButton(),
            referrerUser = getReferrerUser(),
            referredUser = getReferredUser(),
            boardingFee = getBoardingFee(),
            hiddenRequestRideForFriend = isHiddenRequestRideForFriend(),
            isOnlySchedule = isOnlySchedule(),
            showSchedule = isShowSchedule(),
            isRetrospectiveClient = isRetrospectiveClient(),
            isShareTripHidden = isShareTripHidden(),
            timeToAcceptProposal = getTimeToAcceptProposal(),
            backgroundSplash = getBackgroundSplash(),
            isDuplicateRideOnCancel = isDuplicateRideOnCancel(),
            isEnableAlertPriceMayChange = isEnableAlertPriceMayChange(),
            isShowWebformShareLink = isShowWebformShareLink(),
            isEnableColoredIconsOnHome = isEnableColoredIconsOnHome(),
            hasLocationRestriction = isLocationRestricted(),
            paymentDefaultMethod = getPaymentDefaultMethod(),
            isEnableChangeAddress = isEnableChangeAddress(),
            isSearchOnMapButtonHidden = isSearchOnMapButtonHidden()
        )
    }

    /**
     * Shallow merge where b wins. Nested objects in b replace those in a whole instead of being
     * merged. Keys from a come first in iteration, followed by keys found only in b.
     */
    fun mergeJson(a: JSONObject, b: JSONObject): JSONObject {
        val mergedJson = JSONObject()

        val keys1 = a.keys()
        val keys2 = b.keys()
        // distinct() keeps each key once, so a key in both objects is written a single time.
        val allKeys = (keys1.asSequence() + keys2.asSequence()).distinct()

        for (key in allKeys) {
            val bValue = b.opt(key)
            // A JSON null in b does not erase a's value. For example, a = {x:1, y:2} and b = {y:3,
            // x:null} give {x:1, y:3}.
            if (b.has(key) && !b.isNull(key)) {
                mergedJson.put(key, bValue)
            } else {
                // When a lacks the key too, opt returns null, and put with a null value removes
                // the mapping. So a key that is JSON null in b and absent from a ends up missing
                // from the result.
                mergedJson.put(key, a.opt(key))
            }
        }

        return mergedJson
    }

    /**
     * With isClient = true the payload merges into the overrides, which outrank the passenger
     * section in every section getter. Otherwise it merges into the PASSENGER_APP_CONFIG section
     * of the local ParseObject. Nothing here saves that object to the server.
     */
    fun updatePassengerConfig(payload: JSONObject, isClient: Boolean) {
        if (isClient) {
            sectionOverrides = mergeJson(sectionOverrides, payload)
        } else {
            // Reads the current section, merges the payload over it and puts the result back. Keys
            // already there and missing from the payload survive.
            configObject.put(PASSENGER_APP_CONFIG, mergeJson(getPassengerAppConfig(), payload))
        }
    }

    /**
     * A null argument leaves the current overrides as they are. A non-null one replaces them
     * entirely, with no merge, so earlier updatePassengerConfig(isClient = true) results are lost.
     */
    fun setSectionOverrides(override: JSONObject?) {
        override?.let { sectionOverrides = it }
    }

    /**
     * Nothing changes when the argument is null or lacks BOARDING_FEE. Otherwise the parsed value
     * takes precedence over the driver config in getBoardingFee from then on.
     */
    fun setBoardingFee(customerObject: JSONObject?) {
        val jsonObject = customerObject ?: return
        if (jsonObject.has(BOARDING_FEE)) {
            val gson = Gson()
            val type = AppSettings.BoardingFee::class.java
            boardingFeeCache = gson.fromJson(jsonObject[BOARDING_FEE].toString(), type)
        }
    }

    /**
     * Applies a payload across top-level columns. Object values merge shallowly into an existing
     * column of the same name, and any other value, or a key new to the row, replaces the column.
     */
    fun mergeIntoConfig(payload: JSONObject) {
        payload.keys().forEach { key ->
            // Verificar se a chave existe em configObject
            if (configObject.has(key) && payload.get(key) is JSONObject) {
                // The payload value was checked to be a JSONObject just above, so getJSONObject
                // cannot fail here.
                val subParseObject = payload.getJSONObject(key)
                // When the existing column holds something other than a JSON object,
                // ParseObject.getJSONObject gives null. The merge then starts from an empty object
                // and the old value is dropped.
                val currentSubObject = configObject.getJSONObject(key) ?: JSONObject()
                configObject.put(key, mergeJson(currentSubObject, subParseObject))
            } else {
                // Scalars, arrays and new keys are stored as given, replacing any earlier column
                // value.
                configObject.put(key, payload.get(key))
            }
        }
    }

    /**
     * Each section updates its fields only when its key is present, so a partial map leaves other
     * fields at their previous values. Nested sections are cast to maps, so the cloud response is
     * expected to give maps under these keys.
     */
    fun applyIntegrations(integrations: HashMap<*, *>) {

        // The is-Boolean check means a non-boolean value leaves number masking unchanged instead
        // of failing the cast.
        if (integrations.containsKey("numberMaskingApi") && integrations["numberMaskingApi"] is Boolean) {
            numberMaskingEnabled = integrations["numberMaskingApi"] as Boolean
        }

        if (integrations.containsKey(DRIVER_APP_CONFIG_SMS)) {
            // The active flag is only copied when it is a real Boolean. The WhatsApp block below
            // follows the same rule.
            val smsApi = integrations[DRIVER_APP_CONFIG_SMS] as HashMap<*, *>
            if (smsApi.containsKey(ACTIVE_SMS) && smsApi[ACTIVE_SMS] is Boolean) {
                smsActive = smsApi[ACTIVE_SMS] as Boolean
            }
        }

        if (integrations.containsKey(DRIVER_APP_CONFIG_WHATSAPP)) {
            val whatsappApi = integrations[DRIVER_APP_CONFIG_WHATSAPP] as HashMap<*, *>
            if (whatsappApi.containsKey(ACTIVE_WHATSAPP) && whatsappApi[ACTIVE_WHATSAPP] is Boolean) {
                whatsappActive = whatsappApi[ACTIVE_WHATSAPP] as Boolean
            }
        }

        if (integrations.containsKey(PAYMENT)) {
            val data = integrations[PAYMENT] as HashMap<*, *>
            if (data.containsKey(STATUS)) {
                // status is compared as text, so both the number 1 and the string "1" enable
                // payment.
                paymentEnabled = data[STATUS].toString() == "1"
                // When isEnableForPassengers is present, it replaces the status result entirely.
                // For example, status "1" with isEnableForPassengers false gives false, and status
                // 0 with "true" gives true. This key is only read when status exists.
                if (data.containsKey(IS_ENABLE_FOR_PASSENGERS)) {
                    paymentEnabled = data[IS_ENABLE_FOR_PASSENGERS].toString() == "true"
                }
            }

            if (data.containsKey(PLAYER)) {
                // Set to true only when PLAYER is exactly "stripe". Any other player turns it back
                // to false.
                stripePlayer = data[PLAYER].toString() == "stripe"
            }

        }

        if (integrations.containsKey(INTEGRATIONS)) {
            val integration = integrations[INTEGRATIONS] as HashMap<*, *>

            if (integration.containsKey(FACEBOOK)) {
                val facebook = integration[FACEBOOK] as HashMap<*, *>

                if (facebook.containsKey(FACEBOOK_API_KEY)) {
                    // A null entry becomes an empty string, matching the field's starting value.
                    // The client token below is handled the same way.
                    facebookApiKeyValue = facebook[FACEBOOK_API_KEY]?.toString() ?: ""
                }

                if (facebook.containsKey(FACEBOOK_CLIENT_TOKEN)) {
                    facebookClientTokenValue = facebook[FACEBOOK_CLIENT_TOKEN]?.toString() ?: ""
                }
            }
        }

        if (integrations.containsKey(STORE)) {
            val data = integrations[STORE] as HashMap<*, *>

            if (data.containsKey(ANDROID_DRIVER_APP)) {
                // The value is kept as its toString form.
                androidDriverAppValue = data[ANDROID_DRIVER_APP].toString()
            }
        }

        if (integrations.containsKey(COUNTRIES_PRESENT)) {
            // The list of country maps is handed to CountryListParser, and its result replaces the
            // default single-entry list.
            val data = integrations[COUNTRIES_PRESENT] as ArrayList<HashMap<Any, Any>>
            countriesPresent = CountryListParser.parseCountries(data)
        }
    }
}
