package com.galnodor.ui.main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import com.galnodor.AppRun
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.models.User
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.parse.TestBackend
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The main screen run by a signed-in passenger whose device stands at a place of the stubs' list. */
object MainRun {
    val BOCA_MALDITA = LatLng(-25.43232, -49.27188)
    val SANTA_FELICIDADE = LatLng(-25.39700, -49.33000)
    val MUSEU_OSCAR_NIEMEYER = LatLng(-25.41030, -49.26713)

    private val opened = mutableListOf<Activity>()

    val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication

    private val locationManager get() = shadowOf(app.getSystemService(LocationManager::class.java))

    /**
     * A new passenger (prepared by [before]) opens the app with the device at [at]. The location
     * service and the presenters' registry are objects that outlive a test's app: they start empty,
     * as in a new process.
     */
    fun start(at: LatLng = BOCA_MALDITA, before: (User) -> Unit = {}): MainActivity {
        AppRun.install()
        val user = TestBackend.newUser()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        locationManager.setLocationEnabled(true)
        locationManager.simulateLocation(fix(at))
        before(user)
        return open { AppRun.launch { it is MainActivity } } as MainActivity
    }

    fun open(launch: () -> Activity) = launch().also { opened.add(it) }

    private val instrumentation get() = ShadowInstrumentation.getInstrumentation()

    /** The screen goes to the background and comes back. */
    fun pauseAndResume(activity: Activity) {
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnResume(activity)
    }

    /** Ends the screens opened (as leaving the app does). */
    fun close() {
        opened.forEach {
            instrumentation.callActivityOnPause(it)
            instrumentation.callActivityOnStop(it)
            instrumentation.callActivityOnDestroy(it)
        }
        opened.clear()
    }

    fun fix(at: LatLng, mock: Boolean = false) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = at.latitude
        longitude = at.longitude
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        isMock = mock
    }

    /** The device reports a new position, 6 s after the last (the app asks for one every 5 s at most). */
    fun move(to: LatLng, mock: Boolean = false) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        locationManager.simulateLocation(fix(to, mock))
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> field(owner: Class<*>, target: Any?, name: String): T =
        owner.getDeclaredField(name).let { it.isAccessible = true; it.get(target) as T }

    fun <T> field(target: Any, name: String): T = field(target.javaClass, target, name)

    fun map(main: MainActivity): GoogleMap = field(main, "googleMap")

    fun origin(main: MainActivity): Marker? = field(main, "originMarker")

    fun drivers(main: MainActivity) = map(main).markers.filter { it.title == main.getString(R.string.general_name) }

    /** The first screen or app started that [match]es, waiting for it. */
    fun started(timeoutMs: Long = 20_000, match: (Intent) -> Boolean): Intent? {
        var found: Intent? = null
        AppRun.until(timeoutMs) {
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(match)?.let { found = it }
            found != null
        }
        return found
    }

    fun startedScreen(screen: Class<*>, timeoutMs: Long = 20_000) = started(timeoutMs) { it.component?.className == screen.name }

    /** The last dialog shown and still showing that [matches] (other screens underneath may show their own). */
    fun dialog(matches: (Dialog) -> Boolean): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && matches(it) }

    /** The dialog on screen with this title. */
    fun dialog(title: Int): Dialog? = dialog { it.findViewById<TextView>(R.id.title)?.text == app.getString(title) }

    /** The user as the server keeps it. */
    fun stored(user: User): JSONObject = TestBackend.admin("GET", "users/${user.objectId}")

    /** The drivers the server finds near a point, asked as the app asks. */
    fun serverDrivers(at: LatLng): JSONObject = TestBackend.admin("POST", "functions/getDriversRealTime",
        JSONObject().put("latitude", at.latitude).put("longitude", at.longitude).put("schedule_race", false)
            .put("centralID", "YftntLJfPB")).getJSONObject("result")

    /** Runs [block] with the server's configuration changed as its operator would, then puts it back. */
    fun <T> withConfig(change: (JSONObject) -> Unit, block: () -> T): T {
        val path = "classes/ConfiguracoesApp/ConfigApp1"
        val before = TestBackend.admin("GET", path)
        val after = JSONObject(before.toString()).also(change)
        val keys = after.keys().asSequence().filter { "${after.opt(it)}" != "${before.opt(it)}" }.toList()
        TestBackend.admin("PUT", path, JSONObject().apply { keys.forEach { put(it, after.get(it)) } })
        try {
            return block()
        } finally {
            TestBackend.admin("PUT", path, JSONObject().apply {
                keys.forEach { put(it, before.opt(it) ?: JSONObject().put("__op", "Delete")) }
            })
        }
    }

    /** The passenger section of the configuration. */
    fun JSONObject.passenger(): JSONObject = getJSONObject("configuracoes_app_passageiro")
}
