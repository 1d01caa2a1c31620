/*
 * Gathers string constants used as keys for intent extras, broadcast actions and preferences, so
 * senders and receivers agree on one value each.
 */
package com.galnodor.utils

/** Keys of intent extras, broadcast actions and preferences shared across the app. */
object IntentExtras {
    const val ACHIEVEMENTS = "Achievements"
    /**
     * The action names carry the app's package prefix to stay apart from other apps' actions.
     */
    const val ACTION_CHECK_UPDATE = "com.galnodor.ACTION_CHECK_UPDATE"
    const val ACTION_RIDE_STARTED = "com.galnodor.ACTION_RIDE_STARTED"
    const val ACTION_SPLASH_CONTINUE = "com.galnodor.ACTION_SPLASH_CONTINUE"
    const val COMPANY_ID = "COMPANY_ID_ARG"
    const val PROMOTION_ID = "PROMOTION_ID_ARG"
    const val EXTRA_CLIENT_ID = "EXTRA_CLIENT_ID"
    const val EXTRA_FROM_MAIN = "EXTRA_FROM_MAIN"
    const val EXTRA_PROMOTION_ID = "EXTRA_PROMOTION_ID"
    const val EXTRA_RIDE_IN_PROGRESS = "EXTRA_RIDE_IN_PROGRESS"
    const val EXTRA_RIDE_REQUESTED = "EXTRA_RIDE_REQUESTED"
    const val OPEN_RIDE_IN_PROGRESS = "OPEN_RIDE_IN_PROGRESS"
    const val OPEN_RIDE_REQUEST = "OPEN_RIDE_REQUEST"
    const val RIDE_SERVICE = "RIDE_SERVICE"
    /**
     * Changing any value here breaks matching with extras or preferences written under the old
     * one.
     */
    const val flag = "flag"
    const val isRateAppCalled = "isRateAppCalled"
    const val storedId = "storedId"
}
