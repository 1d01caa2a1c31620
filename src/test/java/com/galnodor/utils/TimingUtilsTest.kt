/*
 * Checks Debouncer and FirstThrottler against Robolectric's main looper. idleFor advances looper
 * time to step through the debounce delay, while the throttle window is crossed with a real sleep
 * of the thread.
 */
package com.galnodor.utils

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimingUtilsTest {

    @Test
    fun debouncerRunsOnlyTheLastCallAfterTheDelay() {
        val calls = mutableListOf<String>()
        val debounced = Debouncer(500L).debounce<String> { calls.add(it) }

        debounced("a")
        debounced("ab")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        debounced("abc")
        // The call with abc restarts the 500 ms wait at 400 ms, so at 800 ms nothing has run yet,
        // and 200 ms more reach 500 ms after abc.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(emptyList<String>(), calls)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(listOf("abc"), calls)
    }

    @Test
    fun firstThrottlerDropsCallsInsideTheWindow() {
        val calls = mutableListOf<Int>()
        val throttled = FirstThrottler(300L).throttle<Int> { calls.add(it) }

        throttled(1)
        throttled(2)
        throttled(3)
        // idle runs what was posted, and only the first of three calls in quick succession gets
        // through.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1), calls)

        // The 300 ms window is crossed by sleeping the thread for 600 ms rather than by idling the
        // looper, so call 4 comes after the window has closed.
        Thread.sleep(600)
        throttled(4)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 4), calls)
    }
}
