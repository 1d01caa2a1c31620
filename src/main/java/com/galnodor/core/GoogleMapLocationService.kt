/*
 * Keeps a set of screen listeners in front of one platform listener. resume adds a listener, and
 * the first one added subscribes the platform listener to the GPS and network providers every 5
 * seconds on the main looper; pause removes one, and the last one removed unsubscribes it. Each
 * fix is stored in lastLocation and passed to every listener through dispatchLocation.
 * getLastLocation falls back to the providers' cached fixes, so resume and pause must be called in
 * pairs for each listener.
 */
package com.galnodor.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import com.galnodor.utils.ViewUtils
import com.parse.Parse

/** The device's position from Android's LocationManager, handed to the screens listening. */
object GoogleMapLocationService {

    interface LocationListener {
        fun onLocationUpdate(latitude: Double, longitude: Double, accuracy: Float)

        fun onMockLocationDetected()
    }

    private const val INTERVAL_MS = 5000L
    private val listeners = mutableSetOf<LocationListener>()
    private var lastLocation: Location? = null

    private val manager get() = Parse.getApplicationContext().getSystemService(LocationManager::class.java)

    private val updates = android.location.LocationListener { location ->
        lastLocation = location
        // Iterates over a copy, so a listener that calls pause or resume while it is being
        // notified does not change the set mid-loop.
        listeners.toList().forEach { dispatchLocation(it, location) }
    }

    /** Starts the updates with the first listener; without the location permission nothing comes. */
    @SuppressLint("MissingPermission")
    fun resume(listener: LocationListener) {
        // add returns false for a listener already present, so a repeated resume never subscribes
        // twice; only going from zero listeners to one subscribes. Providers the device lacks are
        // skipped.
        if (listeners.add(listener) && listeners.size == 1) try {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .filter { manager.allProviders.contains(it) }
                .forEach { manager.requestLocationUpdates(it, INTERVAL_MS, 0f, updates, Looper.getMainLooper()) }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    fun pause(listener: LocationListener) {
        // Only the removal that empties the set stops the updates.
        if (listeners.remove(listener) && listeners.isEmpty()) manager.removeUpdates(updates)
    }

    /** The last position received, else the last one a provider knows. */
    @SuppressLint("MissingPermission")
    fun getLastLocation(): Location? = lastLocation ?: try {
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
    } catch (e: SecurityException) {
        null
    }

    fun dispatchLocation(listener: LocationListener, location: Location) {
        // Positions that ViewUtils.isMock flags never reach onLocationUpdate.
        if (ViewUtils.isMock(location)) listener.onMockLocationDetected()
        else listener.onLocationUpdate(location.latitude, location.longitude, location.accuracy)
    }

    /** With location turned off, opens the device's location settings. */
    fun checkLocationSettings(activity: Activity) {
        if (!manager.isLocationEnabled) activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
