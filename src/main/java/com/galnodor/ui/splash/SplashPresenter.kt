package com.galnodor.ui.splash

import com.galnodor.core.config.AppConfigSource
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.utils.ParseFileCache
import com.galnodor.utils.runOnMain
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.launch

/**
 * Loads the server configuration (retry dialog on failure), starts Facebook with its keys, caches
 * the splash background, then hands the restored user to the view (null when signed out); a user
 * the server no longer accepts must sign in again.
 */
class SplashPresenter(
    private val view: SplashView,
    private val signature: String,
    private val configSource: AppConfigSource,
    private val sessionManager: AppPreferences,
    database: AppRoomDatabase,
    private val parseCache: ParseFileCache
) : BasePresenter() {

    fun start() {
        launch {
            val config = configSource.loadConfig(signature, sessionManager.cityId).getOrElse {
                it.printStackTrace()
                val invalidSession = (it as? ParseException)?.code == ParseException.INVALID_SESSION_TOKEN
                runOnMain {
                    if (invalidSession) {
                        view.logOutFacebook()
                        view.showLoginRequired()
                    } else {
                        view.showRetryDialog()
                    }
                }
                return@launch
            }
            runOnMain { view.initFacebook(config.getFacebookAppId(), config.getFacebookSecret()) }
            config.settings?.backgroundSplash?.let { sessionManager.splashBackgroundName = parseCache.cacheFile(it) }

            val user = ParseUser.getCurrentUser()
            val status = if (user != null) awaitReady() else Result.SUCCESS
            runOnMain {
                if (status == Result.INVALID_SESSION_TOKEN || status == Result.INVALID_USER) {
                    view.logOutFacebook()
                    view.showLoginRequired()
                } else {
                    view.onUserLoaded(user)
                }
            }
        }
    }

    fun retry() = start()
}
