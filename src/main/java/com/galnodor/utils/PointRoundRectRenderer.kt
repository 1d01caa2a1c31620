/*
 * Draws a rounded rectangle centred on a point as a Spotlight shape, exposing its animation
 * duration and interpolator through the Shape getters. Width and height pass once, at
 * construction, through ScreenMetrics' widthFraction and heightFraction; each draw then multiplies
 * half of each by the given scale.
 */
package com.galnodor.utils

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import com.takusemba.spotlight.shape.Shape
import java.util.concurrent.TimeUnit

class PointRoundRectRenderer@JvmOverloads constructor(
    height: Float,
    width: Float,
    cornerRadius: Float,
    context: Context,
    duration: Long = DEFAULT_DURATION_MS,
    interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) :
    Shape {
    private val duration: Long
    private val interpolator: TimeInterpolator
    private val width: Float
    private val height: Float
    private val cornerRadius: Float

    init {
        this.duration = duration
        this.interpolator = interpolator
        this.width = ScreenMetrics(context).widthFraction(width)
        this.height = ScreenMetrics(context).heightFraction(height)
        this.cornerRadius = cornerRadius
    }

    override fun getDuration(): Long {
        return duration
    }

    override fun getInterpolator(): TimeInterpolator {
        return interpolator
    }

    /**
     * With a stored width of 200 and scale 0.5, w is 50, so the rect runs from point.x - 50 to
     * point.x + 50; cornerRadius is used unscaled.
     */
    override fun draw(canvas: Canvas, point: PointF, scale: Float, paint: Paint) {
        val w: Float = width / 2 * scale
        val h: Float = height / 2 * scale


        canvas.drawRoundRect(
            RectF(point.x - w, point.y - h, point.x + w, point.y + h),
            cornerRadius,
            cornerRadius,
            paint
        )

    }

    companion object {
        /**
         * toMillis on a millisecond value returns it unchanged, so the default is 500 ms.
         */
        private val DEFAULT_DURATION_MS: Long =
            TimeUnit.MILLISECONDS.toMillis(500)
        private val DEFAULT_INTERPOLATOR: DecelerateInterpolator = DecelerateInterpolator(2f)

        fun getDefaultDuration(): Long {
            return DEFAULT_DURATION_MS
        }

        fun getDefaultInterpolator(): DecelerateInterpolator {
            return DEFAULT_INTERPOLATOR
        }
    }


}
