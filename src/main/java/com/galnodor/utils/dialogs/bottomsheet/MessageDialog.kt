/*
 * Asks for one line of free text under a given title. The message argument is used as the input
 * hint, not as prefilled text. Confirm passes the typed text, which may be empty, to onConfirm and
 * then closes the sheet.
 */
package com.galnodor.utils.dialogs.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galnodor.R
import com.galnodor.databinding.MessageDialogBinding

class MessageDialog(private val context: Context, private val inflater: LayoutInflater) :
    BottomSheetDialog(context, R.style.BottomSheetDialogTheme) {

    fun setup(
        title: String,
        message: String,
        onConfirm: (message: String) -> Unit,
    ): MessageDialog {
        val binding = MessageDialogBinding.inflate(inflater)
        setContentView(binding.root)

        binding.titleText.text = title
        binding.messageInput.hint = message

        binding.confirmButton.setOnClickListener {
            onConfirm(binding.messageInput.text.toString())
            dismiss()
        }

        setCancelable(true)

        return this
    }

}
