/*
 * Wraps a JSON pricing configuration and reads pricing rules from it: a minimum manual price
 * reduction, a value progression amount and an active flag. Absent keys fall back to defaults, and
 * Gson converts the config to and from a string.
 */
package com.galnodor.models

import com.google.gson.Gson
import org.json.JSONObject

class PriceConfig  constructor(val config: JSONObject) {
    fun toJson() : String {
        return Gson().toJson(config)
    }

    /**
     * With type "percentage", value "10" and price 50, the offset is 5 and the result is 45. With
     * type "fixed" and value "10", the result is 40. Any other type returns the price unchanged,
     * and a negative result is clamped to 0.
     */
    fun applyMinManualPrice(price: Double): Double {
        if (!this.config.has("minManualPriceType"))  return price
        val minManualPriceType = this.config.getString("minManualPriceType")
        val minManualPriceValue = this.config.getString("minManualPriceValue").toDouble()
        var calcOffset = minManualPriceValue
        var newPrice = price
        if (minManualPriceType == "percentage")  {
            val percentage = minManualPriceValue
            calcOffset = percentage.div(100) * price
            newPrice = price.minus(calcOffset)
        } else if (minManualPriceType == "fixed") {
            newPrice = price.minus(calcOffset)
        }
        return if (newPrice < 0.0) 0.0 else newPrice
    }

    /**
     * The value is stored as a string and parsed here. It is 0.0 when absent, and a non-numeric
     * string throws NumberFormatException.
     */
    val valueProgression: Double
        get() = if (config.has("valueProgression")) config.getString(
            "valueProgression"
        ).toDouble() else 0.0

    /**
     * A missing "active" key counts as inactive.
     */
    val isActive: Boolean
        get() = if (config.has("active")) config.getBoolean("active") else false


    companion object {
        fun fromJson(json: String) : PriceConfig = PriceConfig(Gson().fromJson(json, JSONObject::class.java))

        private const val percentageKey : String = "percentage"
        private const val fixedKey : String = "fixed"
    }
}
