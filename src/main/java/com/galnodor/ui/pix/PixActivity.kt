package com.galnodor.ui.pix

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.models.Ride
import com.galnodor.utils.screenText
import com.galnodor.utils.showToolbarScreen
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The Pix payment of the ride (extra "rideId"): its price and the Pix code received. */
class PixActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = screenText(getString(R.string.loading))
        showToolbarScreen(R.string.pix_title, text)
        val code = (application as MobAppsApplication).sessionManager.pixNotification ?: ""
        lifecycleScope.launch {
            val price = withContext(Dispatchers.IO) {
                runCatching { ParseQuery.getQuery(Ride::class.java).get(intent.getStringExtra("rideId")).getPrice() }.getOrNull()
            }
            text.text = getString(R.string.pix_message, price ?: "", code)
        }
    }
}
