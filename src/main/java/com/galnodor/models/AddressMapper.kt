/*
 * Turns an Android Address into the app's Place, taking the fuller field where one exists.
 */
package com.galnodor.models

import android.location.Address
import com.google.android.gms.maps.model.LatLng

/** Android's Address as the app's Place. */
object AddressMapper {
    /**
     * Each field has a fallback: the first address line, else the street. The street, else the
     * feature name. The sub-admin area, else the locality. Coordinates only when both are set.
     */
    fun fromAddress(address: Address) = Place(
        address = address.getAddressLine(0) ?: address.thoroughfare,
        name = address.thoroughfare ?: address.featureName,
        latlng = if (address.hasLatitude() && address.hasLongitude()) LatLng(address.latitude, address.longitude) else null,
        city = address.subAdminArea ?: address.locality,
        state = address.adminArea
    )
}
