/*
 * Holds a phone country code, a two-letter ISO country code and a foreigner flag, and turns them
 * into an org.json object and back through Gson, so the JSON keys are the @SerializedName names.
 */
package com.galnodor.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class LocaleInfo(@SerializedName("countryPhoneCode")
                        var phoneCode: String = "",
                        @SerializedName("countryIso2Code")
                        var isoCode: String = "",
                        @SerializedName("isForeigner")
                      var isForeigner: Boolean = false) {

    /**
     * Converts through a Gson string, so the keys match what fromJson expects back.
     */
    fun toJsonObject() : JSONObject {
        val gson = Gson()
        val jsonString = gson.toJson(this)
        return JSONObject(jsonString)
    }

    companion object {
        fun fromJson(json: JSONObject): LocaleInfo {
            val gson = Gson()
            // Every constructor parameter has a default, so keys missing from the JSON keep "" or
            // false.
            val localeInfo: LocaleInfo = gson.fromJson(json.toString(), LocaleInfo::class.java)
            return localeInfo
        }
    }
}
