/*
 * Each public method builds its title and text from string resources, picks the screen a tap
 * opens, and calls show. show numbers the notification from the shared counter nextId and gets the
 * notification from build, which creates the channel and wraps the intent in a PendingIntent.
 * rideInProgress uses build alone and takes no id from the counter, so its caller posts it. Some
 * methods also broadcast locally to open screens or write the ride into the session's preferences
 * before posting.
 */
package com.galnodor.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.data.ParseKeys
import com.galnodor.models.PushNotificationLog
import com.galnodor.models.ScheduledRide
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.pix.PixActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.schedule.RideScheduleActivity
import com.galnodor.utils.IntentExtras
import com.galnodor.utils.MoneyFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The app's notifications: rides (status, driver arriving, booked rides, Pix, the ride in
 * progress) and general ones (updates, messages from the server), each opening its screen.
 */
object NotificationHelper {
    private const val CHANNEL_RIDES = "rides"
    private const val CHANNEL_GENERAL = "general"
    const val RIDE_IN_PROGRESS_ID = 1
    /**
     * Ids start at 2, leaving 1 to the ride in progress, so posted notifications never replace it.
     * Each show takes a new id, so notifications stack instead of replacing one another.
     */
    private var nextId = RIDE_IN_PROGRESS_ID + 1

