/*
 * Lets a rider pick an origin, a destination and up to two stops in between, by typed search,
 * saved favorites, home and work shortcuts or a map picker. The chosen route then goes on to the
 * ride request screen or back to the caller. The activity owns the stop Place objects and the
 * selected input, passes searches, picks and confirmations to SearchPresenter, and gets answers
 * back through SearchContract callbacks such as showAddress, showAddressSearchResult and
 * showFavorites. A request code in the launching intent picks one of three modes: an origin-only
 * search that returns a result, editing the stops of an existing ride, or planning a new route.
 * The skeleton over the result list also serves as a busy flag. Intent extras are read in onCreate
 * after the presenter exists, and saved state brings back the stops and the autocomplete session
 * token.
 */
package com.galnodor.ui.search

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.faltenreich.skeletonlayout.applySkeleton
import com.faltenreich.skeletonlayout.Skeleton
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.Analytics
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.databinding.AddressSearchBinding
import com.galnodor.models.Estimate
import com.galnodor.models.FavoriteLocation
import com.galnodor.models.FavoriteLocation.Companion.toSavedPlace
import com.galnodor.models.Place
import com.galnodor.models.RideSource
import com.galnodor.ui.adapter.FavoriteItem
import com.galnodor.ui.adapter.FavoritesAdapter
import com.galnodor.ui.adapter.PlaceListAdapter
import com.galnodor.ui.adapter.PlaceListItem
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.favoritelocation.FavoriteLocationActivity
import com.galnodor.ui.riderequest.BaseRideActivity
import com.galnodor.utils.Debouncer
import com.galnodor.utils.IntentExtras
import com.galnodor.utils.OnboardingTour
import com.galnodor.utils.dialogs.EstimateDialog
import com.galnodor.utils.dialogs.MessageDialog
import com.galnodor.utils.dialogs.MessageDialogBuilder
import com.galnodor.utils.dialogs.RouteDialog
import com.galnodor.utils.dialogs.SimpleDialogBuilder
import com.galnodor.utils.hide
import com.galnodor.utils.hideAnimated
import com.galnodor.utils.hideKeyboard
import com.galnodor.utils.show
import com.galnodor.utils.showAnimated
import com.galnodor.utils.withContext

/**
 * Screen controller and SearchContract view. Four inputs map to four Place fields: origin, first
 * waypoint, last waypoint (the second stop field) and destination (the last field).
 * actualFieldSelected records which one a search, a favorite or a map pick applies to.
 */
