/*
 * Shows a full-screen splash whose background comes from a cached GIF, MP4 or still image named in
 * preferences, falling back to the bound default layout, while SplashPresenter does the startup
 * work. The presenter reports back through the SplashView callbacks: onUserLoaded records whether
 * a Parse user exists, and dialogs handle a required login or a server error. navigateNext picks
 * the next screen from session flags or notification extras. When a user exists, navigateNext
 * waits until a local ACTION_SPLASH_CONTINUE broadcast sets skipWait. The navigated flag ensures
 * that at most one call gets past its early returns.
 */
package com.galnodor.ui.splash

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.config.ConfigProvider
import com.galnodor.data.AppPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.databinding.RelativeRootBinding
import com.galnodor.models.PushNotificationLog
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.notification.NotificationActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmActivity
import com.galnodor.utils.IntentExtras
import com.galnodor.utils.ParseFileCache
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.ConfirmDialogBuilder
import com.galnodor.utils.dialogs.MessageDialogBuilder
import com.parse.ParseObject
import java.io.File

class SplashActivity : AppCompatActivity(), SplashView {
    private lateinit var binding: RelativeRootBinding
    private lateinit var presenter: SplashPresenter
    /**
     * Set by the first navigateNext call that passes the wait check, so later calls from the
     * receiver or the presenter do nothing.
     */
    private var navigated = false
    private var loginDialog: AlertDialog? = null
    private var retryDialog: AlertDialog? = null
    /**
     * Set only by the continue broadcast; it lets navigateNext proceed even though a user was
     * loaded.
     */
    private var skipWait = false
    /**
     * True after the presenter delivers a non-null user; while it is true and skipWait is false,
     * navigateNext returns without navigating.
     */
    private var hasParseUser = false

    private val sessionManager: AppPreferences? by lazy {
        (application as MobAppsApplication?)?.sessionManager
    }

    /**
     * Any received action calls navigateNext, but only the continue action sets skipWait. Any
     * other action would still return early while a user is loaded.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            if (action == IntentExtras.ACTION_SPLASH_CONTINUE) {
                skipWait = true
            }
            navigateNext()
        }
    }

    /**
     * Opens NotificationActivity only if title or body is non-empty. A missing title or body
     * becomes an empty string, while coupon, image and link stay null. If both are empty, nothing
     * is started and the splash stays.
     */
    private fun handleNotificationIntent(intent: Intent) {
        Log.d("SplashActivity", "Intent extras: ${intent.extras}")

        intent.extras?.let {
            val title = it.getString("title")
            val body = it.getString("body")
            val imageUrl = it.getString("image")
            val link = it.getString("link")
            val coupon = it.getString("coupon")

            if (!title.isNullOrEmpty() || !body.isNullOrEmpty()) {
                val notification = PushNotificationLog(
                    title = title ?: "",
                    message = body ?: "",
                    coupon = coupon,
                    imageUrl = imageUrl,
                    link = link
                )

                // Finishing removes the splash, so Back from the notification screen does not
                // return here.
                startActivity(NotificationActivity.createIntent(this, notification))
                finish()
            }
        }
    }

    /**
     * Builds a full-screen root in the splash colour, but nothing is shown until one of the show
     * methods calls setContentView.
     */
    private fun loadSplashMedia() {
        val rootLayout = RelativeLayout(this).apply {
            setBackgroundColor(ContextCompat.getColor(this@SplashActivity, R.color.colorBackgroundSplash))
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }

        // Configuração do layout para centralizar mídia
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }

        // "invalid_file_name" marks a missing preference. A stored name that happens to equal it
        // also falls back to the default layout.
        val splashFileName = sessionManager?.splashBackgroundName ?: "invalid_file_name"

