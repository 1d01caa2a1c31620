/*
 * Shows a non-cancelable informational message with an info icon and a single button, built
 * through the base builder's inflateLayout and setter calls.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.galnodor.R

class MessageDialog(private val context: Context, private val inflater: LayoutInflater) : DialogBuilder(
    context, inflater
) {
    fun bindMessage(
        @StringRes titleRes: Int = R.string.emphasis_message_title,
        @StringRes messageRes: Int,
        onConfirm: (() -> Unit)? = null
    ): MessageDialog {
        inflateLayout(R.layout.emphasis_message_card)
        setTitleRes(titleRes)
        setIcon(R.drawable.ic_info)

        setMessageRes(messageRes)
        // The one button runs the optional callback, if given, and then closes the dialog.
        setNegativeButton {
            onConfirm?.invoke()
            dismiss()
        }
        setCancelable(false)

        return this
    }

    /**
     * Passes no callback, so the button here only dismisses the dialog.
     */
    fun setupMessage(@StringRes titleRes: Int, @StringRes messageRes: Int) = bindMessage(titleRes, messageRes)
}
