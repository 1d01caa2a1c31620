// Stand-in for Spotlight's Effect and RippleEffect (com.takusemba.spotlight.effet): a repeating
// animation drawn around a target's hole, value going from 0 to 1 on each run.
package com.takusemba.spotlight.effet

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator

interface Effect {
    fun getDuration(): Long
    fun getInterpolator(): TimeInterpolator
    fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint)
}

/** A ring of color spreading from offset to radius and fading out. */
class RippleEffect(private val offset: Float, private val radius: Float, private val color: Int) : Effect {
    override fun getDuration() = 1000L
    override fun getInterpolator(): TimeInterpolator = DecelerateInterpolator(2f)
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        paint.color = color
        paint.alpha = (Color.alpha(color) * (1 - value)).toInt()
        canvas.drawCircle(point.x, point.y, offset + (radius - offset) * value, paint)
    }
}
