// Stand-in for Spotlight's Shape and Circle (com.takusemba.spotlight.shape): the hole cut at a
// target's anchor, drawn with value growing from 0 to 1 over its duration.
package com.takusemba.spotlight.shape

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator

interface Shape {
    fun getDuration(): Long
    fun getInterpolator(): TimeInterpolator
    fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint)
}

class Circle(private val radius: Float) : Shape {
    override fun getDuration() = 500L
    override fun getInterpolator(): TimeInterpolator = DecelerateInterpolator(2f)
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) =
        canvas.drawCircle(point.x, point.y, radius * value, paint)
}
