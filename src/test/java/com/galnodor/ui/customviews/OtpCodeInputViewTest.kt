/*
 * Tests the OTP code input view's countdown and code submission. The main looper's clock is
 * advanced in seconds, and the test reads the timer label and the latest value of statusUpdates.
 * The label goes from 3:00 down, the status stays idle until the three minutes run out, then
 * becomes expired. A second test checks that setting the code publishes it together with codeTime,
 * and that clear empties it.
 */
package com.galnodor.ui.customviews

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.galnodor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OtpCodeInputViewTest {

    /**
     * The view is built under the app theme so its layout inflates outside an activity.
     */
    private val view = OtpCodeInputView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
    /**
     * A getter, so each read returns the label as it is at that moment.
     */
    private val label get() = view.findViewById<TextView>(R.id.timer_text).text.toString()

    /**
     * Advances the main looper's clock by the given seconds and runs what falls due.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun countsDownThreeMinutesThenExpires() {
        view.resetTimer()
        assertEquals("O código expira em 3:00", label)

        // The span is 180 s less the few milliseconds startTimer takes, so a tick may land just below
        // a whole second.
        view.startTimer()
        idleFor(0)
        assertTrue(label, label.matches(Regex("O código expira em (3:00|2:59)")))
        // After about 115 s, 65 s remain, so the label shows 1:05, or 1:04 if the tick landed just
        // below a second.
        idleFor(115)
        assertTrue(label, label.matches(Regex("O código expira em 1:0[54]")))
        assertSame(OtpEvent.IdleStatus, view.statusUpdates.value)

        // 180 s have passed in total, so the countdown has expired.
        idleFor(65)
        assertSame(OtpEvent.ExpiredStatus, view.statusUpdates.value)
    }

    @Test
    fun submitsTheFullCodeWithTheCountdownStart() {
        view.startTimer()
        view.code = "4821"

        // The submitted event carries the code and the view's codeTime, which is compared here
        // after startTimer.
        assertEquals(OtpEvent.CodeSubmitted("4821", view.codeTime), view.statusUpdates.value)

        view.clear()
        assertEquals("", view.code)
    }
}
