/*
 * Sets up a non-cancelable error dialog on cos_dialog with a title, an error icon, a message
 * resource and one negative button that runs its optional callback and then closes. The two
 * further functions forward to it, putting their label and callback on that single button.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.galnodor.R

class MessageDialogBuilder(private val context: Context, private val inflater: LayoutInflater) :
        DialogBuilder(context, inflater) {

    fun setupSingleButton(@StringRes titleRes: Int = R.string.heads_up,
                          @StringRes messageRes: Int,
                          @StringRes negativeText: Int = R.string.no,
                          onClick: (() -> Unit)? = null
    ) = apply {
        inflateLayout(R.layout.cos_dialog)
        setTitleRes(titleRes)
        setIcon(R.drawable.ic_error_outline_black_24dp)
        setNegativeButtonText(negativeText)
        setMessageRes(messageRes)
        // This is the only button wired here, and with cancelable false it is the dialog's own way
        // to close.
        setNegativeButton {
            onClick?.invoke()
            dismiss()
        }
        setCancelable(false)
    }

    // The names the screens call a single-button message by.
    fun setupRetry(@StringRes title: Int = R.string.heads_up, @StringRes message: Int, @StringRes positiveLabel: Int,
                   onPositive: () -> Unit) = setupSingleButton(title, message, positiveLabel, onPositive)

    fun setupInfo(@StringRes title: Int, @StringRes message: Int, @StringRes confirmRes: Int, onConfirm: () -> Unit) =
            setupSingleButton(title, message, confirmRes, onConfirm)
}
