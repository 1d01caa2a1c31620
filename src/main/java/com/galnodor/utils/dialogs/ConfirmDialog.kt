/*
 * Builds a non-cancelable yes/no dialog whose two buttons each run their callback and then
 * dismiss. Because of that order, the callback runs while the dialog is still showing and can read
 * its state.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import com.galnodor.databinding.ConfirmBinding

class ConfirmDialog(private val context: Context, private val inflater: LayoutInflater) :
    DialogBuilder(context, inflater) {

    fun withButtons(onConfirm: () -> Unit, onCancel: () -> Unit ): ConfirmDialog {
        val binding = ConfirmBinding.inflate(LayoutInflater.from(context))
        attachView(binding.root)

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
