// Stand-in for Spotlight (com.takusemba.spotlight, no registry serves it): dims the activity's
// decor view, cuts a hole with each target's Shape at its anchor and shows the target's overlay;
// start, next and finish move through the targets and call their listeners.
package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

class Spotlight private constructor(
    private val view: SpotlightView,
    private val targets: List<Target>,
    private val duration: Long,
    private val interpolator: TimeInterpolator,
    private val container: ViewGroup,
) {
    private var index = -1

    fun start() {
        container.addView(view, MATCH_PARENT, MATCH_PARENT)
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
        show(0)
    }

    fun next() = show(index + 1)

    fun finish() = show(targets.size)

    /** Ends the current target, then shows the one at position or, past the last, fades out. */
    private fun show(position: Int) {
        if (index >= targets.size) return
        targets.getOrNull(index)?.listener?.onEnded()
        index = position
        val target = targets.getOrNull(position)
        view.show(target)
        if (target == null) {
            view.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
                .withEndAction { container.removeView(view) }.start()
        } else {
            target.listener?.onStarted()
        }
    }

    class Builder(private val activity: Activity) {
        private var targets = emptyList<Target>()
        private var backgroundColor = 0x99000000.toInt()
        private var duration = 1000L
        private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)

        fun setTargets(targets: List<Target>) = apply { this.targets = targets.toList() }
        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
        fun setDuration(duration: Long) = apply { this.duration = duration }
        fun setAnimation(interpolator: TimeInterpolator) = apply { this.interpolator = interpolator }

        fun build() = Spotlight(SpotlightView(activity, backgroundColor), targets, duration, interpolator,
            activity.window.decorView as ViewGroup)
    }
}

internal class SpotlightView(context: Context, private val backgroundColor: Int) : FrameLayout(context) {
    private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val effectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val location = IntArray(2)
    private var target: Target? = null
    private var shapeAnimator: ValueAnimator? = null
    private var effectAnimator: ValueAnimator? = null

    init {
        setWillNotDraw(false)
        // Its own layer, so the cleared hole shows the activity beneath.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    fun show(target: Target?) {
        shapeAnimator?.cancel()
        effectAnimator?.cancel()
        removeAllViews()
        this.target = target
        invalidate()
        if (target == null) return
        target.overlay?.let { addView(it, MATCH_PARENT, MATCH_PARENT) }
        shapeAnimator = animator(target.shape.getDuration(), target.shape.getInterpolator()).apply { start() }
        effectAnimator = target.effect?.let {
            animator(it.getDuration(), it.getInterpolator()).apply { repeatCount = ValueAnimator.INFINITE; start() }
        }
    }

    private fun animator(duration: Long, interpolator: TimeInterpolator) = ValueAnimator.ofFloat(0f, 1f).also {
        it.duration = duration
        it.interpolator = interpolator
        it.addUpdateListener { invalidate() }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(backgroundColor)
        val target = target ?: return
        // The anchor's window position is read on every frame, so the hole follows the view,
        // whereas Spotlight fixes the anchor point when the Target is built.
        target.anchor.getLocationInWindow(location)
        val x = location[0] + target.anchor.width / 2f
        val y = location[1] + target.anchor.height / 2f
        getLocationInWindow(location)
        val point = PointF(x - location[0], y - location[1])
        effectAnimator?.let { target.effect?.draw(canvas, point, it.animatedValue as Float, effectPaint) }
        shapeAnimator?.let { target.shape.draw(canvas, point, it.animatedValue as Float, shapePaint) }
    }
}
