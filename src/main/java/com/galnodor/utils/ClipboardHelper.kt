/*
 * Puts plain text on the system clipboard, with reference used as the clip's label, and shows a
 * short toast confirming the copy.
 */
package com.galnodor.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.galnodor.R

class ClipboardHelper(private val context: Context) {

    fun copyToClipboard(text: String,reference:String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(reference, text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, context.getString(R.string.toast_copied_to_clipboard), Toast.LENGTH_SHORT).show()
    }
}
