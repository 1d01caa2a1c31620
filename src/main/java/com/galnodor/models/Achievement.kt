/*
 * Maps an "Achievements" Parse row to read-only typed properties and tests a numeric statistic
 * against the row's text rule. The companion loads every active achievement whose filter matches
 * the categories derived from a ride service, running on the IO dispatcher and paging through
 * results 1000 at a time. isUnlocked is local state only, and nothing here reads it from or writes
 * it to the server.
 */
package com.galnodor.models

import android.util.Log
import com.galnodor.utils.IntentExtras
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ParseClassName("Achievements")
class Achievement : ParseObject() {

    val safeObjectId: String
        get() = objectId ?: ""

    val key: String
        get() = getString("key") ?: ""

    val label: String
        get() = getString("label") ?: ""

    val rule: String
        get() = getString("rule") ?: ""

    val type: String
        get() = getString("type") ?: ""

    val filter: String
        get() = getString("filter") ?: ""

    val posOrNeg: String
        get() = getString("posorneg") ?: ""

    /**
     * Matches only the exact, case-sensitive "Positive"; any other value, including empty, counts
     * as negative.
     */
    val isPositive: Boolean
        get() = posOrNeg == "Positive"

    var isUnlocked: Boolean = false

    /**
     * Operators are checked longest first, so ">=5" is not caught by ">" branch, which would try
     * to parse "=5" and throw. For rule ">=5" and stat 5.0 the result is true. An empty or
     * operator-less rule gives false, and a non-numeric threshold throws NumberFormatException.
     */
    fun satisfiesRule(stat: Double): Boolean {
        return when {
            ">=" in rule -> stat >= rule.substringAfter(">=").toDouble()
            ">" in rule -> stat > rule.substringAfter(">").toDouble()
            "<=" in rule -> stat <= rule.substringAfter("<=").toDouble()
            "<" in rule -> stat < rule.substringAfter("<").toDouble()
            "=" in rule -> stat == rule.substringAfter("=").toDouble()
            else -> false
        }
    }

    companion object AchievementFetcher {
        private const val CLASS_NAME = "Achievements"

        suspend fun fetchActiveAchievements(rideService: RideService? = null): List<Achievement> {
            return withContext(Dispatchers.IO) {
                // Car and tuk tuk rides get null-filter and "car" rows, moto transport rides get
                // null-filter and "moto" rows, and any other service gets only "motoboy". With no
                // service, only null-filter rows are requested.
                val categories: List<String?> = if (null != rideService) {
                    if (rideService.vehicleType.equals("carro", true) || rideService.vehicleType.equals("tuk tuk", true)) {
                        listOf(null, "car")
                    } else if (rideService.vehicleType.equals("moto", true) && rideService.serviceType.equals("transporte", true)) {
                        listOf(null, "moto")
                    } else {
                        listOf("motoboy")
                    }
                } else {
                    listOf(null)
                }
                Log.d(CLASS_NAME, "getAllActiveAchievements: category:${rideService}")
                val query = ParseQuery.getQuery<Achievement>(IntentExtras.ACHIEVEMENTS)
                    .whereEqualTo("status", true)
                    .whereContainedIn("filter", categories)

                query.limit = 1000
                val all = mutableListOf<Achievement>()
                // Page through the results; "object not found" ends the paging
                try {
                    while (true) {
                        val page = query.find()
                        all.addAll(page)
                        // A short page is the last one: 2500 rows give pages of 1000, 1000 and
                        // 500. Exactly 1000 rows cost one extra query that returns an empty page.
                        if (page.size < 1000) break
                        query.skip = query.skip + 1000
                    }
                } catch (e: ParseException) {
                    if (e.code != ParseException.OBJECT_NOT_FOUND) {
                        throw e
                    }
                }
                all
            }
        }
    }
}
