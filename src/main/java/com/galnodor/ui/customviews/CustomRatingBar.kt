/*
 * Draws five stars side by side, each filled in proportion to the current rating, and lets a touch
 * pick a whole-star rating. From construction until the first touch, a repeating animation bounces
 * the stars one after another. The animators write per-star vertical offsets into starOffsets,
 * which onDraw reads on every invalidate. Any touch cancels the animation for good. onMeasure
 * derives the width from the height so that every star fits a square of height × height.
 */
package com.galnodor.ui.customviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.galnodor.R
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

class CustomRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.yellow)
        style = Paint.Style.FILL
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }


    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dark_red)
        style = Paint.Style.STROKE
        strokeWidth = 8f
    }

    private val starCount = 5
    private val starSpacing = 15f
    private var rating = 0f

    /**
     * Holds one vertical offset in pixels per star. The animators write these values and onDraw
     * adds them to each star's top, and all are zero when the stars are still.
     */
    private val starOffsets = mutableListOf<Float>().apply {
        repeat(starCount) { add(0f) }
    }
    /**
     * Cleared on the first touch, and no code sets it back to true, so the bounce never resumes.
     */
    private var animationActive = true
    private val animators = mutableListOf<ValueAnimator>()

    /**
     * Builds ten points 36° apart that alternate between the outer and inner radius. The points
     * start at -90°, so the first tip points straight up: screen y grows downward, and sin(-π/2) =
     * -1 places the tip above the centre.
     */
    private fun createStarPath(cx: Float, cy: Float, outerRadius: Float, innerRadius: Float): Path {
        val path = Path()
        val angle = Math.PI / 5  // 36 degrees

        for (i in 0 until 10) {
            val radius = if (i % 2 == 0) outerRadius else innerRadius
            val theta = i * angle - Math.PI / 2
            val x = (cx + radius * cos(theta)).toFloat()
            val y = (cy + radius * sin(theta)).toFloat()

            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        return path
    }

    private fun drawStar(canvas: Canvas, x: Float, y: Float, size: Float, fillRatio: Float) {
        // For size 100 this gives an outer radius of about 45.5 and an inner radius of 25, which
        // leaves a small margin inside the square.
        val outerRadius = size / 2.2f
        val innerRadius = size / 4f

        val path = createStarPath(x + size / 2, y + size / 2, outerRadius, innerRadius)

        // The white background and the outline are drawn only for empty or partly filled stars, so
        // a full star shows just the fill colour.
        if (fillRatio < 1f) {
            canvas.drawPath(path, backgroundPaint)
        }

        if (fillRatio < 1f) {
            canvas.drawPath(path, strokePaint)
        }

        // A partial fill clips to both the star shape and a rectangle from the left edge, so with
        // size 100 and a ratio of 0.5 only the left 50 px is filled. restoreToCount removes both
        // clips before the next star is drawn.
        if (fillRatio > 0f) {
            val clipRect = RectF(
                x,
                y,
                x + size * fillRatio,
                y + size
            )
            val saveCount = canvas.save()
            canvas.clipPath(path)
            canvas.clipRect(clipRect)
            canvas.drawPath(path, fillPaint)
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * Star i starts 100·i ms after the round begins (0, 100, … 400 ms). Each animator runs 0→5→0
     * px over 200 ms, so the star dips 5 px and returns.
     */
    private fun startAnimations() {
        if (!animationActive) return
        // Only the current round's animators are kept, and these are the ones cancelAnimations can
        // stop.
        animators.clear()
        for (i in 0 until starCount) {
            postDelayed({
                val animator = ValueAnimator.ofFloat(0f, 5f, 0f).apply {
                    duration = 200
                    interpolator = DecelerateInterpolator()
                    addUpdateListener {
                        starOffsets[i] = it.animatedValue as Float
                        invalidate()
                    }
                    addListener(RatingAnimatorListener(i, this@CustomRatingBar))
                }
                animator.start()
                animators.add(animator)
            }, (i * 100).toLong())
        }
    }

    private class RatingAnimatorListener(
        private val index: Int,
        private val ratingBar: CustomRatingBar
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            // Restart the bounce sequence once the last star has finished
            if (index == ratingBar.starCount - 1 && ratingBar.animationActive) {
                // The next round starts 300 ms after the last star lands. The animationActive
                // check here is what ends the loop once a touch has cancelled it.
                ratingBar.postDelayed({ ratingBar.startAnimations() }, 300)
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    private fun cancelAnimations() {
        // The flag is cleared before cancel() because ValueAnimator.cancel also fires
        // onAnimationEnd, and that callback would otherwise schedule a new round.
        animationActive = false
        starOffsets.indices.forEach { starOffsets[it] = 0f }
        animators.forEach { it.cancel() }
        animators.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each star's size equals the view height, and stars are spaced size + 15 apart. With
        // height 100 the stars' left edges fall at 0, 115, 230, 345 and 460.
        val size = height.toFloat()
        (0 until starCount).forEach { i ->
            val left = (size + starSpacing) * i.toFloat()
            // With a rating of 2.5, stars 0 and 1 get 1, star 2 gets 0.5, and stars 3 and 4 get 0.
            val fillAmount = (rating - i).coerceIn(0f, 1f)
            val starTop = 0f + starOffsets[i]
            drawStar(canvas, left, starTop, size, fillAmount)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height defaults to 100 px when the parent leaves it open. The width follows from the
        // height as 100·5 + 4·15 = 560.
        val desiredHeight = View.resolveSize(100, heightMeasureSpec)
        val desiredWidth = (desiredHeight * starCount + (starCount - 1) * starSpacing).toInt()
        setMeasuredDimension(
            View.resolveSize(desiredWidth, widthMeasureSpec),
            desiredHeight
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP -> {
                if (animationActive) cancelAnimations()

                val touchX = event.x
                // The touch x is mapped onto 0..5 across the width, and floor + 1 turns a touch
                // inside star k's span into rating k+1. With width 560, x = 200 gives 1.79, which
                // becomes 2. A touch at the far right edge gives 5 + 1, which is clamped back to
                // 5.
                val newRating = (touchX / width * starCount).coerceIn(0f, starCount.toFloat())
                rating = floor(newRating) + 1f
                rating = rating.coerceIn(0f, starCount.toFloat())
                invalidate()
                performClick()
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * The animation starts at construction. postDelayed on a view that is not yet attached queues
     * the runnables until the view attaches.
     */
    init {
        startAnimations()
    }

    fun getRating(): Float = rating
}
