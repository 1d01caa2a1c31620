package com.galnodor.data

/** A payment card's brand, by the code the card carries. */
enum class CardBrand(val code: String) {
    VISA("visa");

    companion object {
        /** Null for a code no brand here has. */
        fun fromCode(code: String?) = entries.firstOrNull { it.code.equals(code, ignoreCase = true) }
    }
}
