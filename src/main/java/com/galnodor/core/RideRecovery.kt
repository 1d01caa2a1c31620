package com.galnodor.core

import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.ScheduledRide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Brings the last ride back from the device's database. */
class RideRecovery private constructor() {

    /** The ride recovered last, null until one is found. */
    var ride: ScheduledRide? = null
        private set

    fun recover(lastRideId: String?, db: AppRoomDatabase) {
        if (lastRideId.isNullOrEmpty()) return
        CoroutineScope(Dispatchers.IO).launch {
            // Room answers null when no ride has the id.
            db.rideDao().getRideById(lastRideId)?.let { ride = it.toModel() }
        }
    }

    companion object {
        private val instance = RideRecovery()

        fun get() = instance
    }
}
