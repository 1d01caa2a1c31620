package com.galnodor.models

import com.galnodor.R
import com.galnodor.utils.SignatureUtils
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A service a ride can be requested with (class Servico on the server), with the price of the
 * current route once estimated. Stored as JSON by AppPreferences.
 */
data class RideService(
    val id: String = "",
    val name: String = "",
    val vehicleType: String = "",
    val serviceType: String = "",
    val status: Boolean = false,
    val price: Double = 0.0,
    val finalPrice: Double = 0.0,
    val priceAdjustment: Double = 0.0,
    val customPrice: Double = 0.0,
    val promotionValue: Double = 0.0,
    val promotionType: String? = null,
    val isFree: Boolean = false,
    val isInDrive: Boolean = false,
    val inDrive: PriceConfig? = null,
    val imageUrl: String? = null,
    val imageBase64: String? = null,
    val skipDefaultIcon: Boolean = false,
    val maxValue: Double = 0.0,
    val maxWeight: Double = 0.0,
    val maxWidth: Double = 0.0,
    val maxHeight: Double = 0.0,
    /** The colour of its map icon. */
    val icon: String? = null
) {
    fun isActive() = status

    enum class VehicleType(val kind: String) {
        Car("carro"), Motorcycle("moto"), Bicycle("bicicleta"), TukTuk("tuk tuk");

        /** Its map marker. */
        fun iconRes() = if (this == Car || this == TukTuk) R.drawable.mockup_car_000000 else R.drawable.mockup_bike_000000
    }

    companion object {
        fun fromKind(kind: String?) = VehicleType.entries.firstOrNull { it.kind.equals(kind, true) }

        /** Every stored service (class Servico), its map icon's colour as icon. */
        suspend fun fetchServices() = withContext(Dispatchers.IO) {
            ParseQuery.getQuery<ParseObject>("Servico").find().map {
                SignatureUtils.toService(it).copy(icon = it.getJSONObject("configIcon")?.optString("color"))
            }
        }
    }
}
