/*
 * Builds a non-cancelable dialog around an inflated animation layout holding a title, a message,
 * the animation resource and one or two buttons. The binding root replaces the base content view,
 * so the inherited setters and build() act on it. Each button click runs its callback before
 * dismissing the dialog built from this builder.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.galnodor.R
import com.galnodor.databinding.DialogLottieBinding
import com.galnodor.utils.ViewUtils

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
        // The binding root becomes contentView, so setTitleRes finds the binding's title. The
        // message and buttons have ids the setters do not look up, so they are set on the binding.
        val binding = DialogLottieBinding.inflate(inflater)
        attachView(binding.root)

        // NONE keeps whatever title the layout itself holds.
        if (titleRes != DialogBuilder.NONE) {
            setTitleRes(titleRes)
        }
        binding.description.text = message
        binding.buttonNegative.setText(negativeText)
        binding.animation.setAnimation(animationRaw)
        binding.buttonNegative.setOnClickListener {
            negativeAction?.invoke()
            dismiss()
        }
        // The positive button is labelled, shown and wired only when positiveAction is given; the
        // negative one is always wired and dismisses, with or without its action.
        positiveAction?.also {
            binding.positiveButton.setText(positiveText)
            ViewUtils.makeVisible(binding.positiveButton)
            binding.positiveButton.setOnClickListener { _ ->
                it.invoke()
                dismiss()
            }
        }
        setCancelable(false)
    }

    /**
     * Uses the default title and button labels; dismiss runs on the negative button before the
     * dialog closes.
     */
    fun setupAnimated(description: String, @RawRes lottie: Int, dismiss: () -> Unit) =
            setupWithAnimation(message = description, animationRaw = lottie, negativeAction = dismiss)
}
