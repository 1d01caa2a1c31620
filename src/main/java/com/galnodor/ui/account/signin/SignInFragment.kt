/*
 * Runs the sign-in screen in three steps: a start panel, an identifier step where the user types a
 * phone number (masked per country) or a CPF, and a password step. Button clicks send input to a
 * SignInPresenter, which is built in onViewCreated before setupViews calls presenter.start(). The
 * presenter answers through the SignInView callbacks here, which switch steps, show errors or
 * dialogs, navigate to sign-up, or leave for the home activity. The mutable fields countryConfig,
 * cpfLoginMode, needsSignUp and signUpSkipped are shared between click handlers, presenter
 * callbacks and the login-button validation. Dialogs live in fields so the same kind is not
 * stacked, and all of them are dismissed in onDestroy.
 */
package com.galnodor.ui.account.signin

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.data.AppPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.databinding.FragmentSignInBinding
import com.galnodor.models.Country
import com.galnodor.models.CountryConfig
import com.galnodor.ui.account.signin.countries.CountriesBottomSheet
import com.galnodor.ui.account.singup.SignUpFragment
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.passwordrecovery.ForgotPasswordActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmActivity
import com.galnodor.utils.FieldValidator
import com.galnodor.utils.IntentExtras
import com.galnodor.utils.InputValidator
import com.galnodor.utils.MaskTextWatcher
import com.galnodor.utils.PhoneUtils
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.pattern
import com.galnodor.utils.dialogs.ConfirmDialogBuilder
import com.galnodor.utils.dialogs.SimpleDialogBuilder
import com.galnodor.core.config.ConfigProvider
import com.parse.LogInCallback
import com.parse.ParseFacebookUtils

/**
 * Also acts as the CountrySelectListener for CountriesBottomSheet, so a country picked in the
 * sheet comes back through onCountrySelected.
 */
class SignInFragment : Fragment(), SignInView, CountriesBottomSheet.CountrySelectListener {

    companion object {
        const val TAG: String = "SignInFragment"
    }

    /**
     * Set in onCreateView; getBinding asserts non-null, so any view access before that point
     * throws.
     */
    private var binding: FragmentSignInBinding? = null
    private lateinit var presenter: SignInPresenter
    private lateinit var fieldValidator: FieldValidator

    /**
     * True only after showUnfinishedSignUp; startPasswordRecovery then shows an error dialog
     * instead of opening recovery. showPasswordStep and clearInputs reset it to false.
     */
    private var needsSignUp: Boolean = false
    /**
     * Each dialog field is checked before a new dialog is built, so a dialog of that slot is not
     * opened twice while one is showing.
     */
    private var retryDialog: AlertDialog? = null
    private var errorDialog: AlertDialog? = null
    private var progressDialog: AlertDialog? = null
    private var blockedDialog: AlertDialog? = null
    /**
     * Set only by the retry dialog's positive button; from then on openSignUpView navigates
     * without passing the phone, message or link. clearInputs does not reset it.
     */
    private var signUpSkipped: Boolean = false
    /**
     * Toggled by buttonCpfLogin and reset by clearInputs; decides whether the login click and the
     * button validation read the CPF field or the phone field.
     */
    private var cpfLoginMode: Boolean = false

    /**
     * Kept so that reapplying a mask can remove the previous watcher first, instead of stacking
     * two formatters on one field.
     */
    private var phoneMaskWatcher: MaskTextWatcher? = null
    private var cpfMaskWatcher: MaskTextWatcher? = null

