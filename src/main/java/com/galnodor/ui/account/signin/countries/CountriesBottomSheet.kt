/*
 * Builds its content as a bare RecyclerView with no layout file. onViewCreated turns each country
 * entry of the session's local config into a Country row and hands the rows to showCountries,
 * which installs a CountryAdapter. A tap looks up the listener at that moment, delivers the
 * country and then dismisses the sheet.
 */
package com.galnodor.ui.account.signin.countries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.MobAppsApplication
import com.galnodor.models.Country
import com.galnodor.ui.adapter.CountryAdapter
import com.galnodor.utils.PhoneUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Lists the configured countries; the picked one goes to the screen that opened the sheet (the
 * activity, or the fragment shown in its navigation host).
 */
class CountriesBottomSheet : BottomSheetDialogFragment(), CountriesView {

    interface CountrySelectListener {
        fun onCountrySelected(country: Country)
    }

    /**
     * Assigned in onCreateView, so showCountries only works once the view exists.
     */
    private lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }.also { list = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val configs = (requireActivity().application as MobAppsApplication).sessionManager.localConfig.getCountries()
        showCountries(configs.map {
            // Only a leading plus is stripped from the prefix: "+351" becomes "351", and "351"
            // stays as it is. The config entry itself is kept as the last field.
            Country(PhoneUtils.regionCodeToFlagEmoji(it.languageRegion), it.countryName, it.prefix.removePrefix("+"), it)
        })
    }

    override fun showCountries(list: List<Country>) {
        // The listener is looked up at tap time. The activity wins if it implements
        // CountrySelectListener; otherwise the code tries the primary navigation fragment inside
        // the parent manager's primary navigation host.
        this.list.adapter = CountryAdapter(list) { country ->
            val listener = activity as? CountrySelectListener
                ?: parentFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment as? CountrySelectListener
            // If neither candidate implements the interface, the pick is dropped, but the sheet
            // still closes.
            listener?.onCountrySelected(country)
            dismiss()
        }
    }
}
