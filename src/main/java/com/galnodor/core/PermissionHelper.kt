/*
 * Checks and requests runtime permissions for one activity. Both requests use REQUEST_CODE 300, so
 * the activity's result callback must tell location from camera by the permissions array, not by
 * the code.
 */
package com.galnodor.core

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** The runtime permissions a screen asks: the location ones all together, the camera alone. */
class PermissionHelper(private val activity: Activity) {

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Requires both fine and coarse location; needsRationale is true if either one needs a
     * rationale.
     */
    fun hasAll() = LOCATION.all { granted(it) }

    fun requestAll() = ActivityCompat.requestPermissions(activity, LOCATION, REQUEST_CODE)

    fun needsRationale() = LOCATION.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    fun isPermissionRequired() = !granted(Manifest.permission.CAMERA)

    fun requestPermission() = ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE)

    companion object {
        const val REQUEST_CODE = 300
        val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
