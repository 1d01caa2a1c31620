/*
 * Launches the app through its launcher intent under Robolectric and follows where the first
 * screen leads. One test writes a small PNG into the cache, names it as the splash background and
 * sends push title and body extras, expecting the notification screen; it then sends an empty push
 * and expects the main screen. Another revokes the user's sessions on the server and expects a
 * sign-in dialog, then the login screen. A third replaces the package signature and expects a
 * server-error dialog while the splash stays open.
 */
package com.galnodor.ui.splash

import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galnodor.AppRun
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.ui.account.AccountJobsTest.Companion.dialogText
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.notification.NotificationActivity
import com.parse.ParseUser
import com.parse.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The launcher: splash media, configuration, the restored user and where it leads, against stubs/. */
@RunWith(RobolectricTestRunner::class)
class SplashJobsTest {

    private val app = RuntimeEnvironment.getApplication() as MobAppsApplication

    @Before
    fun install() = AppRun.install()

    /**
     * Called again for each launch, so extras added for one launch are not carried into the next.
     */
    private fun launchIntent() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Test
    fun splashMediaConfigUserAndRouting() {
        TestBackend.newUser()
        // A 4x4 bitmap saved as PNG gives the splash a real image file in cacheDir, and the name
        // stored on the next line must match this file name.
        File(app.cacheDir, "splash.png").outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        app.sessionManager.splashBackgroundName = "splash.png"
        val splash = AppRun.open(launchIntent().putExtra("title", "Promoção").putExtra("body", "Corrida com desconto"))
        val content = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // Checks only the type of the first child of the activity's root view, not the image it
        // shows.
        assertTrue(content.getChildAt(0) is ImageView)
        // A push opens its notification, once the configuration and the user are loaded.
        assertTrue(AppRun.follow(splash) { it is NotificationActivity } is NotificationActivity)
        assertEquals("000000000000000", app.sessionManager.localConfig.getFacebookAppId())
        // The session manager's clientId must equal the objectId of the Parse user the application
        // holds after the splash has run.
        assertEquals(app.parseUser?.objectId, app.sessionManager.clientId)
        // A push without title and body does not keep the splash open.
        val next = AppRun.follow(AppRun.open(launchIntent().putExtra("title", "").putExtra("body", ""))) { it is MainActivity }
        assertTrue(next is MainActivity)
    }

    @Test
    fun revokedSessionAsksToSignInAgain() {
        // newUser signs up and so signs in, then every session of that user is deleted on the
        // server, leaving the device with a session the server no longer has.
        TestBackend.revokeSessions(TestBackend.newUser().objectId)
        val message = app.getString(R.string.dialog_msg_login_required)
        // The condition given to AppRun.launch is the login-required message appearing in the
        // latest dialog's text.
        val splash = AppRun.launch { dialogText().contains(message) }
        assertTrue(dialogText().contains(message))
        // Clicking the negative button should lead to the login screen and leave no current Parse
        // user.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNegative).performClick()
        assertTrue(AppRun.follow(splash) { it is LoginActivity } is LoginActivity)
        assertNull(ParseUser.getCurrentUser())
    }

    @Test
    fun unknownIntegrationsHashShowsRetryDialog() {
        // Robolectric's mutable package info lets the test replace the app's signing data before
        // the app is launched.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        val other = Signature("0badc0de0badc0de")
        // Both the older signatures field and signingInfo get the same other signature, so
        // whichever one the app reads, it sees a certificate that differs from the app's own.
        info.signatures = arrayOf(other)
        info.signingInfo = Shadow.newInstanceOf(SigningInfo::class.java).also { shadowOf(it).setSignatures(arrayOf(other)) }
        // This launch passes 8_000 to AppRun.launch ahead of its condition, where the other tests
        // use the default.
        val splash = AppRun.launch(8_000) { dialogText().contains(app.getString(R.string.dialog_message_server_error)) }
        // The app must still be on the splash screen while the server-error dialog shows.
        assertTrue(splash is SplashActivity)
        assertTrue(dialogText().contains(app.getString(R.string.dialog_message_server_error)))
    }
}
