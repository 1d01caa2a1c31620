/*
 * Gathers helpers for view visibility, dp conversion, the soft keyboard, mock locations and
 * main-thread scheduling, with aliases and extension functions forwarding to them. One main-looper
 * Handler backs all posted and delayed work. runOnUi pairs that thread hop with a context check,
 * so a posted block skips an activity that finished in the meantime.
 */
package com.galnodor.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.util.Locale
import java.util.concurrent.TimeUnit

/** View, thread and context helpers shared by the screens. */
object ViewUtils {

    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun showView(view: View) = show(view)

    fun makeVisible(view: View) = show(view)

    fun hideView(view: View) = hide(view)

    fun fadeOut(view: View) {
        view.animate().alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // After the fade the view is GONE and its alpha is back at 1, so a later plain
                // show displays it fully opaque.
                hide(view)
                view.alpha = 1f
            }
        })
    }

    /** Shows the image in the full-size view over the root; a tap on it closes it again. */
    fun expandImage(thumbnail: ImageView, expanded: ImageView, root: ViewGroup, uri: Uri) {
        // Glide loads asynchronously, so the expanded view can become visible before its image
        // arrives.
        Glide.with(root.context).load(uri).into(expanded)
        show(expanded)
        hide(thumbnail)
        expanded.setOnClickListener {
            hide(expanded)
            show(thumbnail)
        }
    }

    /**
     * Uses the system density and truncates: at density 2.625, 5 dp is 13.125, giving 13.
     */
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).toInt()

    fun dpToPx(value: Int): Int = dp(value)

    fun hideKeyboard(activity: Activity) {
        // A new View stands in when nothing has focus, so the call is never made on null.
        val view = activity.currentFocus ?: View(activity)
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Location.isMock exists from API 31; older versions need the deprecated flag.
     */
    fun isMock(location: Location): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) location.isMock else @Suppress("DEPRECATION") location.isFromMockProvider

    /** True when more than the given seconds have passed since the time (millis), or no time is set. */
    fun isTimeExpired(seconds: Int, since: Long?): Boolean =
        since == null || System.currentTimeMillis() - since > TimeUnit.SECONDS.toMillis(seconds.toLong())

    fun runDelayed(delayMs: Long, block: () -> Unit) {
        mainHandler.postDelayed(block, delayMs)
    }

    /** Runs on the main thread: at once when already there, else posted. */
    fun runOnMain(block: () -> Unit) {
        // Running inline on the main thread keeps the block ahead of the caller's next statement;
        // from other threads it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    fun runOnMainThread(block: () -> Unit) = runOnMain(block)

    fun runOnUiThread(block: () -> Unit) = runOnMain(block)

    /** Runs the block with the context only while it is usable: not null, nor a finishing activity. */
    fun runWithContext(context: Context?, block: (Context) -> Unit) {
        // isDestroyed is checked too because an activity destroyed by a configuration change is
        // not finishing.
        if (context == null || (context is Activity && (context.isFinishing || context.isDestroyed))) return
        block(context)
    }

    fun withContext(context: Context?, block: (Context) -> Unit) = runWithContext(context, block)

    fun doWithContext(context: Context?, block: (Context) -> Unit) = runWithContext(context, block)

    fun ifAlive(context: Context?, block: (Context) -> Unit) = runWithContext(context, block)
}

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

fun View.visible() = ViewUtils.show(this)

fun View.gone() = ViewUtils.hide(this)

fun View.showAnimated() {
    // Alpha is set to 0 before showing so the view fades in rather than flashing opaque.
    alpha = 0f
    show()
    animate().alpha(1f)
}

fun View.hideAnimated() {
    animate().alpha(0f).withEndAction {
        hide()
        alpha = 1f
    }
}

fun Activity.hideKeyboard() = ViewUtils.hideKeyboard(this)

fun runOnMain(block: () -> Unit) = ViewUtils.runOnMain(block)

fun runOnMainThread(block: () -> Unit) = ViewUtils.runOnMain(block)

/**
 * The context check runs inside the posted block, so it sees the activity's state when the block
 * runs.
 */
fun runOnUi(context: Context?, block: (Context) -> Unit) = ViewUtils.runOnMain { ViewUtils.runWithContext(context, block) }

fun Context.runWithContext(block: (Context) -> Unit) = ViewUtils.runWithContext(this, block)

fun Context.withContext(block: (Context) -> Unit) = ViewUtils.runWithContext(this, block)

/** A distance in metres as text: metres below 1 km, else kilometres with one decimal. */
fun Double.toDistanceLabel(): CharSequence =
    if (this < 1000) "${toInt()} m" else String.format(Locale.getDefault(), "%.1f km", this / 1000)
