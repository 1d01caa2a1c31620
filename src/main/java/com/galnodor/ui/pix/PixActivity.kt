/*
 * Shows a toolbar screen with a loading text, then loads the ride named by the "rideId" extra on
 * the IO dispatcher and replaces the text with the Pix message carrying the ride's formatted
 * total.
 */
package com.galnodor.ui.pix

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galnodor.R
import com.galnodor.models.Ride
import com.galnodor.utils.MoneyFormatter
import com.galnodor.utils.screenText
import com.galnodor.utils.showToolbarScreen
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The Pix payment of the ride (extra "rideId"): its total. */
class PixActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = screenText(getString(R.string.loading))
        showToolbarScreen(R.string.pix_title, text)
        lifecycleScope.launch {
            // The ride is loaded off the main thread, and the text is updated back on the main
            // thread once the query returns.
            val total = withContext(Dispatchers.IO) {
                // A failed query or a missing total gives null, and the message is then shown with
                // an empty amount.
                runCatching { ParseQuery.getQuery(Ride::class.java).get(intent.getStringExtra("rideId")).getTotal() }.getOrNull()
            }
            text.text = getString(R.string.pix_message, total?.let { MoneyFormatter.formatMoney(it.toDouble(), this@PixActivity) } ?: "")
        }
    }
}
