/*
 * Shows a ride to the passenger once a driver has taken it. onCreate builds the presenter,
 * requests the map and wires the buttons, and the presenter then drives the screen through
 * showRide, showDestination and showStatus. showRide fills the driver card, picks the vehicle
 * category from the service's vehicle type and starts the foreground service. showStatus turns
 * each ride status into a sound, a dialog, the PIN, or the end or cancel screen. lastStatus
 * carries the previous status from one showStatus call to the next, so that leaving the arrival
 * status can be read as boarding.
 */
package com.galnodor.ui.ride.rideinprogress

import android.content.Context
import android.content.Intent
import android.os.Bundle
import categories.BicycleCategory
import categories.CarCategory
import categories.MotorcycleCategory
import categories.TruckCategory
import categories.VanCategory
import com.galnodor.R
import com.galnodor.data.ParseKeys
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.models.RideService
import com.galnodor.ui.chat.ChatActivity
import com.galnodor.ui.search.SearchActivity
import com.galnodor.utils.ViewUtils
import com.google.android.gms.maps.SupportMapFragment
import kotlinx.coroutines.cancel

/** The ride in progress screen: RideInProgressActivity with its presenter, map and the ride shown. */
class TrafficCorrida : RideInProgressActivity() {

    /** Recreated screens do not show the driver's dialog again. */
    private var restored = false
    /**
     * The status from the previous showStatus call. It is null until the first call, so the
     * boarding branch cannot fire on the first status the screen sees.
     */
    private var lastStatus: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated. showStatus reads this flag to
        // skip the driver dialog on that path.
        restored = savedInstanceState != null
        // The presenter gets this screen as its view, together with the session manager. It is
        // assigned before anything below can call into it, and showRetry and onActivityResult both
        // use it later.
        presenter = RideInProgressPresenter(this, mobApp.sessionManager)
        // If the layout has no map fragment, the safe call skips getMapAsync. Otherwise this
        // activity receives the loaded map.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        setupClickListeners()
        setupHandler()
        // The origin field is hidden here. The destination stays tappable, but it only opens the
        // waypoint search once showRide has set ride.
        with(requireBinding()) {
            ViewUtils.hide(editOriginAddress)
            buttonCallDriver.setOnClickListener { callDriver() }
            // Does nothing until showRide has stored a driver.
            buttonChat.setOnClickListener { driver?.let { openChat(it) } }
            cancelButton.setOnClickListener { showConfirmCancellation() }
            editDestinyAddress.setOnClickListener { ride?.let { startActivityForResult(buildSearchIntent(), SearchActivity.REQUEST_WAYPOINTS) } }
        }
    }

    override fun onDestroy() {
        // presenter is a coroutine scope. Cancelling it before the activity goes stops pending
        // work from calling back into a destroyed view.
        presenter.cancel()
        super.onDestroy()
    }

    /** A changed destination: the ride is read again at once. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the waypoint search re-reads the ride. Any other request code, or
        // a cancelled search, only reaches the superclass.
        if (requestCode == SearchActivity.REQUEST_WAYPOINTS && resultCode == RESULT_OK) presenter.fetchDriverLocation()
    }

    private fun openChat(driver: Driver) {
        // The unread badge is cleared before the chat opens.
        hideChatBadge()
        startActivity(ChatActivity.newIntent(this, driver))
    }

    override fun showRide(ride: Ride, driver: Driver, vehicle: RideService?) {
        this.ride = ride
        this.driver = driver
        this.vehicle = vehicle
        // The passenger waits at the ride's origin.
        userLocation = ride.getOrigemGeoPoint()
        // The service's vehicle type chooses the category. For example, "van" gives VanCategory,
        // while a null vehicle or an unknown type falls back to CarCategory.
        val category = when (vehicle?.vehicleType) {
            "moto" -> MotorcycleCategory(this)
            "bicicleta" -> BicycleCategory(this)
            "caminhao" -> TruckCategory(this)
            "van" -> VanCategory(this)
            else -> CarCategory(this)
        }
        vehicleCategory = category
        with(requireBinding()) {
            textStateNoticeBoard.setText(R.string.ride_driver_on_the_way)
            textDriverName.text = driver.name
            // Formatted with one decimal in the default locale. A rating of 4.75 becomes "4.8", or
            // "4,8" in a locale that uses a decimal comma.
            textDriverRating.text = String.format("%.1f", driver.rating)
            textVehicleModel.text = driver.brand
            vehiclePlate.text = driver.plate
            textOriginAddress.text = ride.getOrigin()
            textDestinyAddress.text = ride.getDestinyText()
            // The label is read from the payment method's "nome" key. With no payment method the
            // text is set to null.
            textPaymentInfo.text = ride.getPaymentMethod()?.getString("nome")
            serviceIcon.setImageDrawable(getVehicleDrawable(driver.carColor ?: "", category))
            // The skeleton placeholder gives way to the real content only after every field above
            // has been filled.
            contentSkeletonLayout.showOriginal()
        }
        showDriverPhoto(driver.photoUrl)
        setupPinCode()
        // Runs after the card is filled, on every showRide call.
        startForegroundService()
    }

    override fun showDestination(ride: Ride) {
        this.ride = ride
        requireBinding().textDestinyAddress.text = ride.getDestinyText()
        // A ride with no waypoints passes an empty list to the marker drawing.
        showWaypointsMarkers(ride.getWaypoints() ?: emptyList())
    }

    override fun showStatus(status: String, newRideId: String?) {
        when (status) {
            // The driver dialog appears only on a fresh screen, and only once showRide has
            // supplied a driver.
            ParseKeys.STATUS_STARTED -> if (!restored) driver?.let { showDriverDialog(it) }
            ParseKeys.STATUS_ARRIVED -> {
                playSound()
                showPinCode()
            }
            ParseKeys.STATUS_COMPLETED, ParseKeys.STATUS_PAID -> {
                // Location updates stop before the end screen, so no driver position arrives after
                // the ride is over.
                stopDriverLocationUpdates()
                showRideEnded()
            }
            // newRideId, when present, names the ride that replaces the cancelled one.
            ParseKeys.STATUS_CANCELED, ParseKeys.STATUS_CANCELED_BY_DRIVER -> {
                stopDriverLocationUpdates()
                showRaceCanceled(newRideId)
            }
            // Leaving the arrival means the passenger boarded, with the PIN when one was given.
            else -> if (lastStatus == ParseKeys.STATUS_ARRIVED) {
                // boardingCount is null if no boarding countdown was started.
                boardingCount?.cancel()
                ViewUtils.hide(requireBinding().textTimeBoardingCounter)
                if (mobApp.sessionManager.rideConfirmationCode.isNotEmpty()) showPinCodeConfirmed()
            }
        }
        // Stored after the branch, so the else case compares against the previous status. For
        // example, ARRIVED followed by IN_PROGRESS runs the boarding step once, and the status
        // after that does not run it again.
        lastStatus = status
    }

    override fun showNewChatMessage() {
        // Opens the driver details only once a driver is known.
        driver?.let { showDriverDetails(it) }
    }

    override fun showRetry() {
        // The retry action re-runs the presenter's map-loaded step.
        showRetryDialog { presenter.onMapLoaded() }
    }

    companion object {
        /**
         * The intent carries no ride. BaseRideActivity.onRideTaken stores the taken ride in the
         * session before it starts this screen.
         */
        fun createIntent(context: Context) = Intent(context, TrafficCorrida::class.java)
    }
}
