package com.parse

import android.Manifest
import com.galnodor.MobAppsApplication
import com.galnodor.models.User
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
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

    /** The server revokes every session of the user [userId]. */
    fun revokeSessions(userId: String) {
        val where = URLEncoder.encode(JSONObject().put("user", JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", userId)).toString(), "UTF-8")
        val sessions = admin("GET", "sessions?where=$where").getJSONArray("results")
        for (i in 0 until sessions.length()) admin("DELETE", "sessions/${sessions.getJSONObject(i).getString("objectId")}")
    }

    /**
     * A call to the stand-in's REST API with the master key, for what the device cannot do itself:
     * acting as the driver or the server, reading what the server "sent" (class StubOutbox).
     */
    fun admin(method: String, path: String, body: JSONObject? = null): JSONObject {
        val connection = URL("http://127.0.0.1:1337/parse/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("X-Parse-Application-Id", "galnodor")
        connection.setRequestProperty("X-Parse-Master-Key", "galnodor-master-key")
        connection.setRequestProperty("Content-Type", "application/json")
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return JSONObject(stream.bufferedReader().readText())
    }
}
