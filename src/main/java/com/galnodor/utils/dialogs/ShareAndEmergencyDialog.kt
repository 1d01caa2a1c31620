/*
 * Builds a non-cancelable action sheet with an optional share-ride row and an optional
 * emergency-call row. configureShareAndEmergency inflates the layout and adjusts the close button
 * for the system bars. It hides rows according to the two flags and wires each row to run its
 * callback and then dismiss. The close button only dismisses.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.galnodor.R
import com.galnodor.databinding.EmergencyShareBinding
import com.galnodor.utils.ViewUtils

class ShareAndEmergencyDialog(private val context: Context, private val inflater: LayoutInflater) : DialogBuilder(
    context, inflater
) {
    fun configureShareAndEmergency(
        showEmergency: Boolean,
        hideShareRide: Boolean,
        onOpenShareDialog: () -> Unit,
        onCallEmergency: () -> Unit
    ): ShareAndEmergencyDialog {
        val layoutInflater = LayoutInflater.from(context)
        setStyle(R.style.MaterialAlertDialog_Material3_Body_Text_CenterAligned)

        val binding = EmergencyShareBinding.inflate(layoutInflater)
        attachView(binding.root)

        // Keep the close button above the system bars
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

            val closeButton = binding.closeButton
            // The margin changes only when the button sits in a FrameLayout; otherwise the insets
            // are still consumed but nothing moves. The margin equals the raw bottom inset, with
            // no extra spacing.
            if (closeButton.layoutParams is FrameLayout.LayoutParams) {
                val params = closeButton.layoutParams as FrameLayout.LayoutParams
                params.bottomMargin = insets.bottom
                closeButton.layoutParams = params
            }

            WindowInsetsCompat.CONSUMED
        }

        // Each hidden row takes its divider with it: the share row goes with divider2, and the
        // emergency row with divider1.
        if(hideShareRide) {
            ViewUtils.hide(binding.shareRideItem)
            ViewUtils.hide(binding.divider2)
        }

        if (!showEmergency) {
            ViewUtils.hide(binding.emergencyItem)
            ViewUtils.hide(binding.divider1)
        }

        binding.closeButton.setOnClickListener { dismiss() }

        // The phone number text is itself a string resource, passed as the format argument of the
        // call message.
        binding.emergencyItemInfo.text =
            context.getString(R.string.call_emergency_with_number, context.getString(R.string.emergency_phone_number_format))

        binding.emergencyItem.setOnClickListener {
            onCallEmergency()
            dismiss()
        }
        binding.shareRideItem.setOnClickListener {
            onOpenShareDialog()
            dismiss()
        }

        setCancelable(false)

        return this
    }
}
