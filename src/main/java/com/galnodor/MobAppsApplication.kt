package com.galnodor

import android.app.Application
import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.galnodor.core.AppCore
import com.galnodor.core.config.ConfigProvider
import com.galnodor.data.AppPreferences
import com.galnodor.models.Achievement
import com.galnodor.models.LocalConfig
import com.galnodor.models.Promotion
import com.galnodor.models.PushNotificationLog
import com.galnodor.models.Ride
import com.galnodor.models.User
import com.galnodor.models.Wallet
import com.galnodor.utils.IntentExtras
import com.galnodor.utils.SignatureUtils
import com.parse.Parse
import com.parse.ParseFacebookUtils
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Starts Parse (server settings in res/values/backend.xml) with the app's subclasses, keeps the
 * preferences and the signed-in user, and tracks whether the app is in the foreground.
 */
class MobAppsApplication : Application() {

    lateinit var sessionManager: AppPreferences
        private set

    /** The signed-in user the splash restored. */
    var parseUser: ParseObject? = null
        private set

    override fun onCreate() {
        super.onCreate()
        sessionManager = AppPreferences(this)
        initParse()
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                isAppInForeground = true
            }

            override fun onStop(owner: LifecycleOwner) {
                isAppInForeground = false
            }
        })
    }

    /** Starts Parse on the server of the app's settings, with the app's subclasses. */
    fun initParse() {
        listOf(User::class.java, Ride::class.java, Achievement::class.java, PushNotificationLog::class.java,
            Promotion::class.java, Wallet::class.java).forEach { ParseObject.registerSubclass(it) }
        Parse.initialize(
            Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build()
        )
    }

    fun setParseUser(user: ParseObject?) {
        parseUser = user
    }

    /** Reads the user's data from the server, then lets the splash go on. */
    fun loadUserData() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                AppCore.fetchCurrentUser().user?.let { sessionManager.clientId = it.objectId }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LocalBroadcastManager.getInstance(this@MobAppsApplication)
                .sendBroadcast(Intent(IntentExtras.ACTION_SPLASH_CONTINUE))
        }
    }

    /** Signs out of Parse and Facebook and forgets the passenger's preferences. */
    fun clearSession() {
        ParseUser.logOut()
        parseUser = null
        if (FacebookSdk.isInitialized()) LoginManager.getInstance().logOut()
        sessionManager.clearAll()
    }

    private var facebookStarted = false

    /** Starts the Facebook SDK (once) with the app id and client token of the app's integrations. */
    fun initFacebook(appId: String, clientToken: String) {
        if (appId.isBlank() || clientToken.isBlank() || facebookStarted) return
        facebookStarted = true
        FacebookSdk.setApplicationId(appId)
        FacebookSdk.setClientToken(clientToken)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        ParseFacebookUtils.initialize(this)
    }

    /** A sign-up that was not finished is forgotten once the user is signed in. */
    fun clearSignUpState() {
        sessionManager.clearStoredId()
    }

    /** Loads the server configuration again (e.g. for a new origin's city). */
    fun reloadConfig() {
        val source = ConfigProvider.createSource(sessionManager)
        CoroutineScope(Dispatchers.IO).launch {
            source.loadConfig(SignatureUtils.getSHA(this@MobAppsApplication), sessionManager.cityId)
        }
    }

    fun getAppConfig(): LocalConfig = sessionManager.localConfig

    companion object {
        @JvmStatic
        var isAppInForeground = false
    }
}
