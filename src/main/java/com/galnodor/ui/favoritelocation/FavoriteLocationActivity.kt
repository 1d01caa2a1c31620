/*
 * Lists the user's saved favorite locations and lets them add one through an address bottom sheet,
 * return one to the caller, or delete one after confirming. On create it reads an optional
 * nickname extra, shows a loading skeleton over the list and asks the presenter to load locations.
 * The presenter answers through the view callbacks. Every callback except openSearch hides the
 * skeleton and the loading dialog before showing its result. Search results come back through the
 * result launcher, which stores the chosen place as origin and reopens the address dialog. Each
 * dialog field holds at most one showing instance, and all of them are dismissed in onDestroy.
 */
package com.galnodor.ui.favoritelocation

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import com.faltenreich.skeletonlayout.applySkeleton
import com.faltenreich.skeletonlayout.Skeleton
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galnodor.R
import com.galnodor.databinding.FavoriteLocationBinding
import com.galnodor.models.Place
import com.galnodor.models.FavoriteLocation
import com.galnodor.models.FavoriteLocation.Companion.toSavedPlace
import com.galnodor.ui.adapter.LocationsAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.search.SearchActivity
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.ConfirmDialogBuilder
import com.galnodor.utils.dialogs.MessageDialog
import com.galnodor.utils.dialogs.MessageDialogBuilder
import com.galnodor.utils.dialogs.SimpleDialogBuilder
import com.galnodor.utils.dialogs.bottomsheet.AddressDialog

class FavoriteLocationActivity : BaseMvpActivity(), FavoriteLocationsView {

    private lateinit var binding: FavoriteLocationBinding
    private lateinit var presenter: FavoritePresenter

    /**
     * Set to null when the sheet hands off to search, so that showAddressDialog builds a fresh
     * sheet when the result comes back.
     */
    private var addressDialog: BottomSheetDialog? = null
    private var origin: Place? = null
    private var adapter: LocationsAdapter? = null
    private var deleteDialog: AlertDialog? = null
    private var errorDialog: AlertDialog? = null
    private var infoDialog: AlertDialog? = null
    private var loadingDialog: AlertDialog? = null
    private var skeleton: Skeleton? = null
    /**
     * True from launching the search screen until its result arrives; openSearch refuses a second
     * launch while it is set.
     */
    private var searchPending = false

