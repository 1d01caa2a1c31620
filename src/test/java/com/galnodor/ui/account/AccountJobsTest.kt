/*
 * Drives the account screens from the launcher, with Parse calls answered by TestBackend.
 * TestBackend also acts as the admin side: it seeds users, edits their fields, and reads back what
 * the app saved and the codes it "sent" (the StubOutbox class). Each test builds its passengers
 * with the companion's helpers and opens sign-in through AppRun. It then clicks and types into
 * views, and lets AppRun.follow run the looper until a condition on the current screen holds.
 * Results of child screens, such as verification and camera, are handed back by the test itself
 * with receiveResult.
 */
package com.galnodor.ui.account

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.models.LocalConfig
import com.galnodor.models.AppSettings
import com.galnodor.models.User
import com.galnodor.ui.account.phoneverification.PhoneVerificationActivity
import com.galnodor.ui.account.phoneverification.PhoneVerificationPresenter
import com.galnodor.ui.account.phoneverification.SmsBroadcastReceiver
import com.galnodor.ui.account.photo.PhotoActivity
import com.galnodor.ui.account.profile.ProfileActivity
import com.galnodor.ui.account.signin.countries.CountriesBottomSheet
import com.galnodor.ui.customviews.OtpCodeInputView
import com.galnodor.ui.main.MainActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.textfield.TextInputLayout
import com.parse.ParseUser
import com.parse.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder
import java.time.Duration
import java.util.Date

