package com.galnodor.utils

/**
 * Extension to remove unwanted whitespaces and characters from a String
 * @returns processed String
 * */

fun String.stripFormatting(): String {
    // Removes dots, whitespace, hyphens and parentheses. Example: "(11) 98765-4321" becomes
    // "11987654321".
    return this.replace("[.\\s-()]".toRegex(), "")
}
