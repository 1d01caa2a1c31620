/*
 * Each test builds a TakenRide in a starting ride status, optionally with Pix and extra fields,
 * and opens its TrafficCorrida screen. The test then changes the ride on the server through it:
 * status, fields, driver position. It waits with waitUntil for the screen's map, texts, dialogs or
 * started intents to follow. dialog() is the current dialog, and click and text act on its views.
 * ride.read() returns the row as the server keeps it, so server-side effects of the screen's
 * actions are checked there.
 */
package com.galnodor.ui.ride.rideinprogress

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.PermissionHelper
import com.galnodor.data.ParseKeys
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.pix.PixActivity
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.click
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.dialog
import com.galnodor.ui.ridecancel.CancelRideActivity
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.ORIGIN
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.map
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.text
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.waitUntil
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.parse.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import java.time.Duration
import java.time.Instant

/** The ride in progress (TrafficCorrida) with a ride a test driver took, against the backend. */
@RunWith(RobolectricTestRunner::class)
class RideInProgressJobsTest {

    /**
     * Installs the app before every test.
     */
    @Before
    fun install() = AppRun.install()

    /** J26: the driver's position every 15 s, the route to the passenger, the car marker and the ETA; off route, a new route. */
    @Test
    fun trackingFollowsTheDriver() {
        val ride = TakenRide(ParseKeys.STATUS_STARTED)
        // The app is marked as not in the foreground before the screen opens. The notifications
        // read below must then include one titled "O motorista está chegando".
        MobAppsApplication.isAppInForeground = false
        val screen = ride.open()
        val map = screen.map()
        // The planned route is the gray polyline. Its points are read again on each call, so later
        // checks see the redrawn route.
        val route = { map.polylines.firstOrNull { it.color == Color.GRAY }?.points.orEmpty() }
        // The route counts as drawn once it has more than 20 points.
        assertTrue(waitUntil { route().size > 20 })
        // The black polyline is the drawn progress. It must reach the same point count as the gray
        // route.
        val progress = { map.polylines.firstOrNull { it.color == Color.BLACK }?.points.orEmpty() }
        assertTrue(waitUntil { progress().size == route().size })
        // The route must end within 1 m of ORIGIN.
        assertTrue(SphericalUtil.computeDistanceBetween(route().last(), ORIGIN) < 1)
        val eta = screen.text(R.id.text_eta_notice_board)
        // The ETA text combines minutes and kilometres. Here it is 2 minutes for 1.2 km.
        assertEquals("2 mins | 1.2 km", eta)
        val notes = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notes.any { it.extras.getString("android.title") == "O motorista está chegando" })

        // Half way: the car marker goes there and the route left behind is dropped.
        val halfWay = LatLng(-25.43772, -49.27188)
        ride.moveDriver(halfWay)
        // Waits for the ETA to change and then expects half the distance: 0.6 km and 1 minute.
        assertTrue(waitUntil { screen.text(R.id.text_eta_notice_board) != eta })
        assertEquals("1 mins | 0.6 km", screen.text(R.id.text_eta_notice_board))
        // The car is the only flat marker on the map. single() fails if there are none or several.
        val car = { map.markers.single { it.flat } }
        // The car is allowed up to 30 m from the reported point.
        assertTrue(waitUntil { SphericalUtil.computeDistanceBetween(car().position, halfWay) < 30 })
        // After the move, the gray route has between 10 and 14 points, fewer than the more than 20
        // it had, because the part behind the car was dropped.
        assertTrue(route().size in 10..14)

