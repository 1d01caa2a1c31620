/*
 * Runs a one-time-code check of a phone number. On first creation it asks the presenter to send a
 * code to the number in the launch intent, taking the SMS path when the SMS retriever is enabled
 * in local config. It then waits for the code to be typed into the OTP input, submitted by that
 * input, or filled in. The presenter reports back through the view methods, which swap dialogs,
 * labels and the resend button. The phone number, channel and sent flag are saved and restored so
 * the timer and retriever restart after recreation. A valid code finishes with RESULT_OK and the
 * unmasked number under PHONE_ARG.
 */
package com.galnodor.ui.account.phoneverification

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.data.AppPreferences
import com.galnodor.databinding.OtpVerificationBinding
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.customviews.OtpEvent
import com.galnodor.utils.AppSignatureHelper
import com.galnodor.utils.PhoneUtils
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.runWithContext
import com.galnodor.utils.dialogs.ConfirmDialogBuilder
import com.galnodor.utils.dialogs.SimpleDialogBuilder

class PhoneVerificationActivity : BaseMvpActivity(), PhoneVerificationView, SmsBroadcastReceiver.SmsCodeListener {

    companion object {
        private const val TAG = "PhoneVerificationActivity"
        /**
         * Delay before the WhatsApp resend button appears after an SMS code is sent: 1000 × 30 =
         * 30000 ms, that is 30 seconds.
         */
        private const val RESEND_WHATSAPP_DELAY_MS = 1000L * 30
        const val PHONE_ARG = "PHONE_ARG"
        const val IS_SMS_VERIFICATION_KEY = "IS_SMS_VERIFICATION_KEY"
        const val RESEND_USING_WHATSAPP_STATE = "RESEND_USING_WHATSAPP_STATE"
        const val CODE_WAS_SENT_STATE = "CODE_WAS_SENT_STATE"
        const val PHONE_CODE_ARG = "PHONE_CODE_ARG"
        const val TYPE_ARG = "TYPE_ARG"
        /**
         * Builds the launch intent. requestVerificationCode reads type, falling back to
         * REGISTER_TYPE when it is absent, and needs phone to be non-null or the screen cancels.
         * phoneCode may be null.
         */
        fun newIntent(context: Context, phone: String, type: String, phoneCode: String? = null): Intent {
            val intent = Intent(context, PhoneVerificationActivity::class.java)
            val bundle = Bundle()
            bundle.putString(PHONE_ARG, phone)
            bundle.putString(PHONE_CODE_ARG, phoneCode)
            bundle.putString(TYPE_ARG, type)
            intent.putExtras(bundle)
            return intent
        }
    }

