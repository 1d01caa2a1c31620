package com.galnodor.core

import android.location.Address
import android.location.Geocoder
import com.galnodor.services.connect.LocationIqService
import com.parse.Parse
import java.util.Locale

/** The address of a position: Android's Geocoder first, then LocationIQ. */
object AddressResolver {

    /** The Geocoder's first address, null when it has none or fails. */
    @Suppress("DEPRECATION")
    fun getFromLocation(lat: Double, lng: Double): Address? = try {
        Geocoder(Parse.getApplicationContext(), Locale.getDefault()).getFromLocation(lat, lng, 1)?.firstOrNull()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /** As getFromLocation, else from LocationIQ with the token (null when neither has one). */
    fun resolve(lat: Double, lng: Double, token: String): Address? = getFromLocation(lat, lng) ?: try {
        LocationIqService.create(token).search(lat, lng).execute().body()?.let { place ->
            Address(Locale.getDefault()).apply {
                thoroughfare = place.displayName?.split(",")?.get(0)
                adminArea = place.address?.state
                subAdminArea = place.address?.county
                subLocality = place.address?.suburb
                subThoroughfare = place.address?.houseNumber
                postalCode = place.address?.postcode
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
