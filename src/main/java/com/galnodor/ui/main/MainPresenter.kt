/*
 * Runs the home screen of a ride app. It reacts to screen actions and location updates, does
 * network and geocoding work in coroutines started with the presenter's launch, and hands results
 * to MainView through runOnMain. Location updates go to searchDriversOnline. That method is gated
 * by checkLastLocationShowedDrivers, may call searchCity, then calls the getDriversRealTime cloud
 * function and sends DriverMarker lists to the view. Mutable fields link the calls: cityId and
 * forceCitySearch tie searchCity to the driver, promotion and origin lookups; promotionsRunning
 * lets a driver search that found nobody stop promotion searches; and lastAutoStartFlag, set by
 * loadViewConfig, gates ride starts in verifyRideStart. AppPreferences holds the stored ride,
 * payment and city state that these methods read and write.
 */
package com.galnodor.ui.main

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.galnodor.R
import com.galnodor.core.AddressResolver
import com.galnodor.core.Analytics
import com.galnodor.core.AppCore
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.data.ParseKeys
import com.galnodor.models.Place
import com.galnodor.models.CityRepository
import com.galnodor.models.DetailItem
import com.galnodor.models.HomeUserData
import com.galnodor.models.MenuConfig
import com.galnodor.models.PaymentMethods
import com.galnodor.models.Promotion
import com.galnodor.models.RideService
import com.galnodor.models.RideService.VehicleType
import com.galnodor.models.RideSource
import com.galnodor.services.connect.LocationIqService
import com.galnodor.utils.MapImageUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.ViewUtils.runOnMain
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Presenter of the main (home) screen.
 */
