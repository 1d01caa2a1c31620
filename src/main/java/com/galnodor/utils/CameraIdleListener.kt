package com.galnodor.utils

/** Told when the map stops after a move the app made. */
interface CameraIdleListener {
    fun onMapIdle()
}
