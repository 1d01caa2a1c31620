/*
 * Gson-mapped origin and destination coordinates with a mock-location flag; the fields are
 * private, so other code reads them only through the three getters, and the flag defaults to
 * false.
 */
package com.galnodor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocationMetadata(
    @SerializedName("origin") @Expose private val origin: CoordinatesInfo,
    @SerializedName("destination") @Expose private val destination: CoordinatesInfo,
    @SerializedName("isMockLocation") @Expose private val isMockLocation: Boolean = false
) {

    fun getOrigin(): CoordinatesInfo {
        return origin
    }

    fun getDestination(): CoordinatesInfo {
        return destination
    }

    fun isMockLocationEnabled(): Boolean {
        return isMockLocation
    }
}
