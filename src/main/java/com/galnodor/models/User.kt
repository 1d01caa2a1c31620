package com.galnodor.models

import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseUser
import java.util.Date
import org.json.JSONObject

/**
 * The signed-in passenger: the Parse user with the fields the app reads. The passenger is also
 * the ride's client ("cliente") and the owner of its wallet, favorites and notifications.
 */
@ParseClassName("_User")
class User : ParseUser() {
    val name: String?
        get() = getString("nome")

    val phone: String?
        get() = getString("celular")

    fun phone() = phone

    fun email(): String? = email

    val photo: ParseFile?
        get() = getParseFile("foto")

    fun photoFile() = photo

    fun document(): String? = getString("cpf")

    fun termsJson(): JSONObject = getJSONObject("termos") ?: JSONObject()

    fun setTermsJson(terms: JSONObject) = put("termos", terms)

    fun cityParseObject(): ParseObject? = getParseObject("cidade")

    fun setCityObject(city: ParseObject) = put("cidade", city)

    /** The number of the user's city, -1 when none was chosen. */
    fun cityNumber(): Int = if (has("cityNumber")) getInt("cityNumber") else -1

    /** The central (dispatch office) the user belongs to, if any. */
    val central: ParseObject?
        get() = getParseObject("central")

    /** The account this one depends on (a company's passenger), if any. */
    val parentObject: ParseObject?
        get() = getParseObject("parent")

    /** Set by the server to end this account's sessions. */
    val isLoggedOut: Boolean
        get() = getBoolean("isLoggedOut")

    val autoStartFlag: Boolean?
        get() = if (has("autoStart")) getBoolean("autoStart") else null

    /** When the phone number was verified; null while it is not. */
    val verifiedAt: Date?
        get() = getDate("verifiedAt")

    /** The ride's client object: the passenger itself. */
    val clientObject: ParseObject
        get() = this

    /** The passenger app has no driver object. */
    val driverObject: ParseObject?
        get() = null

    fun getParseObject(): ParseObject = this
}
