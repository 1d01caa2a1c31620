package com.galnodor.ui.search

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.galnodor.databinding.AddressSearchBinding

/**
 * Searches, debounced, as the passenger types in a field of the search screen (autocomplete view
 * types); text the screen sets itself (updatingAddress) and blank text search nothing.
 */
open class SearchTextWatcher(private val input: EditText, private val activity: SearchActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (!activity.updatingAddress && input.hasFocus() && !s.isNullOrBlank()) activity.debouncedSearch("$s")
    }
}

class OriginTextWatcher(binding: AddressSearchBinding, activity: SearchActivity) :
    SearchTextWatcher(binding.txtOriginInput, activity)

class DestinationTextWatcher(binding: AddressSearchBinding, activity: SearchActivity) :
    SearchTextWatcher(binding.txtLastDestinyInput, activity)

class FirstWaypointTextWatcher(binding: AddressSearchBinding, activity: SearchActivity) :
    SearchTextWatcher(binding.txtFirstDestinyInput, activity)

class LastWaypointTextWatcher(binding: AddressSearchBinding, activity: SearchActivity) :
    SearchTextWatcher(binding.txtSecondDestinyInput, activity)
