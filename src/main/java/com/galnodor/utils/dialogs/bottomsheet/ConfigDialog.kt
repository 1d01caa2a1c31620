/*
 * Collects a name and a phone number for a chosen country, for registering or editing. show reads
 * the country list from the local config in AppPreferences and selects the first entry. A popup
 * menu lets the user switch country. Each switch resets the phone field with that country's mask
 * watcher, length limit and hint. selectedPrefix is the state shared between country selection and
 * the confirm button, which passes the name, the phone text and that config, then dismisses.
 */
package com.galnodor.utils.dialogs.bottomsheet

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galnodor.R
import com.galnodor.data.AppPreferences
import com.galnodor.databinding.ConfigDialogBinding
import com.galnodor.models.CountryConfig
import com.galnodor.utils.MaskTextWatcher

class ConfigDialog(private val context: Context, private val inflater: LayoutInflater) :
    BottomSheetDialog(context, R.style.BottomSheetDialogTheme) {

    /**
     * Kept so the previous mask watcher can be removed before a new one is added; otherwise two
     * masks would format the same text.
     */
    private var watcher: MaskTextWatcher? = null
    /**
     * Read by the confirm listener, so it must always be the config last applied by setPrefixData.
     */
    private var selectedPrefix = CountryConfig()

    fun show(
        sessionManager: AppPreferences,
        isNewUser: Boolean,
        onConfirm: (name: String, phone: String, prefixData: CountryConfig) -> Unit
    ): ConfigDialog {

        val binding = ConfigDialogBinding.inflate(inflater)
        setContentView(binding.root)

        val prefixes = sessionManager.getLocalConfig().getCountries()

        fun setPrefixData(prefixData: CountryConfig) {
            selectedPrefix = prefixData
            binding.countryName.text = prefixData.countryName
            binding.phonePrefixLayout.prefixText = prefixData.prefix

            val phoneMask = prefixData.phoneMask
            // Clearing comes first, so a number formatted for the old mask is not kept and
            // re-filtered under the new one.
            binding.phoneInput.text?.clear()
            watcher?.let { binding.phoneInput.removeTextChangedListener(it) }
            watcher = MaskTextWatcher(listOf(phoneMask))
            binding.phoneInput.addTextChangedListener(watcher)
            // The limit includes separator characters; a mask of "### ###" caps input at 7
            // characters, and the hint becomes "000 000".
            binding.phoneInput.text?.filters = arrayOf(InputFilter.LengthFilter(phoneMask.length))
            binding.phoneInput.hint = phoneMask.replace("#", "0")
        }

        // Select first country
        if (prefixes.isNotEmpty()) {
            selectedPrefix = prefixes[0]
            setPrefixData(selectedPrefix)

            // The picker gets a listener only when countries exist; otherwise tapping it does
            // nothing.
            binding.countryPicker.setOnClickListener {
                val popup = PopupMenu(context, it)
                // The item id and order equal the list index, which lets the click handler look
                // the country up with prefixes[item.itemId].
                prefixes.forEachIndexed { index, countryPrefix ->
                    popup.menu.add(0, index, index, countryPrefix.name)
                }
                popup.setOnMenuItemClickListener { item ->
                    val selected = prefixes[item.itemId]
                    setPrefixData(selected)
                    true
                }
                // This also fires after an item is picked, so the arrow returns to pointing down
                // either way.
                popup.setOnDismissListener {
                    binding.arrowIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            context,
                            R.drawable.ic_keyboard_arrow_down
                        )
                    )
                }
                binding.arrowIcon.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.ic_keyboard_arrow_up
                    )
                )
                popup.show()
            }
        } else {
            // With an empty list, a default CountryConfig is shown and later sent on confirm.
            setPrefixData(CountryConfig())
        }

        // Submit label depends on whether the user is new
        if (isNewUser) {
            binding.submitLabel.text = context.getString(R.string.register_label)
        } else {
            binding.submitLabel.text = context.getString(R.string.edit_label)
        }

        // Buttons
        binding.confirmButton.setOnClickListener {
            // No validation is done here, so blank strings can reach onConfirm. The prefix is only
            // the layout's prefixText and is not part of the phone text.
            onConfirm(
                binding.nameInput.text.toString(),
                binding.phoneInput.text.toString(),
                selectedPrefix
            )
            dismiss()
        }

        return this
    }
}
