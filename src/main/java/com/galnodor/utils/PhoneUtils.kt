package com.galnodor.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.galnodor.R
import com.galnodor.core.Analytics
import com.galnodor.core.AppCore
import com.galnodor.models.CountryConfig
import com.parse.ParseCloud
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Phone and document numbers as typed (masked) and as stored (digits only), and phone actions. */
object PhoneUtils {
    fun unmask(text: String?): String = text.orEmpty().filter { it.isDigit() }

    fun removeMask(text: String) = unmask(text)

    /**
     * Places a direct call only when CALL_PHONE is already granted. Otherwise it asks for the
     * permission and returns without calling, so the caller has to retry from its permission
     * result handler using requestCode.
     */
    fun callPhone(activity: Activity, phoneNumber: String?, requestCode: Int) {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // This is true only after the user has denied the permission once before. The request
            // below runs either way, so the toast is shown alongside the system prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.CALL_PHONE
                )
            ) runOnUi(activity) { context ->
                Toast.makeText(
                    context,
                    activity.getString(R.string.permission_denied),
                    Toast.LENGTH_LONG
                ).show()
            }
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.CALL_PHONE),
                requestCode
            )
        } else {
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$phoneNumber")
            activity.startActivity(intent)
        }
    }

    /**
     * Replaces every digit of the library's national example number with '#'. For example, "(11)
     * 2345-6789" becomes the mask "(##) ####-####".
     */
    private fun formatNationalNumber(countryCode: String): String {
        val phoneUtil = PhoneNumberUtil.getInstance()
        val placeholder = phoneUtil.getExampleNumber(countryCode)
        return phoneUtil.format(
            placeholder,
            PhoneNumberUtil.PhoneNumberFormat.NATIONAL
        ).replace("[0-9]".toRegex(), "#")
    }

    // Maps each letter of the region code to its regional indicator symbol.
    fun regionCodeToFlagEmoji(regionCode: String): String {
        // Indicator symbols start at U+1F1E6 for 'A', so "BR" maps to U+1F1E7 U+1F1F7, which
        // render together as one flag.
        return  regionCode.uppercase().map { char ->
            0x1F1E6 - 'A'.code + char.code
        }.map { codePoint ->
            String(Character.toChars(codePoint))
        }.joinToString("")
    }

    /**
     * Builds one entry per region the phone library supports, sorted by region code. The language
     * tag, currency symbol and document mask are the same for every entry.
     */
    fun getCountries(): List<CountryConfig> {
        val phoneUtil = PhoneNumberUtil.getInstance()
        return phoneUtil
            .supportedRegions
            .toList()
            .sorted()
            .map { countryCode ->
                val phoneNumberFormat = formatNationalNumber(countryCode)
                val locale = Locale("", countryCode)
                val countryPrefix = "+${phoneUtil.getCountryCodeForRegion(countryCode)}"
                val flagEmoji = regionCodeToFlagEmoji(countryCode)
                // isO3Country throws when no three-letter code exists. In that case the first
                // three characters of the display name, upper-cased, are used instead.
                val iso3Country = try { locale.isO3Country } catch (ex: Exception) {
                    locale.displayCountry.substring(0..2).uppercase(Locale.getDefault())
                }
                CountryConfig(
                    languageTag = Locale.getDefault().toLanguageTag(),
                    languageRegion = locale.country,
                    languageCode = iso3Country,
                    name = "$flagEmoji $countryPrefix",
                    phoneNumberFormat = if (locale.country == "BR") "(##)#####-####" else phoneNumberFormat,
                    currencySymbol = "R$",
                    documentNumberFormatting = "###.###.###-##"
                )
            }
            .toList()
    }

    /**
     * When anonymization is off, the original number is returned synchronously. Otherwise onResult
     * fires later on the main thread with the cloud function's number or with the failure.
     */
    fun anonymizeNumber(
        toNumber: String,
        phoneCode: String,
        anonymizationMode: Boolean,
        onResult: (Result<String>) -> Unit
    ) {
        if (anonymizationMode.not()) return onResult(Result.success(toNumber))
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val f = "registerCallAndGetNumber"
                val user = AppCore.currentUser()
                // A missing user or phone ends in onResult failure, never in a call using
                // unprefixed numbers.
                val userPhone = user?.phone ?: throw Exception("client phone is invalid!")
                // Both numbers get the same prefix, so the user phone and toNumber must be
                // national numbers without a country code.
                val fromNumber = "$phoneCode$userPhone"
                val driverPhone = "$phoneCode$toNumber"
                val stringParams = mapOf(
                    "fromNumber" to fromNumber,
                    "toNumber" to driverPhone
                )
                // This is a blocking network call, which is why the work runs on Dispatchers.IO.
                val anonymizedNumber: String = ParseCloud.callFunction(f, stringParams)
                Analytics.logEvent("passenger_call_driver_anonymization_success")
                runOnMain { onResult(Result.success(anonymizedNumber)) }
            } catch (ex: Exception) {
                ex.printStackTrace()
                runOnMain { onResult(Result.failure(ex)) }
            }
        }
    }

    fun openWhatsApp(
        activity: Activity,
        phoneArg: String,
        text: String?
    ) {
        val message = text ?: ""
        var number = phoneArg
        // Numbers under 12 characters are treated as national and get "55" prepended. For example,
        // "11987654321" becomes "5511987654321".
        if (number.length < 12) number = "55$number"
        try {
            val encodedMessage = URLEncoder.encode(message, "UTF-8")
            val whatsappUrl = "https://api.whatsapp.com/send?phone=$number&text=$encodedMessage"
            val intent = Intent(Intent.ACTION_VIEW, whatsappUrl.toUri()).apply {
                // Pinning the package makes startActivity throw ActivityNotFoundException when
                // WhatsApp is absent, instead of opening the link elsewhere.
                setPackage("com.whatsapp")
            }
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            // The fallback dials the number with "55" already added, using request code 20.
            callPhone(activity, number, 20)
        } catch (e : UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }
}
