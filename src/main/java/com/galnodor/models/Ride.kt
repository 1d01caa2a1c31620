/*
 * Maps a Parse object of class "Corrida" onto typed getters and setters, and adds cloud calls and
 * queries for rides. Plain and pointer fields are read straight from Parse, while the flags, ids
 * and cashback sit inside one otherInfos JSON object that each of those setters reads, changes and
 * writes back whole. Setters that take a nullable value ignore null, so they never clear a field.
 * The companion prices a destination change through a cloud function, returning an Estimate built
 * with the response's estimateId, and confirmDestinationChange sends such an id back. Queries run
 * on the IO dispatcher because the Parse calls they use block.
 */
package com.galnodor.models

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galnodor.utils.SignatureUtils
import com.parse.ParseClassName
import com.parse.ParseCloud
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

@ParseClassName("Corrida")
class Ride : ParseObject() {
    fun setStatus(status: ParseObject?) {
        // A null argument returns early, so the stored status is left as it was rather than
        // removed; the other nullable setters follow the same rule.
        if (status == null) return
        put("status", status)
    }

    fun getStatus() = this.getParseObject("status")

    fun isServiceActive(): Boolean {
        // Gives false both when no servico pointer is set and when the wrapped service reports
        // itself inactive.
        return getService()?.let { SignatureUtils.toService(it).isActive() } ?: false
    }

    /**
     * fetchIfNeeded may go to the server and block when the pointer's data was not loaded;
     * fetchRideById includes servico so that its rides already carry the data.
     */
    fun getService(): ParseObject? = getParseObject("servico")?.fetchIfNeeded()

    fun getReview() = getParseObject("avaliacao")

