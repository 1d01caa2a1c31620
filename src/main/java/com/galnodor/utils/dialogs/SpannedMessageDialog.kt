/*
 * Shows a non-cancelable warning dialog whose body is a Spanned, so styled spans in the message
 * are kept rather than flattened to plain text.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.text.Spanned
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.galnodor.R
import com.galnodor.databinding.SimpleDialogBinding

class SpannedMessageDialog(private val context: Context, private val inflater: LayoutInflater) : DialogBuilder(
    context, inflater
) {
    fun bindSpannedMessage(
        @StringRes titleRes: Int = R.string.attention_title,
        message: Spanned,
        onConfirm: () -> Unit
    ): SpannedMessageDialog {
        val binding = SimpleDialogBinding.inflate(inflater)
        attachView(binding.root)

        setTitleRes(titleRes)
        binding.description.text = message
        // The red warning icon is set whatever title is passed.
        binding.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.red_warning))

        // The only button runs onConfirm and then dismisses.
        binding.buttonPositive.setOnClickListener {
            onConfirm()
            dismiss()
        }
        setCancelable(false)

        return this
    }
}