        // Off the route: a new route from where the driver is.
        val offRoute = LatLng(-25.43772, -49.26888)
        // offRoute lies 0.003° of longitude east of halfWay, about 300 m at this latitude.
        ride.moveDriver(offRoute)
        // The new route must start within 1 m of where the driver is.
        assertTrue(waitUntil { SphericalUtil.computeDistanceBetween(route().first(), offRoute) < 1 })
    }

    /** J26: the driver arrives (PIN and boarding countdown, then its limit), the passenger boards, the driver cancels. */
    @Test
    fun statusesMoveTheScreenOn() {
        val ride = TakenRide(ParseKeys.STATUS_ARRIVED, TakenRide.PIX)
        // Counts the network callbacks registered by classes nested in RideInProgressActivity, so
        // callbacks from other code are not counted.
        val watches = { shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
            .networkCallbacks.filter { it.javaClass.enclosingClass == RideInProgressActivity::class.java } }
        val before = watches()
        val screen = ride.open()
        // Opening the screen must add exactly one such callback.
        assertEquals(before.size + 1, watches().size)
        // The PIN is read from the ride's otherInfos.confirmationCode on the server.
        val pin = ride.read().getJSONObject("otherInfos").getString("confirmationCode")
        assertTrue(waitUntil { dialog()?.text(R.id.title_text) == "Código de segurança" })
        // The four digit views of the dialog, read in order, must spell the PIN.
        assertEquals(pin, listOf(R.id.pin_digit1, R.id.pin_digit2, R.id.pin_digit3, R.id.pin_digit4).joinToString("") { dialog()!!.text(it)!! })
        // The screen also shows the PIN's first digit on its own.
        assertEquals(pin[0].toString(), screen.text(R.id.text_pin_first_digit))
        dialog()!!.click(R.id.button_positive)
        // Once the PIN dialog is closed, the boarding counter must show a value starting with
        // "04:".
        assertTrue(waitUntil { screen.text(R.id.text_time_boarding_counter)!!.startsWith("04:") })
        // Idling five minutes takes the counter past its limit, so the timeout dialog should be
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals("Tempo de embarque esgotado", dialog()?.text(R.id.title))
        dialog()!!.click(R.id.btnNegative)

        // "inProgress" is given as a literal string.
        ride.status("inProgress")
        assertTrue(waitUntil { dialog()?.text(R.id.title) == "Embarque confirmado" })
        // The boarding counter must no longer be shown once boarding is confirmed.
        assertFalse(screen.findViewById<View>(R.id.text_time_boarding_counter).isShown)
        dialog()!!.click(R.id.btnNegative)

        ride.status(ParseKeys.STATUS_CANCELED_BY_DRIVER)
        assertTrue(waitUntil { dialog()?.findViewById<View>(R.id.btnNegative) != null })
        dialog()!!.click(R.id.btnNegative)
        // Dismissing the driver-cancel dialog must start MainActivity. The session's meeting
        // request must also be cleared.
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertFalse(TakenRide.session().isMeetingRequest)
        // Ended, the screen leaves no network watch behind.
        ShadowInstrumentation.getInstrumentation().apply { callActivityOnPause(screen); callActivityOnStop(screen); callActivityOnDestroy(screen) }
        assertEquals(before, watches())
    }

    /** J27: the emergency item dials the emergency number; the share item shares the ride's tracking link. */
    @Test
    fun shareTheRideAndCallTheEmergency() {
        val ride = TakenRide(ParseKeys.STATUS_STARTED)
        // CALL_PHONE is granted before the screen opens. The emergency item is then expected to
        // start ACTION_CALL with "tel:190".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val screen = ride.open()
        screen.findViewById<View>(R.id.button_open_security_resources).performClick()
        waitUntil { dialog() != null }
        dialog()!!.click(R.id.emergency_item)
        val call = shadowOf(screen).nextStartedActivity
        // Compares the action and the number together as one pair.
        assertEquals(Intent.ACTION_CALL to "tel:190", call.action to call.dataString)

        // The shared link ends with the ride's id.
        assertEquals("https://tracking.example/tenant/${ride.id}", sharedLink(screen))
    }

    /** J29: the confirm dialogs keep the ride until confirmed; the cancel reaches the server with its reason, then the main screen. */
    @Test
    fun cancelDuringTheRide() {
        val ride = TakenRide(ParseKeys.STATUS_STARTED)
        val screen = ride.open()
        // Each call presses cancel and waits until a dialog appears.
        val cancel = { screen.findViewById<View>(R.id.cancelButton).performClick(); waitUntil { dialog() != null } }
        cancel()
        // First pass: the negative answer keeps the ride.
        dialog()!!.click(R.id.btnNegative)
        cancel()
        dialog()!!.click(R.id.btnPositive)
        // Second pass: the positive answer opens a second confirmation. Its cancel button must
        // still leave the status STATUS_STARTED on the server.
        assertTrue(waitUntil { dialog()?.text(R.id.subtitle_text) == "Deseja mesmo cancelar a corrida?" })
        dialog()!!.click(R.id.cancel_button)
        assertEquals(ParseKeys.STATUS_STARTED, ride.read().getJSONObject("status").getString("objectId"))

        // Third pass: confirming in both dialogs leads to CancelRideActivity.
        cancel()
        dialog()!!.click(R.id.btnPositive)
        waitUntil { dialog()?.findViewById<View>(R.id.subtitle_text) != null }
        dialog()!!.click(R.id.button_positive)
        val reasons = AppRun.follow(screen) { it is CancelRideActivity }
        val list = reasons.findViewById<RecyclerView>(R.id.cancel_reasons)
        waitUntil { list.childCount > 0 }
        // The third reason in the list is picked. The server must then store the status
        // STATUS_CANCELED with the reason text "Pedi a corrida por engano".
        list.getChildAt(2).performClick()
        assertTrue(AppRun.follow(reasons) { it is MainActivity } is MainActivity)
        assertTrue(waitUntil { ride.read().has("cancelReason") })
        val row = ride.read()
        assertEquals(ParseKeys.STATUS_CANCELED to "Pedi a corrida por engano", row.getJSONObject("status").getString("objectId") to row.getString("cancelReason"))
        // No total is written for this cancellation.
        assertFalse(row.has("total"))
    }

    /** J30: the in-drive proposal answered, the ride finished, and the unpaid Pix ride opens its payment. */
    @Test
    fun driverProposalFinishAndPix() {
        // The ride starts with isInDriver set, so the screen is expected to ask the passenger
        // about the driver.
        val ride = TakenRide(ParseKeys.STATUS_STARTED, TakenRide.PIX, JSONObject().put("isInDriver", true))
        // The LOCATION permissions are granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionHelper.LOCATION)
        val screen = ride.open()
        assertTrue(waitUntil { dialog()?.findViewById<View>(R.id.good_button)?.isShown == true })
        dialog()!!.click(R.id.good_button)
        // The "good" answer must show up on the server as otherInfos.isSatisfactoryInDriveClient
        // being true.
        assertTrue(waitUntil { ride.read().getJSONObject("otherInfos").optBoolean("isSatisfactoryInDriveClient") })

        // Completes the ride with a total of 23.5 in the same update.
        ride.update(JSONObject().put("status", TakenRide.pointer(ParseKeys.STATUS_CLASS, ParseKeys.STATUS_COMPLETED)).put("total", 23.5))
        assertTrue(waitUntil { dialog()?.text(R.id.message) == "Sua corrida foi finalizada. Obrigado por viajar conosco!" })
        dialog()!!.click(R.id.btnNegative)
        // Closing the finished-ride dialog opens PixActivity with the ride's id in its "rideId"
        // extra.
        val pix = AppRun.follow(screen) { it is PixActivity }
        assertEquals(ride.id, pix.intent.getStringExtra("rideId"))
        val shown = { (pix.findViewById<ViewGroup>(R.id.config_frame).getChildAt(0) as TextView).text.toString() }
        // The first child of config_frame must show the total in Brazilian format: 23.5 becomes
        // "R$ 23,50".
        assertTrue(waitUntil { shown() == "Valor da corrida: R\$ 23,50" })
    }

    /**
     * Rules: the minimum charge the cancel dialog announces is decided by the server from the
     * config and the time since the driver took the ride; a ride without an external id (one
     * saved before the server gave them) shares a link without "null".
     */
    @Test
    fun cancellationFeeAndTrackingLinkRules() {
        // Keeps the old rateCancel value so it can be put back in finally.
        val config = TestBackend.admin("GET", "classes/ConfiguracoesApp/ConfigApp1").getJSONObject("configuracoes_app_passageiro")
        val rate = config.getJSONObject("rateCancel")
        // Writes the whole passenger section back with rateCancel replaced. config.put changes
        // config itself, so the restore writes the same object with the old rate.
        fun rateCancel(value: JSONObject) = TestBackend.admin("PUT", "classes/ConfiguracoesApp/ConfigApp1",
            JSONObject().put("configuracoes_app_passageiro", config.put("rateCancel", value)))
        // The fee is active, 7.5, and applies from 5 minutes after the driver took the ride.
        rateCancel(JSONObject().put("active", true).put("value", 7.5).put("time", 5))
        try {
            val ride = TakenRide(ParseKeys.STATUS_STARTED)
            // acceptedAt is set 600 s ago, 10 minutes, which is past the 5-minute limit, so the
            // fee applies.
            val tenMinutesAgo = Instant.now().minusSeconds(600).toString()
            ride.update(JSONObject().put("acceptedAt", JSONObject().put("__type", "Date").put("iso", tenMinutesAgo))
                .put("otherInfos", ride.read().getJSONObject("otherInfos").apply { remove("externalId") }))
            val screen = ride.open()
            assertEquals("https://tracking.example/tenant/", sharedLink(screen))

            screen.findViewById<View>(R.id.cancelButton).performClick()
            waitUntil { dialog() != null }
            dialog()!!.click(R.id.btnPositive)
            waitUntil { dialog()?.findViewById<View>(R.id.subtitle_text) != null }
            // 7.5 is formatted with the JVM's default locale, so the expected text follows that
            // locale's decimal sign.
            assertEquals("Após 5 minutos do aceite do motorista, o cancelamento tem uma taxa de R\$ ${String.format("%.2f", 7.5)}. " +
                "Deseja mesmo cancelar a corrida?", dialog()!!.text(R.id.subtitle_text))
            dialog()!!.click(R.id.button_positive)
            assertTrue(waitUntil { ride.read().has("total") })
            // Confirming writes the fee to the server as the ride's total, exactly 7.5.
            assertEquals(7.5, ride.read().getDouble("total"), 0.0)
        } finally {
            // Restores the old rateCancel whether or not the checks passed.
            rateCancel(rate)
        }
    }

    /** Opens the share item of the security dialog and returns the link the share sheet gets. */
    private fun sharedLink(screen: TrafficCorrida): String {
        // Opens the security dialog, chooses sharing, and then accepts the dialog that follows.
        screen.findViewById<View>(R.id.button_open_security_resources).performClick()
        waitUntil { dialog()?.findViewById<View>(R.id.share_ride_item) != null }
        dialog()!!.click(R.id.share_ride_item)
        waitUntil { dialog()?.findViewById<View>(R.id.accept_button) != null }
        dialog()!!.click(R.id.accept_button)
        val chooser = shadowOf(screen).nextStartedActivity
        // The chooser intent carries the share intent in EXTRA_INTENT, and its EXTRA_TEXT holds
        // the message.
        val text = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Keeps the text after the first ": ". If the text has no ": ", the whole text is
        // returned.
        return text.substringAfter(": ")
    }
}