    fun getPaymentVariation(): JSONObject {
        // Any exception while reading the field is printed and turned into an empty object, so
        // callers always get a JSONObject.
        return try {
            getJSONObject("paymentVariation") ?: JSONObject()
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
    }

    fun setPaymentVariation(value: JSONObject) {
        put("paymentVariation", value)
    }

    fun setReview(review: ParseObject?) {
        if (review == null) return
        put("avaliacao", review)
    }

    fun setOriginGeoPoint(parseGeoPoint: ParseGeoPoint?) {
        if (parseGeoPoint == null) return
        put("origemGeoPoint", parseGeoPoint)
    }

    fun setOrigin(text: String?) {
        if (text == null) return
        put("origem", text)
    }

    fun getOrigin() = getString("origem")

    fun getRecreatedAs(): String? {
        // Gives null when otherInfos has no recreatedAs key; a ride with no otherInfos at all
        // reads as an empty object here.
        return if (getOtherInfos().has("recreatedAs")) {
            getOtherInfos().getString("recreatedAs")
        } else {
            null
        }
    }

    fun getOrigemGeoPoint() = getParseGeoPoint("origemGeoPoint")

    fun getPaymentMethod(): ParseObject? {
        // The has check makes an unset payment method come back as null instead of relying on
        // getParseObject for a missing key.
        return if (has("metodo_pagamento")) getParseObject("metodo_pagamento") else null
    }

    fun isSatisfactoryInDriveClient(): Boolean {
        // An absent key reads as false, so rides saved before this flag existed count as not
        // satisfactory.
        return if (getOtherInfos().has("isSatisfactoryInDriveClient"))
            getOtherInfos().getBoolean("isSatisfactoryInDriveClient")
        else
            false
    }

    fun getFinalDestinationText(): String? {
        return getString("final_destino_texto")
    }

    fun getDestiny(): Place {
        // Both name and address come from the same destino_texto field.
        val name = getString("destino_texto")
        val address = getString("destino_texto")
        val destinyLatLng =
            LatLng(getDestinyGeoPoint()!!.latitude, getDestinyGeoPoint()!!.longitude)
        return Place(address, name, latlng = destinyLatLng)
    }

    fun getClient(): Metadata? {
        // Gives null when there is no metadata or when metadata has no client entry.
        if (!has("metadata")) return null

        val metadata: JSONObject = getJSONObject("metadata") ?: JSONObject()
        metadata.let {
            if (it.has("client")) {
                val jsonObject = it.getJSONObject("client")
                return Metadata.fromJson(jsonObject)
            }
        }
        return null
    }

    fun setClient(value: Metadata?) {
        if (value == null) return
        var jsonObject: JSONObject = JSONObject()
        // Starts from the existing metadata so that other keys in it survive and only client is
        // replaced.
        if (has("metadata")) {
            jsonObject = getJSONObject("metadata") ?: JSONObject()
        }
        jsonObject.put("client", value.toJsonObject())
        put("metadata", jsonObject)
    }

    fun setPaymentMethod(value: ParseObject?) {
        if (value == null) return
        put("metodo_pagamento", value)
    }

    fun getStartAddress(): Place {
        val type = getString("bairro")
        val city = getString("cidade")
        val state = getString("estado")
        val name = getString("origem")
        // Throws NullPointerException when origemGeoPoint is unset; bairro, cidade and estado may
        // each be null and are passed through as they are.
        val startLatLng = LatLng(getOrigemGeoPoint()!!.latitude, getOrigemGeoPoint()!!.longitude)
        return Place(name, name, latlng = startLatLng, service_type = type, city = city, state = state)
    }

    fun getExternalId(): String {
        // Gives an empty string, not null, when no externalId is stored.
        return if (getOtherInfos().has("externalId")) {
            return getOtherInfos().getString("externalId")
        } else {
            ""
        }
    }

    fun getOtherInfos(): JSONObject {
        // A missing or unreadable otherInfos becomes a fresh empty object, so the flag getters can
        // call has on it without null checks.
        return if (has("otherInfos")) {
            getJSONObject("otherInfos") ?: JSONObject()
        } else {
            JSONObject()
        }
    }

    fun setWaypoints(list: List<WaypointJson>?) {
        // The list is written by Gson as a JSON array of WaypointJson objects, the same shape
        // getWaypoints parses back.
        put("waypoints", JSONArray(Gson().toJson(list)))
    }

    fun getWaypoints(): List<WaypointJson>? {
        val json = getJSONArray("waypoints")
        // Gives null when no waypoints array is stored; otherwise Gson rebuilds an ArrayList of
        // WaypointJson from the array's text.
        return json?.let {
            Gson().fromJson<List<WaypointJson>>(
                it.toString(),
                object : TypeToken<ArrayList<WaypointJson>>() {}.type
            )
        }
    }

    fun setOtherInfos(value: JSONObject) {
        put("otherInfos", value)
    }

    fun isInDriver(): Boolean {
        return if (getOtherInfos().has("isInDriver"))
            getOtherInfos().getBoolean("isInDriver")
        else
            false
    }

    fun getPrice(): String {
        // Picks the price by precedence: inDrivePrice, then finalPrice from resultEstimatedPrice,
        // then the preco_estimado string; for example {"finalPrice": 23.5} with no inDrivePrice
        // gives "23.5".
        return if (getResultEstimatedPrice().has("inDrivePrice")) {
            getResultEstimatedPrice().get("inDrivePrice").toString()
        } else if (getResultEstimatedPrice().has("finalPrice")) {
            getResultEstimatedPrice().get("finalPrice").toString()
        } else {
            getEstimatedPrice()
        }
    }

    // Destination is stored as a nested array: [[latitude, longitude], ...]
    fun getDestinyGeoPoint(): ParseGeoPoint? {
        return try {
            val coordinates = getJSONArray("destino_coordenadas")
            val first = coordinates?.getJSONArray(0)
            if (first != null) {
                ParseGeoPoint(first.getDouble(0), first.getDouble(1))
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getDestinyText() = getString("destino_texto")

    fun getEstimatedPrice() = getString("preco_estimado") ?: ""

    fun getCashback(): Double? {
        return if (getOtherInfos().has("cashback")) {
            val cashback = getOtherInfos().getJSONObject("cashback")
            if (cashback.has("value"))
                cashback.getString("value").toDouble()
            else
                null
        } else
            null
    }

    fun getResultEstimatedPrice(): JSONObject {
        return this.getJSONObject("resultEstimatedPrice") ?: JSONObject()
    }

    fun getFinalCoordinates(): JSONArray? {
        return getJSONArray("final_coordenadas")
    }

    fun isInDriverClient(): Boolean {
        return if (getOtherInfos().has("isInDriverClient"))
            getOtherInfos().getBoolean("isInDriverClient")
        else
            false
    }

    fun isAutoInDriverAccept(): Boolean {
        return if (getOtherInfos().has("autoInDriverAccept"))
            getOtherInfos().getBoolean("autoInDriverAccept")
        else
            false
    }

    fun getCancelJustification() = getParseObject("justificationRideCancel")


    fun getDriver(): ParseObject? {
        return getParseObject("taxista")
    }

    fun hasDriver(): Boolean {
        return has("taxista")
    }

    fun getDriverId(): String? {
        return getDriver()?.objectId
    }

    fun setSatisfactoryInDriveClient(value: Boolean) {
        // put returns the same JSONObject, which is then stored back under otherInfos through put
        // so the change reaches the Parse field; the other flag setters do the same.
        getOtherInfos().put("isSatisfactoryInDriveClient", value).also {
            setOtherInfos(it)
        }
    }

    fun setAutoInDriverAccept(value: Boolean) {
        getOtherInfos().put("autoInDriverAccept", value).also {
            setOtherInfos(it)
        }
    }

    fun setInDriverClient(value: Boolean) {
        getOtherInfos().put("isInDriverClient", value).also {
            setOtherInfos(it)
        }
    }

    fun setDestinyText(text: String?) {
        if (text == null) return
        put("destino_texto", text)
    }

    fun setDestinyGeoPoint(geoPoint: ParseGeoPoint?) {
        if (geoPoint == null) return
        // Stored in the nested-array form that getDestinyGeoPoint reads: [[latitude, longitude]].
        put("destino_coordenadas", JSONArray().put(JSONArray().put(geoPoint.latitude).put(geoPoint.longitude)))
    }

    fun setFinalDestinyText(text: String?) {
        if (text == null) return
        put("final_destino_texto", text)
    }

    fun setFinalCoordinates(coordinates: JSONArray?) {
        if (coordinates == null) return
        put("final_coordenadas", coordinates)
    }

    fun setEstimatedPrice(value: String) {
        put("preco_estimado", value)
    }

    fun setResultEstimatedPrice(value: JSONObject) {
        put("resultEstimatedPrice", value)
    }

    fun setInDriver(value: Boolean) {
        getOtherInfos().put("isInDriver", value).also {
            setOtherInfos(it)
        }
    }

    fun setTotalValue(value: Number?) {
        if (value == null) return
        // Stored as a Number and read back by getTotal through getNumber.
        put("total", value)
    }

    fun getTotal() = this.getNumber("total")

    fun setCancelJustification(value: ParseObject?) {
        if (value == null) return
        put("justificationRideCancel", value)
    }

    fun getBookedRaceId(): String? {
        // Reads the nested path otherInfos.bookedRace.id and gives null when either level is
        // absent.
        return if (getOtherInfos().has(BOOKED_RACE_KEY)) {
            val item = getOtherInfos().getJSONObject(BOOKED_RACE_KEY)
            if (item.has(ID_KEY)) {
                item.getString(ID_KEY)
            } else {
                null
            }
        } else {
            null
        }
    }

    companion object {
        /**
         * Keys used only by getBookedRaceId for the nested booked race entry.
         */
        private const val ID_KEY = "id"
        private const val BOOKED_RACE_KEY = "bookedRace"

        suspend fun confirmDestinationChange(rideId: String, estimateId: String): Result<Boolean> {
            return try {
                // The function's return value is ignored; success is reported whenever the cloud
                // call does not throw.
                ParseCloud.callFunction<Any>(
                    "confirmChangeRideDestination",
                    mapOf(
                        "rideId" to rideId,
                        "estimateId" to estimateId
                    )
                )
                Result.success(true)
            } catch (e: Exception) {
                e.printStackTrace()
                // Errors come back as a failed Result instead of propagating, so callers must
                // check the Result.
                Result.failure(e)
            }
        }

        suspend fun priceForDestinationChange(
            rideId: String, waypoints: ArrayList<Place>,
            destination: Place
        ): Result<Estimate> {
            try {
                // A destination without latlng throws here, and the catch below turns that into
                // Result.failure.
                val ll = destination.latlng!!

                val response = ParseCloud.callFunction<Any>(
                    "priceForChangeRideDestination",
                    mapOf(
                        "rideId" to rideId,
                        "waypoints" to WaypointJson.toMaps(waypoints),
                        "destination" to mapOf(
                            "latitude" to ll.latitude,
                            "longitude" to ll.longitude,
                            "description" to ((destination.preferenceText ?: "").takeIf { it.isNotBlank() }
                                ?: destination.adress)
                        )
                    )
                ) as HashMap<*, *>

                response.takeIf { it.containsKey("estimate") }?.let {
                    val estimate = response["estimate"] as HashMap<*, *>
                    val finalPrice = estimate["finalPrice"].toString().toDouble()
                    val distance = estimate["distance"].toString().toDouble()
                    val duration = estimate["time"].toString().toDouble()
                    val estimateId = response["estimateId"].toString()
                    return Result.success(
                        Estimate(rideId, finalPrice, distance, duration, estimateId)
                    )
                } ?: throw Exception("estimated not have data!")

            } catch (e: Exception) {
                e.printStackTrace()
                return Result.failure(e)
            }
        }

        suspend fun fetchRideById(id: String): Ride {
            return withContext(Dispatchers.IO) {
                val query =
                    ParseQuery.getQuery(Ride::class.java)
                query.whereEqualTo("objectId", id)
                query.include("avaliacao")
                query.include("servico")
                // first blocks and throws when no ride has this objectId instead of returning
                // null.
                query.first
            }
        }

        suspend fun fetchRidesByClient(skip: Int = 0, user: User): List<Ride> {
            return withContext(Dispatchers.IO) {
                val query =
                    ParseQuery.getQuery(Ride::class.java)
                query.orderByDescending("createdAt")
                // Returns one page of the user's rides that have a taxista set, newest first; skip
                // is an offset in rides, so with pages of 10 a skip of 20 gives the third page.
                query.whereEqualTo("cliente", user)
                query.whereExists("taxista")
                query.include("servico")
                query.limit = 10
                query.skip = skip
                query.find()
            }
        }

        fun withObjectId(id: String): Ride {
            // Builds a pointer with only the objectId and no fetched data; the cast works only
            // because "Corrida" is the same class name given to Ride in @ParseClassName.
            return ParseObject.createWithoutData("Corrida", id) as Ride
        }
    }
}
