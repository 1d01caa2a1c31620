package com.galnodor.models

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

/**
 * An address the app passes around: between screens as a Parcelable (or inside a Serializable
 * list), and into the ride and waypoint payloads. The position is kept as two numbers so that the
 * object stays Serializable; latlng, latLng and location all read and write it.
 */
class Place(
    var address: String? = null,
    var name: String? = null,
    latlng: LatLng? = null,
    var service_type: String? = null,
    var city: String? = null,
    var state: String? = null,
    shortAddress: String? = null,
    description: String? = null,
    var hasArrived: Boolean? = null,
    var preferenceText: String? = null,
    var source: RideSource? = null
) : Parcelable, Serializable {

    var shortAddress: String = shortAddress.orEmpty()
    var description: String = description.orEmpty()

    /** A favorite (the quick ride's destination is one); manualOrigin: the passenger chose it. */
    var favorite: Boolean = false
    var manualOrigin: Boolean = false

    /** Metres from the passenger, as a list of places shows it; -1 when unknown. */
    var distance: Double = -1.0

    /** A search result's id at its provider (for HERE-style results, the lookup href). */
    var placeId: String? = null
    var isHereMapsPlace = false

    private var latitude: Double? = latlng?.latitude
    private var longitude: Double? = latlng?.longitude

    var latlng: LatLng?
        get() = latitude?.let { lat -> longitude?.let { LatLng(lat, it) } }
        set(value) {
            latitude = value?.latitude
            longitude = value?.longitude
        }

    var latLng: LatLng?
        get() = latlng
        set(value) { latlng = value }

    var location: LatLng?
        get() = latlng
        set(value) { latlng = value }

    var adress: String?
        get() = address
        set(value) { address = value }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object CREATOR : Parcelable.Creator<Place> {
        override fun createFromParcel(source: Parcel) = source.readSerializable() as Place
        override fun newArray(size: Int) = arrayOfNulls<Place>(size)
    }
}