    private fun build(context: Context, title: String, text: String?, intent: Intent, channel: String): NotificationCompat.Builder {
        // Channels exist only from API 26. Creating a channel whose id already exists leaves one
        // channel per id, so doing this on every build is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(if (channel == CHANNEL_RIDES) R.string.notification_channel_rides else R.string.notification_channel_general)
            context.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(channel, name, NotificationManager.IMPORTANCE_HIGH))
        }
        // Notifications are also built from non-activity contexts such as the application, where
        // starting an activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The request code is the id show is about to post with. Different notifications therefore
        // get distinct PendingIntents, and FLAG_UPDATE_CURRENT does not overwrite one
        // notification's extras with another's.
        val pending = PendingIntent.getActivity(context, nextId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        return NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setContentIntent(pending)
    }

    /** Posts a notification whose tap starts intent. */
    fun show(context: Context, title: String, text: String?, intent: Intent, channel: String = CHANNEL_RIDES,
             style: NotificationCompat.Style? = null) {
        val builder = build(context, title, text, intent, channel)
        // A given style replaces the BigTextStyle set in build, for example the picture from
        // showNotification.
        style?.let { builder.setStyle(it) }
        // nextId++ posts with the same id build used as the request code, then advances. For
        // example, id 5 is posted and nextId becomes 6.
        context.getSystemService(NotificationManager::class.java).notify(nextId++, builder.build())
    }

    /** The foreground service's notification while a ride is in progress. */
    fun rideInProgress(context: Context): Notification =
        build(context, context.getString(R.string.notification_ride_in_progress), null, TrafficCorrida.createIntent(context), CHANNEL_RIDES)
            .setOngoing(true)
            .build()

    fun showPaymentPix(context: Context, rideId: String, total: Double) = show(
        context, context.getString(R.string.notification_pix_title),
        context.getString(R.string.notification_pix_text, MoneyFormatter.formatPrice(total, context)),
        Intent(context, PixActivity::class.java).putExtra("rideId", rideId)
    )

    /** Also tells an open main screen to check the version. */
    fun showForceUpdate(context: Context, intensity: String?, version: String?) {
        // The broadcast goes out even if no main screen listens; a null version shows as an empty
        // string in the text.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(IntentExtras.ACTION_CHECK_UPDATE))
        show(
            context, context.getString(R.string.notification_update_title),
            context.getString(R.string.notification_update_text, version ?: ""), MainActivity.createIntent(context), CHANNEL_GENERAL
        )
    }

    fun showRideNotStarted(context: Context, rideId: String, reason: String) =
        show(context, context.getString(R.string.notification_ride_not_started), reason, MainActivity.createIntent(context))

    /** A started ride also reaches an open main screen, which then opens the ride. */
    fun showStatusUpdate(context: Context, status: String, rideId: String, newRideId: String?) {
        // Only started and arrived open the ride screen on tap. Any other status besides completed
        // and paid, unknown ones included, gets the canceled text.
        val inRide = status == ParseKeys.STATUS_STARTED || status == ParseKeys.STATUS_ARRIVED
        val text = when (status) {
            ParseKeys.STATUS_STARTED -> R.string.ride_driver_on_the_way
            ParseKeys.STATUS_ARRIVED -> R.string.notification_driver_arrived
            ParseKeys.STATUS_COMPLETED, ParseKeys.STATUS_PAID -> R.string.notification_ride_finished
            else -> R.string.notification_ride_canceled
        }
        // Arrived does not send this broadcast; only started does.
        if (status == ParseKeys.STATUS_STARTED) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(IntentExtras.ACTION_RIDE_STARTED))
        }
        show(
            context, context.getString(R.string.app_name), context.getString(text),
            if (inRide) TrafficCorrida.createIntent(context) else MainActivity.createIntent(context)
        )
    }

    /** The booked ride became the session's ride in progress. */
    fun showRideStarted(context: Context, ride: ScheduledRide, rideId: String) {
        (context.applicationContext as MobAppsApplication).sessionManager.apply {
            // Written before posting, so the session already points at this ride when the tap
            // opens TrafficCorrida.
            lastRideId = rideId
            setIsMeetingRequest(true)
        }
        show(
            context, context.getString(R.string.notification_booked_started),
            context.getString(R.string.notification_booked_text, ride.scheduledDate, ride.scheduledTime),
            TrafficCorrida.createIntent(context)
        )
    }

    fun showBookedRaceAccepted(context: Context, date: String, time: String) = show(
        context, context.getString(R.string.notification_booked_accepted),
        context.getString(R.string.notification_booked_text, date, time), Intent(context, RideScheduleActivity::class.java)
    )

    fun showBookedRaceCanceled(context: Context, date: String, time: String) = show(
        context, context.getString(R.string.notification_booked_canceled),
        context.getString(R.string.notification_booked_text, date, time), Intent(context, RideScheduleActivity::class.java)
    )

    /**
     * A message from the server, with its image when one loads (loaded off the main thread);
     * an open main screen shows it too. The link travels in intent.
     */
    fun showNotification(context: Context, title: String, body: String, image: String, link: String, intent: Intent) {
        // Runs on an IO coroutine because Glide's submit().get() blocks. The notification is
        // therefore posted after this method returns, possibly after the foreground broadcast
        // below.
        CoroutineScope(Dispatchers.IO).launch {
            val picture = try {
                // An empty image or any load failure posts the message without a picture.
                if (image.isEmpty()) null else Glide.with(context).asBitmap().load(image).submit().get()
            } catch (e: Exception) {
                null
            }
            show(context, title, body, intent, CHANNEL_GENERAL, picture?.let { NotificationCompat.BigPictureStyle().bigPicture(it) })
        }
        // isAppInForeground is kept by the application's process lifecycle observer. The intent's
        // extras are copied into the broadcast so the main screen gets the same data.
        if (MobAppsApplication.isAppInForeground) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(MainActivity.NEW_NOTIFICATION_ACTION).putExtras(intent))
        }
    }

    /** Stores the message on the server (class LogPushNotifications) for the user's list. */
    fun saveNotificationLog(context: Context, log: PushNotificationLog) {
        // City and user are added only when known. saveInBackground does not wait, and a failed
        // save is not reported here.
        log.put("app", "passageiro")
        (context.applicationContext as MobAppsApplication).sessionManager.cityId?.let { log.put("cityId", it) }
        AppCore.currentUser()?.objectId?.let { log.put("userId", it) }
        log.saveInBackground()
    }

    /**
     * Posted on the rides channel with no body text, using app as the posting context.
     */
    fun notifyDriverArriving(context: Context, app: MobAppsApplication, rideId: String) =
        show(app, context.getString(R.string.notification_driver_arriving), null, TrafficCorrida.createIntent(context))
}
