/*
 * Feeds strings to MaskTextWatcher.afterTextChanged and checks the masked text it writes back,
 * covering a single phone mask, input too long for it, and a choice between two masks by digit
 * count.
 */
package com.galnodor.utils

import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaskTextWatcherTest {

    /**
     * afterTextChanged rewrites the builder in place, so the builder's string after the call is
     * the masked result.
     */
    private fun typed(watcher: MaskTextWatcher, text: String) =
        SpannableStringBuilder(text).also { watcher.afterTextChanged(it) }.toString()

    @Test
    fun formatsDigitsByTheMask() {
        val watcher = MaskTextWatcher(listOf(MaskTextWatcher.PHONE_MASK))
        assertEquals("(11) 98765-4321", typed(watcher, "11987654321"))
        // Two digits fill the mask only up to them, so the opening parenthesis is added but the
        // closing one is not yet.
        assertEquals("(11", typed(watcher, "11"))
        // one digit past a single mask is dropped
        assertEquals("(11) 98765-4321", typed(watcher, "(11) 98765-43210"))
        // a paste several digits too long is cut to the mask
        assertEquals("(11) 98765-4321", typed(watcher, "119876543210000"))
    }

    @Test
    fun picksTheFirstMaskLongEnough() {
        val watcher = MaskTextWatcher(listOf("###-###", MaskTextWatcher.CPF_MASK))
        // Six digits fit the six slots of the first mask, so that mask is used.
        assertEquals("123-456", typed(watcher, "123456"))
        // Eleven digits exceed the six-slot mask, so the watcher moves on to the CPF mask, and
        // currentMask records that choice.
        assertEquals("123.456.789-01", typed(watcher, "12345678901"))
        assertEquals(MaskTextWatcher.CPF_MASK, watcher.currentMask)
    }
}
