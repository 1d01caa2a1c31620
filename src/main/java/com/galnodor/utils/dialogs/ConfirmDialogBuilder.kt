/*
 * Sets up a non-cancelable confirmation dialog on the cos_dialog layout with an info icon, a
 * message and a negative button that closes the dialog after its optional action. The two full
 * setups differ only in taking the title as a resource or as a string. Every other function
 * forwards to one of them, mapping its own argument names onto message, button labels and actions.
 * A positive button is set up only when a positive action reaches the full setup.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.galnodor.R

class ConfirmDialogBuilder(private val context: Context, private val inflater: LayoutInflater) :
        DialogBuilder(context, inflater) {

    /**
     * Inflating comes first because the setters below search contentView, so they must run after
     * it is replaced by the new layout.
     */
    fun setupWithMessage(@StringRes title: Int = R.string.heads_up,
                         message: String,
                         @StringRes negativeText: Int = R.string.no,
                         @StringRes positiveText: Int = R.string.okay,
                         negativeAction: (() -> Unit)? = null,
                         positiveAction: (() -> Unit)? = null
    ): ConfirmDialogBuilder = apply {
        inflateLayout(R.layout.cos_dialog)
        if (title != DialogBuilder.NONE) {
            setTitleRes(title)
        }
        setIcon(R.drawable.ic_info_outline_black_24dp)
        setNegativeButtonText(negativeText)
        setMessage(message)
        // The negative click runs the optional action and then dismisses; with a null action it
        // just closes.
        setNegativeButton {
            negativeAction?.invoke()
            dismiss()
        }
        // For example, positiveAction = null leaves the positive button unlabelled, unwired and
        // not made visible here.
        positiveAction?.also {
            setPositiveButtonText(positiveText)
            setPositiveButton {
                it.invoke()
                dismiss()
            }
        }
        setCancelable(false)
    }

    fun setupWithTitle(title: String,
                       message: String,
                       @StringRes negativeText: Int = R.string.no,
                       @StringRes positiveText: Int = R.string.okay,
                       negativeAction: (() -> Unit)? = null,
                       positiveAction: (() -> Unit)? = null
    ): ConfirmDialogBuilder = apply {
        inflateLayout(R.layout.cos_dialog)
        setTitle(title)
        setIcon(R.drawable.ic_info_outline_black_24dp)
        setNegativeButtonText(negativeText)
        setMessage(message)
        setNegativeButton {
            negativeAction?.invoke()
            dismiss()
        }
        positiveAction?.also {
            setPositiveButtonText(positiveText)
            setPositiveButton {
                it.invoke()
                dismiss()
            }
        }
        setCancelable(false)
    }

    // The names and arguments the screens call these setups by.
    fun setupWithMessage(@StringRes titleResId: Int, subtitleText: String, @StringRes positiveButtonResId: Int,
                         onNegativeClick: (() -> Unit)? = null, onPositiveClick: (() -> Unit)? = null) =
            setupWithMessage(titleResId, subtitleText, positiveText = positiveButtonResId,
                    negativeAction = onNegativeClick, positiveAction = onPositiveClick)

    /**
     * The string in positive becomes the message; onOkListener goes to the positive button and
     * onCancelListener to the negative one, which keeps the default label.
     */
    fun setupWithTitle(@StringRes title: Int = R.string.heads_up, positive: String,
                       @StringRes positiveId: Int = R.string.okay,
                       onOkListener: (() -> Unit)? = null, onCancelListener: (() -> Unit)? = null) =
            setupWithMessage(title, positive, positiveText = positiveId, negativeAction = onCancelListener,
                    positiveAction = onOkListener)

    /**
     * negativeText labels the negative button, which runs onConfirm before closing; no positive
     * action is passed.
     */
    fun setupConfirmDialog(@StringRes title: Int, message: String, @StringRes negativeText: Int, onConfirm: () -> Unit) =
            setupWithMessage(title, message, negativeText, negativeAction = onConfirm)

    /**
     * acceptResId and onAccept set up the positive button; the negative one keeps its default
     * label and closes with or without onCancel.
     */
    fun createConfirm(@StringRes titleResId: Int, message: String, @StringRes acceptResId: Int, onAccept: () -> Unit,
                      onCancel: (() -> Unit)? = null) = setupWithMessage(titleResId, message,
            positiveText = acceptResId, negativeAction = onCancel, positiveAction = onAccept)

    /**
     * actionRes labels the negative button, whose click runs onPositive and then closes; no
     * positive button is set up.
     */
    fun setupMessage(@StringRes titleRes: Int, description: String, @StringRes actionRes: Int, onPositive: () -> Unit) =
            setupWithMessage(titleRes, description, actionRes, negativeAction = onPositive)

    /**
     * Same mapping as setupMessage, but with a string title passed through setupWithTitle.
     */
    fun setupTextMessage(title: String, description: String, @StringRes actionRes: Int, onPositive: () -> Unit) =
            setupWithTitle(title, description, actionRes, negativeAction = onPositive)

    /** The secondary button closes the dialog; given onNegative, it runs that instead and the dialog stays. */
    fun setupConfirm(@StringRes titleRes: Int, description: String, @StringRes actionRes: Int,
                     @StringRes secondaryActionRes: Int, onPositive: () -> Unit, onNegative: (() -> Unit)?) =
            setupWithMessage(titleRes, description, secondaryActionRes, actionRes, null, onPositive)
                    .apply { onNegative?.let { setNegativeButton(it) } }
}
