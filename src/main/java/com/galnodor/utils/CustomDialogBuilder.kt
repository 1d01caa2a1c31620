/*
 * Collects text and button behaviour into one inflated dialog layout, then wraps that layout in an
 * AlertDialog with a transparent window background that cannot be cancelled. The setters return
 * the builder so calls can be chained, and they edit the view tree directly. The dialog object
 * exists only after buildDialog or buildAndBindDialog runs. Click listeners read it when clicked,
 * so they dismiss whichever dialog was built last.
 */
package com.galnodor.utils

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import com.galnodor.R

class CustomDialogBuilder(
    context: Context,
    inflater: LayoutInflater
) {

    /**
     * Inflated once without a parent, so every setter edits this same view tree, which becomes the
     * dialog content only at build time.
     */
    private val contentView: View =
        inflater.inflate(
            R.layout.fragment_dialog,
            null
        )

    private var builder: AlertDialog.Builder? = AlertDialog.Builder(context)

    /**
     * Stays null until a build method runs, so a dismiss triggered before building does nothing.
     */
    private var dialog: AlertDialog? = null

    fun returnSelf(): CustomDialogBuilder {
        return this
    }

    // Hides the buttons and shows the progress bar while the callback runs.
    private fun setupViews() {
        contentView.findViewById<View>(R.id.fragment_dialog_buttons).gone()
        contentView.findViewById<View>(R.id.fragment_dialog_progress_bar).visible()
    }

    fun setTitle(title: String): CustomDialogBuilder {
        contentView.findViewById<TextView?>(R.id.fragment_dialog_title)?.text = title
        return this
    }

    fun setTitleRes(@StringRes titleRes: Int): CustomDialogBuilder {
        contentView.findViewById<TextView?>(R.id.fragment_dialog_title)?.setText(titleRes)
        return this
    }

    fun setMessage(message: String): CustomDialogBuilder {
        contentView.findViewById<TextView?>(R.id.fragment_dialog_message)?.text =
            message
        return this
    }

    fun setMessageRes(@StringRes messageRes: Int): CustomDialogBuilder {
        contentView.findViewById<TextView?>(R.id.fragment_dialog_message)
            ?.setText(messageRes)
        return this
    }


    fun setFirstButtonText(@StringRes textRes: Int): CustomDialogBuilder {
        contentView.findViewById<Button>(R.id.fragment_dialog_button_ok).setText(textRes)
        return this
    }

    fun setSecondButtonText(@StringRes textRes: Int): CustomDialogBuilder {
        contentView.findViewById<Button>(R.id.fragment_dialog_button_cancel).setText(textRes)
        return this
    }

    /**
     * This has an effect only after a build method has created the dialog, and both build methods
     * force it to false themselves.
     */
    fun setCancelable(cancelable: Boolean): CustomDialogBuilder {
        dialog?.setCancelable(cancelable)
        return this
    }

    fun hideSecondButton(): CustomDialogBuilder {
        contentView.findViewById<View>(R.id.fragment_dialog_button_cancel).gone()
        return this
    }

    fun showSecondButtonDismiss(): CustomDialogBuilder {
        contentView.findViewById<Button>(R.id.fragment_dialog_button_cancel).apply {
            visible()
            setOnClickListener { dialog?.dismiss() }
        }
        return this
    }

    /**
     * On click, the buttons are hidden and the progress bar is shown before the callback runs. The
     * callback receives a function that dismisses the dialog, so it can finish slow work first and
     * then call it.
     */
    fun setFirstButtonCallback(callback: ((() -> Unit) -> Unit)): CustomDialogBuilder {
        contentView.findViewById<Button>(R.id.fragment_dialog_button_ok).setOnClickListener {
            setupViews()
            callback { dialog?.dismiss() }
        }
        return this
    }

    /**
     * A view keeps only one click listener, so this replaces any callback set by
     * setFirstButtonCallback, and the reverse also holds: whichever call comes last wins.
     */
    fun dismissOnFirstButton(): CustomDialogBuilder {
        contentView.findViewById<Button>(R.id.fragment_dialog_button_ok).setOnClickListener {
            dialog?.dismiss()
        }
        return this
    }

    fun buildDialog(): AlertDialog? {
        builder?.apply {
            setView(contentView)
        }

        dialog = builder?.create()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dialog?.setCancelable(false)

        // Replaces any listener already on the second button, so it always just dismisses, even
        // after showSecondButtonDismiss.
        contentView.findViewById<Button>(R.id.fragment_dialog_button_cancel).setOnClickListener {
            dialog?.dismiss()
        }

        return dialog
    }

    /**
     * Unlike buildDialog, this leaves the second button's listener as set and calls setupViews at
     * once, so the dialog opens with its buttons hidden and the progress bar showing.
     */
    fun buildAndBindDialog(): AlertDialog {
        builder?.apply {
            setView(contentView)
        }

        dialog = builder?.create()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.setCancelable(false)

        setupViews()

        return dialog!!
    }
}
