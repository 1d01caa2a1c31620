/*
 * Shows the signed-in user's profile and lets the user edit and save it through ProfilePresenter.
 * onCreate builds the binding and presenter, then initViews locks every field and applies the
 * stored country and phone mask. The ProfileView callbacks fill the screen (showPreferences,
 * showUserProfile) and report save outcomes (onSaveSuccess, showFieldError, showErrorMessage).
 * Edit mode unlocks fields, and Save packs them into a UserEdit. Photo and phone changes go
 * through PhotoActivity and PhoneVerificationActivity, whose results come back in onActivityResult
 * and are passed to updatePhoto or updatePhone. Shared state such as userData, configView,
 * birthdate and countryConfig links these steps.
 */
package com.galnodor.ui.account.profile

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.RelativeLayout
import android.widget.Toast
import android.app.Activity

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputLayout
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.PermissionHelper
import com.galnodor.data.AppPreferences
import com.galnodor.databinding.ProfileBinding
import com.galnodor.models.Country
import com.galnodor.models.CountryConfig
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.account.phoneverification.PhoneVerificationActivity
import com.galnodor.ui.account.phoneverification.PhoneVerificationPresenter
import com.galnodor.ui.account.photo.PhotoActivity
import com.galnodor.ui.account.signin.countries.CountriesBottomSheet
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.utils.MaskTextWatcher
import com.galnodor.utils.PhoneUtils
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.ConfirmDialogBuilder
import com.galnodor.utils.dialogs.IconAlertDialog
import com.galnodor.utils.dialogs.SimpleDialogBuilder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Also implements CountriesBottomSheet.CountrySelectListener, so a country picked in the bottom
 * sheet comes back to onCountrySelected.
 */
