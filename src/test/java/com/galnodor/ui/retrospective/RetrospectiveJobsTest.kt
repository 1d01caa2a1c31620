/*
 * The test creates rows on the server with the admin helpers: rides tied to the user and a rating
 * on the user. It turns the retrospectiveClient setting on only while the main screen opens. Then
 * it checks that the home offers the retrospective in a dialog and shows its button. It accepts
 * the offer and reads the labels of the achievement rows that the retrospective screen lists.
 */
package com.galnodor.ui.retrospective

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun
import com.galnodor.R
import com.galnodor.ui.OtherScreens
import com.parse.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J36: the home offers the retrospective when the settings do; it shows the achievements the user's numbers reach. */
@RunWith(RobolectricTestRunner::class)
class RetrospectiveJobsTest {

    @Before
    fun install() = AppRun.install()

    /**
     * Creates a Corrida row that only this user can read. It points to the user as cliente, to the
     * driver "Taxista001" and to the given StatusCorrida.
     */
    private fun ride(userId: String, status: String) = OtherScreens.create("Corrida", userId, JSONObject()
        .put("cliente", OtherScreens.pointer("_User", userId)).put("taxista", OtherScreens.pointer("Taxista", "Taxista001"))
        .put("status", OtherScreens.pointer("StatusCorrida", status)))

    /**
     * The title of the latest dialog, or null if there is none or it has no title view.
     */
    private fun offered() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.title)?.text?.toString()

    /**
     * Changes only the retrospectiveClient key of the app configuration.
     */
    private fun setting(on: Boolean) = TestBackend.admin("PUT", "classes/ConfiguracoesApp/ConfigApp1", JSONObject().put("retrospectiveClient", on))

    @Test
    fun notOfferedWhenTheSettingsDoNot() {
        TestBackend.newUser()
        val main = OtherScreens.main()
        // The condition never holds, so this only lets the main screen run for the 3 000 ms given.
        AppRun.follow(main, 3_000) { false }
        assertEquals(View.GONE, main.findViewById<View>(R.id.btn_action_retrospective).visibility)
        assertNotEquals(main.getString(R.string.home_retrospective_title), offered())
    }

    @Test
    fun theHomeOffersItAndItShowsTheAchievementsReached() {
        val user = TestBackend.newUser()
        ride(user.objectId, "completed")
        ride(user.objectId, "canceled")
        // Sets the user's "avaliacao" to 4.9 on the server, the number the rating achievement is
        // judged on.
        TestBackend.admin("PUT", "users/${user.objectId}", JSONObject().put("avaliacao", 4.9))

        // The setting is turned off in finally even if the screen never offers the retrospective,
        // so it does not leak into other tests. The offer and the button's visibility are read
        // from the screen opened while the setting was on.
        val main = try {
            setting(true)
            OtherScreens.main().also { m -> AppRun.follow(m) { offered() == m.getString(R.string.home_retrospective_title) } }
        } finally {
            setting(false)
        }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btn_action_retrospective).visibility)
        // Accepts the offer through the positive button of the dialog found above.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        // The list is the first child of config_frame, cast to RecyclerView.
        val list = { it: Activity -> it.findViewById<FrameLayout>(R.id.config_frame).getChildAt(0) as RecyclerView }
        // Waits until the screen has an adapter, because no rows can be read before that.
        val screen = AppRun.follow(main) { it is RetrospectiveActivity && list(it).adapter != null }
        val recycler = list(screen)
        // Reads one label per adapter position. OtherScreens.row idles 100 ms first, so the holder
        // at each position exists.
        val labels = (0 until recycler.adapter!!.itemCount).map {
            (OtherScreens.row(recycler, it) as TextView).text.toString() }
        // One ride (not ten), a 4.9 rating, one cancellation (not five).
        assertEquals(setOf("Primeira corrida", "Nota acima de 4,8"), labels.toSet())
    }
}
