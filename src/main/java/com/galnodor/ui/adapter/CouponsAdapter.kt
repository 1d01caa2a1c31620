/*
 * Lists promotions as coupon cards and tracks at most one selected coupon by its objectId. A tap
 * on a card goes to toggleSelection, which tells the CouponsActivity listener and redraws every
 * row; a tap on the icon opens the coupon's description screen. Each bind styles a row as selected
 * when its objectId equals selectedCouponId. addCoupon puts a new coupon at the top and makes it
 * the selection.
 */
package com.galnodor.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.databinding.ItemCouponBinding
import com.galnodor.models.Promotion
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.coupons.CouponsDescriptionActivity
import com.galnodor.utils.hide
import com.galnodor.utils.show
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CouponsAdapter(
    private var couponsList: ArrayList<Promotion>,
    private val itemClickListener: CouponsActivity,
    private var selectedCouponId: String?,
) : RecyclerView.Adapter<CouponsAdapter.CouponViewHolder>() {

    /**
     * Tapping the selected coupon clears the selection. Tapping any other coupon makes it the only
     * selection. The listener hears about either change. A tap on a row with no position yet
     * (NO_POSITION, e.g. a second tap before the list is laid out again) is ignored.
     */
    private fun toggleSelection(position: Int) {
        val coupon = couponsList.getOrNull(position) ?: return
        if (selectedCouponId != coupon.objectId) {
            itemClickListener.onCouponSelected(coupon)
            selectedCouponId = coupon.objectId
        } else {
            itemClickListener.onCouponDeselected()
            selectedCouponId = null
        }
        // A full refresh is needed because a change restyles both the old and the new selected
        // rows, and the old row's position is not kept.
        notifyDataSetChanged()
    }

    private fun openCouponDetails(group: ViewGroup, coupon: Promotion) {
        val context = group.context
        context.startActivity(CouponsDescriptionActivity.createIntent(context, coupon))
    }

    fun addCoupon(coupon: Promotion) {
        // The new coupon becomes selected without notifying the listener, unlike a tap.
        selectedCouponId = coupon.objectId
        // Inserting at index 0 shifts every existing row down by one, which the full data-set
        // change covers.
        couponsList.add(0, coupon)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        if (couponsList.isNotEmpty()) {
            val coupon = couponsList[position]
            holder.bind(coupon, selectedCouponId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val binding = ItemCouponBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // The holder gets toggleSelection for card taps and a lambda capturing parent, whose
        // context launches the description activity.
        return CouponViewHolder(binding, ::toggleSelection, { coupon -> openCouponDetails(parent, coupon) })
    }

    override fun getItemCount() = couponsList.size

    inner class CouponViewHolder(
        private val binding: ItemCouponBinding,
        onActivateCouponClicked: (position: Int) -> Unit,
        onClickCoupon: (coupon: Promotion) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Reassigned on every bind, so the icon click registered once in init opens the coupon
         * this recycled row currently shows.
         */
        private lateinit var coupon: Promotion
        private val theme: Resources.Theme = binding.root.context.theme
        /**
         * These four colours are resolved once per holder against the context's theme and reused
         * on every bind.
         */
        private val selectedBackgroundColor =
            binding.root.context.resources.getColor(
                R.color.color_on_primary,
                theme
            )
        private val backgroundColor =
            binding.root.context.resources.getColor(R.color.color_surface_variant, theme)
        private val textColor = binding.root.context.resources.getColor(
            R.color.color_on_surface_variant,
            theme
        )
        private val selectedTextColor =
            binding.root.context.resources.getColor(R.color.color_on_surface, theme)

        init {
            binding.root.setOnClickListener {
                // The position is read at tap time, so after an insertion at the top the row's
                // current position is passed, not its position at creation.
                onActivateCouponClicked(bindingAdapterPosition)
            }
            binding.couponIcon.setOnClickListener {
                onClickCoupon(coupon)
            }
        }

        /**
         * The pattern comes from the date_short_format resource and the default locale, so the
         * output follows the device's settings.
         */
        private fun formatValidDate(date: Date): String {
            return SimpleDateFormat(
                binding.root.context.getString(R.string.date_short_format),
                Locale.getDefault()
            ).format(date).toString()
        }

        private fun applyStyle(textColor: Int, backgroundColor: Int, drawable: Int, context: Context) {
            binding.couponCard.setCardBackgroundColor(backgroundColor)
            binding.couponTitleText.setTextColor(textColor)
            binding.couponValidText.setTextColor(textColor)
            binding.couponIcon.setImageDrawable(context.let { ContextCompat.getDrawable(it, drawable) })
        }

        @SuppressLint("SetTextI18n")
        fun bind(promotion: Promotion, selectedCouponId: String?) {
            coupon = promotion
            // A date fills and shows the text; a null date hides it, which also clears text left
            // on a recycled row.
            promotion.validUntil()?.also { validUntil ->
                binding.couponValidText.text = binding.root.context.getString(
                    R.string.created_at,
                    formatValidDate(validUntil)
                )
                binding.couponValidText.show()
            } ?: binding.couponValidText.hide()

            binding.couponTitleText.text = promotion.title()
            when (selectedCouponId) {
                // Only the row whose objectId equals selectedCouponId gets the selected colours
                // and icon; every other row is reset to the plain style.
                promotion.objectId -> {
                    applyStyle(selectedTextColor, selectedBackgroundColor, R.drawable.ic_coupon_selected, binding.root.context)
                }
                else -> applyStyle(textColor, backgroundColor, R.drawable.ic_coupon, binding.root.context)
            }
        }
    }
}
