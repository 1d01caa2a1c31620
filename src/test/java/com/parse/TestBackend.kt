package com.parse

import android.Manifest
import com.galnodor.MobAppsApplication
import com.galnodor.models.User
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * Connects the app to the stand-in backend of stubs/ (started by stubs/start.sh). Parse keeps
 * static state from one test's application to the next, so it is torn down (from package
 * com.parse, which reaches Parse.destroy) and started again as the app starts it.
 */
object TestBackend {

    fun connect() {
        val app = RuntimeEnvironment.getApplication() as MobAppsApplication
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        try {
            Parse.destroy()
        } catch (e: NullPointerException) {
            // A command cache made without a connectivity notifier fails its own teardown.
            ParseCorePlugins.getInstance().reset()
            ParsePlugins.reset()
        }
        app.initParse()
    }

    /** Signs up (and so signs in) a new passenger. */
    fun newUser(): User = User().apply {
        username = "test-" + UUID.randomUUID()
        setPassword("secret123")
        signUp()
    }
}
