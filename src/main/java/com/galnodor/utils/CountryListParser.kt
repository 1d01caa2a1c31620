/*
 * Converts each generic map into a CountryConfig by a Gson round trip to JSON and back; empty
 * input yields one default CountryConfig, never an empty list.
 */
package com.galnodor.utils

import com.google.gson.Gson
import com.galnodor.models.CountryConfig

object CountryListParser {

    fun parseCountries(countriesArray: ArrayList<HashMap<Any, Any>> ): ArrayList<CountryConfig> {
        var records: ArrayList<CountryConfig> = ArrayList();
        if (countriesArray.isNotEmpty()) {
            for (item in countriesArray) {
            var element = Gson().toJsonTree(item).toString();
                records.add(Gson().fromJson(element,CountryConfig::class.java));
            }
        } else {
            records.add(CountryConfig());
        }
        return records;
    }



}
