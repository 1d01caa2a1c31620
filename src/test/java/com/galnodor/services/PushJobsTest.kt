/*
 * Feeds NotificationService Firebase messages built from string pairs and runs each on a worker
 * thread. It then idles the main looper and inspects the shadow NotificationManager's
 * notifications, the local broadcasts heard, the session's stored values and TestBackend's rows. A
 * message carries its fields either as top-level pairs or packed as JSON under "data". Effects
 * that land later, such as pictures, log rows and sign-out, are polled with waitFor. The
 * foreground flag is static and is reset after each test.
 */
package com.galnodor.services

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.AppRun
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.FirebaseTopicManager
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.BookedRide
import com.galnodor.models.PushNotificationLog
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.notification.NotificationActivity
import com.galnodor.ui.pix.PixActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.schedule.RideScheduleActivity
import com.galnodor.utils.IntentExtras
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.parse.ParseUser
import com.parse.TestBackend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockStatic
import org.mockito.Mockito.never
import org.mockito.Mockito.verify
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Firebase messages handed to the app's messaging service as the device hands them (on a worker
 * thread): each kind posted as a notification opening its screen, the settings, account and token
 * messages, and the topic rules.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication
    private lateinit var service: NotificationService

    @Before
    fun start() {
        AppRun.install()
        // setupService runs the service through its creation, so onMessageReceived and onNewToken
        // can be called on it directly.
        service = Robolectric.setupService(NotificationService::class.java)
    }

    @After
    fun background() {
        // isAppInForeground is set on the class, not on an instance, so without this it would
        // carry into later tests in the same JVM.
        MobAppsApplication.isAppInForeground = false
    }

    private fun deliver(vararg data: Pair<String, String>) {
        val bundle = Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }
        // Joining the thread makes the service's own work finish before the test goes on; idling
        // afterwards runs whatever it posted to the main thread.
        thread { service.onMessageReceived(RemoteMessage(bundle)) }.join()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Packs the fields into one JSON string under "data", so values keep their JSON types; for
     * example, total 25.9 stays a number.
     */
    private fun data(vararg fields: Pair<String, Any>) = "data" to JSONObject(fields.toMap()).toString()

    /**
     * Each round is 100 ms: the default 200 rounds wait up to 20 s and waitFor(20) up to 2 s. The
     * result tells whether done became true.
     */
    private fun waitFor(rounds: Int = 200, done: () -> Boolean) = AppRun.until(rounds * 100L, done)

    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun text(n: Notification) =
        "${n.extras.getCharSequence(Notification.EXTRA_TITLE)} ${n.extras.getCharSequence(Notification.EXTRA_TEXT)}"

    /** The newest notification shows text and its tap opens screen; returns the intent it starts. */
    private fun assertShown(screen: Class<*>, text: String): Intent {
        val shown = text(posted.last())
        assertTrue(shown, shown.contains(text))
        // savedIntent is the intent wrapped in the notification's PendingIntent, that is, what a
        // tap would start.
        return shadowOf(posted.last().contentIntent).savedIntent.also { assertEquals(screen.name, it.component?.className) }
    }

    /**
     * The receiver stays registered for the rest of the test, so the returned list keeps growing
     * with each matching local broadcast.
     */
    private fun heard(action: String) = mutableListOf<Intent>().also { got ->
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                got += intent
            }
        }, IntentFilter(action))
    }

    @Test
    fun rideStatusMessagesOpenTheRideOrTheMainScreen() {
        val started = heard(IntentExtras.ACTION_RIDE_STARTED)
        deliver(data("action" to "com.UpdateStatusRace", "idCorrida" to "R1", "status" to "started"))
        assertShown(TrafficCorrida::class.java, app.getString(R.string.ride_driver_on_the_way))
        assertEquals(1, started.size)
        deliver(data("action" to "com.CancelamentRace", "idCorrida" to "R1", "status" to "canceled"))
        assertShown(MainActivity::class.java, app.getString(R.string.notification_ride_canceled))
        // Unlike the others, this kind carries its fields as top-level pairs, named rideId and
        // statusId rather than idCorrida and status.
        deliver("action" to "DASH_RIDE_CANCELED", "rideId" to "R2", "statusId" to "canceled")
        assertShown(MainActivity::class.java, app.getString(R.string.notification_ride_canceled))
        deliver(data("action" to "rideNotStarted", "rideId" to "R3", "reason" to "Nenhum motorista aceitou"))
        assertShown(MainActivity::class.java, "Nenhum motorista aceitou")
        // Four messages leave four notifications, so none of them replaced an earlier one.
        assertEquals(4, posted.size)
    }

    @Test
    fun pixPaymentOpensPixForTheRide() {
        deliver(data("action" to "paymentPix", "idCorrida" to "R9", "total" to 25.9))
        // The tap intent carries the id from idCorrida as its rideId extra.
        assertEquals("R9", assertShown(PixActivity::class.java, app.getString(R.string.notification_pix_title)).getStringExtra("rideId"))
    }

    @Test
    fun forcedUpdateAsksForTheVersion() {
        val check = heard(IntentExtras.ACTION_CHECK_UPDATE)
        deliver("action" to "forceUpdate", "intensity" to "force", "versionCode" to "42")
        assertShown(MainActivity::class.java, "42")
        // The message also asks for an update check through a local broadcast.
        assertEquals(1, check.size)
    }

    @Test
    fun bookedRideMessagesShowTheStoredRide() {
        val at = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse("20/12/2030 14:30")!!.time
        // Room rejects queries on the main thread, so the insert runs on its own thread.
        thread { AppRoomDatabase.getInstance(app).rideDao().insert(BookedRide("B1", "Rua A", "Rua B", 30.0, at, at)) }.join()
        deliver(data("action" to "relateDriverToBookedRace", "bookedRaceId" to "B1"))
        assertShown(RideScheduleActivity::class.java, app.getString(R.string.notification_booked_accepted) + " Corrida de 20/12/2030 às 14:30")
        deliver(data("action" to "removeDriverFromBookedRace", "bookedRaceId" to "B1"))
        assertShown(RideScheduleActivity::class.java, app.getString(R.string.notification_booked_canceled))
        deliver(data("action" to "bookedRideStarted", "bookedRaceId" to "B1", "rideId" to "R7"))
        assertShown(TrafficCorrida::class.java, app.getString(R.string.notification_booked_started))
        // Starting a booked ride records its ride id in the session.
        assertEquals("R7", app.sessionManager.lastRideId)
        // An id with no ride stored on the device posts nothing, so the count stays at the three
        // from above.
        deliver(data("action" to "relateDriverToBookedRace", "bookedRaceId" to "not-on-this-device"))
        assertEquals(3, posted.size)
    }

    @Test
    fun accountDeletedSignsOutOnlyThatUser() {
        val user = TestBackend.newUser()
        app.sessionManager.clientId = user.objectId
        MobAppsApplication.isAppInForeground = true
        val deleted = heard(MainActivity.USER_WAS_DELETED_ACTION)
        deliver(data("action" to "CLIENT_WAS_DELETED", "userId" to "someoneElse"))
        // Another user's id must not sign anyone out, so this wait of up to 2 s is expected to run
        // out.
        assertFalse(waitFor(20) { ParseUser.getCurrentUser() == null })
        assertEquals(user.objectId, app.sessionManager.clientId)
        deliver(data("action" to "CLIENT_WAS_DELETED", "userId" to user.objectId))
        // The matching id signs the user out and sends USER_WAS_DELETED; both are polled for up to
        // 20 s.
        assertTrue(waitFor { ParseUser.getCurrentUser() == null && deleted.isNotEmpty() })
        assertEquals("", app.sessionManager.clientId)
    }

    @Test
    fun settingsChangesReachThePreferencesAndTheMainScreen() {
        TestBackend.newUser()
        AppRun.launch { it is MainActivity }
        val refreshed = heard(MainActivity.UPDATE_MAIN_CONFIG_ACTION)
        deliver("topic" to "CITY_CLIENT_SETTINGS_CHANGE", "config" to """{"esconder_corrida_rapida":true}""")
        assertTrue(app.sessionManager.localConfig.isFastRaceButtonHidden)
        // The general client settings do not undo the city's own.
        deliver("topic" to "CLIENT_SETTINGS_CHANGE", "config" to """{"esconder_corrida_rapida":false,"showQRCODEOfflineRide":true}""")
        deliver("topic" to "GENERAL_SETTINGS_CHANGE", "config" to """{"configuracoes_app_passageiro":{"esconder_motoristas_proximos":true}}""")
        // All three flags hold: the city's true survived the general false, and the other two
        // flags came from the later messages.
        app.sessionManager.localConfig.run { assertTrue(isFastRaceButtonHidden && isQrCodeRideEnabled && isNearbyDriversHidden) }
        // Each of the three settings messages sent one refresh broadcast.
        assertEquals(3, refreshed.size)
    }

    @Test
    fun marketingMessageIsShownAndSavedForTheUser() {
        val user = TestBackend.newUser()
        app.sessionManager.cityId = "CuritibaPR"
        // Takes a real file URL from the first Anuncio row, so the notification has a picture it
        // can load.
        val image = TestBackend.admin("GET", "classes/Anuncio?limit=1").getJSONArray("results").getJSONObject(0)
            .getJSONObject("arquivo").getString("url")
        // The sender topic ends in the session's city id, so this message is kept.
        deliver("from" to "/topics/com.mobapps.client.ubzero_cidade_CuritibaPR", "title" to "Promoção",
            "body" to "Corridas com desconto", "image" to image, "link" to "https://galnodor.local/promo")
        // The notification may not be posted yet when deliver returns, so it is polled.
        assertTrue(waitFor { posted.isNotEmpty() })
        // The tap opens NotificationActivity with a PushNotificationLog extra that holds the
        // message's link.
        val log = assertShown(NotificationActivity::class.java, "Promoção Corridas com desconto").getParcelableExtra<PushNotificationLog>("notification")
        assertEquals("https://galnodor.local/promo", log?.link)
        assertNotNull(posted.last().extras.get(Notification.EXTRA_PICTURE))
        val where = URLEncoder.encode("""{"userId":"${user.objectId}"}""", "UTF-8")
        // The message is also stored as a LogPushNotifications row for this user, with its body in
        // mensagem and the city id; the row is polled until it appears.
        assertTrue(waitFor {
            TestBackend.admin("GET", "classes/LogPushNotifications?where=$where").getJSONArray("results")
                .optJSONObject(0)?.run { getString("mensagem") == "Corridas com desconto" && getString("cityId") == "CuritibaPR" } == true
        })
    }

    @Test
    fun otherCitiesMarketingIsDropped() {
        val user = TestBackend.newUser()
        app.sessionManager.cityId = "CuritibaPR"
        // A city topic for a city other than the session's is dropped, while the all-passengers
        // topic is kept.
        deliver("from" to "/topics/com.mobapps.client.ubzero_cidade_SJPinhais1", "title" to "A", "body" to "other city")
        deliver("from" to "/topics/com.mobapps.client.ubzero_passageiros_ativos", "title" to "B", "body" to "every passenger")
        assertTrue(waitFor { posted.isNotEmpty() })
        // Waits the full 4 s so that a late notification from the dropped message would show up in
        // the next check.
        waitFor(40) { false }
        assertEquals(listOf("B every passenger"), posted.map { text(it) })
        val where = URLEncoder.encode("""{"userId":"${user.objectId}"}""", "UTF-8")
        assertTrue(waitFor { TestBackend.admin("GET", "classes/LogPushNotifications?where=$where").getJSONArray("results").length() == 1 })
        assertEquals("every passenger", TestBackend.admin("GET", "classes/LogPushNotifications?where=$where")
            .getJSONArray("results").getJSONObject(0).getString("mensagem"))
    }

    @Test
    fun topicsFollowTheUsersCityAndGender() {
        val messaging = mock(FirebaseMessaging::class.java)
        // mockStatic is closed by use, so getInstance returns the mock only while activate runs;
        // the checks below read the mock itself.
        mockStatic(FirebaseMessaging::class.java).use { firebase ->
            firebase.`when`<FirebaseMessaging> { FirebaseMessaging.getInstance() }.thenReturn(messaging)
            // Activated with 2 and the city; the topics checked below show that 2 selects the
            // _gender_2 topics.
            FirebaseTopicManager.activate(2, "CuritibaPR")
        }
        val prefix = "com.mobapps.client.ubzero"
        for (topic in listOf("_passageiros_ativos", "_passageiros_ativos_CuritibaPR", "_cidade_CuritibaPR", "_gender_2", "_gender_2_cidade_CuritibaPR")) {
            verify(messaging).subscribeToTopic(prefix + topic)
        }
        // The deactivated topic and topics of other genders, both plain and with the city, are
        // unsubscribed; only a sample of them is checked here.
        for (topic in listOf("_passageiros_desativados", "_gender_1", "_gender_3_cidade_CuritibaPR", "_gender_4")) {
            verify(messaging).unsubscribeFromTopic(prefix + topic)
        }
        // No other gender's city topic is subscribed, and the chosen gender's topic is never
        // unsubscribed.
        verify(messaging, never()).subscribeToTopic(prefix + "_gender_1_cidade_CuritibaPR")
        verify(messaging, never()).unsubscribeFromTopic(prefix + "_gender_2")
    }

    @Test
    fun newTokenIsStoredForTheUser() {
        val user = TestBackend.newUser()
        // The token reaches the user's backend row as pushToken only some time after the call, so
        // it is polled.
        service.onNewToken("token-${user.objectId}")
        assertTrue(waitFor { TestBackend.admin("GET", "users/${user.objectId}").optString("pushToken") == "token-${user.objectId}" })
    }
}
