/*
 * Shows a passenger's ride in progress on a map and runs the dialogs around it. A 15-second timer
 * asks the presenter for the driver's position. Each fix that reaches onLocationDriverUpdate moves
 * the car marker along the cached route, trims the points already passed, checks waypoints and the
 * second-race target, and asks for a new route only when the car has left the current one. Those
 * steps share routePoints, routeRequestPending and the marker fields with showPolyLine and the
 * save and restore callbacks. The map can be used only after onMapReady, which redraws any
 * restored route and car before telling the presenter the map has loaded.
 */
package com.galnodor.ui.ride.rideinprogress

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.view.WindowInsets
import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import categories.RideCategory
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.badge.ExperimentalBadgeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.Analytics
import com.galnodor.core.NotificationHelper
import com.galnodor.data.ParseKeys
import com.galnodor.databinding.DriverRideBinding
import com.galnodor.models.Advertisement
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.models.RideService
import com.galnodor.models.WaypointJson
import com.galnodor.services.ForegroundService
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.chat.ChatActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.ridecancel.CancelRideActivity
import com.galnodor.ui.riderequest.ConfirmActivity
import com.galnodor.ui.search.SearchActivity
import com.galnodor.utils.CallbackTimerTask
import com.galnodor.utils.Debouncer
import com.galnodor.utils.MapImageUtils
import com.galnodor.utils.MapRouteHelper
import com.galnodor.utils.MarkerOptionsBuilder
import com.galnodor.utils.PhoneUtils
import com.galnodor.utils.VehicleResourceUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.ConfirmDialogBuilder
import com.galnodor.utils.dialogs.ConfirmPaymentDialog
import com.galnodor.utils.dialogs.DriverProposalDialog
import com.galnodor.utils.dialogs.MessageDialog
import com.galnodor.utils.dialogs.MessageDialogBuilder
import com.galnodor.utils.dialogs.ShareAndEmergencyDialog
import com.galnodor.utils.dialogs.ShareButtonDialog
import com.galnodor.utils.dialogs.SimpleDialogBuilder
import com.parse.ParseGeoPoint
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.min

/**
 * Implements the view side of RideInProgressView and listens for camera moves, so a user gesture
 * can stop automatic re-centering. presenter and mapFragment are never assigned in this class.
 */
