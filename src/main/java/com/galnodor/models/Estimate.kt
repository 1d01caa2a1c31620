package com.galnodor.models

/** A price for a ride's new destination, as priceForChangeRideDestination answers it. */
data class Estimate(
    val rideId: String,
    val price: Double,
    val distance: Double,
    val duration: Double,
    val estimateId: String
)
