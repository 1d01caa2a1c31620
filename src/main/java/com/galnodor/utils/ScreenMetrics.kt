/*
 * Turns a fraction of the current display's pixel width or height into a size. For example, 0.5 of
 * a 1080-pixel width gives 540.
 */
package com.galnodor.utils

import android.content.Context

class ScreenMetrics(val context: Context) {

    fun widthFraction(fraction: Float): Float {
        return context.resources.displayMetrics.widthPixels * fraction
    }

    /**
     * toInt truncates, so 0.33 of 1080 (356.4) gives 356.
     */
    fun widthFractionInt(fraction: Double): Int {
        return (context.resources.displayMetrics.widthPixels * fraction).toInt()
    }

    fun heightFraction(fraction: Float): Float {
        return context.resources.displayMetrics.heightPixels * fraction
    }

    fun heightFractionInt(fraction: Double): Int {
        return (context.resources.displayMetrics.heightPixels * fraction).toInt()
    }
}