/** Sign-in, Facebook, sign-up with the phone check, and the profile, run from the launcher against stubs/. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @Before
    fun install() = AppRun.install()

    @Test
    fun signInWithCpfAfterPickingTheCountry() {
        val cpf = newCpf()
        passenger { it.put("cpf", cpf) }
        val login = AppRun.signIn()
        click(login, R.id.button_country)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = (login as LoginActivity).supportFragmentManager.findFragmentByTag("CountriesBottomSheet") as CountriesBottomSheet
        val countries = sheet.requireView() as RecyclerView
        // Gives the sheet's list a size by hand so that it has row views to click.
        countries.measure(0, 0); countries.layout(0, 0, 1000, 1000)
        countries.getChildAt(0).performClick()
        // The label expected once the first country row is picked.
        assertEquals("\uD83C\uDDE7\uD83C\uDDF7 +55", login.view<TextView>(R.id.text_country_name).text.toString())
        click(login, R.id.button_cpf_login)
        type(login, R.id.txt_cpf_input, cpf)
        // The field masks what is typed: 12345678901 shows as 123.456.789-01.
        assertEquals(cpf.replace(Regex("(...)(...)(...)(..)"), "$1.$2.$3-$4"), login.view<EditText>(R.id.txt_cpf_input).text.toString())
        // The first press of login checks the CPF and opens the password step.
        AppRun.follow(click(login, R.id.button_login)) { it.view<View>(R.id.txt_password_layout).isShown }
        type(login, R.id.txt_password_input, "secret123")
        assertTrue(AppRun.follow(click(login, R.id.button_login)) { it is MainActivity } is MainActivity)
        // document() gives back the bare digits, not the masked text.
        assertEquals(cpf, (ParseUser.getCurrentUser() as User).document())
    }

    @Test
    fun signInErrors() {
        val phone = passenger()
        val blocked = passenger()
        // bloqueado, set on the server, blocks the account.
        TestBackend.admin("PUT", "users/${userId(blocked)}", JSONObject().put("bloqueado", true))
        val unfinished = passenger()
        // The Parse "Delete" op removes verifiedAt, which leaves that account's sign-up
        // unfinished.
        TestBackend.admin("PUT", "users/${userId(unfinished)}", JSONObject().put("verifiedAt", JSONObject().put("__op", "Delete")))
        val login = AppRun.signIn()
        // Wrong password.
        typePhone(login, phone)
        type(login, R.id.txt_password_input, "wrong-password")
        // Waits until the password field shows an error, then compares its text.
        AppRun.follow(click(login, R.id.button_login)) { error(it, R.id.txt_password_layout) != null }
        assertEquals(login.getString(R.string.login_invalid_password), error(login, R.id.txt_password_layout))
        // A blocked account: its dialog.
        click(login, R.id.button_back_press)
        typePhone(login, blocked, back = false)
        type(login, R.id.txt_password_input, "secret123")
        AppRun.follow(click(login, R.id.button_login)) { dialogText().contains(it.getString(R.string.user_blocked_error_message)) }
        assertTrue(dialogText().contains(login.getString(R.string.user_blocked_error_message)))
        // The blocked account is not left signed in.
        assertNull(ParseUser.getCurrentUser())
        // An account whose sign-up was not finished: its notice, then recovery asks to finish the sign-up.
        positive()
        typePhone(login, unfinished)
        // This press dismisses the unfinished-sign-up notice; the press before it closed the
        // blocked-account dialog.
        positive()
        click(login, R.id.button_forget_password)
        assertTrue(dialogText().contains(login.getString(R.string.password_recovery_error_message)))
        // An unknown number is offered sign-up.
        positive()
        // Returns to the phone step to type a number that no account has.
        click(login, R.id.button_back_press)
        type(login, R.id.txt_phone_input, newPhone())
        // destination is the nav graph's current fragment; an unknown number moves it to sign-up.
        AppRun.follow(click(login, R.id.button_login)) { destination(it) == R.id.signUpFragment }
        assertEquals(R.id.signUpFragment, destination(login))
    }

    @Test
    fun facebookSignInFollowsTheSdkToItsError() {
        val login = AppRun.signIn()
        assertTrue(login.view<View>(R.id.button_facebook).isShown)
        click(login, R.id.button_facebook)
        // The Facebook SDK may start an activity of its own or none at all; if one was started, it
        // is answered as cancelled.
        val facebook = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The Facebook service cannot be reached: its screen comes back without a user.
        if (facebook != null) shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null)
        // Either way, sign-in ends on the cannot-sign-in dialog, which is polled for.
        AppRun.follow(login) { dialogText().contains(it.getString(R.string.cant_sign_in_title)) }
        assertTrue(dialogText().contains(login.getString(R.string.cant_sign_in_title)))
        assertNull(ParseUser.getCurrentUser())
    }

    @Test
    fun signUpWithVerifiedPhone() {
        val phone = newPhone()
        val login = AppRun.signIn()
        assertTrue(login.view<View>(R.id.button_create_account).isShown)
        click(login, R.id.button_create_account)
        type(login, R.id.txt_phone_input, phone)
        AppRun.follow(click(login, R.id.button_login)) { destination(it) == R.id.signUpFragment }
        // The sign-up form's fields are reached through their TextInputLayouts.
        login.view<TextInputLayout>(R.id.name_layout).editText!!.setText("Ana Teste")
        login.view<TextInputLayout>(R.id.email_layout).editText!!.setText("ana$phone@example.com")
        login.view<TextInputLayout>(R.id.password_layout).editText!!.setText("secret123")
        val check = AppRun.follow(click(login, R.id.submit_button)) { it is PhoneVerificationActivity }
        AppRun.follow(check) { codeAsked(it) }
        // The code comes in the SMS, which the SMS Retriever hands to the receiver the screen registers
        // once the retriever starts (Google Play services, missing here: so the receiver is handed it directly).
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
            putParcelable(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            // The SMS body is the newest StubOutbox row sent to this phone, the message the
            // backend would have texted.
            putString(SmsRetriever.EXTRA_SMS_MESSAGE, TestBackend.admin("GET", "classes/StubOutbox?order=-createdAt&limit=1&where=" +
                enc(JSONObject().put("to", phone))).getJSONArray("results").getJSONObject(0).getString("body"))
        })
        // Hands the SMS straight to the receiver the screen uses; the screen then finishes with no
        // code typed.
        SmsBroadcastReceiver(check as PhoneVerificationActivity).onReceive(check, sms)
        AppRun.follow(check) { it.isFinishing }
        // Robolectric does not carry results between activities, so the verification result is
        // handed to sign-in by hand.
        shadowOf(login).receiveResult(check.intent, shadowOf(check).resultCode, shadowOf(check).resultIntent)
        assertTrue(AppRun.follow(login) { it is MainActivity } is MainActivity)
        val user = TestBackend.admin("GET", "users/${(ParseUser.getCurrentUser() as User).objectId}")
        assertEquals(phone, user.getString("celular"))
        assertEquals("Ana Teste", user.getString("nome"))
        // verifiedAt on the server shows that the phone check was recorded.
        assertTrue(user.has("verifiedAt"))
    }

    @Test
    fun phoneCodeErrors() {
        val taken = passenger()
        val phone = newPhone()
        // Opens sign-in from the launcher before opening the verification screen directly.
        AppRun.signIn()
        val app = RuntimeEnvironment.getApplication()
        // A wrong code, then the code expired after 180 s.
        val check = AppRun.open(PhoneVerificationActivity.newIntent(app, phone, PhoneVerificationPresenter.REGISTER_TYPE))
        AppRun.follow(check) { codeAsked(it) }
        val code = sentCode(phone)!!
        // Types any code except the sent one: "0000", or "1111" if "0000" was the code sent.
        typeCode(check, if (code == "0000") "1111" else "0000")
        AppRun.follow(check) { ShadowToast.getTextOfLatestToast() == it.getString(R.string.code_invalid_message) }
        assertEquals(check.getString(R.string.code_invalid_message), ShadowToast.getTextOfLatestToast())
        assertFalse(check.isFinishing)
        // Advances the main looper's clock by 181 s, past the 180 s the code lasts, which brings
        // up the timeout dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181))
        assertTrue(dialogText().contains(check.getString(R.string.sending_code_timeout_error_title)))
        // Its retry after the SMS goes by WhatsApp.
        positive()
        AppRun.follow(check) { sentCode(phone, "whatsapp") != null }
        assertNotNull(sentCode(phone, "whatsapp"))
        // A number that already belongs to a verified account: its message, and the screen closes.
        val again = AppRun.open(PhoneVerificationActivity.newIntent(app, taken, PhoneVerificationPresenter.REGISTER_TYPE))
        AppRun.follow(again) { it.isFinishing }
        assertEquals(again.getString(R.string.already_exists_account), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        assertNull(sentCode(taken))
        // With WhatsApp off in the configuration, the code goes by SMS.
        val other = newPhone()
        // Only whatsAppIsEnabled changes; copy keeps the rest of the device's settings.
        settings { copy(whatsAppIsEnabled = false) }
        AppRun.follow(AppRun.open(PhoneVerificationActivity.newIntent(app, other, PhoneVerificationPresenter.REGISTER_TYPE))) { codeAsked(it) }
        assertNotNull(sentCode(other, "sms"))
        assertNull(sentCode(other, "whatsapp"))
    }

    @Test
    fun profileEditsPhotoAndLogout() {
        val phone = passenger()
        val main = signIn(phone)
        // With birth dates requested, the profile shows the birthdate field.
        settings { copy(isBirthDateRequested = true) }
        val profile = AppRun.follow(click(main, R.id.user_infos)) { it is ProfileActivity && it.view<TextView>(R.id.name_input).text.isNotEmpty() }
        // A birthdate picked, then the edit cancelled: it is not saved with the next edit.
        click(profile, R.id.edit_data_button)
        click(profile, R.id.birthdate_input)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 20) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(profile.view<TextView>(R.id.birthdate_input).text.contains("1990"))
        // Cancelling discards the picked date, which is why dataNascimento is still absent after
        // the next save.
        click(profile, R.id.cancel_button)
        click(profile, R.id.edit_data_button)
        type(profile, R.id.name_input, "Bia Souza")
        type(profile, R.id.email_input, "bia$phone@example.com")
        // The second entry of the genders array is saved as genero 1, as checked below.
        profile.view<android.widget.AutoCompleteTextView>(R.id.gender_input).setText(profile.resources.getStringArray(R.array.genders)[1], false)
        // setText with false skips the dropdown's filtering; hidden_from_drivers is saved as
        // celularVisivel false.
        profile.view<android.widget.AutoCompleteTextView>(R.id.phone_visibility_input).setText(profile.getString(R.string.hidden_from_drivers), false)
        AppRun.follow(click(profile, R.id.save_button)) { dialogText().contains(it.getString(R.string.profile_updated_successfully)) }
        val id = (ParseUser.getCurrentUser() as User).objectId
        var user = TestBackend.admin("GET", "users/$id")
        assertEquals("Bia Souza", user.getString("nome"))
        assertEquals("bia$phone@example.com", user.getString("email"))
        assertEquals(1, user.getInt("genero"))
        assertFalse(user.getBoolean("celularVisivel"))
        assertFalse(user.has("dataNascimento"))
        // A new photo, taken after the camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val camera = AppRun.follow(click(profile, R.id.take_photo_icon)) { it is PhotoActivity }
        // The capture sets the camera screen's result, which is then handed back to the profile.
        click(camera, R.id.camera_capture_btn)
        shadowOf(profile).receiveResult(camera.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // The photo reaches the user row only after an upload, so the row is polled for a foto
        // field.
        AppRun.follow(profile, 10_000) { TestBackend.admin("GET", "users/$id").has("foto") }
        assertTrue(TestBackend.admin("GET", "users/$id").has("foto"))
        // Logout, confirmed, leads to sign-in.
        click(profile, R.id.logout_button)
        positive()
        assertTrue(AppRun.follow(profile) { it is LoginActivity } is LoginActivity)
        assertNull(ParseUser.getCurrentUser())
    }

    @Test
    fun profilePhoneChangeCheckedByWhatsappCode() {
        val main = signIn(passenger())
        val phone = newPhone()
        val profile = AppRun.follow(click(main, R.id.user_infos)) { it is ProfileActivity && it.view<TextView>(R.id.name_input).text.isNotEmpty() }
        click(profile, R.id.edit_data_button)
        type(profile, R.id.phone_input, phone)
        val check = AppRun.follow(click(profile, R.id.save_button)) { it is PhoneVerificationActivity }
        AppRun.follow(check) { codeAsked(it) }
        click(check, R.id.button_resend_code_whatsapp)
        // Waits both for the WhatsApp code to be sent and for the last dialog to be gone before
        // the code is typed.
        AppRun.follow(check) { sentCode(phone, "whatsapp") != null && ShadowDialog.getLatestDialog()?.isShowing != true }
        typeCode(check, sentCode(phone, "whatsapp")!!)
        AppRun.follow(check) { it.isFinishing }
        // Passing the verification result back lets the profile save the new phone, which the
        // backend then shows.
        shadowOf(profile).receiveResult(check.intent, shadowOf(check).resultCode, shadowOf(check).resultIntent)
        val id = (ParseUser.getCurrentUser() as User).objectId
        AppRun.follow(profile) { TestBackend.admin("GET", "users/$id").optString("celular") == phone }
        assertEquals(phone, TestBackend.admin("GET", "users/$id").getString("celular"))
    }

    companion object {
        /**
         * Eleven digits: 419 followed by a random eight-digit number.
         */
        fun newPhone() = "419" + (10000000..99999999).random()

        /**
         * Builds a CPF whose two check digits are valid.
         */
        fun newCpf(): String {
            val d = MutableList(9) { (0..9).random() }
            // Each check digit weighs the digits so far from size+1 down to 2, takes the sum times
            // 10 mod 11, and turns 10 into 0. For nine 1s the sum is 54, and 540 mod 11 = 1. With
            // ten 1s and weights 11 to 2 the sum is 65, and 650 mod 11 = 1, giving 11111111111.
            repeat(2) { d += (d.mapIndexed { i, x -> x * (d.size + 1 - i) }.sum() * 10 % 11) % 10 }
            return d.joinToString("")
        }

        /** A passenger whose phone is verified (password "secret123"), signed out; its phone. */
        fun passenger(change: (User) -> Unit = {}): String {
            val phone = newPhone()
            (TestBackend.newUser() as User).apply { put("nome", "Ana Teste"); put("celular", phone); put("verifiedAt", Date()); change(this); save() }
            // Signs out again so that each test signs in through the screens.
            ParseUser.logOut()
            return phone
        }

        /**
         * Finds the user by celular; with no match, getJSONObject(0) throws.
         */
        fun userId(phone: String): String = TestBackend.admin("GET", "users?where=" + enc(JSONObject().put("celular", phone)))
            .getJSONArray("results").getJSONObject(0).getString("objectId")

        /** The newest code the backend "sent" to [to] on [channel], null when none. */
        fun sentCode(to: String, channel: String? = null): String? {
            val where = JSONObject().put("to", to).apply { if (channel != null) put("channel", channel) }
            // order=-createdAt with limit=1 returns only the newest row, and optJSONObject gives
            // null when there is none.
            return TestBackend.admin("GET", "classes/StubOutbox?order=-createdAt&limit=1&where=" + enc(where))
                .getJSONArray("results").optJSONObject(0)?.getString("code")
        }

        /** The configuration on the device changed as the server's settings would change it. */
        fun settings(change: AppSettings.() -> AppSettings) = (RuntimeEnvironment.getApplication() as MobAppsApplication).sessionManager
            .run { localConfig = LocalConfig(localConfig.settings!!.change()) }

        private fun enc(json: JSONObject) = URLEncoder.encode(json.toString(), "UTF-8")

        /**
         * Looks up from the activity's decor view; T is not checked against the view's real class
         * until the view is used.
         */
        fun <T : View> Activity.view(id: Int): T = window.decorView.findViewById(id)

        fun type(screen: Activity, id: Int, text: String) = screen.view<EditText>(id).setText(text)

        /**
         * Returns the screen so that a click can be passed straight to AppRun.follow.
         */
        fun click(screen: Activity, id: Int): Activity = screen.also { it.view<View>(id).performClick() }

        fun error(screen: Activity, id: Int) = screen.view<TextInputLayout>(id).error?.toString()

        /** The code screen waits for a code: sent, and its timer running. */
        fun codeAsked(screen: Activity) = screen.view<OtpCodeInputView>(R.id.otp_input).codeTime != null

        /** Presses the positive button of the dialog shown last. */
        fun positive() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()

        /**
         * Puts one character in each digit box, so code needs at least four characters.
         */
        fun typeCode(screen: Activity, code: String) =
            listOf(R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4).forEachIndexed { i, id -> type(screen, id, code[i].toString()) }

        /**
         * The sign-in flow's current step, as the nav host's destination id; null when there is no
         * current destination.
         */
        fun destination(login: Activity) =
            ((login as LoginActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
                .navController.currentDestination?.id

        /** The texts of the dialog shown last ("" when none is showing). */
        fun dialogText(): String = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::texts).orEmpty()

        /**
         * Unlike the text collection in StartApp, this also reads hidden views and joins every
         * text with spaces, empty ones included.
         */
        private fun texts(view: View): String = when (view) {
            is TextView -> view.text.toString()
            is ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
            else -> ""
        }

        /** On the sign-in screen: "I have an account" (unless [back] is false), the phone, then the password step. */
        fun typePhone(login: Activity, phone: String, back: Boolean = true) {
            if (back) click(login, R.id.button_cancel_start)
            type(login, R.id.txt_phone_input, phone)
            // Pressing login with a known phone leads to the password step, which is waited for.
            AppRun.follow(click(login, R.id.button_login)) { it.view<View>(R.id.txt_password_layout).isShown }
        }

        /** Signs in from the launcher with the phone and password; the main screen. */
        fun signIn(phone: String): Activity {
            // The main screen's location permission, as the user granted it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            // Opens sign-in from the launcher; the main screen is reached after the password.
            val login = AppRun.signIn()
            typePhone(login, phone)
            type(login, R.id.txt_password_input, "secret123")
            return AppRun.follow(click(login, R.id.button_login)) { it is MainActivity }
        }
    }
}
