/*
 * Builds a dialog showing one banner image. Tapping the image runs the caller's callback but
 * leaves the dialog open, and only the close button dismisses it.
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import com.galnodor.databinding.DialogBannerBinding

class BannerDialog(private val context: Context, private val inflater: LayoutInflater) : DialogBuilder(context, inflater) {

    /**
     * Returns this so the call can be chained onto the builder. The dialog is made non-cancelable,
     * so the close button is the way out.
     */
    fun withBanner(image: Drawable, onBannerClick: () -> Unit): BannerDialog {
        val binding = DialogBannerBinding.inflate(inflater)
        attachView(binding.root)

        binding.bannerImage.setImageDrawable(image)
        binding.bannerImage.setOnClickListener { onBannerClick() }
        binding.closeButton.setOnClickListener { dismiss() }

        setCancelable(false)
        return this
    }
}
