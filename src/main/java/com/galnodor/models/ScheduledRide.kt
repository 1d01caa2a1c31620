package com.galnodor.models

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A booked ride as the device keeps it (Room, data.db.models.BookedRide): listed to the passenger
 * and read back when the ride's notifications arrive. date is the time the ride is booked for.
 */
data class ScheduledRide(
    val id: String,
    val origin: String,
    val destination: String,
    val price: Double,
    val date: Date,
    val createdAt: Date
) {
    val scheduledDate: String
        get() = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date)

    val scheduledTime: String
        get() = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
}
