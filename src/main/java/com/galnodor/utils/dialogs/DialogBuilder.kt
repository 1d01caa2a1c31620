/*
 * Serves as the base for the dialog builders, holding a content view that subclasses inflate or
 * attach and then fill through id lookups, plus the cancel flag and the AlertDialog.Builder. Setup
 * calls edit contentView in place. build() hands that view to the builder, creates the
 * AlertDialog, applies the cancel flag and a transparent window background, and keeps the dialog
 * so dismiss() can close it. Calls must run in order: replace the content view, call the setters,
 * then build or show.
 */
package com.galnodor.utils.dialogs

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.galnodor.R
import com.galnodor.utils.ViewUtils

sealed class DialogBuilder protected constructor(
        private val context: Context,
        private val inflater: LayoutInflater
) {
    /**
     * Replaced by setStyle; build() reads whichever one is current.
     */
    private var builder: AlertDialog.Builder? = AlertDialog.Builder(context)
    private var dialog: AlertDialog? = null
    /**
     * Every lookup-based setter finds its view here; an id missing from the current layout makes
     * that setter do nothing.
     */
    protected var contentView: View = inflater.inflate(R.layout.dialog_base, null)
    private var cancelable = true

    fun asBuilder() = this
    /**
     * The cancel flags are applied here, so setCancelable takes effect only if called before
     * build(); the transparent window background removes the window's default backdrop behind the
     * layout.
     */
    fun build() = builder?.setView(contentView)?.create().also {
        dialog = it
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelable)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Does nothing until build() has stored a dialog.
     */
    fun dismiss() {
        dialog?.dismiss()
    }

    fun setCancelable(isCancelable: Boolean) = apply {
        cancelable = isCancelable
    }

    fun setIcon(@DrawableRes icon: Int) = apply {
        contentView.findViewById<AppCompatImageView>(R.id.icon)?.setImageDrawable(ContextCompat.getDrawable(context, icon))
    }

    /**
     * Swaps contentView, so anything set on the previous view is not carried over.
     */
    fun inflateLayout(@LayoutRes layout: Int): View = inflater.inflate(layout, null).also {
        contentView = it
    }

    fun attachView(view: View): View = view.also {
        contentView = it
    }

    fun setMessageRes(@StringRes message: Int) = apply {
        contentView.findViewById<AppCompatTextView>(R.id.message)?.setText(message)
    }

    fun setMessageText(message: Spanned) = apply {
        contentView.findViewById<AppCompatTextView>(R.id.message)?.text = message
    }

    fun setMessage(message: String) = apply {
        contentView.findViewById<AppCompatTextView>(R.id.message)?.text = message
    }

    /**
     * The listener only runs onClick; closing the dialog is left to the callback.
     */
    fun setPositiveButton(onClick: () -> Unit) = apply {
        contentView.findViewById<AppCompatTextView>(R.id.btnPositive)?.also { positiveButton ->
            ViewUtils.makeVisible(positiveButton)
            positiveButton.setOnClickListener {
                onClick.invoke()
            }
        }
    }

    fun setPositiveButtonText(@StringRes text: Int) = apply {
        contentView.findViewById<AppCompatTextView>(R.id.btnPositive)?.setText(text)
    }

    fun setNegativeButton(onClick: () -> Unit) = apply {
        contentView.findViewById<AppCompatButton>(R.id.btnNegative)?.also { negativeButton ->
            ViewUtils.makeVisible(negativeButton)
            negativeButton.setOnClickListener {
                onClick.invoke()
            }
        }
    }

    fun setNegativeButtonText(@StringRes text: Int) = apply {
        contentView.findViewById<AppCompatButton>(R.id.btnNegative)?.setText(text)
    }

    fun setStyle(@StyleRes style: Int) = apply {
        builder = AlertDialog.Builder(context, style)
    }

    fun setTitleRes(@StringRes title: Int) = apply {
        contentView.findViewById<AppCompatTextView>(R.id.title)?.setText(title)
    }

    fun setTitle(title: String) = apply {
        contentView.findViewById<AppCompatTextView>(R.id.title)?.text = title
    }

    /**
     * Each call builds a new AlertDialog and overwrites the stored one, so dismiss() reaches only
     * the latest.
     */
    fun show() = build()?.also {
        it.show()
    }

    companion object {
        /** Passed as a title resource to leave the title unset. */
        const val NONE = -1
    }
}
