package com.galnodor.models

import com.parse.ParseCloud
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The passenger as the home card and the menu show it. Its companion sends and checks the phone
 * codes (SMS or WhatsApp) through the server's functions.
 */
class HomeUserData(val name: String?, val email: String?, val photoUrl: String?, val phone: String?) {
    /** The id the menu keeps as the client's (the 5-argument form's last value). */
    var id: String? = null
    var rating: Double? = null
    var details: String? = null

    constructor(name: String?, phone: String?, photoUrl: String?, email: String?, id: String?) :
        this(name, email, photoUrl, phone) {
        this.id = id
    }

    companion object {
        /** Sends a code by SMS for [type] ("register", "profile", "forgotPassword"), in [locale]. */
        suspend fun sendSmsCode(phone: String, type: String, appSignature: String, locale: String) =
            call("sendSmsCode", mapOf("phone" to phone, "type" to type, "appSignature" to appSignature, "locale" to locale))

        suspend fun sendWhatsAppCode(phone: String, type: String, locale: String) =
            call("sendWhatsappCode", mapOf("phone" to phone, "type" to type, "locale" to locale))

        suspend fun sendWhatsappCode(phone: String, type: String, locale: String) = sendWhatsAppCode(phone, type, locale)

        /** Checks the last code sent to [phone] (by SMS or WhatsApp); throws when it is wrong or expired. */
        suspend fun validateSmsCode(phone: String, code: String) =
            call("verifySmsCode", mapOf("phone" to phone, "code" to code))

        suspend fun verifySmsCode(phone: String, code: String) = validateSmsCode(phone, code)

        private suspend fun call(name: String, params: Map<String, String>) = withContext(Dispatchers.IO) {
            ParseCloud.callFunction<Any?>(name, params)
        }
    }
}
