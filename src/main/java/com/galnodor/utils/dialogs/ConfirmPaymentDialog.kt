/*
 * Builds a non-cancelable dialog that warns about a minimum charge, reading the rule from
 * AppPreferences. bindConfirmPayment inflates the message card and hands its root to attachView.
 * It then picks the subtitle from the local and country config. Each button runs its callback and
 * then dismisses, and the method returns the same instance for chaining.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.galnodor.R
import com.galnodor.data.AppPreferences
import com.galnodor.databinding.MessageCardBinding
import com.galnodor.utils.ViewUtils

class ConfirmPaymentDialog(private val context: Context, private val inflater: LayoutInflater) : DialogBuilder(
    context, inflater
) {
    fun bindConfirmPayment(
        session: AppPreferences,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ): ConfirmPaymentDialog {
        val layoutInflater = LayoutInflater.from(context)
        setStyle(R.style.MaterialAlertDialog_Material3_Body_Text_CenterAligned)

        val binding = MessageCardBinding.inflate(layoutInflater)

        attachView(binding.root)

        // Lifts the cancel button by the system-bar bottom inset plus 24 dp converted through
        // ViewUtils.dpToPx. Returning CONSUMED keeps these insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

            val params = binding.cancelButton.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = insets.bottom + ViewUtils.dpToPx(24)
            binding.cancelButton.layoutParams = params

            WindowInsetsCompat.CONSUMED
        }

        if (session.localConfig.minimumChargeEnabled) {
            // The amount is the currency symbol, a space and the value to two decimals, e.g. 5.0
            // with symbol $ gives "$ 5.00". String.format uses the default locale, so the
            // separator may be a comma.
            val minimumPayStr = "${session.countryConfig.currencySymbol} ${String.format("%.2f", session.localConfig.minimumChargeValue)}"
            val minimumMinutes = session.localConfig.minimumChargeMinutes

            // Zero minutes picks the message with no duration argument; any other value, e.g. 10,
            // fills the minutes variant with "10".
            binding.subtitleText.text = if(minimumMinutes == 0) {
                context.getString(R.string.before_confirm_start_message, minimumPayStr)
            } else {
                context.getString(
                    R.string.before_confirm_start_message_minutes,
                    minimumPayStr,
                    minimumMinutes.toString()
                )
            }
        } else {
            binding.subtitleText.text = context.getString(R.string.before_confirm_start_message_minimum)
        }

        binding.confirmButton.setOnClickListener {
            onConfirm()
            dismiss()
        }

        binding.cancelButton.setOnClickListener {
            onCancel()
            dismiss()
        }

        setCancelable(false)

        return this
    }
}
