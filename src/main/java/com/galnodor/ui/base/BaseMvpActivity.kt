/*
 * Base activity giving MVP views a long toast for message resources and an optional edge-to-edge
 * setup. setupEdgeToEdge stops the window from fitting the system bars, then pads the root on each
 * inset dispatch so content clears the status bar at the top and the bars or keyboard at the
 * bottom.
 */
package com.galnodor.ui.base

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.galnodor.MobAppsApplication
import com.galnodor.core.mvp.MvpView
import com.galnodor.utils.runWithContext
import kotlin.math.max

open class BaseMvpActivity : AppCompatActivity(), MvpView {

    /**
     * Edge-to-edge support
     */
    protected fun setupEdgeToEdge(root: View) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            applyWindowInsets(v, insets)
        }
    }

    /**
     * The application instance as [MobAppsApplication]
     */
    protected val mobApp get() = application as MobAppsApplication

    override fun showMessage(messageRes: Int) {
        runWithContext {
            Toast.makeText(this@BaseMvpActivity, messageRes, Toast.LENGTH_LONG).show()
        }
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // Bottom padding covers the taller of the navigation bar and the keyboard
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

        // Left and right padding stay as they are; top and bottom are replaced rather than added
        // to, so repeated dispatches do not stack up.
        v.setPadding(
            v.paddingLeft,
            systemBarsInsets.top,
            v.paddingRight,
            max(systemBarsInsets.bottom, imeInsets.bottom)
        )

        // The insets are returned unconsumed so child views still receive them.
        return insets
    }
}
