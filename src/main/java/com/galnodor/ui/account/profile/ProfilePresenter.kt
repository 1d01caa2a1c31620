package com.galnodor.ui.account.profile

import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.models.AppSettings
import com.galnodor.models.User
import com.galnodor.utils.InputValidator
import com.galnodor.utils.PhoneUtils
import com.galnodor.utils.runOnMain
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The signed-in passenger's profile: shown when the screen opens, edits saved on the Parse user
 * (a new phone only after its verification), the photo uploaded, and logout.
 */
class ProfilePresenter(private val view: ProfileView, private val prefs: AppPreferences) : BasePresenter() {

    data class UserData(
        val name: String?, val phone: String?, val email: String?, val photoUrl: String?, val rating: Double?,
        val ridesCount: Long, val memberSince: String, val birthdate: Date?, val phoneVisible: Boolean,
        val genderIndex: Int, val referrer: String?
    ) {
        val ridesResId = R.plurals.profile_rides
    }

    /** What the configuration lets the passenger see and edit. */
    class ConfigView(
        private val editBlocked: Boolean, private val referrer: Boolean,
        private val gender: Boolean, private val birthdate: Boolean
    ) {
        /** Editing is blocked: no photo change, and at most the referrer can still be filled in. */
        fun isEditBlocked() = editBlocked
        fun isReferrerVisible() = referrer
        fun isGenderVisible() = gender
        fun isBirthdateVisible() = birthdate
    }

    init {
        update(null)
    }

    fun saveProfile(edit: ProfileActivity.UserEdit) {
        val phone = PhoneUtils.unmask(edit.phone)
        when {
            edit.name.isNullOrBlank() -> return view.showFieldError("ERROR_NAME", R.string.profile_name_error)
            !edit.email.isNullOrBlank() && !InputValidator.isValidEmail(edit.email) ->
                return view.showFieldError("ERROR_EMAIL", R.string.profile_email_error)
            phone.isBlank() -> return view.showFieldError("ERROR_PHONE", R.string.profile_phone_error)
        }
        edit.countryConfig?.let { prefs.countryConfig = it }
        update { user ->
            user.put("nome", edit.name!!.trim())
            if (!edit.email.isNullOrBlank()) user.email = edit.email.trim()
            if (edit.gender >= 0) user.put("genero", edit.gender)
            edit.birthdate?.let { user.put("dataNascimento", it) }
            if (edit.phoneVisibility >= 0) user.put("celularVisivel", edit.phoneVisibility == 0)
            if (!edit.referrer.isNullOrBlank()) user.put("indicadoPor", edit.referrer.trim())
            // A new number is saved only once PhoneVerificationActivity has checked it (updatePhone).
            if (phone != user.phone) edit.phone else null
        }
    }

    fun updatePhone(phone: String) = update { it.put("celular", phone); it.put("verifiedAt", Date()); null }

    fun updatePhoto(bytes: ByteArray) = update { user ->
        user.put("foto", ParseFile("profile.jpg", bytes).also { it.save() })
        null
    }

    fun logout() {
        prefs.clearAll()
        ParseUser.logOut()
    }

    /**
     * Applies [change] to the user and saves it (a null change only loads), then shows the user;
     * the change answers a new phone that must be verified before it is saved.
     */
    private fun update(change: ((User) -> String?)?) {
        launch {
            try {
                val user = AppCore.fetchCurrentUser().user ?: return@launch
                val newPhone = change?.invoke(user)
                if (change != null) user.save()
                val s = prefs.localConfig.settings ?: AppSettings()
                val config = ConfigView(s.isProfileEditBlocked, s.isReferrerEnabled, s.isGenderRequested, s.isBirthDateRequested)
                val data = UserData(
                    user.name, user.phone, user.email(), user.photo?.url,
                    if (user.has("avaliacao")) user.getDouble("avaliacao") else null,
                    ParseQuery.getQuery<ParseObject>("Corrida").whereEqualTo("cliente", user).count().toLong(),
                    SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(user.createdAt ?: Date()),
                    user.getDate("dataNascimento"), !user.has("celularVisivel") || user.getBoolean("celularVisivel"),
                    if (user.has("genero")) user.getInt("genero") else -1, user.getString("indicadoPor")
                )
                runOnMain {
                    view.showPreferences(config)
                    view.showUserProfile(data)
                    if (newPhone != null) view.verifyPhone(newPhone) else if (change != null) view.onSaveSuccess()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMain { view.showErrorMessage(R.string.profile_save_error) }
            }
        }
    }
}
