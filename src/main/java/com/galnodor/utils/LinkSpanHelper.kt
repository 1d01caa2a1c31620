/*
 * Turns one annotated region of a resource string into a tappable link: addLinkSpans finds the
 * first Annotation whose value matches linkTag, ignoring case, and covers its range with a click
 * handler, turquoise color, bold style and underline. Tapping passes the given url to the
 * listener.
 */
package com.galnodor.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.galnodor.R

object LinkSpanHelper {

    interface OnLinkClickListener {
        fun onLinkClick(url: String)
    }

    fun addLinkSpans(
        linkTag: String,
        template: SpannedString,
        context: Context,
        url: String,
        onClickListener: OnLinkClickListener
    ): SpannableString {
        // A copy is needed because SpannedString cannot take new spans; it keeps the annotations,
        // so their start and end can be read from it.
        val spannable = SpannableString(template)
        val spans = template.getSpans(0, template.length, Annotation::class.java)
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickListener.onLinkClick(url)  // Trigger callback
            }

            override fun updateDrawState(ds: TextPaint) {
                // Clears the underline a ClickableSpan draws by default; an UnderlineSpan is still
                // added over the same range below.
                ds.isUnderlineText = false
            }
        }

        // With no matching annotation nothing is added and the text returns unchanged; only the
        // first match is styled, so a repeated tag leaves later regions plain.
        spans?.firstOrNull { it.value.equals(linkTag, ignoreCase = true) }?.let {
            spannable.setSpan(
                span,
                spannable.getSpanStart(it),
                spannable.getSpanEnd(it),
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.Turquoise)),
                spannable.getSpanStart(it),
                spannable.getSpanEnd(it),
                0
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                spannable.getSpanStart(it),
                spannable.getSpanEnd(it),
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                UnderlineSpan(),
                spannable.getSpanStart(it),
                spannable.getSpanEnd(it),
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable;
    }

    fun getEmptyString():String{
        return "";
    }

    /**
     * Concatenates with no separator; an empty list gives an empty string.
     */
    fun joinStrings(array:ArrayList<String>): String {
        val strBuilder:StringBuilder = StringBuilder()
        array.forEach{strBuilder.append(it)}
        return strBuilder.toString();
    }

}
