/*
 * Opens the settings screen through the menu's settings button under Robolectric, then checks that
 * its sound switch starts at the stored preference and that one click inverts that preference in
 * the session manager.
 */
package com.galnodor.ui.settings

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.galnodor.AppRun
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.ui.OtherScreens
import com.parse.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J37: the settings from the menu switch the notification sounds. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @Before
    fun install() = AppRun.install()

    @Test
    fun aSwitchKeepsTheNotificationSound() {
        TestBackend.newUser()
        val screen = OtherScreens.fromMenu(R.id.btn_action_settings) { it is SettingsActivity }
        val prefs = (screen.application as MobAppsApplication).sessionManager
        // The switch is found by position, as the first child of the layout that is the first
        // child of config_frame, so reordering that layout breaks these casts.
        val sound = (screen.findViewById<FrameLayout>(R.id.config_frame).getChildAt(0) as LinearLayout).getChildAt(0) as SwitchCompat
        val before = prefs.isActiveSoundNotification
        assertEquals(before, sound.isChecked)
        sound.performClick()
        // Comparing with the inverse of the starting value holds whichever way the preference
        // began.
        assertEquals(!before, prefs.isActiveSoundNotification)
    }
}
