package com.galnodor.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class FirstThrottler(private val delayMs: Long = 800L) {
    private val scope = CoroutineScope(Dispatchers.Default)
    private var job: Job? = null
    private var handler: Handler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "ThrottleFirst"
    }

    fun <T> throttle(callback: (T) -> Unit): (T) -> Unit {
        Log.d(TAG, "throttleFirst:")
        return { args -> runThrottled(callback, args) }
    }

    /**
     * A call is taken only when job is null or job.isActive is not true; other calls are dropped, not
     * queued. A taken call posts the callback to the main thread and starts a new delayMs wait.
     */
    private fun <T> runThrottled(callback: (T) -> Unit, args: T) {
        if (job?.isActive != true) {
            handler.post { invokeCallback(callback, args) }
            job = scope.launch {
                Log.d(TAG, "throttleFirst: waiting...")
                delay(delayMs)
            }
        }
    }

    private fun <T> invokeCallback(callback: (T) -> Unit, args: T) {
        Log.d(TAG, "throttleFirst: running...")
        callback(args)
    }

    fun cancel() {
        job?.cancel()
    }
}