class ProfileActivity : BaseMvpActivity(), ProfileView,
    CountriesBottomSheet.CountrySelectListener {

    companion object {
        private const val TAG = "ProfileActivity"
        /**
         * The two request codes only need to differ, so onActivityResult can tell the photo result
         * from the phone verification result.
         */
        private const val REQUEST_PHOTO = 123
        private const val REQUEST_PHONE_VERIFICATION = 124
    }

    // Data class to hold user data for saving
    data class UserEdit(
        val name: String?,
        val phone: String?,
        val email: String?,
        val gender: Int,
        val birthdate: Date?,
        val phoneVisibility: Int,
        val referrer: String?,
        val countryConfig: CountryConfig?
    )

    /**
     * Assigned in onCreate before initViews. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ProfileBinding
    private lateinit var presenter: ProfilePresenter
    /**
     * The last profile passed to showUserProfile. Cancel and exitEditMode re-render from it, and
     * the referrer rules check it. It stays null until the first profile arrives.
     */
    private var userData: ProfilePresenter.UserData? = null

    /**
     * Set when PhotoActivity is launched. While it is true, showUserProfile does not reload the
     * photo from photoUrl, so a freshly picked image is not overwritten. It is kept across
     * recreation by onSaveInstanceState.
     */
    private var takePhotoRequest: Boolean = false
    /**
     * Stored by showPreferences. While it is null, the referrer field and the referrer-only edit
     * mode are skipped.
     */
    private var configView: ProfilePresenter.ConfigView? = null
    private var phoneVerificationPending: Boolean = false

    // Birthdate received from the presenter or picked in the date picker
    private var birthdate: Date? = null

    /**
     * Dialog references are kept so the show methods can avoid stacking duplicates and onDestroy
     * can dismiss any that are still open.
     */
    private var photoChoiceDialog: AlertDialog? = null
    private var confirmDialog: AlertDialog? = null
    private var successDialog: AlertDialog? = null
    private var progressDialog: AlertDialog? = null
    /**
     * Kept so setPhoneMask can remove the previous watcher before adding a new one.
     */
    private var phoneMaskWatcher: MaskTextWatcher? = null

    /**
     * Checked before PhotoActivity is launched from the camera icon.
     */
    private var photoPicker = PermissionHelper(this)

    /**
     * Starts as a default CountryConfig. initViews replaces it with the stored one, the country
     * sheet can change it, and it is sent with every save.
     */
    private var countryConfig: CountryConfig = CountryConfig()
    /**
     * Lazy, so the application is read on first use (inside initViews) rather than while the
     * activity is being constructed.
     */
    private val sessionManager: AppPreferences by lazy {
        (application as MobAppsApplication).sessionManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Lays the screen out edge to edge: the header moves below the status bar, and the bottom
        // padding clears whichever is taller, the navigation bar or the keyboard. For example, a
        // 48px bar with an 800px keyboard gives 800px of padding. The insets are returned
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
            val bottomInset = maxOf(systemBars.bottom, imeInsets.bottom)

            (binding.headerContent.layoutParams as RelativeLayout.LayoutParams).apply {
                // The header content sits 18dp below the status bar, for example a 63px inset plus
                // 18dp.
                topMargin = systemBars.top + ViewUtils.dpToPx(18)
                binding.headerContent.layoutParams = this
            }

            (binding.headerBackground.layoutParams as RelativeLayout.LayoutParams).apply {
                // The background height grows with the status bar, so the visible header stays
                // 112dp tall beneath it.
                height = systemBars.top + ViewUtils.dpToPx(112)
                binding.headerBackground.layoutParams = this
            }

            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                bottomInset
            )
            windowInsets
        }

        // Created before initViews because the click listeners registered there call the
        // presenter.
        presenter = ProfilePresenter(this, (application as MobAppsApplication).sessionManager)
        initViews()
    }

    /**
     * Open dialogs are dismissed before super.onDestroy, so no window outlives the activity.
     */
    override fun onDestroy() {
        photoChoiceDialog?.dismiss()
        successDialog?.dismiss()
        confirmDialog?.dismiss()
        progressDialog?.dismiss()
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the flag saved below, so a recreation while PhotoActivity is open still keeps
        // the picked photo on screen.
        takePhotoRequest = savedInstanceState.getBoolean("takePhotoRequest", false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("takePhotoRequest", takePhotoRequest)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult: requestCode:$requestCode")
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_PHOTO -> {
                // On success, the image bytes under "result" are shown at once as a circle and
                // then uploaded. The progress dialog stays up until a presenter callback hides it.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    showLoading()
                    val byteArray =
                        data.getByteArrayExtra("result")
                    if (byteArray != null) {
                        // Glide refuses to load into a finishing or destroyed activity, so the
                        // preview is skipped in that state.
                        if (!isFinishing && !isDestroyed) {
                            Glide.with(this).asBitmap().load(byteArray)
                                .circleCrop()
                                .placeholder(R.drawable.ic_profile_placeholder)
                                .into(binding.profileImage)
                        }
                        presenter.updatePhoto(byteArray)
                    }
                } else {
                    hideProgressDialog()
                    Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            REQUEST_PHONE_VERIFICATION -> {
                // The returned phone is unmasked before it reaches the presenter. Result codes
                // other than OK (with data) and CANCELED are ignored.
                if (resultCode == RESULT_OK && data != null) {
                    showLoading()
                    val newPhone = PhoneUtils.unmask(data.getStringExtra(PhoneVerificationActivity.PHONE_ARG))
                    presenter.updatePhone(newPhone)

                } else if (resultCode == RESULT_CANCELED) {
                    hideProgressDialog()
                    Toast.makeText(
                        this,
                        getString(R.string.phone_not_verified),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    override fun showPreferences(configView: ProfilePresenter.ConfigView) {
        // When editing is blocked, the photo icon is hidden. The edit buttons stay only if the
        // referrer is visible, because then the referrer is the one field setFieldsEditable
        // unlocks.
        if (configView.isEditBlocked()) {
            ViewUtils.hide(binding.takePhotoIcon)
            if (!configView.isReferrerVisible()) {
                ViewUtils.hide(binding.editButtonsLayout)
            }
        }
        if (!configView.isGenderVisible()) {
            ViewUtils.hide(binding.genderLabel)
            ViewUtils.hide(binding.txtGenderLayout)
        }
        // Birthdate is hidden when the config hides it or the user already has one. userData may
        // still be null here, in which case showUserProfile hides it later.
        if (!configView.isBirthdateVisible() || userData?.birthdate != null) {
            ViewUtils.hide(binding.birthdateLabel)
            ViewUtils.hide(binding.txtBirthdateLayout)
        }
        if (configView.isReferrerVisible()) {
            ViewUtils.show(binding.referrerLabel)
            ViewUtils.show(binding.txtReferrerLayout)
        }
        // Stored last, so showUserProfile and setFieldsEditable read the config that was just
        // applied.
        this.configView = configView
    }

    /**
     * Called for the first load and again by Cancel and exitEditMode, which reset every field to
     * this data and discard unsaved edits.
     */
    override fun showUserProfile(data: ProfilePresenter.UserData) {
        this.userData = data
        Log.d(TAG, "showUserData: data:$data")
        if (!takePhotoRequest) {
            if (!isFinishing && !isDestroyed) {
                if (data.photoUrl.isNullOrBlank()) {
                    Glide.with(this).load(R.drawable.user_profile)
                        .circleCrop()
                        .into(binding.profileImage)
                } else {
                    Glide.with(this)
                        .load(data.photoUrl)
                        .circleCrop()
                        .placeholder(R.drawable.user_profile)
                        .into(binding.profileImage)
                }
            }
        }
        // Only the first word of the name goes in the header: "Ana Maria" gives "Ana", and a null
        // name gives an empty header.
        binding.headerName.text = data.name?.split(" ")?.get(0) ?: ""
        // One decimal in the default locale: 4.87 becomes "4.9" (or "4,9"), and a null rating
        // shows "0.0".
        binding.ratingText.text = String.format("%.1f", data.rating?.toFloat() ?: 0f)
        // ridesCount selects the plural form and also fills the format argument.
        binding.ridesText.text =
            resources.getQuantityString(data.ridesResId, data.ridesCount.toInt(), data.ridesCount)
        binding.memberSinceText.text = data.memberSince

        // Set current values
        binding.nameInput.setText(data.name ?: "")
        binding.phoneInput.setText(data.phone)
        // Without an email, the field and its label are hidden rather than left empty.
        data.email?.let { email ->
            binding.emailInput.setText(email)
        } ?: run {
            ViewUtils.hide(binding.txtEmailLayout)
            ViewUtils.hide(binding.emailLabel)
        }

        // A missing birthdate shows the field (if the config allows it) with a placeholder text
        // and clears the local value. An existing birthdate is kept in the local value, so Save
        // resends it unchanged while the field stays hidden.
        if (data.birthdate == null) {
            // Show birthdate field if it's visible in config
            val showBirthdate = configView?.isBirthdateVisible() ?: false
            if (showBirthdate) {
                ViewUtils.show(binding.txtBirthdateLayout)
                ViewUtils.show(binding.birthdateLabel)
            }
            binding.birthdateInput.setText(getString(R.string.not_informed))
            birthdate = null
        } else {
            birthdate = data.birthdate
            ViewUtils.hide(binding.txtBirthdateLayout)
            ViewUtils.hide(binding.birthdateLabel)

        }

        // The text must equal one of the dropdown strings, because Save turns it back into an
        // index with indexOf. The false argument keeps the dropdown from opening.
        binding.phoneVisibilityInput.setText(
            getString(
                if (data.phoneVisible) R.string.visible_to_drivers else R.string.hidden_from_drivers
            ), false
        )

        // Gender
        if (data.genderIndex != -1) {
            val genders = resources.getStringArray(R.array.genders)
            binding.genderInput.setText(genders[data.genderIndex], false)
            binding.genderLabel.text = getString(R.string.gender)
        } else {
            binding.genderLabel.text =
                getString(R.string.required_mark, getString(R.string.gender))
            binding.genderInput.hint = getString(R.string.not_informed)
        }

        // The referrer is shown only once a config has arrived and marks it visible. An empty
        // referrer gets a placeholder hint.
        configView?.let { config ->
            if (config.isReferrerVisible()) {
                ViewUtils.show(binding.referrerLabel)
                ViewUtils.show(binding.txtReferrerLayout)
                if (!data.referrer.isNullOrEmpty()) {
                    binding.referrerInput.setText(data.referrer)
                } else {
                    binding.referrerInput.setText("")
                    binding.referrerInput.hint = getString(R.string.not_informed)
                }
            }
        }
    }

    override fun verifyPhone(phone: String) {
        phoneVerificationPending = false
        // Opens phone verification in profile mode. The verified number returns through
        // REQUEST_PHONE_VERIFICATION.
        val intent = PhoneVerificationActivity.newIntent(this, phone, PhoneVerificationPresenter.PROFILE_TYPE)
        startActivityForResult(intent, REQUEST_PHONE_VERIFICATION)
    }

    override fun sendEmail(email: String) {
        ViewUtils.runWithContext(this) { ctx ->
            SignatureUtils.sendEmail(ctx as Activity, email)
        }
    }

    override fun openWhatsApp(number: String) {
        ViewUtils.runWithContext(this) { ctx ->
            PhoneUtils.openWhatsApp(ctx as Activity, number, null)
        }
    }

    private fun initViews() {
        disableAllFields()

        // A provisional mask that setCountryConfig below replaces with the stored country's mask.
        setPhoneMask("(##) #####-####")
        val completeCountry = sessionManager.getCountryConfig()
        setCountryConfig(completeCountry)

        Glide.with(this).load(R.drawable.user_profile).circleCrop().into(binding.profileImage)

        binding.backButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.takePhotoIcon.setOnClickListener {
            // When a permission is required, the tap only requests it, so the user taps again to
            // reach PhotoActivity.
            if (photoPicker.isPermissionRequired()) {
                photoPicker.requestPermission()
            } else {
                takePhotoRequest = true
                startActivityForResult(
                    Intent(this, PhotoActivity::class.java),
                    REQUEST_PHOTO
                )
            }
        }

        val genders = resources.getStringArray(R.array.genders)
        // Removing the key listener makes the field choose-only: its value comes from the
        // dropdown, not the keyboard.
        binding.genderInput.keyListener = null
        val adapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1, genders
        )
        binding.genderInput.setAdapter(adapter)

        binding.phoneVisibilityInput.keyListener = null
        val phoneVisibilityOptions = listOf(
            getString(R.string.visible_to_drivers),
            getString(R.string.hidden_from_drivers)
        )
        val phoneAdapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1, phoneVisibilityOptions
        )
        binding.phoneVisibilityInput.setAdapter(phoneAdapter)

        // Focus opens the date picker, and the layout is disabled while the picker is up so it
        // cannot open twice. The picker's set and cancel handlers re-enable it.
        binding.birthdateInput.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                binding.txtBirthdateLayout.isEnabled = false
                showDatePicker(view)
            } else {
                binding.birthdateInput.hint = ""
            }
        }

        binding.referrerInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.referrerInput.hint = getString(R.string.not_informed)
            } else {
                binding.referrerInput.hint = ""
            }
        }

        // Covers taps on a field that already has focus, where the focus listener would not fire
        // again.
        binding.birthdateInput.setOnClickListener { view ->
            if (view.isFocusable) {
                binding.txtBirthdateLayout.isEnabled = false
                showDatePicker(view)
            }
        }

        binding.countryButton.setOnClickListener {
            CountriesBottomSheet().show(supportFragmentManager, "CountriesBottomSheet")
        }

        binding.logoutButton.setOnClickListener { confirmLogout() }

        binding.editDataButton.setOnClickListener {
            setFieldsEditable(true)
            ViewUtils.hide(binding.editDataButton)
            ViewUtils.show(binding.saveOrCancelLayout)
        }

        // Cancel locks the fields, re-renders userData, reloads the stored country (undoing any
        // pick from the sheet) and clears field errors.
        binding.cancelButton.setOnClickListener {
            setFieldsEditable(false)
            ViewUtils.show(binding.editDataButton)
            ViewUtils.hide(binding.saveOrCancelLayout)
            userData?.let { data ->
                showUserProfile(data)
                val completeCountry = sessionManager.getCountryConfig()
                setCountryConfig(completeCountry)
            }
            clearErrors()
        }

        binding.saveButton.setOnClickListener {
            // The gender is sent as its position in R.array.genders. Empty text gives -1, and so
            // does text that is not in the array.
            val genderPosition = if (binding.genderInput.text.isNullOrEmpty()) {
                -1
            } else {
                genders.indexOf(binding.genderInput.text.toString())
            }
            val phoneVisibilityOptions = listOf(
                getString(R.string.visible_to_drivers),
                getString(R.string.hidden_from_drivers)
            )
            showLoading()
            clearErrors()
            // Phone visibility becomes 0 for visible, 1 for hidden, or -1 if neither string
            // matches. The referrer is sent only while it is visible and not yet set, otherwise as
            // "". Birthdate comes from the field value, not the text.
            presenter.saveProfile(
                UserEdit(
                    binding.nameInput.text.toString(),
                    binding.phoneInput.text.toString(),
                    binding.emailInput.text.toString(),
                    genderPosition,
                    birthdate,
                    phoneVisibilityOptions.indexOf(binding.phoneVisibilityInput.text.toString()),
                    if (configView?.isReferrerVisible() == true &&
                        userData?.referrer.isNullOrEmpty()
                    )
                        binding.referrerInput.text.toString() else "",
                    this.countryConfig
                )
            )
        }

        hideProgressDialog()

        // The version string is inserted into the R.string.app_version format.
        binding.versionText.text = getString(R.string.app_version, "4.0.9")
    }

    /**
     * Greys or whitens one input box and its text and end icon by state. For the phone field it
     * also recolours the phone card and toggles the country button.
     */
    private fun setFieldEnabled(
        field: TextInputLayout,
        enabled: Boolean,
        isPhoneField: Boolean? = false
    ) {
        field.editText?.let { editText ->
            val autoComplete = editText as? AutoCompleteTextView
            val context = field.context

            editText.isEnabled = enabled

            val backgroundColor = if (enabled) R.color.white else R.color.input_background
            val textColor = if (enabled) R.color.black else R.color.text_muted
            val endIconTint = getColor(textColor)

            field.setBoxBackgroundColorResource(backgroundColor)
            editText.setTextColor(field.resources.getColor(textColor, context.theme))
            field.setEndIconTintList(ColorStateList.valueOf(endIconTint))
            if (isPhoneField == true) {
                val phoneBackgroundColor =
                    if (enabled) R.color.white else R.color.default_status_bar_color
                binding.phoneCard.setCardBackgroundColor(
                    getColor(phoneBackgroundColor)
                )
                binding.countryButton.isEnabled = enabled
            }

            // The listener is replaced on each call and captures the current state, so the
            // dropdown arrow opens the list only while the field is enabled.
            field.setEndIconOnClickListener {
                if (enabled) autoComplete?.showDropDown()
            }
        }
    }

    /**
     * In referrer-only mode (editing blocked, referrer visible and empty), just the referrer
     * toggles and the other fields keep their locked state from initViews. Otherwise every field
     * toggles, except a referrer that already has a value, which stays locked.
     */
    private fun setFieldsEditable(editable: Boolean) {
        ViewUtils.runWithContext(this) { ctx ->
            val binding = this@ProfileActivity.binding

            // Check if only referrer field should be editable (empty referrer)
            val shouldOnlyReferrerBeEditable = configView?.let { config ->
                config.isEditBlocked() &&
                        config.isReferrerVisible() &&
                        userData?.referrer.isNullOrEmpty()
            } ?: false

            if (shouldOnlyReferrerBeEditable) {
                // Only enable referrer field, disable all others
                setFieldEnabled(binding.txtReferrerLayout, editable)
            } else {
                // Enable/disable common fields
                setFieldEnabled(binding.txtNameLayout, editable)
                setFieldEnabled(binding.txtNumberLayout, editable, true) // Phone field
                setFieldEnabled(binding.txtEmailLayout, editable)
                setFieldEnabled(binding.txtGenderLayout, editable)
                setFieldEnabled(binding.txtBirthdateLayout, editable)
                setFieldEnabled(binding.txtPhoneVisibilityLayout, editable)

                // Referrer field stays disabled once it has a value
                if (userData?.referrer.isNullOrEmpty()) {
                    setFieldEnabled(binding.txtReferrerLayout, editable)
                } else {
                    setFieldEnabled(binding.txtReferrerLayout, false)
                }
            }
        }
    }

    /**
     * Phone errors use the separate errorPhoneText view rather than the layout's error, so that
     * view is hidden here as well.
     */
    private fun clearErrors() {
        binding.txtNameLayout.isErrorEnabled = false
        binding.txtNumberLayout.isErrorEnabled = false
        binding.txtEmailLayout.isErrorEnabled = false
        binding.txtGenderLayout.isErrorEnabled = false
        binding.txtBirthdateLayout.isErrorEnabled = false
        binding.txtPhoneVisibilityLayout.isErrorEnabled = false
        binding.txtReferrerLayout.isErrorEnabled = false
        ViewUtils.hide(binding.errorPhoneText)
    }

    private fun setPhoneMask(mask: String) {
        // Removing the old watcher stops masks from stacking when the country changes.
        phoneMaskWatcher?.let { binding.phoneInput.removeTextChangedListener(it) }
        phoneMaskWatcher = MaskTextWatcher(listOf(mask))
        binding.phoneInput.addTextChangedListener(phoneMaskWatcher)
        // The length cap equals the mask length: "(##) #####-####" allows 15 characters, and the
        // hint becomes "(00) 00000-0000".
        binding.phoneInput.filters = arrayOf(InputFilter.LengthFilter(mask.length))
        binding.phoneInput.hint = mask.replace("#", "0")
    }

    private fun disableAllFields() {
        setFieldEnabled(binding.txtNameLayout, false)
        setFieldEnabled(binding.txtNumberLayout, false, true)
        setFieldEnabled(binding.txtEmailLayout, false)
        setFieldEnabled(binding.txtGenderLayout, false)
        setFieldEnabled(binding.txtBirthdateLayout, false)
        setFieldEnabled(binding.txtPhoneVisibilityLayout, false)
        setFieldEnabled(binding.txtReferrerLayout, false)
    }

    /**
     * Leaves edit mode after a successful save and re-renders from userData. Unlike Cancel, it
     * keeps the selected country and does not clear errors.
     */
    private fun exitEditMode() {
        setFieldsEditable(false)
        ViewUtils.show(binding.editDataButton)
        ViewUtils.hide(binding.saveOrCancelLayout)
        userData?.let { data ->
            showUserProfile(data)
        }
    }

    /**
     * The picker always opens on today's date, not on the current birthdate. month is zero-based,
     * as in Calendar. The chosen date keeps the current time of day in birthdate.
     */
    private fun showDatePicker(view: View) {
        ViewUtils.hideKeyboard(this)
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            view.context,
            R.style.DatePickerDialogStyle,
            { _, year, month, date ->
                calendar.set(year, month, date)
                val dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.getDefault())
                binding.birthdateInput.setText(dateFormat.format(calendar.time))
                birthdate = calendar.time
                binding.txtBirthdateLayout.isEnabled = true
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // Blocking outside taps means the picker closes only through its buttons or back. Cancel
        // clears focus so the next tap fires the focus listener again, and it re-enables the
        // layout.
        datePickerDialog.setCanceledOnTouchOutside(false)
        datePickerDialog.setOnCancelListener {
            binding.birthdateInput.clearFocus()
            binding.txtBirthdateLayout.isEnabled = true
        }
        datePickerDialog.show()
    }

    override fun showFieldError(fieldKey: String, messageRes: Int) {
        hideProgressDialog()
        // Maps the presenter's key to a layout. An unknown key only hides the progress dialog.
        val errorField = when (fieldKey) {
            "ERROR_NAME" -> binding.txtNameLayout
            "ERROR_EMAIL" -> binding.txtEmailLayout
            "ERROR_PHONE" -> binding.txtNumberLayout
            "ERROR_BIRTH_DATE" -> binding.txtBirthdateLayout
            "ERROR_PHONE_VISIBILITY" -> binding.txtPhoneVisibilityLayout
            "ERROR_REFERRER" -> binding.txtReferrerLayout
            "ERROR_GENDER" -> binding.txtGenderLayout
            else -> null
        }
        if (errorField != null) {
            // The phone error shows the fixed errorPhoneText and ignores messageRes. Birthdate is
            // not focused, because focusing it would open the date picker.
            if (errorField == binding.txtNumberLayout) ViewUtils.show(binding.errorPhoneText)
            else {
                errorField.error = getString(messageRes)
                if (errorField != binding.txtBirthdateLayout) errorField.requestFocus()
            }
        }
    }

    override fun showPhotoChoice() {
        ViewUtils.runWithContext(this) { ctx ->
            showPhotoChoiceDialog(ctx)
        }
    }

    private fun showPhotoChoiceDialog(ctx: Context) {
        // Opens a new dialog only when none is showing. Accept launches PhotoActivity like the
        // camera icon does, but without the permission check.
        if (photoChoiceDialog == null || photoChoiceDialog?.isShowing == false) {
            val message = getString(R.string.are_you_sure_you_want_to_update_your_profile_photo)
            photoChoiceDialog = ConfirmDialogBuilder(ctx, layoutInflater)
                .createConfirm(
                    titleResId = R.string.update_photo,
                    message = message,
                    acceptResId = R.string.update,
                    onAccept = {
                        takePhotoRequest = true
                        startActivityForResult(
                            Intent(this@ProfileActivity, PhotoActivity::class.java),
                            REQUEST_PHOTO
                        )
                    }
                )
                .show()
        }
    }

    override fun confirmLogout() {
        ViewUtils.runWithContext(this) { ctx ->
            showLogoutDialog(ctx)
        }
    }

    /**
     * Hides the keyboard and any progress dialog first. Accept calls presenter.logout before
     * starting LoginActivity with its clear-task Intent, and cancel does nothing.
     */
    private fun showLogoutDialog(ctx: Context) {
        ViewUtils.hideKeyboard(this@ProfileActivity)
        hideProgressDialog()
        if (confirmDialog == null || confirmDialog?.isShowing == false) {
            val message = getString(R.string.are_you_sure_you_want_to_logout)
            confirmDialog = ConfirmDialogBuilder(this, layoutInflater)
                .createConfirm(
                    titleResId = R.string.logout,
                    message = message,
                    acceptResId = R.string.logout_confirm,
                    onAccept = {
                        presenter.logout()
                        startActivity(LoginActivity.createClearTaskIntent(this))
                    },
                    onCancel = {

                    }
                )
                .show()
        }
    }

    private fun showLoading() {
        ViewUtils.runWithContext(this) { ctx ->
            showProgressDialog(ctx)
        }
    }

    private fun showProgressDialog(ctx: Context) {
        // A new progress dialog is built only when none exists or the last one is no longer
        // showing. hideProgressDialog keeps the dismissed reference, so the next call builds a
        // fresh one.
        if (progressDialog == null || progressDialog != null && progressDialog?.isShowing == false) {
            progressDialog = SimpleDialogBuilder(ctx, layoutInflater)
                .withMessage(messageResId = R.string.please_wait)
                .show()
        }
    }

    private fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    override fun onSaveSuccess() {
        Log.d(TAG, "showSuccessEditDialog")
        ViewUtils.runWithContext(this) { ctx ->
            showSuccessDialog(ctx)
        }
    }

    /**
     * Hides the progress dialog and leaves edit mode before showing a single success dialog whose
     * action does nothing.
     */
    private fun showSuccessDialog(ctx: Context) {
        hideProgressDialog()
        exitEditMode()
        if (successDialog == null || successDialog != null && successDialog?.isShowing == false) {
            successDialog = IconAlertDialog(ctx, layoutInflater)
                .setContent(
                    title = R.string.data_saved,
                    message = R.string.profile_updated_successfully,
                    onAction = { }
                )
                .show()
        }
    }

    /**
     * Only hides the keyboard and progress dialog and shows a toast. Edit mode stays on so the
     * user can retry.
     */
    override fun showErrorMessage(messageRes: Int) {
        ViewUtils.hideKeyboard(this@ProfileActivity)
        Toast.makeText(this@ProfileActivity, getString(messageRes), Toast.LENGTH_LONG).show()
        hideProgressDialog()
    }

    override fun onCountrySelected(country: Country) {
        applyCountry(country)
    }

    /**
     * Applies the picked country's config, replacing the phone mask.
     */
    private fun applyCountry(country: Country) {
        setCountryConfig(country.countryConfig)
    }

    /**
     * Stores the config sent with the next save, shows its country name and switches the phone
     * mask to that country's pattern.
     */
    private fun setCountryConfig(config: CountryConfig) {
        Log.d(TAG, "setCountryConfig:")
        countryConfig = config
        binding.countryText.text = countryConfig.countryName
        setPhoneMask(countryConfig.phoneMask)
    }
}
