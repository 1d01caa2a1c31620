package com.galnodor.ui.riderequest

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.data.AppPreferences
import com.galnodor.data.ParseKeys
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Place
import com.galnodor.models.DetailItem
import com.galnodor.models.Ride
import com.galnodor.services.realtime.RealtimeManager
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.main.MainRun
import com.galnodor.ui.qrcoderide.QrCodeRideActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.schedule.RideScheduleActivity
import com.galnodor.ui.search.SearchActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import com.parse.ParseObject
import com.parse.TestBackend
import com.rabbitmq.client.ConnectionFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.Executors

/** The ride request jobs (J21-J25) as a passenger runs them, a test driver acting on the backend and the broker. */
@RunWith(RobolectricTestRunner::class)
class RideRequestJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication
    private val session: AppPreferences get() = app.sessionManager

    @Before
    fun install() {
        AppRun.install()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The passenger stands at Boca Maldita, in Curitiba.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = -25.43232; longitude = -49.27188; accuracy = 5f })
    }

    /** The requests' destinations saved as favorites stay out of the other tests' searches (one database per run). */
    @After
    fun forgetPlaces() = io { AppRoomDatabase.getDatabase(app).clearAllTables() }

    /** Signed in, from the main screen to the request for the Mercado Municipal, its services priced. */
    private fun requestScreen(): ConfirmActivity {
        TestBackend.newUser()
        val main = AppRun.launch { it is MainActivity } as MainActivity
        main.onRecentPlaceClick(DetailItem("Mercado Municipal", "Avenida Sete de Setembro, 1865", -25.43574, -49.26149))
        return AppRun.follow(main) { it is ConfirmActivity && (list(it, R.id.serviceList).adapter?.itemCount ?: 0) > 0 } as ConfirmActivity
    }

    /** The row of the service of that name. */
    private fun service(screen: Activity, name: String) = list(screen, R.id.serviceList).let { services ->
        (0 until services.adapter!!.itemCount).map { row(services, it) }.first { it.findViewById<TextView>(R.id.service_name).text == name } }

    /** Asks for the ride with the service of that name; the screen then shows the request. */
    private fun request(screen: Activity, service: String) {
        service(screen, service).performClick()
        AppRun.follow(screen) { screen.findViewById<TextView>(R.id.paymentMethod).text.isNotEmpty() }
        screen.findViewById<View>(R.id.requestRideButton).performClick()
        AppRun.follow(screen) { RealtimeManager.instance.isSubscribed("${session.lastRideId}ubzero") }
    }

    /** The last dialog shown and still showing that [matches]. */
    private fun dialog(matches: (Dialog) -> Boolean) = { MainRun.dialog(matches) }

    /** Types a place's first word in a search field and taps its suggestion, which then fills the field. */
    private fun choose(search: Activity, input: Int, name: String) {
        search.findViewById<EditText>(input).apply { requestFocus(); setText(name.substringBefore(' ')) }
        val suggestion = { list(search, R.id.list_address).let { places ->
            (0 until (places.adapter?.itemCount ?: 0)).map { row(places, it) }.firstOrNull { it.findViewById<TextView>(R.id.name)?.text == name } } }
        AppRun.follow(search) { suggestion() != null }
        suggestion()!!.performClick()
        AppRun.follow(search) { search.findViewById<TextView>(input).text.startsWith(name) }
    }

    /** The session's request, reopened as the app resumes it. */
    private fun resumed(): ConfirmActivity {
        val ride = Ride().apply {
            put("cliente", AppCore.currentUser()!!)
            setStatus(ParseObject.createWithoutData(ParseKeys.STATUS_CLASS, ParseKeys.STATUS_REQUESTED))
            setOrigin("Rua XV de Novembro")
            save()
        }
        session.lastRideId = ride.objectId
        session.setRequestingRace(true)
        val screen = AppRun.open(ConfirmActivity.newIntent(app))
        return AppRun.follow(screen) { RealtimeManager.instance.isSubscribed("${ride.objectId}ubzero") } as ConfirmActivity
    }

    private fun list(screen: Activity, id: Int) = screen.findViewById<RecyclerView>(id)

    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun ride(id: String = session.lastRideId) = TestBackend.admin("GET", "classes/Corrida/$id")

    private fun pointer(row: JSONObject, key: String) = row.getJSONObject(key).getString("objectId")

    private fun driver(function: String, params: JSONObject) = TestBackend.admin("POST", "functions/$function", params).getJSONObject("result")

    private fun setRide(fields: JSONObject) = TestBackend.admin("PUT", "classes/Corrida/${session.lastRideId}", fields)

    private fun status(id: String) = JSONObject().put("__type", "Pointer").put("className", ParseKeys.STATUS_CLASS).put("objectId", id)

    /** Room refuses the main thread. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The test driver on the broker: it sends proposals on the ride's routing key and reads the passenger's answers. */
    private inner class Broker : AutoCloseable {
        private val key = "${session.lastRideId}ubzero"
        private val connection = ConnectionFactory().apply { setUri("amqp://guest:guest@127.0.0.1:5672") }.newConnection()
        private val channel = connection.createChannel()
        private val queue = channel.queueDeclare().queue.also { channel.queueBind(it, "amq.topic", key) }
        private val answers = ArrayList<String>()

        fun send(id: String, price: Double = 10.0, action: String = "ACTION_NEW_PROPOSAL", rideId: String = session.lastRideId,
                 clientId: String = session.clientId, sender: String = "DRIVER") {
            val data = JSONObject().put("proposalId", id).put("rideId", rideId).put("clientId", clientId).put("price", price)
                .put("distance", 1.5).put("duration", 4.0).put("action", action).put("sender", sender)
                .put("driver", JSONObject().put("name", "Ana Souza").put("rating", 4.6).put("tripsCount", 120))
            channel.basicPublish("amq.topic", key, null, JSONObject().put("type", "IN_DRIVE").put("data", data).toString().toByteArray())
        }

        /** Waits for the passenger's answer "action:proposalId" among those read so far. */
        fun answered(answer: String): Boolean {
            val end = System.currentTimeMillis() + 20_000
            while (answer !in answers && System.currentTimeMillis() < end) {
                val message = channel.basicGet(queue, true)
                if (message == null) idle() else JSONObject(String(message.body)).getJSONObject("data").let {
                    if (it.getString("sender") == "PASSENGER") answers += "${it.getString("action")}:${it.getString("proposalId")}"
                }
            }
            return answer in answers
        }

        override fun close() = connection.close()
    }

    private fun proposals(screen: Activity) = list(screen, R.id.inDriveProposals).adapter!!.itemCount

    @Test
    fun j21RequestARideUntilADriverTakesIt() {
        val start = System.currentTimeMillis()
        val screen = requestScreen()
        AppRun.follow(screen) { screen.findViewById<TextView>(R.id.txtAddress).text.isNotEmpty() }
        assertEquals("Rua XV de Novembro", screen.findViewById<TextView>(R.id.txtAddress).text)
        request(screen, "Carro")
        val stored = ride()
        assertEquals(AppCore.currentUser()!!.objectId, pointer(stored, "cliente"))
        assertEquals("SvcCarro01", pointer(stored, "servico"))
        assertEquals("KKmNHsKvow", pointer(stored, "metodo_pagamento"))
        assertEquals(ParseKeys.STATUS_REQUESTED, pointer(stored, "status"))
        assertEquals("Avenida Sete de Setembro, 1865", stored.getString("destino_texto"))
        // Carro: 5 + 2.10/km + 0.35/min, at least 9: the route's distance is priced.
        assertTrue(stored.getString("preco_estimado").toDouble() > 9.0)
        assertTrue(session.isRequestingRaceFlag)
        assertTrue(io { AppRoomDatabase.getDatabase(app).placesDao().getRecentPlaces(-25.43574, -49.26149, 0.001, 9) }.any { it.createdAt >= start })
        AppRun.follow(screen) { it.findViewById<View>(R.id.adsInsideDisplayView).findViewById<android.view.ViewGroup>(R.id.ads_flipper).childCount > 0 }
        assertTrue(screen.findViewById<View>(R.id.adsInsideDisplayView).findViewById<android.view.ViewGroup>(R.id.ads_flipper).childCount > 0)

        val taken = driver("takeRide", JSONObject().put("rideId", session.lastRideId).put("driverId", "Taxista001"))
        assertTrue(AppRun.follow(screen) { it is TrafficCorrida } is TrafficCorrida)
        assertTrue(session.isMeetingRequest)
        assertFalse(session.isRequestingRaceFlag)
        assertEquals(taken.getString("confirmationCode"), session.rideConfirmationCode)
    }

    @Test
    fun aSearchedRouteWithTwoStopsTheChosenMethodAndTheSelectedCoupon() {
        TestBackend.newUser()
        // The passenger selects Curitiba's promotion among the coupons; the main screen, opened again, makes it active.
        val first = AppRun.launch { it is MainActivity }
        first.findViewById<View>(R.id.btn_action_coupons).performClick()
        val coupons = AppRun.follow(first) { it is CouponsActivity && (list(it, R.id.coupons_list).adapter?.itemCount ?: 0) > 0 }
        row(list(coupons, R.id.coupons_list), 0).performClick()
        val main = AppRun.launch { it is MainActivity && it.findViewById<View>(R.id.menu_user_on).isShown && session.activeCoupon != null }
        main.findViewById<View>(R.id.home_destination).performClick()
        val search = AppRun.follow(main) { it is SearchActivity }
        val addStop = search.findViewById<TextInputLayout>(R.id.txt_last_destiny_layout).findViewById<View>(com.google.android.material.R.id.text_input_end_icon)
        addStop.performClick()
        addStop.performClick()
        choose(search, R.id.txt_first_destiny_input, "Mercado Municipal")
        choose(search, R.id.txt_second_destiny_input, "Shopping Estação")
        choose(search, R.id.txt_last_destiny_input, "Jardim Botânico")
        val route = dialog { it.findViewById<View>(R.id.waypointLayout) != null }
        AppRun.follow(search) { route() != null }
        route()!!.findViewById<View>(R.id.btnNegative).performClick()
        val screen = AppRun.follow(search) { it is ConfirmActivity && (list(it, R.id.serviceList).adapter?.itemCount ?: 0) > 0 }
        // The "Pagamento" row offers the city's methods: Pix is chosen.
        val pix = app.getString(2132083755)
        AppRun.follow(screen) { it.findViewById<TextView>(R.id.paymentMethod).text.isNotEmpty() }
        screen.findViewById<View>(R.id.paymentMethodContainer).performClick()
        val methods = dialog { (it as? AlertDialog)?.listView != null }
        AppRun.follow(screen) { methods() != null }
        shadowOf(methods() as AlertDialog).apply { clickOnItem(items.indexOf(pix)) }
        AppRun.follow(screen) { it.findViewById<TextView>(R.id.paymentMethod).text == pix }
        val price = service(screen, "Carro").findViewById<TextView>(R.id.price_value).text.filter(Char::isDigit).toString().toDouble() / 100
        request(screen, "Carro")
        val stored = ride()
        val stops = stored.getJSONArray("waypoints")
        assertEquals(listOf("Mercado Municipal", "Shopping Estação"), (0 until stops.length()).map { stops.getJSONObject(it).getString("name") })
        assertEquals("f42a780b3c", pointer(stored, "metodo_pagamento"))
        // The coupon (R$ 5 off) goes with the request as its promotion.
        assertEquals("PromoCtba1", pointer(stored, "promocao"))
        assertEquals(price - 5, stored.getString("preco_estimado").toDouble(), 0.001)
    }

    @Test
    fun j22ADriversProposalAcceptedOverTheBroker() {
        val screen = requestScreen()
        request(screen, "Oferta")
        assertEquals(ParseKeys.STATUS_AWAITING_PROPOSALS, pointer(ride(), "status"))
        Broker().use { driver ->
            driver.send("p1", price = 12.5)
            driver.send("p2", price = 14.0)
            AppRun.follow(screen) { proposals(screen) == 2 }
            row(list(screen, R.id.inDriveProposals), 0).findViewById<View>(R.id.accept_button).performClick()
            assertTrue(driver.answered("ACTION_PASSENGER_ACCEPT:p1"))
            assertTrue(driver.answered("ACTION_PASSENGER_REFUSE:p2"))
            driver.send("p1", price = 12.5, action = "ACTION_DRIVER_ACCEPT")
        }
        driver("takeRide", JSONObject().put("rideId", session.lastRideId).put("driverId", "Taxista002").put("price", 12.5))
        assertTrue(AppRun.follow(screen) { it is TrafficCorrida } is TrafficCorrida)
        assertEquals(12.5, ride().getJSONObject("resultEstimatedPrice").getDouble("inDrivePrice"), 0.0)
    }

    @Test
    fun j23CancelTheRequestWithItsReason() {
        val screen = requestScreen()
        request(screen, "Carro")
        screen.findViewById<View>(R.id.rideRequestCancel).performClick()
        val reasonDialog = dialog { it.findViewById<View>(R.id.input) != null }
        AppRun.follow(screen) { reasonDialog() != null }
        val dialog = reasonDialog()!!
        dialog.findViewById<EditText>(R.id.input).setText("Demorou demais")
        dialog.findViewById<View>(R.id.btnNegative).performClick()
        assertTrue(AppRun.follow(screen) { it is MainActivity && ride().has("justificationRideCancel") } is MainActivity)
        val stored = ride()
        assertEquals(ParseKeys.STATUS_CANCELED, pointer(stored, "status"))
        val reason = TestBackend.admin("GET", "classes/JustificationRideCancel/${pointer(stored, "justificationRideCancel")}")
        assertEquals("Demorou demais", reason.getString("description"))
        assertFalse(session.hasActiveRide)
    }

    @Test
    fun j24ScheduleARide() {
        val screen = requestScreen()
        val at = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        screen.findViewById<View>(R.id.btnSchedule).performClick()
        screen.findViewById<View>(R.id.selectDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(at[Calendar.YEAR], at[Calendar.MONTH], at[Calendar.DAY_OF_MONTH])
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertEquals(android.text.format.DateFormat.format("dd/MM/yyyy", at), screen.findViewById<TextView>(R.id.selectDate).text.toString())
        screen.findViewById<View>(R.id.selectTime).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(10, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        AppRun.follow(screen) { screen.findViewById<TextView>(R.id.paymentMethod).text.isNotEmpty() }
        screen.findViewById<View>(R.id.rideScheduleButton).performClick()
        val schedule = AppRun.follow(screen) { it is RideScheduleActivity && (it.findViewById<RecyclerView>(R.id.schedule_rides_list)?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list(schedule, R.id.schedule_rides_list).adapter!!.itemCount)
        val booked = TestBackend.admin("GET", "classes/CorridaAgendada?where=" + JSONObject().put("cliente", JSONObject()
            .put("__type", "Pointer").put("className", "_User").put("objectId", AppCore.currentUser()!!.objectId))).getJSONArray("results").getJSONObject(0)
        assertEquals("pending", booked.getString("status"))
        // Booked on the minute; listed at the app's money format.
        assertTrue(booked.getJSONObject("data").getString("iso").endsWith(":00.000Z"))
        assertTrue(Regex("R\\$ \\d+,\\d{2}").containsMatchIn(row(list(schedule, R.id.schedule_rides_list), 0)
            .findViewById<TextView>(R.id.requestPriceTextView).text))
        assertEquals("SvcCarro01", pointer(booked, "servico"))
        assertEquals("Avenida Sete de Setembro, 1865", io { AppRoomDatabase.getDatabase(app).rideDao().getRideById(booked.getString("objectId")) }!!.destination)
        val reminder = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertEquals(at.apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis,
            reminder!!.triggerAtMs / 60_000 * 60_000)
    }

    @Test
    fun j25QrCodeRideStartedByTheDriver() {
        TestBackend.newUser()
        val main = AppRun.launch { it is MainActivity }
        main.findViewById<View>(R.id.qr_code_ride).performClick()
        val qr = AppRun.follow(main) { it is QrCodeRideActivity }
        val started = driver("startQrCodeRide", JSONObject().put("passengerId", AppCore.currentUser()!!.objectId).put("driverId", "Taxista001"))
        assertTrue(AppRun.follow(qr) { it is TrafficCorrida } is TrafficCorrida)
        assertEquals(started.getString("rideId"), session.lastRideId)
        assertTrue(session.isMeetingRequest)
        assertEquals(started.getString("confirmationCode"), session.rideConfirmationCode)
    }

    @Test
    fun proposalsAreFilteredAnsweredAndRefused() {
        val screen = requestScreen()
        request(screen, "Oferta")
        Broker().use { driver ->
            // Another ride's, the passenger's own and another client's proposals are ignored; a repeat shows once.
            driver.send("x1", rideId = "otherRide")
            driver.send("x2", sender = "PASSENGER")
            driver.send("x3", clientId = "otherClient")
            driver.send("p1", price = 10.0)
            driver.send("p1", price = 10.0)
            driver.send("p2", price = 12.0)
            driver.send("p3", price = 11.0)
            AppRun.follow(screen) { proposals(screen) == 3 }
            idle(1000)
            assertEquals(3, proposals(screen))
            // Refusing one (p3, the second cheapest) answers it and drops its row.
            row(list(screen, R.id.inDriveProposals), 1).findViewById<View>(R.id.refuse_button).performClick()
            assertTrue(driver.answered("ACTION_PASSENGER_REFUSE:p3"))
            assertEquals(2, proposals(screen))
            // The driver's refusal of the accepted proposal clears it: the search goes on.
            row(list(screen, R.id.inDriveProposals), 0).findViewById<View>(R.id.accept_button).performClick()
            assertTrue(driver.answered("ACTION_PASSENGER_ACCEPT:p1"))
            AppRun.follow(screen) { !it.findViewById<View>(R.id.inDriveProposals).isShown }
            driver.send("p1", price = 10.0, action = "ACTION_DRIVER_REFUSE")
            AppRun.follow(screen) { it.findViewById<View>(R.id.inDriveProposals).isShown }
            assertEquals(app.getString(R.string.ride_request_searching), screen.findViewById<TextView>(R.id.searchingDriverInfo).text)
            // Canceling refuses every pending proposal.
            screen.findViewById<View>(R.id.rideRequestCancel).performClick()
            assertTrue(driver.answered("ACTION_PASSENGER_REFUSE:p1"))
            assertTrue(driver.answered("ACTION_PASSENGER_REFUSE:p2"))
        }
    }

    @Test
    fun cancelCodesAndTheDriversCancel() {
        TestBackend.newUser()
        AppRun.launch { it is MainActivity }
        val toast = { res: Int -> ShadowToast.showedToast(app.getString(res)) }

        // 267 and 271: already canceled by the driver or by the passenger, the cancel fails to the main screen.
        var screen: Activity
        for ((code, status) in listOf(267 to ParseKeys.STATUS_CANCELED_BY_DRIVER, 271 to ParseKeys.STATUS_CANCELED_BY_PASSENGER)) {
            screen = resumed()
            ShadowToast.reset()
            setRide(JSONObject().put("status", status(status)))
            screen.findViewById<View>(R.id.rideRequestCancel).performClick()
            assertTrue("$code", AppRun.follow(screen) { it is MainActivity && toast(R.string.ride_request_already_canceled) } is MainActivity)
            assertEquals("$code", status, session.lastRaceStatus)
            assertTrue("$code", toast(R.string.ride_request_already_canceled))
        }

        // The driver cancels: the request is asked again when the server recreated it, else the main screen.
        screen = resumed()
        val recreated = driver("cancelRideByDriver", JSONObject().put("rideId", session.lastRideId).put("recreate", true)).getString("recreatedAs")
        val again = AppRun.follow(screen) { it is ConfirmActivity && it !== screen && session.lastRideId == recreated }
        assertTrue(again is ConfirmActivity)
        assertEquals(recreated, session.lastRideId)
        assertEquals(ParseKeys.STATUS_REQUESTED, pointer(ride(recreated), "status"))
        again.finish()
        screen = resumed()
        ShadowToast.reset()
        driver("cancelRideByDriver", JSONObject().put("rideId", session.lastRideId))
        assertTrue(AppRun.follow(screen) { it is MainActivity && toast(R.string.ride_request_canceled_by_driver) } is MainActivity)
        assertTrue(toast(R.string.ride_request_canceled_by_driver))

        // 270: the trip is under way, the cancel is reverted and the passenger moves on to the ride.
        screen = resumed()
        setRide(JSONObject().put("status", status(ParseKeys.STATUS_IN_PROGRESS))
            .put("taxista", JSONObject().put("__type", "Pointer").put("className", "Taxista").put("objectId", "Taxista003")))
        screen.findViewById<View>(R.id.rideRequestCancel).performClick()
        assertTrue(AppRun.follow(screen) { it is TrafficCorrida && toast(R.string.ride_request_cancel_reverted) } is TrafficCorrida)
        assertEquals(ParseKeys.STATUS_IN_PROGRESS, pointer(ride(), "status"))
        assertTrue(session.isMeetingRequest)
    }

    /** The wallet dialog, when shown (the main screen underneath may show its own, e.g. a promotion). */
    private fun wallet() = MainRun.dialog(R.string.ride_request_wallet_title)

    /** A new route's request screen, from Boca Maldita. */
    private fun open() =
        AppRun.open(BaseRideActivity.createIntent(app, Place("Rua XV de Novembro", latlng = LatLng(-25.43232, -49.27188)), null, null, Intent()))

    /** The method the "Pagamento" row shows, empty when the wallet dialog opened instead. */
    private fun payment(screen: Activity): String {
        AppRun.follow(screen) { it.findViewById<TextView>(R.id.paymentMethod).text.isNotEmpty() || wallet() != null }
        return screen.findViewById<TextView>(R.id.paymentMethod).text.toString()
    }

    @Test
    fun paymentMethodFallsBackOrAsksForTheWallet() {
        TestBackend.newUser()
        AppRun.launch { it is MainActivity }
        // A method that is not offered falls back to the configured default, cash.
        session.paymentMethodActive = "noSuchMethod"
        assertEquals(app.getString(2132083753), payment(open()))
        // The card machine of the driver needs credits in the wallet: without them the wallet dialog opens.
        session.paymentMethodActive = "VD5cfPDBvE"
        assertEquals("", payment(open()))
        wallet()!!.dismiss()
        session.setPaymentCredits(true)
        assertEquals(app.getString(2132083754), payment(open()))
    }

    @Test
    fun onlyTheInAppMethodListedAsksForTheWallet() {
        val others = listOf("KKmNHsKvow", "f42a780b3c", "QPwr0Un2Qr", "Au76Z7CsIT", "VD5cfPDBvE")
        fun listed(active: Boolean) = others.forEach { TestBackend.admin("PUT", "classes/MetodosPagamento/$it", JSONObject().put("status", active)) }
        listed(false)
        try {
            TestBackend.newUser()
            AppRun.launch { it is MainActivity }
            assertEquals("", payment(open()))
            assertTrue(wallet() != null)
        } finally {
            listed(true)
        }
    }
}
