/*
 * Presenter that loads, adds and removes a user's favourite locations through FavoriteLocation's
 * remote calls and pushes the results to a FavoriteLocationsView. Each action runs inside launch,
 * does its remote work there and then posts view updates through ViewUtils.runOnMain. One
 * in-memory list is shared by all actions: loadLocations replaces it, and saveLocation and
 * removeLocation change it in place. Each action catches its own errors and maps them to an alert
 * string resource.
 */
package com.galnodor.ui.favoritelocation

import com.galnodor.R
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.models.Place
import com.galnodor.models.FavoriteLocation
import com.galnodor.utils.ViewUtils
import com.parse.ParseUser
import kotlinx.coroutines.launch

class FavoritePresenter(val sessionManager: AppPreferences, val view: FavoriteLocationsView) : BasePresenter() {

    /**
     * The view gets this same list object in showLocations, not a copy.
     */
    private var locations = arrayListOf<FavoriteLocation>()

    companion object {
        // These messages also serve as keys that the catch block in saveLocation matches to pick
        // an alert, so they must stay distinct.
        private const val ERROR_INVALID_NICKNAME = "address nickname is invalid"
        private const val ERROR_NULL_LOCATIONS = "Locations is null"
        private const val ERROR_INVALID_RESULT = "result is invalid"
    }

    fun removeLocation(item: FavoriteLocation) {
        launch {
            try {
                // The remote delete runs first, so if it throws, the local list stays unchanged
                // and the removal alert is shown.
                FavoriteLocation.deleteFavorite(item.idText, ParseUser.getCurrentUser().sessionToken)

                if (locations.indexOf(item) != -1) {
                    locations.remove(item)
                }

                ViewUtils.runOnMain {
                    // An empty list shows the empty state, and showLocations is still called with
                    // that empty list.
                    if (locations.isEmpty()) view.showEmpty()
                    view.showLocations(locations)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain { view.showError(R.string.alert_remove_location) }
            }
        }
    }

    fun loadLocations() {
        launch {
            try {
                // If the fetch throws, the previous list is kept and only the load error is shown.
                locations = FavoriteLocation.fetchAllFavorites(sessionManager.clientId)

                ViewUtils.runOnMain {
                    view.showLocations(locations)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain {
                    view.showLoadError()
                }
            }
        }
    }

    fun openAddressSearch() {
        launch {
            try {
                val profile = sessionManager.localConfig
                // With a provider the search type is prefix_provider, e.g. "AUTOCOMPLETE_HERE_MAPS",
                // with its token. Otherwise Google's search is named, with no token.
                if (profile.searchProvider != null) {
                    ViewUtils.runOnMain {
                        view.openSearch("${profile.searchPrefix}_${profile.searchProvider}", profile.searchApiToken)
                    }
                } else {
                    // The autocomplete flag matters only when no search provider is set.
                    val name = if (profile.isAutocompleteEnabled) "AUTOCOMPLETE_GOOGLE" else "SAMPLE_GOOGLE"
                    ViewUtils.runOnMain {
                        view.openSearch(name, null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain { view.showError(R.string.alert_load_locations) }
            }
        }
    }

    fun saveLocation(destination: Place, addressNickname: String) {
        launch {
            try {
                val latLng = destination.latLng

                // The nickname is checked first, so a blank nickname with no coordinates reports
                // the nickname alert.
                if (addressNickname.isBlank()) throw Exception(ERROR_INVALID_NICKNAME)
                if (destination.latLng == null) throw Exception(ERROR_NULL_LOCATIONS)
                // A null result is treated as a failure and ends in the generic save alert.
                val result = FavoriteLocation.saveFavorite(
                    destination.address,
                    addressNickname,
                    latLng,
                    sessionManager.clientId
                ) ?: throw Exception(ERROR_INVALID_RESULT)

                // The saved entry is appended locally instead of fetching the whole list again.
                locations.add(result)

                ViewUtils.runOnMain {
                    view.showLocationSaved()
                    view.showLocations(locations)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val message = e.message

                ViewUtils.runOnMain {
                    // The exception message picks the alert; for example, a nickname of " " gives
                    // alert_missing_nickname, and any other or null message gives the generic
                    // alert.
                    when (message) {
                        ERROR_INVALID_NICKNAME -> {
                            view.showError(R.string.alert_missing_nickname)
                        }
                        ERROR_NULL_LOCATIONS -> {
                            view.showError(R.string.alert_missing_latlng)
                        }
                        else -> {
                            view.showError(R.string.alert_save_favorite_location)
                        }
                    }
                }
            }
        }
    }
}
