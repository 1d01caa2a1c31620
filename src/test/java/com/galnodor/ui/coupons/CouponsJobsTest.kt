/*
 * Covers the coupons screen opened from the main menu. The test adds a coupon by code and checks
 * that the server keeps it across reopenings. It also checks selecting and deselecting, with a
 * double tap counted once, and opening the details from both the list and the main screen's
 * promotion dialog. A second test checks that unknown and expired codes are refused and leave the
 * list unchanged. Helpers open the screen once its submit button is enabled and submit a code,
 * then wait for a given condition.
 */
package com.galnodor.ui.coupons

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.models.Promotion
import com.galnodor.ui.OtherScreens
import com.galnodor.ui.main.MainRun
import com.galnodor.ui.main.MainView
import com.parse.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J32: the user's coupons from the menu, one added by its code, selected, deselected and detailed. */
@RunWith(RobolectricTestRunner::class)
class CouponsJobsTest {

    @Before
    fun install() = AppRun.install()

    private fun list(screen: Activity) = screen.findViewById<RecyclerView>(R.id.coupons_list)

    /**
     * Waiting for the submit button to be enabled makes the screen ready to take a code before the
     * test types one.
     */
    private fun open(main: Activity) = OtherScreens.fromMenu(R.id.btn_action_coupons, main) {
        it is CouponsActivity && it.findViewById<View>(R.id.codebox_submit).isEnabled }

    /**
     * Types the code and taps submit, then follows the screen until the caller's condition holds.
     */
    private fun add(screen: Activity, code: String, until: (Activity) -> Boolean) {
        screen.findViewById<EditText>(R.id.codebox_edittext).setText(code)
        screen.findViewById<View>(R.id.codebox_submit).performClick()
        AppRun.follow(screen, until = until)
    }

    @Test
    fun aCouponAddedByItsCodeIsListedSelectedAndDetailed() {
        val user = TestBackend.newUser()
        val main = OtherScreens.main()
        val screen = open(main)
        // The count of coupons offered before adding is the baseline. A valid code adds exactly
        // one row.
        val offered = list(screen).adapter!!.itemCount
        add(screen, "ctba8") { list(it).adapter!!.itemCount == offered + 1 }
        val prefs = (screen.application as MobAppsApplication).sessionManager
        // Adding a coupon also selects it in the session manager.
        assertEquals("Promo00008", prefs.couponSelected)

        // The server keeps it for the user: listed when the screen opens again.
        val again = open(main)
        val row = { OtherScreens.row(list(again), 0) }
        assertEquals("R$ 5 de desconto", row().findViewById<TextView>(R.id.coupon_title_text).text.toString())
        // A double tap: the second tap, before the list is laid out again, is not taken.
        row().apply { performClick(); performClick() }
        assertNull(prefs.couponSelected)
        row().performClick()
        assertEquals("Promo00008", prefs.couponSelected)
        // Tapping the icon, not the row, opens the description screen.
        row().findViewById<View>(R.id.coupon_icon).performClick()
        val details = AppRun.follow(again) { it is CouponsDescriptionActivity }
        assertEquals("R$ 5 de desconto", details.findViewById<TextView>(R.id.coupon_title_text).text.toString())

        // The main screen's promotion dialog opens the same details.
        val promotion = runBlocking { Promotion.fetchPromotions(user.objectId, null, null, "") }!!.first()
        (main as MainView).showPromotionDialog(promotion, "")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.details_button).performClick()
        val fromMain = AppRun.follow(main) { it is CouponsDescriptionActivity }
        assertEquals("R$ 5 de desconto", fromMain.findViewById<TextView>(R.id.coupon_title_text).text.toString())
    }

    @Test
    fun unknownAndExpiredCodesAreRefused() {
        TestBackend.newUser()
        val screen = open(OtherScreens.main())
        val offered = list(screen).adapter!!.itemCount
        // True when a dialog found through MainRun shows the given string resource as its message.
        val shown = { text: Int -> MainRun.dialog { it.findViewById<TextView>(R.id.message)?.text?.toString() == screen.getString(text) } != null }
        add(screen, "NOPE") { shown(R.string.coupon_not_found) }
        assertTrue(shown(R.string.coupon_not_found))
        add(screen, "CTBA12") { shown(R.string.coupon_expired) }
        assertTrue(shown(R.string.coupon_expired))
        // Neither refused code changed the list.
        assertEquals(offered, list(screen).adapter!!.itemCount)
    }
}
