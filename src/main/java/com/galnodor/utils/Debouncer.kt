package com.galnodor.utils

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.c0_2
import kotlinx.coroutines.cancel
import kotlinx.coroutines.i_2
import kotlinx.coroutines.j0_2
import kotlinx.coroutines.m1_2

class Debouncer(private val delayMs: Long = 800L) {

    private val scope = CoroutineScope(m1_2.c() + j0_2.e())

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

    /**
     * Each call starts a new delayMs wait, and the callback gets the args of the call that started
     * it.
     */
    private fun <T> restartDebounce(callback: (T) -> Unit, args: T) {
        Log.d(TAG, "debounce restart...")
        job?.b() // Cancel previous debounce
        job = i_2.e(scope) {
            Log.d(TAG, "debounce waiting...")
            c0_2.b(delayMs)

            Log.d(TAG, "debounce running...")
            callback(args)
        }
    }

    /**
     * This cancels the whole scope; jobs launched into it afterwards never run the callback.
     */
    fun cancel() {
        scope.cancel()
    }
}
