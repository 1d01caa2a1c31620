package com.galnodor

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.core.GoogleMapLocationService
import com.galnodor.core.PresenterRegistry
import com.galnodor.models.PaymentMethods
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.main.MainActivity
import com.google.firebase.provider.FirebaseInitProvider
import com.parse.TestBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import java.time.Duration

/** Runs the app as a user does: the manifest's launcher activity, then each screen it opens. */
object AppRun {

    /** The test signing certificate; its key hash is listed in stubs/app-hashkeys.txt. */
    private const val CERTIFICATE = "c0ffee0123456789"

    /** The installed app, signed as a store build is, connected to the stand-in backend. */
    fun install() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        val signature = Signature(CERTIFICATE)
        info.signatures = arrayOf(signature)
        info.signingInfo = Shadow.newInstanceOf(SigningInfo::class.java).also { shadowOf(it).setSignatures(arrayOf(signature)) }
        TestBackend.connect()
        // A new app process: the last test's screens (never destroyed) no longer hear the app's local broadcasts
        // nor the device's positions, and no position is known yet.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        for ((owner, name) in listOf(GoogleMapLocationService::class.java to "listeners", PresenterRegistry::class.java to "presenters")) {
            (owner.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        }
        GoogleMapLocationService::class.java.getDeclaredField("lastLocation").apply { isAccessible = true }.set(null, null)
        // Nor are the payment methods read yet.
        PaymentMethods::class.java.declaredFields.filter { it.type == List::class.java }.forEach { it.isAccessible = true; it.set(null, null) }
        // Android starts the manifest's providers with the app (Firebase's starts Firebase); Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.galnodor.firebaseinitprovider")
    }

    /** Opens the launcher activity and follows the screens it starts until [until] holds. */
    fun launch(timeoutMs: Long = 20_000, until: (Activity) -> Boolean): Activity {
        val app = RuntimeEnvironment.getApplication()
        return follow(open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!), timeoutMs, until)
    }

    /** Signed out, sign-in is reached as a guest reaches it: the main screen's menu, "Entrar". */
    fun signIn(main: Activity = launch { it is MainActivity }): Activity {
        main.findViewById<View>(R.id.btn_action_login).performClick()
        return follow(main) { it is LoginActivity }
    }

    /** Lets the app work (main thread and network) until [done] holds. */
    fun until(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        return done()
    }

    /** Lets the screen work (main thread and network) and follows what it starts. */
    fun follow(start: Activity, timeoutMs: Long = 20_000, until: (Activity) -> Boolean): Activity {
        val app = RuntimeEnvironment.getApplication()
        var current = start
        val end = System.currentTimeMillis() + timeoutMs
        while (!until(current) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Intents for other apps (the system's permission request, links) open none of the app's screens.
            val next = shadowOf(app).nextStartedActivity
            if (next?.component != null) current = open(next) else if (next == null) Thread.sleep(50)
        }
        return current
    }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}
