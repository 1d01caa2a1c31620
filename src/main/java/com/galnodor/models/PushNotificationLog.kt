/*
 * Maps a Parse object of class LogPushNotifications to a notification entry shown to the user.
 * Typed properties read and write its fields by key. elapsedTime and timeAgoResId both derive from
 * createdAt against the current clock, one giving the number and the other the unit label.
 * fetchNotifications loads a page of entries through a Cloud Code function rather than a query.
 */
package com.galnodor.models

import android.util.Log
import androidx.annotation.StringRes
import com.galnodor.R
import com.parse.ParseClassName
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

@ParseClassName("LogPushNotifications")
class PushNotificationLog : ParseObject {

    /**
     * An unsaved object has no createdAt, so now is used and the result is about zero, which reads
     * as seconds ago.
     */
    private fun getElapsedMillis(): Long {
        val calStart = Calendar.getInstance()
        calStart.time = createdAt ?: Date()

        val calEnd = Calendar.getInstance()
        return calEnd.timeInMillis - calStart.timeInMillis
    }

    /**
     * Returns only the largest nonzero unit, never a combined total. For example, 3,700,000 ms (1
     * h 1 min 40 s) returns 1, meaning hours. Pair it with timeAgoResId for the unit label.
     */
    val elapsedTime: Long get() {
        val elapsedMillis = getElapsedMillis()

        val days = TimeUnit.MILLISECONDS.toDays(elapsedMillis)
        val hours = TimeUnit.MILLISECONDS.toHours(elapsedMillis) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedMillis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis) % 60

        when {
            days > 0 -> return days
            hours > 0 -> return hours
            minutes > 0 -> return minutes
        }

        // Below one minute the seconds are returned, including 0. For example 45,000 ms gives 45.
        return seconds
    }

    val timeAgoResId: Int @StringRes get() {
        val elapsedMillis = getElapsedMillis()

        return when {
            // These thresholds match the unit picked by elapsedTime. Keep both in step, or the
            // number and its label will disagree.
            elapsedMillis >= TimeUnit.DAYS.toMillis(1) -> R.string.cinza_push_notification_days_ago
            elapsedMillis >= TimeUnit.HOURS.toMillis(1) -> R.string.cinza_push_notification_hour_ago
            // For example 90,000 ms is at least one minute but under one hour, so the minutes
            // label is chosen while elapsedTime returns 1.
            elapsedMillis >= TimeUnit.MINUTES.toMillis(1) -> R.string.cinza_push_notification_minutes_ago
            else -> R.string.cinza_push_notification_seconds_ago
        }
    }

    private fun setImageUrl(value: String?) {
        put("imageUrl", value!!)
    }

    private fun getImageUrl(): String? {
        return getString("imageUrl")
    }

    val image: String? get() {
        return when {
            // The imageUrl field takes precedence over the uploaded IMAGE file. The secondary
            // constructor stores "" when no url is given, and that non-null value is returned here
            // instead of the file url.
            getImageUrl() != null -> getImageUrl()
            has(IMAGE) -> getParseFile(IMAGE)?.url
            else -> null
        }
    }

    var link: String?
        get() = getString(LINK)
        set(value) = put(LINK, value!!)

    var coupon: String?
        get() = getString(COUPON)
        set(value) = put(COUPON, value!!)

    /**
     * Parse subclasses need a public no-argument constructor so the SDK can create instances when
     * it loads objects.
     */
    constructor() : super()

    constructor(title: String, message: String, coupon: String? = null, imageUrl: String? = null, link: String? = null) : this() {
        this.title = title
        this.message = message
        // Nulls become empty strings before the setters run, since those setters assert non-null
        // with !!.
        this.coupon = coupon ?: ""
        setImageUrl(imageUrl ?: "")
        this.link = link ?: ""
    }

    var title: String
        get() = this.getString(TITLE) ?: ""
        set(value) = this.put(TITLE, value)

    /**
     * Stored under "mensagem" rather than under the BODY key.
     */
    var message: String
        get() = this.getString("mensagem") ?: ""
        set(value) = this.put("mensagem", value)

    companion object {
        private const val TAG = "Notifications"
        const val TITLE = "title"
        const val BODY = "body"
        const val IMAGE = "image"
        const val LINK = "link"
        const val COUPON = "coupon"

        @Throws(ParseException::class)
        fun fetchNotifications(skip: Int, cityId: String?, userId: String?): List<PushNotificationLog> {
            Log.d(TAG, "getListNotifications: ")
            val params = mapOf("currentApp" to "passageiro",
                               "cityId" to cityId,
                               "userId" to userId,
                               "limit" to 10,
                               "skip" to skip)
            return ParseCloud.callFunction("listNotifications", params)
        }
    }
}
