/*
 * Drives the home screen: each public call starts a background coroutine that reads the current
 * Parse user and the local config from AppPreferences, then posts results to HomeView through
 * runOnMainThread. Construction starts a profile-completeness check. requestViewData leads to
 * checkUserStatus, which checks terms and then shows the user along with the cashback,
 * retrospective and referral dialogs. loadAds first resolves the city, which may reload the config
 * and move push-topic subscriptions, and then reads the stored actual city id to fetch banners and
 * popups. Dialog flags, seen popups and city ids all live in sessionManager, so the presenter
 * itself keeps only lastLocation.
 */
package com.galnodor.ui.home

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.core.FirebaseTopicManager
import com.galnodor.core.config.AppConfigSource
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Advertisement
import com.galnodor.models.CityRepository
import com.galnodor.models.HomeUserData
import com.galnodor.models.ReferralInfo
import com.galnodor.models.User
import com.galnodor.ui.retrospective.RetrospectiveHelper
import com.galnodor.utils.PlacesRepository
import com.galnodor.utils.runOnMainThread
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.launch

class HomePresenter(
    private val view: HomeView,
    private val configApp: AppConfigSource,
    private val roomDatabase: AppRoomDatabase,
    private val sessionManager: AppPreferences
) : BasePresenter() {

    /**
     * Holds the last location given to loadRecentPlaces. It starts as null, so the first call
     * always loads, and a later call with an equal LatLng is skipped.
     */
    private var lastLocation: LatLng? = null

    init {
        // This runs during construction, so the view must already accept showProfileIncomplete by
        // the time the coroutine finishes.
        launchConfigCheck()
    }

    companion object {
        const val TAG = "HomePresenter"
    }

    fun markPopupSeen(popup: Advertisement) {
        // Records the popup's image URI, which loadAds checks so that the same popup is not
        // offered again.
        sessionManager.addAdPopupImage(popup.imagesUri)
    }

    fun requestViewData() {
        Log.d(TAG, "requestViewData:")
        if (!sessionManager.getLocalConfig().isLocalConfigReady()) {
            sessionManager.setUseOfConfirmationCode(false)
        }
        checkUserStatus()
    }

    fun clearPendingPrompt() {
        sessionManager.setShowRetrospectiveDialog(false)
    }

    fun setReferralDialogState(code: String) {
        Log.d(TAG, "setReferralDialogState: defined=$code ")
        sessionManager.setReferralDialogState(code)
    }

    /**
     * Copies the config's current privacy and use term ids into the user's terms JSON, so
     * checkUseTerms stops prompting for them. A section without an "id" is left unchanged. On
     * failure it shows an error and reruns checkUserStatus, which can show the terms dialog again.
     */
    fun syncTermsPreferences() {
        launch {
            try {
                val currentUser = AppCore.currentUser() ?: return@launch
                val config = sessionManager.getLocalConfig()
                config.privacyTerms().let { json ->
                    if (json.has("id")) {
                        currentUser.setTermsJson(currentUser.termsJson().put("privacy", json.getString("id")))
                    }
                }
                config.useTerms().let { json ->
                    if (json.has("id")) {
                        currentUser.setTermsJson(currentUser.termsJson().put("use", json.getString("id")))
                    }
                }
                currentUser.save()
            } catch (e: Exception) {
                runOnMainThread { view.showError(R.string.err_direction_found) }
                checkUserStatus()
                e.printStackTrace()
            }
        }
    }

    private fun launchConfigCheck() {
        launch {
            try {
                if (ParseUser.getCurrentUser() == null) return@launch
                val user = AppCore.currentUser() ?: return@launch
                val config = sessionManager.getLocalConfig()
                // Each requirement passes when the config does not demand it or the user has it,
                // and -1 marks an unset city. For example, if a city is required and cityNumber is
                // -1, the result is false and the view shows the incomplete-profile prompt.
                val isAllConfigured = (!config.isCityRequired() || user.cityNumber() != -1) &&
                        (!config.isDocumentRequired() || user.document() != null) &&
                        (!config.isPhotoRequired() || user.photoFile() != null)
                if (!isAllConfigured) {
                    runOnMainThread { view.showProfileIncomplete() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Looks up the city near the given point, using the user's stored city when there is one and
     * the location alone otherwise. The result becomes the actual city id. Guests always reload
     * the config, while logged-in users reload only when the resolved city differs from their
     * saved one. Errors are swallowed here.
     */
    private suspend fun resolveCity(lat: Double, lng: Double, hashKey: String) {
        try {
            val user = AppCore.currentUser()
            val cityId = user?.cityParseObject()?.objectId
            val cityIdResolved = if (cityId != null) {
                CityRepository.findCity(cityId, lat, lng)
            } else {
                CityRepository.findCityByLocation(lat, lng)
            }

            val actualCityId = sessionManager.getActualCityId()
            if (!cityIdResolved.isNullOrBlank()) {
                if (actualCityId.isNullOrBlank() || actualCityId != cityIdResolved) {
                    sessionManager.setActualCityId(cityIdResolved)
                }

                if (ParseUser.getCurrentUser() == null) {
                    // Guest user: load config for the resolved city
                    configApp.loadConfig(hashKey, cityIdResolved)
                } else if (cityId != cityIdResolved) {
                    // Logged user city changed
                    configApp.loadConfig(hashKey, cityIdResolved)

                    val currentUser = AppCore.currentUser()
                    if (currentUser != null) {
                        // These unsubscribes run before setCityId, while getCityId still returns
                        // the old city. Swapping the order would unsubscribe from the new city
                        // instead.
                        FirebaseTopicManager.unsubscribeFromCity(sessionManager.getCityId())
                        FirebaseTopicManager.unsubscribeAllGenders(sessionManager.getCityId())

                        sessionManager.setCityId(cityIdResolved)
                        // Gender is passed only when the user has a "genero" field, and null
                        // otherwise.
                        FirebaseTopicManager.activate(if (currentUser.has("genero")) currentUser.getInt("genero") else null, cityIdResolved)

                        currentUser.setCityObject(ParseObject.createWithoutData("Cidade", cityIdResolved))
                        currentUser.saveInBackground()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun checkUseTerms(user: User) {
        Log.d(TAG, "checkUseTerms:")
        var terms: String? = null
        var privacy: String? = null
        sessionManager.getLocalConfig().privacyTerms().let {
            // Prompts when the user has no accepted id for this section, or the config id differs
            // from the accepted one, and only if a "link" exists. For example, if the user has
            // "p1" and the config has id "p2" with a link, privacy gets that link.
            if ((!user.termsJson().has("privacy") || (it.has("id") && it.getString("id") != user.termsJson().getString("privacy"))) && it.has("link")) {
                privacy = it.getString("link")
            }
        }
        sessionManager.getLocalConfig().useTerms().let {
            if ((!user.termsJson().has("use") || (it.has("id") && it.getString("id") != user.termsJson().getString("use"))) && it.has("link")) {
                terms = it.getString("link")
            }
        }
        // Either link may be null, and the dialog is shown if at least one is non-blank.
        if (!terms.isNullOrBlank() || !privacy.isNullOrBlank()) {
            runOnMainThread { showTermsDialog(terms, privacy) }
        }
    }

    private fun showTermsDialog(terms: String?, privacy: String?) {
        view.showTerms(terms, privacy)
    }

    private fun getReferralStep(referrer: ReferralInfo, referred: ReferralInfo): ReferralStep? {
        Log.d(TAG, "getReferralStep:")
        // The first matching branch wins. Branches one and two cover a referred program that is
        // off or has a zero amount, three and four cover a disabled referrer program, and five and
        // six cover both enabled. For example, an enabled referrer that is both isInvited and
        // isReferrer, with a referred amount of 0.0, gives MessageFive.
        return when {
            referrer.isEnabled && (!referred.isEnabled || referred.amount == 0.0) && referrer.isInvited -> ReferralStep.MessageFive
            referrer.isEnabled && (!referred.isEnabled || referred.amount == 0.0) && referrer.isReferrer -> ReferralStep.MessageSix
            referred.isEnabled && referred.isReferrer && !referrer.isEnabled -> ReferralStep.MessageOne
            referred.isEnabled && referred.isInvited && !referrer.isEnabled -> ReferralStep.MessageTwo
            referrer.isEnabled && referred.isEnabled && referrer.isReferrer -> ReferralStep.MessageThree
            referrer.isEnabled && referred.isEnabled && referrer.isInvited -> ReferralStep.MessageFour
            else -> null
        }
    }

    private fun updateUserView(user: User, referrer: ReferralInfo?, referred: ReferralInfo?) {
        val profileUri = user.photoFile()
        view.showUser(HomeUserData(user.name, user.email(), profileUri?.url, user.phone()))
        val config = sessionManager.getLocalConfig()
        // Shown once, because the flag is cleared right after the dialog appears.
        if (config.isCashbackEnabled() && config.cashbackAmount() > 0 && sessionManager.isCashbackDialog()) {
            view.showCashback(
                config.cashbackAmount().toString(),
                config.cashbackMessage()
            )
            sessionManager.setCashbackDialog(false)
        }
        // The retrospective flag is cleared only by clearPendingPrompt, so the dialog reappears on
        // every update until then, as long as RetrospectiveHelper allows it.
        if (sessionManager.isShowRetrospectiveDialog() && RetrospectiveHelper.shouldShowRetrospective(sessionManager)) {
            view.showRetrospective()
        }

        if (referrer != null && referred != null) {
            val step = getReferralStep(referrer, referred)
            // The dialog is skipped when the stored state equals this step's code, and
            // setReferralDialogState stores that code.
            if (step != null && sessionManager.getReferralDialogState() != step.code) {
                view.showReferral(step.code, step.iconRes, referrer.amount, referred.amount)
            }
        }
    }

    fun checkUserStatus() {
        Log.d(TAG, "checkUserStatus:")
        launch {
            try {
                // With no Parse session, a null user tells the view to show the guest state.
                if (ParseUser.getCurrentUser() == null) {
                    runOnMainThread { view.showUser(null) }
                    return@launch
                }
                // A session without a loadable user is treated as an error and ends in showUserError
                // rather than the guest view.
                val user = AppCore.currentUser() ?: throw Exception("user invalid!")
                // The terms check posts its dialog to the main thread before updateUserView is
                // posted, so the terms dialog is queued first.
                checkUseTerms(user)

                val referrer = sessionManager.getLocalConfig().getReferrerInfo()
                val referred = sessionManager.getLocalConfig().getReferredInfo()

                runOnMainThread { updateUserView(user, referrer, referred) }
            } catch (e: Exception) {
                runOnMainThread { view.showUserError() }
                e.printStackTrace()
            }
        }
    }

    fun loadAds(lat: Double, lng: Double, hashKey: String) {
        Log.d(TAG, "loadAds:")
        launch {
            try {
                // resolveCity catches its own errors, so ads still load using any actual city id
                // stored earlier.
                resolveCity(lat, lng, hashKey)
                val cityId = sessionManager.getActualCityId()
                if (cityId.isNullOrBlank()) {
                    Log.d(TAG, "loadAds: city is null!")
                    return@launch
                }

                Advertisement
                    .loadAds("home-banner-screen", cityId)
                    .takeIf { it.isNotEmpty() }
                    ?.let { banners ->
                        runOnMainThread { view.showBanners(banners) }
                    }

                val adsPopup = sessionManager.getAdsPopup()
                Advertisement
                    .loadAds(Advertisement.SCREEN_HOME_POPUP, cityId)
                    .takeIf { it.isNotEmpty() }
                    ?.let { popups ->
                        // Filter out popups already shown to the user
                        val popup = popups.firstOrNull { !adsPopup.contains(it.imagesUri) }
                        popup?.let {
                            runOnMainThread { view.showPopupAd(it) }
                        }
                    }
            } catch (e: Exception) {
                Log.d(TAG, "loadAds Error:${e.message}")
                e.printStackTrace()
            }
        }
    }

    fun loadRecentPlaces(location: LatLng) {
        Log.d(TAG, "loadRecentPlaces:")
        if (lastLocation == location) {
            Log.d(TAG, "loadRecentPlaces: location is the same!")
        } else {
            lastLocation = location
            launch {
                // The limit of 3 applies before duplicates by destination address are removed, so
                // fewer than three may be shown. A failed result shows nothing.
                val result = PlacesRepository.getRecentPlaces(roomDatabase, location, limit = 3)
                result.getOrNull()?.let { places ->
                    val items = places.distinctBy { it.destinationAddress }.map { it.toRecentPlace() }
                    if (items.isNotEmpty()) runOnMainThread { view.showRecentPlaces(items) }
                }
            }
        }
    }
}
