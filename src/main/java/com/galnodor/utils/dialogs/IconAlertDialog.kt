/*
 * Builds a non-cancelable dialog with a warning icon, a title (the info string by default) and a
 * message, both taken from string resources. Its single button runs the optional action first and
 * then dismisses; with no action it only dismisses.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.galnodor.R
import com.galnodor.databinding.SimpleDialogBinding

class IconAlertDialog(private val context: Context, private val inflater: LayoutInflater) :
    DialogBuilder(context, inflater) {

    /**
     * To keep the default title, message must be passed by name, because it follows a defaulted
     * parameter.
     */
    fun setContent(@StringRes title: Int = R.string.info, @StringRes message: Int,
                   onAction: (()-> Unit)? = null): IconAlertDialog {
        val binding = SimpleDialogBinding.inflate(inflater)
        attachView(binding.root)
        setTitleRes(title)
        binding.description.setText(message)
        binding.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_warning))
        binding.buttonPositive.setOnClickListener { onAction?.invoke(); dismiss() }
        setCancelable(false)
        return this
    }
}