class SearchActivity :
    BaseMvpActivity(),
    SearchContract {

    /**
     * Created in onCreate before anything reads it; every view access goes through it.
     */
    private lateinit var binding: AddressSearchBinding
    /**
     * Built in onCreate only inside placesClient?.let, before readIntentExtras, which already
     * calls it.
     */
    private lateinit var presenter: SearchPresenter
    /**
     * True when the launch request code asks for an origin only; the screen then returns the
     * picked origin through setResult instead of starting a ride.
     */
    private var isOriginSearch = false
    /**
     * Stays null unless viewType is AUTOCOMPLETE_GOOGLE on a fresh start, or it is restored or
     * newly made in onRestoreInstanceState. Whatever value it has is passed on to the presenter.
     */
    private var sessionToken: AutocompleteSessionToken? = null

    /**
     * Kept from showFavoriteAddresses so the home and work rows can apply the saved place
     * directly. While it is null, tapping the row opens the favorite screen instead.
     */
    private var houseFavorite: FavoriteLocation? = null
    private var workFavorite: FavoriteLocation? = null

    private var placesClient: PlacesClient? = null

    /**
     * Holds the route confirmation dialog. While it is showing, showAddressConfirmDialog opens no
     * second one.
     */
    private var favoritesDialog: AlertDialog? = null
    private var estimateDialog: AlertDialog? = null
    private var waitingDialog: AlertDialog? = null
    /**
     * Only one "processing" dialog exists at a time: showProgressDialog dismisses the old one
     * before making a new one.
     */
    private var progressDialog: AlertDialog? = null
    private var skeletonList: Skeleton? = null
    /**
     * Raised only while this class sets input text in code. The field is internal, so the text
     * watcher classes, which get this activity, can reach it.
     */
    internal var updatingAddress = false
    /**
     * Set when the user taps the "no results" hint row. It stops the next result list from adding
     * that row again, and it is cleared after every non-empty list.
     */
    private var suppressSearchHint = false

    /**
     * A Place whose location is null counts as not chosen yet. The route checks in
     * handleAddressChanged and handleWaypoints test location, not address.
     */
    private var origin = Place()
    private var destination = Place()
    private var firstWaypoint = Place()
    private var lastWaypoint = Place()
    /**
     * Replaced by the VIEW_TYPE extra when that extra is not blank. It picks the search backend
     * and whether typing or a button starts a search.
     */
    private var viewType = "SAMPLE_GOOGLE"
    /**
     * Starts on the destination and is updated by the focus listeners after they call
     * highlightInputField and updateFavoriteList. Those two compare against the previous value.
     */
    private var actualFieldSelected = "INPUT_DESTINATION"

    /**
     * The String passed to the debounced call is ignored: searchAddress reads the text of the
     * selected input itself, and fromSearchAction is always true here.
     */
    internal val debouncedSearch = Debouncer(1500).debounce<String> {
        searchAddress(viewType, true)
    }

    /**
     * Removes one waypoint per call, the most recently added. With only the first stop shown, the
     * first is hidden; with both shown, the second is hidden and the first stays. It also clears
     * that stop's location and text and puts back the add icon on the destination field.
     */
    private fun removeWaypointInput() {
        Log.d(TAG, "removeWaypointInput:")
        // The presenter's route is reset before the inputs change, so a route built with the
        // removed stop is not kept.
        presenter.resetRoute()
        if (binding.txtFirstDestinyLayout.isVisible && !binding.txtSecondDestinyLayout.isVisible) {
            binding.txtFirstDestinyLayout.hideAnimated()
            binding.txtFirstDestinyLayout.hide()
            binding.txtLastDestinyLayout.setEndIconDrawable(R.drawable.ic_add_circle)

            firstWaypoint.location = null
            binding.txtFirstDestinyInput.setText("")
        }

        if (binding.txtSecondDestinyLayout.isVisible) {
            binding.txtSecondDestinyLayout.hideAnimated()
            binding.txtSecondDestinyLayout.hide()
            binding.txtLastDestinyLayout.setEndIconDrawable(R.drawable.ic_add_circle)

            lastWaypoint.location = null
            binding.txtSecondDestinyInput.setText("")
        }
        // Recounts the visible stop fields so the hints and the marker column match the new
        // layout.
        updateHints()

        // A stop field is still shown, so the route is not complete enough to confirm again yet.
        if (binding.txtSecondDestinyLayout.isVisible ||
            binding.txtFirstDestinyLayout.isVisible
        ) return

        // With no stops left and a destination already chosen, the route is confirmed again as a
        // direct trip.
        if (binding.txtLastDestinyInput.text?.isNotEmpty() == true &&
            !destination.address.isNullOrBlank()
        ) {
            handleWaypoints()
        }
    }

    /**
     * Works as a busy guard: the skeleton is shown before the presenter is called and hidden again
     * when results, an address or a message come back. A second search while it shows is refused
     * with a message.
     */
    private fun searchAddress(viewType: String, fromSearchAction: Boolean) {
        if (!isSkeletonShowing()) {
            showSkeleton()
            // Reads the text of the selected field. The else branch covers INPUT_ORIGIN.
            val textToSearch = when (actualFieldSelected) {
                INPUT_FIRST_WAYPOINT -> {
                    "${binding.txtFirstDestinyInput.text}"
                }

                INPUT_DESTINATION -> {
                    "${binding.txtLastDestinyInput.text}"
                }

                INPUT_LAST_WAYPOINT -> {
                    "${binding.txtSecondDestinyInput.text}"
                }

                else -> {
                    "${binding.txtOriginInput.text}"
                }
            }
            // The country code comes from the device locale configuration, not from the origin
            // position.
            val country = resources.configuration.locale.country
            presenter.searchAddress(
                country = country,
                address = textToSearch,
                viewType = viewType,
                isDestination = actualFieldSelected != INPUT_ORIGIN,
                fromSearchAction = fromSearchAction
            )
        } else {
            // super's message leaves the skeleton, and so the busy state, in place.
            super.showMessage(R.string.address_being_downloaded)
        }
    }

    /**
     * Writes the stored addresses back into the origin and destination inputs with updatingAddress
     * raised. A destination without a location empties its field, while an origin without a
     * location leaves the field as it is. Waypoint fields are not touched here.
     */
    private fun setAddresses(origin: Place, destination: Place) {
        Log.d(TAG, "setAddress:")
        updatingAddress = true

        when (destination.location != null) {
            true -> binding.txtLastDestinyInput.setText(destination.address.toString())
            false -> binding.txtLastDestinyInput.setText("")
        }

        when (origin.location != null) {
            true -> binding.txtOriginInput.setText(origin.address.toString())
            false -> {}
        }

        updatingAddress = false
    }

    private fun addTextWatchers(binding: AddressSearchBinding) {
        binding.txtLastDestinyInput.addTextChangedListener(DestinationTextWatcher(binding, this@SearchActivity))
        binding.txtOriginInput.addTextChangedListener(OriginTextWatcher(binding, this@SearchActivity))
        binding.txtSecondDestinyInput.addTextChangedListener(LastWaypointTextWatcher(binding, this@SearchActivity))
        binding.txtFirstDestinyInput.addTextChangedListener(FirstWaypointTextWatcher(binding, this@SearchActivity))
    }

    /**
     * Opens the map picker for the selected field. Its result comes back in onActivityResult under
     * REQUEST_MAP_PICKER, where the Place extra read depends on actualFieldSelected.
     */
    private fun setPlaceOnMap() {
        Log.d(TAG, "setPlaceOnMap:")
        withContext {
            val mapIntent = SearchOnMap.createIntent(
                context = it,
                isOriginSearch = isOriginSearch,
                origin = origin,
                destinationAddresses = destination,
                viewType = actualFieldSelected,
                companyId = intent.getStringExtra(IntentExtras.COMPANY_ID),
                promotionId = intent.getStringExtra(IntentExtras.PROMOTION_ID)
            )
            startActivityForResult(mapIntent, REQUEST_MAP_PICKER)
        }
    }

    /**
     * Builds the route summary from the stored places. It lists the waypoints only for the fields
     * that are visible: both stops when the second field shows, otherwise only the first.
     * Confirming runs handleWaypoints.
     */
    private fun showAddressConfirmDialog() {
        withContext {
            if (favoritesDialog == null || favoritesDialog?.isShowing == false) {
                val waypoints = arrayListOf<String>()
                if (binding.txtSecondDestinyLayout.isVisible) {
                    waypoints.add("${firstWaypoint.address}")
                    waypoints.add("${lastWaypoint.address}")
                } else if (binding.txtFirstDestinyLayout.isVisible) {
                    waypoints.add("${firstWaypoint.address}")
                }
                favoritesDialog = RouteDialog(it, layoutInflater)
                    .bindRoute(
                        origin = origin,
                        destination = destination,
                        waypoints = waypoints,
                        onConfirm = { handleWaypoints() }
                    ).show()
            }
        }
    }

    /**
     * Shows the next stop field. If the first is already visible, the second appears and the add
     * icon is removed, so at most two stops can be added. The presenter is told before the layout
     * changes.
     */
    private fun addWaypointInput() {
        Log.d(TAG, "addWaypointInput:")
        presenter.onAddWaypoint()
        if (binding.txtFirstDestinyLayout.isVisible) {
            binding.txtSecondDestinyLayout.showAnimated()
            binding.txtSecondDestinyLayout.show()
            binding.txtLastDestinyLayout.endIconDrawable = null
        } else {
            binding.txtFirstDestinyLayout.showAnimated()
            binding.txtFirstDestinyLayout.show()
        }

        updateHints()
        // Moves focus into the new empty field when it follows the one being edited.
        focusNextInput()
    }

    // Shows or hides a route marker and swaps its icon unless iconRes is -1
    private fun AppCompatImageView.setCircleIcon(visible: Boolean, @DrawableRes iconRes: Int) {
        if (visible) {
            show()
        } else {
            hide()
        }
        // Passing -1 only toggles visibility and keeps the current drawable.
        if (iconRes != -1) {
            setImageDrawable(ContextCompat.getDrawable(context, iconRes))
        }
    }

    /**
     * Only a gained focus does anything. When focus moves to another field than the one last
     * selected, the origin and destination texts are reset from the stored places, so typed text
     * that was never applied is dropped. The focused field then gets full opacity and the other
     * three get 0.5.
     */
    private fun highlightInputField(inputType: String, hasFocus: Boolean) {
        Log.d(TAG, "changeBackgroundView: inputType:$inputType hasFocus:$hasFocus actualFieldSelected:$actualFieldSelected")
        if (!hasFocus) return
        if (actualFieldSelected != inputType) {
            setAddresses(origin, destination)
        }

        when (inputType) {
            INPUT_ORIGIN -> {
                binding.txtOriginLayout.alpha = 1f
                binding.txtLastDestinyLayout.alpha = 0.5f
                binding.txtFirstDestinyLayout.alpha = 0.5f
                binding.txtSecondDestinyLayout.alpha = 0.5f
            }
            INPUT_FIRST_WAYPOINT -> {
                binding.txtLastDestinyLayout.alpha = 0.5f
                binding.txtOriginLayout.alpha = 0.5f
                binding.txtFirstDestinyLayout.alpha = 1f
                binding.txtSecondDestinyLayout.alpha = 0.5f
            }
            INPUT_LAST_WAYPOINT -> {
                binding.txtLastDestinyLayout.alpha = 0.5f
                binding.txtOriginLayout.alpha = 0.5f
                binding.txtFirstDestinyLayout.alpha = 0.5f
                binding.txtSecondDestinyLayout.alpha = 1f
            }
            else -> {
                binding.txtLastDestinyLayout.alpha = 1f
                binding.txtOriginLayout.alpha = 0.5f
                binding.txtFirstDestinyLayout.alpha = 0.5f
                binding.txtSecondDestinyLayout.alpha = 0.5f
            }
        }
    }

    /**
     * The marker column follows the number of stop fields. For 0 it is origin then drop-off; for 1
     * it is origin, stop, drop-off; for 2 it is origin, stop, stop, drop-off. The value -1 is the
     * origin-only mode, which shows just the origin marker with no line. Other counts leave the
     * icons as they are.
     */
    private fun updateWaypointIcons(waypointCount: Int) {
        when (waypointCount) {
            0 -> {
                binding.firstCircle.setCircleIcon(true, R.drawable.ic_placeorigin)
                binding.firstDottedLine.show()

                binding.secondCircle.setCircleIcon(true, R.drawable.ic_dropoff)
                binding.secondDottedLine.hide()

                binding.thirdCircle.setCircleIcon(false, -1)
                binding.lastDottedLine.hide()

                binding.lastCircle.setCircleIcon(false, -1)
            }
            1 -> {
                binding.firstCircle.setCircleIcon(true, R.drawable.ic_placeorigin)
                binding.firstDottedLine.show()

                binding.secondCircle.setCircleIcon(true, R.drawable.ic_destiny)
                binding.secondDottedLine.show()

                binding.thirdCircle.setCircleIcon(true, R.drawable.ic_dropoff)
                binding.lastDottedLine.hide()

                binding.lastCircle.setCircleIcon(false, -1)
            }
            2 -> {
                binding.firstCircle.setCircleIcon(true, R.drawable.ic_placeorigin)
                binding.firstDottedLine.show()

                binding.secondCircle.setCircleIcon(true, R.drawable.ic_destiny)
                binding.secondDottedLine.show()

                binding.thirdCircle.setCircleIcon(true, R.drawable.ic_destiny)
                binding.lastDottedLine.show()

                binding.lastCircle.setCircleIcon(true, R.drawable.ic_dropoff)
            }
            -1 -> {
                binding.firstCircle.setCircleIcon(true, R.drawable.ic_placeorigin)
                binding.firstDottedLine.hide()

                binding.secondCircle.setCircleIcon(false, -1)
                binding.secondDottedLine.hide()

                binding.thirdCircle.setCircleIcon(false, -1)
                binding.lastDottedLine.hide()

                binding.lastCircle.setCircleIcon(false, -1)
            }
        }
    }

    private fun showProgressDialog() {
        withContext {
            progressDialog?.dismiss()
            progressDialog = SimpleDialogBuilder(it, layoutInflater)
                .setupTitle(
                    messageRes = R.string.processing
                ).show()
        }
    }

    /**
     * Counts the visible stop fields and relabels the inputs to match. Example: with only the
     * first stop shown, waypoints ends at 1, the destination takes the third reference hint and
     * the icons show three markers.
     */
    private fun updateHints() {
        var waypoints = 0
        if (binding.txtFirstDestinyLayout.isVisible) {
            waypoints++
            binding.txtFirstDestinyLayout.hint = getString(R.string.first_reference)
            binding.txtLastDestinyLayout.hint = getString(R.string.third_reference)
        } else {
            binding.txtLastDestinyLayout.hint = getString(R.string.destination_reference)
        }

        if (binding.txtSecondDestinyLayout.isVisible) {
            waypoints++
            binding.txtFirstDestinyLayout.hint = getString(R.string.first_reference)
            binding.txtSecondDestinyLayout.hint = getString(R.string.second_reference)
            binding.txtLastDestinyLayout.hint = getString(R.string.third_reference)
        }

        updateWaypointIcons(waypoints)
    }

    /**
     * Moves focus from the field just filled to the next one the user has not touched (isDirty
     * false): destination to first stop, first stop to second stop or destination, second stop to
     * destination. In any other case focus stays where it is.
     */
    private fun focusNextInput() {
        Log.d(TAG, "focusInNextInput: actual:$actualFieldSelected")
        if (actualFieldSelected == INPUT_DESTINATION && binding.txtFirstDestinyLayout.isVisible && !binding.txtFirstDestinyInput.isDirty) {
            binding.txtFirstDestinyInput.requestFocus()
        } else if (actualFieldSelected == INPUT_FIRST_WAYPOINT && binding.txtSecondDestinyLayout.isVisible && !binding.txtSecondDestinyInput.isDirty) {
            binding.txtSecondDestinyInput.requestFocus()
        } else if (actualFieldSelected == INPUT_FIRST_WAYPOINT && !binding.txtLastDestinyInput.isDirty) {
            binding.txtLastDestinyInput.requestFocus()
        } else if (actualFieldSelected == INPUT_LAST_WAYPOINT && !binding.txtLastDestinyInput.isDirty) {
            binding.txtLastDestinyInput.requestFocus()
        }
    }

    /**
     * The favorite screen gets the origin and an optional nickname (the home or work label when
     * that shortcut has no saved place yet). The answer is handled under REQUEST_FAVORITE.
     */
    private fun startFavoriteLocation(addressNickname: String?) {
        Log.d(TAG, "startFavoriteLocationActivity: addressNickname:$addressNickname")
        withContext {
            val intent = FavoriteLocationActivity.createIntent(
                context = this,
                addresses = origin,
                addressNickname = addressNickname
            )
            startActivityForResult(intent, REQUEST_FAVORITE)
        }
    }

    /**
     * Reads the launch extras in a fixed order: coordinates, token, origin, destination, mode,
     * view type, then the first presenter load. The mode branches run before viewType is replaced,
     * so none of them relies on it.
     */
    private fun readIntentExtras() {
        Log.d(TAG, "getExtras:")
        // Both coordinate extras must be present; a missing one would make getDoubleExtra return
        // 0.0.
        if (intent.hasExtra(LAT_EXTRA) && intent.hasExtra(LONGITUDE_EXTRA)) {
            origin.location = LatLng(
                intent.getDoubleExtra(LAT_EXTRA, 0.0),
                intent.getDoubleExtra(LONGITUDE_EXTRA, 0.0)
            )
        }

        val hereMapsToken = if (intent.hasExtra(HERE_MAPS_TOKEN_EXTRA))
            intent.getStringExtra(HERE_MAPS_TOKEN_EXTRA)
        else
            null

        // A Place in this extra replaces origin; the coordinate extras above stay its location
        // when it has none (an address from LocationIQ carries no coordinates).
        if (intent.hasExtra(ORIGIN_ADDRESS_EXTRA)) {
            intent.getParcelableExtra<Place?>(ORIGIN_ADDRESS_EXTRA)?.let {
                it.location = it.location ?: origin.location
                origin = it
            }
        }

        // An existing ride passes its current destination here. A null Place leaves the empty
        // default.
        if (intent.hasExtra(DESTINATION_EXTRA)) {
            intent.getParcelableExtra<Place?>(DESTINATION_EXTRA)?.let {
                destination = it
            }
        }

        when {
            // A missing request code reads as 0. Both REQUEST_ORIGIN_SEARCH and the favorites'
            // REQUEST_CODE_SEARCH switch to origin-only mode: the destination field is hidden and
            // the icons show a single point.
            intent.getIntExtra(REQUEST_CODE_EXTRA, 0) == REQUEST_ORIGIN_SEARCH ||
                intent.getIntExtra(REQUEST_CODE_EXTRA, 0) == FavoriteLocationActivity.REQUEST_CODE_SEARCH -> {
                isOriginSearch = true
                binding.txtLastDestinyLayout.hide()
                binding.txtOriginLayout.requestFocus()
                actualFieldSelected = INPUT_ORIGIN
                highlightInputField(INPUT_ORIGIN, true)
                updateWaypointIcons(-1)
            }
            // Editing an existing ride: the origin cannot be changed, and the stops that came with
            // the ride fill the waypoint fields.
            isWaypointRequest() -> {
                updatingAddress = true
                binding.txtOriginLayout.isEnabled = false
                setAddresses(origin, destination)
                // The list arrives as a Serializable ArrayList from createRideIntent. Index 0
                // fills the first stop field and index 1 the second. Later entries are not shown.
                val waypoints = intent.getSerializableExtra(WAYPOINTS_EXTRA) as ArrayList<Place>?
                if (waypoints?.isNotEmpty() == true) {
                    // addWaypointInput runs once per received stop. The second call finds the
                    // first field visible and so opens the second one.
                    addWaypointInput()
                    firstWaypoint = waypoints[0]
                    binding.txtFirstDestinyInput.setText("${firstWaypoint.address}")
                    // A stop already reached cannot be edited: its field is disabled.
                    if (firstWaypoint.hasArrived == true) {
                        binding.txtFirstDestinyLayout.isEnabled = false
                    }
                }
                if (waypoints != null && waypoints.size > 1) {
                    addWaypointInput()
                    lastWaypoint = waypoints[1]
                    binding.txtSecondDestinyInput.setText("${lastWaypoint.address}")
                    if (lastWaypoint.hasArrived == true) {
                        binding.txtSecondDestinyLayout.isEnabled = false
                    }
                }
                // The flag stays raised across the whole fill, so the waypoint setText calls above
                // run with it set.
                updatingAddress = false
                binding.txtLastDestinyInput.requestFocus()
                // Highlighting comes before actualFieldSelected is assigned, matching the order
                // the focus listeners use.
                highlightInputField(INPUT_DESTINATION, true)
                actualFieldSelected = INPUT_DESTINATION
            }
            else -> {
                setAddresses(origin, destination)
                binding.txtLastDestinyInput.requestFocus()
                highlightInputField(INPUT_DESTINATION, true)
                actualFieldSelected = INPUT_DESTINATION
            }
        }

        if (intent.hasExtra(VIEW_TYPE_EXTRA) &&
            !intent.getStringExtra(VIEW_TYPE_EXTRA).isNullOrBlank()
        ) {
            intent.getStringExtra(VIEW_TYPE_EXTRA)?.let {
                viewType = it
            }
        }

        // The first presenter load happens only when the origin has a position, either from the
        // coordinate extras or from the origin Place. The localized "current location" label and
        // the token extra go with it.
        origin.location?.let {
            presenter.loadInitialLocation(it, getString(R.string.current_location), hereMapsToken, isOriginSearch)
        }
    }

    /**
     * Applies a favorite or a home/work place to the selected field. The origin keeps its own
     * object and only copies address, id and location, marked as a favorite source. The other
     * fields take the whole Place through handleAddressChanged. Any other value of
     * actualFieldSelected is ignored.
     */
    private fun applySelectedAddress(address: Place) {
        when (actualFieldSelected) {
            INPUT_ORIGIN -> {
                origin.address = address.address
                origin.placeId = address.placeId
                origin.location = address.location
                origin.source = RideSource.FAVORITES
                showAddress(origin, actualFieldSelected)
            }
            INPUT_FIRST_WAYPOINT -> {
                // Focus is cleared before the text is set, so writing the address does not leave
                // the field in editing state.
                binding.txtFirstDestinyInput.clearFocus()
                updatingAddress = true
                binding.txtFirstDestinyInput.setText(address.address)
                updatingAddress = false
                handleAddressChanged(address)
            }
            INPUT_LAST_WAYPOINT -> {
                binding.txtSecondDestinyInput.clearFocus()
                updatingAddress = true
                binding.txtSecondDestinyInput.setText(address.address)
                updatingAddress = false
                handleAddressChanged(address)
            }
            INPUT_DESTINATION -> {
                binding.txtLastDestinyInput.clearFocus()
                updatingAddress = true
                binding.txtLastDestinyInput.setText(address.address)
                updatingAddress = false
                handleAddressChanged(address)
            }
        }
    }

    /**
     * Stores a chosen address in the slot for the selected field and decides what comes next. With
     * no stop fields shown, a new destination confirms the ride at once. With stops shown, a route
     * request goes out only when every visible stop and the destination have a location; otherwise
     * focus moves on.
     */
    private fun handleAddressChanged(address: Place) {
        Log.d(TAG, "handleRequestRace:")

        // When an existing ride is being edited, the change waits for the confirm button instead
        // of leaving the screen.
        if (isWaypointRequest()) {
            when (actualFieldSelected) {
                INPUT_FIRST_WAYPOINT -> binding.txtFirstDestinyInput.clearFocus()
                INPUT_DESTINATION -> binding.txtLastDestinyInput.clearFocus()
                INPUT_LAST_WAYPOINT -> binding.txtSecondDestinyInput.clearFocus()
            }
            binding.confirmChangeAddressButton.show()
        }
        when {
            actualFieldSelected == INPUT_DESTINATION &&
                !binding.txtSecondDestinyLayout.isVisible &&
                !binding.txtFirstDestinyLayout.isVisible -> {
                destination = address
                handleWaypoints()
            }
            else -> {
                when {
                    actualFieldSelected == INPUT_DESTINATION -> destination = address
                    actualFieldSelected == INPUT_FIRST_WAYPOINT -> firstWaypoint = address
                    actualFieldSelected == INPUT_LAST_WAYPOINT -> lastWaypoint = address
                }

                // Example: both stop fields shown, first and last stops located but the
                // destination still without a location, so the condition fails and focusNextInput
                // runs.
                if ((binding.txtFirstDestinyLayout.isVisible && !binding.txtSecondDestinyLayout.isVisible &&
                        firstWaypoint.location != null && destination.location != null) ||
                    (binding.txtFirstDestinyLayout.isVisible && binding.txtSecondDestinyLayout.isVisible &&
                        firstWaypoint.location != null &&
                        lastWaypoint.location != null && destination.location != null)
                ) {
                    presenter.requestRace(destination, firstWaypoint, lastWaypoint)
                } else {
                    focusNextInput()
                }
            }
        }
    }

    /**
     * The favorites list is reloaded only when focus moves to a different field. The origin
     * position is sent for every field, and only the origin field asks for origin favorites.
     */
    private fun updateFavoriteList(inputType: String, location: LatLng?) {
        if (actualFieldSelected != inputType) {
            Log.d(TAG, "updateFavoriteList: inputType:$inputType")
            presenter.loadFavorites(inputType == INPUT_ORIGIN, location)
        }
    }

    /**
     * Each located stop is validated in order (first stop, second stop, destination) before the
     * ride is confirmed. The ride id is null when the intent has no RIDE_ID extra, as on a new
     * route.
     */
    private fun handleWaypoints() {
        Log.d(TAG, "handleWaypoints: ")
        if (firstWaypoint.location != null) presenter.validateAddress(firstWaypoint)
        if (lastWaypoint.location != null) presenter.validateAddress(lastWaypoint)
        if (destination.location != null) presenter.validateAddress(destination)
        if (firstWaypoint.location != null) {
            Analytics.logEvent("add_multiple_destiny")
        }
        presenter.confirmRide(intent.getStringExtra(RIDE_ID_EXTRA))
    }

    private fun showResults() {
        binding.listAddress.show()

        binding.emptyResultsContainer.hide()
    }

    /**
     * The last entry of the list is taken as the destination and removed in place, so the list
     * passed on holds only the stops. Example: [A, B, C] gives destination C and stops [A, B]. An
     * empty list fails at index -1.
     */
    override fun startRequestRaceWithWaypoints(waypoints: ArrayList<Place>) {
        Log.d(TAG, "startRequestRaceWithWaypoints:")
        destination = waypoints[waypoints.size - 1]
        waypoints.removeAt(waypoints.size - 1)
        startActivity(BaseRideActivity.createIntent(this, origin, destination, waypoints, intent))
        finish()
    }

    override fun showRideEstimate(estimate: Estimate) {
        // While an estimate is already on screen, a second one is ignored.
        if (estimateDialog != null && estimateDialog?.isShowing == true) {
            return
        }

        dismissProgressDialog()

        // Confirming shows the processing dialog and sends the estimate's ride and estimate ids
        // back to the presenter. Cancelling only closes the dialog.
        estimateDialog = EstimateDialog(this, layoutInflater)
            .bindEstimate(
                estimate,
                onConfirm = {
                    showProgressDialog()
                    presenter.confirmEstimate(
                        rideId = estimate.rideId,
                        estimateId = estimate.estimateId
                    )
                },
                onCancel = {}
            ).show()
    }

    /**
     * The given list is changed in place: up to two action rows are appended to it before it is
     * bound to the adapter.
     */
    override fun showFavorites(
        list: ArrayList<FavoriteItem>,
        isHiddenFastRace: Boolean,
        isMapHidden: Boolean,
        isCityFavorites: Boolean
    ) {
        Log.d(TAG, "showFavorites: isHiddenFastRace:$isHiddenFastRace actualFieldSelected:$actualFieldSelected")
        showResults()
        // Quick race is offered only while the destination is being edited and no stop fields are
        // shown.
        if (!isHiddenFastRace &&
            actualFieldSelected != INPUT_ORIGIN &&
            actualFieldSelected != INPUT_FIRST_WAYPOINT &&
            actualFieldSelected != INPUT_LAST_WAYPOINT &&
            !binding.txtSecondDestinyLayout.isVisible &&
            !binding.txtFirstDestinyLayout.isVisible
        ) {
            list.add(FavoriteItem.Action(labelRes = R.string.quick_race))
        }

        if (!isMapHidden) {
            list.add(FavoriteItem.Action(labelRes = R.string.search_address_on_map))
        }

        binding.favoriteLabel.show()
        binding.listAddress.adapter = FavoritesAdapter(list) {
            when (it) {
                is FavoriteItem.Action -> {
                    when (it.labelRes) {
                        // Quick race uses a destination whose address is the quick race label and
                        // no location. startRequestRaceActivity later turns that label into a ride
                        // with no destination.
                        R.string.quick_race -> {
                            destination = Place(getString(R.string.quick_race), "")
                            handleWaypoints()
                        }
                        else -> {
                            setPlaceOnMap()
                        }
                    }
                }
                is FavoriteItem.Entry -> {
                    Log.d(TAG, "click on favorite item:")
                    // The favorite object itself is marked with the favorites source before it is
                    // applied.
                    val favorite = it.favorite.apply {
                        source = RideSource.FAVORITES
                    }
                    Analytics.logEvent(if (isCityFavorites) "favorites_city" else "favorites_client")
                    applySelectedAddress(favorite)
                }
            }
        }
    }

    /**
     * In ride-editing mode a valid form opens no dialog, because the confirm button handles it. A
     * message is shown only when the presenter supplies one.
     */
    override fun onFormValidated(isValid: Boolean, messageRes: Int?) {
        Log.d(TAG, "formIsValid: valid=$isValid")
        if (isValid && !isWaypointRequest()) {
            showAddressConfirmDialog()
        } else {
            messageRes?.let {
                withContext {
                    Toast.makeText(it, getString(messageRes), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Contract messages also end the busy state by hiding the skeleton first. The calls to
     * super.showMessage elsewhere skip that.
     */
    override fun showMessage(messageRes: Int) {
        Log.d(TAG, "showToast:")
        hideSkeleton()
        super.showMessage(messageRes)
    }

    /**
     * Tells the rider the change was accepted. Pressing the dialog button finishes with RESULT_OK.
     * If the dialog is still showing after 5000 ms on the main looper, the same finish happens.
     */
    override fun showDestinationChanged() {
        withContext {
            dismissProgressDialog()

            waitingDialog?.dismiss()

            waitingDialog = MessageDialog(it, layoutInflater)
                .bindMessage(R.string.arrived, R.string.arrived_message) {
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
                .show()

            val runnable = Runnable {
                if (waitingDialog?.isShowing == true) {
                    waitingDialog?.dismiss()
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
            }

            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(runnable, 5000)
        }
    }

    /**
     * Only informs the rider; the screen stays open with the current stops.
     */
    override fun showDestinationNotChanged() {
        withContext {
            dismissProgressDialog()

            waitingDialog?.dismiss()
            waitingDialog = MessageDialogBuilder(it, layoutInflater)
                .setupSingleButton(
                    titleRes = R.string.changed_ready,
                    messageRes = R.string.changed_ready_message,
                    onClick = {}
                ).show()
        }
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Map picker results come back under different keys: the destination reads DESTINY_ADDRESS_ARG
     * and every other field reads ORIGIN_ADDRESS_ARG. A null Place keeps the previous one, which
     * is shown again. A cancelled pick shows an error without clearing the skeleton.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult:")
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_MAP_PICKER -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    when (actualFieldSelected) {
                        INPUT_FIRST_WAYPOINT -> {
                            val pickedFirstWaypoint = data.getParcelableExtra<Place?>("ORIGIN_ADDRESS_ARG")
                            pickedFirstWaypoint?.let {
                                // The source is set on the same object that was just stored, so
                                // the stored stop is marked as manual.
                                firstWaypoint = it
                                it.source = RideSource.MANUAL
                            }
                            showAddress(firstWaypoint, INPUT_FIRST_WAYPOINT)
                        }
                        INPUT_DESTINATION -> {
                            val address = data.getParcelableExtra<Place?>("DESTINY_ADDRESS_ARG")
                            address?.let {
                                destination = it
                                it.source = RideSource.MANUAL
                            }
                            showAddress(destination, INPUT_DESTINATION)
                        }
                        INPUT_ORIGIN -> {
                            val pickedOrigin = data.getParcelableExtra<Place?>("ORIGIN_ADDRESS_ARG")
                            pickedOrigin?.let {
                                origin = it
                                it.source = RideSource.MANUAL
                            }
                            showAddress(origin, INPUT_ORIGIN)
                        }
                        INPUT_LAST_WAYPOINT -> {
                            val pickedLastWaypoint = data.getParcelableExtra<Place?>("ORIGIN_ADDRESS_ARG")
                            pickedLastWaypoint?.let {
                                lastWaypoint = it
                                it.source = RideSource.MANUAL
                            }
                            showAddress(lastWaypoint, INPUT_LAST_WAYPOINT)
                        }
                    }
                } else {
                    super.showMessage(R.string.set_place_error)
                }
            }
            // A favorite chosen on the favorite screen replaces the whole Place of the selected
            // field. The else branch covers the destination.
            REQUEST_FAVORITE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result = data.getParcelableExtra<Place?>("FAVORITE_ADDRESS_RESULT_ARG")
                    if (result == null) {
                        super.showMessage(R.string.set_favorite_error)
                    } else {
                        when (actualFieldSelected) {
                            INPUT_ORIGIN -> {
                                origin = result
                                showAddress(result, INPUT_ORIGIN)
                            }
                            INPUT_FIRST_WAYPOINT -> {
                                firstWaypoint = result
                                showAddress(result, INPUT_FIRST_WAYPOINT)
                            }
                            INPUT_LAST_WAYPOINT -> {
                                lastWaypoint = result
                                showAddress(result, INPUT_LAST_WAYPOINT)
                            }
                            else -> {
                                destination = result
                                showAddress(result, INPUT_DESTINATION)
                            }
                        }
                    }
                } else {
                    super.showMessage(R.string.set_favorite_error)
                }
            }
        }
    }

    /**
     * The order matters here. The presenter must exist before readIntentExtras, readIntentExtras
     * sets viewType before the session token check, and setupListeners comes last because it
     * starts the first favorites load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddressSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge(binding.root)
        if (savedInstanceState == null || placesClient == null) {
            placesClient = Places.createClient(this)
        }
        placesClient?.let {
            presenter = SearchPresenter(
                contract = this,
                repository = AppRoomDatabase.getDatabase(this),
                appPreferences = mobApp.sessionManager,
                sessionToken = sessionToken,
                placesClient = it
            )
        }

        readIntentExtras()

        // A new autocomplete session begins only on a fresh start with the AUTOCOMPLETE_GOOGLE
        // view type. After recreation the token comes from onRestoreInstanceState instead.
        if (savedInstanceState == null &&
            sessionToken == null &&
            viewType == AUTOCOMPLETE_GOOGLE
        ) {
            sessionToken = AutocompleteSessionToken.newInstance()
            presenter.setSessionToken(sessionToken)
        }
        val mobAppsApplication = application as MobAppsApplication
        val onboardingTour = OnboardingTour(mobAppsApplication, this, mobAppsApplication.sessionManager)
        // The activity TAG is the page key for the tour; 300 is passed through as given.
        onboardingTour.showTourForPage(TAG, layoutInflater, 300)

        setupListeners()
    }

    /**
     * Wires all inputs and buttons for the current viewType. The three AUTOCOMPLETE types search
     * as the user types, through text watchers, and hide the search button. Other types search on
     * the button or on the keyboard search action.
     */
    private fun setupListeners() {
        if (viewType != AUTOCOMPLETE_GOOGLE && viewType != SAMPLE_GOOGLE) {
            binding.poweredByGoogle.hide()
        }

        if (viewType == AUTOCOMPLETE_GOOGLE || viewType == AUTOCOMPLETE_MAPBOX || viewType == AUTOCOMPLETE_HERE_MAPS) {
            binding.searchAddressButton.hide()
            addTextWatchers(binding)
        }

        binding.savedLocationsButton.setOnClickListener {
            startFavoriteLocation(null)
        }
        // With a saved work place it is applied to the selected field at once. Otherwise the
        // favorite screen opens with the work label as nickname. The home row works the same way.
        binding.workAddressLayout.setOnClickListener {
            val workAddress = workFavorite
            if (workAddress != null) {
                applySelectedAddress(workAddress.toSavedPlace())
                return@setOnClickListener
            }
            startFavoriteLocation(getString(R.string.work_favorite))
        }
        binding.houseAddressLayout.setOnClickListener {
            val houseAddress = houseFavorite
            if (houseAddress != null) {
                applySelectedAddress(houseAddress.toSavedPlace())
                return@setOnClickListener
            }
            startFavoriteLocation(getString(R.string.home_favorite))
        }
        binding.addAddressManually.setOnClickListener { setPlaceOnMap() }

        binding.searchInOtherCity.setOnClickListener { searchAddress(viewType, false) }
        binding.backPress.setOnClickListener { onBackPressed() }

        // Confirms changes to an existing ride. The stops are validated in the same order as
        // handleWaypoints, but the call ends in submitRide instead of confirmRide.
        binding.confirmChangeAddressButton.setOnClickListener {
            showProgressDialog()
            presenter.onConfirmAddresses()
            if (firstWaypoint.location != null) presenter.validateAddress(firstWaypoint)
            if (lastWaypoint.location != null) presenter.validateAddress(lastWaypoint)
            if (destination.location != null) presenter.validateAddress(destination)
            presenter.submitRide(intent.getStringExtra(RIDE_ID_EXTRA))
        }

        binding.searchAddressButton.setOnClickListener {
            searchAddress(viewType, true)
        }

        // highlightInputField and updateFavoriteList must run before actualFieldSelected changes,
        // since both compare against the previous field.
        binding.txtFirstDestinyInput.setOnFocusChangeListener { view, hasFocus ->
            Log.d(TAG, "txtFirstDestinyInput.setOnFocusChangeListener: hasFocus:$hasFocus")
            binding.txtFirstDestinyInput.hint = if (hasFocus) getString(R.string.search_hint) else ""
            highlightInputField(INPUT_FIRST_WAYPOINT, hasFocus)
            updateFavoriteList(INPUT_FIRST_WAYPOINT, origin.location)
            actualFieldSelected = INPUT_FIRST_WAYPOINT
        }

        binding.txtFirstDestinyInput.setOnEditorActionListener { view, actionId, event ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    searchAddress(viewType, true)
                    true
                }
                // The Next key only closes the keyboard; moving focus is left to focusNextInput
                // after an address is picked.
                EditorInfo.IME_ACTION_NEXT -> {
                    hideKeyboard()
                    true
                }
                else -> false
            }
        }

        binding.txtFirstDestinyLayout.setEndIconOnClickListener { removeWaypointInput() }

        binding.txtSecondDestinyInput.setOnFocusChangeListener { view, hasFocus ->
            Log.d(TAG, "txtSecondDestinyInput.setOnFocusChangeListener: hasFocus:$hasFocus")
            highlightInputField(INPUT_LAST_WAYPOINT, hasFocus)
            binding.txtSecondDestinyInput.hint = if (hasFocus) getString(R.string.search_hint) else ""
            updateFavoriteList(INPUT_LAST_WAYPOINT, origin.location)
            actualFieldSelected = INPUT_LAST_WAYPOINT
        }

        binding.txtSecondDestinyInput.setOnEditorActionListener { view, actionId, event ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    searchAddress(viewType, true)
                    true
                }
                EditorInfo.IME_ACTION_NEXT -> {
                    hideKeyboard()
                    true
                }
                else -> false
            }
        }

        binding.txtSecondDestinyLayout.setEndIconOnClickListener { removeWaypointInput() }

        // Selecting the whole text on focus means new typing replaces the old destination.
        binding.txtLastDestinyInput.setOnFocusChangeListener { view, hasFocus ->
            Log.d(TAG, "txtLastDestinyInput.setOnFocusChangeListener: hasFocus:$hasFocus")
            highlightInputField(INPUT_DESTINATION, hasFocus)

            binding.txtLastDestinyInput.hint = if (hasFocus) getString(R.string.search_hint) else ""
            updateFavoriteList(INPUT_DESTINATION, origin.location)
            actualFieldSelected = INPUT_DESTINATION
            val length = "${binding.txtLastDestinyInput.text}".length
            if (hasFocus && length > 0) {
                binding.txtLastDestinyInput.setSelection(0, length)
            }
        }

        binding.txtLastDestinyLayout.setEndIconOnClickListener { addWaypointInput() }

        binding.txtOriginInput.setOnFocusChangeListener { view, hasFocus ->
            Log.d(TAG, "txtOriginInput.setOnFocusChangeListener: hasFocus:$hasFocus")
            highlightInputField(INPUT_ORIGIN, hasFocus)
            updateFavoriteList(INPUT_ORIGIN, origin.location)
            actualFieldSelected = INPUT_ORIGIN
            // Select the current text
            val length = "${binding.txtOriginInput.text}".length
            if (hasFocus && length > 0) {
                binding.txtOriginInput.setSelection(0, length)
            }
        }

        binding.txtOriginInput.setOnEditorActionListener { view, actionId, event ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    searchAddress(viewType, true)
                    true
                }
                EditorInfo.IME_ACTION_NEXT -> {
                    hideKeyboard()
                    true
                }
                else -> false
            }
        }

        binding.txtLastDestinyInput.setOnEditorActionListener { view, actionId, event ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    searchAddress(viewType, true)
                    true
                }
                EditorInfo.IME_ACTION_NEXT -> {
                    hideKeyboard()
                    true
                }
                else -> false
            }
        }

        // Loads origin or destination favorites depending on the mode, using the origin position
        // read from the extras.
        presenter.loadFavorites(isOriginSearch, origin.location)
    }

    /**
     * Shown dialogs are dismissed so none outlives the activity window.
     */
    override fun onDestroy() {
        super.onDestroy()

        estimateDialog?.dismiss()
        waitingDialog?.dismiss()
        progressDialog?.dismiss()
        favoritesDialog?.dismiss()
    }

    /**
     * Runs after onCreate, so restored stops replace those read from the intent extras. The text
     * fields are not rewritten here. Without a saved token a new one is made, and it is always
     * handed to the presenter.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Log.d(TAG, "onRestoreInstanceState")
        super.onRestoreInstanceState(savedInstanceState)
        isOriginSearch = savedInstanceState.getBoolean(ORIGIN_SEARCH_STATE_KEY, false)
        savedInstanceState.getParcelable<Place?>(ORIGIN_STATE_KEY)?.let {
            origin = it
        }

        savedInstanceState.getParcelable<Place?>(DESTINY_STATE_KEY)?.let {
            destination = it
        }

        savedInstanceState.getParcelable<Place?>(FIRST_WAYPOINT_STATE_KEY)?.let {
            firstWaypoint = it
        }

        savedInstanceState.getParcelable<Place?>(LAST_WAYPOINT_STATE_KEY)?.let {
            lastWaypoint = it
        }

        sessionToken = if (savedInstanceState.containsKey(TOKEN_STATE_KEY)) {
            savedInstanceState.getParcelable(TOKEN_STATE_KEY)
        } else {
            AutocompleteSessionToken.newInstance()
        }
        presenter.setSessionToken(sessionToken)
    }

    /**
     * Runs on every resume, so the presenter gets the current localized home and work labels each
     * time.
     */
    override fun onResume() {
        super.onResume()
        // The favorites' search request code skips the home and work labels.
        val isSavedLocationSearch =
            intent.getIntExtra(REQUEST_CODE_EXTRA, 0) == FavoriteLocationActivity.REQUEST_CODE_SEARCH
        if (!isSavedLocationSearch) {
            val houseLabel = getString(R.string.home_favorite)
            val workLabel = getString(R.string.work_favorite)
            presenter.setAddressLabels(houseLabel, workLabel)
        }
    }

    /**
     * The token is saved only when present; on restore its absence leads to a new token.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(ORIGIN_STATE_KEY, origin)
        outState.putParcelable(DESTINY_STATE_KEY, destination)
        outState.putBoolean(ORIGIN_SEARCH_STATE_KEY, isOriginSearch)
        outState.putParcelable(FIRST_WAYPOINT_STATE_KEY, firstWaypoint)
        outState.putParcelable(LAST_WAYPOINT_STATE_KEY, lastWaypoint)
        sessionToken?.let {
            outState.putParcelable(TOKEN_STATE_KEY, it)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * An empty or missing description shows the "not added" text, while the stored favorite
     * decides what a tap on the row does.
     */
    override fun showFavoriteAddresses(
        houseFavorite: FavoriteLocation?,
        workFavorite: FavoriteLocation?
    ) {
        withContext {
            this.houseFavorite = houseFavorite
            this.workFavorite = workFavorite
            binding.houseAddressText.text = houseFavorite?.descriptionText.orEmpty().ifEmpty {
                getString(R.string.address_not_added)
            }
            binding.workAddressText.text = workFavorite?.descriptionText.orEmpty().ifEmpty {
                getString(R.string.address_not_added)
            }
            binding.favoritesAddressLayout.show()
        }
    }

    /**
     * Presenter callback for a resolved address. Stop and destination fields get the text under
     * updatingAddress and then go through handleAddressChanged. In origin-only mode a new origin
     * ends the screen with it as the "origin" result extra; otherwise the fields are refreshed and
     * focus moves to the destination.
     */
    override fun showAddress(address: Place, actualFieldSelected: String) {
        Log.d(TAG, "showAddress: actualFieldSelected:$actualFieldSelected")
        hideSkeleton()
        when (actualFieldSelected) {
            INPUT_LAST_WAYPOINT -> {
                updatingAddress = true
                binding.txtSecondDestinyInput.setText("${address.address}")
                updatingAddress = false
                handleAddressChanged(address)
            }
            INPUT_DESTINATION -> {
                updatingAddress = true
                binding.txtLastDestinyInput.setText("${address.address}")
                updatingAddress = false
                handleAddressChanged(address)
            }
            INPUT_FIRST_WAYPOINT -> {
                updatingAddress = true
                binding.txtFirstDestinyInput.setText("${address.address}")
                updatingAddress = false
                handleAddressChanged(address)
            }
            INPUT_ORIGIN -> {
                origin = address
                if (isOriginSearch) {
                    val data = Intent()
                    data.putExtra("origin", origin as Parcelable)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                } else {
                    setAddresses(address, destination)
                    binding.txtLastDestinyInput.requestFocus()
                }
            }
            else -> handleAddressChanged(address)
        }
    }

    override fun startRequestRaceActivity() {
        Log.d(TAG, "startRequestRaceActivity")
        // The quick race marker from showFavorites becomes a null destination, so the ride is
        // requested without one and an analytics event records it.
        val destinationAddress = when (destination.address) {
            getString(R.string.quick_race) -> {
                Analytics.logEvent("request_without_destination")
                null
            }
            else -> destination
        }
        startActivity(BaseRideActivity.createIntent(this, origin, destinationAddress, null, intent))
        finish()
    }

    /**
     * Hides the skeleton, then shows the results or the empty state. A list of 0 or 1 entries is
     * logged with its size. The list is changed in place when hint and map rows are appended.
     */
    override fun showAddressSearchResult(
        list: ArrayList<PlaceListItem>,
        hasLocationRestriction: Boolean,
        isMapHidden: Boolean
    ) {
        Log.d(TAG, "showAddressSearchResult: hasLocationRestriction:$hasLocationRestriction")

        hideSkeleton()
        if (list.size <= 1) {
            Analytics.logEventWithParams(
                "low_search_results",
                mapOf("size" to "${list.size}")
            )
        }

        if (list.isNotEmpty()) {
            showResults()
            // The "no results" hint row is added only for a search limited by location, and not
            // right after the user tapped that same row.
            val showSearchHint = !suppressSearchHint && hasLocationRestriction
            if (showSearchHint) {
                list.add(PlaceListItem.PlaceButtonItem(R.string.no_results_text))
            }
            suppressSearchHint = false
            if (!isMapHidden) {
                list.add(PlaceListItem.PlaceButtonItem(R.string.search_address_on_map))
            }
            binding.favoriteLabel.hide()
            binding.listAddress.adapter = PlaceListAdapter(list) { item ->
                when (item) {
                    is PlaceListItem.PlaceButtonItem -> {
                        if (item.description == R.string.search_address_on_map) {
                            setPlaceOnMap()
                        } else {
                            // Tapping the hint searches again with fromSearchAction false, the
                            // same call the other-city button makes.
                            suppressSearchHint = true
                            searchAddress(viewType, false)
                        }
                    }
                    is PlaceListItem.PlaceItem -> {
                        // Picking a place starts another lookup, guarded by the same skeleton busy
                        // flag as searchAddress.
                        if (!isSkeletonShowing()) {
                            showSkeleton()
                            val isHereMaps = viewType == AUTOCOMPLETE_HERE_MAPS
                            val place = item.place
                            // Suggestions flagged as HERE places under either HERE view type go
                            // through their own presenter call. Everything else goes through
                            // selectPlace with the selected field.
                            if ((isHereMaps || viewType == SAMPLE_HERE_MAPS) &&
                                place.isHereMapsPlace
                            ) {
                                presenter.selectHereMapsSuggestion(place)
                            } else {
                                presenter.selectPlace(
                                    place = place,
                                    actualTypeSelected = actualFieldSelected,
                                    viewType = viewType
                                )
                            }
                        } else {
                            super.showMessage(R.string.address_being_downloaded)
                        }
                    }
                }
            }
        } else {
            showEmptyResults(hasLocationRestriction)
        }
    }

    /**
     * The other-city button is hidden when the search had no location restriction, shown when it had.
     */
    private fun showEmptyResults(hasLocationRestriction: Boolean) {
        binding.listAddress.hide()
        binding.emptyResultsContainer.show()
        if (!hasLocationRestriction) {
            binding.searchInOtherCity.hide()
        } else {
            binding.searchInOtherCity.show()
        }
    }

    /**
     * The skeleton is made once, on first use, with 5 placeholder rows over the result list, and
     * then reused.
     */
    private fun showSkeleton() {
        if (skeletonList == null) {
            skeletonList = binding.listAddress.applySkeleton(R.layout.item_skeleton, 5)
        }
        skeletonList?.showSkeleton()
    }

    private fun hideSkeleton() {
        skeletonList?.showOriginal()
    }

    /**
     * Before the first search there is no skeleton, which counts as not busy.
     */
    private fun isSkeletonShowing(): Boolean {
        return skeletonList?.isSkeleton() ?: false
    }

    /**
     * A missing request code reads as 0, which never equals REQUEST_WAYPOINTS.
     */
    private fun isWaypointRequest(): Boolean {
        return intent.getIntExtra(REQUEST_CODE_EXTRA, 0) == REQUEST_WAYPOINTS
    }

    companion object {

        /** The main screen's names: the search type, its token (query) and the company (clientId). */
        fun createIntent(
            context: Context,
            searchType: String,
            query: String?,
            latitude: Double,
            longitude: Double,
            origin: Place,
            clientId: String? = null,
            promotionId: String? = null,
            requestCode: Int = -1
        ) = createViewTypeIntent(context, searchType, query, latitude, longitude, origin, clientId, promotionId, requestCode)

        /**
         * Builds the launch intent for a new route or an origin-only search. The default
         * requestCode -1 matches neither mode code, so readIntentExtras takes its plain route
         * branch.
         */
        fun createViewTypeIntent(
            context: Context,
            viewType: String,
            hereMapsToken: String?,
            latitude: Double,
            longitude: Double,
            originAddress: Place,
            companyId: String? = null,
            promotionId: String? = null,
            requestCode: Int = -1
        ): Intent {
            return Intent(context, SearchActivity::class.java)
                .putExtra(VIEW_TYPE_EXTRA, viewType)
                .putExtra(HERE_MAPS_TOKEN_EXTRA, hereMapsToken)
                .putExtra(LAT_EXTRA, latitude)
                .putExtra(LONGITUDE_EXTRA, longitude)
                .putExtra(ORIGIN_ADDRESS_EXTRA, originAddress as Parcelable)
                .putExtra(COMPANY_ID_EXTRA, companyId)
                .putExtra(PROMOTION_ID_EXTRA, promotionId)
                .putExtra(REQUEST_CODE_EXTRA, requestCode)
        }

        /**
         * Builds the intent for editing an existing ride. Pass REQUEST_WAYPOINTS as requestCode to
         * get the ride-editing branch in readIntentExtras. The stops go as a Serializable list,
         * and the destination may be null.
         */
        fun createRideIntent(
            context: Context,
            rideId: String,
            viewType: String,
            hereMapsToken: String?,
            origin: Place,
            destination: Place?,
            waypoints: ArrayList<Place>?,
            requestCode: Int
        ): Intent {
            return Intent(context, SearchActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(RIDE_ID_EXTRA, rideId)
                .putExtra(VIEW_TYPE_EXTRA, viewType)
                .putExtra(HERE_MAPS_TOKEN_EXTRA, hereMapsToken)
                .putExtra(DESTINATION_EXTRA, destination as Parcelable?)
                .putExtra(WAYPOINTS_EXTRA, waypoints)
                .putExtra(ORIGIN_ADDRESS_EXTRA, origin as Parcelable)
                .putExtra(REQUEST_CODE_EXTRA, requestCode)
        }

        /**
         * Keys for the launch intent extras; createViewTypeIntent and createRideIntent write them
         * and readIntentExtras reads them.
         */
        private const val RIDE_ID_EXTRA = "RIDE_ID_ARG"
        private const val DESTINATION_EXTRA = "DESTINATION_ARG"
        private const val WAYPOINTS_EXTRA = "WAYPOINTS_ARG"
        private const val VIEW_TYPE_EXTRA = "VIEW_TYPE_ARG"
        private const val HERE_MAPS_TOKEN_EXTRA = "HERE_MAPS_TOKEN_ARG"
        private const val LAT_EXTRA = "LAT_ARG"
        private const val LONGITUDE_EXTRA = "LONGITUDE_ARG"
        private const val ORIGIN_ADDRESS_EXTRA = "ORIGIN_ADDRESS_ARG"
        private const val COMPANY_ID_EXTRA = "COMPANY_ID_ARG"
        private const val PROMOTION_ID_EXTRA = "PROMOTION_ID_ARG"
        private const val REQUEST_CODE_EXTRA = "REQUEST_CODE_ARG"

        /**
         * Keys for the saved instance state, written in onSaveInstanceState and read in
         * onRestoreInstanceState.
         */
        private const val ORIGIN_STATE_KEY = "ORIGIN_KEY"
        private const val DESTINY_STATE_KEY = "DESTINY_KEY"
        private const val ORIGIN_SEARCH_STATE_KEY = "ORIGIN_SEARCH_KEY"
        private const val FIRST_WAYPOINT_STATE_KEY = "FIRST_WAYPOINT_KEY"
        private const val LAST_WAYPOINT_STATE_KEY = "LAST_WAYPOINT_KEY"
        private const val TOKEN_STATE_KEY = "TOKEN_KEY"

        const val TAG = "SearchActivity"
        /**
         * Values for viewType. The three AUTOCOMPLETE types search while typing, and only the two
         * Google types keep the powered-by label.
         */
        const val AUTOCOMPLETE_MAPBOX = "AUTOCOMPLETE_MAPBOX"
        const val SAMPLE_MAPBOX = "SAMPLE_MAPBOX"
        const val AUTOCOMPLETE_GOOGLE = "AUTOCOMPLETE_GOOGLE"
        const val SAMPLE_GOOGLE = "SAMPLE_GOOGLE"
        const val AUTOCOMPLETE_HERE_MAPS = "AUTOCOMPLETE_HERE_MAPS"
        const val SAMPLE_HERE_MAPS = "SAMPLE_HERE_MAPS"

        /**
         * Launch request codes read from REQUEST_CODE_EXTRA: 187 selects origin-only search and
         * 2000 selects editing an existing ride's stops.
         */
        const val REQUEST_ORIGIN_SEARCH = 187
        const val REQUEST_WAYPOINTS = 2000

        /**
         * Request codes for activities this screen starts for a result, matched in
         * onActivityResult.
         */
        private const val REQUEST_MAP_PICKER = 163
        private const val REQUEST_FAVORITE = 173

        /**
         * Values of actualFieldSelected; they are also passed to the presenter and to the map
         * picker as the field being edited.
         */
        const val INPUT_ORIGIN = "INPUT_ORIGIN"
        const val INPUT_DESTINATION = "INPUT_DESTINATION"

        const val INPUT_FIRST_WAYPOINT = "INPUT_FIRST_WAYPOINT"
        const val INPUT_LAST_WAYPOINT = "INPUT_LAST_WAYPOINT"
    }
}
