/*
 * Runs a password recovery screen where the user gives an email or phone number, gets a code,
 * enters it and then sets a new password. All steps live in one AuthFormBinding layout whose
 * containers are shown and hidden per step. Clicks and OTP events become ForgotPasswordPresenter
 * calls, and the presenter answers through the ForgotPasswordView overrides here, which swap the
 * visible step, open dialogs or navigate away. isPhoneMode decides whether the identifier text is
 * unmasked before each presenter call. currentInput, lastUsedCode and the visibility of both
 * resend buttons are saved so a recreated activity reopens the code or password step. The SMS
 * retriever client must exist before showCodeSent runs for the SMS receiver to be registered.
 */
package com.galnodor.ui.passwordrecovery

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.OnSuccessListener
import com.galnodor.R
import com.galnodor.core.config.ConfigProvider
import com.galnodor.data.AppPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.databinding.AuthFormBinding
import com.galnodor.ui.account.phoneverification.SmsBroadcastReceiver
import com.galnodor.ui.account.phoneverification.SmsBroadcastReceiver.SmsCodeListener
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.customviews.OtpEvent
import com.galnodor.ui.main.MainActivity
import com.galnodor.utils.AppSignatureHelper
import com.galnodor.utils.MaskTextWatcher
import com.galnodor.utils.PhoneUtils
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.ConfirmDialogBuilder
import com.galnodor.utils.dialogs.MessageDialog
import com.galnodor.utils.dialogs.SimpleDialogBuilder

/**
 * Passes itself to SmsBroadcastReceiver in showCodeSent as the receiver's SmsCodeListener.
 */
