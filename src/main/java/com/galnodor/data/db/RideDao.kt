/*
 * Room access to the booked_ride table, which saves rides keyed by id and reads them back one at a
 * time.
 */
package com.galnodor.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galnodor.data.db.models.BookedRide

@Dao
interface RideDao {
    /**
     * With REPLACE, inserting a ride whose id is already stored overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(ride: BookedRide)

    /** Null when no ride has the id. */
    @Query("SELECT * FROM booked_ride WHERE id = :id")
    fun getRideById(id: String): BookedRide?
}
