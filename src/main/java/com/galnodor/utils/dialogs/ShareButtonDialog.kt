/*
 * Shows a one-button dialog with a push-button Lottie animation inviting the user to share the
 * journey. Pressing the button runs onShare and then dismisses.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import com.galnodor.R
import com.galnodor.databinding.LottieDialogBinding
import com.galnodor.utils.ViewUtils

class ShareButtonDialog(private val context: Context, private val inflater: LayoutInflater) : DialogBuilder(
    context, inflater
) {
    fun bindShareButton(onShare: () -> Unit
    ): ShareButtonDialog {
        val binding = LottieDialogBinding.inflate(LayoutInflater.from(context))

        attachView(binding.root)
        setTitleRes(R.string.ok_an_option)
        // Only the title carries text, so the description view is hidden.
        ViewUtils.hide(binding.description)
        binding.lottieView.setAnimation(R.raw.push_button)
        binding.acceptButton.text = binding.acceptButton.context.getString(R.string.share_my_journey)
        binding.acceptButton.setOnClickListener {
            onShare()
            dismiss()
        }

        // setCancelable is not called, so cancelability stays at whatever the base builder sets.
        return this
    }
}