    private lateinit var binding: OtpVerificationBinding
    private lateinit var presenter: PhoneVerificationPresenter
    /**
     * Unmasked number, set once a code is requested or restored. While it is null, validation and
     * sendResult do nothing.
     */
    private var phoneNumber: String? = null
    /**
     * True when the current code went out by SMS. It picks the labels, decides whether restore
     * recreates the retriever client, and is the argument passed on retry after expiry.
     */
    private var isSmsVerification = false
    /**
     * Set by onCodeSent and saved, so that onRestoreInstanceState knows to re-run onCodeSent.
     */
    private var codeWasSent = false
    private var smsRetrieverClient: SmsRetrieverClient? = null
    private var smsBroadcastReceiver: SmsBroadcastReceiver? = null
    private var loadingDialog: AlertDialog? = null
    private var confirmDialog: AlertDialog? = null
    /**
     * Posts the delayed reveal of the WhatsApp button on the main thread. onDestroy clears every
     * pending callback so it cannot fire on a destroyed screen.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Resolved on first use. Its localConfig flags decide between SMS-retriever mode and WhatsApp
     * resend behaviour.
     */
    private val appPreferences: AppPreferences by lazy {
        mobApp.sessionManager
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * With a null phoneNumber nothing happens and the screen stays open.
     */
    private fun sendResult() {
        Log.d(TAG, "sendResult: phone:$phoneNumber")
        phoneNumber?.let {
            val intent = Intent()
            intent.putExtra(PHONE_ARG, it)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Picks the channel and asks the presenter for a code. For example, useWhatsApp=false with the
     * retriever enabled gives SMS mode, creates the retriever client and shows the SMS labels.
     * useWhatsApp=true gives the non-SMS labels whatever the config says. A missing phone extra,
     * or no extras at all, cancels the screen.
     */
    private fun requestVerificationCode(useWhatsApp: Boolean) {
        intent?.extras?.let {
            val type = it.getString(TYPE_ARG, PhoneVerificationPresenter.REGISTER_TYPE)
            val phone = it.getString(PHONE_ARG)
            if (phone != null) {
                val isSmsRetrieverEnabled = appPreferences.localConfig.isSmsRetrieverEnabled()
                if (isSmsRetrieverEnabled && !useWhatsApp) {
                    isSmsVerification = true
                    smsRetrieverClient = SmsRetriever.getClient(this)
                    binding.sendToText.text = getString(R.string.send_to_text_sms, phone)
                    binding.helpMessage.text = getString(R.string.code_expired_resend_by_wa_message)
                } else {
                    isSmsVerification = false
                    binding.sendToText.text = getString(R.string.send_to_text, phone)
                    binding.helpMessage.text = getString(R.string.code_expired_message)
                }
                // Stored unmasked so that validation and the returned result use the same form of
                // the number that was sent to the presenter.
                phoneNumber = PhoneUtils.unmask(phone)
                presenter.requestCode(PhoneUtils.unmask(phone), type, useWhatsApp)
            }else{
                setResult(RESULT_CANCELED)
                finish()
            }
        }
        // When extras are null the let block above is skipped, so this is the only path that
        // closes the screen in that case.
        if(intent?.extras == null) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun setupListeners() {
        // Observed with the activity as lifecycle owner, so events stop when it is destroyed. An
        // expiry opens the retry dialog and a submitted code is validated together with its
        // codeTime. Other events are ignored.
        binding.otpInput.statusUpdates.observe(this) { event ->
            when (event) {
                is OtpEvent.ExpiredStatus -> {
                    showCodeExpired()
                }
                is OtpEvent.CodeSubmitted -> {
                    phoneNumber?.let {
                        presenter.validateCode(event.code, event.codeTime, PhoneUtils.unmask(it))
                    }
                }
                else -> {}
            }
        }
        // Manual send validates whatever the input currently holds, with its codeTime.
        binding.sendButton.setOnClickListener {
            phoneNumber?.let {
                presenter.validateCode(
                    binding.otpInput.code,
                    binding.otpInput.codeTime,
                    PhoneUtils.unmask(it)
                )
            }
        }
        binding.needHelp.setOnClickListener {
            presenter.checkAccountStatus()
        }
        // Clears the old code first, then requests with useWhatsApp=true. This switches to the
        // non-SMS labels and skips creating a retriever client.
        binding.buttonResendCodeWhatsapp.setOnClickListener {
            binding.otpInput.clear()
            requestVerificationCode(true)
        }
    }

    /**
     * Dismisses the loading dialog and any open confirm dialog so that only one is tracked. The
     * title and message follow isSmsError. OK repeats the request on the same channel flag, and
     * cancel closes with RESULT_CANCELED.
     */
    override fun showErrorFailSendCode(isSmsError: Boolean, useWhatsApp: Boolean) {
        runWithContext { context ->
            dismissLoadingDialog()
            confirmDialog?.dismiss()
            confirmDialog = null
            binding.otpInput.clear()
            confirmDialog = ConfirmDialogBuilder(context, layoutInflater).setupWithTitle(
                if (isSmsError) R.string.sms_code_fail_title else R.string.whatsapp_code_fail_title,
                getString(if (isSmsError) R.string.sms_code_fail_message else R.string.whatsapp_code_fail_message),
                R.string.archery_okay,
                onOkListener = {
                    requestVerificationCode(useWhatsApp)
                },
                onCancelListener = {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            ).show()
        }
    }

    /**
     * An empty code is ignored so that it does not wipe what the user has typed.
     */
    override fun fillCode(code: String) {
        runWithContext {
            context->
            if (code.isNotEmpty()) {
                binding.otpInput.code = code
            }
        }
    }

    /**
     * A blank address is replaced by the app_please_send_email string before
     * SignatureUtils.sendEmail is called.
     */
    override fun sendEmail(email: String) {

        Log.d(TAG, "sendEmail: email=$email")
        runWithContext { context ->
            SignatureUtils.sendEmail(
                context as Activity,
                if (email.isBlank()) {
                    getString(R.string.app_please_send_email)
                } else {
                    email
                }
            )
        }

    }

    /**
     * Replaces any open confirm dialog and clears the input. Cancelling closes the screen with
     * RESULT_CANCELED.
     */
    override fun showCodeExpired() {
        runWithContext { context ->
            dismissLoadingDialog()
            confirmDialog?.dismiss()
            confirmDialog = null
            binding.otpInput.clear()
            confirmDialog = ConfirmDialogBuilder(context, layoutInflater).setupWithTitle(
                R.string.sending_code_timeout_error_title,
                getString(R.string.sending_code_timeout_error_message),
                R.string.global_retry,
                onOkListener = {
                    requestVerificationCode(isSmsVerification)
                },
                onCancelListener = {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            ).show()
        }
    }

    override fun openWhatsApp(number: String) {
        Log.d(TAG, "sendWhatsAppMessage: number=$number")
        runWithContext { context ->
            PhoneUtils.openWhatsApp(context as Activity, number, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        binding = OtpVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val application = application as MobAppsApplication
        // The presenter gets this view, the session manager and the first entry of the app
        // signatures.
        presenter = PhoneVerificationPresenter(
            this,
            application.sessionManager,
            AppSignatureHelper(application).appSignatures[0]
        )
        setupListeners()
        // A code is requested only on a fresh start. After recreation the state comes from
        // onRestoreInstanceState instead, so no second code is sent.
        if (savedInstanceState == null) {
            requestVerificationCode(false)
        }
    }

    /**
     * Runs after onCreate, so binding and presenter already exist here. Any exception is printed
     * rather than crashing the screen.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            if (savedInstanceState.containsKey(IS_SMS_VERIFICATION_KEY)) {
                isSmsVerification = savedInstanceState.getBoolean(IS_SMS_VERIFICATION_KEY)
            }
            // Only re-shows the button. If it was hidden when the state was saved, it keeps its
            // layout visibility.
            val resendWhatsAppButtonVisible = savedInstanceState.getBoolean(RESEND_USING_WHATSAPP_STATE, false)
            if (resendWhatsAppButtonVisible) {
                ViewUtils.showView(binding.buttonResendCodeWhatsapp)
            }
            if (savedInstanceState.containsKey(PHONE_ARG)) {
                phoneNumber = savedInstanceState.getString(PHONE_ARG)
                if (isSmsVerification) {
                    binding.sendToText.text = getString(R.string.send_to_text_sms, phoneNumber)
                    binding.helpMessage.text = getString(R.string.code_expired_resend_by_wa_message)
                } else {
                    binding.sendToText.text = getString(R.string.send_to_text, phoneNumber)
                    binding.helpMessage.text = getString(R.string.code_expired_message)
                }
            }
            codeWasSent = savedInstanceState.getBoolean(CODE_WAS_SENT_STATE, false)
            if (codeWasSent) {
                // onCodeSent re-runs the timer, the SMS retriever and the resend-button logic,
                // which do not survive recreation on their own (nor does the retriever's client).
                if (isSmsVerification) smsRetrieverClient = SmsRetriever.getClient(this)
                onCodeSent(isSmsVerification)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The Up arrow counts as cancelling the verification.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(RESULT_CANCELED)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Resend visibility is read from the view itself, so a reveal that was still pending is not
     * saved. On restore, onCodeSent posts it again with a fresh 30 s delay.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "onSaveInstanceState:")
        outState.putString(PHONE_ARG, phoneNumber)
        outState.putBoolean(IS_SMS_VERIFICATION_KEY, isSmsVerification)
        val resendButtonVisible = binding.buttonResendCodeWhatsapp.visibility == View.VISIBLE
        outState.putBoolean(RESEND_USING_WHATSAPP_STATE, resendButtonVisible)
        outState.putBoolean(CODE_WAS_SENT_STATE, codeWasSent)
        super.onSaveInstanceState(outState)
    }

    /**
     * Unregisters on applicationContext, the same context the receiver was registered on in
     * onCodeSent.
     */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        confirmDialog?.dismiss()
        handler.removeCallbacksAndMessages(null)
        smsBroadcastReceiver?.let {
            applicationContext.unregisterReceiver(it)
        }
        super.onDestroy()
    }

    /**
     * Replaces any existing loading dialog so that dismissLoadingDialog always has the current
     * one.
     */
    override fun showLoading() {
        runWithContext { context ->
            loadingDialog?.dismiss()
            loadingDialog = null
            loadingDialog = SimpleDialogBuilder(context, layoutInflater).setupLoadingDialog().show()
        }
    }

    /**
     * There are two cases. A non-SMS code with the retriever enabled hides the WhatsApp button and
     * shows the plain labels. An SMS code with WhatsApp resend enabled schedules the button to
     * appear after 30 s. In both cases the OTP timer then starts, and for SMS the retriever is
     * started.
     */
    override fun onCodeSent(isSms: Boolean) {
        dismissLoadingDialog()
        isSmsVerification = isSms
        codeWasSent = true
        if (!isSms && appPreferences.localConfig.isSmsRetrieverEnabled()) {
            ViewUtils.hideView(binding.buttonResendCodeWhatsapp)
            binding.sendToText.text = getString(R.string.send_to_text, phoneNumber)
            binding.helpMessage.text = getString(R.string.code_expired_message)
        } else if (appPreferences.localConfig.isWhatsAppResendEnabled() && isSms) {
            // Skips the post when the button is already shown, for example after a restore, so the
            // same reveal is not queued twice.
            if (binding.buttonResendCodeWhatsapp.visibility != View.VISIBLE) {
                handler.postDelayed({
                    ViewUtils.showView(binding.buttonResendCodeWhatsapp)
                }, RESEND_WHATSAPP_DELAY_MS)
            }
        }
        binding.otpInput.startTimer()
        if (isSms) {
            // The client is null when the request took the non-SMS path, and then no retriever
            // starts.
            smsRetrieverClient?.let {
                val task = it.startSmsRetriever()
                task?.addOnSuccessListener {
                    Log.d(TAG, "addOnSuccessListener start Success!")
                    val intentFilter = IntentFilter().apply {
                        addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
                    }
                    // A single receiver instance is kept, registered once, so onDestroy has one
                    // reference to unregister.
                    if (smsBroadcastReceiver != null) return@addOnSuccessListener
                    smsBroadcastReceiver = SmsBroadcastReceiver(this)
                    // The retrieved SMS is broadcast by Play services, so the receiver has to be exported
                    ContextCompat.registerReceiver(
                        applicationContext,
                        smsBroadcastReceiver,
                        intentFilter,
                        SmsRetriever.SEND_PERMISSION,
                        null,
                        ContextCompat.RECEIVER_EXPORTED
                    )
                }
                // A failure is only logged, and the code can still be typed by hand.
                task?.addOnFailureListener { e ->
                    Log.d(TAG, "SmsRetrievalResult start failed. error:" + e.message)
                }
            }
        }
    }

    override fun showCodeResult(result: String, messageRes: Int) {
        dismissLoadingDialog()
        // These are result keys from the presenter. PHONE_INVALID (a number already in use) closes
        // the screen, and any unknown key is shown as an invalid code.
        when (result) {
            PhoneVerificationPresenter.PHONE_INVALID -> {
                Toast.makeText(this, getString(messageRes), Toast.LENGTH_LONG).show()
                finish()
            }
            PhoneVerificationPresenter.RESULT_SUCCESS -> {
                sendResult()
            }
            // The screen stays open so the same code can be submitted again once the connection is
            // back.
            PhoneVerificationPresenter.CODE_VALIDATION_INTERNET_FAIL -> {
                Toast.makeText(this, getString(R.string.code_validation_internet_fail), Toast.LENGTH_LONG).show()
            }
            else -> {
                Toast.makeText(this, getString(R.string.code_invalid_message), Toast.LENGTH_LONG).show()
            }
        }
    }
}
