package com.galnodor.models

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * A country the app serves: its phone prefix and mask, document mask, currency and language.
 * The default is Brazil, the app's home market; the server's countriesPresent list replaces it.
 */
data class CountryConfig(
    val languageTag: String = "pt-BR",
    val languageRegion: String = "BR",
    val languageCode: String = "BRA",
    val name: String = "\uD83C\uDDE7\uD83C\uDDF7 +55",
    val phoneNumberFormat: String = "(##)#####-####",
    val currencySymbol: String = "R$",
    val documentNumberFormatting: String = "###.###.###-##"
) {
    val prefix: String
        get() = "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(languageRegion)

    val phoneMask: String
        get() = phoneNumberFormat

    val countryName: String
        get() = Locale("", languageRegion).getDisplayCountry(Locale.forLanguageTag(languageTag))

    val isEmpty: Boolean
        get() = phoneNumberFormat.isEmpty()

    /** The language tag the server's SMS and WhatsApp messages are written in. */
    val locale: String
        get() = languageTag
}
