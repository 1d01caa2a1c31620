/*
 * Shows a cancelable feedback dialog with three radio options. Choosing one reveals the send
 * button and maps the checked id to a localized label. Send passes that label to the callback,
 * shows a thank-you toast, then dismisses.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import com.galnodor.R
import com.galnodor.databinding.OptionSelectionBinding
import com.galnodor.utils.ViewUtils

class OptionSelectionDialog(private val context: Context, private val inflater: LayoutInflater) :
    DialogBuilder(context, inflater) {

    fun withOptions(onOptionSelected: (String) -> Unit ): OptionSelectionDialog {
        val binding = OptionSelectionBinding.inflate(inflater)
        attachView(binding.root)

        // Captured by both listeners: the radio listener writes the latest label, and the send
        // handler reads it at click time.
        var tripStatus = ""

        binding.radioGroup.setOnCheckedChangeListener { _, option ->
            ViewUtils.show(binding.btnTextSend)
            // An id outside the three cases leaves the previous label unchanged.
            when (option) {
                R.id.optionCloseResult -> tripStatus = context.getString(R.string.delight)
                R.id.optionGoodResult -> tripStatus = context.getString(R.string.satisfied)
                R.id.optionBadResult -> tripStatus = context.getString(R.string.sad)
            }
        }

        binding.btnTextSend.setOnClickListener {
            onOptionSelected(tripStatus)
            Toast.makeText(context, context.getString(R.string.thanks_for_feedback), Toast.LENGTH_SHORT).show()
            dismiss()
        }

        binding.cancelButton.setOnClickListener {
            dismiss()
        }

        setCancelable(true)
        return this
    }
}
