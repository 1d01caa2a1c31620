/*
 * Drives password recovery: it sends a recovery code by SMS, WhatsApp or email, checks the code
 * the user enters, stores the new password and then signs the user in. The public entry points are
 * meant to run in order: requestReset, verifyCode, setNewPassword, signInWithPassword. Each one
 * picks its channel from sessionManager.localConfig, with SMS checked before WhatsApp and WhatsApp
 * before email. Network work runs inside launch, and its view updates go through
 * ViewUtils.runOnMain. userHint (set when an email code is sent) and username (set by a successful
 * reset) carry state from one step to the next.
 */
package com.galnodor.ui.passwordrecovery

import android.util.Log
import com.galnodor.R
import com.galnodor.core.Analytics
import com.galnodor.core.AppCore
import com.galnodor.core.config.AppConfigSource
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.HomeUserData
import com.galnodor.ui.account.signin.SignInPresenter
import com.galnodor.utils.InputValidator
import com.galnodor.utils.PlacesRepository
import com.galnodor.utils.ViewUtils
import com.parse.ParseCloud
import com.parse.ParseException
import java.util.Calendar
import kotlinx.coroutines.launch

class ForgotPasswordPresenter(
    private val view: ForgotPasswordView,
    private val hashKey: String,
    private val appSignature: String,
    private val configApp: AppConfigSource,
    private val sessionManager: AppPreferences,
    private val database: AppRoomDatabase
) : BasePresenter() {

    /**
     * Filled only by the resetPasswordBy* methods when the server returns a non-blank name, and
     * read by signInWithPassword; until then sign-in does nothing.
     */
    private var username: String? = null
    //for password reset
    private var userHint: String? = null

    /**
     * Each flag makes a repeated tap return early while its step is still marked as running.
     */
    private var verifyInProgress: Boolean = false
    private var requestInProgress: Boolean = false
    private var passwordResetInProgress: Boolean = false


    /**
     * Email branch of requestReset, which has already set requestInProgress; every exit path below
     * clears it so a later request is accepted.
     */
    private fun sendEmailResetRequest(input: String, isPhone: Boolean) {
        // The check applies only when isPhone is false: empty input, or input that fails
        // isValidEmail, stops here. Phone input always passes on to the lookup.
        if (!isPhone && input.isEmpty() || !InputValidator.isValidEmail(input) && !isPhone) {
            requestInProgress = false
            view.showEmailError(R.string.login_invalid_data_email)
            return
        }
        launch {
            try {
                // A null lookup result is turned into SCRIPT_ERROR so that "no such user" and a
                // server-side script error both reach the not-found message. Other ParseException
                // codes fall through to the reset call below.
                SignInPresenter.findUser(
                    userInput = input,
                    field = if (isPhone) "celular" else "email"
                ) ?: throw ParseException(ParseException.SCRIPT_ERROR, "User not found")
                //if the objectId of the user was obtains in the previous request, it indicates that exists
            } catch (e: ParseException) {
                if (e.code == ParseException.SCRIPT_ERROR) {
                    requestInProgress = false
                    ViewUtils.runOnMain { view.showError(R.string.forgot_pass_user_not_found) }
                    return@launch
                } else if (e.code == ParseException.CONNECTION_FAILED) {
                    requestInProgress = false
                    ViewUtils.runOnMain { view.showError(R.string.forgot_pass_server_error) }
                    return@launch
                }
            }

            try {
                // The server may answer with a "user" id and a "hintEmail". The id becomes
                // userHint for the later confirm and reset calls.
                val result: HashMap<String, Any?> = ParseCloud.callFunction(
                    "resetPassword",
                    mapOf("input" to input, "appPackage" to "org.example.ridehail")
                )
                Analytics.logEvent("email_code_sent")
                userHint = if ((result.containsKey("user"))) result["user"].toString() else ""
                ViewUtils.runOnMain {
                    // Shows the server's hint address when there is one; otherwise it shows the
                    // text the user typed.
                    view.showCodeSent(if ((result.containsKey("hintEmail"))) result["hintEmail"].toString() else input)

                }

            } catch (ex: Exception) {
                Log.d(TAG, "error:" + ex.message)
                Analytics.logEvent("email_request_failed")
                ViewUtils.runOnMain { view.showError(R.string.forgot_pass_recover_error) }
            } finally {
                requestInProgress = false

            }
        }
    }

    /**
     * Same lookup-then-send pattern as the email path, but it always searches the "celular" field
     * and reports a phone-not-found message.
     */
    private fun requestSmsCode(input: String) {
        launch {
            try {
                SignInPresenter.findUser(
                    userInput = input,
                    field = "celular"
                ) ?: throw ParseException(ParseException.SCRIPT_ERROR, "User not found")
            } catch (e: ParseException) {
                if (e.code == ParseException.SCRIPT_ERROR) {
                    requestInProgress = false
                    ViewUtils.runOnMain { view.showError(R.string.forgot_pass_phone_not_found) }
                    return@launch
                } else if (e.code == ParseException.CONNECTION_FAILED) {
                    requestInProgress = false
                    ViewUtils.runOnMain { view.showError(R.string.forgot_pass_server_error) }
                    return@launch
                }
            }
            try {
                // Passes appSignature and the country locale together with the "forgotPassword"
                // purpose. Any exception shows a generic send error.
                HomeUserData.sendSmsCode(
                    input,
                    "forgotPassword",
                    appSignature,
                    sessionManager.countryConfig.locale
                )
                Analytics.logEvent("sms_confirmed")
                ViewUtils.runOnMain { view.showCodeSent(input) }
            } catch (ex: Exception) {
                Log.d(TAG, "requestSmsCode: error:" + ex.message)
                Analytics.logEvent("sms_request_failed")
                ViewUtils.runOnMain { view.showError(R.string.login_send_sms_error) }

            } finally {
                requestInProgress = false
            }
        }
    }


    /**
     * When fromReset is true (a WhatsApp resend from requestReset), the user lookup is skipped,
     * success shows showWhatsappSent, and a failure shows nothing to the user.
     */
    private fun requestWhatsappCode(input: String, fromReset: Boolean = false) {
        launch {
            if (!fromReset) {
                try {
                    SignInPresenter.findUser(
                        userInput = input,
                        field = "celular"
                    ) ?: throw ParseException(ParseException.SCRIPT_ERROR, "User not found")
                } catch (e: ParseException) {
                    if (e.code == ParseException.SCRIPT_ERROR) {
                        requestInProgress = false
                        ViewUtils.runOnMain { view.showError(R.string.forgot_pass_phone_not_found) }
                        return@launch
                    } else if (e.code == ParseException.CONNECTION_FAILED) {
                        requestInProgress = false
                        ViewUtils.runOnMain { view.showError(R.string.forgot_pass_server_error) }
                        return@launch
                    }
                }
            }
            try {
                HomeUserData.sendWhatsappCode(
                    input,
                    "forgotPassword",
                    sessionManager.countryConfig.locale
                )
                Analytics.logEvent("send_whatsapp_code_successfully")
                ViewUtils.runOnMain {
                    if (fromReset) {
                        view.showWhatsappSent()
                    } else {
                        view.showCodeSent(input)
                    }
                }
            } catch (ex: Exception) {
                Log.d(TAG, "error:" + ex.message)
                Analytics.logEvent("whatsapp_request_failed")
                if (!fromReset) {
                    ViewUtils.runOnMain { view.showError(R.string.login_send_whatsapp_error) }
                }

            } finally {
                requestInProgress = false
            }
        }
    }


    /**
     * userId is userHint from sendEmailResetRequest, so an email code must have been requested
     * first or null is sent.
     */
    private fun resetPasswordByEmail(userId: String?, code: String, password: String) {
        launch {
            try {
                val result: HashMap<String, Any?> = ParseCloud.callFunction(
                    "resetPasswordByEmailCode",
                    mapOf(
                        "userId" to userId, "password" to password, "code" to code,
                        "package" to "org.example.ridehail"
                    )
                )
                // A missing "username" key becomes an empty string, which counts as failure below.
                username = if ((result.containsKey("username"))) result["username"].toString() else ""
                if (!username.isNullOrBlank()) {
                    Analytics.logEvent("password_recovery_successful")
                    ViewUtils.runOnMain { view.showResetSuccess() }
                    return@launch
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Reached both on an exception and on a blank username, so both give the same reset
            // error.
            ViewUtils.runOnMain { view.showResetError() }
        }
    }

    private fun resetPasswordBySms(input: String, code: String, password: String) {
        launch {
            try {
                // The function's return value is taken as the username; a null or blank result is
                // treated as failure.
                username = ParseCloud.callFunction<String>(
                    "resetPasswordBySms",
                    mapOf("user" to input, "password" to password, "code" to code)
                )
                if (!username.isNullOrBlank()) {
                    Analytics.logEvent("password_recovery_successful")
                    ViewUtils.runOnMain { view.showResetSuccess() }
                    return@launch
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            ViewUtils.runOnMain { view.showResetError() }
        }
    }

    private fun resetPasswordByWhatsapp(input: String, code: String, password: String) {
        launch {
            try {
                // Unlike the SMS call, this one also sends the locale and a fixed "client" app
                // marker, and names the password field "newPassword".
                username = ParseCloud.callFunction<String>(
                    "resetPasswordWithWhatsappCode",
                    mapOf(
                        "phoneNumber" to input,
                        "locale" to sessionManager.countryConfig.locale,
                        "newPassword" to password,
                        "code" to code,
                        "app" to "client"
                    )
                )
                if (!username.isNullOrBlank()) {
                    Analytics.logEvent("password_recovery_successful")
                    ViewUtils.runOnMain { view.showResetSuccess() }
                    return@launch
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            ViewUtils.runOnMain { view.showResetError() }
        }
    }


    /**
     * Any exception is mapped to one of two messages: CONNECTION_FAILED gives code_confirm_error,
     * and every other failure, including a rejected code, gives code_incorrect.
     */
    private fun confirmEmailCode(userId: String?, code: String) {
        launch {
            try {
                ParseCloud.callFunction<Any>(
                    "confirmEmailCode",
                    mapOf("userId" to userId, "code" to code)
                )

                Log.d(TAG, "validSmsCode: Confirm email Finish!")
                ViewUtils.runOnMain { view.showPasswordStep() }

            } catch (ex: Exception) {
                ex.printStackTrace()
                ViewUtils.runOnMain {
                    view.showError(if (ex is ParseException && ex.code == ParseException.CONNECTION_FAILED) R.string.code_confirm_error else R.string.code_incorrect)
                }

            }
        }
    }

    /**
     * Used for both SMS and WhatsApp codes (see verifyCode), with the same error mapping as
     * confirmEmailCode.
     */
    private fun confirmSmsCode(input: String, code: String) {
        launch {
            try {
                HomeUserData.verifySmsCode(input, code)
                Log.d(TAG, "validSmsCode: Confirm sms Finish!")
                ViewUtils.runOnMain { view.showPasswordStep() }

            } catch (ex: Exception) {
                ex.printStackTrace()
                ViewUtils.runOnMain {
                    view.showError(if (ex is ParseException && ex.code == ParseException.CONNECTION_FAILED) R.string.code_confirm_error else R.string.code_incorrect)
                }
            }
        }
    }

    /**
     * A failed Result from loadConfig is turned into an exception so that it shares the catch path
     * and ends in onLoginError instead of navigation.
     */
    fun loadConfigAndSignIn() {
        launch {
            try {
                val remoteConfig = configApp.loadConfig(hashKey, sessionManager.cityId)
                if (remoteConfig.isFailure) {
                    throw Exception("config load fail")
                }

                Analytics.logEvent("login_successful")
                ViewUtils.runOnMain {
                    view.navigateToMain()
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
                ViewUtils.runOnMain {
                    view.onLoginError()
                }
            }
        }
    }

    /**
     * Only works after a successful reset has set username; otherwise, or when the password is
     * blank, it returns without any view feedback.
     */
    fun signInWithPassword(password: String) {
        launch {
            if (username.isNullOrEmpty() || password.isBlank()) return@launch
            ViewUtils.runOnMain { view.showProgress() }
            val result = AppCore.login(username!!, password, sessionManager)
            if (result.isFailure) {
                ViewUtils.runOnMain { view.showSignInError() }
                return@launch
            }
            // Runs only after login succeeded, when currentUser() is expected to be set; the
            // config load and navigation then run in a coroutine of their own.
            PlacesRepository.savePlaces(AppCore.currentUser()!!.objectId, database, sessionManager)

            //fetch remoter config
            loadConfigAndSignIn()
        }
    }

    /**
     * The guard is set on the caller's thread before any coroutine starts; each request helper
     * clears it when it finishes, fails or returns early.
     */
    fun requestReset(input: String, isPhone: Boolean, fromWhatsapp: Boolean = false) {
        if (requestInProgress) return
        requestInProgress = true
        view.showProgress()
        // A WhatsApp resend takes this branch only when WhatsApp recovery is on. Otherwise the
        // normal order applies: SMS, then WhatsApp, then email.
        if (fromWhatsapp && sessionManager.localConfig.isWhatsappRecovery()) {
            requestWhatsappCode(input, fromWhatsapp)
            return
        }
        if (sessionManager.localConfig.isSmsRecovery()) {
            requestSmsCode(input)
        } else if (sessionManager.localConfig.isWhatsappRecovery()) {
            requestWhatsappCode(input)
        } else {
            sendEmailResetRequest(input, isPhone)
        }

    }

    /**
     * input is the phone or email from the first step; code is the one checked by verifyCode.
     */
    fun setNewPassword(input: String, code: String, password1: String, password2: String) {
        Log.d(TAG, "setNewPassword:")
        if (passwordResetInProgress) return
        passwordResetInProgress = true
        view.showProgress()
        // When passwordsMatch fails, a short or blank password1 (for example "abc", 3 characters,
        // under 6) shows the length error; otherwise a difference such as "abcdef" vs "abcdeg"
        // shows the mismatch error.
        if (!InputValidator.passwordsMatch(password1, password2)) {
            if (password1.isBlank() || password1.length < 6) {
                view.showPasswordLengthError(R.string.new_pass_password_length)

            } else if (password1 != password2 || password2.isBlank()) {
                view.showPasswordError(R.string.new_pass_password_error)

            }
            passwordResetInProgress = false
            return
        }
        // Extra strength rule from InputValidator, applied only after the pair has passed
        // passwordsMatch.
        if (!InputValidator.isValidPassword(password1)) {
            view.showPasswordError(R.string.login_invalid_sign_up_password)
            passwordResetInProgress = false
            return
        }

        if (sessionManager.localConfig.isSmsRecovery()) {
            resetPasswordBySms(input, code, password1)
        } else if (sessionManager.localConfig.isWhatsappRecovery()) {
            resetPasswordByWhatsapp(input, code, password1)
        } else {
            // Email reset sends userHint instead of the typed input, because the server identifies
            // the user by the id it returned earlier.
            resetPasswordByEmail(userHint, code, password1)
        }

        // Cleared as soon as the coroutine has been launched, not when the server answers.
        passwordResetInProgress = false
    }

    /**
     * calendar is the time the code was sent; a code is accepted for less than 180 seconds.
     */
    fun verifyCode(input: String, code: String, calendar: Calendar?) {
        Log.d(TAG, "codeValidation:")
        if (verifyInProgress) return
        verifyInProgress = true
        view.showProgress()

        val currentTime = Calendar.getInstance().timeInMillis
        // Worked example: sent 100 s ago gives diff 100, and verification goes on. Sent 200 s ago,
        // or calendar null (which defaults to 180), counts as expired.
        val diff = calendar?.let { (currentTime - it.timeInMillis) / 1000 } ?: 180
        if (diff >= 180) {
            verifyInProgress = false
            view.showCodeExpired()
            return
        }
        // SMS and WhatsApp share one confirm path; only email uses userHint.
        if (sessionManager.localConfig.isSmsRecovery() || sessionManager.localConfig.isWhatsappRecovery()) {
            confirmSmsCode(input, code)
        } else {
            confirmEmailCode(userHint, code)
        }
        verifyInProgress = false
    }

    companion object {
        /**
         * Log tag used by every Log.d call in the presenter.
         */
        const val TAG = "ForgotPasswordPresenter"
    }


}
