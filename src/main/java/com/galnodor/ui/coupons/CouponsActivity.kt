/*
 * Shows the coupons loaded by CouponsPresenter, for an optional position given as latitude and
 * longitude extras, with a code box for adding one. The presenter answers through showCoupons,
 * showEmpty, onCouponSelected, showDialog and setLoading. Selecting or deselecting writes the
 * chosen coupon's objectId to the session manager, and each new adapter reads that value when it
 * is built.
 */
package com.galnodor.ui.coupons

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnodor.databinding.CouponCodeBinding
import com.galnodor.models.Promotion
import com.galnodor.ui.adapter.CouponsAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.utils.dialogs.DialogBuilder
import com.galnodor.utils.hide
import com.galnodor.utils.show
import kotlin.reflect.KClass

/**
 * The user's coupons: select one for the next ride or add one by its code. The selected coupon's
 * id is kept in AppPreferences.couponSelected.
 */
class CouponsActivity : BaseMvpActivity(), CouponsView {
    private lateinit var binding: CouponCodeBinding
    private lateinit var adapter: CouponsAdapter
    /**
     * Built when the activity is constructed, with the activity as its view. Its calls into the
     * view rely on onCreate having set up binding and adapter.
     */
    private val presenter = CouponsPresenter(this)

    companion object {
        private const val EXTRA_LATITUDE = "latitude"
        private const val EXTRA_LONGITUDE = "longitude"
        private const val EXTRA_COUPON = "coupon"

        // Latitude and longitude are optional; the coupon text is always put.
        fun createIntent(context: Context, latitude: Double? = null, longitude: Double? = null, coupon: String): Intent =
            Intent(context, CouponsActivity::class.java).apply {
                // Extras are put only when present, so onCreate can tell a missing coordinate from
                // 0.0.
                latitude?.let { putExtra(EXTRA_LATITUDE, it) }
                longitude?.let { putExtra(EXTRA_LONGITUDE, it) }
                putExtra(EXTRA_COUPON, coupon)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CouponCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge(binding.root)

        binding.couponsList.layoutManager = LinearLayoutManager(this)
        // Installs an empty adapter before the load, so later calls that use adapter find one.
        showCoupons(null, null)
        binding.backPress.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.cancelTextBtn.setOnClickListener { binding.codeboxEdittext.text = null }
        binding.codeboxSubmit.setOnClickListener {
            val code = binding.codeboxEdittext.text.toString().trim()
            // An empty or whitespace-only code is not sent.
            if (code.isNotEmpty()) presenter.addCoupon(code)
        }

        // hasExtra separates a missing coordinate from a real one; the 0.0 default is only a
        // required argument and never becomes the result.
        val latitude = if (intent.hasExtra(EXTRA_LATITUDE)) intent.getDoubleExtra(EXTRA_LATITUDE, 0.0) else null
        val longitude = if (intent.hasExtra(EXTRA_LONGITUDE)) intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0) else null
        presenter.loadCoupons(latitude, longitude, intent.getStringExtra(EXTRA_COUPON))
    }

    override fun showCoupons(list: List<Promotion>?, text: String?) {
        // Builds a fresh adapter from a copy of the list, with null becoming empty. The selection
        // stored in the session marks the chosen row.
        adapter = CouponsAdapter(ArrayList(list.orEmpty()), this, mobApp.sessionManager.couponSelected)
        binding.couponsList.adapter = adapter
        // Prefills the code box only when text is non-empty; otherwise its content is kept.
        if (!text.isNullOrEmpty()) binding.codeboxEdittext.setText(text)
        binding.couponsList.show()
        binding.noCouponsAlert.hide()
    }

    override fun showEmpty() {
        binding.couponsList.hide()
        binding.noCouponsAlert.show()
    }

    /** A coupon added by its code: it goes first in the list and becomes the selected one. */
    override fun onCouponSelected(promotion: Promotion, code: String) {
        adapter.addCoupon(promotion)
        binding.codeboxEdittext.text = null
        binding.couponsList.show()
        binding.noCouponsAlert.hide()
        // Calls the one-argument overload, which stores the selection in the session.
        onCouponSelected(promotion)
    }

    fun onCouponSelected(coupon: Promotion) {
        // Stores only the id; the next adapter built by showCoupons marks that coupon again.
        mobApp.sessionManager.couponSelected = coupon.objectId
    }

    fun onCouponDeselected() {
        mobApp.sessionManager.couponSelected = null
    }

    override fun showDialog(titleRes: Int, messageRes: Int, dialogClass: KClass<out DialogBuilder>) {
        // The dialog class needs a public constructor taking Context and LayoutInflater. It is
        // looked up by reflection on every call.
        dialogClass.java.getConstructor(Context::class.java, LayoutInflater::class.java).newInstance(this, layoutInflater)
            .setTitleRes(titleRes).setMessageRes(messageRes).show()
    }

    override fun showError(messageRes: Int) = showMessage(messageRes)

    override fun setLoading(loading: Boolean) {
        // Only the submit button is disabled while loading.
        binding.codeboxSubmit.isEnabled = !loading
    }

    override fun hideLoading() = setLoading(false)
}
