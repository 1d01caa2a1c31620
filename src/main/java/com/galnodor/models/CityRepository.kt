package com.galnodor.models

import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The active cities (class Cidade), read once, and the one whose area holds a position. */
object CityRepository {
    private var cities: List<ParseObject>? = null

    /** Forgets the cities read, so the next lookup reads them again. */
    fun clearCache(clear: Boolean) {
        if (clear) cities = null
    }

    private suspend fun cities() = withContext(Dispatchers.IO) {
        cities ?: ParseQuery.getQuery<ParseObject>("Cidade").whereEqualTo("ativa", true).find().also { cities = it }
    }

    private fun ParseObject.holds(lat: Double, lng: Double) =
        getParsePolygon("area")?.containsPoint(ParseGeoPoint(lat, lng)) == true

    suspend fun getCityIdByLocation(lat: Double, lng: Double) = cities().firstOrNull { it.holds(lat, lng) }?.objectId

    suspend fun findCityByLocation(lat: Double, lng: Double) = getCityIdByLocation(lat, lng)

    /** The city of the position, else the one given. */
    suspend fun findCity(cityId: String, lat: Double, lng: Double) = getCityIdByLocation(lat, lng) ?: cityId

    /** The city of the central (class Central) when it holds the position. */
    suspend fun getCityIdByObject(centralId: String, lat: Double, lng: Double): String? {
        val cityId = withContext(Dispatchers.IO) {
            ParseQuery.getQuery<ParseObject>("Central").get(centralId).getParseObject("cidade")?.objectId
        }
        return cities().firstOrNull { it.objectId == cityId && it.holds(lat, lng) }?.objectId
    }

    /** The payment methods the city takes, null when it names none. */
    suspend fun getCityPaymentIds(cityId: String) =
        cities().firstOrNull { it.objectId == cityId }?.getList<String>("metodosPagamento")
}
