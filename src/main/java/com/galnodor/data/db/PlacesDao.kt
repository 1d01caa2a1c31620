/*
 * Room access to the favorite_address table: insert adds rows, and getRecentPlaces returns the
 * newest rows inside an inclusive square box; for example, lat 10 with span 0.5 matches latitudes
 * 9.5 to 10.5.
 */
package com.galnodor.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.galnodor.data.db.models.FavoriteAddress

@Dao
interface PlacesDao {
    /**
     * The id autogenerates, so a place passed with the default id 0 gets a fresh key.
     */
    @Insert
    fun insert(vararg places: FavoriteAddress)

    /** The newest places within span degrees of the given position. */
    @Query("SELECT * FROM favorite_address WHERE lat BETWEEN :lat - :span AND :lat + :span AND lon BETWEEN :lon - :span AND :lon + :span ORDER BY created_at DESC LIMIT :limit")
    fun getRecentPlaces(lat: Double, lon: Double, span: Double, limit: Int): List<FavoriteAddress>
}
