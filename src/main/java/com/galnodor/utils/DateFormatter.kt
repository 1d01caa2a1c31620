/*
 * Builds date text for display: formatMillis uses a pattern the caller supplies, while format and
 * formatDateLabel fill a string resource with day, month name, year, hour and minute in the
 * default locale.
 */
package com.galnodor.utils

import android.content.Context
import com.galnodor.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatter {

    fun format(context: Context, date: Date): String {
        val calendar = Calendar.getInstance().apply { time = date }
        return formatDateLabel(context, calendar)
    }

    fun formatMillis(time: Long, pattern: String): String {
        val df = SimpleDateFormat(pattern, Locale.getDefault())
        val cal = Calendar.getInstance()
        cal.timeInMillis = time
        return df.format(cal.time)
    }

    fun formatDateLabel(context: Context, calendar: Calendar): String {
        val monthName: String? = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
        // Only the first letter is title-cased, for locales whose month names are written in lower
        // case.
        val monthCapitalized: String? = monthName?.replaceFirstChar { char ->
            if (char.isLowerCase()) char.titlecase() else char.toString()
        }
        // Day, hour and minute are padded to two digits and the hour runs 0 to 23, so the 5th at
        // 9:07 gives 05, 09 and 07.
        val day = calendar.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')
        val year = calendar.get(Calendar.YEAR).toString()
        val hour = calendar.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')
        val minute = calendar.get(Calendar.MINUTE).toString().padStart(2, '0')

        return context.resources.getString(R.string.date_format_full, day, monthCapitalized, year, hour, minute)
    }
}
