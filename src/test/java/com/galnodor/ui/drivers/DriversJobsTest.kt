/*
 * Tests the drivers screen reached from the menu. It holds a favorites tab and a blocked tab
 * inside a ViewPager2. DriverList rows are seeded on the backend for one new user. The test then
 * checks the tab titles and names, that removal asks first and only a confirmed removal deletes
 * the server row, the blocked tab and its info dialog, and a driver's details screen. Helpers find
 * each tab's list through the fragment manager and return -1 or null while a tab's fragment is not
 * yet created.
 */
package com.galnodor.ui.drivers

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galnodor.AppRun
import com.galnodor.R
import com.galnodor.ui.OtherScreens
import com.galnodor.ui.driverdetails.DriverDetailsActivity
import com.google.android.material.tabs.TabLayout
import com.parse.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.URLEncoder

/** J34: favorite and blocked drivers from the menu, one removed after asking, one in detail. */
@RunWith(RobolectricTestRunner::class)
class DriversJobsTest {

    @Before
    fun install() = AppRun.install()

    /**
     * Creates one DriverList row linking the user to a driver, under a list type such as
     * "favoriteDrivers" or "blackList".
     */
    private fun listed(userId: String, type: String, driver: String) = OtherScreens.create("DriverList", userId, JSONObject()
        .put("user", OtherScreens.pointer("_User", userId)).put("type", type).put("driver", OtherScreens.pointer("Taxista", driver)))

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment as "f" followed by its item id.
     * The lookup stays null until that page's fragment and view exist.
     */
    private fun list(screen: Activity, tab: Int) = (screen as FragmentActivity).supportFragmentManager.findFragmentByTag("f$tab")
        ?.view?.findViewById<RecyclerView>(R.id.drivers_list)

    /**
     * -1 stands for a list not yet there, so wait conditions just stay false instead of failing.
     */
    private fun rows(screen: Activity, tab: Int) = list(screen, tab)?.adapter?.itemCount ?: -1

    private fun row(screen: Activity, tab: Int, position: Int) = OtherScreens.row(list(screen, tab)!!, position)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * The message is read through the dialog window's decor view.
     */
    private fun dialogMessage() = text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.message)

    @Test
    fun driversListedRemovedAfterAskingAndDetailed() {
        val user = TestBackend.newUser()
        listed(user.objectId, "favoriteDrivers", "Taxista001")
        listed(user.objectId, "favoriteDrivers", "Taxista002")
        listed(user.objectId, "blackList", "Taxista003")
        // Opening waits until the favorites tab shows both seeded favorites.
        val screen = OtherScreens.fromMenu(R.id.btn_action_drivers) { it is DriverActivity && rows(it, 0) == 2 }
        val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Favoritos", "Bloqueados"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Bruno Lima", text(row(screen, 0, 0), R.id.name_driver))

        // Removing asks first: cancelled, the driver stays; confirmed, the server drops it.
        row(screen, 0, 0).findViewById<View>(R.id.delete_button).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(screen.getString(R.string.remove_friend_message), dialogMessage())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNegative).performClick()
        // With a condition that is never true, follow keeps the screen running for up to 1_000. A
        // removal that happened anyway would show in the count below.
        AppRun.follow(screen, 1_000) { false }
        assertEquals(2, rows(screen, 0))
        row(screen, 0, 0).findViewById<View>(R.id.delete_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        AppRun.follow(screen) { rows(it, 0) == 1 }
        assertEquals("Ana Souza", text(row(screen, 0, 0), R.id.name_driver))
        val where = """{"user":${OtherScreens.pointer("_User", user.objectId)},"type":"favoriteDrivers"}"""
        // The backend keeps only one favorite row for the user after the confirmed removal.
        assertEquals(1, TestBackend.admin("GET", "classes/DriverList?where=" + URLEncoder.encode(where, "UTF-8")).getJSONArray("results").length())

        // Switching to page 1 creates the blocked tab's fragment, which then loads its one driver.
        screen.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        AppRun.follow(screen) { rows(it, 1) == 1 }
        assertEquals("Carla Mendes", text(row(screen, 1, 0), R.id.name_driver))
        // The info icon shows the black list explanation dialog.
        screen.findViewById<View>(R.id.confirm_image).performClick()
        assertEquals(screen.getString(R.string.black_list_dialog_message), dialogMessage())

        // Ana's profile: years on the app, badges and security checks.
        row(screen, 0, 0).performClick()
        val details = AppRun.follow(screen) { it is DriverDetailsActivity }
        val root = details.window.decorView
        assertEquals("Ana Souza", text(root, R.id.profile_name))
        assertEquals("Aninha", text(root, R.id.nick_name_value))
        assertEquals("anos", text(root, R.id.experience_label_value))
        // Experience is shown as a number followed by "+", with "anos" as its unit label.
        assertTrue(text(root, R.id.experience_value).endsWith("+"))
        assertEquals(3, details.findViewById<RecyclerView>(R.id.achievements_list).adapter!!.itemCount)
        assertEquals(2, details.findViewById<RecyclerView>(R.id.badges_list).adapter!!.itemCount)
    }
}
