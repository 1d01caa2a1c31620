package com.galnodor.utils

import android.content.Context
import com.galnodor.data.AppPreferences
import java.text.NumberFormat
import java.util.Locale

/** Prices in the currency of the user's country, distances in km and durations in minutes. */
object MoneyFormatter {

    fun format(value: Double, context: Context): String? {
        val country = AppPreferences(context).countryConfig
        val number = NumberFormat.getNumberInstance(Locale.forLanguageTag(country.languageTag)).apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }
        return "${country.currencySymbol} ${number.format(value)}"
    }

    fun formatMoney(value: Double, context: Context): String? = format(value, context)

    fun formatPrice(value: Double, context: Context): String? = format(value, context)

    /** A distance in km with one decimal, e.g. 3.25 -> "3,3" in Portuguese. */
    fun formatDistance(km: Double): String = String.format(Locale.getDefault(), "%.1f", km)

    /** A duration in whole minutes, e.g. 12.4 -> "12 min". */
    fun formatDuration(minutes: Double): String = "${Math.round(minutes)} min"
}
