package com.galnodor.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.galnodor.R
import com.galnodor.ui.schedule.RideScheduleActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The reminder of a booked ride, due REMINDER_MINUTES before the ride's date ("dd/MM/yyyy") and time ("HH:mm"). */
class RideReminderScheduler {
    companion object {
        private const val REMINDER_MINUTES = 30L

        /**
         * Before the reminder is due, sets an alarm whose broadcast (ScheduledRideReminderReceiver)
         * calls this again; once due, posts the reminder.
         */
        fun scheduleReminder(context: Context, time: String, date: String) {
            val rideAt = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse("$date $time") ?: return
            val remindAt = rideAt.time - TimeUnit.MINUTES.toMillis(REMINDER_MINUTES)
            if (remindAt > System.currentTimeMillis()) {
                val intent = Intent(context, ScheduledRideReminderReceiver::class.java).putExtra("date", date).putExtra("time", time)
                val pending = PendingIntent.getBroadcast(
                    context, rideAt.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                context.getSystemService(AlarmManager::class.java).set(AlarmManager.RTC_WAKEUP, remindAt, pending)
            } else {
                NotificationHelper.show(
                    context, context.getString(R.string.notification_booked_reminder),
                    context.getString(R.string.notification_booked_text, date, time), Intent(context, RideScheduleActivity::class.java)
                )
            }
        }
    }
}
