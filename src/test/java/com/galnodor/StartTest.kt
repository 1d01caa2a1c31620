package com.galnodor

import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.main.MainActivity
import com.parse.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The launcher opens the sign-in screen when signed out, and the main screen for a passenger. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun install() = AppRun.install()

    @Test
    fun signedOutTheLauncherReachesSignIn() {
        val screen = AppRun.launch { it is LoginActivity }
        assertTrue(screen.javaClass.name, screen is LoginActivity)
    }

    @Test
    fun signedInTheLauncherReachesTheMainScreen() {
        TestBackend.newUser()
        val screen = AppRun.launch { it is MainActivity }
        assertTrue(screen.javaClass.name, screen is MainActivity)
    }
}