    /**
     * Nickname typed into the address dialog. It is kept across the trip to search so the reopened
     * dialog still shows it, and it is reset to empty after a successful save.
     */
    private var destinationName = ""

    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            searchPending = false
            if (result.resultCode == RESULT_OK) {
                result.data?.let { resultData ->
                    try {
                        origin = resultData.getParcelableExtra<Place>(EXTRA_ORIGIN)
                        showAddressDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError(R.string.addresses_error_msg)
                    }
                }
            }
        }

    companion object {
        const val TAG = "FavoriteLocationsActivity"

        private const val EXTRA_ORIGIN_ADDRESS = "ORIGIN_ADDRESS_ARG"

        private const val EXTRA_ORIGIN = "origin"

        private const val EXTRA_NAME = "name"

        const val EXTRA_FAVORITE_ADDRESS_RESULT = "FAVORITE_ADDRESS_RESULT_ARG"
        /**
         * Passed into SearchActivity's intent builder; the result itself still arrives through
         * activityResultLauncher, not onActivityResult.
         */
        const val REQUEST_CODE_SEARCH = 197

        fun createIntent(
            context: Context,
            addresses: Place,
            addressNickname: String? = null
        ): Intent {
            val intent = Intent(context, FavoriteLocationActivity::class.java)
            // Read back in openSearch. The name extra is read in handleIncomingIntent.
            intent.putExtra(EXTRA_ORIGIN_ADDRESS, addresses as Parcelable)
            // A null nickname is still stored as a null extra, which is why handleIncomingIntent
            // checks for null as well as for presence.
            intent.putExtra(EXTRA_NAME, addressNickname)
            return intent
        }
    }

    /**
     * Return selected favorite result
     */
    private fun returnFavorite(selected: FavoriteLocation) {
        val intent = Intent()
        // The favorite goes back as a place under EXTRA_FAVORITE_ADDRESS_RESULT.
        intent.putExtra(EXTRA_FAVORITE_ADDRESS_RESULT, selected.toSavedPlace() as Parcelable)
        setResult(RESULT_OK, intent)
        // Finishing right after setResult hands the chosen favorite back to the calling screen.
        finish()
    }

    private fun showAddressDialog() = ViewUtils.withContext(this) {
        // If the sheet is already showing it is left alone, so repeated taps on add never stack
        // sheets.
        addressDialog?.let { if (it.isShowing) return@withContext }
        addressDialog = AddressDialog(this, layoutInflater)
            .configure(origin, destinationName, {
                destinationName = it
                presenter.openAddressSearch()
                addressDialog = null
            }) { destination, name ->
                destinationName = name
                origin = destination
                // The skeleton and loading dialog stay up until a view callback (showError,
                // showEmpty, showLoadError, showLocationSaved) hides them.
                showSkeleton()
                showLoadingDialog()
                presenter.saveLocation(destination, name)
            }
        addressDialog?.show()
    }

    /**
     * Show empty view & hide location list
     */
    private fun showEmptyState() = ViewUtils.withContext(this) {
        ViewUtils.show(binding.emptyList)
        ViewUtils.hide(binding.favoriteLocationsList)
    }

    private fun showLoadingDialog() {
        Log.d(TAG, "showDialogLoading:")
        ViewUtils.withContext(this) {
            // A loading dialog that is already showing is reused, so nested calls such as save
            // followed by another save show only one.
            loadingDialog?.let { if (it.isShowing) return@withContext }
            loadingDialog = SimpleDialogBuilder(this, layoutInflater).setupMessage(message = R.string.default_loading_msg).show()
        }
    }

    private fun showInfoDialog(title: Int = R.string.info_label, message: Int) = ViewUtils.withContext(this) {
        infoDialog?.let { if (it.isShowing) return@withContext }
        infoDialog = MessageDialog(it, layoutInflater).bindMessage(title, message) {
            infoDialog?.dismiss()
        }.show()
    }

    private fun dismissLoadingDialog() {
        Log.d(TAG, "dismissDialogLoading:")
        ViewUtils.withContext(this) {
            // The reference is kept after dismissal; later show calls test isShowing rather than
            // null.
            loadingDialog?.let { if (!it.isShowing) return@withContext }
            loadingDialog?.dismiss()
        }
    }

    /**
     * Setup ui components with listeners
     */
    private fun setupClickListeners() {
        // The skeleton is shown at once because onCreate starts loading right after this call.
        showSkeleton()
        binding.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.addButton.setOnClickListener { showAddressDialog() }
    }

    private fun showSkeleton() {
        // Show location list loading skeleton
        if (skeleton == null) skeleton = binding.favoriteLocationsList.applySkeleton(R.layout.location_item_layout, 5)
        skeleton?.showSkeleton()
    }

    private fun hideSkeleton() {
        // showOriginal is called only while the skeleton is displayed, so a second hide does
        // nothing.
        skeleton?.let { if (it.isSkeleton()) it.showOriginal() }
    }

    private fun handleIncomingIntent() {
        intent?.apply {
            // The dialog opens at start only when a non-null nickname was passed; createIntent
            // with the default null skips it.
            if (!hasExtra(EXTRA_NAME)) return@apply
            if (getStringExtra(EXTRA_NAME) == null) return@apply
            // The prefilled name is then carried into the address dialog that opens next.
            destinationName = getStringExtra(EXTRA_NAME).toString()
            showAddressDialog()
        }
    }

    /**
     * Show load error with retry option, going back on cancel
     */
    override fun showLoadError() = ViewUtils.withContext(this) {
        hideSkeleton()
        dismissLoadingDialog()
        errorDialog?.let { if (it.isShowing) return@withContext }
        // Retry shows the skeleton again and reloads; cancel leaves the screen through the back
        // dispatcher.
        errorDialog = ConfirmDialogBuilder(it, layoutInflater).setupWithMessage(
            message = getString(R.string.located_error_message),
            positiveText = R.string.data_error_title,
            positiveAction = {
                showSkeleton()
                presenter.loadLocations()
                errorDialog?.dismiss()
            },
            negativeAction = { onBackPressedDispatcher.onBackPressed() }
        ).show()
    }

    /**
     * Open the search screen from the origin address
     */
    override fun openSearch(searchType: String, accessToken: String?) {
        // Returns without launching while a search is pending or when the intent carries no origin
        // address.
        if (searchPending || !(intent.hasExtra(EXTRA_ORIGIN_ADDRESS))) return
        // Both the place and its latLng are asserted non-null, so an origin without coordinates
        // throws here.
        val originAddress = intent.getParcelableExtra<Place>(EXTRA_ORIGIN_ADDRESS)!!
        searchPending = true
        activityResultLauncher.launch(
            SearchActivity.createViewTypeIntent(
                this,
                searchType,
                accessToken,
                originAddress.latLng!!.latitude,
                originAddress.latLng!!.longitude,
                originAddress,
                requestCode = REQUEST_CODE_SEARCH,
            )
        )
    }

    override fun showError(message: Int) = ViewUtils.withContext(this) { context ->
        hideSkeleton()
        dismissLoadingDialog()
        // showError and showLoadError share errorDialog, so while either one is showing a new
        // error is dropped rather than stacked.
        errorDialog?.let { if (it.isShowing) return@withContext }
        errorDialog = MessageDialogBuilder(context, layoutInflater)
            .setupSingleButton(messageRes = message, negativeText = R.string.ok) {
                errorDialog?.dismiss()
            }.show()
    }

    override fun showEmpty() {
        hideSkeleton()
        dismissLoadingDialog()
        // The empty case gets only an info dialog here; the list and empty views keep their
        // current state.
        showInfoDialog(message = R.string.info_no_favorite_location)
    }

    override fun showLocations(result: ArrayList<FavoriteLocation>) {
        // Also the answer to a delete that leaves some behind, which showEmpty does not follow.
        dismissLoadingDialog()
        // With an empty result the empty view replaces the list and the adapter is left as it was.
        if (result.isEmpty()) {
            showEmptyState()
            hideSkeleton()
        } else {
            showList()
            hideSkeleton()
            // A new adapter is built on every call; a row tap returns that favorite, and the
            // delete action goes through confirmation first.
            adapter = LocationsAdapter(this, result, { returnFavorite(it) }) { confirmDeleteFavorite(it) }
            binding.favoriteLocationsList.setAdapter(adapter!!)
        }
    }

    /**
     * Show location list & hide empty view
     */
    private fun showList() = ViewUtils.withContext(this) {
        ViewUtils.hide(binding.emptyList)
        ViewUtils.show(binding.favoriteLocationsList)
    }

    private fun confirmDeleteFavorite(selected: FavoriteLocation) = ViewUtils.withContext(this) {
        deleteDialog?.let { if (it.isShowing) return@withContext }
        deleteDialog = ConfirmDialogBuilder(it, layoutInflater).setupWithMessage(
            R.string.delete_favorite_location_title, getString(R.string.delete_favorite_location),
            R.string.delete_favorite_location_ok, R.string.cancel,
            {
                // The loading dialog is shown before the removal request and stays up until a
                // later view callback dismisses it.
                showLoadingDialog()
                presenter.removeLocation(selected)
                deleteDialog?.dismiss()
            }, { deleteDialog?.dismiss() }
        ).show()
    }

    override fun showLocationSaved() {
        hideSkeleton()
        dismissLoadingDialog()
        // Origin and name are cleared so that the next add starts with a blank dialog.
        origin = null
        destinationName = ""
        addressDialog?.dismiss()
        showInfoDialog(R.string.location_info_title, R.string.location_found_info_message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FavoriteLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge(binding.root)
        // The dialog this may open only uses presenter from its button callbacks, which run after
        // presenter is assigned below.
        handleIncomingIntent()
        setupClickListeners()
        presenter = FavoritePresenter(mobApp.sessionManager, this)
        presenter.loadLocations()
    }

    override fun onDestroy() {
        // Dismissing every dialog before the activity goes away keeps their windows from outliving
        // it.
        errorDialog?.dismiss()
        deleteDialog?.dismiss()
        addressDialog?.dismiss()
        infoDialog?.dismiss()
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
