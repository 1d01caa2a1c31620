/*
 * A Room row for one booked ride, holding its dates as Long values that Room stores directly;
 * toModel turns the row into a ScheduledRide.
 */
package com.galnodor.data.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.galnodor.models.ScheduledRide
import java.util.Date

/** A booked ride stored on the device; dates in epoch milliseconds. */
@Entity(tableName = "booked_ride")
data class BookedRide(
        @PrimaryKey var id: String = "",
        @ColumnInfo(name = "origin") var origin: String = "",
        @ColumnInfo(name = "destination") var destination: String = "",
        @ColumnInfo(name = "price") var price: Double = 0.0,
        @ColumnInfo(name = "date") var date: Long = 0L,
        @ColumnInfo(name = "created_at") var createdAt: Long = 0L
) {
    /**
     * Wraps each millisecond value in a Date, so the default 0 gives the epoch itself rather than
     * null.
     */
    fun toModel() = ScheduledRide(id, origin, destination, price, Date(date), Date(createdAt))
}
