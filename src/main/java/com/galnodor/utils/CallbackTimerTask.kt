package com.galnodor.utils

import java.util.TimerTask

// Custom TimerTask that accepts a callback function
class CallbackTimerTask(private val callback: () -> Unit) : TimerTask() {
    /**
     * The callback runs on the Timer's own thread, not the main thread.
     */
    override fun run() {
        callback.invoke()
    }
}
