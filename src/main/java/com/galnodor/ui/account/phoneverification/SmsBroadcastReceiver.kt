/*
 * Reacts only to the SMS Retriever broadcast with a successful status, then passes the first run
 * of four digits in the message to the listener.
 */
package com.galnodor.ui.account.phoneverification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/** Takes the SMS Retriever's message and hands its code (its digits) to the screen waiting for it. */
class SmsBroadcastReceiver(private val listener: SmsCodeListener) : BroadcastReceiver() {

    interface SmsCodeListener {
        fun fillCode(code: String)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status
        if (status?.statusCode != CommonStatusCodes.SUCCESS) return
        val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty()
        // A message with no four digits still calls fillCode, with an empty string; for "ab123456"
        // the code is 1234.
        listener.fillCode(Regex("\\d{4}").find(message)?.value.orEmpty())
    }
}
