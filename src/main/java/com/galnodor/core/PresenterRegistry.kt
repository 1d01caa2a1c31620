package com.galnodor.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import com.galnodor.core.mvp.BasePresenter

/**
 * The presenters on screen, told of the device's connectivity, airplane-mode and location-mode
 * changes by [Receiver] (registered in the manifest).
 */
object PresenterRegistry {
    private val presenters = mutableSetOf<BasePresenter>()
    private var connected = true

    fun register(presenter: BasePresenter) {
        presenters.add(presenter)
    }

    fun unregister(presenter: BasePresenter) {
        presenters.remove(presenter)
    }

    class Receiver : BroadcastReceiver() {
        @Suppress("DEPRECATION")
        override fun onReceive(context: Context, intent: Intent) {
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
                        it.onLocationModeChanged(manager.isLocationEnabled, manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    }
                }
            }
        }
    }
}
