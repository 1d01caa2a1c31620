package com.galnodor.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The waveform of an audio message (layout audio_player): a row of bars in the wave colour, those
 * up to the progress (0 to 100) drawn solid and the rest faded.
 */
class WaveformView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private var progress = 0f

    fun setWaveColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val step = width / BARS.toFloat()
        val color = paint.color
        for (i in 0 until BARS) {
            // A fixed pattern of heights between 30% and 100% of the view.
            val barHeight = height * (0.3f + 0.7f * (i * 7 % 5) / 4f)
            paint.alpha = if (i < BARS * progress / 100f) 255 else 90
            canvas.drawRect(i * step + step / 4, (height - barHeight) / 2,
                i * step + step * 3 / 4, (height + barHeight) / 2, paint)
        }
        paint.color = color
    }

    private companion object {
        const val BARS = 24
    }
}
