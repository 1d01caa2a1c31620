/*
 * Reverse-geocodes a coordinate through LocationIQ with Retrofit: search asks v1/reverse for JSON,
 * and Gson maps the answer onto Place and its Address. create takes the base URL from app
 * resources through Parse's application context, so Parse must be initialised before create is
 * called.
 */
package com.galnodor.services.connect

import com.galnodor.R
import com.google.gson.annotations.SerializedName
import com.parse.Parse
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** LocationIQ's reverse geocoding, at R.string.location_iq_base_url. */
interface LocationIqService {

    @GET("v1/reverse?format=json")
    fun search(@Query("lat") lat: Double, @Query("lon") lng: Double): Call<Place>

    class Place(@SerializedName("display_name") val displayName: String?, val address: Address?)

    class Address(
        val state: String?,
        val county: String?,
        val suburb: String?,
        @SerializedName("house_number") val houseNumber: String?,
        val postcode: String?
    )

    companion object {
        /** Every request carries the token as its key. */
        fun create(token: String): LocationIqService = Retrofit.Builder()
            .baseUrl(Parse.getApplicationContext().getString(R.string.location_iq_base_url))
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request()
                // Each request's URL is rebuilt with a key query parameter holding the token, so
                // callers of search never pass it themselves.
                chain.proceed(request.newBuilder().url(request.url().newBuilder().addQueryParameter("key", token).build()).build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(LocationIqService::class.java)
    }
}
