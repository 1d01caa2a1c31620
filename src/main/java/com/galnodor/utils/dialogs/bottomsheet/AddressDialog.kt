/*
 * Shows a bottom sheet where the user names an address and saves it. configure inflates the
 * layout, fills in any given name and address, then wires two text watchers that keep Save enabled
 * only while both fields are non-blank and an address is present. Tapping the address field hands
 * the typed name to openSearch and closes the sheet. configure returns the dialog itself so calls
 * can be chained.
 */
package com.galnodor.utils.dialogs.bottomsheet

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galnodor.R
import com.galnodor.databinding.AddressDialogBinding
import com.galnodor.models.Place

class AddressDialog(private val context: Context, private val inflater: LayoutInflater) :
    BottomSheetDialog(context, R.style.BottomSheetDialogTheme) {

    fun configure(
        address: Place?,
        name: String,
        openSearch: (name: String) -> Unit,
        onSave: (address: Place, nameAddress: String) -> Unit,
    ): AddressDialog {

        val binding = AddressDialogBinding.inflate(inflater)

        setContentView(binding.root)

        var newName = name

        // The address parameter never changes during one configure call, so a null address keeps
        // Save disabled whatever is typed.
        val updateSaveEnabled = {
            binding.saveButton.isEnabled =
                binding.nameAddressInput.text.toString().isNotBlank()
                        && binding.addressInput.text.toString().isNotBlank()
                        && address != null
        }

        if (newName.isNotBlank()) {
            // This runs before the watchers are attached, so it triggers no watcher callback.
            binding.nameAddressInput.setText(newName)
        }

        if (address != null) {
            binding.addressInput.setText(address.address)
        }

        binding.nameAddressInput.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // newName follows the field, so openSearch and onSave get the typed text rather
                // than the initial name.
                newName = binding.nameAddressInput.text.toString()
                updateSaveEnabled()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.addressInput.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveEnabled()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The watchers missed the prefill, so the initial state is set here; for example, name
        // "Home" with a non-null address that has text enables Save.
        updateSaveEnabled()

        binding.addressInput.setOnClickListener {
            openSearch(newName)
            dismiss()
        }

        // Save does not dismiss the sheet; the null check repeats the one in updateSaveEnabled.
        binding.saveButton.setOnClickListener {
            if (address != null) {
                onSave(address, newName)
            }
        }

        return this
    }

}
