package com.parse

import android.Manifest
import com.galnodor.R
import com.galnodor.models.Achievement
import com.galnodor.models.PushNotificationLog
import com.galnodor.models.Ride
import com.galnodor.models.User
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * Connects Parse to the stand-in backend of stubs/ (started by stubs/start.sh) with the app's own
 * settings. In package com.parse to reach Parse.destroy(): Parse keeps static state between tests.
 */
object TestBackend {

    fun connect() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        Parse.destroy()
        listOf(User::class.java, Ride::class.java, PushNotificationLog::class.java, Achievement::class.java)
            .forEach { ParseObject.registerSubclass(it) }
        Parse.initialize(
            Parse.Configuration.Builder(app)
                .applicationId(app.getString(R.string.parse_application_id))
                .clientKey(app.getString(R.string.parse_client_key))
                .server(app.getString(R.string.parse_server_url))
                .build()
        )
    }

    /** Signs up (and so signs in) a new passenger. */
    fun newUser(): User = User().apply {
        username = "test-" + UUID.randomUUID()
        setPassword("secret123")
        signUp()
    }
}
