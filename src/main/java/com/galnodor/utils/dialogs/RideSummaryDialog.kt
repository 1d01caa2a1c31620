/*
 * Shows a cancelable card that describes a service: its name, a price or a free label, optional
 * usage instructions and an icon decoded from Base64. Only the positive button and a normal cancel
 * close it.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import com.galnodor.R
import com.galnodor.databinding.ServiceCardBinding
import com.galnodor.utils.MoneyFormatter
import com.galnodor.utils.ViewUtils

class RideSummaryDialog(private val context: Context, private val inflater: LayoutInflater) : DialogBuilder(
    context, inflater
) {
    fun bindRideSummary(
        name: String?,
        iconBase64: String?,
        price: Double?,
        isFree: Boolean,
        instructions: String?
    ): RideSummaryDialog {
        val binding = ServiceCardBinding.inflate(inflater)
        attachView(binding.root)

        binding.serviceName.text = name
        // isFree takes priority over any price; with neither, the price text is set to null.
        binding.servicePrice.text = when {
            isFree -> context.getString(R.string.free)
            price != null -> MoneyFormatter.formatPrice(price, context)
            else -> null
        }
        binding.instructionsText.apply {
            // Null or empty instructions hide the view rather than fill the template with nothing.
            if (!instructions.isNullOrEmpty()) {
                text = context.getString(R.string.usage_instructions, instructions)
            } else {
                ViewUtils.hide(this)
            }
        }

        // BitmapFactory returns null for bytes that are not an image, which leaves the icon as
        // inflated. Any thrown decode error is caught and printed, so the dialog still opens.
        try {
            val decodedBytes = Base64.decode(iconBase64, Base64.DEFAULT)
            val decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            decodedBitmap?.let { binding.serviceIcon.setImageBitmap(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding.positiveButton.setOnClickListener { dismiss() }

        setCancelable(true)

        return this
    }
}
