/*
 * Wraps a callback so that only the last call of a burst runs, delayMs after it, on the main
 * thread. Each call cancels the pending job and launches a new delayed one; wrappers from one
 * instance share that job.
 */
package com.galnodor.utils

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class Debouncer(private val delayMs: Long = 800L) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var job: Job? = null

    companion object {
        private const val TAG = "Debounce"
    }

    fun <T> debounce(callback: (T) -> Unit): (T) -> Unit {
        Log.d(TAG, "debounce:")
        return { args ->
            restartDebounce(callback, args)
        }
    }

    private fun <T> restartDebounce(callback: (T) -> Unit, args: T) {
        Log.d(TAG, "debounce restart...")
        job?.cancel() // Cancel previous debounce
        job = scope.launch {
            Log.d(TAG, "debounce waiting...")
            delay(delayMs)

            Log.d(TAG, "debounce running...")
            callback(args)
        }
    }

    /**
     * Cancels the scope itself, so later calls launch jobs that never run.
     */
    fun cancel() {
        scope.cancel()
    }
}
