package com.galnodor.ui.ride.rideinprogress

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.galnodor.AppRun
import com.galnodor.MobAppsApplication
import com.galnodor.data.ParseKeys
import com.galnodor.models.Ride
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.TestBackend
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * A new passenger's ride from Boca Maldita to Jardim Botânico, taken by a new test driver who acts
 * through the backend with the master key; the session holds it as the ride request leaves it once
 * a driver took it.
 */
class TakenRide(status: String, payment: String = CASH, otherInfos: JSONObject = JSONObject()) {
    val user = TestBackend.newUser()
    val id: String
    private val driverId: String

    init {
        val ride = Ride().apply {
            put("cliente", user)
            setOrigin("Boca Maldita")
            setOriginGeoPoint(ParseGeoPoint(ORIGIN.latitude, ORIGIN.longitude))
            setDestinyText("Jardim Botânico")
            setDestinyGeoPoint(ParseGeoPoint(-25.44205, -49.23918))
            put("servico", ParseObject.createWithoutData("Servico", "SvcCarro01"))
            setPaymentMethod(ParseObject.createWithoutData("MetodosPagamento", payment))
            setStatus(ParseObject.createWithoutData(ParseKeys.STATUS_CLASS, ParseKeys.STATUS_REQUESTED))
            setOtherInfos(otherInfos)
        }
        ride.save()
        id = ride.objectId
        driverId = TestBackend.admin("POST", "classes/Taxista", JSONObject().put("nome", "Rita Teste")
            .put("celular", "41988887777").put("avaliacao", 4.8).put("localizacao", geo(DRIVER_START))
            .put("veiculo", pointer("Veiculo", "Veiculo001"))).getString("objectId")
        update(JSONObject().put("taxista", pointer("Taxista", driverId)).put("status", pointer(ParseKeys.STATUS_CLASS, status)))
        session().lastRideId = id
        session().setIsMeetingRequest(true)
    }

    fun update(fields: JSONObject) = TestBackend.admin("PUT", "classes/Corrida/$id", fields)

    fun status(status: String) = update(JSONObject().put("status", pointer(ParseKeys.STATUS_CLASS, status)))

    fun moveDriver(to: LatLng) = TestBackend.admin("PUT", "classes/Taxista/$driverId", JSONObject().put("localizacao", geo(to)))

    fun read(): JSONObject = TestBackend.admin("GET", "classes/Corrida/$id")

    /** The launcher, followed to the ride screen with the ride shown. */
    fun open(): TrafficCorrida {
        val screen = AppRun.launch { it is TrafficCorrida } as TrafficCorrida
        check(waitUntil { screen.text(com.galnodor.R.id.text_driver_name) == "Rita Teste" })
        return screen
    }

    companion object {
        const val CASH = "KKmNHsKvow"
        const val PIX = "f42a780b3c"
        val ORIGIN = LatLng(-25.43232, -49.27188)
        /** About 1.2 km south of the origin. */
        val DRIVER_START = LatLng(-25.44312, -49.27188)

        fun session() = (RuntimeEnvironment.getApplication() as MobAppsApplication).sessionManager

        fun pointer(className: String, id: String): JSONObject =
            JSONObject().put("__type", "Pointer").put("className", className).put("objectId", id)

        fun geo(p: LatLng): JSONObject = JSONObject().put("__type", "GeoPoint").put("latitude", p.latitude).put("longitude", p.longitude)

        /** Lets the main thread and the app's background work run until done holds (real time; the driver polls every 15 s). */
        fun waitUntil(timeoutMs: Long = 25_000, done: () -> Boolean) = AppRun.until(timeoutMs, done)

        fun Activity.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

        fun Dialog.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

        fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

        fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

        fun Activity.map(): GoogleMap {
            var map: GoogleMap? = null
            ((this as androidx.fragment.app.FragmentActivity).supportFragmentManager
                .findFragmentById(com.galnodor.R.id.map) as SupportMapFragment).getMapAsync { map = it }
            waitUntil { map != null }
            return map!!
        }
    }
}
