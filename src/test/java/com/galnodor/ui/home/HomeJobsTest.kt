/*
 * Drives the home screen from the launcher and checks what it shows for a newly created passenger:
 * the greeting, the city saved on the user, banners, recent places and the prompts raised by
 * configuration. Each test starts the main screen through MainRun.start, whose callback prepares
 * the user and local data before the launcher opens. Results arrive asynchronously, so checks poll
 * with until. The @After hook closes every opened screen, so the next test begins with none open.
 */
package com.galnodor.ui.home

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun.until
import com.galnodor.R
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.User
import com.galnodor.ui.customviews.AdsDisplayView
import com.galnodor.ui.main.MainRun
import com.galnodor.ui.main.MainRun.BOCA_MALDITA
import com.galnodor.ui.main.MainRun.app
import com.galnodor.ui.main.MainRun.dialog
import com.galnodor.ui.main.MainRun.passenger
import com.galnodor.ui.main.MainRun.stored
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home card (J10) and its prompts, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /**
     * Runs after each test and pauses, stops and destroys every screen MainRun opened, so no
     * activity or its listeners carry into the next test.
     */
    @After
    fun close() = MainRun.close()

    /** J10: the card greets the passenger; the city of the position is saved on the user; its banners and popup; recent places. */
    @Test
    fun homeCardForThePassengerAndItsCity() {
        lateinit var user: User
        // The block runs before the launcher opens the main screen, so the name and the recent
        // places are already stored when the home card first loads.
        val main = MainRun.start {
            user = it
            it.put("nome", "Ana Teste")
            it.save()
            // Four places with createdAt from -1 to -4, each 0.001 degree further north than the
            // last. Recente 1 has the highest createdAt because createdAt falls as i grows.
            val places = (1..4).map { i ->
                FavoriteAddress(name = "Recente $i", destinationAddress = "Endereço $i", lat = BOCA_MALDITA.latitude + i * 0.001,
                    lon = BOCA_MALDITA.longitude, createdAt = -i.toLong())
            }
            val dao = AppRoomDatabase.getInstance(app).placesDao()
            // The insert runs on its own thread and is joined, because Room normally refuses
            // main-thread queries. Joining makes the rows present before the screen opens.
            Thread { dao.insert(*places.toTypedArray()) }.apply { start(); join() }
        }
        assertTrue(until { main.findViewById<TextView>(R.id.home_greeting).text == main.getString(R.string.home_greeting, "Ana Teste") })
        assertTrue(until { stored(user).optJSONObject("cidade")?.optString("objectId") == "CuritibaPR" })
        assertEquals("CuritibaPR", app.sessionManager.cityId)
        val ads = main.findViewById<AdsDisplayView>(R.id.home_ads)
        assertTrue(until { ads.isAdVisible() && app.sessionManager.adsPopup.isNotEmpty() })
        assertTrue(ads.findViewById<ViewFlipper>(R.id.ads_flipper).childCount > 0)
        // Four places are stored but three rows are expected, so the card lists at most three of
        // them.
        assertTrue(until { main.findViewById<RecyclerView>(R.id.home_recent_places).adapter?.itemCount == 3 })
    }

    /** The seeded terms to accept (the acceptance saved on the user), a profile lacking what the settings require, the cashback offer. */
    @Test
    fun termsProfileAndCashbackPrompts() = MainRun.withConfig({
        // Turns on the required-photo flag and an active 5 percent cashback in the passenger
        // section. withConfig puts back only the keys this changes.
        it.passenger().put("fotoObrigatoria", true).put("cashback", JSONObject().put("active", true).put("percent", 5.0))
    }) {
        lateinit var user: User
        MainRun.start { user = it }
        // All three prompts must be showing at once. dialog finds each by its title text among the
        // dialogs still showing.
        assertTrue(until { listOf(R.string.home_terms_title, R.string.home_profile_title, R.string.home_cashback_title).all { dialog(it) != null } })
        dialog(R.string.home_terms_title)!!.findViewById<View>(R.id.btnPositive).performClick()
        // Accepting writes the ids of the accepted use and privacy terms under termos on the
        // server's user record, read back with admin access.
        assertTrue(until { stored(user).optJSONObject("termos")?.optString("use") == "uso-1" })
        assertEquals("privacidade-1", stored(user).getJSONObject("termos").getString("privacy"))
    }
}
