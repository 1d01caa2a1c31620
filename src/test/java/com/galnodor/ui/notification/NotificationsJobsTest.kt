/*
 * Checks the notifications list opened from the main screen's menu, its paging and a
 * notification's detail screen, against rows created on the backend. Notifications are
 * LogPushNotifications rows for the passenger app, created for a fresh user through
 * OtherScreens.create. The rows helper reads the list adapter's count, or -1 when there is no
 * adapter yet. Rows meant for everybody are listed too, so tests either count them or hide them
 * for a while and restore them in finally.
 */
package com.galnodor.ui.notification

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun
import com.galnodor.R
import com.galnodor.ui.OtherScreens
import com.galnodor.ui.coupons.CouponsActivity
import com.parse.TestBackend
import org.json.JSONObject
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J31: the user's notifications, paged from the menu, and one of them in detail. */
@RunWith(RobolectricTestRunner::class)
class NotificationsJobsTest {

    /**
     * Installs the app environment before each test. Screens here come from OtherScreens rather
     * than MainRun.
     */
    @Before
    fun install() = AppRun.install()

    /**
     * Each notification is tagged with the passenger app and the user, and its message is built
     * from its title. Extra fields such as coupon, link and image go into the same object.
     */
    private fun notify(userId: String, title: String, extra: JSONObject = JSONObject()) = OtherScreens.create("LogPushNotifications", userId,
        extra.put("app", "passageiro").put("userId", userId).put("title", title).put("mensagem", "Mensagem de $title"))

    /**
     * Returns -1 when the list has no adapter yet, so a check for more than zero rows also waits
     * for the adapter.
     */
    private fun rows(screen: Activity) = screen.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount ?: -1

    /**
     * Waits until the list screen shows at least one row, so no test reads the list before the
     * first page arrives.
     */
    private fun open(main: Activity = OtherScreens.main()) =
        OtherScreens.fromMenu(R.id.btn_action_notifications, main) { it is NotificationsActivity && rows(it) > 0 }

    @Test
    fun theListOpensANotificationWithItsImageLinkAndCoupon() {
        val user = TestBackend.newUser()
        notify(user.objectId, "Cupom para você", JSONObject().put("coupon", "CTBA4").put("link", "http://127.0.0.1:1337/promo/x")
            .put("imageUrl", "http://127.0.0.1:1337/promo/x.png"))
        val list = open()
        // The user's notification (newest) and the one for everybody.
        assertEquals(2, rows(list))
        // Row 0 is the user's own notification because the list is newest first, and clicking its
        // card opens the detail.
        OtherScreens.row(list.findViewById(R.id.recycler_view), 0).findViewById<View>(R.id.notification_card).performClick()
        val detail = AppRun.follow(list) { it is NotificationActivity }
        assertEquals("Cupom para você", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        // Started intents are read from the application's shadow, which records them instead of
        // running other apps.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        detail.findViewById<View>(R.id.image).performClick()
        // The image opens its URL as the intent data, and the link button starts an ACTION_VIEW
        // intent.
        assertEquals("http://127.0.0.1:1337/promo/x.png", app.nextStartedActivity.dataString)
        detail.findViewById<View>(R.id.bt_link).performClick()
        assertEquals(Intent.ACTION_VIEW, app.nextStartedActivity.action)
        detail.findViewById<View>(R.id.bt_coupon).performClick()
        // The code is written once the user's coupons have loaded.
        val coupons = AppRun.follow(detail) { it is CouponsActivity && it.findViewById<EditText>(R.id.codebox_edittext).length() > 0 }
        assertEquals("CTBA4", coupons.findViewById<EditText>(R.id.codebox_edittext).text.toString())
        // Opened from the list, back returns to it.
        while (app.nextStartedActivity != null) continue
        detail.findViewById<View>(R.id.bt_back).performClick()
        assertTrue(detail.isFinishing)
        // Back finishes the detail and starts nothing, which leaves the list underneath.
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun anEmptyFirstPageShowsItsMessageAndPagesOfTenEnd() {
        val user = TestBackend.newUser()
        val main = OtherScreens.main()
        // Without the notifications for everybody the user has none.
        val everybody = TestBackend.admin("GET", "classes/LogPushNotifications?where=" + URLEncoder.encode(
            """{"app":"passageiro","userId":{"${'$'}exists":false},"cityId":{"${'$'}exists":false}}""", "UTF-8")).getJSONArray("results")
        // Ids of the rows meant for everybody: passenger app, with no userId and no cityId.
        val ids = (0 until everybody.length()).map { everybody.getJSONObject(it).getString("objectId") }
        try {
            // Moves those rows to another app value so the new user has no notifications at all.
            // The finally block restores them for other tests.
            ids.forEach { TestBackend.admin("PUT", "classes/LogPushNotifications/$it", JSONObject().put("app", "hidden")) }
            // Waits until the flipper switches to the scrollable view, which holds the empty-list
            // message.
            val empty = OtherScreens.fromMenu(R.id.btn_action_notifications, main) { it is NotificationsActivity &&
                it.findViewById<ViewFlipper>(R.id.view_flipper).currentView.id == R.id.scrollable }
            assertEquals(R.id.scrollable, empty.findViewById<ViewFlipper>(R.id.view_flipper).currentView.id)
        } finally {
            ids.forEach { TestBackend.admin("PUT", "classes/LogPushNotifications/$it", JSONObject().put("app", "passageiro")) }
        }
        // Eleven notifications plus the one for everybody make 12 rows, more than one page of ten.
        repeat(11) { notify(user.objectId, "Aviso $it") }
        val list = open(main)
        assertEquals(10, rows(list))
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolling far past the end requests the next page, which adds the remaining two rows.
        recycler.scrollBy(0, 100_000)
        AppRun.follow(list) { rows(it) == 12 }
        assertEquals(12, rows(list))
        // The next page is empty: the list ends there.
        recycler.scrollBy(0, 100_000)
        // Waits 7 s on a condition that is never true, giving a third page request time to return.
        // It must add no rows, and the more-items bar must stay hidden.
        AppRun.follow(list, 7_000) { false }
        assertEquals(12, rows(list))
        assertEquals(View.GONE, list.findViewById<View>(R.id.more_items_bar).visibility)
    }
}
