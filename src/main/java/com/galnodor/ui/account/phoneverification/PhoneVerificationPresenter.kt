/*
 * Drives the phone-verification screen: it asks for a one-time code by SMS or WhatsApp, checks an
 * entered code against a three-minute window, and sends account-status problems to the view.
 * requestCode and validateCode each use their own busy flag to ignore repeat calls. Each runs its
 * network work in a coroutine started through BasePresenter and posts results back with
 * ViewUtils.runOnMainThread. requestCode first looks up the user by phone number. It stops early
 * when the number is already verified and the type is register or profile; otherwise it picks the
 * delivery channel from the caller's choice and the local config.
 */
package com.galnodor.ui.account.phoneverification

import android.util.Log
import com.galnodor.R
import com.galnodor.core.Analytics
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.models.HomeUserData
import com.galnodor.ui.account.signin.SignInPresenter
import com.galnodor.utils.ViewUtils
import com.parse.ParseException
import kotlinx.coroutines.launch
import java.util.Calendar

class PhoneVerificationPresenter(
    private val view: PhoneVerificationView,
    private val sessionManager: AppPreferences,
    private val appSignature: String
) : BasePresenter() {

    /**
     * Each flag is set before work starts and cleared when it ends, so a second tap while a call
     * is in flight returns at once.
     */
    private var isValidating: Boolean = false
    private var isRequesting: Boolean = false

    fun requestCode(phoneNumber: String, type: String, isWhatsApp: Boolean = false) {
        Log.d(TAG, "requestCode:")
        if (isRequesting) {
            Log.d(TAG, "requestCode: generating in progress!!")
            return
        } else {
            isRequesting = true
            view.showLoading()
        }

        launch {
            try {
                // search for user
                val user = SignInPresenter.findUser(phoneNumber, "celular")

                // validate if phone number is duplicated
                if (user == null) {
                    // This is caught just below and only printed, so a missing user does not stop
                    // the request and a code is still sent.
                    throw ParseException(141, "User not found")
                } else if ((type == REGISTER_TYPE || type == PROFILE_TYPE) && user.verifiedAt != null) {
                    // invalid phone
                    ViewUtils.runOnMainThread { view.showCodeResult(PHONE_INVALID, R.string.already_exists_account) }
                    // The flag must be reset here because this early return skips the reset at the
                    // end of the coroutine.
                    isRequesting = false
                    return@launch
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val hasWhatsApps = sessionManager.getLocalConfig().hasWhatsApp()
            // WhatsApp is used only when the caller asks for it and the local config allows it; in
            // every other case SMS is used.
            if (isWhatsApp && hasWhatsApps) {
                requestWhatsAppCode(phoneNumber, type, isWhatsApp)
            } else {
                requestSmsCode(phoneNumber, type)
            }

            isRequesting = false
        }
    }

    private suspend fun requestSmsCode(phoneNumber: String, type: String) {
        Log.d(TAG, "requestSmsCode:")
        try {
            val countryConfig = sessionManager.getCountryConfig()
            HomeUserData.sendSmsCode(phoneNumber, type, appSignature, countryConfig.locale)
            Analytics.logEvent("sms_confirmed")
            ViewUtils.runOnMainThread {
                // The flag tells the view which channel delivered the code: true here for SMS,
                // false in the WhatsApp path.
                view.onCodeSent(true)
            }
        } catch (e: Exception) {
            Log.d(TAG, "error:" + e.message)
            Analytics.logEvent("sms_request_failed")
            ViewUtils.runOnMainThread { view.showErrorFailSendCode(true, false) }
        }
    }

    private suspend fun requestWhatsAppCode(phoneNumber: String, type: String, useWhatsApp: Boolean = false) {
        Log.d(TAG, "requestWhatsAppCode:")

        try {
            val countryConfig = sessionManager.getCountryConfig()
            HomeUserData.sendWhatsAppCode(phoneNumber, type, countryConfig.locale)
            Analytics.logEvent("send_whatsapp_code_successfully")
            ViewUtils.runOnMainThread {
                view.onCodeSent(false)
            }

        } catch (e: Exception) {
            Log.d(TAG, "error:" + e.message)
            Analytics.logEvent("whatsapp_request_failed")
            ViewUtils.runOnMainThread { view.showErrorFailSendCode(false, useWhatsApp) }
        }
    }

    fun validateCode(code: String, codeTime: Calendar?, phoneNumber: String) {
        Log.d(TAG, "validCode:")
        if (isValidating) {
            return
        }
        isValidating = true
        view.showLoading()
        // The code's age is measured in whole seconds. For example, a code sent at 10:00:00 and
        // checked at 10:02:59 gives 179 and goes on, while one checked at 10:03:00 gives 180 and
        // counts as expired.
        val now = Calendar.getInstance()
        val timeDiff = if (codeTime != null) {
            (now.timeInMillis - codeTime.timeInMillis)/1000
        } else {
            // A missing send time is given exactly the limit, so it is always reported as expired.
            180L
        }
        if (timeDiff >= 180L) {
            isValidating = false
            view.showCodeExpired()
            return
        }

        launch {
            try {
                HomeUserData.validateSmsCode(phoneNumber, code)
                Log.d(TAG, "Confirm sms Finish!")
                ViewUtils.runOnMainThread { view.showCodeResult(RESULT_SUCCESS, 0) }
            } catch (e: Exception) {
                e.printStackTrace()
                // Only a Parse connection failure is reported as an internet problem; any other
                // error, including a wrong code, becomes CODE_INVALID.
                val code = if (e is ParseException && e.code == ParseException.CONNECTION_FAILED) CODE_VALIDATION_INTERNET_FAIL else CODE_INVALID
                ViewUtils.runOnMainThread { view.showCodeResult(code, 0) }
            } finally {
                // The flag is cleared here whether validation succeeds or fails.
                isValidating = false
            }
        }
    }

    /**
     * This picks the first support route available: WhatsApp to the configured number, then email
     * with the config's error message, then a generic message.
     */
    fun checkAccountStatus() {
        val config = sessionManager.getLocalConfig()
        if (config.hasPhoneNumber()) {
            view.openWhatsApp(config.phoneNumber)
        } else if (config.errorMessage.isNotBlank()) {
            view.sendEmail(config.errorMessage)
        } else {
            view.showMessage(R.string.unknown_error_setting_account)
        }
    }

    companion object {
        const val TAG = "PhoneVerificationPresenter"
        const val RESULT_SUCCESS = "RESULT_SUCCESS"
        const val PHONE_INVALID = "PHONE_INVALID"
        const val CODE_INVALID = "CODE_INVALID"
        const val CODE_VALIDATION_INTERNET_FAIL = "CODE_VALIDATION_INTERNET_FAIL"

        /**
         * These are the values of requestCode's type argument that reject an already-verified
         * number.
         */
        const val REGISTER_TYPE = "register"
        const val PROFILE_TYPE = "profile"
    }
}
