/*
 * Backs the search screen: it finds places for a typed query, fills in their position when one is
 * chosen, and assembles the route the passenger builds. Queries go to the Google Places client
 * when the view type ends with GOOGLE, and otherwise to an HTTP autosuggest service whose JSON is
 * read into SearchResponse. Chosen places collect in stops through validateAddress. confirmRide
 * shows a route before it starts it, checking against shownRoute, while submitRide and
 * confirmEstimate change the route of a ride in progress. Results reach the contract on the main
 * thread.
 */
package com.galnodor.ui.search

import com.galnodor.R
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.FavoriteLocation
import com.galnodor.models.Place
import com.galnodor.models.Ride
import com.galnodor.models.RideSource
import com.galnodor.services.connect.models.SearchResponse
import com.galnodor.ui.adapter.FavoriteItem
import com.galnodor.ui.adapter.PlaceListItem
import com.galnodor.utils.PlacesRepository
import com.galnodor.utils.ViewUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.gson.Gson
import com.parse.Parse
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import com.google.android.libraries.places.api.model.Place as GooglePlace

/**
 * Finds places for the search screen: Google types through the Places client, the others through
 * the HERE-style search (SearchResponse) at here_search_url. A route is first shown to the passenger
 * (onFormValidated); confirming the same route again starts the ride.
 */
