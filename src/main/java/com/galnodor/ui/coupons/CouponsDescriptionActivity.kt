/*
 * Shows one promotion carried in the launching intent: createIntent stores it under the extra key,
 * and onCreate reads it back, closing at once when it is missing. Otherwise onCreate fills in the
 * title, validity and description texts.
 */
package com.galnodor.ui.coupons

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galnodor.R
import com.galnodor.models.Promotion
import com.galnodor.ui.base.BaseMvpActivity
import java.text.SimpleDateFormat
import java.util.Locale

/** The details of one promotion: title, validity and description. */
class CouponsDescriptionActivity : BaseMvpActivity() {

    companion object {
        /**
         * The one key that createIntent and onCreate share; if either side changes it, the
         * promotion no longer arrives.
         */
        private const val EXTRA_PROMOTION = "promotion"

        fun createIntent(context: Context, promotion: Promotion): Intent =
            Intent(context, CouponsDescriptionActivity::class.java).putExtra(EXTRA_PROMOTION, promotion)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupons_description)
        setupEdgeToEdge(findViewById(R.id.coupon_description_root))
        findViewById<View>(R.id.back_press).setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // With no promotion in the intent the screen closes before any text is set; finish()
        // returns Unit, so the elvis both ends the activity and leaves onCreate.
        val promotion = intent.getParcelableExtra<Promotion>(EXTRA_PROMOTION) ?: return finish()
        findViewById<TextView>(R.id.coupon_title_text).text = promotion.title()
        // A null validUntil leaves the validity text empty; otherwise the date is formatted with
        // the app's short date pattern in the device locale and placed into the created_at string.
        findViewById<TextView>(R.id.coupon_valid_text).text = promotion.validUntil()?.let {
            getString(R.string.created_at, SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault()).format(it))
        }
        findViewById<TextView>(R.id.coupon_description_text).text = promotion.description
    }
}
