/*
 * Runs the main screen's bottom card and routes HomePresenter's results into it. onAttach takes
 * the hosting activity as the Listener, onViewCreated builds the presenter and asks it for the
 * card's data, and each map idle event reloads recent places and ads for the last known location.
 * The show methods fill the card or open dialogs, and those that change the greeting, places or
 * banners ask the host to resize the bottom sheet. onDestroyView unregisters from map events and
 * cancels the presenter.
 */
package com.galnodor.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.GoogleMapLocationService
import com.galnodor.core.config.ConfigProvider
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Advertisement
import com.galnodor.models.DetailItem
import com.galnodor.models.HomeUserData
import com.galnodor.ui.account.profile.ProfileActivity
import com.galnodor.ui.adapter.DetailListAdapter
import com.galnodor.ui.customviews.AdsDisplayView
import com.galnodor.ui.retrospective.RetrospectiveActivity
import com.galnodor.utils.CameraIdleListener
import com.galnodor.utils.MoneyFormatter
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.dialogs.BannerDialog
import com.galnodor.utils.dialogs.ConfirmDialogBuilder
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.cancel

/**
 * The card at the bottom of the main screen: the passenger (or guest), where to go, the recent
 * places near the map position, the banners and the home's dialogs.
 */
class HomeFragment : Fragment(R.layout.fragment_home), HomeView, CameraIdleListener {

    /** What the hosting screen does for the card. */
    interface Listener {
        fun openDestinySearch()

        fun onRecentPlaceClick(recentPlace: DetailItem)

        /**
         * The card registers in onViewCreated and unregisters in onDestroyView, so map idle events
         * reach it only while its view exists.
         */
        fun addCameraIdleListener(listener: CameraIdleListener)

        fun removeCameraIdleListener(listener: CameraIdleListener)

        /**
         * Called after the greeting, the recent places or the banners are set.
         */
        fun updateBottomSheetSize()
    }

