/*
 * Covers the ride history screen from the menu at a phone's screen height. Rides are seeded on the
 * backend with a helper that sets the client, driver, service, completed status, total and
 * addresses. The first test checks a row's text, then the help centre and one help page loaded
 * from the local server. The second test checks paging by ten as the list is scrolled. It also
 * checks that a ride booked in advance gets a scheduled title and one fewer help question.
 */
package com.galnodor.ui.historic

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun
import com.galnodor.R
import com.galnodor.ui.OtherScreens
import com.galnodor.ui.ridehelp.RideHelpCenterActivity
import com.galnodor.ui.ridehelp.web.RideHelpWebActivity
import com.parse.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** J33: the user's past rides from the menu, a ride's help centre and one of its help pages (on a phone's height). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h760dp")
class HistoryJobsTest {

    /**
     * Runs before each test so every test starts from the state AppRun.install sets up.
     */
    @Before
    fun install() = AppRun.install()

    /**
     * Each ride is completed, with total 20 + i and destination "Destino i", so i = 1 gives
     * "Total: R$ 21,00" and "Destino 1". The extra object is filled in place.
     */
    private fun ride(userId: String, i: Int, extra: JSONObject = JSONObject()) = OtherScreens.create("Corrida", userId, extra
        .put("cliente", OtherScreens.pointer("_User", userId)).put("taxista", OtherScreens.pointer("Taxista", "Taxista001"))
        .put("servico", OtherScreens.pointer("Servico", "SvcCarro01")).put("status", OtherScreens.pointer("StatusCorrida", "completed"))
        .put("total", 20 + i).put("origem", "Rua A, $i").put("destino_texto", "Destino $i"))

    private fun list(screen: Activity) = screen.findViewById<RecyclerView>(R.id.rides_list)

    private fun rows(screen: Activity) = list(screen).adapter?.itemCount ?: -1

    /**
     * Opening waits until the list holds at least one ride.
     */
    private fun open() = OtherScreens.fromMenu(R.id.btn_action_ride_history) { it is RideHistoryActivity && rows(it) > 0 }

    /**
     * Taps the ride row, then waits for the help centre with its questions loaded.
     */
    private fun help(screen: Activity, position: Int): Activity {
        OtherScreens.row(list(screen), position).performClick()
        return AppRun.follow(screen) { it is RideHelpCenterActivity && list(it, R.id.questions_list) > 0 }
    }

    /**
     * Returns 0 when the list has no adapter yet, unlike rows, which returns -1.
     */
    private fun list(screen: Activity, id: Int) = screen.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    private fun text(screen: android.view.View, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun pastRidesOpenTheirHelpCentreAndAHelpPage() {
        val user = TestBackend.newUser()
        val id = ride(user.objectId, 1)
        val screen = open()
        val row = OtherScreens.row(list(screen), 0)
        assertEquals("Destino 1", text(row, R.id.destinationTextView))
        assertEquals("Total: R$ 21,00", text(row, R.id.priceTextView))
        assertNotNull(row.findViewById<ImageView>(R.id.iconImageView).drawable)
        val help = help(screen, 0)
        assertEquals(help.getString(R.string.paid_ride_label), text(help.window.decorView, R.id.title_text))
        assertEquals("Destino 1", text(help.window.decorView, R.id.destiny_address_text))
        // Regular ride: the cancellation fee, the driver's conduct and the route.
        assertEquals(3, list(help, R.id.questions_list))
        OtherScreens.row(help.findViewById(R.id.questions_list), 0).performClick()
        val web = AppRun.follow(help) { it is RideHelpWebActivity }
        assertEquals(web.getString(R.string.question_cancellation_fee), text(web.window.decorView, R.id.title_text))
        val url = shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        // The help page URL is built on the local server, with the ride's id as rideId.
        assertEquals("http://127.0.0.1:1337/ajuda/taxa-de-cancelamento?rideId=$id", url)
        // The page is fetched for real and must mention both the question title and the ride id.
        assertTrue(URL(url).readText().let { it.contains(web.getString(R.string.question_cancellation_fee)) && it.contains(id) })
    }

    @Test
    fun pagesOfTenUntilTheEndAndAScheduledRideHasNoFeeQuestion() {
        val user = TestBackend.newUser()
        // The booked ride is created first, so it is the oldest of the twelve.
        ride(user.objectId, 0, JSONObject().put("otherInfos", JSONObject().put("bookedRace", JSONObject().put("id", "booked1"))))
        (1..11).forEach { ride(user.objectId, it) }
        val screen = open()
        // Only the first page of ten is loaded at first.
        assertEquals(10, rows(screen))
        // Scrolling far past the end loads the next page, and only two rides remain.
        list(screen).scrollBy(0, 100_000)
        AppRun.follow(screen) { rows(it) == 12 }
        assertEquals(12, rows(screen))
        list(screen).scrollBy(0, 100_000)
        // A second scroll past the end loads nothing more once all twelve are in.
        AppRun.follow(screen, 2_000) { false }
        assertEquals(12, rows(screen))
        // The oldest ride was booked in advance.
        val help = help(screen, 11)
        assertEquals(help.getString(R.string.scheduled_label), text(help.window.decorView, R.id.title_text))
        // The booked ride has two questions instead of three, since the cancellation fee question
        // is left out.
        assertEquals(2, list(help, R.id.questions_list))
    }
}
