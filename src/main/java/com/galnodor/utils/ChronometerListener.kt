package com.galnodor.utils

/** The listener Chronometer ticks to, with the elapsed milliseconds. */
fun interface ChronometerListener {
    fun onTick(elapsedTime: Long)
}
