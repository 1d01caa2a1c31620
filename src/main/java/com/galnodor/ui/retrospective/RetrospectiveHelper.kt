package com.galnodor.ui.retrospective

import com.galnodor.data.AppPreferences

object RetrospectiveHelper {
    /** The settings offer passengers their retrospective. */
    fun shouldShowRetrospective(prefs: AppPreferences) = prefs.localConfig.isRetrospectiveEnabled()
}
