// Stand-in for Spotlight's Target and OnTargetListener (com.takusemba.spotlight): what a spotlight
// shows around one anchor view.
package com.takusemba.spotlight

import android.view.View
import com.takusemba.spotlight.effet.Effect
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.Shape

class Target(
    val anchor: View,
    val shape: Shape,
    val effect: Effect?,
    val overlay: View?,
    val listener: OnTargetListener?,
) {
    class Builder {
        private var anchor: View? = null
        private var shape: Shape = Circle(100f)
        private var effect: Effect? = null
        private var overlay: View? = null
        private var listener: OnTargetListener? = null

        fun setAnchor(view: View) = apply { anchor = view }
        fun setShape(shape: Shape) = apply { this.shape = shape }
        fun setEffect(effect: Effect) = apply { this.effect = effect }
        fun setOverlay(overlay: View) = apply { this.overlay = overlay }
        fun setOnTargetListener(listener: OnTargetListener) = apply { this.listener = listener }
        /**
         * Without setAnchor this throws NullPointerException, while Spotlight's own builder
         * defaults the anchor to the point (0, 0).
         */
        fun build() = Target(anchor!!, shape, effect, overlay, listener)
    }
}

interface OnTargetListener {
    fun onStarted()
    fun onEnded()
}
