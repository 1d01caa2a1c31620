/*
 * Fills a non-cancelable dialog from a RideService, showing its name and each of the maximum
 * value, weight, width and height that is above zero, with the matching container made visible.
 * Confirm and cancel each run their callback and then dismiss.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import com.galnodor.R
import com.galnodor.databinding.DialogServiceBinding
import com.galnodor.models.RideService
import com.galnodor.utils.MoneyFormatter
import com.galnodor.utils.ViewUtils

class ServiceDialogBuilder(private val context: Context, private val inflater: LayoutInflater) :
        DialogBuilder(context, inflater) {

    fun setupWithService(
            service: RideService,
            onConfirm: () -> Unit,
            onCancel: () -> Unit

    ) = apply {
        val binding = DialogServiceBinding.inflate(inflater)
        attachView(binding.root)

        binding.serviceName.text = service.name
        // A limit of 0.0 or less is skipped, leaving its text and container untouched; 25.0 passes
        // and is formatted by MoneyFormatter.
        if (service.maxValue > 0.0) {
            binding.maxValueText.text = MoneyFormatter.formatMoney(service.maxValue, context)
            ViewUtils.makeVisible(binding.maxValueContainer)
        }
        if (service.maxWeight > 0.0) {
            // The Double goes in through toString, so a weight of 12.0 is passed as "12.0" into
            // the x_lbs string.
            binding.maxWeightText.text = context.getString(R.string.x_lbs, service.maxWeight.toString())
            ViewUtils.makeVisible(binding.maxWeightContainer)
        }
        if (service.maxWidth > 0.0) {
            binding.maxWidthText.text = context.getString(R.string.x_cm, service.maxWidth.toString())
            ViewUtils.makeVisible(binding.maxWidthContainer)
        }
        if (service.maxHeight > 0.0) {
            binding.maxHeightText.text = context.getString(R.string.x_cm, service.maxHeight.toString())
            ViewUtils.makeVisible(binding.maxHeightContainer)
        }
        binding.confirmButton.setOnClickListener {
            onConfirm.invoke()
            dismiss()
        }
        binding.cancelButton.setOnClickListener {
            onCancel.invoke()
            dismiss()
        }
        setCancelable(false)
    }
}
