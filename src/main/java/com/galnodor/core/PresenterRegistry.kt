/*
 * Presenters are registered and unregistered here. The first register registers Receiver with the
 * application context for four actions, and the unregister that empties the set unregisters it.
 * Receiver forwards each change to a copy of the set. connected persists across registrations, so
 * connectivity callbacks fire only on a real change.
 */
package com.galnodor.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.galnodor.core.mvp.BasePresenter
import com.parse.Parse

/**
 * The presenters on screen, told of the device's connectivity, airplane-mode and location-mode
 * changes by [Receiver], registered while one is on screen (the system sends these changes to
 * registered receivers only).
 */
object PresenterRegistry {
    private val presenters = mutableSetOf<BasePresenter>()
    /**
     * Starts true, so a first broadcast reporting no connectivity calls presenters with (true,
     * false), while a first one reporting a connection calls none.
     */
    private var connected = true
    private val receiver = Receiver()
    private var registeredIn: Context? = null

    fun register(presenter: BasePresenter) {
        presenters.add(presenter)
        val app = Parse.getApplicationContext()
        // Registers once however many presenters join. After the set empties and registeredIn is
        // cleared, the next register registers again.
        if (registeredIn != app) {
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            listOf(Intent.ACTION_AIRPLANE_MODE_CHANGED, LocationManager.MODE_CHANGED_ACTION,
                LocationManager.PROVIDERS_CHANGED_ACTION).forEach { filter.addAction(it) }
            // Not exported, yet system broadcasts such as these still arrive.
            ContextCompat.registerReceiver(app, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            registeredIn = app
        }
    }

    fun unregister(presenter: BasePresenter) {
        if (presenters.remove(presenter) && presenters.isEmpty()) {
            registeredIn?.unregisterReceiver(receiver)
            registeredIn = null
        }
    }

    class Receiver : BroadcastReceiver() {
        @Suppress("DEPRECATION")
        override fun onReceive(context: Context, intent: Intent) {
            // A copy, so presenters that unregister inside a callback do not change the set being
            // iterated.
            val targets = presenters.toList()
            when (intent.action) {
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    val previous = connected
                    connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                    if (previous != connected) targets.forEach { it.onConnectivityChanged(previous, connected) }
                }
                Intent.ACTION_AIRPLANE_MODE_CHANGED ->
                    targets.forEach { it.onAirplaneModeChanged(intent.getBooleanExtra("state", false)) }
                LocationManager.MODE_CHANGED_ACTION, LocationManager.PROVIDERS_CHANGED_ACTION -> {
                    val manager = context.getSystemService(LocationManager::class.java)
                    targets.forEach {
                        // Values are read from LocationManager at delivery, not from the intent,
                        // so both actions may deliver the same values twice.
                        it.onLocationModeChanged(manager.isLocationEnabled, manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    }
                }
            }
        }
    }
}
