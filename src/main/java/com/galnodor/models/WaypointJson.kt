/*
 * Gson-mapped waypoint, plus converters between app Place objects and plain maps or waypoint
 * lists. toMaps turns places into maps holding name, coordinates, description and arrival flag.
 * toWaypoints rebuilds Places from parsed JSON entries.
 */
package com.galnodor.models

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WaypointJson {
    @SerializedName("name")
    @Expose
    var name: String? = null
        /**
         * Private setters leave name and coordinates writable only through Gson's field
         * reflection, while callers can still change hasArrived.
         */
        private set

    @SerializedName("latitude")
    @Expose
    var latitude = 0.0
        private set

    @SerializedName("longitude")
    @Expose
    var longitude = 0.0
        private set

    @SerializedName("hasArrived")
    @Expose
    var hasArrived = false

    companion object WaypointConverter {
        fun toMaps(waypointsList: ArrayList<Place>): ArrayList<HashMap<String, Any>> {
            val waypoints: ArrayList<HashMap<String, Any>> = ArrayList()
            try {
                val count: Int = waypointsList.size
                for (i in 0 until count) {
                    val p = waypointsList[i]
                    val mapPoint: HashMap<String, Any> = HashMap()
                    mapPoint.put("name", p.shortAddress)
                    // A place with a null latLng throws here. The catch then returns only the maps
                    // built before it, for example 2 of 3 places when the third lacks coordinates.
                    mapPoint.put("latitude", p.latLng!!.latitude)
                    mapPoint.put("longitude", p.latLng!!.longitude)
                    mapPoint.put("description", p.description)
                    mapPoint.put("hasArrived", p.hasArrived ?: false)
                    waypoints.add(mapPoint)
                }
                return waypoints
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return waypoints
        }

        fun toWaypoints(list: List<WaypointJson>?): ArrayList<Place> {
            // A null or empty input gives a new empty list.
            if (list != null && list.isNotEmpty()) {
                val count: Int = list.size
                val waypoints: MutableList<Place> = ArrayList(count)
                for (i in 0 until count) {
                    val mapPoint: WaypointJson = list[i]
                    waypoints.add(
                        Place(
                            shortAddress = mapPoint.name,
                            description = mapPoint.name,
                            latlng = LatLng(mapPoint.latitude, mapPoint.longitude),
                            hasArrived = mapPoint.hasArrived
                        )
                    )
                }
                return ArrayList(waypoints.toList())
            }
            return ArrayList()
        }
    }
}
