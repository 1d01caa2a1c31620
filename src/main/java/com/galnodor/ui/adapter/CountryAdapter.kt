/*
 * Lists countries with their flag, name and dial code, and narrows the list through Android's
 * Filter. performFiltering builds a matching sublist from the full countries list, and
 * publishResults swaps it into filteredCountries and redraws the whole list. Binding, item count
 * and clicks all read filteredCountries, so positions refer to the current filtered view and not
 * to the full list.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.CountryItemBinding
import com.galnodor.models.Country
import java.util.Locale

class CountryAdapter(
    val countries: List<Country>,
    private val onClick: (Country) -> Unit
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>(), Filterable {

    /**
     * Starts as the full list, and only publishResults replaces it.
     */
    private var filteredCountries: List<Country> = countries

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val binding = CountryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CountryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = filteredCountries[position]
        holder.bind(country) { onClick(country) }
    }

    override fun getItemCount(): Int {
        return filteredCountries.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // An empty query restores the full list. Matching is case-insensitive under the
                // default locale, so "ger" matches any name containing "Ger".
                val filterString = charSequence.toString()
                val filteredList = if (filterString.isEmpty()) {
                    countries
                } else {
                    // Match on the country name or on its dial code
                    countries.filter { country ->
                        country.name.lowercase(Locale.getDefault()).contains(filterString.lowercase(Locale.getDefault())) || country.dialCode.lowercase(Locale.getDefault()).contains(filterString.lowercase(Locale.getDefault()))
                    }
                }
                return FilterResults().apply {
                    values = filteredList
                }
            }

            /**
             * Runs after filtering completes, and refreshes the whole list because the new result
             * can differ at any position.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                if (filterResults != null) {
                    @Suppress("UNCHECKED_CAST")
                    filteredCountries = filterResults.values as List<Country>
                    notifyDataSetChanged()
                }
            }
        }
    }

    inner class CountryViewHolder(private val binding: CountryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(country: Country, onClick: () -> Unit) {
            // Set on every bind so that a recycled holder's click reports the country it now
            // shows.
            binding.root.setOnClickListener { onClick() }
            binding.countryFlag.text = country.flag
            binding.countryName.text = "${country.name} +(${country.dialCode})"
        }
    }


}
