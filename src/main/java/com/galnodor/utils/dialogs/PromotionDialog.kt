/*
 * Builds a promotion dialog whose body text and details button depend on whether the promotion
 * carries a coupon. The body is chosen first and the negative button is wired to dismiss. The
 * details button then opens either the coupon list (no coupon) or that coupon's description,
 * dismissing before the callback. setup is only another entry point that forwards to
 * withPromotion.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import com.galnodor.R
import com.galnodor.databinding.DialogActionsBinding
import com.galnodor.models.Promotion
import com.galnodor.utils.MoneyFormatter

class PromotionDialog(private val context: Context, private val inflater: LayoutInflater): DialogBuilder(context, inflater) {

    fun withPromotion(promotion: Promotion, destinationsAddress: String, onOpenCuponsView: () -> Unit,
                      onOpenCuponDescriptionView: (promotion: Promotion) -> Unit): PromotionDialog {
        val binding = DialogActionsBinding.inflate(inflater)
        attachView(binding.root)
        setTitleRes(R.string.promotion)
        var body = promotion.description
        // Coupon text replaces the description only when a destination address is present. If both
        // amount and percent are set, percent runs second and wins; a percent of 15 is shown as
        // "15%".
        if(promotion.hasCoupon && destinationsAddress.isNotBlank()) {
            promotion.amount?.apply {
                // The amount is converted to Double and formatted as money for the current
                // context.
                body = context.getString(R.string.promotion_coupon_text_rounded_amount, destinationsAddress,
                    MoneyFormatter.format(this.toDouble(), context))
            }
            promotion.percent?.apply {
                body = context.getString(R.string.promotion_coupon_text_rounded_amount, destinationsAddress, "$this%")
            }
        }
        // Falls back to the default coupon text when the description is null or blank and no
        // coupon text was built.
        // The layout's text is its description view (setMessage looks for a message view it lacks).
        binding.description.text = if (!body.isNullOrBlank()) body else context.getString(R.string.promotion_coupon_text_default)
        setNegativeButton { dismiss() }
        if(!promotion.hasCoupon) {
            val button = binding.detailsButton
            button.text = button.context.getString(R.string.no_discounts)
            button.setOnClickListener { dismiss(); onOpenCuponsView() }
        } else {
            val button = binding.detailsButton
            button.text = button.context.getString(R.string.know_more_about_discounts)
            button.setOnClickListener { dismiss(); onOpenCuponDescriptionView(promotion) }
        }
        return this
    }

    /**
     * onManualSearch becomes the no-coupon callback, and onPromotionSelected becomes the
     * coupon-description callback.
     */
    fun setup(promotion: Promotion, destinationsAddress: String, onManualSearch: () -> Unit,
              onPromotionSelected: (promotion: Promotion) -> Unit) =
        withPromotion(promotion, destinationsAddress, onManualSearch, onPromotionSelected)
}
