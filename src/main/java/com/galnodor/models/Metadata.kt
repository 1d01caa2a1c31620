/*
 * Device and app snapshot (OS, language, model, battery, version, connection, location) that
 * round-trips through an org.json JSONObject by way of Gson text. Fields are private and read via
 * getters; fromJson and toJsonObject use a plain Gson, so field names come from @SerializedName
 * and @Expose filters nothing.
 */
package com.galnodor.models

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class Metadata(
    @SerializedName("osVersion") @Expose private val osVersion: String,
    @SerializedName("os") @Expose private val os: String,
    @SerializedName("language") @Expose private val language: String,
    @SerializedName("model") @Expose private val model: String,
    @SerializedName("deviceBrand") @Expose private val deviceBrand: String,
    @SerializedName("batteryLevel") @Expose private val batteryLevel: Int,
    @SerializedName("versionName") @Expose private val versionName: String,
    @SerializedName("versionCode") @Expose private val versionCode: String,
    @SerializedName("locationMetadata") @Expose private val locationMetadata: LocationMetadata,
    @SerializedName("connectionType") @Expose private val connectionType: String

) {
    companion object {
        /**
         * Toma el json devuelve el bean
         */

        fun fromJson(json: JSONObject): Metadata {
            // Goes through the JSON string; Gson fills the private vals by reflection, and a key
            // missing from the input leaves that field null despite its non-null type.
            return Gson().fromJson(
                json.toString(),
                Metadata::class.java
            )
        }
    }

    fun getOsVersion(): String {
        return osVersion
    }

    fun getConnectionType(): String {
        return connectionType
    }

    fun getOs(): String {
        return os
    }

    fun getLanguage(): String {
        return language
    }

    fun getModel(): String {
        return model
    }

    fun getDeviceBrand(): String {
        return deviceBrand
    }

    fun getBatteryLevel(): Int {
        return batteryLevel
    }

    fun getVersionName(): String {
        return versionName
    }

    fun getVersionCode(): String {
        return versionCode
    }

    fun getLocationMetadata(): LocationMetadata {
        return locationMetadata
    }

    /**
     * Retorno en json
     */
    fun toJsonObject(): JSONObject {
        val gson = Gson()
        // Gson writes each non-null field under its serialized name and JSONObject parses that
        // text back, so fromJson of the result gives an equal Metadata.
        return JSONObject(gson.toJson(this))
    }

}
