/*
 * Lists the fixed cancellation reasons from a string array. Tapping one marks the ride named in
 * the intent as cancelled with that reason, then goes straight to the main screen. The save runs
 * in the background and is not awaited before the screen finishes.
 */
package com.galnodor.ui.ridecancel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.data.ParseKeys
import com.galnodor.models.Ride
import com.galnodor.ui.adapter.CancelReasonAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.main.MainActivity

/** Asks why the passenger canceled the ride, stores it on the canceled ride and goes back to the main screen. */
class CancelRideActivity : BaseMvpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cancel_ride)
        findViewById<RecyclerView>(R.id.cancel_reasons).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter hands the tapped reason's text to onReason.
            adapter = CancelReasonAdapter(resources.getStringArray(R.array.cancel_ride_reasons)) { onReason(it) }
        }
    }

    private fun onReason(reason: String) {
        // With no ride id extra nothing is saved, but the screen still returns to the main screen.
        intent.getStringExtra(EXTRA_RIDE_ID)?.let {
            // A reference built from the id alone. Only the status and cancelReason fields are put
            // on it and sent.
            Ride.withObjectId(it).apply {
                put("status", ParseKeys.canceledStatus())
                put("cancelReason", reason)
            }.saveInBackground()
        }
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    companion object {
        private const val EXTRA_RIDE_ID = "rideId"

        /**
         * Stores the ride id under the same key that onReason reads back.
         */
        fun newIntent(context: Context, rideId: String) =
            Intent(context, CancelRideActivity::class.java).putExtra(EXTRA_RIDE_ID, rideId)
    }
}