class MainPresenter (
    private val context: Context,
    private val view: MainView,
    private val sessionManager: AppPreferences
) : BasePresenter() {

    /**
     * Only hasAdminArea uses this, and it builds a new Geocoder on every call, so nothing depends
     * on the value kept between calls.
     */
    private var geocoder: Geocoder? = null

    /**
     * Point of the last search that passed the gate in checkLastLocationShowedDrivers; null until
     * the first call, which the gate then always accepts.
     */
    private var lastLocation: Location? = null

    /**
     * Time in milliseconds of the last accepted search; the retry paths in searchDriversOnline
     * reset it to 0.
     */
    private var lastSearchTime: Long = 0
    /**
     * Set only after a search passes the gate and both coordinate checks. If the first call has
     * latitude 0.0, the gate still records the point, but this stays false, so the next call is
     * accepted again whatever the distance.
     */
    private var firstRequestDrivers = false
    /**
     * Set by each driver search that gets a response to whether it found no drivers; while true,
     * searchPromotions returns at once.
     */
    private var promotionsRunning = false
    /**
     * null means no lookup has run. An empty string means searchCity found no city;
     * verifyRideStart then shows the region-not-served screen, and searchCity does not treat it as
     * a known city.
     */
    private var cityId: String? = null
    /**
     * Set by the gate on the first call, by jumps over 25 km, and by setOriginAddress with
     * forceRealLocation. searchCity clears it.
     */
    private var forceCitySearch = false
    /**
     * Starts false and changes only in loadViewConfig. When ride check is enabled, ride starts
     * stay blocked until a user whose flag is not false has loaded; a null flag lets them through,
     * because the test is == false.
     */
    private var lastAutoStartFlag: Boolean? = false
    /**
     * Allows one extra driver search after an empty list or a ParseException.
     */
    private var retryPending = true

    /**
     * Decides whether a new driver search may run. It returns true on the first call, when the
     * device moved more than 5 km, before the first request, or when ViewUtils.isTimeExpired(45,
     * lastSearchTime) holds (45 s, the screen's update period). lastLocation and lastSearchTime change only when it returns true, so
     * distance is measured from the last searched point, not the last call.
     */
    private fun checkLastLocationShowedDrivers(actualLocation: LatLng): Boolean {
        Log.d(LOG_TAG, "checkLastLocationShowedDrivers:")
        val currentLocation = Location("").apply {
            latitude = actualLocation.latitude
            longitude = actualLocation.longitude
        }

        lastLocation?.let { oldLocation ->

            val distanceKm = oldLocation.distanceTo(currentLocation) / 1000
            // distanceTo gives metres, and the division turns them into km. For example, 6200 m
            // becomes 6.2, which passes the 5 km test below but not the 25 km one.
            val minutesExpired = ViewUtils.isTimeExpired(45, lastSearchTime)
            Log.d(LOG_TAG, "Distance:$distanceKm firstRequestDrivers:$firstRequestDrivers time:$minutesExpired")
            // A large jump forces a new city lookup
            if (distanceKm > 25) {
                forceCitySearch = true
            }
            // Any one condition is enough. With 2 km moved, the first request already done and the
            // time not expired, the call is refused and the stored point stays where it was.
            if (distanceKm > 5 || !firstRequestDrivers || minutesExpired) {
                lastSearchTime = System.currentTimeMillis()
                lastLocation = currentLocation
                return true
            }
            return false
        } ?: run {
            Log.d(LOG_TAG, "lastLocationDriverShowed:null")
            lastLocation = currentLocation
            forceCitySearch = true
            lastSearchTime = System.currentTimeMillis()
            return true
        }
    }

    /**
     * Suspends while it fetches the payment methods to offer. It uses the city's payment ids when
     * both the city id and the repository result are non-null; otherwise it uses every active
     * method. Any exception is printed and swallowed, so the stored payment method keeps its old
     * value.
     */
    private suspend fun loadPaymentMethod(cityId: String?, clientId: String?) {
        try {
            var paymentMethodIds: List<String>? = null
            if (cityId != null) {
                paymentMethodIds = CityRepository.getCityPaymentIds(cityId)
            }
            val paymentMethodsAvailable: List<ParseObject>
            if (paymentMethodIds != null) {
                paymentMethodsAvailable = PaymentMethods.fetchPaymentMethodsByIds(paymentMethodIds)
            } else {
                paymentMethodsAvailable = PaymentMethods.fetchActivePayments()
            }
            // The passenger's active pick is used when it is not empty; otherwise the stored
            // method is used.
            val currentPaymentMethod = sessionManager.paymentMethodActive.ifEmpty { sessionManager.paymentMethod }
            val availablePaymentMethod = PaymentMethods.isPaymentMethodAvailable(
                currentPaymentMethod, sessionManager.getLocalConfig().paymentDefault, paymentMethodsAvailable, clientId,
                sessionManager.getLocalConfig().isCreditEnabled
            )
            // The stored method is replaced by whatever isPaymentMethodAvailable returns for the
            // current method (the passenger's pick, else the stored one), the default, the available
            // list and the client; the ride request starts from it.
            sessionManager.paymentMethod = availablePaymentMethod
            // Both keys get the same value, so the active pick and the stored method agree after
            // each refresh.
            sessionManager.paymentMethodActive = availablePaymentMethod
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for one reverse-geocoding result with the synchronous Geocoder API, on whatever thread
     * calls it. It returns true only when the first result has a non-empty admin area. An
     * IOException is logged and gives false.
     */
    private fun hasAdminArea (actualLocation : LatLng): Boolean {
        try {
            geocoder = Geocoder(context, Locale.getDefault())
            val addresses = geocoder!!.getFromLocation(
                actualLocation.latitude,
                actualLocation.longitude,
                1
            )
            if (addresses!!.isNotEmpty()) {
                val adminArea = addresses[0].adminArea
                return adminArea != null && adminArea.isNotEmpty()
            }
        } catch (e: IOException) {
            Log.e("Geocoding", "Erro durante geocodificação reversa: " + e.message)
        }

        return false
    }


    /**
     * A stored last location wins. It opens the destiny search with name and id joined by an
     * underscore plus the stored address, e.g. name Home and id a1 give "Home_a1". Without one,
     * the search mode follows the autocomplete flag and no address is passed.
     */
    private fun showDestinyFromSession() {
        val conf = sessionManager.getLocalConfig()
        if (conf.lastLocationId != null) {
            view.openSearchDestinyActivity(
                conf.lastLocationName + "_" + conf.lastLocationId,
                conf.lastLocationAddress
            )
        } else {
            val searchType =
                if (conf.isAutocompleteEnabled) "AUTOCOMPLETE_GOOGLE" else "SAMPLE_GOOGLE"
            view.openSearchDestinyActivity(searchType, null)
        }
    }

    /**
     * Same choice as showDestinyFromSession, but it opens the origin search screen.
     */
    private fun showOriginSearchPlace() {
        val conf = sessionManager.getLocalConfig()
        if (conf.lastLocationId != null) {
            view.openSearchOriginActivity(
                conf.lastLocationName + "_" + conf.lastLocationId,
                conf.lastLocationAddress
            )
        } else {
            val searchType =
                if (conf.isAutocompleteEnabled) "AUTOCOMPLETE_GOOGLE" else "SAMPLE_GOOGLE"
            view.openSearchOriginActivity(searchType, null)
        }
    }

    private fun showQrCodeScan() {
        view.showQrCodeRideActivity()
    }

    /**
     * Returns a random point within about 5 km of the input, or the input itself when the new
     * point has no admin area. searchDriversOnline relies on that equality to drop points.
     */
    private fun randomNearbyLocation(currentLatLng: LatLng): LatLng {
        // Longitude degrees shrink with latitude, so the longitude shift below divides by this
        // value times cos(latitude).
        val kmPerDegree = 111.32 // km por grau de latitude

        // Gera raio em km: 1 a 5
        var distance = Random.nextInt(1, 6) * sqrt(Random.nextDouble()) // sqrt evita bias pro centro

        // The whole-number factor gives 1 to 5 and the square root gives [0,1), so the radius lies
        // in [0,5) km. For example, 4 × sqrt(0.25) = 2 km.
        val angle = Random.nextDouble() * 2 * Math.PI

        // dx moves the point along latitude and dy along longitude, in km.
        val dx = distance * cos(angle)
        val dy = distance * sin(angle)

        // 2 km north adds 2 / 111.32 ≈ 0.018 degrees of latitude.
        val newLat = currentLatLng.latitude + (dx / kmPerDegree)
        // At latitude −23.5, cos ≈ 0.917, so 1 km east adds about 1 / 102.1 ≈ 0.0098 degrees of
        // longitude.
        val newLng = currentLatLng.longitude + (dy / (kmPerDegree * cos(Math.toRadians(currentLatLng.latitude))))

        val locationMoved = LatLng(newLat, newLng)

        // This triggers a blocking geocoder call for each generated point.
        if (hasAdminArea(locationMoved)) // Se tiver cidade define location nova
            return LatLng(newLat, newLng)

         return currentLatLng // Se não tiver cidade define location padrao
    }

    /**
     * Every ride entry point goes through this. It waits for awaitReady, then runs onStart on the
     * main thread only if the city is served and the ride check passes. IO and global errors, and
     * any other exception, end in the ride-start error dialog.
     */
    private fun verifyRideStart(onStart: () -> Unit) {
        Log.d(LOG_TAG, "rideStartVerification:")
        launch {
            try {
                when (awaitReady()) {
                    Result.SUCCESS -> {
                        // Only a blank city id blocks here; a null id, meaning no lookup has run
                        // yet, lets the start go on.
                        if (cityId != null && cityId!!.isBlank()) {
                            runOnMain { view.showRegionNotServed() }
                            return@launch
                        }

                        // The ride check dialog replaces the start while the user's auto-start
                        // flag is false.
                        if (sessionManager.getLocalConfig().isRideCheckEnabled && (lastAutoStartFlag == false)) {
                            runOnMain { view.showErrorDialog(R.string.ride_check_title, R.string.ride_check_message) }
                            return@launch
                        }

                        runOnMain { onStart() }
                    }

                    // These throw so that the shared catch below shows the ride-start error
                    // dialog.
                    Result.IO_EXCEPTION -> throw Exception("IO_EXCEPTION")
                    Result.GLOBAL_ERROR -> throw Exception("GLOBAL_ERROR")
                    // With false, logOut ends by showing the session-invalid alert.
                    Result.INVALID_SESSION_TOKEN -> logOut(false)
                    // An invalid user gets no dialog; only the loading indicator is hidden.
                    Result.INVALID_USER -> runOnMain { view.hideLoading() }
                }
            } catch (e: Exception) {
                Log.d(LOG_TAG, "rideStartVerification Exception:${e.message}")
                e.printStackTrace()
                runOnMain { view.showErrorDialog(R.string.ride_start_error_title, R.string.ride_start_error_message) }
            }
        }
    }

    /**
     * Suspends to resolve the city for a point. It returns early when a non-blank city is known
     * and no lookup is forced. The result goes to both cityId and the stored city id in
     * preferences.
     */
    private suspend fun searchCity(lat: Double, lng: Double) {
        Log.d(LOG_TAG, "searchCity:")
        if (cityId != null && cityId!!.isNotBlank() && !forceCitySearch)
            return

        Log.d(LOG_TAG, "searchCity: force:$forceCitySearch")

        if (forceCitySearch)
            // A forced lookup first clears the repository cache, so an old answer for another
            // place is not reused.
            CityRepository.clearCache(true)

        // The flag is cleared before the lookups run, so if they throw, the next call does not
        // force a lookup again.
        forceCitySearch = false

        val current = AppCore.fetchCurrentUser()
        // With a user, a lookup tied to the user's central id is tried first, then a lookup by
        // location alone.
        current.user?.let { user ->
            var cityCloud = user.central?.objectId?.let { centralId ->
                CityRepository.getCityIdByObject(centralId, lat, lng)
            }
            if (cityCloud == null)
                cityCloud = CityRepository.getCityIdByLocation(lat, lng)

            // The first non-null answer is stored and ends the method.
            if (cityCloud != null) {
                cityId = cityCloud
                sessionManager.cityId = cityCloud
                Log.d(LOG_TAG, "searchCity: result:$cityId")
                return
            }
        }

        // This path runs when there is no user or both earlier lookups gave null. A null here is
        // stored as an empty string, so the region counts as not served and the next call looks it
        // up again.
        val city = CityRepository.getCityIdByLocation(lat, lng) ?: ""
        cityId = city
        sessionManager.cityId = city
        Log.d(LOG_TAG, "searchCity: result:$cityId")

    }

    /**
     * Shows the update dialog when the installed version is below the configured minimum and the
     * mode is not "off" in any letter case. For example, minVersion 30, versionCode 28 and mode
     * "force" show the dialog.
     */
    fun checkAppVersion(packageName: String, versionCode: Int) {
        val minVersion = sessionManager.getLocalConfig().minVersion
        val updateMode = sessionManager.getLocalConfig().updateMode
        if (versionCode < minVersion && !updateMode.equals("off", true)) {
            view.showUpdateDialog(packageName, updateMode)
        }
    }

    /**
     * Shows the cashback dialog at most once per ride.
     */
    fun checkCashbackLastRide() {
        Log.d(LOG_TAG, "checkCashbackLastRide")

        if (sessionManager.lastCashback != null && sessionManager.lastRideId != sessionManager.cashbackDialogRide) {
            view.showCashbackDialog(sessionManager.lastCashback.toDouble())
            // Recording the ride id and clearing the cashback means a second call finds nothing to
            // show.
            sessionManager.cashbackDialogRide = sessionManager.lastRideId
            sessionManager.setLastCashback(null)
        }
    }

    /**
     * Opens the invite (share) screen for every user except the default client, including when no
     * user id is known.
     */
    fun openInvite() {
        launch {
            try {
                val current = AppCore.fetchCurrentUser()
                val userId = current.user?.objectId

                if (userId == DEFAULT_CLIENT_ID) return@launch
                runOnMain { view.openShareActivity() }
            } catch (e: Exception) {
                // If fetching the user fails, the error is printed and the share screen is not
                // opened.
                e.printStackTrace()
            }

        }
    }

    /**
     * Checks run in a fixed order and the first match wins: an open ride request, then a ride in
     * progress, then an unpaid Pix ride. Only when none match does it clear the stored id and load
     * the home configuration.
     */
    fun checkRideState() {
        Log.d(LOG_TAG, "checkState:")
        // Both the requesting flag and a last status equal to the requested status, in any letter
        // case, are needed.
        if (sessionManager.isRequestingRaceFlag && sessionManager.lastRaceStatus.equals(ParseKeys.STATUS_REQUESTED, true)
        ) {
            view.showRideRequestActivity()
            return
        }
        if (sessionManager.isMeetingRequest) {
            view.showRideInProgressActivity()
            return
        }
        // This branch needs Pix in use, the ride not yet paid, and a known last ride id.
        if (!sessionManager.isCurrentRidePayment && sessionManager.isUsePixInRide
            && !sessionManager.lastRideId.isNullOrEmpty()
        ) {
            view.showPixActivity(sessionManager.lastRideId ?: "")
            return
        }

        // The stored id is cleared only here, after the checks above have ruled out any ongoing or
        // unpaid ride.
        sessionManager.clearStoredId()
        loadViewConfig()
    }

    /**
     * Without a Parse user, it shows guest client info and stops. With one, it applies the view
     * flags, fetches the user, and either logs out a user who is marked logged out or fills the
     * menu with the user's data. Errors hide the loading indicator.
     */
    fun loadViewConfig() {
        Log.d(LOG_TAG, "getViewConfig:")
        launch {
            try {
                // The cached current user is read here without a network call; the full user is
                // fetched below.
                if (ParseUser.getCurrentUser() != null) {
                    runOnMain {
                        view.setupConfigView(
                            sessionManager.localConfig.isNearbyDriversHidden,
                            sessionManager.localConfig.isFastRaceButtonHidden,
                            sessionManager.localConfig.isQrCodeRideEnabled
                        )
                    }
                } else {
                    // A null user data object tells the view to show the menu without a signed-in
                    // user.
                    runOnMain {
                        view.setupClientInfo(
                            null,
                            MenuConfig.fromSessionManager(sessionManager)
                        )
                    }
                    return@launch
                }

                val current = AppCore.fetchCurrentUser()
                val user = current.user ?: throw Exception("user invalid!")

                // A user marked logged out on the server is signed out with reopenSession true,
                // which shows the block alert.
                if (user.isLoggedOut) {
                    logOut(true)
                    return@launch
                }

                runOnMain {
                    // Set inside runOnMain, so it changes on the main thread together with the
                    // view update.
                    lastAutoStartFlag = user.autoStartFlag
                    view.setupClientInfo(
                        HomeUserData(
                            user.name,
                            user.phone,
                            user.photo?.url,
                            user.getEmail(),
                            user.parentObject?.objectId
                        ),
                        MenuConfig.fromSessionManager(sessionManager)
                    )
                }

                // An empty stored method gets the configured default. If that is empty too, it
                // gets PaymentMethods.FALLBACK_METHOD_ID.
                if (sessionManager.paymentMethod.isNullOrEmpty()) {
                    val paymentDefault = sessionManager.getLocalConfig().paymentDefault
                    sessionManager.paymentMethod = paymentDefault.ifEmpty { PaymentMethods.FALLBACK_METHOD_ID }
                }

            } catch (e: Exception) {
                Log.d(LOG_TAG, "getViewConfig: Error:${e.message}")
                e.printStackTrace()
                runOnMain { view.hideLoading() }
            }
        }

    }

    /**
     * The local state is cleared before the Parse logout, so a failing Parse logout still leaves
     * the app signed out locally and the view updated.
     */
    fun logOut(reopenSession: Boolean = false) {
        Log.d(LOG_TAG, "logOut:")
        launch {
            sessionManager.clearAll()
            // This runs after clearAll, so the cashback dialog flag survives the wipe.
            sessionManager.setCashbackDialog(true)
            try {
                ParseUser.logOut()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            runOnMain {
                view.sendUserLogoutAlert()
                view.setupClientInfo(null, MenuConfig.fromSessionManager(sessionManager))
                // A user the server signed out is told of the block; an invalid session is told so.
                if (reopenSession) view.showAlertUserBlock()
                else view.showAlertSessionInvalid()
            }
        }
    }


    /**
     * This and the other open methods below show a screen only after verifyRideStart passes.
     */
    fun openDestinySearch() {
        Log.d(LOG_TAG, "openDestinySearch:")
        verifyRideStart {
            showDestinyFromSession()
        }
    }

    /**
     * Does nothing when no place name is configured.
     */
    fun sendSupportEmail() {
        if (!sessionManager.localConfig.placeName.isNullOrBlank()) {
            view.sendEmail(sessionManager.localConfig.placeName)
        }
    }

    fun openFastRace(){
        Log.d(LOG_TAG, "openFastRace:")
        // A favourite place with an empty name and no position is handed to the ride request
        // screen.
        val destination = Place(name = "").apply { favorite = true }
        verifyRideStart {
            view.openRideRequest(destination)
        }
    }

    fun openFavoriteDestiny(item: DetailItem) {
        Log.d(LOG_TAG, "openFavoriteDestiny:")
        // A position is built only when both latitude and longitude are non-null; otherwise the
        // place has no position.
        val destination = Place(item.subtitle, item.title, item.latitude?.let { lat -> item.longitude?.let { LatLng(lat, it) } },
            source = RideSource.FAVORITES)
        verifyRideStart {
            view.openRideRequest(destination)
        }
    }

    fun openOriginSearch(){
        Log.d(LOG_TAG, "openOriginSearch:")
        verifyRideStart {
            showOriginSearchPlace()
        }
    }

    fun openQrCodeRide(){
        Log.d(LOG_TAG, "openQrCodeRide:")
        verifyRideStart {
            showQrCodeScan()
        }
    }

    override fun onConnectivityChanged(previousConnectionValue: Boolean, value: Boolean) {
        super.onConnectivityChanged(previousConnectionValue, value)
        // The status update runs in its own CoroutineScope on the main dispatcher, not through the
        // presenter's launch.
        CoroutineScope(Dispatchers.Main).launch {
            view.showNetworkConnectionStatus(value)
        }
    }

    /**
     * A configured phone opens WhatsApp when that option is on and the dialer otherwise; with no
     * phone, an error message is shown.
     */
    fun callSupport() {
        val conf = sessionManager.getLocalConfig()
        if (!conf.supportPhone.isNullOrBlank()) {
            if (conf.isSupportPhoneEnabled) {
                view.sendWhatsappMessage(conf.supportPhone)
            } else {
                view.openDialer(conf.supportPhone)
            }
        } else {
            view.showErrorMessage(R.string.not_support_phone)
        }
    }

    /**
     * Only forwards the airplane mode state to the view.
     */
    override fun onAirplaneModeChanged(value: Boolean) {
        Log.d(LOG_TAG, "onAirplaneModeChanged: ")
        view.showAirplaneMode(value)
    }

    /**
     * Open support chat if url configured
     */
    fun openSupportChat() {
        if (!sessionManager.getLocalConfig().supportChat.isNullOrBlank()) {
            view.openSupportChat(sessionManager.getLocalConfig().supportChat)
            return
        }
        view.showErrorMessage(R.string.not_support_phone)
    }

    /**
     * After the base handling, the view is asked to check the location settings again.
     */
    override fun onLocationModeChanged(value: Boolean, isProviderEnable: Boolean) {
        super.onLocationModeChanged(value, isProviderEnable)
        Log.d(LOG_TAG, "onLocationModeChanged: ")
        view.checkLocationSettings()
    }

    /**
     * The gate runs before the coordinate checks, so a refused zero-coordinate call still moves
     * lastLocation and lastSearchTime. When the gate passes, it may look up the city, then calls
     * the cloud function. It builds markers from the response and shows them, and may retry once.
     */
    fun searchDriversOnline(actualLocation: LatLng) {
        Log.d(LOG_TAG, "searchDriversOnline:")
        if (!checkLastLocationShowedDrivers(actualLocation)) return
        // A latitude or longitude of exactly 0.0 ends the search.
        if(actualLocation.latitude == 0.0) return
        if(actualLocation.longitude == 0.0 ) return

        firstRequestDrivers = true
        Log.d(LOG_TAG, "Search... actualLocation:$actualLocation")

        launch {
            try {

                // The schedule setting is read once, and each marker gets its colour or icon only
                // when it is on.
                val isScheduled = sessionManager.getLocalConfig().isScheduleRide

                // The city is looked up only when a lookup was forced, such as on the first call
                // or after a jump over 25 km.
                if (forceCitySearch) searchCity(actualLocation.latitude, actualLocation.longitude)

                val params = mapOf(
                    "latitude" to actualLocation.latitude,
                    "longitude" to actualLocation.longitude,
                    "schedule_race" to sessionManager.getLocalConfig().getScheduleRace(),
                    "centralID" to "YftntLJfPB"
                )

                // The cloud call blocks inside the coroutine until the server answers or a
                // ParseException is thrown.
                val result =
                    ParseCloud.callFunction<HashMap<String, Any?>>("getDriversRealTime", params)

                val listLocation = arrayListOf<DriverMarker>()

                // When price display is on, up to driverCount markers are placed at random points
                // near the user. Each one uses a random service from the fetched list, and they
                // are added before the server's drivers.
                if (sessionManager.getLocalConfig().isShowPriceEnabled) {

                    val servicesFake = RideService.fetchServices()

                    for (i in 1..sessionManager.getLocalConfig().driverCount) {
                        var service = if(servicesFake.isNotEmpty()) servicesFake.random() else null
                        val icon = service?.icon
                        val iconName = service?.name
                        // Icon type 1 maps to bicycle and 7 to motorcycle. Any other type, or no
                        // service at all (which gives 4), maps to car.
                        val type = when (service?.let { MapImageUtils.getIconType(it) } ?: 4) {
                            1 -> RideService.fromKind(VehicleType.Bicycle.kind)
                            7 -> RideService.fromKind(VehicleType.Motorcycle.kind)
                            else -> RideService.fromKind(VehicleType.Car.kind)
                        }
                        val position = LatLng(actualLocation.latitude, actualLocation.longitude)
                        val newPosition = randomNearbyLocation(position)
                        // A point where randomNearbyLocation fell back to the input has no admin
                        // area and is not added, so fewer than driverCount markers can appear.
                        if (newPosition != position) {
                            listLocation.add(
                                DriverMarker(
                                    LatLng(newPosition.latitude, newPosition.longitude),
                                    iconName,
                                    type,
                                    if (isScheduled) icon else null
                                )
                            )
                        }
                    }
                }

                // A null response ends here, before the view is updated, even if markers were
                // already built above.
                if (result == null) return@launch
                val time =
                    if (result.containsKey("time")) result["time"].toString() else null
                // toBoolean is true only for the text "true" in any letter case; a missing key
                // gives false.
                val hasDrivers =
                    if (result.containsKey("hasDriversFree")) result["hasDriversFree"].toString().toBoolean() else false

                // The casts are unchecked, so a wrong element type only shows up when an element
                // is used.
                @Suppress("UNCHECKED_CAST") val list =
                    result["list"] as List<HashMap<String, Any?>>?

                @Suppress("UNCHECKED_CAST") val listServices =
                    result["services"] as List<HashMap<String, Any?>>?

                val noDrivers: Boolean
                // A missing list counts as no drivers, but unlike an empty list it does not
                // trigger the retry.
                if (list != null) {
                    // The branch is taken whenever the list has entries.
                    if (list.isNotEmpty() && (list.isNotEmpty() || hasDrivers)) {
                        // With nearby drivers hidden, no server markers are added, but the search
                        // still counts as having drivers.
                        if (!sessionManager.getLocalConfig().isNearbyDriversHidden) list.forEach { row ->
                            val geoValue = row[LOCATION_KEY] ?: return@forEach
                            // Rows without a location value were skipped on the line above, so
                            // only rows holding a ParseGeoPoint get here.
                            val parseGeo = geoValue as ParseGeoPoint

                            val serviceMap = row["idService"]
                            var iconName: String? = null
                            var icon: String? = null
                            var colorIcon: String? = null

                            // The service is matched only when the response has services and the
                            // row's idService is neither null nor an empty string.
                            if (!listServices.isNullOrEmpty() && row["idService"] != null
                                && row["idService"] != ""
                            ) {
                                val service = listServices.firstOrNull {
                                    it["id"] == serviceMap
                                }

                                if (service != null) {
                                    // mapIcon and vehicleType are kept only when present and not
                                    // blank; vehicleType becomes the marker's kind through
                                    // RideService.fromKind.
                                    iconName = if (service.containsKey("mapIcon") && service["mapIcon"] != null && service["mapIcon"].toString().isNotBlank())
                                        service["mapIcon"].toString()
                                    else null

                                    icon = if (service.containsKey("vehicleType") && service["vehicleType"] != null && service["vehicleType"].toString().isNotBlank())
                                        service["vehicleType"].toString()
                                    else null

                                    if (service.containsKey("configIcon")) {
                                        // The colour is read from configIcon when that map has a
                                        // color key; the marker gets it only when scheduling is
                                        // on.
                                        val configIconMap = service["configIcon"] as HashMap<*, *>
                                        colorIcon =
                                            if (configIconMap.containsKey("color")) configIconMap["color"].toString() else null
                                    }
                                }

                            }
                            listLocation.add(
                                DriverMarker(
                                    LatLng(parseGeo.latitude, parseGeo.longitude),
                                    iconName,
                                    RideService.fromKind(icon),
                                    if (isScheduled) colorIcon else null
                                )
                            )
                        }
                        // Set even when the hidden-drivers setting added no server markers.
                        noDrivers = false
                    } else {
                        // retryPending is never set back to true. Between the empty-list path and
                        // the ParseException path, at most one retry happens for the presenter's
                        // lifetime. The retry clears lastSearchTime so it passes the location
                        // gate that this search just went through.
                        if (retryPending) {
                            retryPending = false
                            lastSearchTime = 0
                            searchDriversOnline(actualLocation)
                        }
                        // An empty list counts as no drivers whether or not the retry ran.
                        noDrivers = true
                    }
                } else {
                    noDrivers = true
                }
                // true here makes later searchPromotions calls return early until a search finds
                // drivers.
                promotionsRunning = noDrivers

                // driversTime becomes null when the response has no "time" key.
                sessionManager.driversTime = time

                // The view gets every marker built, random and server ones together.
                runOnMain {
                    view.showDriversOnline(listLocation)
                }


            } catch (e: ParseException) {
                e.printStackTrace()
                // Same single retry as the empty-list path, and it shares the same flag.
                if (retryPending) {
                    retryPending = false
                    lastSearchTime = 0
                    searchDriversOnline(actualLocation)
                }
            }
        }
    }

    /**
     * Skipped with no Parse user or when the last driver search found no drivers. After it
     * resolves the city, it refreshes the payment method and shows the first promotion, if any.
     */
    fun searchPromotions(lat: Double, lng: Double) {
        Log.d(LOG_TAG, "searchPromotions:")
        launch {
            try {
                if (ParseUser.getCurrentUser() == null || promotionsRunning) return@launch

                // Returns early if a non-blank city is already known and no lookup is forced.
                searchCity(lat, lng)

                // A city that is null or blank means no promotions are fetched.
                if (cityId == null || cityId.isNullOrBlank()) return@launch

                val current = AppCore.fetchCurrentUser()
                val user = current.user ?: return@launch

                val promotionsList = Promotion.fetchPromotions(user.objectId, lat, lng, cityId ?: "")

                var details = ""

                // This runs before the empty-list exit, so the payment method is refreshed even
                // when there are no promotions.
                loadPaymentMethod(cityId, user.parentObject?.objectId)

                Log.d(LOG_TAG, "searchPromotions result:$promotionsList")

                if (promotionsList.isNullOrEmpty()) return@launch

                // A selected coupon becomes the active one whenever promotions exist.
                if (!sessionManager.couponSelected.isNullOrBlank()) {
                    sessionManager.setActiveCoupon(sessionManager.couponSelected)
                }

                // Only the first promotion is used. If it is detailed and has details, the address
                // fields are joined one per line; otherwise its id is stored as the coupon push.
                if (promotionsList[0].isDetailed && promotionsList[0].details.length() > 0) {
                    val addresses = mutableListOf<String>()
                    val array = promotionsList[0].details
                    for (i in 0 until array.length()) {
                        val detail = array.getJSONObject(i)

                        if (detail.has("address")) {
                            addresses.add(detail.getString("address"))
                        }
                    }
                    // Entries without an address key are skipped, e.g. three details with two
                    // addresses give two lines.
                    details = addresses.joinToString("\n")
                } else sessionManager.setCouponPush(promotionsList[0].objectId)

                runOnMain {
                    view.showPromotionDialog(promotionsList[0], details)
                }

            } catch (e: Exception) {
                Log.d(LOG_TAG, "searchPromotions: fail error:${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Resolves a readable origin for a point. It tries AddressResolver first, then LocationIq with
     * the given token. Success goes to openRide, or to the view when openRide is null; failure
     * goes to openRideFail, or to an error message.
     */
    fun setOriginAddress(
        lat: Double,
        lng: Double,
        tokenLocation: String,
        forceRealLocation: Boolean = false,
        source: RideSource = RideSource.GPS,
        openWithSchedule: Boolean = false,
        openRide: ((Double, Double, Address?, source: RideSource, openWithSchedule: Boolean) -> Unit)? = null,
        openRideFail: (() -> Unit)? = null
    ) {

        launch {
            Log.d(LOG_TAG, "setOriginAddress:")
            Analytics.logEvent("search_origin_main")
            val addresses = AddressResolver.getFromLocation(lat, lng)
            // A forced real location resolves the city again before the address is used.
            if (forceRealLocation) {
                forceCitySearch = true //Obriga rechecar a cidade pela localização
                searchCity(lat, lng)
            }
            var addressName: String? = null
            if (addresses != null) {
                // The street name is preferred; without one, the first address line is used.
                addressName = if (addresses.thoroughfare != null) addresses.thoroughfare else addresses.getAddressLine(0)
            }
            // When either the address or a name is missing, the code goes to the fallback below.
            if (addresses != null && addressName != null) {
                runOnMain {
                    if (openRide != null) {
                        openRide.invoke(lat, lng, addresses, source, openWithSchedule)
                    } else {
                        view.showOriginAddress(lat, lng, addressName, addresses, source, openWithSchedule)
                    }
                }
            } else {
                try {
                    //Aux Geocoding
                    Analytics.logEvent("search_origin_main_location_iq")
                    // execute() makes a blocking network call inside the coroutine; its exceptions
                    // reach the catch below.
                    val response = LocationIqService.create(tokenLocation).search(lat, lng).execute()

                    if (response.isSuccessful && response.body() != null) {
                        val geoResult = response.body()
                        val address = Address(Locale.getDefault())

                        if (geoResult!!.displayName != null) {
                            // The first comma-separated part is used as the name, e.g. "Main St,
                            // 12, Town" gives "Main St".
                            addressName = geoResult.displayName.split(",")[0]
                            address.adminArea = geoResult.address?.state
                            val addressFinal = geoResult.address

                            // With no address part in the response, only the state set above is
                            // filled in and the street stays empty.
                            if (addressFinal != null) {
                                address.thoroughfare = addressName
                                address.adminArea = addressFinal.state
                                address.subAdminArea = addressFinal.county
                                address.subLocality = addressFinal.suburb
                                address.subThoroughfare = addressFinal.houseNumber
                                address.postalCode = addressFinal.postcode
                            }

                        }

                        // If displayName was null, addressName stays null and an empty Address is
                        // still passed on.
                        runOnMain {
                            if (openRide != null) {
                                openRide.invoke(lat, lng, address, source, openWithSchedule)
                            } else {
                                //Atualiza UI
                                view.showOriginAddress(lat, lng, addressName, address, source, openWithSchedule)
                            }
                        }
                    } else {
                        // An unsuccessful reply or an empty body is logged with its status code
                        // and message, then counted as a failure.
                        Analytics.logEvent("search_origin_main_location_iq_fail")
                        Analytics.recordException(Exception("code:${response.code()} message:${response.message()}"))

                        runOnMain {
                            if (openRideFail != null)
                                openRideFail.invoke()
                            else
                                view.showErrorMessage(R.string.origin_address_error)
                        }

                    }

                } catch (e: Exception) {
                    // Any exception in the fallback is printed, logged and recorded, then reported
                    // the same way as an unsuccessful reply.
                    e.printStackTrace()
                    Analytics.logEvent("search_origin_main_location_iq_error")
                    Analytics.recordException(e)

                    runOnMain {
                        if (openRideFail != null)
                            openRideFail.invoke()
                        else
                            view.showErrorMessage(R.string.origin_address_error)
                    }

                }
            }
        }
    }

    /** setOriginAddress as the screen calls it, looked up with the search API's token. */
    fun searchFromLocation(
        latitude: Double, longitude: Double, title: String, source: RideSource = RideSource.GPS, mocked: Boolean = false,
        manualOrigin: Boolean = false, onResult: ((Double, Double, Address?, RideSource, Boolean) -> Unit)? = null,
        onError: (() -> Unit)? = null
    ) = setOriginAddress(latitude, longitude, sessionManager.localConfig.searchApiToken ?: "", false, source,
        manualOrigin, onResult, onError)

    fun checkHomeAccess () {
        launch {

            try {
                // A signed-in user with home access enabled gets the notice dialog; every other
                // case gets the mock location dialog.
                if (ParseUser.getCurrentUser() != null
                    && sessionManager.getLocalConfig().isHomeAccessEnabled
                ) {
                    runOnMain { view.showNoticeDialog() }
                } else {
                    runOnMain { view.showMockLocationDialog() }
                }

            } catch (e: Exception) {
                // Any exception shows the same error message that callSupport uses when no phone
                // is set.
                runOnMain {  view.showErrorMessage(R.string.not_support_phone) }

            }
        }

    }

    /**
     * One map marker. vehicleKind comes from RideService.fromKind, and colorCode holds a colour or
     * icon only when scheduling is on.
     */
    data class DriverMarker(
        val position: LatLng,
        val iconName: String?,
        val vehicleKind: VehicleType?,
        val colorCode: String? = null
    )

    companion object {
        const val LOG_TAG = "MainPresenter"
        /**
         * Key of the row field that holds a driver's ParseGeoPoint in the cloud response.
         */
        private const val LOCATION_KEY = "localizacao"
        /**
         * A user with this object id does not get the invite screen.
         */
        private const val DEFAULT_CLIENT_ID = "CLIENTDEFAULT"
    }
}
