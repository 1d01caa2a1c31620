/*
 * Holds one Room database, stored in the file galnodor.db, with the Track, FavoriteAddress and
 * BookedRide tables. It is built on the first request and then shared, and rideDao and placesDao
 * give the query interfaces over it.
 */
package com.galnodor.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.galnodor.data.db.models.BookedRide
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.data.db.models.Track

/** The app's one local database; getInstance and getDatabase both return it. */
@Database(entities = [Track::class, FavoriteAddress::class, BookedRide::class], version = 1, exportSchema = false)
abstract class AppRoomDatabase : RoomDatabase() {
    abstract fun rideDao(): RideDao

    abstract fun placesDao(): PlacesDao

    companion object {
        @Volatile
        private var instance: AppRoomDatabase? = null

        fun getInstance(context: Context): AppRoomDatabase = instance ?: synchronized(this) {
            // The application context is used so the shared instance does not hold on to whichever
            // Activity called first.
            instance ?: Room.databaseBuilder(context.applicationContext, AppRoomDatabase::class.java, "galnodor.db")
                .build().also { instance = it }
        }

        fun getDatabase(context: Context) = getInstance(context)
    }
}
