/*
 * Fixed set of badges, each pairing a string key with a title string resource and an icon
 * drawable. fromKey resolves a key string back to its entry.
 */
package com.galnodor.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.galnodor.R

enum class Badge(
    val key: String,
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int
) {
    /**
     * Changing a key string changes which inputs fromKey resolves to this entry.
     */
    GOOD_CHAT(
        "goodChat",
        R.string.achievement_car_good_chat_title,
        R.drawable.ic_good_chat
    ),
    FRIENDLY(
        "friendly",
        R.string.achievement_car_friendly_title,
        R.drawable.ic_good_air_conditioner
    ),
    CLEAN_CAR(
        "cleanCar",
        R.string.achievement_car_clean_car_title,
        R.drawable.ic_clean_car
    ),
    GREAT_DRIVER(
        "greatDriver",
        R.string.achievement_car_great_driver_title,
        R.drawable.ic_great_driver
    ),
    GREAT_ROUTE(
        "greatRoute",
        R.string.achievement_car_great_route_title,
        R.drawable.ic_great_route
    ),
    NICE_SOUND_TRACK(
        "niceSoundtrack",
        R.string.achievement_car_nice_soundtrack_title,
        R.drawable.ic_nice_soundtrack
    );

    companion object BadgeFinder {
        /**
         * Uses an exact, case-sensitive match on key. An unknown or differently cased key returns
         * null, so callers must handle a missing badge.
         */
        fun fromKey(key: String): Badge? {
            return entries.firstOrNull { it.key == key }
        }
    }
}
