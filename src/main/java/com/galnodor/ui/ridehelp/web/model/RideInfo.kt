/*
 * Carries a ride's time in milliseconds, its type, price, description and destination between
 * screens as a Parcelable. Read-only accessors expose the fields. writeToParcel writes them in a
 * fixed order, and createFromParcel reads them back in that same order to rebuild the object.
 */
package com.galnodor.ui.ridehelp.web.model

import android.os.Parcel
import android.os.Parcelable

/** What the help screens show of a ride: when, its type (ParseKeys.RIDE_TYPE_*), price and route. */
class RideInfo(
    private val timeMillis: Long,
    private val rideType: String?,
    private val price: Double,
    private val description: String,
    private val destinationAddress: String
) : Parcelable {
    fun timeMillis() = timeMillis
    fun rideType() = rideType
    fun price() = price
    fun description() = description
    fun destinationAddress() = destinationAddress

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order here must match createFromParcel exactly: long, string, double, string,
        // string.
        dest.writeLong(timeMillis)
        dest.writeString(rideType)
        dest.writeDouble(price)
        dest.writeString(description)
        dest.writeString(destinationAddress)
    }

    /**
     * The parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RideInfo> {
        override fun createFromParcel(source: Parcel) =
            RideInfo(source.readLong(), source.readString(), source.readDouble(), source.readString()!!, source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<RideInfo>(size)
    }
}
