/*
 * Validates the form locally, then sends the user to phone verification with
 * startActivityForResult. Account creation starts only on a RESULT_OK reply that carries the
 * verified phone. Creation runs on the IO dispatcher inside lifecycleScope, then the remote config
 * is reloaded for the new session, and the app moves to MainActivity in a fresh task. Name, e-mail
 * and password are read back from the views when verification returns, so the form must still hold
 * them then. A failure during creation or config loading shows a toast and re-enables submit.
 */
package com.galnodor.ui.account.singup

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.config.ConfigProvider
import com.galnodor.models.User
import com.galnodor.ui.account.phoneverification.PhoneVerificationActivity
import com.galnodor.ui.account.phoneverification.PhoneVerificationPresenter
import com.galnodor.ui.main.MainActivity
import com.galnodor.utils.InputValidator
import com.galnodor.utils.PhoneUtils
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.SimpleDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sign-up: name, e-mail, password and birth date with the phone typed at sign-in. The phone is
 * verified first (PhoneVerificationActivity), then the Parse user is created, which signs it in.
 */
class SignUpFragment : Fragment(), SignUpView {

    private lateinit var root: View
    /**
     * Stays null until the date picker sets it. When it is null, the birth date key is left out of
     * the user.
     */
    private var birthdate: Date? = null
    /**
     * Holds the dialog from the latest showLoading call; hideLoading dismisses only this one.
     */
    private var loadingDialog: AlertDialog? = null