class ForgotPasswordActivity: BaseMvpActivity(), ForgotPasswordView, SmsCodeListener {
    companion object {
        private const val TAG = "ForgotPasswordActivity"
        /**
         * The only Intent extra key; the keys below name Bundle entries written in
         * onSaveInstanceState and read back in onRestoreInstanceState.
         */
        private const val PHONE_ARG_KEY = "PHONE_ARG"
        private const val PASSWORD_KEY = "PASSWORD_KEY"
        private const val CURRENT_INPUT_KEY = "CURRENT_INPUT_KEY"
        private const val LAST_USED_CODE_KEY = "LAST_USED_CODE_KEY"
        private const val IS_PHONE_CONFIG_KEY = "IS_PHONE_CONFIG_KEY"
        private const val RESEND_WHATSAPP_STATE_KEY = "RESEND_USING_WHATSAPP_BUTTON_STATE_KEY"
        private const val RESEND_CODE_STATE_KEY = "RESEND_CODE_BUTTON_STATE"
        /**
         * Shared by both resend buttons, so neither is revealed until this long after a code is
         * sent.
         */
        private const val RESEND_DELAY_MS = 30_000L // 30 seconds in milliseconds

        /**
         * An empty phone adds no extra, so the prefilled phone and WhatsApp steps leave the field
         * blank. NEW_TASK lets a non-activity context start this screen, and SINGLE_TOP hands the
         * intent to an instance already on top instead of creating a second one.
         */
        fun createIntent(context: Context, phone: String): Intent {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            if (phone.isNotEmpty()){
                intent.putExtra(PHONE_ARG_KEY, phone)
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            return intent
        }
    }
    /**
     * Read on first access; supplies the country phone mask and the local config flags that choose
     * between the SMS, WhatsApp and email paths.
     */
    private val settings: AppPreferences by lazy { mobApp.sessionManager }
    /**
     * At most one message dialog is tracked: each dialog method dismisses the previous one before
     * assigning the new one, and onDestroy dismisses whatever is left.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Opened by showProgress and closed by hideLoading, which dismisses it but keeps the
     * reference.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Set true by setupPhoneInput and false by setupEmailInput; every send, resend and verify call
     * strips the phone mask only while it is true, and it survives recreation under
     * IS_PHONE_CONFIG_KEY.
     */
    private var isPhoneMode = false
    /**
     * Kept so setupEmailInput can detach the mask watcher that setupPhoneInput attached.
     */
    private var phoneTextWatcher: MaskTextWatcher? = null
    /**
     * Stays null unless SMS recovery is enabled, and showCodeSent skips the SMS retriever while it
     * is null.
     */
    private var smsRetrieverClient: SmsRetrieverClient? = null
    /**
     * Registered on the application context at most once, in showCodeSent, and unregistered in
     * onDestroy.
     */
    private var smsReceiver: SmsBroadcastReceiver? = null

    /**
     * Identifier the last code was sent to; a non-null value marks that the code step was reached,
     * which onRestoreInstanceState uses to reopen it.
     */
    private var currentInput : String? = null
    /**
     * Last code the user submitted, saved so the password step can refill otpInput after
     * recreation, since setNewPassword reads the code from otpInput.
     */
    private var lastUsedCode: String? = null
    /**
     * Main-thread handler for the delayed resend-button reveals; onDestroy clears all its posts so
     * none runs against a destroyed activity.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var presenter: ForgotPasswordPresenter
    private lateinit var binding: AuthFormBinding

    /**
     * setupEmailInput runs last so it detaches the phone mask and length filter that an earlier
     * phone step attached.
     */
    private fun showEmailRecovery() {
        binding.textTitle.text = getString(R.string.lost_password_title)
        binding.textSubTitle.text = getString(R.string.lost_password_email_subtitle)
        binding.buttonSend.text = getString(R.string.button_resend)
        ViewUtils.hide(binding.emailOptionsContainer)
        ViewUtils.hide(binding.codeContainer)
        ViewUtils.hide(binding.passwordContainer)
        ViewUtils.show(binding.inputContainer)
        ViewUtils.show(binding.buttonCancel)
        setupEmailInput()
    }

    /**
     * Phone entry without prefill; setupPhoneInput runs before the containers change.
     */
    private fun showPhoneRecovery() {
        binding.textTitle.text = getString(R.string.lost_password_title)
        binding.textSubTitle.text = getString(R.string.lost_password_phone_subtitle)
        binding.buttonSend.text = getString(R.string.lost_password_sms_button)
        setupPhoneInput()
        ViewUtils.hide(binding.emailOptionsContainer)
        ViewUtils.hide(binding.codeContainer)
        ViewUtils.hide(binding.passwordContainer)
        ViewUtils.show(binding.inputContainer)
        ViewUtils.show(binding.buttonCancel)
    }

    /**
     * Keeps buttonSend's existing text and copies the launch phone into the field; setText passes
     * through the mask watcher just attached and the identifier watcher, which enables the send
     * button.
     */
    private fun showPhoneRecoveryPrefilled() {
        binding.textTitle.text = getString(R.string.lost_password_title)
        binding.textSubTitle.text = getString(R.string.lost_password_phone_subtitle_prefilled)
        setupPhoneInput()
        if (intent.hasExtra(PHONE_ARG_KEY)){
            binding.txtIdentifierInput.setText(intent.getStringExtra(PHONE_ARG_KEY))
        }
        ViewUtils.hide(binding.emailOptionsContainer)
        ViewUtils.hide(binding.codeContainer)
        ViewUtils.hide(binding.passwordContainer)
        ViewUtils.show(binding.inputContainer)
        ViewUtils.show(binding.buttonCancel)
    }

    /**
     * WhatsApp variant of the prefilled phone entry; only the subtitle and button text differ.
     */
    private fun showWhatsappRecovery() {
        binding.textTitle.text = getString(R.string.lost_password_title)
        binding.textSubTitle.text = getString(R.string.lost_password_whatsapp_subtitle)
        binding.buttonSend.text = getString(R.string.lost_password_whatsapp_button)
        setupPhoneInput()
        if (intent.hasExtra(PHONE_ARG_KEY)){
            binding.txtIdentifierInput.setText(intent.getStringExtra(PHONE_ARG_KEY))
        }
        ViewUtils.hide(binding.emailOptionsContainer)
        ViewUtils.hide(binding.codeContainer)
        ViewUtils.hide(binding.passwordContainer)
        ViewUtils.show(binding.inputContainer)
        ViewUtils.show(binding.buttonCancel)
    }

    /**
     * Needs binding inflated first; the lambdas read presenter only when they fire.
     */
    private fun setupListeners() {
        binding.buttonBackPress.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.buttonCancel.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Signs in with whatever is typed in the new password field.
        binding.buttonLogin.setOnClickListener {
            presenter.signInWithPassword(binding.txtPasswordInput.text.toString())
        }

        binding.buttonUseEmail.setOnClickListener {
            showEmailRecovery()
        }

        binding.buttonUsePhone.setOnClickListener {
            showPhoneRecovery()
        }

        // Same request as buttonSend except the third argument is true; the button hides at once
        // and showCodeSent may reveal it again after RESEND_DELAY_MS.
        binding.buttonResendCodeWhatsapp.setOnClickListener {
            val input = if (isPhoneMode)PhoneUtils.removeMask(binding.txtIdentifierInput.text.toString())
            else binding.txtIdentifierInput.text.toString()
            presenter.requestReset(input, isPhoneMode,true)
            ViewUtils.hide(binding.buttonResendCodeWhatsapp)
        }

        binding.buttonSend.setOnClickListener {
            val input = if (isPhoneMode)PhoneUtils.removeMask(binding.txtIdentifierInput.text.toString())
            else binding.txtIdentifierInput.text.toString()
            presenter.requestReset(input, isPhoneMode)
        }

        // The send button is enabled only while the identifier has text; its state changes only on
        // a text change, so before the first edit it keeps the layout's state.
        binding.txtIdentifierInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    binding.buttonSend.isEnabled = false
                    binding.buttonSend.setBackgroundResource(R.drawable.button_shape_disabled)
                    binding.buttonSend.setTextColor(ContextCompat.getColor(this@ForgotPasswordActivity, R.color.colorButtonDisabledText))
                } else {
                    binding.buttonSend.isEnabled = true
                    binding.buttonSend.setBackgroundResource(R.drawable.button_shape)
                    binding.buttonSend.setTextColor(ContextCompat.getColor(this@ForgotPasswordActivity, R.color.colorText))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Observer tied to this activity's lifecycle. CodeSubmitted records the code and verifies
        // it with its timing, and ExpiredStatus opens the expiry dialog; showPasswordStep removes
        // this observer, so later expiry events are ignored.
        binding.otpInput.statusUpdates.observe(this) {
            if (it is OtpEvent.CodeSubmitted) {
                lastUsedCode = it.code
                val input = if (isPhoneMode)PhoneUtils.removeMask(binding.txtIdentifierInput.text.toString())
                    else binding.txtIdentifierInput.text.toString()
                presenter.verifyCode(input, it.code, it.codeTime)
            } else if (it is OtpEvent.ExpiredStatus) {
                showCodeExpired()
            }
        }

        binding.buttonResendCode.setOnClickListener {
            val input = if (isPhoneMode) PhoneUtils.removeMask(binding.txtIdentifierInput.text.toString())
            else binding.txtIdentifierInput.text.toString()
            presenter.requestReset(input, isPhoneMode)
        }

        // Manual submit path, making the same verify call as CodeSubmitted but reading code and
        // time straight from otpInput.
        binding.buttonSendCode.setOnClickListener {
            lastUsedCode = binding.otpInput.code
            val input = if (isPhoneMode) PhoneUtils.removeMask(binding.txtIdentifierInput.text.toString())
            else binding.txtIdentifierInput.text.toString()
            presenter.verifyCode(input, binding.otpInput.code, binding.otpInput.codeTime)
        }

        // Turning both error flags off first hides messages from a previous attempt before the
        // presenter validates again. The code sent is the one in otpInput, which after recreation
        // comes from lastUsedCode.
        binding.buttonSendNewPassword.setOnClickListener {
            binding.txtPasswordLayout.isErrorEnabled = false
            binding.txtConfirmPasswordLayout.isErrorEnabled = false
            val input = if (isPhoneMode) PhoneUtils.removeMask(binding.txtIdentifierInput.text.toString())
            else binding.txtIdentifierInput.text.toString()
            presenter.setNewPassword(input, binding.otpInput.code,
                binding.txtPasswordInput.text.toString(), binding.txtConfirmPasswordInput.text.toString())
        }

        // Both password fields scroll to the bottom of passwordContainer when they gain focus.
        binding.txtPasswordInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) scrollToViewOnFocus(binding.passwordContainer)
        }

