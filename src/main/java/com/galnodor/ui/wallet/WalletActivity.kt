/*
 * Shows a loading text, then looks up the signed-in user's wallet off the main thread and replaces
 * the text with its formatted balance.
 */
package com.galnodor.ui.wallet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.models.Wallet
import com.galnodor.utils.MoneyFormatter
import com.galnodor.utils.screenText
import com.galnodor.utils.showToolbarScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The passenger's wallet (Wallet): its balance. */
class WalletActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = screenText(getString(R.string.loading))
        showToolbarScreen(R.string.wallet_title, text)
        lifecycleScope.launch {
            // This is null when nobody is signed in, and any null wallet is shown as a balance of
            // 0.0 with two decimals.
            val wallet = withContext(Dispatchers.IO) { AppCore.currentUser()?.let { Wallet().findByOwnerId(it.objectId) } }
            // lifecycleScope resumes on the main thread, so the text can be set here.
            text.text = getString(R.string.wallet_balance, MoneyFormatter.format(wallet?.balance ?: 0.0, this@WalletActivity))
        }
    }
}
