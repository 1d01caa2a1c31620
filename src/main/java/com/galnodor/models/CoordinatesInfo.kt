package com.galnodor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One point of LocationMetadata, filled by Gson. */
data class CoordinatesInfo(
    @SerializedName("latitude") @Expose val latitude: Double,
    @SerializedName("longitude") @Expose val longitude: Double
)