    private val facebookPermissions: ArrayList<String> = arrayListOf("public_profile")
    /**
     * Starts as a default CountryConfig until showCountryConfig or a sheet selection replaces it;
     * isPhoneValid accepts any phone while the config is empty.
     */
    private var countryConfig: CountryConfig = CountryConfig()
    /**
     * Resolved on first use; needs the fragment attached to an activity whose application is
     * MobAppsApplication, or the cast in resolveSessionManager throws.
     */
    private val sessionManager: Lazy<AppPreferences> = lazy { resolveSessionManager(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d(TAG, "onCreateView:")
        binding = FragmentSignInBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * Dismissing here keeps any dialog from staying attached to the window after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        retryDialog?.dismiss()
        progressDialog?.dismiss()
        errorDialog?.dismiss()
        blockedDialog?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(TAG, "onViewCreated:")
        super.onViewCreated(view, savedInstanceState)

        // Used by updateLoginButtonState to check the masked phone or CPF field.
        fieldValidator = FieldValidator(context)

        // The presenter is only built when an activity is attached; setupViews calls
        // presenter.start() right after, so this method needs that activity.
        activity?.let { activity ->
            val app = activity.application as MobAppsApplication
            // The SHA signature of the app is passed to the presenter together with the config
            // source, preferences and local database.
            val signature = SignatureUtils.getSHA(app)
            presenter =
                SignInPresenter(
                    view = this,
                    signature = signature,
                    configProvider = ConfigProvider.createSource(app.sessionManager),
                    sessionManager = app.sessionManager,
                    localDb = AppRoomDatabase.getInstance(app),
                )
        }

        setupViews()
    }

    private fun setupViews() {
        val binding = getBinding()
        Log.d(TAG, "initViews:")

        // Default masks: the phone field gets a 15-character limit and the hint "(00) 00000-0000",
        // and the CPF field gets 14 characters and "000.000.000-00". A later applyCountryConfig
        // replaces the phone mask.
        applyPhoneMask("(##) #####-####")
        applyCpfMask("###.###.###-##")

        presenter.start()

        // The create-account button is shown only when the local config allows sign-up; nothing
        // here hides it otherwise.
        if (getSessionManager().getLocalConfig().isSignUpAllowed()) {
            ViewUtils.showView(binding.buttonCreateAccount)
        }

        // Facebook login is offered only when both the app id and the secret are non-blank.
        if (getSessionManager().getLocalConfig().getFacebookAppId().isNotBlank() &&
            getSessionManager().getLocalConfig().getFacebookSecret().isNotBlank()
        ) {
            showSocialLogin()
        }

        (activity as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // System back goes through the same handleBackPress as the on-screen back button.
                // The callback is tied to viewLifecycleOwner, so it is removed together with the
                // view.
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            },
        )
        setupListeners()
    }

