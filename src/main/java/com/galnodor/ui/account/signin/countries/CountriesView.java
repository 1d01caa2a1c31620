/*
 * View contract that receives the non-null list of Country entries to display.
 */
package com.galnodor.ui.account.signin.countries;

import androidx.annotation.NonNull;

import com.galnodor.models.Country;

import java.util.List;

public interface CountriesView {
    void showCountries(@NonNull List<Country> list);
}