class SearchPresenter(
    private val contract: SearchContract,
    private val repository: AppRoomDatabase,
    private val appPreferences: AppPreferences,
    private var sessionToken: AutocompleteSessionToken?,
    private val placesClient: PlacesClient
) : BasePresenter() {

    /**
     * Set by loadInitialLocation. It is the origin of Google predictions and the centre of the
     * HTTP search area; while it is null, no area is sent.
     */
    private var location: LatLng? = null
    private var hereMapsToken: String? = null
    /**
     * The GPS place that the origin field offers first in loadFavorites.
     */
    private var currentLocation: Place? = null
    /**
     * The field of the last searchAddress; selectHereMapsSuggestion sends its result to that
     * field.
     */
    private var isDestination = true

    /** The stops validated since the last confirm, in route order, the destination last. */
    private val stops = arrayListOf<Place>()
    /**
     * The route last passed to onFormValidated; confirmRide starts the ride only when the same
     * route comes back. resetRoute clears it, so the next confirm shows the route again.
     */
    private var shownRoute: List<Place>? = null

    companion object {
        private const val FAVORITES_LIMIT = 10
        private const val RESTRICTION_RADIUS_METERS = 50000
    }

    fun setSessionToken(token: AutocompleteSessionToken?) {
        sessionToken = token
    }

    fun loadInitialLocation(location: LatLng, currentLocationLabel: String, hereMapsToken: String?, isOriginSearch: Boolean) {
        this.location = location
        this.hereMapsToken = hereMapsToken
        // The label is used as the place's first two fields and as its description, and the place
        // is marked as coming from GPS.
        currentLocation = Place(currentLocationLabel, currentLocationLabel, location, description = currentLocationLabel,
            source = RideSource.GPS)
    }

    /** The device's recent places near the passenger; the origin field offers the current location first. */
    fun loadFavorites(isOrigin: Boolean, location: LatLng?) {
        launch {
            val list = arrayListOf<FavoriteItem>()
            // The origin field gets the current location as its first entry.
            if (isOrigin) currentLocation?.let { list.add(FavoriteItem.Entry(it)) }
            // Without a location, or when the lookup fails, only the current location entry is
            // shown, if there is one.
            location?.let { PlacesRepository.getRecentPlaces(repository, it, FAVORITES_LIMIT).getOrNull() }?.forEach {
                list.add(FavoriteItem.Entry(Place(it.destinationAddress, it.name, LatLng(it.lat, it.lon), description = it.destinationAddress)))
            }
            val config = appPreferences.localConfig
            ViewUtils.runOnMain { contract.showFavorites(list, config.isFastRaceButtonHidden, config.isSearchOnMapButtonHidden, false) }
        }
    }

    /** The user's favorites named as the home and work labels. */
    fun setAddressLabels(houseLabel: String, workLabel: String) {
        launch {
            try {
                // A failed fetch is only printed and the view is not updated.
                val favorites = FavoriteLocation.fetchAllFavorites(appPreferences.clientId)
                val house = FavoriteLocation.findFavorite(favorites, houseLabel)
                val work = FavoriteLocation.findFavorite(favorites, workLabel)
                ViewUtils.runOnMain { contract.showFavoriteAddresses(house, work) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** fromSearchAction false searches beyond the restricted area ("search in other city"). */
    fun searchAddress(country: String, address: String, viewType: String, isDestination: Boolean, fromSearchAction: Boolean) {
        this.isDestination = isDestination
        // A blank query shows a message and searches nothing, though the field has already been
        // recorded above.
        if (address.isBlank()) return contract.showMessage(R.string.search_empty_text)
        // The area limit applies only when the search came from the search action and the settings
        // restrict locations; the view gets the same flag.
        val restricted = fromSearchAction && appPreferences.localConfig.hasLocationRestriction
        launch {
            try {
                val places = if (viewType.endsWith("GOOGLE")) searchGoogle(address) else searchHere(address, restricted)
                val items = ArrayList<PlaceListItem>(places.map { PlaceListItem.PlaceItem(it) })
                ViewUtils.runOnMain {
                    contract.showAddressSearchResult(items, restricted, appPreferences.localConfig.isSearchOnMapButtonHidden)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain { contract.showMessage(R.string.search_error) }
            }
        }
    }

    private suspend fun searchGoogle(query: String): List<Place> {
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(query).setSessionToken(sessionToken).setOrigin(location).build()
        // Predictions carry no position; when one is chosen, selectPlace fetches it by placeId.
        return placesClient.findAutocompletePredictions(request).await().autocompletePredictions.map {
            Place(it.getFullText(null).toString(), it.getPrimaryText(null).toString()).apply {
                placeId = it.placeId
                shortAddress = name.orEmpty()
                description = address.orEmpty()
            }
        }
    }

    private fun searchHere(query: String, restricted: Boolean): List<Place> {
        // Restricted searches keep to a 50 km circle around the location; others only rank from
        // it. For example, at -23.5,-46.6 a restricted search adds &in=circle:-23.5,-46.6;r=50000.
        val area = location?.let {
            if (restricted) "&in=circle:${it.latitude},${it.longitude};r=$RESTRICTION_RADIUS_METERS"
            else "&at=${it.latitude},${it.longitude}"
        }.orEmpty()
        // The query is URL-encoded, so "Main St" becomes "Main+St"; the token is added as apiKey
        // when set.
        val url = Parse.getApplicationContext().getString(R.string.here_search_url) + "autosuggest?q=" +
            URLEncoder.encode(query, "UTF-8") + area + hereMapsToken?.let { "&apiKey=$it" }.orEmpty()
        return get<SearchResponse>(url).items.orEmpty().map { it.toPlace() }
    }

    /**
     * Reads the whole response body as text and parses it with Gson; network and parse errors
     * reach the caller's catch.
     */
    private inline fun <reified T> get(url: String): T = Gson().fromJson(URL(url).readText(), T::class.java)

    /**
     * The location is set only when both latitude and longitude are present; href is kept as
     * placeId for the later lookup.
     */
    private fun SearchResponse.Place.toPlace() = Place(address?.label, title, shortAddress = title, description = address?.label).also { place ->
        position?.lat?.let { lat -> position?.lng?.let { place.location = LatLng(lat, it) } }
        place.placeId = href
        // Only a suggestion without a position needs the HERE lookup; a located one is shown in the field searched from.
        place.isHereMapsPlace = place.location == null
    }

    /** A Google prediction is looked up for its position before it is shown. */
    fun selectPlace(place: Place, actualTypeSelected: String, viewType: String) {
        launch {
            try {
                // Places that already have a position, such as located HTTP suggestions, skip the
                // fetch, which uses only latLng.
                if (place.location == null) {
                    val fields = listOf(GooglePlace.Field.ID, GooglePlace.Field.NAME, GooglePlace.Field.ADDRESS, GooglePlace.Field.LAT_LNG)
                    place.location = placesClient.fetchPlace(FetchPlaceRequest.newInstance(place.placeId, fields)).await().place.latLng
                }
                ViewUtils.runOnMain { contract.showAddress(place, actualTypeSelected) }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain { contract.showMessage(R.string.search_error) }
            }
        }
    }

    /** A HERE suggestion without a position is looked up by its href; it goes to the field searched from. */
    fun selectHereMapsSuggestion(place: Place) {
        // The destination is passed as an empty field name and the origin as INPUT_ORIGIN.
        val field = if (isDestination) "" else SearchActivity.INPUT_ORIGIN
        launch {
            try {
                // The href kept in placeId is fetched as a URL, and its JSON is read as one
                // SearchResponse place.
                val found = if (place.location == null) get<SearchResponse.Place>(place.placeId!!).toPlace() else place
                ViewUtils.runOnMain { contract.showAddress(found, field) }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain { contract.showMessage(R.string.search_error) }
            }
        }
    }

    fun validateAddress(place: Place) {
        // Each call appends; confirmRide, submitRide, requestRace and onConfirmAddresses clear the
        // list.
        stops.add(place)
    }

    fun resetRoute() {
        shownRoute = null
    }

    fun onAddWaypoint() = resetRoute()

    fun onConfirmAddresses() = stops.clear()

    /** Every visible stop has a place: the route is shown to the passenger. */
    fun requestRace(destination: Place, firstWaypoint: Place, lastWaypoint: Place) {
        stops.clear()
        // Keeps only places with a position, in the order first stop, last stop, destination; for
        // example, a first stop without a position gives [last stop, destination].
        listOf(firstWaypoint, lastWaypoint, destination).filterTo(stops) { it.location != null }
        // canStart is false, so this only shows the route and records it.
        confirmRide(null, false)
    }

    /** A ride in progress (rideId) is never restarted here: its route goes through submitRide. */
    fun confirmRide(rideId: String?, canStart: Boolean = rideId == null) {
        // The stops are used up here, so the next confirm needs them validated again.
        val route = stops.toList()
        stops.clear()
        // For example, the first confirm of [A, B] shows it and records it; validating A and B
        // again and confirming starts the ride with both as waypoints. A single stop starts
        // without waypoints.
        if (canStart && route == shownRoute) {
            if (route.size > 1) contract.startRequestRaceWithWaypoints(ArrayList(route)) else contract.startRequestRaceActivity()
            return
        }
        shownRoute = route
        // A route is invalid when any stop has a blank or null address.
        val isValid = route.none { it.address.isNullOrBlank() }
        contract.onFormValidated(isValid, if (isValid) null else R.string.invalid_address)
    }

    /** The new route of a ride in progress: its price is estimated for the passenger to confirm. */
    fun submitRide(rideId: String?) {
        val waypoints = ArrayList(stops)
        stops.clear()
        // The last stop is the destination and the rest stay waypoints; for example, [A, B, D]
        // sends waypoints [A, B] and destination D.
        val destination = waypoints.removeLastOrNull()
        // Without a ride id or any stop, nothing is sent to the server.
        if (rideId == null || destination == null) return contract.showDestinationNotChanged()
        launch {
            Ride.priceForDestinationChange(rideId, waypoints, destination)
                .onSuccess { ViewUtils.runOnMain { contract.showRideEstimate(it) } }
                .onFailure { ViewUtils.runOnMain { contract.showDestinationNotChanged() } }
        }
    }

    fun confirmEstimate(rideId: String, estimateId: String) {
        launch {
            Ride.confirmDestinationChange(rideId, estimateId)
                .onSuccess { ViewUtils.runOnMain { contract.showDestinationChanged() } }
                .onFailure { ViewUtils.runOnMain { contract.showDestinationNotChanged() } }
        }
    }
}