    private fun layout(id: Int) = root.findViewById<TextInputLayout>(id)
    /**
     * Returns the trimmed text of the layout's EditText, or an empty string when the layout has
     * none.
     */
    private fun text(id: Int) = layout(id).editText?.text?.toString().orEmpty().trim()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sign_up, container, false).also { root = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Prefills the phone typed at sign-in.
        layout(R.id.phone_layout).editText?.setText(arguments?.getString(PHONE))
        arguments?.getString(MESSAGE)?.let { view.findViewById<TextView>(R.id.message_text).text = it }
        // Only the session's country prefix is offered, and it appears as the phone field's prefix
        // text.
        showCountryCodes(listOf((requireActivity().application as MobAppsApplication).sessionManager.countryConfig.prefix))
        view.findViewById<View>(R.id.birthdate_text).setOnClickListener { showDatePicker() }
        view.findViewById<View>(R.id.terms_button).setOnClickListener { showTermsDialog() }
        view.findViewById<View>(R.id.back_button).setOnClickListener { navigateBack() }
        view.findViewById<View>(R.id.submit_button).setOnClickListener { submit() }
    }

    private fun submit() {
        // Clears earlier errors first, so only the field failing now shows one.
        listOf(R.id.name_layout, R.id.email_layout, R.id.password_layout, R.id.phone_layout).forEach { layout(it).error = null }
        when {
            text(R.id.name_layout).isBlank() -> showNameError(getString(R.string.sign_up_name_error))
            !InputValidator.isValidEmail(text(R.id.email_layout)) -> showEmailError(getString(R.string.sign_up_email_error))
            !InputValidator.isValidPassword(text(R.id.password_layout)) -> showPasswordError(getString(R.string.new_pass_password_length))
            // The unmasked phone needs at least 8 characters: 7 is rejected and 8 passes.
            PhoneUtils.unmask(text(R.id.phone_layout)).length < 8 ->
                showFieldError(getString(R.string.sign_up_phone_error), R.id.phone_layout)
            else -> {
                hideKeyboard()
                // Sends the trimmed phone text without unmasking it; the verified phone comes back
                // in PHONE_ARG.
                startActivityForResult(
                    PhoneVerificationActivity.newIntent(requireContext(), text(R.id.phone_layout), PhoneVerificationPresenter.REGISTER_TYPE),
                    REQUEST_PHONE
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val phone = data?.getStringExtra(PhoneVerificationActivity.PHONE_ARG)
        // Any other request code, a cancelled verification or a reply without the phone is
        // ignored, and the form stays as it was.
        if (requestCode != REQUEST_PHONE || resultCode != Activity.RESULT_OK || phone == null) return
        showLoading()
        // Read once here; the coroutine uses it for the config load after sign-up.
        val app = requireActivity().application as MobAppsApplication
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // The verified phone from the reply, not the field text, is used as the
                    // username and as the "celular" value. The other values are read again from
                    // the form.
                    User().apply {
                        username = phone
                        setPassword(text(R.id.password_layout))
                        email = text(R.id.email_layout)
                        put("nome", text(R.id.name_layout))
                        put("celular", phone)
                        // Records the device's current time, right after verification succeeded.
                        put("verifiedAt", Date())
                        birthdate?.let { put("dataNascimento", it) }
                    }.signUp()
                }
                // Config loading sits inside the same try as signUp, so if it fails, the
                // create-account error is shown too.
                ConfigProvider.createSource(app.sessionManager).loadConfig(SignatureUtils.getSHA(app), app.sessionManager.cityId)
                onSignUpSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                // showErrorMessage calls hideLoading, which closes the dialog and re-enables
                // submit.
                showErrorMessage(R.string.create_account_error_message)
            }
        }
    }

    override fun showBirthdate(date: Date?, text: String?) {
        birthdate = date
        // An explicit text wins. Otherwise the date is formatted in the default locale's medium
        // style, and a null date with no text clears the field.
        root.findViewById<TextView>(R.id.birthdate_text).text = text ?: date?.let { DateFormat.getDateInstance().format(it) }
    }

    override fun showCountryCodes(codes: List<String>) {
        // Only the first code is used; an empty list clears the prefix.
        layout(R.id.phone_layout).prefixText = codes.firstOrNull()
    }

    override fun showNameError(error: String?) {
        layout(R.id.name_layout).error = error
    }

    override fun showFieldError(message: String, fieldId: Int) {
        layout(fieldId).error = message
    }

    override fun showEmailError(error: String) {
        layout(R.id.email_layout).error = error
    }

    override fun showPasswordError(error: String) {
        layout(R.id.password_layout).error = error
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        root.findViewById<Button>(R.id.submit_button).isEnabled = enabled
    }

    override fun showLoading() {
        setSubmitEnabled(false)
        // Each call builds a new dialog, and the field keeps only the latest one.
        loadingDialog = SimpleDialogBuilder(requireContext(), layoutInflater).setupLoading(R.string.loading).show()
    }

    override fun hideLoading() {
        setSubmitEnabled(true)
        loadingDialog?.dismiss()
    }

    override fun showCityAndCountry(city: String, country: String) {
        root.findViewById<TextView>(R.id.message_text).text = getString(R.string.sign_up_city_country, city, country)
    }

    override fun showErrorMessage(messageRes: Int) {
        hideLoading()
        ViewUtils.runWithContext(context) { Toast.makeText(it, messageRes, Toast.LENGTH_LONG).show() }
    }

    override fun showDatePicker() {
        // The picker opens on today. The same Calendar receives the picked date, so the stored
        // date keeps the current time of day: picking 3 May at 14:20 gives 3 May 14:20.
        val c = Calendar.getInstance()
        DatePickerDialog(requireContext(), { _, y, m, d ->
            c.set(y, m, d)
            showBirthdate(c.time, null)
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun hideKeyboard() {
        activity?.let { ViewUtils.hideKeyboard(it) }
    }

    /** Opens the terms link that came with the sign-up offer, if any. */
    override fun showTermsDialog() {
        val link = arguments?.getString(LINK) ?: return
        // No dialog is shown; the link goes to whichever app handles ACTION_VIEW for it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    override fun onSignUpSuccess() {
        // Closes the loading dialog and clears the sign-up state kept by the application before
        // switching screens.
        hideLoading()
        (requireActivity().application as MobAppsApplication).clearSignUpState()
        // NEW_TASK together with CLEAR_TASK removes the sign-in screens from the back stack, so
        // Back from MainActivity does not come here. finish then closes the host activity as well.
        startActivity(Intent(requireContext(), MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity?.finish()
    }

    override fun navigateBack() {
        findNavController().popBackStack()
    }

    companion object {
        private const val PHONE = "phone"
        private const val MESSAGE = "message"
        private const val LINK = "link"
        /**
         * The request code that onActivityResult matches for the verification result.
         */
        private const val REQUEST_PHONE = 1

        /** The arguments of the sign-up destination. */
        fun create(phone: String?, message: String?, link: String?) = bundleOf(PHONE to phone, MESSAGE to message, LINK to link)
    }
}
