package com.galnodor.ui.account.signin

import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.core.config.AppConfigSource
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.User
import com.galnodor.utils.PlacesRepository
import com.galnodor.utils.runOnMain
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sign-in in two steps: the phone (or CPF) finds the account, then its password signs in through
 * Parse. An unknown account is offered sign-up; a signed-in user gets the configuration reloaded
 * before the home screen opens.
 */
class SignInPresenter(
    private val view: SignInView,
    private val signature: String,
    private val configProvider: AppConfigSource,
    private val sessionManager: AppPreferences,
    private val localDb: AppRoomDatabase
) : BasePresenter() {

    /** The username of the account found in the first step. */
    private var username: String? = null

    fun start() {
        val countries = sessionManager.localConfig.getCountries()
        val saved = sessionManager.countryConfig
        view.showCountryConfig(countries.firstOrNull { it.languageRegion == saved.languageRegion } ?: countries.firstOrNull() ?: saved)
    }

    /** A changed phone or CPF needs a new lookup. */
    fun onTextChanged() {
        username = null
    }

    fun login(cpf: String) = find(cpf, "cpf")

    fun login(pattern: String, prefix: String, phone: String) = find(phone, "celular")

    private fun find(value: String, field: String) {
        launch {
            try {
                val user = findUser(value, field)
                username = user?.username
                runOnMain {
                    when {
                        user == null -> view.openSignUpView(null, null)
                        // An account whose phone was never verified: its sign-up was not finished.
                        user.verifiedAt == null -> view.showUnfinishedSignUp()
                        else -> view.showPasswordStep()
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                runOnMain { view.showGeneralError() }
            }
        }
    }

    fun loginWithPassword(password: String) {
        val name = username ?: return view.showGeneralError()
        launch {
            val result = AppCore.login(name, password, sessionManager)
            val error = result.exceptionOrNull() as? ParseException
            when {
                result.isSuccess -> signedIn()
                error?.code == ParseException.OBJECT_NOT_FOUND -> runOnMain { view.showPasswordError(R.string.login_invalid_password) }
                // The server refuses a blocked account's login.
                error?.code == ParseException.OPERATION_FORBIDDEN -> runOnMain { view.showAlertUserBlock() }
                else -> runOnMain { view.showGeneralError() }
            }
        }
    }

    /** Opens WhatsApp to the support number of the configuration. */
    fun requestHelp() {
        view.openHelp(sessionManager.localConfig.getHelpNumber())
    }

    fun cancel() {
        coroutineContext.cancelChildren()
    }

    fun handleFacebookLogin(user: ParseUser?, e: ParseException?) {
        e?.printStackTrace()
        if (user == null) return view.showRetry()
        launch { signedIn() }
    }

    private suspend fun signedIn() {
        AppCore.currentUser()?.let { PlacesRepository.savePlaces(it.objectId, localDb, sessionManager) }
        val config = configProvider.loadConfig(signature, sessionManager.cityId)
        runOnMain { if (config.isSuccess) view.navigateToHome() else view.showGeneralError() }
    }

    companion object {
        /** The user whose [field] ("celular", "email" or "cpf") is [userInput]; null when none. */
        suspend fun findUser(userInput: String, field: String): User? = withContext(Dispatchers.IO) {
            ParseQuery.getQuery(User::class.java).whereEqualTo(field, userInput).find().firstOrNull()
        }
    }
}
