/*
 * Sets up a non-cancelable dialog on cos_dialog_simple with a title resource and a message, given
 * as a resource or a string. The aliases at the end all keep the default title and pass only a
 * message resource.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.galnodor.R

class SimpleDialogBuilder(
        private val context: Context,
        private val inflater: LayoutInflater
) : DialogBuilder(context, inflater) {

    fun setupTitleAndResMessage(
            @StringRes title: Int = R.string.cos_dialog_missing_video_title,
            @StringRes message: Int = R.string.cos_dialog_missing_video_message
    ) = apply {
        inflateLayout(R.layout.cos_dialog_simple)
        setTitleRes(title)
        setMessageRes(message)
        // No button listener is set here, so callers close the dialog with dismiss().
        setCancelable(false)
    }

    fun setupTitleAndText(@StringRes title: Int, message: String) = apply {
        inflateLayout(R.layout.cos_dialog_simple)
        setTitleRes(title)
        setMessage(message)
        setCancelable(false)
    }

    // The names the screens call the default titled message by.
    fun setupLoadingDialog() = setupTitleAndResMessage()
    /**
     * The argument overrides only the message; the title stays the default.
     */
    fun setupLoading(@StringRes message: Int) = setupTitleAndResMessage(message = message)
    fun setupMessage(@StringRes message: Int) = setupTitleAndResMessage(message = message)
    fun setupTitle(@StringRes messageRes: Int) = setupTitleAndResMessage(message = messageRes)
    fun withMessage(@StringRes messageResId: Int) = setupTitleAndResMessage(message = messageResId)
}
