/*
 * Holds one advertisement's image URL, action link and format, and fetches lists of them per
 * screen and city from the "listAdvertisements" cloud function. loadAds checks an in-memory map
 * first and calls the cloud only when no entry exists for that screen and city. It stores the
 * fetched result only when the list has items.
 */
package com.galnodor.models

import android.util.Log
import com.parse.ParseCloud
import com.parse.ParseObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.Serializable

data class Advertisement(
    val imagesUri: String?,
    val actionsUrl: String?,
    val format: String?
) :Serializable{
    override fun toString(): String =
        "Advertising(imagesUri=$imagesUri, actionsUrl=$actionsUrl, format=$format)"

    companion object AdvertisementRepository{
        private const val LOG_TAG = "Advertising"
        private const val FILE_KEY = "arquivo"
        private const val LINK_KEY = "link"
        private const val FORMAT_KEY = "format"
        private const val APP_NAME = "passageiros"
        /**
         * Public screen identifiers, passed as the screen argument of loadAds and forwarded
         * unchanged to the cloud function.
         */
        const val SCREEN_HOME_BANNER = "home-banner-screen"
        const val SCREEN_REQUEST_IN_PROGRESS = "request-in-progress-screen"
        const val SCREEN_RIDE_IN_PROGRESS = "ride-in-progress-screen"
        const val SCREEN_RIDE_FINISHED = "ride-finished-screen"
        const val SCREEN_HOME_POPUP = "home-popup-screen"
        /**
         * The cache is keyed by screen and city, so a city change asks the cloud function for that
         * city's ads. Nothing here ever clears it.
         */
        private val cache = mutableMapOf<String, List<Advertisement>>()

        private suspend fun fetchAdsFromCloud(city: String?, screen:String?): List<Advertisement>{
            return withContext(Dispatchers.IO) {
                val ads: MutableList<Advertisement> = mutableListOf()
                // A null or blank city returns an empty list without any network call, so results
                // for such a city are never cached.
                if (city.isNullOrBlank()) return@withContext emptyList()
                try {
                    Log.d(LOG_TAG, "fetchAdsFromApi")
                    val parameters: Map<String, String?> =
                        mapOf("city" to city, "screen" to screen, "app" to APP_NAME)
                    val result: List<ParseObject> =
                        ParseCloud.callFunction("listAdvertisements", parameters)
                    ads.addAll(result.map {
                        Advertisement(
                            it.getParseFile(FILE_KEY)?.url,
                            it.getString(LINK_KEY),
                            it.getString(FORMAT_KEY)
                        )
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ads
            }
        }

        // Non-empty results are cached per screen and city
        suspend fun loadAds(screen: String, city:String?): List<Advertisement>{
            // A null city produces a key such as "home-popup-screen/null", which never gets an
            // entry because the fetch returns nothing for null cities.
            val list = cache["$screen/$city"]
            if(null != list){
                return list
            }
            fetchAdsFromCloud(city, screen).also {
                if(it.isNotEmpty()) {
                    cache["$screen/$city"] = it
                }
                return it
            }
        }
    }

}
