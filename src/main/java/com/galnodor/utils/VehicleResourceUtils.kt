/*
 * Maps vehicle category keys to display strings and picks mockup drawables for a category and
 * colour.
 */
package com.galnodor.utils

import android.content.Context
import categories.BicycleCategory
import categories.BikeCategory
import categories.CarCategory
import categories.RideCategory
import categories.MotorcycleCategory
import categories.TruckCategory
import categories.VanCategory
import com.galnodor.R

object VehicleResourceUtils {
    fun getLocalizedName(context: Context, name: String?): String {
        if (name.isNullOrEmpty()) return context.getString(R.string.unknown_car_category)
        // The two arrays are parallel: the name at an index is the display text for the key at
        // that index.
        val categories = context.resources.getStringArray(R.array.vehicle_categories)
        val categoryNames = context.resources.getStringArray(R.array.vehicle_category_names)
        val idx = categories.indexOf(name)
        // A key that is not found is returned unchanged rather than replaced.
        return if (idx == -1) name else categoryNames[idx]
    }

    fun getMockupDrawableRes(context: Context, category: RideCategory, color: String): Int {
        val prefix = when (category) {
            is BicycleCategory -> "bicycle_"
            is CarCategory -> "car_"
            is BikeCategory, is MotorcycleCategory -> "bike_"
            is TruckCategory, is VanCategory -> ""
            else -> "car_"
        }
        // For example, a CarCategory with colour "ff0000" looks up "mockup_car_ff0000", while
        // trucks and vans, which have an empty prefix, look up "mockup_ff0000".
        val resName = "mockup_$prefix$color"
        val resId = context.resources.getIdentifier(resName, "drawable", context.packageName)

        // getIdentifier returns 0 when no drawable has that name, so the fixed fallback is chosen
        // by category, and bicycles and bikes both fall back to the bike mockup.
        return if (resId != 0) resId else when (category) {
            is TruckCategory -> R.drawable.mockup_truck
            is VanCategory -> R.drawable.mockup_van
            is CarCategory -> R.drawable.mockup_car_000000
            else -> R.drawable.mockup_bike_000000
        }
    }

}
