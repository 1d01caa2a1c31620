/*
 * Opens the invite screen from the menu and clicks the second child of its layout. It then checks
 * that a chooser was started whose wrapped intent's text names the new user's objectId and an id=
 * parameter with the app's package name.
 */
package com.galnodor.ui.share

import android.content.Intent
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.galnodor.AppRun
import com.galnodor.R
import com.galnodor.ui.OtherScreens
import com.parse.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J37: the menu's invite opens the share sheet with the invite text. */
@RunWith(RobolectricTestRunner::class)
class ShareJobsTest {

    @Before
    fun install() = AppRun.install()

    @Test
    fun theInviteGoesThroughTheShareSheet() {
        val user = TestBackend.newUser()
        val screen = OtherScreens.fromMenu(R.id.btn_action_invite) { it is ShareActivity }
        (screen.findViewById<FrameLayout>(R.id.config_frame).getChildAt(0) as LinearLayout).getChildAt(1).performClick()
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real share intent in EXTRA_INTENT, so the text is read from that
        // inner intent, and each !! fails the test if the intent or its text is absent.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The assertion message is the whole text, so a failure prints what was actually shared.
        assertTrue(text, text.contains(user.objectId) && text.contains("id=${screen.packageName}"))
    }
}
