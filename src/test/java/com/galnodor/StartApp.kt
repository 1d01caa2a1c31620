package com.galnodor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app as a user does (README: "Start the app"): the launcher activity under Robolectric,
 * followed to the screen it settles on; prints that activity and its texts and draws it to
 * target/start-screen.png. Not part of the test suite (run with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        AppRun.install()
        var shown: Activity? = null
        var since = 0L
        val screen = AppRun.launch { activity ->
            if (activity !== shown) {
                shown = activity
                since = System.currentTimeMillis()
            }
            !activity.isFinishing && System.currentTimeMillis() - since > 3000
        }
        println("Screen: ${screen.javaClass.name}")
        texts(screen.window.decorView).forEach { println("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            println("Dialog:")
            texts(dialog).forEach { println("  $it") }
        }
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Drawn to target/start-screen.png")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