    /**
     * Set in onAttach; a host that does not implement Listener fails there with a
     * ClassCastException.
     */
    private lateinit var listener: Listener
    /**
     * Built anew with each view in onViewCreated and cancelled in onDestroyView.
     */
    private lateinit var presenter: HomePresenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as Listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val prefs = (requireActivity().application as MobAppsApplication).sessionManager
        // The presenter gets this view, a config source made from the session preferences, the app
        // database and the preferences themselves.
        presenter = HomePresenter(this, ConfigProvider.createSource(prefs), AppRoomDatabase.getInstance(requireContext()), prefs)
        view.findViewById<View>(R.id.home_destination).setOnClickListener { listener.openDestinySearch() }
        view.findViewById<RecyclerView>(R.id.home_recent_places).layoutManager = LinearLayoutManager(requireContext())
        listener.addCameraIdleListener(this)
        presenter.requestViewData()
    }

    override fun onDestroyView() {
        listener.removeCameraIdleListener(this)
        // The presenter is a coroutine scope, so cancelling it stops its running work; results
        // that still arrive find view null, and the show methods return early.
        presenter.cancel()
        super.onDestroyView()
    }

    override fun onMapIdle() {
        // Nothing loads until a last location is known; the camera's own position is not used.
        val location = GoogleMapLocationService.getLastLocation() ?: return
        presenter.loadRecentPlaces(LatLng(location.latitude, location.longitude))
        // The app's signature hash is sent with the ad request.
        presenter.loadAds(location.latitude, location.longitude, SignatureUtils.getSHA(requireContext()))
    }

    /**
     * Each dialog gets a fresh builder tied to the current context and inflater.
     */
    private fun dialog() = ConfirmDialogBuilder(requireContext(), layoutInflater)

    /** The profile misses what the settings require. */
    override fun showProfileIncomplete() {
        // Like the other show methods, this returns early once the view is gone, before
        // requireContext is reached.
        view ?: return
        dialog().createConfirm(R.string.home_profile_title, getString(R.string.home_profile_message), R.string.home_profile_action,
            { startActivity(Intent(requireContext(), ProfileActivity::class.java)) }).show()
    }

    // The presenter answers on the main thread, possibly after the card's view is gone: then nothing shows.
    override fun showUser(homeUserData: HomeUserData?) {
        (view ?: return).findViewById<TextView>(R.id.home_greeting).text =
            homeUserData?.name?.let { getString(R.string.home_greeting, it) } ?: getString(R.string.home_guest)
        listener.updateBottomSheetSize()
    }

    override fun showRecentPlaces(list: List<DetailItem>) {
        (view ?: return).findViewById<RecyclerView>(R.id.home_recent_places).adapter =
            DetailListAdapter(list) { listener.onRecentPlaceClick(it) }
        listener.updateBottomSheetSize()
    }

    /** The popup ad, once. */
    override fun showPopupAd(advertisement: Advertisement) {
        view ?: return
        // The ad is marked seen before its image loads, so it counts as shown even when the load
        // fails or is abandoned.
        presenter.markPopupSeen(advertisement)
        Glide.with(this).load(advertisement.imagesUri).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // The image can arrive after the fragment is removed; then no dialog opens.
                if (!isAdded) return
                BannerDialog(requireContext(), layoutInflater).withBanner(resource) {
                    // Tapping the banner opens its action link with ACTION_VIEW; a null link makes
                    // the tap do nothing.
                    advertisement.actionsUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                }.show()
            }

            // The drawable is not kept anywhere, so there is nothing to release when the load is
            // cleared.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** The cashback offer: its percent and description. */
    override fun showCashback(percent: String, message: String) {
        view ?: return
        // The percent and the message fill the cashback text, and the OK button does nothing
        // further.
        dialog().setupMessage(R.string.home_cashback_title, getString(R.string.home_cashback_message, percent, message),
            R.string.regular_ok) {}.show()
    }

    /** The banners. */
    override fun showBanners(list: List<Advertisement>) {
        (view ?: return).findViewById<AdsDisplayView>(R.id.home_ads).setAds(list)
        listener.updateBottomSheetSize()
    }

    /** The signed-in user could not be read. */
    override fun showUserError() {
        // Goes through showError, so the message is dropped when the view is gone.
        showError(R.string.home_user_error)
    }

    /** The terms and privacy policy links the user has yet to accept. */
    override fun showTerms(termsLink: String?, privacyLink: String?) {
        view ?: return
        // Each link that is present goes on its own line; accepting calls syncTermsPreferences.
        dialog().createConfirm(R.string.home_terms_title,
            getString(R.string.home_terms_message, listOfNotNull(termsLink, privacyLink).joinToString("\n")),
            R.string.home_terms_accept, { presenter.syncTermsPreferences() }).show()
    }

    override fun showError(messageRes: Int) {
        view ?: return
        Toast.makeText(requireContext(), messageRes, Toast.LENGTH_LONG).show()
    }

    /** The referral message: its step code, icon and the two sides' bonus. */
    override fun showReferral(code: String, iconRes: Int, referrerAmount: Double, referredAmount: Double) {
        view ?: return
        val context = requireContext()
        // Both amounts are formatted as money, and the step code reaches setReferralDialogState
        // only from the dialog's button callback.
        dialog().setupMessage(R.string.home_referral_title, getString(R.string.home_referral_message,
            MoneyFormatter.format(referrerAmount, context), MoneyFormatter.format(referredAmount, context)), R.string.regular_ok) {
            presenter.setReferralDialogState(code)
        }.setIcon(iconRes).show()
    }

    /** The retrospective is ready. */
    override fun showRetrospective() {
        view ?: return
        // The pending prompt is cleared as soon as the dialog is shown, whether or not the user
        // opens the retrospective.
        presenter.clearPendingPrompt()
        dialog().createConfirm(R.string.home_retrospective_title, getString(R.string.home_retrospective_message),
            R.string.home_retrospective_action, { startActivity(Intent(requireContext(), RetrospectiveActivity::class.java)) }).show()
    }
}
