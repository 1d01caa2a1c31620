/*
 * Shows a rotating set of ad images inside a flipper, and each image opens its ad's link when
 * tapped. setAds rebuilds the flipper's children from the given list. It then shows or hides the
 * container depending on whether any ad passed the filter. showAds and hideAds start and stop the
 * automatic flipping along with the container's visibility. Detaching from the window stops
 * flipping and drops every image, so setAds has to run again before ads show.
 */
package com.galnodor.ui.customviews

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.galnodor.databinding.AdsCarouselBinding
import com.galnodor.models.Advertisement
import com.galnodor.utils.ViewUtils

class AdsDisplayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val binding = AdsCarouselBinding.inflate(LayoutInflater.from(context), this, true)

    private fun openAdLink(ad: Advertisement) {
        // An ad with no action URL gets no intent, so tapping it does nothing.
        val url = ad.actionsUrl ?: return
        // A failing startActivity, for example when no app handles the URI, is caught and only
        // printed, so a bad link cannot crash the screen.
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
            }
            context.startActivity(intent)
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Each ad gets its own full-size ImageView. FIT_XY stretches the image to the flipper's bounds
     * without keeping its aspect ratio.
     */
    private fun createAdView(ad: Advertisement) = ImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        scaleType = ImageView.ScaleType.FIT_XY

        Glide.with(this@AdsDisplayView)
            .load(ad.imagesUri)
            .into(this@apply)

        setOnClickListener { openAdLink(ad) }
    }

    private fun hideAds() {
        binding.adsFlipper.stopFlipping()
        ViewUtils.hide(binding.adsContainer)
    }

    /**
     * flipInterval is in milliseconds, so each ad stays on screen for 10 seconds before the next
     * one.
     */
    private fun showAds() = binding.adsFlipper.apply {
        ViewUtils.show(binding.adsContainer)
        flipInterval = 10000
        isAutoStart = true
        startFlipping()
    }

    fun setAds(ads: List<Advertisement>) {
        // An empty list only hides the container and stops flipping. Existing children stay in the
        // flipper until the next non-empty call or until detach.
        if (ads.isEmpty()) {
            hideAds()
            return
        }
        // Old images are removed before refilling, so repeated calls do not pile up children.
        binding.adsFlipper.removeAllViews()
        // Only ads with an image are shown here, and never the popup-screen format
        ads
            .filter { it.imagesUri != null && it.format != Advertisement.SCREEN_HOME_POPUP }
            .forEach { ad ->
                val adView = createAdView(ad)
                binding.adsFlipper.addView(adView)
            }
        // If every ad was filtered out, for example a list holding only popup-format ads, the view
        // hides exactly as it does for an empty list.
        if (binding.adsFlipper.childCount != 0) showAds()
        else hideAds()
    }

    fun isAdVisible(): Boolean = binding.adsContainer.isVisible

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideAds()
        binding.adsFlipper.removeAllViews()
    }
}
