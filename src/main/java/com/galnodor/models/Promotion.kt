package com.galnodor.models

import com.parse.ParseClassName
import com.parse.ParseCloud
import com.parse.ParseObject
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/** A promotion or coupon offered to passengers (class Promocao). */
@ParseClassName("Promocao")
class Promotion : ParseObject() {
    fun title(): String? = getString("titulo")

    fun validUntil(): Date? = getDate("validade")

    val description: String?
        get() = getString("descricao")

    /** A promotion with a discount (amount or percent) is a coupon. */
    val hasCoupon: Boolean
        get() = amount != null || percent != null

    val amount: Number?
        get() = getNumber("valor")

    val percent: Number?
        get() = getNumber("porcentagem")

    val isGlobal: Boolean
        get() = getBoolean("global")

    /** A promotion for some destinations only: details lists them ({"address": ...} each). */
    val isDetailed: Boolean
        get() = getBoolean("detalhada")

    val details: JSONArray
        get() = getJSONArray("detalhes") ?: JSONArray()

    companion object {
        /** The promotions the server offers the user at the position, in the city. */
        suspend fun fetchPromotions(userId: String, lat: Double?, lng: Double?, cityId: String) = withContext(Dispatchers.IO) {
            ParseCloud.callFunction<List<Promotion>?>("getPromotions",
                mapOf("userId" to userId, "latitude" to lat, "longitude" to lng, "cityId" to cityId))
        }
    }
}
