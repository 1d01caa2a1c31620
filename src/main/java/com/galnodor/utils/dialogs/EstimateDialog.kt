/*
 * Shows a non-cancelable ride estimate with price, distance and time taken from an Estimate and
 * formatted through MoneyFormatter and string resources. Each button runs its callback and then
 * dismisses.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import com.galnodor.R
import com.galnodor.databinding.RideSummaryBinding
import com.galnodor.models.Estimate
import com.galnodor.utils.MoneyFormatter

class EstimateDialog(private val context: Context, private val inflater: LayoutInflater) : DialogBuilder(
    context, inflater
) {
    fun bindEstimate(
        estimate: Estimate,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ): EstimateDialog {
        val binding = RideSummaryBinding.inflate(inflater)
        attachView(binding.root)

        binding.priceValue.text = MoneyFormatter.formatPrice(estimate.price, context)

        // MoneyFormatter turns the raw distance into text, and the km_estimate string then wraps
        // that text.
        val distanceInKm = MoneyFormatter.formatDistance(estimate.distance)
        binding.distanceValue.text = context.getString(R.string.km_estimate, distanceInKm)

        // Dividing by 60 gives minutes, e.g. 150 becomes 2.5.
        val totalTime = estimate.duration / 60
        binding.timeValue.text = context.getString(R.string.minutes, totalTime)

        // The callback runs before dismiss, so it executes while the dialog is still showing.
        binding.positiveButton.setOnClickListener {
            onConfirm()
            dismiss()
        }

        binding.negativeButton.setOnClickListener {
            onCancel()
            dismiss()
        }

        setCancelable(false)

        return this
    }
}
