package com.galnodor.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher for making user inputs like phone numbers, CPF, etc.
 *
 * behaves based on the [masks] List passed on construction
 *
 * when there is 1 mask, make the text follow the mask and does not allows user to enter more characters
 *
 * when there is more than 1 mask, will check which mask better suits the text inputted by the user.
 *
 *  Masks must contain only text and '#' characters; "#" will be replaced by a user inputted character
 *
 * */
class MaskTextWatcher(private val masks: List<String>) : TextWatcher {

    /**
     * Always one of masks. An empty list makes the init block throw.
     */
    var currentMask: String

    private var isUpdating = false

    /**
     * Copies literal mask characters and consumes one input character at each '#'. Example:
     * "11987654321" with PHONE_MASK gives "(11) 98765-4321", and "11" gives "(11".
     */
    private fun applyMask(mask: String, p: Editable) {
        var editPos = 0
        var maskPos = 0
        var rawValue: String = p.toString()
        // Only the characters stripFormatting removes can be mask literals; any other literal
        // would be re-read as input.
        rawValue = rawValue.stripFormatting()
        var maskedValue = ""

        while (editPos < rawValue.length) {
            // The mask must hold at least as many '#' as the input has characters;
            // afterTextChanged trims the input first.
            val nextMaskChar = mask[maskPos]
            maskedValue += if (nextMaskChar == '#') rawValue[editPos++] else nextMaskChar
            maskPos++
        }
        p.clear()
        p.append(maskedValue)
    }

    /**
     * Returns true only when the mask changes. Masks should be ordered shortest first, because the
     * first one long enough wins.
     */
    private fun selectMask(p: Editable): Boolean {

        // No need to change the mask if masks list doesn't have more than 1 mask
        if (masks.size == 1) return false

        // Finds the mask thats fits the raw value with the same or more positions than the value
        val foundMask = masks.firstOrNull { it.stripFormatting().length >= p.toString().stripFormatting().length }
        foundMask?.let { newMask ->
            if (newMask != currentMask) {
                currentMask = newMask
                return true
            }
        }
        // if no mask was found or the mask is the same already used, return false
        return false
    }

    init {
        this.currentMask = masks.first()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}


    override fun afterTextChanged(s: Editable?) {
        // Avoid triggering the listener a second time
        if (isUpdating) {
            return
        }

        isUpdating = true
        if (s != null) {
            val p = s
            val offset = p.length

            // If the mask did not change and the input exceeds the current mask, e.g. a long paste,
            // it is cut to the mask's length before the mask is applied.
            if (!selectMask(p) && p.toString().stripFormatting().length > currentMask.stripFormatting().length) {
                p.replace(0, offset, p.toString().stripFormatting().take(currentMask.stripFormatting().length))
            }
            applyMask(currentMask, p)
        }

        isUpdating = false
    }

    companion object {

        /**
         * default Phone Mask 1 number
         */
        const val PHONE_MASK = "(##) #####-####"

        /**
         * default CPF Mask
         */
        const val CPF_MASK = "###.###.###-##"
    }
}
