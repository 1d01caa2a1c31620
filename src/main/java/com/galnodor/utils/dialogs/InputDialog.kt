/*
 * Builds a non-cancelable dialog with one text field. The confirm callback gets the field's text
 * as read at the moment of the click, and both handlers dismiss after their callback.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import com.galnodor.databinding.InputBinding

class InputDialog(private val context: Context, private val inflater: LayoutInflater) : DialogBuilder(context, inflater) {

    fun withButtons(onConfirm: (input: String) -> Unit, onCancel: () -> Unit ): InputDialog {
        val binding = InputBinding.inflate(inflater)
        attachView(binding.root)
        setNegativeButton { onConfirm(binding.input.text.toString()); dismiss() }
        setPositiveButton { onCancel(); dismiss() }
        setCancelable(false)
        return this
    }
}
