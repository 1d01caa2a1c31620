package com.galnodor.ui.riderequest

import android.content.Context
import android.content.Intent
import com.galnodor.utils.IntentExtras

/** The ride request screen (see BaseRideActivity). */
class ConfirmActivity : BaseRideActivity() {

    companion object {
        /** The request the session holds (its ride id), in its current state. */
        fun newIntent(context: Context): Intent =
            Intent(context, ConfirmActivity::class.java).putExtra(IntentExtras.OPEN_RIDE_REQUEST, true)

        /** The pending request the app resumes at start. */
        fun newScheduledIntent(context: Context): Intent? = newIntent(context)
    }
}
