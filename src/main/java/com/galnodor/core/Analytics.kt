package com.galnodor.core

import android.util.Log

/** The app's usage events and errors. No analytics service is bundled: events go to the log. */
object Analytics {
    private const val TAG = "Analytics"

    fun logEvent(name: String, params: Map<String, Any?> = emptyMap()) {
        Log.i(TAG, "$name $params")
    }

    fun logEventWithParams(name: String, params: Map<String, Any?>) = logEvent(name, params)

    fun trackEvent(name: String) = logEvent(name)

    fun recordException(e: Throwable) {
        Log.e(TAG, "recorded exception", e)
    }

    fun logError(e: Throwable) = recordException(e)
}
