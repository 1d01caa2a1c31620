package com.galnodor.ui.ride.rideinprogress

import android.util.Log
import com.galnodor.core.ChatManager
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.data.ParseKeys
import com.galnodor.models.Advertisement
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.models.WaypointJson
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.runOnMain
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import java.util.Date
import kotlin.math.max
import kotlinx.coroutines.launch

/**
 * Follows the session's ride (AppPreferences.lastRideId) on the server: its driver, position,
 * status and chat, and answers the screen's actions on it.
 */
class RideInProgressPresenter(private val view: RideInProgressView, private val session: AppPreferences) :
    BasePresenter() {

    private var ride: Ride? = null

    /** Time of the newest chat message seen, so only later ones from the driver raise the alert. */
    private var lastChat: Date? = null

    private fun loadRide(): Ride = ParseQuery.getQuery(Ride::class.java)
        .include("servico")
        .include("metodo_pagamento")
        .include("taxista.veiculo")
        .get(session.lastRideId)

    /** Loads the ride and its driver once the map is ready, then starts the position updates. */
    fun onMapLoaded() {
        launch {
            try {
                val ride = loadRide().also { ride = it }
                // The PIN the driver asks at boarding, shown for rides paid by Pix.
                session.isUsePixInRide = ride.getPaymentMethod()?.getString("tipo") == "pix"
                session.rideConfirmationCode = ride.getOtherInfos().optString("confirmationCode")
                val vehicle = ride.getService()?.let { SignatureUtils.toService(it) }
                val driver = toDriver(ride.getDriver() ?: throw Exception("ride without driver"), vehicle?.vehicleType)
                lastChat = ChatManager.loadMessages(ride.objectId).lastOrNull()?.time ?: ride.createdAt
                runOnMain {
                    view.showRide(ride, driver, vehicle)
                    view.showWaypointsMarkers(ride.getWaypoints() ?: emptyList())
                    view.startDriverLocationUpdates()
                }
                checkStatus(ride, true)
                val ads = Advertisement.loadAds(Advertisement.SCREEN_RIDE_IN_PROGRESS, session.cityId)
                runOnMain { view.showAds(ads) }
            } catch (e: Exception) {
                Log.e(TAG, "onMapLoaded: ", e)
                runOnMain { view.showRetry() }
            }
        }
    }

    /** Reads the ride again: a new status or destination, the driver's position and new chat messages reach the view. */
    fun fetchDriverLocation() {
        launch {
            try {
                val ride = loadRide()
                checkStatus(ride, false)
                if (ride.getDestinyText() != this@RideInProgressPresenter.ride?.getDestinyText()) runOnMain { view.showDestination(ride) }
                this@RideInProgressPresenter.ride = ride
                ride.getDriver()?.getParseGeoPoint("localizacao")?.let {
                    runOnMain { view.onLocationDriverUpdate(it.latitude, it.longitude, 0.0) }
                }
                val messages = ChatManager.loadMessages(ride.objectId, lastChat)
                messages.lastOrNull()?.let { lastChat = it.time }
                if (messages.any { it.direction == ChatManager.Direction.RECEIVE }) {
                    runOnMain { view.showNewChatMessage() }
                }
            } catch (e: Exception) {
                Log.e(TAG, "fetchDriverLocation: ", e)
            }
        }
    }

    private fun checkStatus(ride: Ride, first: Boolean) {
        val status = ride.getStatus()?.objectId ?: return
        if (first || status != session.lastRaceStatus) {
            session.lastRaceStatus = status
            // A finished ride stays unpaid until its status is paid (main screen: the Pix payment).
            if (status == ParseKeys.STATUS_COMPLETED || status == ParseKeys.STATUS_PAID) {
                session.isCurrentRidePayment = status == ParseKeys.STATUS_PAID
            }
            runOnMain { view.showStatus(status, ride.getRecreatedAs()) }
        }
    }

    /** Adds a position shown on the map to the ride's list under key. */
    fun savePosition(rideId: String?, point: LatLng, key: String) {
        rideId ?: return
        Ride.withObjectId(rideId).apply { add(key, ParseGeoPoint(point.latitude, point.longitude)) }.saveInBackground()
    }

    /**
     * No directions service is configured, so the route runs straight through the pending stops
     * (none while the driver comes to the passenger), one point every STEP_METERS, and its time
     * is taken at an average city speed.
     */
    fun requestRoute(from: LatLng, to: LatLng, secondRace: LatLng?, waypoints: List<WaypointJson>?) {
        val status = session.lastRaceStatus
        val stops = if (status == ParseKeys.STATUS_STARTED || status == ParseKeys.STATUS_ARRIVED) emptyList()
        else waypoints?.filterNot { it.hasArrived }?.map { LatLng(it.latitude, it.longitude) } ?: listOfNotNull(secondRace)
        val path = ArrayList<LatLng>()
        (listOf(from) + stops + to).zipWithNext { a, b ->
            val steps = max(1, (SphericalUtil.computeDistanceBetween(a, b) / STEP_METERS).toInt())
            for (i in 0 until steps) path.add(SphericalUtil.interpolate(a, b, i.toDouble() / steps))
        }
        path.add(to)
        val meters = SphericalUtil.computeLength(path)
        view.showPolyLine(true, path, null, null, meters.toInt(), (meters / SPEED_METERS_PER_SECOND).toInt())
    }

    /** The passenger's answer to the driver's proposal. */
    fun answerDriverProposal(good: Boolean) {
        ride?.apply { setSatisfactoryInDriveClient(good) }?.saveInBackground()
    }

    fun cancelRide(ride: Ride) {
        launch {
            try {
                ride.put("status", ParseKeys.canceledStatus())
                ride.save()
                session.lastRaceStatus = ParseKeys.STATUS_CANCELED_BY_PASSENGER
                session.setIsMeetingRequest(false)
                runOnMain {
                    view.stopForegroundService()
                    view.showCancelRide(ride.objectId)
                }
            } catch (e: Exception) {
                Log.e(TAG, "cancelRide: ", e)
                runOnMain { view.dismissMessage() }
            }
        }
    }

    /** Reads the driver's status id for onResult ("" when the driver has none). */
    fun checkDriverStatus(driverId: String, onResult: (String) -> Unit) {
        launch {
            try {
                val status = ParseQuery.getQuery<ParseObject>("Taxista").get(driverId).getParseObject("status")
                runOnMain { onResult(status?.objectId ?: "") }
            } catch (e: Exception) {
                Log.e(TAG, "checkDriverStatus: ", e)
            }
        }
    }

    /** The boarding countdown runs from the first time the PIN was shown for this ride. */
    fun onPinCodeShown() {
        val rideId = session.lastRideId
        var shownAt = session.getBoardingCounter(rideId)
        if (shownAt < 0) {
            shownAt = System.currentTimeMillis()
            session.setBoardingCounter(shownAt, rideId)
        }
        view.showBoardingCount(max(0L, BOARDING_TIME_MS - (System.currentTimeMillis() - shownAt)))
    }

    private fun toDriver(driver: ParseObject, vehicleType: String?): Driver {
        val car = driver.getParseObject("veiculo")
        return Driver(
            name = driver.getString("nome"),
            phone = driver.getString("celular"),
            photoUrl = driver.getParseFile("foto")?.url,
            rating = driver.getDouble("avaliacao"),
            brand = listOfNotNull(car?.getString("marca"), car?.getString("modelo")).joinToString(" "),
            plate = car?.getString("placa"),
            vehicleType = vehicleType,
            carColor = car?.getString("cor")
        )
    }

    companion object {
        private const val TAG = "RideInProgressPresenter"
        private const val STEP_METERS = 50.0
        private const val SPEED_METERS_PER_SECOND = 30 / 3.6
        private const val BOARDING_TIME_MS = 5 * 60_000L
    }
}
