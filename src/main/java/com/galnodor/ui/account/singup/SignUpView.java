/*
 * View contract for sign-up: the presenter shows birthdate, country codes and city/country,
 * reports name, email, password and field errors, toggles loading and the submit button, and
 * signals success or back navigation.
 */
package com.galnodor.ui.account.singup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;

public interface SignUpView {
    void showBirthdate(@Nullable Date date, @Nullable String text);

    void showCountryCodes(@NonNull List<String> codes);

    /**
     * Unlike the email and password error variants, this error may be null.
     */
    void showNameError(@Nullable String error);

    void showFieldError(@NonNull String message, int fieldId);

    void showEmailError(@NonNull String error);

    void showPasswordError(@NonNull String error);

    void setSubmitEnabled(boolean enabled);

    void showLoading();

    void hideLoading();

    void showCityAndCountry(@NonNull String city, @NonNull String country);

    void showErrorMessage(int messageRes);

    void showDatePicker();

    void hideKeyboard();

    void showTermsDialog();

    void onSignUpSuccess();

    void navigateBack();
}
