/*
 * Stores a Wallet record owned by a new user through OtherScreens.create, opens the wallet screen
 * from the menu and checks that the balance text shows the stored amount with R$ and a decimal
 * comma.
 */
package com.galnodor.ui.wallet

import android.widget.FrameLayout
import android.widget.TextView
import com.galnodor.AppRun
import com.galnodor.R
import com.galnodor.ui.OtherScreens
import com.parse.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J35: the wallet's balance from the menu. */
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {

    @Before
    fun install() = AppRun.install()

    @Test
    fun theMenuShowsTheUsersBalance() {
        val user = TestBackend.newUser()
        OtherScreens.create("Wallet", user.objectId, JSONObject().put("ownerId", user.objectId).put("ownerClass", "_User").put("balance", 25.5))
        val balance = { it: android.app.Activity -> (it.findViewById<FrameLayout>(R.id.config_frame).getChildAt(0) as TextView).text.toString() }
        // Waiting for R$ in the text, not only for the screen, ensures the balance has been filled
        // in before it is read.
        val screen = OtherScreens.fromMenu(R.id.btn_action_wallet) { it is WalletActivity && balance(it).contains("R$") }
        // The stored 25.5 is expected with two decimals and a comma, as 25,50.
        assertEquals("Saldo: R$ 25,50", balance(screen))
    }
}