        binding.txtConfirmPasswordInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) scrollToViewOnFocus(binding.passwordContainer)
        }
    }

    /**
     * Email mode: removes the mask watcher and every input filter, and shows the hint only while
     * the field has focus.
     */
    private fun setupEmailInput() {
        isPhoneMode = false
        binding.txtIdentifierInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // This detaches the phone mask and its length limit so they stop reformatting and cutting
        // email text.
        phoneTextWatcher?.let {
            binding.txtIdentifierInput.removeTextChangedListener(it)
        }
        // An empty filter array drops the phone LengthFilter, so email length is unlimited.
        binding.txtIdentifierInput.filters = arrayOf()
        binding.txtIdentifierInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.txtIdentifierInput.hint = getString(R.string.lost_password_email_hint)
            } else {
                binding.txtIdentifierInput.hint = ""
            }
        }
    }

    /**
     * Phone mode: the mask comes from the country config, and each call builds and attaches a new
     * MaskTextWatcher, replacing the stored reference.
     */
    private fun setupPhoneInput() {
        isPhoneMode = true
        binding.txtIdentifierInput.inputType = InputType.TYPE_CLASS_PHONE
        val mask = settings.getCountryConfig().phoneMask
        phoneTextWatcher = MaskTextWatcher(listOf(mask))

        // Configure for phone number input
        binding.txtIdentifierInput.addTextChangedListener(phoneTextWatcher)

        val filters = arrayOfNulls<InputFilter>(1)
        // Caps the text at the mask length; for a mask like "(###) ###-####" that is 14 characters
        // of formatted text.
        filters[0] = InputFilter.LengthFilter(mask.length)
        binding.txtIdentifierInput.filters = filters
        // Every '#' becomes '0', so "(###) ###-####" shows as "(000) 000-0000"; the focus listener
        // below sets it again on focus and clears it on blur.
        binding.txtIdentifierInput.hint = mask.replace("#", "0")
        binding.txtIdentifierInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.txtIdentifierInput.hint = settings.getCountryConfig().phoneMask.replace("#","0")
            } else {
                binding.txtIdentifierInput.hint = ""
            }
        }
    }

    /**
     * Requests a new code for whatever is in the identifier field; the expiry dialog's OK action
     * calls it.
     */
    private fun submitRecovery() {
        val input = if (isPhoneMode) PhoneUtils.removeMask(binding.txtIdentifierInput.text.toString())
        else binding.txtIdentifierInput.text.toString()
        presenter.requestReset(input, isPhoneMode)
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Waits 300 ms on a fresh main-thread Handler, not the field handler, then queues a smooth
     * vertical scroll on the root to the view's bottom edge.
     */
    fun scrollToViewOnFocus(view: View) = Handler(Looper.getMainLooper()).postDelayed({
        binding.root.post {
            binding.root.smoothScrollTo(0, view.bottom)
        }
    }, 300)

    /**
     * Moves to the code step for the given identifier, then starts the SMS retriever when SMS
     * recovery is enabled.
     */
    override fun showCodeSent(input: String) {
        currentInput = input
        // Each call queues a new 30 s post that reveals the resend button. Posts are cancelled only
        // in onDestroy, so repeated sends queue several.
        handler.postDelayed({
            binding.buttonResendCode?.let {
                ViewUtils.show(it)
            }
        }, RESEND_DELAY_MS)
        // SMS enabled picks the SMS-plus-WhatsApp texts, WhatsApp alone picks the WhatsApp texts,
        // and neither picks the SMS texts; the WhatsApp resend reveal is queued only when both
        // channels are on.
        if (settings.getLocalConfig().isSmsRecoveryEnabled()) {
            binding.textTitle.text = getString(R.string.new_request_code_title, input)
            binding.textSubTitle.text = getString(R.string.new_request_code_subtitle_whatsapp)
            if (settings.getLocalConfig().isWhatsappRecoveryEnabled()) {
                // only after timeout
                if (binding.buttonResendCodeWhatsapp.visibility != View.VISIBLE){
                    handler.postDelayed({
                        ViewUtils.show(binding.buttonResendCodeWhatsapp)
                    }, RESEND_DELAY_MS)
                }
            }
        } else if (settings.getLocalConfig().isWhatsappRecoveryEnabled()) {
            binding.textTitle.text = getString(R.string.new_request_code_title_whatsapp, input)
            binding.textSubTitle.text = getString(R.string.new_request_code_subtitle)
        } else {
            binding.textTitle.text = getString(R.string.new_request_code_title_sms, input)
            binding.textSubTitle.text = getString(R.string.new_request_code_subtitle_sms)
        }

        ViewUtils.hide(binding.emailOptionsContainer)
        ViewUtils.hide(binding.inputContainer)
        ViewUtils.hide(binding.buttonCancel)
        ViewUtils.show(binding.codeContainer)
        // Every send restarts the code timer. Its ExpiredStatus event leads to
        // showCodeExpired.
        binding.otpInput.startTimer()
        // The sent confirmation closes the progress dialog opened by showProgress.
        hideLoading()
        if (settings.getLocalConfig().isSmsRecoveryEnabled()) {
            // The client is created in onCreate on a fresh start with SMS enabled, and again in
            // onRestoreInstanceState after recreation.
            smsRetrieverClient?.let {
                // startSmsRetriever returns a Task. The receiver is registered only after it
                // succeeds, and a failure is only logged, which leaves manual code entry.
                it.startSmsRetriever().addOnSuccessListener(object : OnSuccessListener<Void?> {
                    override fun onSuccess(unused: Void?) {
                        Log.d(TAG, "addOnSuccessListener start Success!")
                        // One receiver instance, registered once, serves every resend.
                        if (smsReceiver != null) return
                        smsReceiver = SmsBroadcastReceiver(this@ForgotPasswordActivity)
                        val intentFilter = IntentFilter()
                        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
                        // Registered on applicationContext, the same context onDestroy unregisters
                        // from, and guarded by SmsRetriever.SEND_PERMISSION so only a sender
                        // holding that permission reaches it. It is exported because Google Play
                        // services sends the broadcast.
                        ContextCompat.registerReceiver(applicationContext, smsReceiver, intentFilter,
                            SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
                    }
                }).addOnFailureListener {
                    Log.d(TAG, "SmsRetrievalResult start failed. error:${it.message}")
                }
            }
        }
    }

    /**
     * Puts the message on the password layout and moves focus to the password field.
     */
    override fun showPasswordLengthError(messageRes: Int) {
        hideLoading()
        binding.txtPasswordLayout.error = getString(messageRes)
        binding.txtPasswordInput.requestFocus()
    }

    /**
     * Shows the configuration error message in a dialog whose OK action does nothing beyond
     * closing it.
     */
    override fun onLoginError() {
        ViewUtils.runWithContext(this) {
            hideLoading()
            alertDialog?.dismiss()
            alertDialog = null
            alertDialog = MessageDialog(
                context = it,
                inflater = layoutInflater).bindMessage(
                titleRes = R.string.error_loading_configuration_title,
                messageRes = R.string.error_loading_configuration_message
            ) {

            }.show()
        }
    }

    /**
     * Final state: hides the back button, image, titles, cancel button and form, leaving
     * successView.
     */
    override fun showResetSuccess() {
        hideLoading()
        ViewUtils.hide(binding.buttonBackPress)
        ViewUtils.hide(binding.primaryImage)
        ViewUtils.hide(binding.textTitle)
        ViewUtils.hide(binding.textSubTitle)
        ViewUtils.hide(binding.buttonCancel)
        ViewUtils.hide(binding.form)
        ViewUtils.show(binding.successView)
    }

    /**
     * Generic error shown in a one-button dialog whose OK only closes it.
     */
    override fun showError(messageRes: Int) {
        ViewUtils.runWithContext(this) {
            hideLoading()
            alertDialog?.dismiss()
            alertDialog = null
            alertDialog = ConfirmDialogBuilder(
                context = it,
                inflater = layoutInflater)
                .setupWithTitle(positive = getString(messageRes),
                    onOkListener = {

                    },).show()
        }
    }

    /**
     * Puts the message on the identifier layout and focuses the field so the user can correct it.
     */
    override fun showEmailError(messageRes: Int) {
        hideLoading()
        binding.txtIdentifierLayout.error = getString(messageRes)
        binding.txtIdentifierInput.requestFocus()
    }

    /**
     * Fixed notice after a WhatsApp send, with a single OK button.
     */
    override fun showWhatsappSent() {
        ViewUtils.runWithContext(this) {
            hideLoading()
            alertDialog?.dismiss()
            alertDialog = null
            alertDialog = ConfirmDialogBuilder(
                context = it,
                inflater = layoutInflater)
                .setupWithTitle(
                    positive = getString(R.string.lost_password_subtitle_expired),
                    positiveId = R.string.button_ok).show()
        }
    }

    /**
     * Sets the message on the confirm field itself and focuses it.
     */
    override fun showPasswordError(messageRes: Int) {
        hideLoading()
        binding.txtConfirmPasswordInput.error = getString(messageRes)
        binding.txtConfirmPasswordInput.requestFocus()
    }

    /**
     * Code accepted. resetTimer and removing the statusUpdates observers stop expiry dialogs
     * during password entry, the back arrow hides and cancel stays. onRestoreInstanceState also
     * calls this to rebuild the step.
     */
    override fun showPasswordStep() {
        hideLoading()
        binding.otpInput.resetTimer()
        binding.otpInput.statusUpdates.removeObservers(this)
        binding.textTitle.text = getString(R.string.new_password_title)
        binding.textSubTitle.text = getString(R.string.new_password_subtitle)
        ViewUtils.hide(binding.emailOptionsContainer)
        ViewUtils.hide(binding.inputContainer)
        ViewUtils.hide(binding.codeContainer)
        ViewUtils.show(binding.passwordContainer)
        ViewUtils.hide(binding.buttonBackPress)
        ViewUtils.show(binding.buttonCancel)
    }

    /**
     * Used on a fresh start when neither SMS nor WhatsApp recovery is enabled; shows the email
     * options container.
     */
    override fun showStartState() {
        binding.textTitle.text = getString(R.string.lost_password_title)
        binding.textSubTitle.text = getString(R.string.lost_password_subtitle)
        ViewUtils.show(binding.emailOptionsContainer)
        ViewUtils.show(binding.buttonCancel)
    }

    /**
     * OK retries sign-in with the same password field, and cancel leaves the screen through the
     * back dispatcher.
     */
    override fun showSignInError() {
        ViewUtils.runWithContext(this) {
            hideLoading()
            alertDialog?.dismiss()
            alertDialog = null
            alertDialog = ConfirmDialogBuilder(
                context = it,
                inflater = layoutInflater)
                .setupWithTitle(
                    positive = getString(R.string.cancel_recover_password_dialog_title),
                    positiveId = R.string.account_sign_in_title,
                    onOkListener = {
                        presenter.signInWithPassword(binding.txtPasswordInput.text.toString())
                    },
                    onCancelListener = {
                        onBackPressedDispatcher.onBackPressed()
                    }).show()
        }
    }

    /**
     * An empty code is ignored, so it never clears digits already in otpInput.
     */
    override fun fillCode(code: String) {
        ViewUtils.runWithContext(this) {
            if (code.isNotEmpty()) {
                binding.otpInput.code = code
            }
        }
    }

    /**
     * Resets the timer before showing the dialog. OK calls submitRecovery, whose success path
     * reaches showCodeSent and restarts the timer, and cancel goes back.
     */
    override fun showCodeExpired() {
        ViewUtils.runWithContext(this) {
            hideLoading()
            alertDialog?.dismiss()
            alertDialog = null
            binding.otpInput.resetTimer()
            alertDialog = ConfirmDialogBuilder(
                context = it,
                inflater = layoutInflater)
                .setupWithTitle(
                    title = R.string.coupon_expired_title,
                    positive = getString(R.string.lost_password_submit_dialog_title),
                    positiveId = R.string.account_sign_in_title,
                    onOkListener = {
                        submitRecovery()
                    },
                    onCancelListener = {
                        onBackPressedDispatcher.onBackPressed()
                    }).show()
        }
    }

    /**
     * OK shows the progress dialog first, then asks the presenter to load config and sign in.
     */
    override fun showNoAccountDialog() {
        ViewUtils.runWithContext(this) {
            hideLoading()
            alertDialog?.dismiss()
            alertDialog = null
            alertDialog = ConfirmDialogBuilder(
                context = it,
                inflater = layoutInflater)
                .setupWithTitle(
                    positive = getString(R.string.no_user_exists_dialog_title),
                    positiveId = R.string.account_sign_in_title,
                    onOkListener = {
                        showProgress()
                        presenter.loadConfigAndSignIn()
                    }).show()
        }
    }

    /**
     * CLEAR_TOP removes activities above an existing MainActivity in the task, and finish drops
     * this screen from the back stack.
     */
    override fun navigateToMain() {
        // start main activity
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Dismisses any earlier progress dialog before opening a new one, so only one is tracked.
     */
    override fun showProgress() {
        ViewUtils.runWithContext(this) {
            loadingDialog?.dismiss()
            loadingDialog = null
            loadingDialog = SimpleDialogBuilder(context = it, inflater = layoutInflater)
                .setupTitleAndResMessage().show()
        }
    }

    /**
     * Order: inflate layout, build presenter with signing data, wire listeners, then pick the
     * first step only on a fresh start; after recreation onRestoreInstanceState picks it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AuthFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge(binding.root)
        val hashKey = SignatureUtils.getSHA(this)
        // Only the first entry of appSignatures is passed to the presenter.
        val signature = AppSignatureHelper(this).appSignatures[0]
        val config = ConfigProvider.createSource(settings)
        val database = AppRoomDatabase.getInstance(this)
        presenter = ForgotPasswordPresenter(
            view = this,
            hashKey = hashKey,
            appSignature = signature,
            configApp = config,
            sessionManager = settings,
            database = database)

        setupListeners()
        // SMS recovery takes priority over WhatsApp, and only the SMS branch creates the retriever
        // client here.
        if (savedInstanceState == null) {
            if (settings.getLocalConfig().isSmsRecoveryEnabled()) {
                smsRetrieverClient = SmsRetriever.getClient(this)
                showPhoneRecoveryPrefilled()
            } else if (settings.getLocalConfig().isWhatsappRecoveryEnabled()) {
                showWhatsappRecovery()
            }else {
                showStartState()
            }
        }
    }

    /**
     * Dismisses dialogs, drops all queued resend reveals and unregisters the receiver before
     * calling super.
     */
    override fun onDestroy() {
        alertDialog?.dismiss()
        loadingDialog?.dismiss()
        handler.removeCallbacksAndMessages(null)
        smsReceiver?.let { applicationContext.unregisterReceiver(it) }
        super.onDestroy()
    }

    /**
     * Runs after onCreate on recreation. The password step is checked first; if it is visible, the
     * code-step branch below returns early. Otherwise a saved currentInput reopens the code step
     * through showCodeSent, which calls no presenter method but restarts the timer and queues new
     * 30 s reveals; buttons that were visible are shown at once.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Log.d(TAG, "onRestoreInstanceState:")
        isPhoneMode = savedInstanceState.getBoolean(IS_PHONE_CONFIG_KEY, false)
        if (savedInstanceState.containsKey(PASSWORD_KEY)&&
            savedInstanceState.getBoolean(PASSWORD_KEY, false)) {
            showPasswordStep()
            if (savedInstanceState.containsKey(LAST_USED_CODE_KEY)) {
                // A null saved code comes back as "" and is written into otpInput.
                val code = savedInstanceState.getString(LAST_USED_CODE_KEY, "")
                binding.otpInput.code = code
            }
        }
        if (savedInstanceState.containsKey(CURRENT_INPUT_KEY))
        {
            val input = savedInstanceState.getString(CURRENT_INPUT_KEY)
            input?.let {
                currentInput = it
                if (binding.passwordContainer.visibility == View.VISIBLE) {
                    return@let
                }
                // The client is created again here because onCreate creates it only on a fresh
                // start.
                if (settings.getLocalConfig().isSmsRecoveryEnabled()) smsRetrieverClient = SmsRetriever.getClient(this)
                showCodeSent(it)
                if (savedInstanceState.containsKey(RESEND_WHATSAPP_STATE_KEY) &&
                            savedInstanceState.getBoolean(RESEND_WHATSAPP_STATE_KEY)) {
                    ViewUtils.show(binding.buttonResendCodeWhatsapp)
                }
                if (savedInstanceState.containsKey(RESEND_CODE_STATE_KEY) &&
                    savedInstanceState.getBoolean(RESEND_CODE_STATE_KEY)) {
                    ViewUtils.show(binding.buttonResendCode)
                }
            }
        }
    }

    /**
     * The password step flag comes from container visibility. A null currentInput is stored as
     * null and skipped on restore, while a null lastUsedCode is restored as an empty code.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val isPassword = binding.passwordContainer.visibility == View.VISIBLE
        outState.putBoolean(PASSWORD_KEY, isPassword)
        outState.putString(CURRENT_INPUT_KEY, currentInput)
        outState.putString(LAST_USED_CODE_KEY, lastUsedCode)
        outState.putBoolean(IS_PHONE_CONFIG_KEY, isPhoneMode)
        val buttonResendWA = binding.buttonResendCodeWhatsapp.visibility == View.VISIBLE
        outState.putBoolean(RESEND_WHATSAPP_STATE_KEY, buttonResendWA)
        val buttonResendCode = binding.buttonResendCode.visibility == View.VISIBLE
        outState.putBoolean(RESEND_CODE_STATE_KEY, buttonResendCode)
        super.onSaveInstanceState(outState)
    }

}