        if (splashFileName != "invalid_file_name") {
            showCachedMedia(rootLayout, layoutParams, splashFileName)
        } else {
            showDefaultLayout(rootLayout, layoutParams)
        }
    }

    private fun showCachedMedia(
        rootLayout: RelativeLayout,
        layoutParams: RelativeLayout.LayoutParams,
        fileName: String
    ) {
        try {
            val file = File(cacheDir, fileName)

            // Throwing here sends a missing file to the same catch as any failure in the show
            // methods, which then shows the default layout.
            if (!file.exists()) throw Exception("file not exist!")

            // The suffix check is case-sensitive, so for example "splash.GIF" or "intro.MP4" is
            // handed to showImage as a still image.
            when {
                file.name.endsWith(GIF_EXTENSION) -> showGif(rootLayout, layoutParams, file)
                file.name.endsWith(MP4_EXTENSION) -> showVideo(rootLayout, layoutParams, file)
                else -> showImage(rootLayout, layoutParams, file) // Imagens estáticas (PNG, JPG)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            showDefaultLayout(rootLayout, layoutParams)
        }
    }

    /**
     * Ignores the built root and params and shows the inflated binding, so onCreate must inflate
     * binding before loadSplashMedia.
     */
    private fun showDefaultLayout(
        rootLayout: RelativeLayout,
        layoutParams: RelativeLayout.LayoutParams
    ) {
        setContentView(binding.root) // Usa o layout padrão se não houver mídia
    }

    private fun showGif(
        rootLayout: RelativeLayout,
        layoutParams: RelativeLayout.LayoutParams,
        file: Any?
    ) {
        val imageView = ImageView(this).apply {
            this.layoutParams = layoutParams
        }
        // The ImageView is attached and the layout shown before Glide starts loading, so the
        // frames decode into a view that is already on screen.
        rootLayout.addView(imageView)
        setContentView(rootLayout)
        Glide.with(this).asGif().load(file).into(imageView)
    }

    private fun showImage(
        rootLayout: RelativeLayout,
        layoutParams: RelativeLayout.LayoutParams,
        file: File? = null
    ) {
        val imageView = ImageView(this).apply {
            this.layoutParams = layoutParams
            scaleType = ImageView.ScaleType.CENTER_CROP
            // With no file, the error drawable is shown and Glide is not called.
            if (file == null) setImageResource(R.drawable.bg_splash_error)
        }
        rootLayout.addView(imageView)
        setContentView(rootLayout)
        if (file != null) Glide.with(this).load(file).into(imageView)
    }

    private fun showVideo(
        rootLayout: RelativeLayout,
        layoutParams: RelativeLayout.LayoutParams,
        file: File? = null
    ) {
        // onMeasure takes the full size given by the parent and ignores the video's aspect ratio,
        // so the video is stretched to fill the screen.
        val videoView = object : VideoView(this) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val width = View.MeasureSpec.getSize(widthMeasureSpec)
                val height = View.MeasureSpec.getSize(heightMeasureSpec)
                setMeasuredDimension(width, height)
            }
        }.apply {
            this.layoutParams = layoutParams
            // Looping is set once the player is prepared, so the clip repeats for as long as the
            // splash stays up.
            setOnPreparedListener { mp -> mp.isLooping = true }
        }

        rootLayout.addView(videoView)
        setContentView(rootLayout)

        if (file != null) {
            videoView.setVideoPath(file.absolutePath)
        } else {
            // With no file, the bundled raw resource is played through an android.resource URI
            // built from the package name.
            val videoUri = Uri.parse("android.resource://$packageName/${R.raw.background_splash_logo}")
            videoView.setVideoURI(videoUri)
        }

        videoView.requestFocus()
        videoView.start()
    }

    /**
     * Stores the user on the application in both cases. With a user, navigation is deferred until
     * the continue broadcast. With null, navigateNext runs at once, because hasParseUser is false.
     */
    override fun onUserLoaded(user: ParseObject?) {
        val app = (application as MobAppsApplication)
        app.setParseUser(user)
        if (user != null) {
            hasParseUser = true
            app.loadUserData()
        } else {
            hasParseUser = false
            navigateNext()
        }
    }

    /**
     * Runs only when the dialog is absent or hidden, so repeated calls show one dialog. Confirming
     * clears the session, opens LoginActivity and finishes the splash.
     */
    override fun showLoginRequired() {
        ViewUtils.runWithContext(this) { context ->
            if (loginDialog == null || !loginDialog!!.isShowing) {
                loginDialog = ConfirmDialogBuilder(context, layoutInflater)
                    .setupConfirmDialog(
                        R.string.dialog_title_login_required,
                        getString(R.string.dialog_msg_login_required),
                        R.string.ok,
                        onConfirm = {
                            (application as MobAppsApplication).clearSession()
                            startActivity(LoginActivity.createIntent(this))
                            finish()
                        }
                    )
                    .show()
            }
        }
    }

    /**
     * Guarded the same way against duplicates; its single button asks the presenter to retry.
     */
    override fun showRetryDialog() {
        ViewUtils.runWithContext(this) { context ->
            if (retryDialog == null || !retryDialog!!.isShowing) {
                retryDialog = MessageDialogBuilder(context, layoutInflater)
                    .setupSingleButton(
                        R.string.app_name,
                        R.string.dialog_message_server_error,
                        R.string.action_retry
                    ) { presenter.retry() }
                    .show()
            }
        }
    }

    /**
     * The receiver and the presenter can both call this method. Synchronizing keeps the
     * check-and-set of navigated from being interleaved.
     */
    @Synchronized
    fun navigateNext() {
        // For example, with a loaded user and no broadcast, this returns. After the broadcast sets
        // skipWait, the next call proceeds.
        if (!skipWait && hasParseUser) return
        if (navigated) return
        navigated = true
        val app = application as MobAppsApplication
        // Priority order: a pending race request, then a meeting request, then notification
        // extras, then the main screen.
        val intent: Intent? = when {
            app.sessionManager.isRequestingRaceFlag -> ConfirmActivity.newScheduledIntent(this)!!
            app.sessionManager.isMeetingRequest -> TrafficCorrida.createIntent(this)!!
            !this.intent.getStringExtra("title").isNullOrEmpty() || !this.intent.getStringExtra("body").isNullOrEmpty() -> {
                // Processa a notificação e o link
                handleNotificationIntent(this.intent)
                // This branch leaves the start and finish to handleNotificationIntent, so only a
                // non-null intent is launched below.
                null // Retorna null aqui porque a notificação redireciona internamente
            }
            else -> MainActivity.createIntent(this)
        }

        intent?.let {
            startActivity(it)
            finish()
        }
    }

    override fun logOutFacebook() {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated first because showDefaultLayout uses binding.root during loadSplashMedia.
        binding = RelativeRootBinding.inflate(layoutInflater)


        loadSplashMedia() // Chama a função para carregar mídia primeiro

        // Lets the content draw behind the system bars, using the newer API on R and later and the
        // deprecated flags below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }

        // The app's signing hash is passed to the presenter together with the config source and
        // local stores.
        val signature = SignatureUtils.getSHA(this)
        val app = application as MobAppsApplication
        val configSource = ConfigProvider.createSource(app.sessionManager)
        presenter = SplashPresenter(
            view = this,
            signature = signature,
            configSource = configSource,
            sessionManager = app.sessionManager,
            database = AppRoomDatabase.getInstance(this),
            parseCache = ParseFileCache(this)
        )

        // The receiver is registered before presenter.start, so a continue broadcast sent during
        // startup is not missed.
        val intentFilter = IntentFilter().apply {
            addAction(IntentExtras.ACTION_SPLASH_CONTINUE)
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(actionReceiver, intentFilter)

        presenter.start()
    }


    /**
     * Open dialogs are dismissed before the window goes away, and the receiver is unregistered so
     * no broadcast reaches a destroyed activity.
     */
    override fun onDestroy() {
        loginDialog?.dismiss()
        retryDialog?.dismiss()
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver)
    }

    /**
     * Delegates Facebook setup to the application with the values supplied by the presenter.
     */
    override fun initFacebook(appId: String, clientToken: String) {
        (application as MobAppsApplication).initFacebook(appId, clientToken)
    }

    /**
     * Suffixes compared against the cached splash file name in showCachedMedia.
     */
    companion object {
        private const val PNG_EXTENSION = ".png"
        private const val JPG_EXTENSION = ".jpg"
        private const val GIF_EXTENSION = ".gif"
        private const val MP4_EXTENSION = ".mp4"
    }
}
