/*
 * Opens the app with a new user, which lands on PermissionActivity. It then presses the request
 * button and checks which permissions were asked for. Next it feeds a granted answer directly into
 * onRequestPermissionsResult. Finally it checks that the screen finishes and returns the result to
 * its caller.
 */
package com.galnodor.ui.permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import com.galnodor.AppRun
import com.galnodor.R
import com.galnodor.core.PermissionHelper
import com.parse.TestBackend
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J37: the main screen sends the user to the permission screen, which asks for the location and answers. */
@RunWith(RobolectricTestRunner::class)
class PermissionJobsTest {

    @Before
    fun install() = AppRun.install()

    @Test
    fun theLocationIsAskedAndTheAnswerReturned() {
        val app = RuntimeEnvironment.getApplication()
        // The package manager is told to show a rationale for fine location before the screen
        // opens.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        TestBackend.newUser()
        val screen = AppRun.launch { it is PermissionActivity }
        screen.findViewById<View>(R.id.request_permission_button).performClick()
        val request = shadowOf(screen).lastRequestedPermission
        // The request must ask for exactly the permissions in PermissionHelper.LOCATION, in the
        // same order.
        assertArrayEquals(PermissionHelper.LOCATION, request.requestedPermissions)
        // The answer is passed directly to the screen, with two grant results, standing in for the
        // system's reply.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The finished screen must carry RESULT_OK and the fine-location permission name in its
        // "permission" extra.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).resultIntent.getStringExtra("permission"))
    }
}
