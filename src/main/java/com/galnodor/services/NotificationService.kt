/*
 * Receives Firebase data messages and dispatches on the keys of the data map. A "data" field is
 * parsed as JSON carrying a ride or booked-race action, a top-level "action" handles force update
 * and dashboard cancellations, a "topic" reparses app config, and a "body" shows a tappable
 * notification. The four checks run in sequence, and only some branches return, so one message can
 * trigger more than one of them. Booked-race alerts first load the locally stored ride through
 * Room and show nothing when it is absent. User and ride handlers read fields out of the JSON and
 * pass them to NotificationHelper.
 */
package com.galnodor.services

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galnodor.MobAppsApplication
import com.galnodor.core.Analytics
import com.galnodor.core.AppCore
import com.galnodor.core.FirebaseTopicManager
import com.galnodor.core.NotificationHelper
import com.galnodor.core.config.ConfigProvider
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.PushNotificationLog
import com.galnodor.models.ScheduledRide
import com.galnodor.ui.notification.NotificationActivity
import com.galnodor.utils.ViewUtils
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class NotificationService : FirebaseMessagingService() {

    /**
     * Actions inside the JSON and the top-level action are compared ignoring case, while topics
     * are compared exactly.
     */
    companion object {
        // Actions
        private const val PAYMENT_PIX_ACTION = "paymentPix"
        private const val DASH_RIDE_CANCELED_ACTION = "DASH_RIDE_CANCELED"
        private const val FORCE_UPDATE_ACTION = "forceUpdate"
        private const val BOOKED_RIDE_STARTED_ACTION = "bookedRideStarted"
        private const val RELATE_DRIVER_TO_BOOKED_RACE_ACTION = "relateDriverToBookedRace"
        private const val REMOVE_DRIVER_FROM_BOOKED_RACE_ACTION = "removeDriverFromBookedRace"
        private const val CLIENT_WAS_DELETED_ACTION = "CLIENT_WAS_DELETED"
        private const val GENERAL_SETTINGS_CHANGE_ACTION = "GENERAL_SETTINGS_CHANGE"
        private const val CITY_GENERAL_SETTINGS_CHANGE_ACTION = "CITY_GENERAL_SETTINGS_CHANGE"
        private const val CLIENT_SETTINGS_CHANGE_ACTION = "CLIENT_SETTINGS_CHANGE"
        private const val CITY_CLIENT_SETTINGS_CHANGE_ACTION = "CITY_CLIENT_SETTINGS_CHANGE"

        // JSON Keys
        private const val ACTION_KEY = "action"
        private const val DATA_KEY = "data"
        private const val TOPIC_KEY = "topic"
        private const val TAG = "NotificationService"
        private const val USER_ID_KEY = "userId"
        private const val RIDE_ID_KEY = "rideId"
        private const val BOOKED_RACE_ID_KEY = "bookedRaceId"

        /**
         * This key is optional; handleStatusRace passes null when it is absent.
         */
        private const val NEW_RIDE_ID_KEY = "newRideId"
        private const val ID_CORRIDA_KEY = "idCorrida"
        private const val STATUS_KEY = "status"
        private const val STATUS_ID_KEY = "statusId"
        /**
         * This holds the same key string as RIDE_ID_KEY, so both read the same field.
         */
        private const val RIDE_ID_FIELD = "rideId"
        private const val REASON_KEY = "reason"
        private const val INTENSITY_KEY = "intensity"
        private const val VERSION_CODE_KEY = "versionCode"
        private const val BODY_KEY = "body"
        private const val TOTAL_KEY = "total"
        private const val TITLE_KEY = "title"
        /**
         * This has the same value as BODY_KEY, so the field that triggers display is also the text
         * shown.
         */
        private const val BODY_TEXT_KEY = "body"
        private const val IMAGE_KEY = "image"
        private const val LINK_KEY = "link"
        private const val COUPON_KEY = "coupon"

        // Status Actions
        private const val RIDE_NOT_STARTED_ACTION = "rideNotStarted"
        private const val UPDATE_STATUS_RACE_ACTION = "com.UpdateStatusRace"
        private const val CANCEL_RACE_ACTION = "com.CancelamentRace"
    }



    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "onMessageReceived: ${remoteMessage.data}")

        // A message with an empty data map does nothing here.
        if (remoteMessage.data.isNotEmpty()) {
            val payload = remoteMessage.data
            if (payload.containsKey(DATA_KEY)) {
                try {
                    // Body
                    val bodyContent = payload[DATA_KEY] as String
                    // Malformed JSON throws JSONException. The catch below logs it and the later
                    // top-level checks still run.
                    val bodyJsonObject = JSONObject(bodyContent)
                    // Branches are tried in order and the first match wins. A body with no action
                    // matches none. Only the pix branch returns; the others fall through to the
                    // checks after this block.
                    when {
                        bodyJsonObject.has(ACTION_KEY) && (
                            bodyJsonObject.get(ACTION_KEY).toString().equals(UPDATE_STATUS_RACE_ACTION, ignoreCase = true) ||
                            bodyJsonObject.get(ACTION_KEY).toString().equals(CANCEL_RACE_ACTION, ignoreCase = true) ||
                            bodyJsonObject.get(ACTION_KEY).toString().equals(RIDE_NOT_STARTED_ACTION, ignoreCase = true)) -> {
                            handleStatusRace(bodyJsonObject)
                        }
                        bodyJsonObject.has(ACTION_KEY) && bodyJsonObject.get(ACTION_KEY).toString().equals(PAYMENT_PIX_ACTION, ignoreCase = true) -> {
                            Log.d(TAG, "onMessageReceived: $PAYMENT_PIX_ACTION ")
                            val idCorrida = bodyJsonObject.getString(ID_CORRIDA_KEY)
                            // The total arrives as a string and is converted here, for example
                            // "12.50" becomes 12.5.
                            val total = bodyJsonObject.getString(TOTAL_KEY).toDouble()
                            NotificationHelper.showPaymentPix(this, idCorrida, total)
                            return
                        }
                        // Without bookedRaceId this branch does not match, and the message is
                        // ignored by this block.
                        bodyJsonObject.has(ACTION_KEY) && bodyJsonObject.get(ACTION_KEY).toString().equals(RELATE_DRIVER_TO_BOOKED_RACE_ACTION, ignoreCase = true) 
                            && bodyJsonObject.has(BOOKED_RACE_ID_KEY) -> {
                                val bookedRaceId = bodyJsonObject.getString(BOOKED_RACE_ID_KEY)
                                alertBookedRaceAccept(bookedRaceId)
                        }
                        bodyJsonObject.has(ACTION_KEY) && bodyJsonObject.get(ACTION_KEY).toString().equals(REMOVE_DRIVER_FROM_BOOKED_RACE_ACTION, ignoreCase = true)
                            && bodyJsonObject.has(BOOKED_RACE_ID_KEY) -> {
                                val bookedRaceId = bodyJsonObject.getString(BOOKED_RACE_ID_KEY)
                                alertBookedRaceCancel(bookedRaceId)
                        }
                        bodyJsonObject.has(ACTION_KEY) && bodyJsonObject.get(ACTION_KEY).toString().equals(BOOKED_RIDE_STARTED_ACTION, ignoreCase = true) -> {
                            scheduleRideStarted(bodyJsonObject)
                        }
                        bodyJsonObject.has(ACTION_KEY) && bodyJsonObject.get(ACTION_KEY).toString().equals(CLIENT_WAS_DELETED_ACTION, ignoreCase = true) -> {
                            handleUserDeleted(bodyJsonObject)
                        }

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // This action is read directly from the data map, not from the parsed JSON.
            if (payload.containsKey(ACTION_KEY)) {
                val action = payload[ACTION_KEY]
                when {
                    action?.equals(FORCE_UPDATE_ACTION, ignoreCase = true) == true -> {
                        // Intensity and versionCode are passed as they are and may be null.
                        NotificationHelper.showForceUpdate(this, payload[INTENSITY_KEY], payload[VERSION_CODE_KEY])
                        return
                    }
                    action?.equals(DASH_RIDE_CANCELED_ACTION, ignoreCase = true) == true -> {
                        // Processar mensagem do dashboard de corrida cancelada
                        try {
                            // Criar objeto JSON no formato esperado pelo handleStatusRace
                            val statusJson = JSONObject()
                            statusJson.put(ACTION_KEY, DASH_RIDE_CANCELED_ACTION)
                            // If rideId or statusId is absent from the map, put with a null value
                            // leaves the key out. getString in handleStatusRace then throws, and
                            // the catch below absorbs it.
                            statusJson.put(ID_CORRIDA_KEY, payload[RIDE_ID_KEY])
                            statusJson.put(STATUS_KEY, payload[STATUS_ID_KEY])
                            
                            // The action here is not rideNotStarted, so handleStatusRace takes its
                            // status-update path.
                            handleStatusRace(statusJson)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return
                    }
                }
            }
            // An unknown topic parses nothing but still reaches the broadcast below.
            if(payload.containsKey(TOPIC_KEY)) {
                val topic = remoteMessage.data[TOPIC_KEY]
                try {
                    val auth = getMobApp().sessionManager
                    // The config source is built from the current session.
                    val mainConfig = ConfigProvider.createSource(auth)
                    when (topic) {
                        GENERAL_SETTINGS_CHANGE_ACTION -> {
                            // A missing "config" entry is passed as an empty string.
                            mainConfig.parseConfig(remoteMessage.data["config"] ?: "")
                        }

                        CITY_GENERAL_SETTINGS_CHANGE_ACTION -> {
                            mainConfig.parseConfig(remoteMessage.data["config"] ?: "")
                        }

                        CLIENT_SETTINGS_CHANGE_ACTION -> {
                            // The flag is false in this branch and true in the city branch below.
                            mainConfig.parseConfigFlag(remoteMessage.data["config"] ?: "", topic == CITY_CLIENT_SETTINGS_CHANGE_ACTION)
                        }

                        CITY_CLIENT_SETTINGS_CHANGE_ACTION -> {
                            mainConfig.parseConfigFlag(remoteMessage.data["config"] ?: "", topic == CITY_CLIENT_SETTINGS_CHANGE_ACTION)
                        }
                    }
                    // Listeners are told to refresh after any topic message whose parsing did not
                    // throw.
                    val intent = Intent("UPDATE_MAIN_CONFIG_ACTION")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

                } catch (e: Exception) {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    e.printStackTrace()
                    crashlytics.log("[NotificationService}]Error when try to convert JSONObject on ParseObject: $e")
                    e.printStackTrace()
                }
            }
            // This check is reached even when earlier branches matched without returning, so a
            // message can also produce a notification.
            if(payload[BODY_KEY] != null) {
                // Check applicationContext
                val applicationContext = applicationContext ?: return
                val mobApp = applicationContext as MobAppsApplication
                // The session's city id is given to FirebaseTopicManager along with a callback
                // that builds and shows the notification.
                FirebaseTopicManager.handleMessage(mobApp.sessionManager.cityId, remoteMessage) {
                    Log.d(TAG, "Message Notification Body: ${remoteMessage.data["body"]}")

                    val data = remoteMessage.data
                    handleNotificationWithBody(data)
                }
            }
        }

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "onNewToken")
        // Each refreshed token is handed to AppCore for storage.
        AppCore.saveToken(token)
    }

    // MARK - Private Methods
    private fun getMobApp() : MobAppsApplication {
        // The cast throws ClassCastException if the application is not a MobAppsApplication.
        return application as MobAppsApplication
    }

    private fun handleStatusRace(bodyJsonObject: JSONObject) {
        Log.d(TAG, "defineStatusRace:")
        
        // On the rideNotStarted path, rideId and reason are required, and getString throws
        // JSONException if either is missing.
        if (bodyJsonObject.get(ACTION_KEY).toString().equals(RIDE_NOT_STARTED_ACTION, ignoreCase = true)) {
            // Handle ride not started notification
            val rideId = bodyJsonObject.getString(RIDE_ID_FIELD)
            val reason = bodyJsonObject.getString(REASON_KEY)
            NotificationHelper.showRideNotStarted(this, rideId, reason)
        } else {
            // Handle other status updates using NotificationHelper
            val idCorrida = bodyJsonObject.getString(ID_CORRIDA_KEY)
            val status = bodyJsonObject.getString(STATUS_KEY)
            // newRideId is null unless the payload carries it.
            val newRideId = if (bodyJsonObject.has(NEW_RIDE_ID_KEY)) bodyJsonObject.getString(NEW_RIDE_ID_KEY) else null
            NotificationHelper.showStatusUpdate(this, status, idCorrida, newRideId)
        }
    }

    private fun handleUserDeleted(bodyJsonObject: JSONObject) {
        // A payload without userId is ignored.
        if (!bodyJsonObject.has(USER_ID_KEY)) return

        val userId = bodyJsonObject.getString(USER_ID_KEY)
        // A new scope is created for each call, so the work runs on an IO thread outside the
        // service's lifecycle.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                val user = ParseUser.getCurrentUser()
                // Only the logged-in user whose objectId equals userId is logged out. With no
                // current user, the dereference throws and the catch logs it.
                if (user.objectId == userId) {
                    // Logout and wipe local data
                    ParseUser.logOut()
                    val app = getMobApp()
                    app.sessionManager.clearAll()
                    // This is set after clearAll, so it is written following the wipe.
                    app.sessionManager.setCashbackDialog(true)
                    // Even when MobAppsApplication.isAppInForeground is false, the logout and wipe above still
                    // happen. Only this broadcast is skipped.
                    if (MobAppsApplication.isAppInForeground) {
                        ViewUtils.runOnUiThread {
                            LocalBroadcastManager.getInstance(this@NotificationService).sendBroadcast(Intent("USER_WAS_DELETED_ACTION"))
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Analytics.logError(e)
            }
        }
    }

    private fun loadBookedRace(bookedRaceId: String): ScheduledRide? {
        return try {
            // The Room query runs on the thread that called this method.
            val booked = AppRoomDatabase.getInstance(this).rideDao().getRideById(bookedRaceId)
            // Any failure, or the race not being stored locally, returns null, and callers
            // then show nothing.
            booked?.toModel()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun handleNotificationWithBody(data: Map<String, String>) {
       Log.d(TAG, "handleNotificationWithBody:")

        // Title and body default to "". Image, link and coupon stay null in the log and become ""
        // only for display.
        val title = data[TITLE_KEY] ?: ""
        val body = data[BODY_TEXT_KEY] ?: ""
        val image = data[IMAGE_KEY]
        val link = data[LINK_KEY]
        val coupon = data[COUPON_KEY]

        // Create push notification log
        val pushNotificationLog = PushNotificationLog(title, body, coupon, image, link)
        
        // Create intent for NotificationActivity using factory method
        val intent = NotificationActivity.createIntent(this, pushNotificationLog)
        
        // Show notification using centralized helper
        NotificationHelper.showNotification(this, title, body, image ?: "", link ?: "", intent)
        
        // Save notification log
        NotificationHelper.saveNotificationLog(this, pushNotificationLog)
    }

    // MARK - Booked Race Actions
    private fun scheduleRideStarted(payload: JSONObject) {
        Log.d(TAG, "scheduleRideStarted: payload:$payload")
        // Both rideId and bookedRaceId are required, or nothing is shown.
        if (payload.has(RIDE_ID_KEY) && payload.has(BOOKED_RACE_ID_KEY)) {
            val rideId = payload.getString(RIDE_ID_KEY)
            val bookedRaceId = payload.getString(BOOKED_RACE_ID_KEY)
            // The ride must be stored locally; a failed or empty lookup shows nothing.
            val booked = loadBookedRace(bookedRaceId)
            if (booked != null) {
                NotificationHelper.showRideStarted(this, booked, rideId)
            }
        }
    }

    private fun alertBookedRaceAccept(bookedRaceId: String) {
        Log.d(TAG, "alertBookedRaceAccept:")
        val booked = loadBookedRace(bookedRaceId)
        if (booked != null) {
            // Date and time come from the stored ride, not from the push payload.
            NotificationHelper.showBookedRaceAccepted(this, booked.scheduledDate, booked.scheduledTime)
        }
    }

    private fun alertBookedRaceCancel(bookedRaceId: String) {
        Log.d(TAG, "alertBookedRaceCancel:")
        val booked = loadBookedRace(bookedRaceId)
        if (booked != null) {
            // This is the same lookup as the accept alert; an unknown bookedRaceId shows nothing.
            NotificationHelper.showBookedRaceCanceled(this, booked.scheduledDate, booked.scheduledTime)
        }
    }
}
