/*
 * Keeps a device's push-topic subscriptions in line with a passenger's status, city and gender.
 * activate moves the device from the inactive topic to the active topic plus city and gender
 * topics, and deactivate reverses this. handleMessage drops messages from city topics that don't
 * match the current city. Topic names are built from one fixed prefix plus suffix fields and the
 * city string, so subscribe and unsubscribe calls must build identical strings. No subscription
 * state is kept here; repeated calls resend the same requests.
 */
package com.galnodor.core

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.galnodor.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FirebaseTopicManager {

    private const val TAG = "FirebaseManager"
    private var activePassengersSuffix = "_passageiros_ativos"
    private var citySuffix = "_cidade"
    private var inactivePassengersSuffix = "_passageiros_desativados"

    /**
     * Gender codes walked by subscribeGender and unsubscribeAllGenders; a gender not in this list
     * leaves the device unsubscribed from all four.
     */
    private val genders = listOf(1, 2, 3, 4)

    fun getCitySuffix(): String {
        return citySuffix
    }

    private fun subscribeInactive() {
        FirebaseMessaging.getInstance().subscribeToTopic("com.mobapps.client.ubzero$inactivePassengersSuffix")
    }

    private fun subscribeActiveForCity(mainCity: String?) {
        val messaging = FirebaseMessaging.getInstance()

        if (mainCity != null) {
            messaging.subscribeToTopic("com.mobapps.client.ubzero${activePassengersSuffix}_$mainCity")
            messaging.subscribeToTopic("com.mobapps.client.ubzero${citySuffix}_$mainCity")
        }
    }

    /**
     * Gender 2 with city "X" subscribes "…_gender_2" and "…_gender_2_cidade_X" and unsubscribes
     * the same pair for 1, 3 and 4; a null gender clears all of them.
     */
    private fun subscribeGender(gender: Int?, mainCity: String?) {
        val messaging = FirebaseMessaging.getInstance()

        if (gender != null) {
            genders.forEach { value ->
                val topic = "com.mobapps.client.ubzero_gender_$value"
                if (gender == value) {
                    messaging.subscribeToTopic(topic)
                    if (mainCity != null) {
                        // The literal "_cidade_" here must match the string built in
                        // unsubscribeAllGenders, or that call will not cancel this one.
                        messaging.subscribeToTopic("${topic}_cidade_$mainCity")
                    }
                } else {
                    messaging.unsubscribeFromTopic(topic)
                    if (mainCity != null) {
                        messaging.unsubscribeFromTopic(
                            "${topic}_cidade_$mainCity"
                        )
                    }
                }
            }
        } else {
            unsubscribeAllGenders(mainCity)
        }
    }

    private fun unsubscribeInactive() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("com.mobapps.client.ubzero$inactivePassengersSuffix")
    }

    // Drops a city topic that does not belong to mainCity; otherwise runs onSuccess.
    fun handleMessage(mainCity: String?, message: RemoteMessage, onSuccess: () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (mainCity != null) {
                    val topic = message.getFrom()
                    if (topic != null) {
                        // A topic sender reads "/topics/<name>", so the split gives "", "topics",
                        // name, and the name sits at index 2.
                        val from = topic.split("/")

                        if (from.isNotEmpty() && from.size >= 3 && from[2].isNotEmpty()) {
                            // Takes the second underscore piece: "…ubzero_cidade_X" gives
                            // "_cidade", matching citySuffix, while gender topics give "_gender".
                            // A name without an underscore throws here and ends in the catch, so
                            // onSuccess is not run.
                            val topicSuffix = if (from.size >= 4) "_${from[3].split("_")[1]}" else "_${from[2].split("_")[1]}"

                            if (!topic.contains(mainCity) && topicSuffix.endsWith(citySuffix, ignoreCase = true)) {
                                val messaging = FirebaseMessaging.getInstance()
                                val to = if (from.size >= 4) from[3] else from[2]
                                // The message is discarded: onSuccess is skipped after leaving the
                                // stale city topic.
                                messaging.unsubscribeFromTopic(to)
                                return@launch
                            }
                        }
                    }
                }
                // Also reached when mainCity is null or the sender is not a topic.
                ViewUtils.runOnMain {
                    onSuccess()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun activate(gender: Int?, mainCity: String?) {
        val messaging = FirebaseMessaging.getInstance()

        // Leaving the inactive topic first keeps the device from being in both the active and
        // inactive groups.
        unsubscribeInactive()

        messaging.subscribeToTopic("com.mobapps.client.ubzero$activePassengersSuffix")

        subscribeActiveForCity(mainCity)
        subscribeGender(gender, mainCity)
    }

    /**
     * Per-city active and city topics stay subscribed; unsubscribeFromCity removes those.
     */
    fun deactivate(mainCity: String?) {
        val messaging = FirebaseMessaging.getInstance()

        messaging.unsubscribeFromTopic("com.mobapps.client.ubzero$activePassengersSuffix")

        unsubscribeAllGenders(mainCity)

        subscribeInactive()
    }

    fun unsubscribeAllGenders(mainCity: String?) {
        val messaging = FirebaseMessaging.getInstance()

        genders.forEach { value ->
            messaging.unsubscribeFromTopic("com.mobapps.client.ubzero_gender_$value")
            if (mainCity != null) {
                messaging.unsubscribeFromTopic("com.mobapps.client.ubzero_gender_${value}_cidade_$mainCity")
            }
        }
    }

    /**
     * Counterpart of subscribeActiveForCity; a null city does nothing.
     */
    fun unsubscribeFromCity(mainCity: String?) {
        val messaging = FirebaseMessaging.getInstance()

        if (mainCity != null) {
            messaging.unsubscribeFromTopic("com.mobapps.client.ubzero${activePassengersSuffix}_$mainCity")
            messaging.unsubscribeFromTopic("com.mobapps.client.ubzero${citySuffix}_$mainCity")
        }
    }

}
