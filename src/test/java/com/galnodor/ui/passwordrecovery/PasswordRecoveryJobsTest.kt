/*
 * Each test runs the forgot-password flow from the sign-in screen against the backend, and most
 * tests share the same first steps in codeStep. The helpers imported from AccountJobsTest type
 * into fields, click buttons and read dialog texts and field errors. sentCode reads the code the
 * backend sent to a phone, optionally for one channel. AppRun.follow is given a screen and a
 * condition, and the test goes on with the screen it returns. Every step depends on the screen
 * that the step before it left open.
 */
package com.galnodor.ui.passwordrecovery

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import com.galnodor.AppRun
import com.galnodor.R
import com.galnodor.ui.account.AccountJobsTest.Companion.click
import com.galnodor.ui.account.AccountJobsTest.Companion.codeAsked
import com.galnodor.ui.account.AccountJobsTest.Companion.dialogText
import com.galnodor.ui.account.AccountJobsTest.Companion.error
import com.galnodor.ui.account.AccountJobsTest.Companion.passenger
import com.galnodor.ui.account.AccountJobsTest.Companion.sentCode
import com.galnodor.ui.account.AccountJobsTest.Companion.settings
import com.galnodor.ui.account.AccountJobsTest.Companion.type
import com.galnodor.ui.account.AccountJobsTest.Companion.typeCode
import com.galnodor.ui.account.AccountJobsTest.Companion.typePhone
import com.galnodor.ui.account.AccountJobsTest.Companion.view
import com.galnodor.ui.main.MainActivity
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Password recovery by the channel the config enables (SMS, with the WhatsApp resend), from the sign-in screen against stubs/. */
@RunWith(RobolectricTestRunner::class)
class PasswordRecoveryJobsTest {

    /**
     * Runs before every test, so each test starts from a freshly installed app and its own new
     * passenger.
     */
    @Before
    fun install() = AppRun.install()

    /** From the sign-in screen's "forgot password" to the code step, with the code the backend sent. */
    private fun codeStep(phone: String): Activity {
        // The phone has to be typed on the sign-in screen before "forgot password" is pressed,
        // which suggests the recovery screen gets the number from there.
        val login = AppRun.signIn()
        typePhone(login, phone)
        val recovery = AppRun.follow(click(login, R.id.button_forget_password)) { it is ForgotPasswordActivity }
        // Waits on two things: the screen asking for the code, and the backend holding a code for
        // this phone. Without the second check, sentCode(phone) could still be null in the
        // callers' later steps.
        return AppRun.follow(click(recovery, R.id.button_send)) { codeAsked(it) && sentCode(phone) != null }
    }

    @Test
    fun recoverByCodeResentByWhatsappThenSignIn() {
        val phone = passenger()
        val recovery = codeStep(phone)
        // The WhatsApp resend is offered 30 s after the code was sent.
        val resend = recovery.view<android.view.View>(R.id.button_resend_code_whatsapp)
        // The resend button must stay hidden at first. Idling the main looper 30 s is what makes
        // it appear.
        assertFalse(resend.isShown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(resend.isShown)
        // Resending by WhatsApp leads to a dialog whose text contains the expired-code subtitle,
        // so this step waits for that text.
        AppRun.follow(click(recovery, R.id.button_resend_code_whatsapp)) { dialogText().contains(it.getString(R.string.lost_password_subtitle_expired)) }
        // The code is read for the "whatsapp" channel. The code sent first by SMS is not what is
        // typed here.
        typeCode(recovery, sentCode(phone, "whatsapp")!!)
        AppRun.follow(recovery) { it.view<android.view.View>(R.id.password_container).isShown }
        type(recovery, R.id.txt_password_input, "novaSenha1")
        type(recovery, R.id.txt_confirm_password_input, "novaSenha1")
        AppRun.follow(click(recovery, R.id.button_send_new_password)) { it.view<android.view.View>(R.id.success_view).isShown }
        // Pressing the login button on the success view has to lead to MainActivity.
        assertTrue(AppRun.follow(click(recovery, R.id.button_login)) { it is MainActivity } is MainActivity)
        // Logging out and then logging in with "novaSenha1" checks that the server really stored
        // the new password. ParseUser.logIn throws if the password is wrong, which fails the test.
        // The username is found through the user's "celular" field.
        ParseUser.logOut()
        ParseUser.logIn(ParseUser.getQuery().whereEqualTo("celular", phone).first.username, "novaSenha1")
    }

    @Test
    fun recoveryErrors() {
        val phone = passenger()
        val recovery = codeStep(phone)
        // A wrong code.
        val code = sentCode(phone)!!
        // Always types a different code: "1111" if the sent code is "0000", otherwise "0000".
        typeCode(recovery, if (code == "0000") "1111" else "0000")
        AppRun.follow(recovery) { dialogText().contains(it.getString(R.string.code_incorrect)) }
        assertTrue(dialogText().contains(recovery.getString(R.string.code_incorrect)))
        // The code expired after 180 s: a new one is offered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181))
        assertTrue(dialogText().contains(recovery.getString(R.string.lost_password_submit_dialog_title)))
        // Short and mismatched passwords, with the right code.
        com.galnodor.ui.account.AccountJobsTest.positive()
        // Waits for a new code. It must differ from the first one, so the wrong one is not typed
        // again.
        AppRun.follow(recovery) { codeAsked(it) && sentCode(phone) != code }
        typeCode(recovery, sentCode(phone)!!)
        AppRun.follow(recovery) { it.view<android.view.View>(R.id.password_container).isShown }
        // The two fields differ and "abc" is short. Only the length error is expected, and it
        // appears on the password layout.
        type(recovery, R.id.txt_password_input, "abc")
        type(recovery, R.id.txt_confirm_password_input, "abd")
        click(recovery, R.id.button_send_new_password)
        assertEquals(recovery.getString(R.string.new_pass_password_length), error(recovery, R.id.txt_password_layout))
        // "secret12" passes the length check, but the confirm field still holds "abd". So the
        // mismatch error now appears on the confirm field itself.
        type(recovery, R.id.txt_password_input, "secret12")
        click(recovery, R.id.button_send_new_password)
        assertEquals(recovery.getString(R.string.new_pass_password_error), recovery.view<EditText>(R.id.txt_confirm_password_input).error)
    }

    @Test
    fun emailRecoveryRejectsAnInvalidAddress() {
        val phone = passenger()
        val login = AppRun.signIn()
        // Neither SMS nor WhatsApp recovery in the configuration: the user picks e-mail.
        settings { copy(smsIsEnabled = false, whatsAppIsEnabled = false) }
        typePhone(login, phone)
        val recovery = AppRun.follow(click(login, R.id.button_forget_password)) { it is ForgotPasswordActivity }
        click(recovery, R.id.button_use_email)
        // "ana@" has no domain, so the error shown is the invalid e-mail message on the identifier
        // layout.
        type(recovery, R.id.txt_identifier_input, "ana@")
        click(recovery, R.id.button_send)
        assertEquals(recovery.getString(R.string.login_invalid_data_email), error(recovery, R.id.txt_identifier_layout))
    }
}
