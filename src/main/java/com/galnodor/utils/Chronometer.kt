/*
 * Measures time since start and reports it to a listener about once a second on the main thread.
 * start records an uptime base and posts the ticker, which recomputes the elapsed time, calls the
 * listener and reposts itself while isRunning stays true; stop clears the flag and removes pending
 * ticks.
 */
package com.galnodor.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

class Chronometer {
    private var startTime: Long = 0

    private var elapsedTime: Long = 0

    private var isRunning = false

    private val handler = Handler(Looper.getMainLooper())

    private val ticker: Runnable = object : Runnable {
        override fun run() {
            if (isRunning) {
                // uptimeMillis does not advance during deep sleep, so time spent asleep is not
                // counted.
                elapsedTime = SystemClock.uptimeMillis() - startTime
                // Handle elapsed time update
                listener?.onTick(elapsedTime)

                // Schedule next tick
                handler.postDelayed(this, UPDATE_INTERVAL_MS)
            }
        }
    }

    private var listener: ChronometerListener? = null

    fun setListener(listener: ChronometerListener) {
        Log.d(TAG, "setChronometerListener: isRunning:" + isRunning)
        this.listener = listener
    }

    fun start() {
        Log.d(TAG, "startChronometer: isRunning:" + isRunning)
        if (!isRunning) {
            // Each start takes a fresh base, so after stop and start the elapsed time counts again
            // from zero rather than adding on.
            startTime = SystemClock.uptimeMillis()
            isRunning = true
            // post runs the first tick at once, reporting about 0 ms, before the one-second
            // cadence begins.
            handler.post(ticker)
        }
    }

    fun stop() {
        Log.d(TAG, "stopChronometer: isRunning:" + isRunning)
        if (isRunning) {
            isRunning = false
            handler.removeCallbacks(ticker)
        }
    }

    fun reset() {
        Log.d(TAG, "resetChronometer: isRunning:" + isRunning)
        stop()
        elapsedTime = 0
    }

    companion object {
        private const val UPDATE_INTERVAL_MS = 1000L // 1 second
        private const val TAG = "Chronometer"
    }
}
