package com.galnodor.utils

/** The listener Chronometer ticks to, with the elapsed milliseconds. */
fun interface UserProfile {
    fun onTick(elapsedTime: Long)
}
