/*
 * Keeps the ride notification in the foreground: start asks the system to launch the service, and
 * stop ends it. The companion's running flag is true from onCreate to onDestroy, and that flag is
 * what isRunning reports; its context argument is not read.
 */
package com.galnodor.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.galnodor.core.NotificationHelper

/** Keeps the app in the foreground, with the ride's notification, while a ride is in progress. */
class ForegroundService : Service() {

    override fun onCreate() {
        super.onCreate()
        running = true
        // This runs in onCreate because a service launched through startForegroundService must
        // enter the foreground promptly.
        startForeground(NotificationHelper.RIDE_IN_PROGRESS_ID, NotificationHelper.rideInProgress(this))
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private var running = false

        fun isRunning(context: Context) = running

        fun start(context: Context) = ContextCompat.startForegroundService(context, Intent(context, ForegroundService::class.java))

        fun stop(context: Context) = context.stopService(Intent(context, ForegroundService::class.java))
    }
}