abstract class RideInProgressActivity : BaseMvpActivity(), RideInProgressView, OnMapReadyCallback,
    GoogleMap.OnCameraMoveStartedListener {

    /**
     * Holds the chat prompt built by buildDriverDetails; onDriverWaitTimeout checks whether it is
     * still showing before it badges the chat button.
     */
    private var boardingTimeLimitDialog: AlertDialog? = null
    /**
     * Payment-confirmation step of the cancellation flow; it is dismissed and replaced each time
     * it is built, never stacked.
     */
    private var secondCancellationDialog: AlertDialog? = null
    /**
     * Player for the waypoint alert; each playSound releases the previous player, and onDestroy
     * releases the last one.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Markers for waypoint 0 and waypoint 1. Each is set to null once the car comes within 20 m,
     * which also ends the arrival checks for that waypoint.
     */
    private var firstWaypointMarker: Marker? = null
    private var secondWaypointMarker: Marker? = null

    /**
     * Main-thread handler and status-check runnable used by the network callback;
     * onRideStatusChanged nulls both, and after that network events schedule no more checks.
     */
    private var handler: Handler? = null
    private var runnable: Runnable? = null
    /**
     * Kept so onDestroy can unregister the network request made in setupHandler.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private lateinit var binding: DriverRideBinding

    @JvmField
    protected var map: GoogleMap? = null
    @JvmField
    protected var mapReady: Boolean = false

    /**
     * Marker-side car position: null until the first fix, and that first fix is only recorded, not
     * animated. It is also restored from saved state and used by onMapReady to redraw the car.
     */
    @JvmField
    protected var driverLocation: ParseGeoPoint? = null
    /**
     * Raw position of the latest fix, before any snapping to the route.
     */
    @JvmField
    protected var carLocation: ParseGeoPoint? = null

    /**
     * routePolyline draws the whole remaining route in gray; progressPolyline is laid over it in
     * black and grown along it by fitPolylineBounds.
     */
    @JvmField
    protected var routePolyline: Polyline? = null
    @JvmField
    protected var progressPolyline: Polyline? = null

    /**
     * Pickup point, used as the route target while the ride is started or arrived; setupIconsMap
     * fills it from the ride origin when it is still null.
     */
    @JvmField
    protected var userLocation: ParseGeoPoint? = null
    /**
     * Target of the pending waypoint. showWaypointsMarkers sets it, and it is cleared once the car
     * is within 200 m or the driver status changes.
     */
    @JvmField
    protected var secondRaceDestination: LatLng? = null

    @JvmField
    protected var carMarker: Marker? = null
    @JvmField
    protected var secondRaceMarker: Marker? = null
    private var destinationMarker: Marker? = null
    @JvmField
    protected var userMarker: Marker? = null

    @JvmField
    protected var ride: Ride? = null
    @JvmField
    protected var driver: Driver? = null
    @JvmField
    protected var vehicle: RideService? = null

    @JvmField
    protected var mapFragment: SupportMapFragment? = null
    @JvmField
    protected var vehicleCategory: RideCategory? = null

    /**
     * Remaining route, starting at the car's end. updateCarLocation drops the points already
     * passed. Null means no route is known, which lets the next fix request one.
     */
    @JvmField
    protected var routePoints: ArrayList<LatLng>? = null

    /**
     * Never assigned here, so a subclass must initialize it before any path uses it;
     * buildPinCodeDialog is the only caller that checks isInitialized.
     */
    protected lateinit var presenter: RideInProgressPresenter

    /**
     * Formatted ETA and distance from the last route response, saved across recreation so the
     * notice board can be refilled.
     */
    @JvmField
    protected var routeDist: String? = null
    @JvmField
    protected var routeTimeFormatted: String? = null

    /**
     * Route duration in seconds and route length in meters from the last showPolyLine;
     * formatTimeToOrigin scales the remaining distance by their ratio.
     */
    @JvmField
    protected var timeToDestiny: Int = 0
    @JvmField
    protected var distanceDriverToDestiny: Int = 0

    @JvmField
    protected var boardingCount: CountDownTimer? = null
    /**
     * True from a route request until showPolyLine or onResume clears it; while it is true,
     * off-route fixes send no further request.
     */
    @JvmField
    protected var routeRequestPending: Boolean = false

    private var badgeDrawable: BadgeDrawable? = null

    /**
     * Set by a user drag gesture. While it is true, fitCameraToMarkers does nothing, until the
     * recenter button clears it.
     */
    private var userMovedCamera = false
    /**
     * Makes the driver-arriving notification fire at most once per activity instance; this flag is
     * not saved.
     */
    private var arrivedNotified = false
    /**
     * Records that the driver proposal dialog was shown; it is saved and restored under its own
     * key.
     */
    private var driverPopupShown = false

    /**
     * Timer and task behind the 15-second driver-location poll; they are always cancelled and
     * nulled together.
     */
    private var carLocationTask: TimerTask? = null
    private var carLocationTimer: Timer? = null

    private var messageDialog: AlertDialog? = null
    private var driverDialog: AlertDialog? = null
    /**
     * Shared slot for most single dialogs. Each builder dismisses whatever is in it before showing
     * its own, so only one of these dialogs shows at a time.
     */
    private var currentDialog: AlertDialog? = null
    private var shareDialog: AlertDialog? = null
    private var shareButtonDialog: AlertDialog? = null

    /**
     * Debounced refresh that copies routePoints into both polylines, or an empty list when no
     * route is left; the lambda ignores its string argument.
     */
    private val updatePolyline = Debouncer().debounce { _: String ->
        val points = routePoints?.takeIf { it.isNotEmpty() } ?: ArrayList()
        progressPolyline?.points = points
        routePolyline?.points = points
    }

    /**
     * Bottom-sheet callbacks do nothing until ads arrive, so the ad views keep their initial state
     * while the sheet moves.
     */
    private var bottomSheetLocked = true

    private val slideInterpolator = FastOutSlowInInterpolator()

    private fun showSecurityResources() {
        Log.d(TAG, "showSecurityResources: ")
        ViewUtils.ifAlive(this) { buildSecurityDialog() }
    }

    /**
     * Builds the share and emergency dialog only when none is showing, so repeated taps do not
     * stack copies; config flags decide whether emergency calling and ride sharing appear.
     */
    private fun buildSecurityDialog() {
        if (shareDialog == null || shareDialog?.isShowing == false) {
            shareDialog = ShareAndEmergencyDialog(this, layoutInflater)
                .configureShareAndEmergency(
                    showEmergency = mobApp.sessionManager.localConfig.showEmergency,
                    hideShareRide = mobApp.sessionManager.localConfig.isShareTripHidden,
                    onOpenShareDialog = this::onShareRideClicked,
                    onCallEmergency = this::callEmergency,
                ).show()
        }
    }

    private fun onShareRideClicked() {
        Analytics.logEvent("open_share_ride_dialog")
        showShareRideDialog()
    }

    /**
     * Dials the number from a string resource through PhoneUtils; the request code tells this
     * result apart from the driver call.
     */
    private fun callEmergency() {
        PhoneUtils.callPhone(this, getString(R.string._190), EMERGENCY_REQUEST_CODE)
    }

    /**
     * Treats a waypoint as reached when the car is within 20 m of its marker, measured on the
     * sphere, and removes the marker at that point. For example, 15 m returns true and 35 m
     * returns false.
     */
    private fun removeMarkerIfReached(marker: Marker, position: LatLng): Boolean {
        val distance = SphericalUtil.computeDistanceBetween(marker.position, position)
        if (distance / 1000 * 1000 <= 20.0) {
            marker.remove()
            return true
        }
        return false
    }

    private fun showShareRideDialog() {
        ViewUtils.ifAlive(this) { context -> buildShareDialog(context) }
    }

    private fun buildShareDialog(context: Context) {
        if (shareButtonDialog == null || shareButtonDialog?.isShowing == false) {
            shareButtonDialog = ShareButtonDialog(context, layoutInflater)
                .bindShareButton(this::onShareRideLinkClicked)
                .show()
        }
    }

    /**
     * Dials the number returned by anonymizeNumber; a failed result or a null number both show the
     * call-failed dialog instead.
     */
    private fun onPhoneNumberResult(result: Result<String>) {
        if (result.isSuccess) {
            val phoneNumber = result.getOrNull()
            if (phoneNumber != null) {
                PhoneUtils.callPhone(this, phoneNumber, CALL_DRIVER_REQUEST_CODE)
            } else {
                showCallDriverFailed()
            }
        } else {
            showCallDriverFailed()
        }
    }

    /**
     * Builds the tracking link from the subdomain and the ride's external id and hands it to the
     * share sheet; with no ride nothing happens.
     */
    private fun onShareRideLinkClicked() {
        if (ride != null) {
            val subDomain = getSubdomain()
            shareRideTrackingLink("https://tracking.example/" + subDomain + "/" + ride!!.getExternalId())
        }
    }

    private fun showSecondCancellationDialog() {
        Log.d(TAG, "secondCancellationDialog: ")
        ViewUtils.ifAlive(this) { context -> buildCancelRideDialog(context) }
    }

    /**
     * Dismisses any earlier payment-confirmation dialog before showing a new one; confirming calls
     * onCancelRideConfirmed, and dismissing does nothing.
     */
    private fun buildCancelRideDialog(context: Context) {
        secondCancellationDialog?.let {
            it.dismiss()
            secondCancellationDialog = null
        }
        secondCancellationDialog = ConfirmPaymentDialog(context, layoutInflater)
            .bindConfirmPayment(mobApp.sessionManager, this::onCancelRideConfirmed, this::onDialogDismissed)
            .show()
    }

    /**
     * Called on each tick of the timer started in startDriverLocationUpdates.
     */
    private fun taskDriverLocationUpdate() {
        Log.d(TAG, "taskDriverLocationUpdate:")
        presenter.fetchDriverLocation()
    }

    private fun onDialogDismissed() {}

    /**
     * Marks the session's ride inactive first, then cancels. When the activity holds no ride
     * object, it rebuilds one from the last stored ride id so the cancellation still reaches the
     * presenter.
     */
    private fun onCancelRideConfirmed() {
        mobApp.sessionManager.isRideActive = false
        if (ride == null) {
            ride = Ride.withObjectId(mobApp.sessionManager.lastRideId)
        }
        ride?.let { rideToCancel ->
            val message = getString(R.string.cancel_ride_message)
            showRideCancelMessage(message)
            presenter.cancelRide(rideToCancel)
        }
    }

    /**
     * Moves the car marker toward the newest fix. On a call with no marker yet, setupIconsMap
     * draws the car at the first route point. With no driverLocation yet, the fix is only
     * recorded. Later fixes snap to the nearest route point, trim the route and refresh the
     * polylines. The camera is fitted after every call.
     */
    private fun updateCarLocation(latitude: Double, longitude: Double, newBearing: Double) {
        Log.d(TAG, "updateCarLocation:")
        carLocation = ParseGeoPoint(latitude, longitude)
        val newCarLocation = LatLng(latitude, longitude)

        if (carMarker == null) {
            routePoints?.get(0)?.let { point ->
                setupIconsMap(ParseGeoPoint(point.latitude, point.longitude))
            }
            carMarker?.setAnchor(0.5f, 0.5f)
            carMarker?.rotation = newBearing.toFloat()
        }
        if (driverLocation == null) {
            driverLocation = ParseGeoPoint(latitude, longitude)
        } else {
            // Index of the route point nearest the car; any value above 0 means the earlier points
            // were passed.
            val controlPointIndex = MapRouteHelper.nearestPointIndex(routePoints, newCarLocation)

            Log.d(TAG, "index :$controlPointIndex polyLineList.size:${routePoints?.size} ")
            carMarker?.let { marker ->
                val pointToAnimate = (if (controlPointIndex > 0 && routePoints != null) routePoints?.get(controlPointIndex) else LatLng(latitude, longitude))
                if (pointToAnimate != null && (marker.position.latitude != pointToAnimate.latitude || marker.position.longitude != pointToAnimate.longitude)) {
                    marker.setAnchor(0.5f, 0.5f)
                    val bearing = if (newBearing == 0.0) newBearing.toFloat() else MapRouteHelper.bearingBetween(marker.position, pointToAnimate)
                    marker.rotation = bearing
                    // Stores the marker's position before the animation starts, so driverLocation
                    // trails the animation by one step.
                    driverLocation = ParseGeoPoint(marker.position.latitude, marker.position.longitude)
                    val state = mobApp.sessionManager.lastRaceStatus

                    // The shown position is saved through the presenter only while the ride is
                    // started or arrived.
                    if (state == ParseKeys.STATUS_STARTED || state == ParseKeys.STATUS_ARRIVED) {
                        presenter.savePosition(ride?.objectId, pointToAnimate, "displayedPositions")
                    }
                    MapRouteHelper.animateMarker(marker, pointToAnimate)
                }
            }
            // Descarta os pontos da rota que o carro já percorreu
            routePoints =
                when {
                    (controlPointIndex > 0) && (routePoints != null) ->
                        ArrayList(routePoints!!.slice(controlPointIndex until routePoints!!.size))
                    else ->
                        (routePoints)
                }
            updatePolyline(TAG)
        }
        fitCameraToMarkers()
    }

    private fun sendCancelEvent() {
        // Rounds the remaining time up to a multiple of 5 minutes and the distance up to a
        // multiple of 5 meters before logging. Example: 430 s is 7.17 min, and 7.17 / 5 rounds up
        // to 2, giving "10.0"; 123 m gives 24.6, rounded up to 25, giving "125.0".
        val roundedTimeMinutes = (timeToDestiny.toDouble() / 60)
        val timeToloseMin: String = (ceil(roundedTimeMinutes / 5) * 5).toString()

        val distanceToMeters: String = (ceil(distanceDriverToDestiny / 5.0) * 5).toString()

        Log.d(TAG, "sendCancelEvent: time:$timeToloseMin distance:$distanceToMeters")
        Analytics.logEvent("race_canceled_passanger", mapOf("time" to timeToloseMin, "distance" to distanceToMeters))
    }

    /**
     * Prefers the length of the remaining route and falls back to the straight-line distance to
     * the target only when there is no route; -1 remains when both are missing. let on routePoints
     * returns Unit, so the elvis branch runs only when routePoints is null.
     */
    private fun updateDriverDistance(targetGeoPoint: ParseGeoPoint?, driverGeoPoint: ParseGeoPoint) {
        Log.d(TAG, "updateDriverDistance:")
        var distance = -1.0
        routePoints?.let {
            distance = MapRouteHelper.polylineLength(it)
        } ?: targetGeoPoint?.let {
            distance = it.distanceInKilometersTo(driverGeoPoint)
        }
        Log.d(TAG, "updateDriverDistance distance:$distance")
        val distanceInMeters = distance * 1000

        val time = (formatTimeToOrigin(distanceInMeters) + " | " + formatDistance(distanceInMeters))
        binding.textEtaNoticeBoard.setText(time)

        val rideState = mobApp.sessionManager.lastRaceStatus

        ride?.let { ride ->
            if (distance < 1.5 && rideState != null) {
                if (rideState == ParseKeys.STATUS_STARTED && !arrivedNotified && !MobAppsApplication.isAppInForeground) {
                    NotificationHelper.notifyDriverArriving(this, mobApp, ride.objectId)
                    arrivedNotified = true
                }
            }
        }
    }

    private fun loadDriverPhoto(driverPhoto: String?) {
        driverPhoto?.let {
            Glide.with(this)
                .load(driverPhoto)
                .circleCrop()
                .placeholder(R.drawable.noun_user)
                .into(binding.driverPhoto)
        }
    }

    /**
     * Switches the board to the state text and parks the car. Both polylines are removed, and the
     * car moves to the last route point, or 50 m north of the user when no route is left, before
     * the camera is refitted. Without a car marker, it stops after removing the polylines.
     */
    private fun setupStateView() {
        val stateText = if (vehicleCategory != null) {
            vehicleCategory!!.textFor(R.array.mockup_change)
        } else {
            // Index 4 is the fallback entry, used when no category supplies the text.
            resources.getStringArray(R.array.mockup_change)[4]
        }
        binding.textStateNoticeBoard.text = stateText
        if (!mobApp.sessionManager.localConfig.showEta) {
            ViewUtils.hide(binding.textEtaNoticeBoard)
        }
        routePolyline?.remove()
        progressPolyline?.remove()

        val marker = carMarker ?: return
        if (routePoints != null && routePoints!!.size > 0) {
            val finalCarLocation = routePoints!![routePoints!!.size - 1]
            marker.position = finalCarLocation
            fitCameraToMarkers()
            return
        }
        if (userMarker != null) {
            marker.position = SphericalUtil.computeOffset(userMarker!!.position, 50.0, 0.0)
        }
        fitCameraToMarkers()
    }

    private fun hideRouteMarker() {
        secondRaceMarker?.hideInfoWindow()
    }

    private fun shareRideTrackingLink(link: String) {
        Analytics.logEvent("click_to_share_ride_tracking_link")
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ride_share_text, getString(R.string.ride_share_app_name), link))
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Receiving ads unlocks the bottom-sheet callbacks and fills both the collapsed and the
     * expanded ad views with the same list.
     */
    private fun showAndHideBottomSheetWithList(listAds: List<Advertisement>) {
        bottomSheetLocked = false
        binding.adsDisplayViewOutside.setAds(listAds)
        binding.adsDisplayViewInside.setAds(listAds)
    }

    /**
     * Shows the driver-cancelled dialog. With a rideId the ride is being recreated: the session is
     * pointed at that id in the response state and the confirm screen opens. Without one, the
     * foreground service stops and the main screen opens. The activity finishes in both cases.
     */
    private fun showRaceCanceledAlert(rideId: String?, context: Context) {
        Log.d(TAG, "showAlertRaceCanceled:")
        hideSecondRaceButton()
        currentDialog?.let {
            it.dismiss()
            currentDialog = null
        }

        // Garante que o encerramento da corrida seja executado apenas uma vez
        var isHandled = false
        val performRaceCanceled: () -> Unit = {
            if (!isHandled) {
                isHandled = true

                stopDriverLocationUpdates()
                mobApp.sessionManager.setIsMeetingRequest(false)
                Analytics.logEvent("race_canceled_driver")

                // Decidir entre recriar corrida ou voltar ao main com base no rideId
                if (rideId != null) {
                    Log.d(TAG, "showAlertRaceCanceled: recreate new ride:$rideId")
                    val sessionManager = mobApp.sessionManager
                    sessionManager.lastRideId = rideId
                    sessionManager.setRequestingRace(true)
                    sessionManager.lastRaceStatus = ParseKeys.STATUS_RESPONSE
                    startActivity(ConfirmActivity.newIntent(this))
                } else {
                    ForegroundService.stop(this)
                    startActivity(MainActivity.createIntent(this))
                }
                finish()
            }
        }

        val messagesRes = if (rideId != null) R.array.ride_recreated_messages else R.array.ride_canceled_by_driver_messages
        // Falls back to entry 3 of the string array when no category gives the text.
        val message = vehicleCategory?.textFor(messagesRes) ?: resources.getStringArray(messagesRes)[3]
        currentDialog = ConfirmDialogBuilder(context, layoutInflater)
            .setupWithMessage(
                R.string.ride_ended_title,
                message,
                negativeAction = { performRaceCanceled() },
            ).show()

        // Ao recriar a corrida, segue automaticamente após 5 segundos
        if (rideId != null) {
            Handler(Looper.getMainLooper()).postDelayed({
                val dialog = currentDialog
                // Advances only if a dialog is still showing in currentDialog and the button has
                // not already run the closing steps.
                if (dialog != null && dialog.isShowing && !isHandled) {
                    performRaceCanceled()
                }
            }, 5000L)
        }
    }

    /**
     * Same closing steps as a driver cancellation without a new ride, run only when the user
     * closes the dialog.
     */
    private fun showRideEndedAlert(context: Context) {
        hideSecondRaceButton()
        currentDialog?.let {
            it.dismiss()
            currentDialog = null
        }
        val message = getString(R.string.ride_ended_message)
        currentDialog = ConfirmDialogBuilder(context, layoutInflater)
            .setupWithMessage(R.string.ride_ended_title, message, negativeAction = { onRideEndedAlertDismiss() }).show()
    }

    private fun onRideEndedAlertDismiss() {
        stopDriverLocationUpdates()
        mobApp.sessionManager.setIsMeetingRequest(false)
        Analytics.logEvent("race_canceled_driver")
        ForegroundService.stop(this)
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    /**
     * Shown when the boarding countdown ends; the dialog has no button action of its own.
     */
    private fun boardingTimeLimit() {
        currentDialog?.let {
            it.dismiss()
            currentDialog = null
        }
        val message = getString(R.string.ride_boarding_limit_message)
        currentDialog = ConfirmDialogBuilder(this, layoutInflater)
            .setupWithMessage(R.string.ride_boarding_limit_title, message)
            .show()
    }

    /**
     * Asks the presenter for the driver's status only when the ride has a driver id; the answer
     * goes to onRideStatusChanged.
     */
    private fun checkRideStatus() {
        ride?.takeIf { it.getDriverId() != null }?.let { rideItem ->
            presenter.checkDriverStatus(rideItem.getDriverId()!!) { id ->
                onRideStatusChanged(id)
            }
        }
    }

    /**
     * An empty id or EMPTY_STATUS_ID leaves everything unchanged. Any other id drops the
     * second-race target and nulls handler and runnable, so later network events schedule no more
     * checks.
     */
    private fun onRideStatusChanged(id: String) {
        if (id.isNotEmpty() && id != EMPTY_STATUS_ID) {
            clearSecondRaceDestination()
            runnable = null
            handler = null
        }
    }

    private fun showDriverAlert(driver: Driver) {
        driverDialog?.let {
            it.dismiss()
            driverDialog = null
        }
        // Without a category the dialog is not built, and driverPopupShown keeps its old value.
        if (vehicleCategory != null) {
            driverPopupShown = true

            driverDialog =
                DriverProposalDialog(this, layoutInflater).withProposal(
                    category = vehicleCategory!!,
                    driver = driver,
                    showButtons =
                        ride?.isInDriver() == true && mobApp.sessionManager.expectedTime != ride?.objectId,
                    onGoodProposal = ::onDriverAccepted,
                    onBadProposal = ::onDriverDeclined,
                    onSkipForm = ::onDriverDismissed,
                ).show()
        }
    }

    /**
     * Scales the given distance by the route's seconds per meter and converts the result to
     * minutes. Example: 3000 m on a 600 s, 5000 m route gives 3000 * 600 / 5000 / 60 = 6, shown as
     * "6 mins". A NaN result, such as 0 m over a 0 m route, shows 0.
     */
    private fun formatTimeToOrigin(distance: Double?): String {
        Log.d(TAG, "calculateTimeToOrigin")
        val minutes = (distance ?: 0.0) * timeToDestiny / distanceDriverToDestiny / 60
        Log.d(TAG, "calculateTimeToOrigin result:$minutes")
        return String.format("%.0f", if (!minutes.isNaN()) minutes else 0.0) + " mins"
    }

    private fun onDriverAccepted() {
        mobApp.sessionManager.expectedTime = ride?.objectId
        presenter.answerDriverProposal(true)
    }

    /**
     * Drops the second-race target once a fix is within 200 m of it; with no target there is
     * nothing to check.
     */
    private fun checkSecondRaceDestination(lat: Double, lng: Double) {
        Log.d(TAG, "checkSecondRaceDestination lat:$lat lng:$lng")
        secondRaceDestination?.let { destination ->
            val distanceInMeters =
                ParseGeoPoint(lat, lng).distanceInKilometersTo(
                    ParseGeoPoint(destination.latitude, destination.longitude),
                ) * 1000
            if (distanceInMeters <= 200.0) {
                clearSecondRaceDestination()
            }
        }
    }

    private fun onDriverDeclined() {
        mobApp.sessionManager.expectedTime = ride?.objectId
        presenter.answerDriverProposal(false)
    }

    private fun onDriverDismissed() {
        mobApp.sessionManager.expectedTime = ride?.objectId
    }

    /**
     * Needs a non-null position; callers pass secondRaceDestination right after setting it.
     * Returns null while the map is not ready.
     */
    private fun addWaypointMarker(geoPoint: LatLng?): Marker? {
        return map?.addMarker(
            MarkerOptions()
                .position(geoPoint!!)
                .anchor(0.5f, 0.5f)
                .flat(true)
                .icon(MapRouteHelper.bitmapDescriptorFromDrawable(this, R.drawable.marcador_chegada)),
        )
    }

    /**
     * Hides the pin digits, stops the notice board from flipping between them, and replaces any
     * driver dialog with the confirmation message.
     */
    private fun buildPinCodeConfirmedDialog() {
        ViewUtils.hide(binding.pinCodeContainer)
        binding.noticeBoard.stopFlipping()
        driverDialog?.let {
            it.dismiss()
            driverDialog = null
        }
        driverDialog = MessageDialog(this, layoutInflater)
            .setupMessage(R.string.ride_pin_confirmed_title, R.string.ride_pin_confirmed_message)
            .show()
    }

    /**
     * First step of a passenger cancellation: choosing yes opens the payment-confirmation dialog,
     * and only that second dialog cancels the ride.
     */
    private fun showConfirmCancelDialog() {
        currentDialog?.let {
            it.dismiss()
            currentDialog = null
        }
        val messageText = vehicleCategory?.textFor(R.array.ride_confirm_cancel_messages) ?: resources.getStringArray(R.array.ride_confirm_cancel_messages)[4]
        currentDialog = ConfirmDialogBuilder(this, layoutInflater)
            .setupWithMessage(
                R.string.confirm_cancellation,
                messageText,
                R.string.no,
                R.string.yes,
                this::onConfirmCancelDismissed,
                this::onConfirmCancelled,
            ).show()
    }

    private fun onConfirmCancelDismissed() {
        // No-op
    }

    /**
     * Needs vehicleCategory and driver to be non-null; showPinCode checks both before calling it.
     * The presenter is told only once it is initialized, and the state view is refreshed
     * afterwards.
     */
    private fun buildPinCodeDialog() {
        driverDialog?.let {
            it.dismiss()
            driverDialog = null
        }
        val code = mobApp.sessionManager.rideConfirmationCode
        driverDialog = DriverProposalDialog(this, layoutInflater)
            .withPinCode(vehicleCategory!!, driver!!, code)
            .show()
        if (::presenter.isInitialized) {
            presenter.onPinCodeShown()
        }
        setupStateView()
    }

    private fun onConfirmCancelled() {
        showSecondCancellationDialog()
    }

    private fun showCallDriverFailed() {
        ViewUtils.ifAlive(this) { context -> buildCallDriverFailedDialog(context) }
    }

    /**
     * Shows a chat prompt. Opening it clears the badge and starts the chat; choosing later adds a
     * badge. Ten seconds later, onDriverWaitTimeout badges and closes the prompt if it is still
     * showing.
     */
    private fun buildDriverDetails(driver: Driver, context: Context) {
        if (boardingTimeLimitDialog != null && boardingTimeLimitDialog?.isShowing == true) {
            boardingTimeLimitDialog?.dismiss()
        }
        val message = getString(R.string.ride_chat_message)
        boardingTimeLimitDialog =
            ConfirmDialogBuilder(context, layoutInflater)
                .setupWithMessage(
                    R.string.ride_chat_title,
                    message,
                    R.string.ride_chat_open,
                    R.string.ride_chat_later,
                    { onDriverWaitTimeoutDialog(driver) },
                    { onDriverWaitTimeoutCancel() },
                ).show()

        ViewUtils.runDelayed(10000L) {
            onDriverWaitTimeout()
        }
    }

    private fun buildCallDriverFailedDialog(context: Context) {
        currentDialog?.let {
            it.dismiss()
            currentDialog = null
        }
        val message = getString(R.string.ride_call_driver_failed)
        currentDialog = ConfirmDialogBuilder(context, layoutInflater)
            .setupWithMessage(message = message, negativeAction = { })
            .show()
    }

    private fun onDriverWaitTimeoutDialog(driver: Driver) {
        hideChatBadge()
        startActivity(ChatActivity.newIntent(this, driver))
    }

    private fun onDriverWaitTimeoutCancel() {
        incrementChatBadge()
    }

    /**
     * Converts meters to kilometers and lets MapImageUtils round them for the distance string; a
     * null distance counts as 0.
     */
    private fun formatDistance(distance: Double?): String {
        val meters = distance ?: 0.0
        val kilometers = meters / 1000
        Log.d(TAG, "formatDistanceToString:$kilometers")
        return getString(R.string.ride_distance_km, MapImageUtils.roundDistance(kilometers).toString())
    }

    /**
     * Runs 10 s after the chat prompt opens; a prompt that is still open counts as an unread
     * message.
     */
    private fun onDriverWaitTimeout() {
        if (boardingTimeLimitDialog?.isShowing == true) {
            incrementChatBadge()
        }
        boardingTimeLimitDialog?.dismiss()
    }

    // Extrai o subdomínio do servidor para montar o link de acompanhamento
    private fun getSubdomain(): String? {
        return Regex("https://(?:www\\.)?([a-zA-Z0-9-]+)\\.[a-zA-Z0-9-]+\\.[a-z.]+/")
            .find("https://www.tenant.backend.example/parse")
            ?.groups
            ?.get(1)
            ?.value
    }

    /**
     * Replaces the current dialog with a retry prompt whose button runs the given callback; the
     * second-race button is hidden first.
     */
    private fun buildRetryDialog(onRetry: () -> Unit, context: Context) {
        hideSecondRaceButton()
        currentDialog?.let {
            it.dismiss()
            currentDialog = null
        }
        currentDialog = MessageDialogBuilder(context, layoutInflater)
            .setupRetry(R.string.ride_retry_title, R.string.ride_retry_message, R.string.ride_retry_button) { onRetry() }
            .show()
    }

    /**
     * Shows at most one simple message dialog at a time; a message that arrives while one is open
     * is dropped.
     */
    private fun showMessage(message: String) {
        if (messageDialog == null || messageDialog?.isShowing == false) {
            messageDialog = SimpleDialogBuilder(this, layoutInflater)
                .setupTitleAndText(
                    title = R.string.ride_message_title, message = message,
                ).show()
        }
    }

    @OptIn(markerClass = [ExperimentalBadgeUtils::class])
    private fun incrementChatBadge() {
        // The first unread message creates a red badge showing 1 at the chat button's top end, and
        // later messages add one to its number. The badge is attached again on every call.
        if (badgeDrawable == null) {
            val drawable = BadgeDrawable.create(this)
            drawable.setBackgroundColor(Color.RED)
            drawable.setBadgeTextColor(Color.WHITE)
            drawable.setBadgeGravity(BadgeDrawable.TOP_END)
            drawable.setNumber(1)
            drawable.setVisible(true)
            drawable.setHorizontalOffset(25)
            drawable.setVerticalOffset(25)
            badgeDrawable = drawable
        } else {
            badgeDrawable?.let { it.setNumber(it.getNumber() + 1) }
        }
        BadgeUtils.attachBadgeDrawable(badgeDrawable!!, binding.buttonChat)
    }

    /**
     * Frames the whole route, draws it in gray, and lays a black polyline over it that a looping
     * animator grows from the start. The animated value is read as a percent of the points: with
     * 200 route points and a value of 40, the first 80 points are black.
     */
    private fun fitPolylineBounds(route: ArrayList<LatLng>?) {
        if (route == null) {
            return
        }
        if (route.size > 0) {
            val builder = LatLngBounds.Builder()
            for (point in route) builder.include(point)

            val widthPixels = resources.displayMetrics.widthPixels
            val heightPixels = resources.displayMetrics.heightPixels
            // Padding is a quarter of the shorter screen side, for example 270 px on a 1080 x 2400
            // screen.
            val pad = (min(widthPixels, heightPixels) * 0.25).toInt()
            val update =
                CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    widthPixels,
                    heightPixels,
                    pad,
                )

            map?.animateCamera(update)

            val options =
                PolylineOptions().apply {
                    color(Color.GRAY)
                    width(7f)
                    addAll(route)
                }

            routePolyline?.remove() // remove se houver uma anterior
            routePolyline = map?.addPolyline(options)
            val progressOptions =
                PolylineOptions().apply {
                    color(Color.BLACK)
                    width(7f)
                }

            progressPolyline?.remove()
            progressPolyline = map?.addPolyline(progressOptions)

            userMarker?.setAnchor(0.5f, 0.5f)
            destinationMarker?.setAnchor(0.5f, 0.5f)

            val animator = MapRouteHelper.createLoopAnimator()

            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                val points = routePolyline?.points?.size ?: 0
                val upTo = (points * value / 100f).toInt()
                progressPolyline?.points = routePolyline?.points?.subList(0, upTo) ?: emptyList()
            }

            animator.start()
        } else {
            // Limpar polyline se não há rota
            routePolyline?.remove()
            progressPolyline?.remove()
        }
    }

    override fun showBoardingTimeLimit() {
        Log.d(TAG, "showBoardingTimeLimit:")
        ViewUtils.ifAlive(this) { boardingTimeLimit() }
    }

    /**
     * Cancels the poll and drops both references, so calling it when no timer is running does
     * nothing.
     */
    override fun stopDriverLocationUpdates() {
        Log.d(TAG, "stopDriverLocationUpdates:")
        carLocationTimer?.purge()
        carLocationTimer?.cancel()
        carLocationTask?.cancel()
        carLocationTimer = null
        carLocationTask = null
    }

    override fun dismissMessage() {
        dismissMessageDialog()
        super.showLoadingMessage(R.string.race_awaiting)
    }

    /**
     * With no driver phone, the failure dialog shows at once. Otherwise the number goes through
     * anonymizeNumber with the country prefix, and onPhoneNumberResult does the dialing.
     */
    protected fun callDriver() {
        Analytics.logEvent("call_driver")
        val phone = driver?.phone
        if (phone == null) {
            showCallDriverFailed()
            return
        }
        val usePhonePrefix = mobApp.sessionManager.localConfig.usePhonePrefix
        val dialCode = mobApp.sessionManager.countryConfig.prefix
        PhoneUtils.anonymizeNumber(phone, dialCode, usePhonePrefix) { result -> onPhoneNumberResult(result) }
    }

    /**
     * If the service is already running, it is only notified by a local broadcast; otherwise it is
     * started through mobApp.
     */
    fun startForegroundService() {
        Log.d(TAG, "startForegroundService:")
        if (ForegroundService.isRunning(this)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ACTION_RIDE_IN_PROGRESS"))
            return
        }
        ForegroundService.start(mobApp)
    }

    /**
     * MediaPlayer.create can return null, and then nothing plays. The previous player is released
     * before the new one takes its place. API 26 and later use audio attributes mapped from the
     * music stream; older versions set the stream type directly.
     */
    override fun playSound() {
        val mp = MediaPlayer.create(this, R.raw.navigation_waypoint_alert)
        try {
            mediaPlayer?.release()
            mediaPlayer = mp
            mp?.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build(),
                    )
                } else {
                    setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                isLooping = false
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Centraliza o mapa para mostrar todos os marcadores presentes
    open fun fitCameraToMarkers() {
        // Does nothing before the map view exists, after the user has dragged the map, or while
        // the view has zero size.
        if (mapFragment?.view == null || userMovedCamera) {
            return
        }

        // Verificar se o mapFragment está com dimensões válidas
        if (mapFragment?.view?.width == 0 || mapFragment?.view?.height == 0) {
            return
        }

        // Includes whichever of the user, destination and car markers exist. With none, build
        // throws and the catch leaves the camera where it is.
        val builder = LatLngBounds.Builder()
        userMarker?.let { marker ->
            builder.include(marker.position)
        }
        destinationMarker?.let { marker ->
            builder.include(marker.position)
        }
        carMarker?.let { marker ->
            builder.include(marker.position)
        }

        val widthPixels = resources.displayMetrics.widthPixels
        val heightPixels = resources.displayMetrics.heightPixels
        val padding = (min(widthPixels, heightPixels) * 0.25).toInt() // offset de 25%
        try {
            val update =
                CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    widthPixels,
                    heightPixels,
                    padding,
                )
            // moveCamera jumps without animation, unlike fitPolylineBounds, which animates.
            map?.moveCamera(update)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing routePoints means the next fix in onLocationDriverUpdate finds no route and
     * requests one, unless a request is already pending.
     */
    fun placeDestinationMarker(position: ParseGeoPoint) {
        routePoints = null
        destinationMarker?.remove()
        destinationMarker = map?.addMarker(
            MarkerOptionsBuilder(this)
                .position(LatLng(position.latitude, position.longitude))
                .title(getString(R.string.ride_destination))
                .snippet(ride?.getDestinyText() ?: "")
                .icon(R.drawable.ic_destination_pin)
                .build(),
        )
    }

    protected fun showDriverPhoto(driverPhoto: String?) {
        ViewUtils.ifAlive(this) { loadDriverPhoto(driverPhoto) }
    }

    /**
     * Handles one driver fix in order: the car moves, then the second-race target and both
     * waypoints are checked, the route target is chosen, a new route is requested if needed, and
     * the distance text is updated last.
     */
    override fun onLocationDriverUpdate(latitude: Double, longitude: Double, rotation: Double) {
        Log.d(TAG, "onLocationDriverUpdate: lat:$latitude lng:$longitude")
        updateCarLocation(latitude, longitude, rotation)
        checkSecondRaceDestination(latitude, longitude)
        var targetGeoPoint: ParseGeoPoint? = null

        // Reaching a waypoint marks it arrived on the ride and writes the list back, so later
        // showWaypointsMarkers calls skip it.
        firstWaypointMarker?.let {
            if (removeMarkerIfReached(it, LatLng(latitude, longitude))) {
                firstWaypointMarker = null
                ride?.getWaypoints()?.also { waypoint ->
                    waypoint[0].hasArrived = true
                    ride?.setWaypoints(waypoint)
                }
            }
        }
        secondWaypointMarker?.let {
            if (removeMarkerIfReached(it, LatLng(latitude, longitude))) {
                secondWaypointMarker = null
                ride?.getWaypoints()?.also { waypoint ->
                    waypoint[1].hasArrived = true
                    ride?.setWaypoints(waypoint)
                }
            }
        }

        val rideStatus = mobApp.sessionManager.lastRaceStatus
        val isRideInProgress =
            rideStatus.equals(ParseKeys.STATUS_STARTED, ignoreCase = true) ||
                rideStatus.equals(ParseKeys.STATUS_ARRIVED, ignoreCase = true)

        // While the ride is started or arrived, the route target is userLocation. Otherwise it is
        // the ride destination, and a destination marker is placed there the first time.
        if (isRideInProgress) {
            targetGeoPoint = userLocation
        } else {
            ride?.getDestinyGeoPoint()?.let { geoPoint ->
                targetGeoPoint = geoPoint
                if (destinationMarker == null) {
                    placeDestinationMarker(geoPoint)
                }
            }
        }

        // Só pede uma nova rota quando o motorista saiu da rota atual
        run routeCheck@{
            routePoints?.let { routePoint ->
                val isPolylineValid = PolyUtil.isLocationOnPath(
                    LatLng(latitude, longitude),
                    routePoint,
                    true,
                    50.0,
                )
                Log.d(TAG, "Poly valid:$isPolylineValid routeRequestPending:$routeRequestPending")
                // A fix within 50 m of the route (geodesic) keeps the current route.
                // routeRequestPending stays true from a request until showPolyLine or onResume clears
                // it, so off-route fixes in between send no duplicate request.
                if (isPolylineValid || routeRequestPending) {
                    // A route that setupIconsMap hid is drawn again from the current points.
                    if ((routePolyline != null && routePolyline?.isVisible == false) || (progressPolyline != null && progressPolyline?.isVisible == false)) {
                        fitPolylineBounds(routePoint)
                    }
                    return@routeCheck
                }
            } ?: run {
                if (routeRequestPending) {
                    return@routeCheck
                }
            }
            targetGeoPoint?.let {
                val driverLatLng = LatLng(latitude, longitude)
                val destinationLatLng = LatLng(it.latitude, it.longitude)
                val distanceToDestination = SphericalUtil.computeDistanceBetween(driverLatLng, destinationLatLng)
                Log.d(TAG, "onLocationDriverUpdate: distance:$distanceToDestination")
                // A zero distance means the car is on the target, so no route is requested.
                if (distanceToDestination > 0.0) {
                    // The flag is set before the call, so fixes that arrive before the answer do
                    // not request again.
                    routeRequestPending = true
                    Log.d(TAG, "onLocationDriverUpdate: Request new PolyLine")
                    presenter.requestRoute(driverLatLng, destinationLatLng, secondRaceDestination, ride?.getWaypoints())
                }
            }
        }
        updateDriverDistance(targetGeoPoint, ParseGeoPoint(latitude, longitude))
    }

    /**
     * Rebuilds the map's markers from scratch: the polylines are hidden, the map is cleared, and
     * the car, second-race and user markers are added back before the camera is fitted. Nothing
     * happens before onMapReady.
     */
    protected fun setupIconsMap(driverGeoPoint: ParseGeoPoint) {
        Log.d(TAG, "setupIconsMap:")
        map?.let { mMap ->

            routePolyline?.isVisible = false
            progressPolyline?.isVisible = false

            // clear removes every marker and polyline from the map, including ones still held in
            // fields such as destinationMarker and the waypoint markers. Only the car, second-race and
            // user markers are added back here.
            mMap.clear()

            // No car marker is added when getMarkerIcon returns null.
            getMarkerIcon()?.let { markerIcon ->
                val markerOptions =
                    MarkerOptions()
                        .icon(markerIcon)
                        .position(LatLng(driverGeoPoint.latitude, driverGeoPoint.longitude))
                        .flat(true)

                carMarker = mMap.addMarker(markerOptions)
            }

            secondRaceDestination?.let { destination ->

                val secondRaceMarkerOptions =
                    MarkerOptions()
                        .title(getString(R.string.secondRace))
                        .position(destination)
                        .anchor(0.5f, 0.5f)
                        .flat(true)
                        .icon(MapRouteHelper.bitmapDescriptorFromDrawable(this, R.drawable.ic_car_solid_white_24dp))

                val marker = mMap.addMarker(secondRaceMarkerOptions)
                secondRaceMarker = marker
                marker?.showInfoWindow()

                // The second-race label closes by itself after 15 s.
                ViewUtils.runDelayed(15000L) {
                    hideRouteMarker()
                }
            }

            val rideStatus = mobApp.sessionManager.lastRaceStatus
            val isRideInProgress =
                rideStatus.equals(ParseKeys.STATUS_STARTED, ignoreCase = true) ||
                    rideStatus.equals(ParseKeys.STATUS_ARRIVED, ignoreCase = true)

            if (isRideInProgress) {
                // Without a saved pickup point, the ride origin is used and kept.
                if (userLocation == null) userLocation = ride?.getOrigemGeoPoint()

                userLocation?.let { location ->
                    userMarker =
                        mMap.addMarker(
                            MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin_map))
                                .position(LatLng(location.latitude, location.longitude)),
                        )
                }
            }
            fitCameraToMarkers()
        }
    }

    /**
     * Runs only when isUsePixInRide is on and a code exists. The trimmed code must have at least
     * four characters, one per digit box, or the indexing throws.
     */
    protected fun setupPinCode() {
        if (mobApp.sessionManager.isUsePixInRide && mobApp.sessionManager.rideConfirmationCode != "") {
            val code = mobApp.sessionManager.rideConfirmationCode
            val digits = code.trim().toList()
            binding.textPinFirstDigit.text = digits[0].toString()
            binding.textPinSecondDigit.text = digits[1].toString()
            binding.textPinThirdDigit.text = digits[2].toString()
            binding.textPinFourthDigit.text = digits[3].toString()
            ViewUtils.show(binding.pinCodeContainer)
            // The notice board flips between its children every FLIP_INTERVAL_MS, which is 5 s.
            binding.noticeBoard.setFlipInterval(FLIP_INTERVAL_MS)
            binding.noticeBoard.startFlipping()
        }
    }

    override fun stopForegroundService() {
        Log.d(TAG, "stopForegroundService:")
        ForegroundService.stop(this)
    }

    fun showRaceCanceled(rideId: String?) {
        ViewUtils.ifAlive(this) { context -> showRaceCanceledAlert(rideId, context) }
    }

    fun showRideEnded() {
        ViewUtils.ifAlive(this) { context -> showRideEndedAlert(context) }
    }

    /**
     * Adds a marker for each waypoint not yet reached, up to two. When both are pending,
     * secondRaceDestination ends on waypoint 1, because the second block overwrites what the first
     * set. A list of three or more skips the second block.
     */
    override fun showWaypointsMarkers(waypoints: List<WaypointJson>) {
        // Exibir icones do destino
        Log.d(TAG, "showWaypointsMarkers: waypoints=$waypoints")

        if (waypoints.isNotEmpty() && !waypoints[0].hasArrived) {
            secondRaceDestination = LatLng(waypoints[0].latitude, waypoints[0].longitude)
            firstWaypointMarker?.remove()
            firstWaypointMarker = addWaypointMarker(secondRaceDestination)
            firstWaypointMarker?.showInfoWindow()
        }
        if (waypoints.size == 2 && !waypoints[1].hasArrived) {
            secondRaceDestination = LatLng(waypoints[1].latitude, waypoints[1].longitude)
            secondWaypointMarker?.remove()
            secondWaypointMarker = addWaypointMarker(secondRaceDestination)
            secondWaypointMarker?.showInfoWindow()
        }
    }

    protected fun setupHandler() {
        val mainHandler = Handler(Looper.getMainLooper())
        handler = mainHandler
        runnable = Runnable { checkRideStatus() }
        // The request asks for an internet-capable network over Wi-Fi or cellular.
        val request =
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build()

        getSystemService(ConnectivityManager::class.java).requestNetwork(
            request,
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    Log.d(TAG, "onAvailable: ")
                    // Called on the connectivity thread: the check moves to the main thread, where
                    // onRideStatusChanged nulls handler and runnable together, so handler!! is
                    // reached only while runnable is still set. Removing the callback first leaves
                    // a single status check pending, 10 s after the latest network became available.
                    mainHandler.post {
                        runnable?.let {
                            handler!!.removeCallbacks(it)
                            handler!!.postDelayed(it, 10_000)
                        }
                    }
                }
            }.also { networkCallback = it },
        )
    }

    /**
     * Stops any running poll first so that only one timer exists; the first fetch runs at once,
     * then every 15 s.
     */
    override fun startDriverLocationUpdates() {
        Log.d(TAG, "startDriverLocationUpdates:")
        stopDriverLocationUpdates()
        carLocationTask = CallbackTimerTask { taskDriverLocationUpdate() }
        carLocationTimer = Timer()
        carLocationTimer?.schedule(carLocationTask, 0, TimeUnit.SECONDS.toMillis(15))
    }

    fun showDriverDialog(driver: Driver) {
        ViewUtils.ifAlive(this) { showDriverAlert(driver) }
    }

    /**
     * Also reached from onRideStatusChanged and when a fix comes within 200 m of the target.
     */
    fun clearSecondRaceDestination() {
        secondRaceDestination = null
        secondRaceMarker?.remove()
        secondRaceMarker = null
    }

    fun showPinCodeConfirmed() {
        ViewUtils.ifAlive(this) { buildPinCodeConfirmedDialog() }
    }

    fun showConfirmCancellation() {
        Log.d(TAG, "confirmCancellationDialog: ")
        ViewUtils.ifAlive(this) { showConfirmCancelDialog() }
    }

    override fun showAds(ads: List<Advertisement>) {
        ViewUtils.ifAlive(this) { showAndHideBottomSheetWithList(ads) }
    }

    /**
     * Recenter clears the gesture flag so fitCameraToMarkers works again, then fits at once.
     */
    open fun setupClickListeners() {
        binding.buttonSecurity.setOnClickListener { showSecurityResources() }
        binding.buttonSecondRaceAlert.setOnClickListener { showSecondRaceAlert() }
        binding.buttonRecenter.setOnClickListener {
            userMovedCamera = false
            fitCameraToMarkers()
        }
    }

    fun showPinCode() {
        // The second-race button hides even when the pin dialog cannot be built.
        hideSecondRaceButton()
        if (vehicleCategory != null && driver != null) {
            ViewUtils.ifAlive(this) { buildPinCodeDialog() }
        }
    }

    protected fun showDriverDetails(driver: Driver) {
        if (isFinishing) {
            return
        }
        ViewUtils.ifAlive(this) { context -> buildDriverDetails(driver, context) }
    }

    /**
     * Only user gestures count; camera moves started by the app's own updates leave automatic
     * fitting on.
     */
    override fun onCameraMoveStarted(reason: Int) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            userMovedCamera = true
        }
    }

    /**
     * Shows a skeleton and sets up a bottom sheet that cannot be hidden and peeks 230 dp. On each
     * layout pass it keeps the outside ad view 10 dp above the sheet top, and it crossfades the
     * two ad views as the sheet moves.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DriverRideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.contentSkeletonLayout.showSkeleton()

        val bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.isDraggable = true

        bottomSheetBehavior.peekHeight =
            MapImageUtils.dpToPx(this, 230)

        binding.adsDisplayViewOutside.viewTreeObserver.addOnGlobalLayoutListener {
            val baseY = binding.bottomSheet.top.toFloat()
            val margin = MapImageUtils.dpToPx(this@RideInProgressActivity, 10)
            binding.adsDisplayViewOutside.translationY =
                baseY - binding.adsDisplayViewOutside.height - margin
        }

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (bottomSheetLocked) return
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.adsDisplayViewOutside.visibility = View.GONE
                        binding.adsDisplayViewInside.alpha = 1f
                        binding.adsDisplayViewInside.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.adsDisplayViewInside.visibility = View.GONE
                        binding.adsDisplayViewOutside.alpha = 1f
                        binding.adsDisplayViewOutside.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (bottomSheetLocked) return
                // The offset is clamped to 0..1 and eased. Example: at progress 0.3, the outside
                // view has alpha 0.7 and the inside view 0.3; a view at or below 0.01 is set to
                // gone.
                val progress = slideInterpolator.getInterpolation(slideOffset.coerceIn(0f, 1f))

                binding.adsDisplayViewOutside.apply {
                    alpha = 1f - progress
                    visibility = if (alpha > 0.01f) View.VISIBLE else View.GONE
                }

                binding.adsDisplayViewInside.apply {
                    alpha = progress
                    visibility = if (alpha > 0.01f) View.VISIBLE else View.GONE
                }
            }
        })

        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomSheet) { view, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Gesture navigation is detected by a nonzero left system-gesture inset on API 30 and
            // later; on older versions it is assumed absent.
            val isGestureNav =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val gestureInsets =
                        view.rootWindowInsets
                            ?.getInsets(WindowInsets.Type.systemGestures())
                    (gestureInsets?.left ?: 0) > 0
                } else {
                    false
                }

            // The sheet pads for the system bars only with button navigation; the insets are
            // consumed, so child views receive none.
            if (!isGestureNav) {
                view.updatePadding(bottom = systemInsets.bottom)
            }
            WindowInsetsCompat.CONSUMED
        }
    }

    override fun onDestroy() {
        stopDriverLocationUpdates()
        // Timers, every dialog, the network watch and the sound are released before the window
        // goes away.
        messageDialog?.dismiss()
        driverDialog?.dismiss()
        currentDialog?.dismiss()
        shareDialog?.dismiss()
        shareButtonDialog?.dismiss()
        boardingCount?.cancel()
        boardingTimeLimitDialog?.dismiss()
        secondCancellationDialog?.dismiss()
        networkCallback?.let { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it) }
        mediaPlayer?.release()
        super.onDestroy()
    }

    /**
     * Styles the map, turns off the built-in controls and listens for camera moves. A route or
     * driver position restored before the map existed is drawn now, and only then is the presenter
     * told the map has loaded.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        Log.d(TAG, "onMapReady")
        map = googleMap
        mapReady = true
        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        val success = googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style),
        )
        // A failed style parse is only logged; the map keeps its default style.
        if (!success) {
            Log.e("MapsActivityRaw", "Style parsing failed.")
        }
        map?.uiSettings?.let { settings ->
            settings.isZoomControlsEnabled = false
            settings.isMyLocationButtonEnabled = false
            settings.setCompassEnabled(false)
            settings.setIndoorLevelPickerEnabled(false)
            settings.setMapToolbarEnabled(false)
        }
        map?.setOnCameraMoveStartedListener(this)

        if (!routePoints.isNullOrEmpty()) {
            showPolyLine(true, routePoints, routeTimeFormatted, routeDist, distanceDriverToDestiny, timeToDestiny)
        }
        val point = driverLocation
        if (point != null && carMarker == null) {
            setupIconsMap(point)
        }
        presenter.onMapLoaded()
    }

    /**
     * Reads back the keys written in onSaveInstanceState; binding already exists because onCreate
     * ran first. The ETA text uses the saved strings when both exist, and is otherwise rebuilt
     * from the saved seconds and meters.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Restaurar os valores salvos
        driverPopupShown = savedInstanceState.getBoolean("dialogDriverIsShow", false)
        timeToDestiny = savedInstanceState.getInt("secondsDriverToDestiny", 0)
        distanceDriverToDestiny = savedInstanceState.getInt("distanceCar", 0)

        // The route comes back as an encoded polyline string; an empty string leaves routePoints
        // unchanged.
        if (savedInstanceState.containsKey("polyLineList") && savedInstanceState.getString("polyLineList") != null) {
            if (savedInstanceState.getString("polyLineList").isNullOrEmpty().not()) {
                routePoints = ArrayList(PolyUtil.decode(savedInstanceState.getString("polyLineList")))
            }
        }
        routeTimeFormatted = savedInstanceState.getString("routeTimeFormatted")
        routeDist = savedInstanceState.getString("routeDist")

        binding.textEtaNoticeBoard.text =
            if (routeTimeFormatted != null && routeDist != null) {
                "$routeTimeFormatted | $routeDist"
            } else {
                formatTimeToOrigin(distanceDriverToDestiny.toDouble()) + " | " + formatDistance(distanceDriverToDestiny.toDouble())
            }

        // Restaurar locais
        if (savedInstanceState.containsKey("driverLat") && savedInstanceState.containsKey("driverLng")) {
            driverLocation =
                ParseGeoPoint(
                    savedInstanceState.getDouble("driverLat"),
                    savedInstanceState.getDouble("driverLng"),
                )
        }
        if (savedInstanceState.containsKey("userLat") && savedInstanceState.containsKey("userLng")) {
            userLocation =
                ParseGeoPoint(
                    savedInstanceState.getDouble("userLat"),
                    savedInstanceState.getDouble("userLng"),
                )
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag here lets a route request whose answer never arrived while paused be
        // sent again.
        routeRequestPending = false
    }

    /**
     * Locations are saved only when known, and the route as an encoded polyline string; the keys
     * match those read in onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("secondsDriverToDestiny", timeToDestiny)
        outState.putInt("distanceCar", distanceDriverToDestiny)

        // Salvar locais
        driverLocation?.let {
            outState.putDouble("driverLat", it.latitude)
            outState.putDouble("driverLng", it.longitude)
        }
        userLocation?.let {
            outState.putDouble("userLat", it.latitude)
            outState.putDouble("userLng", it.longitude)
        }

        routePoints?.let { outState.putString("polyLineList", PolyUtil.encode(it)) }
        outState.putString("routeTimeFormatted", routeTimeFormatted)
        outState.putString("routeDist", routeDist)
        outState.putBoolean("dialogDriverIsShow", driverPopupShown)
        super.onSaveInstanceState(outState)
    }

    /**
     * Every route response clears the pending flag, but with centerMap false nothing else changes.
     * Otherwise the seconds and meters are stored, the ETA text uses the formatted strings when
     * both are given or is computed when not, and the new route is drawn.
     */
    override fun showPolyLine(
        centerMap: Boolean,
        list: ArrayList<LatLng>?,
        time: String?,
        distance: String?,
        mDistance: Int?,
        mTimeToDestiny: Int?,
    ) {
        routeRequestPending = false
        if (!centerMap) {
            return
        }
        Log.d(TAG, "showPolyLine : $mTimeToDestiny | $mDistance")
        distanceDriverToDestiny = mDistance ?: 0
        timeToDestiny = mTimeToDestiny ?: 0

        val timeText = if (time != null && distance != null) {
            routeTimeFormatted = time
            routeDist = distance
            "$time | $distance"
        } else {
            formatTimeToOrigin(mDistance?.toDouble()) + " | " + formatDistance(mDistance?.toDouble())
        }
        binding.textEtaNoticeBoard.text = timeText
        routePoints = list
        fitPolylineBounds(list)
    }

    /**
     * Restarts the countdown from the given value and cancels any previous one; the value is
     * passed to CountDownTimer as its duration in milliseconds.
     */
    override fun showBoardingCount(seconds: Long) {
        Log.d(TAG, "showBoardingCount: time:$seconds")
        ViewUtils.show(binding.textTimeBoardingCounter)
        boardingCount?.cancel()
        boardingCount = BoardingCountdown(seconds, this)
        boardingCount?.start()
    }

    protected fun requireBinding(): DriverRideBinding = binding

    fun showRetryDialog(onRetry: () -> Unit) {
        ViewUtils.ifAlive(this) { context -> buildRetryDialog(onRetry, context) }
    }

    /**
     * Picks the car icon in this order: a base64 image when custom markers are enabled; then a
     * colored car drawable when the vehicle type is not "nda" and the driver has a color;
     * otherwise the category's marker. Returns null without a category.
     */
    protected fun getMarkerIcon(): BitmapDescriptor? {
        var icon: BitmapDescriptor? = null
        try {
            Log.d(TAG, "getMarkerIcon:")
            if (mobApp.sessionManager.localConfig.useCustomMarker) {
                if (!vehicle?.imageBase64.isNullOrEmpty()) {
                    return BitmapDescriptorFactory.fromBitmap(MapImageUtils.decodeBitmap(vehicle?.imageBase64))
                }
            }
            val isNdaProvider = vehicle?.vehicleType?.let { it == "nda" }

            // If vehicle or its vehicleType is null, !! throws, and the catch below falls through
            // to the category default icon.
            if (!isNdaProvider!!) {
                if (!driver?.carColor.isNullOrEmpty()) {
                    val carColor = driver?.carColor!!
                    val markerIconRes =
                        MapRouteHelper.getCarDrawableRes(this, carColor, vehicle?.vehicleType)

                    return MapRouteHelper.bitmapDescriptorFromDrawable(this, markerIconRes)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Default fallback
        vehicleCategory?.let {
            icon = BitmapDescriptorFactory.fromResource(it.markerIcon())
        }

        return icon
    }

    /**
     * The search type joins prefix and provider with an underscore, so prefix X and provider Y
     * give X_Y; without a provider it depends on the autocomplete flag. Needs ride to be set.
     */
    fun buildSearchIntent(): Intent {
        val config = mobApp.sessionManager.localConfig
        val searchType =
            if (config.searchProvider != null) {
                config.searchPrefix + "_" + config.searchProvider
            } else if (config.isAutocompleteEnabled) {
                "AUTOCOMPLETE_GOOGLE"
            } else {
                "SAMPLE_GOOGLE"
            }
        return SearchActivity.createRideIntent(
            this,
            ride!!.objectId,
            searchType,
            config.searchApiToken,
            ride!!.getStartAddress(),
            ride!!.getDestiny(),
            WaypointJson.toWaypoints(ride!!.getWaypoints()),
            SearchActivity.REQUEST_WAYPOINTS,
        )
    }

    fun showRideCancelMessage(message: String) {
        ViewUtils.ifAlive(this) { showMessage(message) }
    }

    /**
     * Logs the cancel analytics while timeToDestiny and the distance still hold the last route
     * values, then stops polling and replaces this screen with the cancel screen.
     */
    override fun showCancelRide(rideId: String) {
        sendCancelEvent()
        stopDriverLocationUpdates()
        startActivity(CancelRideActivity.newIntent(this, rideId))
        finish()
    }

    /**
     * Lowercases with Locale.ROOT so the resource lookup does not change under locales with
     * special case rules.
     */
    protected fun getVehicleDrawable(color: String, category: RideCategory): Drawable? {
        return ContextCompat.getDrawable(
            this,
            VehicleResourceUtils.getMockupDrawableRes(this, category, color.lowercase(Locale.ROOT)),
        )
    }

    fun dismissMessageDialog() {
        messageDialog?.dismiss()
    }

    /**
     * Once the badge is dropped, the next unread message starts a new one at 1.
     */
    protected fun hideChatBadge() {
        badgeDrawable?.setVisible(false)
        badgeDrawable = null
    }

    fun hideSecondRaceButton() {
        Log.d(TAG, "hideSecondRaceButton:")
        ViewUtils.hide(binding.buttonSecondRaceAlert)
    }

    fun showSecondRaceAlert() {
        Log.d(TAG, "showSecondRaceAlert:")
        ViewUtils.ifAlive(this) { buildSecondRaceAlert() }
    }

    /**
     * Shows the second-race button as well as the dialog, so the user can open it again later.
     */
    private fun buildSecondRaceAlert() {
        ViewUtils.show(binding.buttonSecondRaceAlert)
        currentDialog?.let {
            it.dismiss()
            currentDialog = null
        }
        val message = getString(R.string.ride_second_race_message)
        currentDialog = ConfirmDialogBuilder(this, layoutInflater)
            .setupWithMessage(R.string.ride_second_race_title, message)
            .show()
    }

    companion object {
        const val TAG = "RideInProgressActivity"
        const val ACTION_NEW_MESSAGE_CHAT = "ACTION_NEW_MESSAGE_CHAT"

        private const val EMERGENCY_REQUEST_CODE: Int = 21
        const val CALL_DRIVER_REQUEST_CODE: Int = 20
        const val FLIP_INTERVAL_MS = 5000
        /**
         * The status id that onRideStatusChanged ignores.
         */
        const val EMPTY_STATUS_ID = "GhrjUdf9M8"
    }

    /**
     * Updates the boarding counter every second and calls showBoardingTimeLimit when time runs
     * out. The activity is held through a weak reference, so a running timer does not keep it
     * alive, and ticks after the activity is collected do nothing.
     */
    class BoardingCountdown internal constructor(
        durationTime: Long,
        context: RideInProgressActivity,
    ) : CountDownTimer(durationTime, 1000) {
        private val context: WeakReference<RideInProgressActivity> = WeakReference(context)

        /**
         * Example: 125000 ms left is 125 s, shown as 02:05.
         */
        override fun onTick(millisUntilFinished: Long) {
            context.get()?.binding?.textTimeBoardingCounter?.text =
                DateUtils.formatElapsedTime(
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished),
                )
        }

        override fun onFinish() {
            context.get()?.showBoardingTimeLimit()
        }
    }
}
