/*
 * Exercises the main screen's map, menu, prompts and ride recovery from the launcher. Each test
 * starts with MainRun.start and ends with the @After hook closing the screens. Assertions read the
 * activity's private fields (map, origin marker, presenter, binding) through reflection in
 * MainRun.field, and compare them with what the backend answers when asked directly through
 * TestBackend.admin. Tests that change the server configuration run inside withConfig so the
 * change is undone even on failure, and tests that add server rows remove or restore them in
 * finally blocks. Time rules are driven by advancing the main looper in move, or by rewriting the
 * presenter's last-search timestamp.
 */
package com.galnodor.ui.main

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.AppRun
import com.galnodor.AppRun.until
import com.galnodor.R
import com.galnodor.core.RideRecovery
import com.galnodor.data.ParseKeys
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.BookedRide
import com.galnodor.databinding.ActivityMainBinding
import com.galnodor.models.Place
import com.galnodor.models.Promotion
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.coupons.CouponsDescriptionActivity
import com.galnodor.ui.drivers.DriverActivity
import com.galnodor.ui.historic.RideHistoryActivity
import com.galnodor.ui.main.MainRun.BOCA_MALDITA
import com.galnodor.ui.main.MainRun.MUSEU_OSCAR_NIEMEYER
import com.galnodor.ui.main.MainRun.SANTA_FELICIDADE
import com.galnodor.ui.main.MainRun.app
import com.galnodor.ui.main.MainRun.dialog
import com.galnodor.ui.main.MainRun.drivers
import com.galnodor.ui.main.MainRun.field
import com.galnodor.ui.main.MainRun.map
import com.galnodor.ui.main.MainRun.move
import com.galnodor.ui.main.MainRun.origin
import com.galnodor.ui.main.MainRun.passenger
import com.galnodor.ui.main.MainRun.serverDrivers
import com.galnodor.ui.main.MainRun.started
import com.galnodor.ui.main.MainRun.startedScreen
import com.galnodor.ui.main.MainRun.withConfig
import com.galnodor.ui.notification.NotificationsActivity
import com.galnodor.ui.pix.PixActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.BaseRideActivity
import com.galnodor.ui.riderequest.ConfirmActivity
import com.galnodor.ui.schedule.RideScheduleActivity
import com.galnodor.ui.search.SearchActivity
import com.galnodor.ui.settings.SettingsActivity
import com.galnodor.ui.share.ShareActivity
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.utils.IntentExtras
import com.google.android.gms.maps.model.LatLng
import com.parse.ParseUser
import com.parse.TestBackend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's jobs (J8, J9, J11 to J15) and the rules they rest on, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class MainJobsTest {

    /**
     * Closes every screen opened through MainRun after each test, including screens left open when
     * a test fails midway.
     */
    @After
    fun close() = MainRun.close()

    /**
     * Builds a Parse pointer, the JSON form the backend expects for a reference to a row of
     * another class.
     */
    private fun pointer(className: String, id: String) =
        JSONObject().put("__type", "Pointer").put("className", className).put("objectId", id)

    /** J8: the device's position is the origin, named by the stand-in's reverse geocoding; a tap on it picks another. */
    @Test
    fun originFromTheDeviceAndFromTheSearch() {
        // The device fix starts at BOCA_MALDITA, so the origin marker is expected there once
        // reverse geocoding gives it a name.
        val main = MainRun.start()
        assertTrue(until { origin(main)?.title == "Rua XV de Novembro" })
        assertEquals(BOCA_MALDITA, origin(main)!!.position)

        // Tapping the origin marker starts the search screen. The test picks that screen out of
        // the recorded intents instead of running it.
        map(main).markerClickListener.onMarkerClick(origin(main)!!)
        val search = startedScreen(SearchActivity::class.java)!!
        assertEquals("AUTOCOMPLETE_HERE_MAPS", search.getStringExtra("VIEW_TYPE_ARG"))
        val chosen = Place("Rua Marechal Hermes, 999", "Museu Oscar Niemeyer", MUSEU_OSCAR_NIEMEYER)
        // Returns the chosen place as if the search screen had finished with RESULT_OK. The
        // expected marker title is the address text before its comma, without the number.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, Intent().putExtra("origin", chosen as Parcelable))
        assertTrue(until { origin(main)?.title == "Rua Marechal Hermes" })
        assertEquals(MUSEU_OSCAR_NIEMEYER, origin(main)!!.position)
    }

    /** J9: one marker per driver the server finds near the origin, with its service's icon; the nearest one's time. */
    @Test
    fun nearbyDriversOnTheMap() {
        val main = MainRun.start()
        // Sends the backend the same query the app makes, so the expected marker count and time
        // come from the data the screen also received.
        val answer = serverDrivers(BOCA_MALDITA)
        val count = answer.getJSONArray("list").length()
        assertTrue(count > 0)
        assertTrue(until { drivers(main).size == count })
        // Driver markers are told apart from the origin marker by their general_name title, and
        // each must carry an icon bitmap.
        assertTrue(drivers(main).all { it.icon?.bitmap != null })
        // The nearest driver's time shown on the card is the server's time field formatted through
        // home_eta.
        assertEquals(main.getString(R.string.home_eta, answer.get("time").toString()),
            main.findViewById<TextView>(R.id.home_eta).text.toString())
    }

    /** Drivers are searched again for a new origin only after 45 s, or when it lies more than 5 km away. */
    @Test
    fun driversSearchedAgainAfter45SecondsOrBeyond5Km() {
        val main = MainRun.start()
        assertTrue(until { drivers(main).isNotEmpty() })
        val shown = drivers(main).size
        // A shift of 0.009 degree of latitude is about 1 km north, well under the 5 km distance
        // that forces a new search.
        val near = LatLng(BOCA_MALDITA.latitude + 0.009, BOCA_MALDITA.longitude)
        // Adds an online, free driver at the new point, so a repeated search shows up as exactly
        // one more marker. The driver is deleted in finally.
        val driver = TestBackend.admin("POST", "classes/Taxista", JSONObject().put("nome", "Motorista de teste")
            .put("online", true).put("ocupado", false).put("servico", pointer("Servico", "SvcCarro01"))
            .put("central", pointer("Central", "YftntLJfPB")).put("localizacao", JSONObject().put("__type", "GeoPoint")
                .put("latitude", near.latitude).put("longitude", near.longitude))).getString("objectId")
        try {
            // Confirms the backend itself now finds one more driver near the point. A missing
            // marker later can then only mean the app did not search.
            assertEquals(shown + 1, serverDrivers(near).getJSONArray("list").length())
            move(near) // 1 km, at once: the markers stay
            assertTrue(until { origin(main)?.position == near })
            // Waits up to a second on a condition that is never true. This gives any search the
            // move might trigger time to land before the count is checked.
            until(1000) { false }
            assertEquals(shown, drivers(main).size)

            // Reads the private presenter and sets its lastSearchTime 46 s in the past, one second
            // beyond the 45 s rule, instead of waiting.
            val presenter: MainPresenter = field(main, "presenter")
            MainPresenter::class.java.getDeclaredField("lastSearchTime").apply { isAccessible = true }
                .setLong(presenter, System.currentTimeMillis() - 46_000)
            move(LatLng(near.latitude + 0.001, near.longitude)) // 45 s later: searched again
            assertTrue(until { drivers(main).size == shown + 1 })
        } finally {
            // Removes the added driver even when an assertion fails, because the row lives on the
            // shared backend.
            TestBackend.admin("DELETE", "classes/Taxista/$driver")
        }
        move(SANTA_FELICIDADE) // 7 km away: searched again at once
        val there = serverDrivers(SANTA_FELICIDADE).getJSONArray("list").length()
        // The expected count is asked at SANTA_FELICIDADE after the extra driver is deleted, so
        // the markers must match that answer.
        assertTrue(until { origin(main)?.position == SANTA_FELICIDADE && drivers(main).size == there })
    }

    /** J11: on the first camera idle, the promotion for the passenger's city, then its details. */
    @Test
    fun promotionOnTheFirstCameraIdle() {
        MainRun.start()
        // The promotion dialog is found by its title string. It appears only after the first
        // camera idle, so the check polls for it.
        assertTrue(until { dialog(R.string.promotion) != null })
        val promotion = dialog(R.string.promotion)!!
        // The description must include the promotion's place text.
        assertTrue(promotion.findViewById<TextView>(R.id.description).text.contains("Boca Maldita, Rua XV de Novembro, 400"))
        promotion.findViewById<View>(R.id.details_button).performClick()
        // The details button opens the coupon description screen, with the Promotion passed as a
        // parcelable extra named promotion.
        val details = startedScreen(CouponsDescriptionActivity::class.java)!!
        @Suppress("DEPRECATION")
        assertEquals("PromoCtba1", details.getParcelableExtra<Promotion>("promotion")!!.objectId)
    }

    /** J12: each menu entry opens its screen (or app) with what its code passes; entries the settings hide stay hidden. */
    @Test
    fun menuEntriesOpenTheirScreens() = withConfig({
        // Turns on the referral and favourite-driver settings and adds an Instagram address, so
        // the entries they control become visible.
        it.passenger().put("referrerIsEnabled", true).put("favoriteListDriverEnable", true)
        it.put("socialNetworks", JSONObject().put("instagram", "https://www.instagram.com/galnodor"))
    }) {
        val main = MainRun.start()
        // The menu is reached through the main screen's private view binding.
        val menu = field<ActivityMainBinding>(main, "binding").menu
        // Waits until the signed-in menu and the Instagram button are shown, which means the
        // changed configuration has been applied.
        assertTrue(until { menu.menuUserOn.visibility == View.VISIBLE && menu.btnInstagram.visibility == View.VISIBLE })
        listOf(menu.btnActionSettings to SettingsActivity::class.java, menu.btnActionRideHistory to RideHistoryActivity::class.java,
            menu.btnActionMyScheduledRides to RideScheduleActivity::class.java, menu.btnActionDrivers to DriverActivity::class.java,
            menu.btnActionNotifications to NotificationsActivity::class.java, menu.btnActionInvite to ShareActivity::class.java,
        ).forEach { (entry, screen) ->
            assertEquals(screen.simpleName, View.VISIBLE, entry.visibility)
            // Each click must start an intent for the listed screen. startedScreen consumes
            // recorded intents until one matches.
            entry.performClick()
            assertNotNull(screen.simpleName, startedScreen(screen))
        }
        menu.btnActionWallet.performClick()
        // The wallet receives the origin's latitude as lat, and the coupons screen receives its
        // longitude as longitude. Both are compared within 1e-9.
        assertEquals(BOCA_MALDITA.latitude, startedScreen(WalletActivity::class.java)!!.getDoubleExtra("lat", 0.0), 1e-9)
        menu.btnActionCoupons.performClick()
        assertEquals(BOCA_MALDITA.longitude, startedScreen(CouponsActivity::class.java)!!.getDoubleExtra("longitude", 0.0), 1e-9)
        // Entries that leave the app are identified by the data URI of the intent they start:
        // mail, phone, store, social page and help page.
        mapOf(menu.btnActionSendEmail to "mailto:suporte@galnodor.local", menu.btnActionContact to "tel:+554130000000",
            menu.btnActionRate to "market://details?id=com.galnodor", menu.btnInstagram to "https://www.instagram.com/galnodor",
            menu.btnActionHelp to "http://127.0.0.1:1337/ajuda/suporte",
        ).forEach { (entry, target) ->
            entry.performClick()
            // started drains recorded intents until one carries this exact data string, waiting up
            // to its timeout.
            assertNotNull(target, started { it.dataString == target })
        }
        // Under the configuration used here, these three entries stay GONE.
        listOf(menu.btnActionRetrospective, menu.btnFacebook, menu.btnActionContactWhatsapp)
            .forEach { assertEquals(View.GONE, it.visibility) }
    }

    /** J13: below the configured minimum version (compared with the app's own), a reminder can be closed, a forced update not. */
    @Test
    fun updatePromptByTheConfiguredMode() {
        // The app's own version code is the reference: a minimum equal to it should prompt
        // nothing, and one above it should prompt.
        val own = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode
        // Builds a configuration change that sets updateApp.client to the given minimum version
        // and prompt type.
        fun minimum(version: Long, type: String): (JSONObject) -> Unit =
            { it.put("updateApp", JSONObject().put("client", JSONObject().put("version", version).put("type", type))) }
        // With the minimum equal to the installed version in force mode, no update dialog may
        // appear within 500 ms.
        withConfig(minimum(own, "force")) { MainRun.start() }
        assertFalse(until(500) { dialog(R.string.update_title) != null })
        MainRun.close()

        // One version above in reminder mode: the negative button dismisses the dialog.
        withConfig(minimum(own + 1, "reminder")) { MainRun.start() }
        dialog(R.string.update_title)!!.apply { findViewById<View>(R.id.btnNegative).performClick() }
        assertNull(dialog(R.string.update_title))
        MainRun.close()

        // One version above in force mode: the negative button leaves the dialog showing, and the
        // positive button opens the store page.
        withConfig(minimum(own + 1, "force")) { MainRun.start() }
        val forced = dialog(R.string.update_title)!!
        forced.findViewById<View>(R.id.btnNegative).performClick()
        assertTrue(forced.isShowing)
        forced.findViewById<View>(R.id.btnPositive).performClick()
        assertNotNull(started { it.dataString == "market://details?id=com.galnodor" })
    }

    /** J14: a passenger the server signed out (blocked) is told so, signed out here and sent to the sign-in screen. */
    @Test
    fun blockedPassengerIsSignedOut() {
        // Before launch, the server marks the new user as logged out, and the app treats this as a
        // block.
        MainRun.start { TestBackend.admin("PUT", "users/${it.objectId}", JSONObject().put("isLoggedOut", true)) }
        assertTrue(until { dialog(R.string.user_blocked_title) != null })
        // The stored payment method is cleared as part of signing out, before the dialog is
        // answered.
        assertNull(app.sessionManager.paymentMethod)
        dialog(R.string.user_blocked_title)!!.findViewById<View>(R.id.btnNegative).performClick()
        assertNotNull(startedScreen(LoginActivity::class.java))
    }

    /** An invalid session met when a ride starts, or a deletion notice, signs the passenger out (Parse, preferences). */
    @Test
    fun invalidSessionOrDeletedPassengerSignsOut() {
        val main = MainRun.start()
        val user = ParseUser.getCurrentUser()
        // Waits until a payment method is stored, so its later absence shows that the sign-out
        // cleared it.
        assertTrue(until { app.sessionManager.paymentMethod != null })
        // Revoking the user's sessions on the server makes the app's next request fail with an
        // invalid session.
        TestBackend.revokeSessions(user.objectId)
        // Tapping the destination begins a ride request, which is the call that meets the invalid
        // session.
        main.findViewById<View>(R.id.home_destination).performClick()
        assertTrue(until { dialog(R.string.session_invalid_title) != null })
        // The local Parse user and the preferences are cleared before the dialog's button is
        // pressed.
        assertNull(ParseUser.getCurrentUser())
        assertNull(app.sessionManager.paymentMethod)
        dialog(R.string.session_invalid_title)!!.findViewById<View>(R.id.btnNegative).performClick()
        assertNotNull(startedScreen(LoginActivity::class.java))
        MainRun.close()

        MainRun.start()
        // Second case: a local broadcast of USER_WAS_DELETED_ACTION must lead to the same dialog
        // and the sign-in screen.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(MainActivity.USER_WAS_DELETED_ACTION))
        assertTrue(until { dialog(R.string.session_invalid_title) != null })
        dialog(R.string.session_invalid_title)!!.findViewById<View>(R.id.btnNegative).performClick()
        assertNotNull(startedScreen(LoginActivity::class.java))
    }

    /** J15: a ride state stored on the device reopens its screen: unpaid Pix, a meeting, a request; the last ride comes back from Room. */
    @Test
    fun storedRideStateReopensItsScreen() {
        // A ride id unique to this run, so rows left in Room by other runs cannot match.
        val rideId = "Ride" + System.nanoTime()
        val main = MainRun.start {
            // Before launch, stores an unpaid Pix ride as the last ride and adds a Room row for
            // it, so recovery must open Pix and reload the ride.
            app.sessionManager.apply { setUsePixInRide(true); setCurrentRidePayment(false); lastRideId = rideId }
            val rides = AppRoomDatabase.getInstance(app).rideDao()
            Thread { rides.insert(BookedRide(rideId, "Boca Maldita", "Museu Oscar Niemeyer", 18.5)) }.apply { start(); join() }
        }
        assertEquals(rideId, startedScreen(PixActivity::class.java)!!.getStringExtra("rideId"))
        assertTrue(until { RideRecovery.get().ride?.id == rideId })

        // Each later state is written to preferences, and then the screen is paused and resumed.
        // The test expects the stored state to be read again on resume.
        app.sessionManager.setIsMeetingRequest(true)
        MainRun.pauseAndResume(main)
        assertTrue(startedScreen(TrafficCorrida::class.java)!!.getBooleanExtra(IntentExtras.EXTRA_RIDE_IN_PROGRESS, false))

        // A requested ride: the request screen is expected with EXTRA_RIDE_REQUESTED set.
        app.sessionManager.apply { setRequestingRace(true); lastRaceStatus = ParseKeys.STATUS_REQUESTED }
        MainRun.pauseAndResume(main)
        assertTrue(startedScreen(ConfirmActivity::class.java)!!.getBooleanExtra(IntentExtras.EXTRA_RIDE_REQUESTED, false))

        // A ride that starts while the screen is open (the push's broadcast) opens the ride screen.
        app.sessionManager.hasActiveRide = true
        // hasActiveRide is set first, then the broadcast alone must start the ride screen with
        // EXTRA_RIDE_IN_PROGRESS.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(IntentExtras.ACTION_RIDE_STARTED))
        assertTrue(startedScreen(TrafficCorrida::class.java)!!.getBooleanExtra(IntentExtras.EXTRA_RIDE_IN_PROGRESS, false))
    }

    /** The passenger's method is checked against the city's methods, also when a ride request read the active ones first. */
    @Test
    fun paymentMethodCheckedAgainstTheCitysMethods() {
        MainRun.start {
            app.sessionManager.paymentMethodActive = "QPwr0Un2Qr" // the debit card: active, but not taken in Curitiba
            // Opens the ride request screen inside the before block, so it reads the active method
            // before the main screen exists.
            val request = MainRun.open { AppRun.open(BaseRideActivity.createIntent(app, Place("Rua XV de Novembro", latlng = BOCA_MALDITA), null, null, Intent())) }
            assertTrue(until { request.findViewById<TextView>(R.id.paymentMethod).text.isNotEmpty() })
        }
        // Once the main screen checks the method against the city's methods, the active method
        // must be replaced by a different id.
        assertTrue(until { app.sessionManager.paymentMethodActive == "KKmNHsKvow" })
    }

    /** The banners follow the device: connection, airplane mode, a mock position; location turned off opens its settings. */
    @Test
    fun bannersFollowTheDeviceState() {
        val main = MainRun.start()
        val screen = field<ActivityMainBinding>(main, "binding")
        // Sends a system broadcast, with an optional extra set to true, then lets the main looper
        // run for 300 ms so the banners can react.
        fun device(action: String, extra: String? = null) {
            app.sendBroadcast(Intent(action).apply { extra?.let { putExtra(it, true) } })
            until(300) { false }
        }
        // EXTRA_NO_CONNECTIVITY set to true means offline, so the error banner shows. Without the
        // extra, the success banner replaces it.
        device(ConnectivityManager.CONNECTIVITY_ACTION, ConnectivityManager.EXTRA_NO_CONNECTIVITY)
        assertTrue(screen.cardConnectionError.isShown)
        device(ConnectivityManager.CONNECTIVITY_ACTION)
        assertTrue(screen.cardConnectionSuccess.isShown && !screen.cardConnectionError.isShown)
        // The airplane broadcast's state extra set to true means airplane mode is on.
        device(Intent.ACTION_AIRPLANE_MODE_CHANGED, "state")
        assertTrue(screen.airplaneModeContainer.isShown)
        device(Intent.ACTION_AIRPLANE_MODE_CHANGED)
        assertFalse(screen.airplaneModeContainer.isShown)
        // A fix flagged as mock shows the mock banner, and a normal fix at the same point hides it
        // again.
        move(MUSEU_OSCAR_NIEMEYER, mock = true)
        assertTrue(until { screen.mockLocationModeContainer.isShown })
        move(MUSEU_OSCAR_NIEMEYER)
        assertTrue(until { !screen.mockLocationModeContainer.isShown })
        // With location disabled, the mode-change broadcast makes the screen open the location
        // source settings.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        device(LocationManager.MODE_CHANGED_ACTION)
        assertNotNull(started { it.action == Settings.ACTION_LOCATION_SOURCE_SETTINGS })
    }
}
