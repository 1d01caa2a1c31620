package com.galnodor.utils

/** Phone and document numbers as typed (masked) and as stored (digits only). */
object PhoneUtils {
    fun unmask(text: String?): String = text.orEmpty().filter { it.isDigit() }

    fun removeMask(text: String) = unmask(text)
}