    private fun setupListeners() {
        // Computed once before any watcher is attached, so the button state matches the inputs
        // from the start.
        updateLoginButtonState()

        // Each phone keystroke notifies the presenter and re-checks the button. The mask watcher
        // added in applyPhoneMask is a separate listener on the same field.
        getBinding().txtPhoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.onTextChanged()
                updateLoginButtonState()
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })

        // Gaining focus on the password field raises the soft keyboard.
        getBinding().txtPasswordInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) showKeyboard()
        }

        getBinding().buttonForgetPassword.setOnClickListener {
            startPasswordRecovery()
        }

        val b = getBinding()

        // Acts only while the start panel is visible and opens the identifier step with register
        // wording. The presenter call made on submit is the same as for sign-in.
        b.buttonCreateAccount.setOnClickListener {
            if (b.startContainer.visibility == View.VISIBLE) {
                showLoginScreen(true)
            }
        }

        // Also acts only on the start panel, but opens the identifier step with sign-in wording.
        b.buttonCancelStart.setOnClickListener {
            if (b.startContainer.visibility == View.VISIBLE) {
                showLoginScreen(false)
            }
        }

        // Errors are cleared and the progress dialog shown before the presenter is called; the
        // presenter's error or step callbacks dismiss that dialog. Which call is made depends on
        // password-layout visibility first, then on cpfLoginMode.
        b.buttonLogin.setOnClickListener {
            clearInputErrors()
            showProgressDialog()
            hideKeyboard()

            if (getBinding().txtPasswordLayout.visibility == View.VISIBLE) {
                presenter.loginWithPassword(b.txtPasswordInput.text.toString())
            } else {
                if (cpfLoginMode) {
                    presenter.login(
                        cpf = PhoneUtils.unmask(getBinding().txtCpfInput.text.toString()),
                    )
                } else {
                    // Phone login sends the digits without the mask, together with the selected
                    // country's pattern and prefix.
                    presenter.login(
                        pattern = countryConfig.pattern,
                        prefix = countryConfig.prefix,
                        phone = PhoneUtils.unmask(b.txtPhoneInput.text.toString()),
                    )
                }
            }
        }

        b.buttonGetHelp.setOnClickListener {
            presenter.requestHelp()
        }

        b.buttonBackPress.setOnClickListener {
            handleBackPress()
        }

        // Flipping the mode redraws the identifier step with sign-in wording, even if it was in
        // register wording, and relabels the button to offer the other mode.
        b.buttonCpfLogin.setOnClickListener {
            cpfLoginMode = !cpfLoginMode
            showLoginScreen(false)
            if (cpfLoginMode) {
                b.buttonCpfLogin.text = getString(R.string.login_phone_buttton)
            } else {
                b.buttonCpfLogin.text = getString(R.string.login_title)
            }
        }

        // CPF changes also notify the presenter and re-check the button, the same as phone input.
        b.txtCpfInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.onTextChanged()
                updateLoginButtonState()
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })

        // Password changes only re-check the button; the presenter is not notified.
        b.txtPasswordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButtonState()
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    /**
     * Back moves one level at a time: start panel → cancel the presenter and finish the activity;
     * password step → identifier step (sign-in wording); identifier step → start panel.
     */
    private fun handleBackPress() {
        Log.d(TAG, "onBackPress:")
        val binding = getBinding()
        if (binding.startContainer.visibility == View.VISIBLE) {
            presenter.cancel()
            activity?.finish()
        } else if (binding.txtPasswordLayout.visibility == View.VISIBLE) {
            showLoginScreen(false)
        } else {
            showStartScreen()
        }
    }

    /**
     * Clears the field, swaps the mask watcher, then limits length to the mask length and builds
     * the hint by turning each # into 0. For "(##) #####-####" that gives a limit of 15 and the
     * hint "(00) 00000-0000". Clearing first keeps digits formatted under the old mask from
     * staying in the field.
     */
    private fun applyPhoneMask(mask: String) {
        getBinding().txtPhoneInput.text?.clear()
        phoneMaskWatcher?.let { getBinding().txtPhoneInput.removeTextChangedListener(it) }
        phoneMaskWatcher = MaskTextWatcher(listOf(mask))
        phoneMaskWatcher?.let {
            getBinding().txtPhoneInput.addTextChangedListener(it)
        }
        getBinding().txtPhoneInput.text?.filters = arrayOf(InputFilter.LengthFilter(mask.length))
        getBinding().txtPhoneInput.hint = mask.replace("#", "0")
    }

    /**
     * Same steps as applyPhoneMask, for the CPF field; "###.###.###-##" gives a limit of 14 and
     * the hint "000.000.000-00".
     */
    private fun applyCpfMask(mask: String) {
        getBinding().txtCpfInput.text?.clear()
        cpfMaskWatcher?.let { getBinding().txtCpfInput.removeTextChangedListener(it) }
        cpfMaskWatcher = MaskTextWatcher(listOf(mask))
        cpfMaskWatcher?.let {
            getBinding().txtCpfInput.addTextChangedListener(it)
        }
        getBinding().txtCpfInput.text?.filters = arrayOf(InputFilter.LengthFilter(mask.length))
        getBinding().txtCpfInput.hint = mask.replace("#", "0")
    }

    override fun onCountrySelected(country: Country) {
        applyCountryConfig(country.countryConfig)
    }

    /**
     * Stores the config, shows its name and prefix, saves it in preferences, and reapplies the
     * phone mask, which clears any phone already typed. The CPF switch is shown only for prefix
     * "+55" and hidden for any other prefix.
     */
    private fun applyCountryConfig(config: CountryConfig) {
        Log.d(TAG, "setCountryConfig:")
        countryConfig = config
        getBinding().textCountryName.text = countryConfig.name
        getBinding().txtPhoneLayout.prefixText = countryConfig.prefix
        getSessionManager().setCountryConfig(countryConfig)
        applyPhoneMask(countryConfig.phoneMask)

        if (countryConfig.prefix == "+55") {
            ViewUtils.showView(getBinding().buttonCpfLogin)
        } else {
            ViewUtils.hideView(getBinding().buttonCpfLogin)
        }

        ViewUtils.showView(getBinding().cardPhoneCode)
    }

    /**
     * The progress dialog opens before the Parse Facebook login starts; the user, or the error,
     * goes to presenter.handleFacebookLogin, and onActivityResult forwards the activity result
     * that Parse needs.
     */
    private fun showSocialLogin() {
        val binding = getBinding()
        binding.buttonFacebook.setOnClickListener {
            showProgressDialog()
            ParseFacebookUtils.logInWithReadPermissionsInBackground(
                requireActivity(),
                facebookPermissions,
                LogInCallback { user, e -> presenter.handleFacebookLogin(user, e) },
            )
        }
        ViewUtils.showView(getBinding().line)
        ViewUtils.showView(getBinding().textOtherSocialMedias)
        ViewUtils.showView(getBinding().buttonFacebook)
    }

    /**
     * Resets the title and subtitle, hides the back button and the help button, and swaps the
     * login container for the start panel.
     */
    private fun showStartScreen() {
        val binding = getBinding()
        binding.textTitle.setText(R.string.get_started_welcome)
        binding.textSubtitle.setText(R.string.get_started_subtitle)
        ViewUtils.hideView(binding.buttonBackPress)

        ViewUtils.hideView(binding.loginContainer)
        ViewUtils.showView(binding.startContainer)

        hideGetHelpButton()
    }

    /**
     * isRegister changes only the title and the button label. The password layout is always hidden
     * here, so the next login click sends the CPF or phone rather than a password.
     */
    private fun showLoginScreen(isRegister: Boolean) {
        val binding = getBinding()
        ViewUtils.showView(binding.buttonBackPress)

        ViewUtils.hideView(binding.startContainer)
        ViewUtils.showView(binding.loginContainer)

        ViewUtils.hideView(binding.txtPasswordLayout)
        ViewUtils.hideView(binding.buttonForgetPassword)

        if (isRegister) {
            binding.textTitle.setText(R.string.login_register_title)
            binding.buttonLogin.setText(R.string.login_register_button)
        } else {
            binding.textTitle.setText(R.string.login_welcome_title)
            binding.buttonLogin.setText(R.string.get_started_button)
        }

        if (cpfLoginMode) {
            binding.textSubtitle.setText(R.string.insert_your_cpf)
            ViewUtils.showView(binding.txtCpfLayout)
            // The password step hid the button that switches back to phone login.
            ViewUtils.showView(binding.buttonCpfLogin)
            ViewUtils.hideView(binding.phoneContainer)
            binding.txtCpfInput.requestFocus()
        } else {
            // In phone mode the CPF switch is only shown for "+55" and is not hidden here;
            // applyCountryConfig hides it for other prefixes.
            binding.textSubtitle.setText(R.string.insert_your_phone)
            ViewUtils.hideView(binding.txtCpfLayout)
            ViewUtils.showView(binding.phoneContainer)
            binding.txtPhoneInput.requestFocus()

            if (countryConfig.prefix == "+55") {
                ViewUtils.showView(binding.buttonCpfLogin)
            }
        }

        // Runs after the visibility changes because updateLoginButtonState picks its input from
        // the password layout's visibility.
        updateGetHelpVisibility()
        updateLoginButtonState()
    }

    private fun showGetHelpButton() {
        ViewUtils.showView(getBinding().buttonGetHelp)
    }

    private fun hideGetHelpButton() {
        ViewUtils.hideView(getBinding().buttonGetHelp)
    }

    private fun updateGetHelpVisibility() {
        val settings = getSessionManager().getLocalConfig()
        // Help needs both a non-blank number and the enabled flag in the local config.
        if (settings.getHelpNumber().isNotBlank() && settings.isHelpEnabled()) {
            showGetHelpButton()
        } else {
            hideGetHelpButton()
        }
    }

    /**
     * Turning isErrorEnabled off removes the message left by a previous attempt on every input
     * layout.
     */
    private fun clearInputErrors() {
        getBinding().txtCpfLayout.isErrorEnabled = false
        getBinding().txtPasswordLayout.isErrorEnabled = false
        getBinding().txtPhoneLayout.isErrorEnabled = false
    }

    /**
     * Called by the presenter once the identifier is accepted. Making the password layout visible
     * switches both the login click and the button validation to the password path; the CPF switch
     * is hidden so the mode cannot change mid-step.
     */
    override fun showPasswordStep() {
        val binding = getBinding()
        needsSignUp = false
        binding.textTitle.setText(R.string.login_welcome_title)
        binding.textSubtitle.setText(R.string.type_your_password)
        binding.buttonLogin.setText(R.string.get_started_button)
        ViewUtils.hideView(binding.phoneContainer)
        ViewUtils.hideView(binding.txtCpfLayout)
        ViewUtils.showView(binding.txtPasswordLayout)
        ViewUtils.hideView(binding.buttonCpfLogin)
        ViewUtils.showView(binding.buttonForgetPassword)

        binding.txtPasswordInput.requestFocus()

        dismissProgressDialog()
        updateLoginButtonState()
    }

    /**
     * Navigates only if the current destination is still this fragment, so a repeated callback
     * does not navigate twice. The masked phone text is read for the arguments before clearInputs
     * wipes it; clearInputs runs even when no navigation happens.
     */
    override fun openSignUpView(message: String?, link: String?) {
        dismissProgressDialog()
        view?.findNavController()?.let { navController ->
            if (navController.currentDestination?.id == R.id.signInFragment) {
                if (!signUpSkipped) {
                    view?.findNavController()?.navigate(
                        R.id.action_profileFragment_to_signUpFragment,
                        SignUpFragment.create(
                            phone = getBinding().txtPhoneInput.text.toString(),
                            message = message,
                            link = link,
                        ),
                    )
                } else {
                    view?.findNavController()?.navigate(R.id.action_profileFragment_to_signUpFragment)
                }
            }
        }
        clearInputs()
    }

    /**
     * The field errors dismiss the progress dialog and set the message on the matching layout; the
     * next login click clears them.
     */
    override fun showPhoneError(resId: Int) {
        dismissProgressDialog()
        getBinding().txtPhoneLayout.error = getString(resId)
    }

    override fun showCpfError(resId: Int) {
        dismissProgressDialog()
        getBinding().txtCpfLayout.error = getString(resId)
    }

    override fun showPasswordError(resId: Int) {
        dismissProgressDialog()
        getBinding().txtPasswordLayout.error = getString(resId)
    }

    /**
     * Shown as a toast only while the fragment is added.
     */
    override fun showErrorMessage(resId: Int) {
        dismissProgressDialog()
        if (isAdded) {
            context?.let { ctx ->
                Toast.makeText(ctx, getString(resId), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun showNetworkError() {
        dismissProgressDialog()
        context?.let { ctx ->
            ViewUtils.runWithContext(ctx, ::showConnectionErrorDialog)
        }
    }

    override fun showGeneralError() {
        dismissProgressDialog()
        context?.let { ctx ->
            ViewUtils.runWithContext(ctx, ::showErrorDialog)
        }
    }

    /**
     * Unlike the other dialogs, a blocked dialog that is already showing is dismissed and
     * replaced. Its button clears the inputs and returns to the start panel.
     */
    override fun showAlertUserBlock() {
        Log.d(TAG, "showAlertUserBlock: ")
        dismissProgressDialog()
        context?.let { ctx ->
            ViewUtils.runWithContext(ctx) { context ->
                if (blockedDialog != null) {
                    blockedDialog!!.dismiss()
                    blockedDialog = null
                }
                blockedDialog = ConfirmDialogBuilder(context, layoutInflater).setupWithMessage(
                    titleResId = R.string.try_later,
                    subtitleText = getString(R.string.user_blocked_error_message),
                    positiveButtonResId = R.string.understand,
                ) { resetAndShowStart() }.show()
            }
        }
    }

    private fun resetAndShowStart() {
        clearInputs()
        showStartScreen()
    }

    /**
     * Opens a WhatsApp chat with the given number and a preset help message, through openHelpLink.
     */
    override fun openHelp(number: String) {
        context?.let { ctx ->
            ViewUtils.runWithContext(ctx) { context -> openHelpLink(context, number) }
        }
    }

    /**
     * The presenter supplies the first country here; this also wires the country button to the
     * bottom sheet, whose choice returns through onCountrySelected.
     */
    override fun showCountryConfig(countryConfig: CountryConfig) {
        getBinding().buttonCountry.setOnClickListener {
            activity?.let {
                CountriesBottomSheet().show(it.supportFragmentManager, "CountriesBottomSheet")
            }
        }
        applyCountryConfig(countryConfig)
    }

    override fun showRetry() {
        context?.let { ctx ->
            ViewUtils.runWithContext(ctx, ::showRetryDialog)
        }
    }

    /**
     * Clears sign-up state, then picks the next screen. A meeting request opens TrafficCorrida
     * with OPEN_RIDE_IN_PROGRESS; otherwise a pending race request opens ConfirmActivity with
     * OPEN_RIDE_REQUEST; otherwise MainActivity opens. It is started from the application context,
     * hence FLAG_ACTIVITY_NEW_TASK, and the host activity is then finished.
     */
    override fun navigateToHome() {
        val app = (activity?.application as MobAppsApplication)
        app.clearSignUpState()

        val nextActivity =
            if (!app.sessionManager.isMeetingRequest) {
                if (!app.sessionManager.isRequestingRaceFlag) {
                    Intent(context, MainActivity::class.java)
                } else {
                    Intent(context, ConfirmActivity::class.java).also {
                        it.putExtra(IntentExtras.OPEN_RIDE_REQUEST, true)
                    }
                }
            } else {
                Intent(context, TrafficCorrida::class.java).also {
                    it.putExtra(IntentExtras.OPEN_RIDE_IN_PROGRESS, true)
                }
            }

        nextActivity.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            app.startActivity(this)
        }
        activity?.finish()
    }

    /**
     * The no-argument overload always shows the fixed invalid-password message.
     */
    override fun showPasswordError() {
        dismissProgressDialog()
        getBinding().txtPasswordLayout.error = getString(R.string.login_invalid_password)
    }

    /**
     * Besides the text, this resets cpfLoginMode and needsSignUp, so the next identifier step
     * starts in phone mode.
     */
    private fun clearInputs() {
        cpfLoginMode = false
        needsSignUp = false
        getBinding().txtPhoneInput.text?.clear()
        getBinding().txtCpfInput.text?.clear()
        getBinding().txtPasswordInput.text?.clear()
    }

    /**
     * Password step: enabled when the password is not blank. CPF mode: the unmasked CPF must be
     * non-blank, pass fieldValidator and pass InputValidator.isValidCpf. Phone mode: the unmasked
     * phone must be non-blank, pass fieldValidator and pass isPhoneValid.
     */
    private fun updateLoginButtonState() {
        // Checks the same password-visibility and mode as the login click, so the button is judged
        // against exactly the input that click would send.
        context?.let { ctx ->
            ViewUtils.runWithContext(ctx) { context ->
                val b = getBinding()
                val isEnabled =
                    if (b.txtPasswordLayout.visibility == View.VISIBLE) {
                        b.txtPasswordInput.text.toString().isNotBlank()
                    } else {
                        if (cpfLoginMode) {
                            val unmask = PhoneUtils.unmask(b.txtCpfInput.text.toString())
                            // Blank-checking uses the unmasked digits, while isCpfValid checks the
                            // masked text as typed.
                            unmask.isNotBlank() && fieldValidator.validate(b.txtCpfInput) && isCpfValid()
                        } else {
                            val unmask = PhoneUtils.unmask(b.txtPhoneInput.text.toString())
                            unmask.isNotBlank() && fieldValidator.validate(b.txtPhoneInput) && isPhoneValid()
                        }
                    }
                setLoginButtonEnabled(context, isEnabled)
            }
        }
    }

    /**
     * Besides isEnabled, the background and text color are switched so the disabled state is
     * visible.
     */
    private fun setLoginButtonEnabled(context: Context, enabled: Boolean) {
        val binding = getBinding()
        if (enabled) {
            binding.buttonLogin.isEnabled = true
            binding.buttonLogin.setBackgroundResource(R.drawable.button_primary_normal)
            binding.buttonLogin.setTextColor(ContextCompat.getColor(context, R.color.white100))
        } else {
            binding.buttonLogin.isEnabled = false
            binding.buttonLogin.setBackgroundResource(R.drawable.button_primary_disabled)
            binding.buttonLogin.setTextColor(ContextCompat.getColor(context, R.color.white200))
        }
    }

    private fun isCpfValid(): Boolean {
        return InputValidator.isValidCpf(getBinding().txtCpfInput.text.toString())
    }

    /**
     * Validates "prefix masked-text" against the country pattern; with prefix "+55" and text "(11)
     * 90000-0000 " the checked string is "+55 (11) 90000-0000".
     */
    private fun isPhoneValid(): Boolean {
        if (countryConfig.isEmpty) return true
        return InputValidator.isValidPhone(
            "${countryConfig.prefix} ${getBinding().txtPhoneInput.text}",
            countryConfig.pattern,
        )
    }

    /**
     * Passes the phone field's masked text to the recovery screen, in either mode.
     */
    private fun openForgotPassword(phone: String) {
        context?.let { ctx ->
            ViewUtils.runWithContext(ctx) { context ->
                startActivity(ForgotPasswordActivity.createIntent(context, phone))
            }
        }
    }

    private fun openHelpLink(context: Context, number: String) {
        PhoneUtils.openWhatsApp(
            context as Activity,
            number,
            getString(R.string.user_blocked_help_message),
        )
    }

    private fun resolveSessionManager(fragment: SignInFragment): AppPreferences {
        val app = fragment.activity?.application as MobAppsApplication
        return app.sessionManager
    }

    private fun showKeyboard() {
        activity?.let { ViewUtils.showKeyboard(it) }
    }

    private fun hideKeyboard() {
        activity?.let { ViewUtils.hideKeyboard(it) }
    }

    /**
     * A new progress dialog is built only when none is showing, so repeated clicks do not stack
     * loading dialogs.
     */
    private fun showProgressDialog() {
        context?.let { ctx ->
            ViewUtils.runWithContext(ctx) { c ->
                if (progressDialog == null || (progressDialog != null && !progressDialog!!.isShowing)) {
                    progressDialog = SimpleDialogBuilder(c, layoutInflater)
                        .setupTitleAndResMessage(message = R.string.loading)
                        .show()
                }
            }
        }
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * The negative button cancels the presenter; the positive one marks sign-up as skipped and
     * opens sign-up without arguments.
     */
    private fun showRetryDialog(context: Context) {
        dismissProgressDialog()
        if (retryDialog == null || (retryDialog != null && !retryDialog!!.isShowing)) {
            retryDialog =
                ConfirmDialogBuilder(context, layoutInflater).setupWithMessage(
                    titleResId = R.string.cant_sign_in_title,
                    subtitleText = getString(R.string.cant_sign_in_message),
                    positiveButtonResId = R.string.understand,
                    onNegativeClick = { presenter.cancel() },
                    onPositiveClick = { skipSignUp() },
                ).show()
        }
    }

    /**
     * The flag must be set before openSignUpView, which reads it to choose the argument-free
     * navigation.
     */
    private fun skipSignUp() {
        signUpSkipped = true
        openSignUpView(null, null)
    }

    /**
     * This dialog, the unfinished-sign-up one, the connection one and the recovery one all share
     * errorDialog, so while any of them is showing, a request for another is dropped.
     */
    private fun showErrorDialog(context: Context) {
        if (errorDialog == null || (errorDialog != null && !errorDialog!!.isShowing)) {
            errorDialog =
                ConfirmDialogBuilder(context, layoutInflater).setupWithMessage(
                    titleResId = R.string.error_title,
                    subtitleText = getString(R.string.general_error),
                    positiveButtonResId = R.string.understand,
                ) {}.show()
        }
    }

    private fun showUnfinishedSignUpDialog(context: Context) {
        if (errorDialog == null || (errorDialog != null && !errorDialog!!.isShowing)) {
            errorDialog =
                ConfirmDialogBuilder(context, layoutInflater).setupWithMessage(
                    titleResId = R.string.create_account_error_title,
                    subtitleText = getString(R.string.create_account_error_message),
                    positiveButtonResId = R.string.understand,
                ) {}.show()
        }
    }

    private fun showConnectionErrorDialog(context: Context) {
        if (errorDialog == null || (errorDialog != null && !errorDialog!!.isShowing)) {
            errorDialog =
                ConfirmDialogBuilder(context, layoutInflater).setupWithMessage(
                    titleResId = R.string.error_title,
                    subtitleText = getString(R.string.general_error_message, getString(R.string.app_name_short)),
                    positiveButtonResId = R.string.understand,
                ) {}.show()
        }
    }

    /**
     * With needsSignUp set, a dialog is shown whose button runs retryPasswordRecovery, which
     * checks needsSignUp again; otherwise recovery opens with the phone text.
     */
    private fun startPasswordRecovery() {
        context?.let { ctx ->
            ViewUtils.runWithContext(ctx) { context ->
                if (needsSignUp) {
                    if (errorDialog == null || (errorDialog != null && !errorDialog!!.isShowing)) {
                        errorDialog =
                            ConfirmDialogBuilder(context, layoutInflater).setupWithMessage(
                                titleResId = R.string.create_account_error_title,
                                subtitleText = getString(R.string.password_recovery_error_message),
                                positiveButtonResId = R.string.understand,
                            ) { retryPasswordRecovery() }.show()
                    }
                } else {
                    openForgotPassword(getBinding().txtPhoneInput.text.toString())
                }
            }
        }
    }

    private fun retryPasswordRecovery() {
        startPasswordRecovery()
    }

    /**
     * needsSignUp must be set after showPasswordStep, because that method resets it to false.
     */
    override fun showUnfinishedSignUp() {
        showPasswordStep()
        needsSignUp = true
        dismissProgressDialog()
        context?.let { ctx ->
            ViewUtils.runWithContext(ctx) { showUnfinishedSignUpDialog(it) }
        }
    }

    /**
     * A cancelled result dismisses the loading dialog opened for Facebook login; every result is
     * still forwarded to ParseFacebookUtils so its login callback can complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            dismissProgressDialog()
        }
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data)
    }

    private fun getBinding(): FragmentSignInBinding = binding!!

    private fun getSessionManager(): AppPreferences = sessionManager.value
}
