/*
 * Represents a saved favorite place and uses Parse Cloud functions to fetch, save and delete
 * favorites on the server. Each network call is a suspend function that runs on Dispatchers.IO.
 * fetchAllFavorites uses the key constants to turn each returned document's "_id" and nested
 * "_source" map into an object. findFavorite then looks up an entry in such a list by name, and
 * toSavedPlace turns an entry into a Place.
 */
package com.galnodor.models

import com.google.android.gms.maps.model.LatLng
import com.parse.ParseCloud
import com.parse.ParseUser
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class FavoriteLocation(
    val id: String,
    val name: String,
    val description: String,
    val location: LatLng
) {
    /**
     * These getters return the same values as the constructor properties.
     */
    val idText get() = id
    val nameText get() = name
    val descriptionText get() = description

    companion object {
        const val idKey = "_id"
        const val sourceKey = "_source"
        const val nicknameTextKey = "nickname_text"
        const val locationTextKey = "location_text"
        const val locationKey = "location"
        const val latKey = "lat"
        const val lonKey = "lon"
        private const val createdKey = "created"

        fun findFavorite(
            favoriteLocationsList: ArrayList<FavoriteLocation>,
            name: String
        ): FavoriteLocation? {
            // Both sides drop case and all spaces, so "Home Base" matches "homebase".
            val nameLowerCase = name.lowercase(Locale.ROOT).replace(" ", "")
            for (location in favoriteLocationsList) {
                val compareName =
                    location.name.lowercase(Locale.ROOT).replace(" ", "")
                // An entry whose coordinates are exactly (0.0, 0.0) never matches, even when its
                // name is equal. The first qualifying entry in list order is returned.
                if ((compareName == nameLowerCase)
                    && ((location.location.latitude != 0.0) || (location.location.longitude != 0.0))
                ) {
                    return location
                }
            }
            // Reached for an empty list, or when no entry both matches the name and has non-zero
            // coordinates.
            return null
        }

        /**
         * The description fills both address and description, and the favorite's name is not
         * copied into the Place.
         */
        fun FavoriteLocation.toSavedPlace(): Place {
            return Place().apply {
                this.address = this@toSavedPlace.description
                this.description = this@toSavedPlace.description
                this.location = this@toSavedPlace.location
                this.source = RideSource.SAVED_PLACE
            }
        }

        /**
         * The cloud function's result is discarded, and any exception from callFunction reaches
         * the caller.
         */
        suspend fun deleteFavorite(id: String, sessionToken: String) {
            withContext(Dispatchers.IO) {
                ParseCloud.callFunction<Map<String, Any>>("deleteFavoriteRoute", hashMapOf(
                    "sessionToken" to sessionToken,
                    "id" to id
                ))
            }
        }

        /**
         * The doc uses the same field names as the key constants, so fetchAllFavorites can read
         * back what this sends. Null arguments are sent as null values.
         */
        suspend fun saveFavorite(
            description: String?,
            name: String?,
            location: LatLng?,
            clientId: String?
        ): FavoriteLocation? {
            return withContext(Dispatchers.IO) {
                val data = ParseCloud.callFunction<HashMap<String, Any>>("saveFavoriteRoute", hashMapOf(
                    "sessionToken" to ParseUser.getCurrentUser().sessionToken,
                    "clientId" to clientId,
                    "doc" to hashMapOf(
                        "location_text" to description,
                        "nickname_text" to name,
                        "location" to hashMapOf(
                            "lat" to location?.latitude,
                            "lon" to location?.longitude
                        )
                    )
                ))
                // An object is returned only when the server reports "created". A null name or
                // description becomes the text "null" through toString.
                if (data["result"] == "created") {
                    FavoriteLocation(data["_id"].toString(), name.toString(), description.toString(), location!!)
                } else {
                    null
                }
            }
        }

        /**
         * Each element must have the shape {_id, _source: {nickname_text, location_text, location:
         * {lat, lon}}}. The unchecked casts throw if a map is missing, or if lat or lon is not a
         * Double. List order follows the server response.
         */
        @Suppress("UNCHECKED_CAST")
        suspend fun fetchAllFavorites(clientId: String): ArrayList<FavoriteLocation> {
            return withContext(Dispatchers.IO) {
                val favoriteLocations = arrayListOf<FavoriteLocation>()
                val data = ParseCloud.callFunction<List<HashMap<String, Any>>>("getAllFavoritesRoutes", hashMapOf(
                    "clientId" to clientId,
                    "sessionToken" to ParseUser.getCurrentUser().sessionToken
                ))
                val size = data.size
                for (i in 0 until size) {
                    val source = data[i][sourceKey] as HashMap<String, Any>
                    val location = source[locationKey] as HashMap<String, Any>

                    val fav = FavoriteLocation(
                        data[i][idKey].toString(),
                        source[nicknameTextKey].toString(),
                        source[locationTextKey].toString(),
                        LatLng(location[latKey] as Double, location[lonKey] as Double)
                    )

                    favoriteLocations.add(fav)
                }
                favoriteLocations
            }
        }

    }
}
