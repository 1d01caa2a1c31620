/*
 * Builds a non-cancelable dialog with a success check icon, a title (the info string by default)
 * and a message from string resources. The single button invokes the optional action, if one is
 * given, and then dismisses.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.galnodor.R
import com.galnodor.databinding.SimpleDialogBinding

class IconMessageDialog(private val context: Context, private val inflater: LayoutInflater) :
        DialogBuilder(context, inflater) {

    /**
     * Because message follows the defaulted title, a call that keeps the default title must pass
     * message by name.
     */
    fun setContent(@StringRes title: Int = R.string.info, @StringRes message: Int,
                   onAction: (()-> Unit)? = null): IconMessageDialog {
        val binding = SimpleDialogBinding.inflate(inflater)
        attachView(binding.root)
        setTitleRes(title)
        binding.description.setText(message)
        binding.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_success_check))
        binding.buttonPositive.setOnClickListener { onAction?.invoke(); dismiss() }
        setCancelable(false)
        return this
    }
}
