package com.galnodor.utils

import com.galnodor.data.AppPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.FavoriteLocation
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The passenger's places kept on the device (AppRoomDatabase): read and written off the main thread. */
object PlacesRepository {
    /** How far from the passenger a place still counts as nearby: about a metropolitan area. */
    private const val NEARBY_DEGREES = 0.5

    suspend fun getRecentPlaces(db: AppRoomDatabase, location: LatLng, limit: Int) = runCatching {
        withContext(Dispatchers.IO) {
            db.placesDao().getRecentPlaces(location.latitude, location.longitude, NEARBY_DEGREES, limit)
        }
    }

    suspend fun saveFavoriteAddress(db: AppRoomDatabase, item: FavoriteAddress) =
        withContext(Dispatchers.IO) { db.placesDao().insert(item) }

    /** Copies the user's favorites from the server into the device's places, once per sign-in. */
    suspend fun savePlaces(userId: String, db: AppRoomDatabase, prefs: AppPreferences) = runCatching {
        if (prefs.isSyncedFavorites) return@runCatching
        val places = FavoriteLocation.fetchAllFavorites(userId).map {
            FavoriteAddress(name = it.name, destinationAddress = it.description, lat = it.location.latitude,
                lon = it.location.longitude, createdAt = System.currentTimeMillis())
        }
        withContext(Dispatchers.IO) { db.placesDao().insert(*places.toTypedArray()) }
        prefs.setSyncedFavorites(true)
    }
}
