/*
 * Schedules a reminder for a ride a little over half an hour ahead and checks the alarm time. It
 * then waits out the real clock, fires the alarm, and checks the posted notification's text and
 * the screen its tap opens.
 */
package com.galnodor.core

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.galnodor.R
import com.galnodor.ui.schedule.RideScheduleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** A booked ride's reminder: an alarm 30 minutes before the ride, whose broadcast posts the ride's date and time. */
@RunWith(RobolectricTestRunner::class)
class PushReminderTest {

    @Test
    fun theReminderAlarmPostsTheRidesDateAndTime() {
        val app = RuntimeEnvironment.getApplication()
        // The app keeps the wall clock: a ride whose reminder falls due at the next whole minute.
        val minute = TimeUnit.MINUTES.toMillis(1)
        // Works in whole minutes because HH:mm drops seconds. At 10:05:30.0, now plus 1 s falls in
        // minute 10:05, and adding 31 gives a ride at 10:36 and a reminder at 10:06. The extra
        // second keeps the reminder more than a second ahead: at 10:05:59.5 the ride moves to
        // 10:37.
        val rideAt = Date(((System.currentTimeMillis() + 1000) / minute + 31) * minute)
        val date = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(rideAt)
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(rideAt)
        RideReminderScheduler.scheduleReminder(app, time, date)

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(rideAt.time - TimeUnit.MINUTES.toMillis(30), alarm.triggerAtTime)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(notifications.allNotifications.isEmpty())

        // Sleeps until 100 ms past the trigger time, which can be up to about a minute, because
        // the app reads the wall clock; fireAlarm only sends the alarm's intent.
        Thread.sleep((alarm.triggerAtTime - System.currentTimeMillis() + 100).coerceAtLeast(0))
        alarms.fireAlarm(alarm)
        // Runs the broadcast's main-thread work so the notification is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val reminder = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.notification_booked_text, date, time), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(RideScheduleActivity::class.java.name, shadowOf(reminder.contentIntent).savedIntent.component?.className)
    }
}
