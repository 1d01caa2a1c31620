/*
 * Launches the app signed out, with location already granted, and checks that the main screen it
 * lands on shows the guest greeting, the guest name and the signed-out menu, and that signing in
 * from there reaches the sign-in screen.
 */
package com.galnodor

import android.Manifest
import android.view.View
import android.widget.TextView
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Signed out, the launcher opens the main screen as a guest: the guest card and menu, whose "Entrar" opens sign-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun install() = AppRun.install()

    @Test
    fun signedOutTheLauncherOpensTheMainScreenAsAGuest() {
        // The location permission, as the user granted it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // launch is given the condition the settled screen must meet; the next line still checks
        // the class, so any other screen fails with its class name as the message.
        val main = AppRun.launch { it is MainActivity }
        assertTrue(main.javaClass.name, main is MainActivity)
        val guest = main.getString(R.string.home_guest)
        // The greeting and name are waited for rather than read at once, since they hold their
        // final text only some time after the screen opens.
        AppRun.until { main.findViewById<TextView>(R.id.user_name).text.isNotEmpty() && main.findViewById<TextView>(R.id.home_greeting)?.text?.toString() == guest }
        assertEquals(guest, main.findViewById<TextView>(R.id.home_greeting).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.menu_user_off).visibility)
        assertEquals(main.getString(R.string.guest_user_name), main.findViewById<TextView>(R.id.user_name).text.toString())
        assertTrue(AppRun.signIn(main) is LoginActivity)
    }
}
