package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.galnodor.R
import com.galnodor.databinding.DialogLottieBinding

class AnimatedDialogBuilder(private val context: Context, private val inflater: LayoutInflater) :
        DialogBuilder(context, inflater) {

    fun setupWithAnimation(
            @StringRes titleRes: Int = R.string.animated_dialog_title,
            message: String,
            @RawRes animationRaw: Int = R.raw.food_loading,
            @StringRes negativeText: Int = R.string.dismiss,
            @StringRes positiveText: Int = R.string.okay,
            negativeAction: (() -> Unit)? = null,
            positiveAction: (() -> Unit)? = null

    ) = apply {
        // The binding root becomes contentView, so binding.animation and the id lookups in the
        // setters hit the same view tree.
        val binding = DialogLottieBinding.inflate(inflater)
        attachView(binding.root)

        // NONE leaves the layout's own title text in place.
        if (titleRes != DialogBuilder.NONE) {
            setTitleRes(titleRes)
        }
        setMessage(message)
        setNegativeButtonText(negativeText)
        binding.animation.setAnimation(animationRaw)
        setNegativeButton {
            negativeAction?.invoke()
            dismiss()
        }
        // Without positiveAction the positive button is left as the layout defines it.
        positiveAction?.also {
            setPositiveButtonText(positiveText)
            setPositiveButton {
                it.invoke()
                dismiss()
            }
        }
        // Not cancelable, so only the buttons close it.
        setCancelable(false)
    }
}
