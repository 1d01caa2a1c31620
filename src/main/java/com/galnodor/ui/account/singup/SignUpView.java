package com.galnodor.ui.account.singup;

import annotations.NonNull2;
import annotations.Nullable2;

import java.util.Date;
import java.util.List;

public interface SignUpView {
    /**
     * Either argument may be null; the view must cope with a missing date or missing text.
     */
    void showBirthdate(@Nullable2 Date date, @Nullable2 String text);

    void showCountryCodes(@NonNull2 List<String> codes);

    /**
     * The only nullable field error here; showEmailError and showPasswordError require a non-null
     * message.
     */
    void showNameError(@Nullable2 String error);

    void showFieldError(@NonNull2 String message, int fieldId);

    void showEmailError(@NonNull2 String error);

    void showPasswordError(@NonNull2 String error);

    void setSubmitEnabled(boolean enabled);

    void showLoading();

    void hideLoading();

    void showCityAndCountry(@NonNull2 String city, @NonNull2 String country);

    void showErrorMessage(int messageRes);

    void showDatePicker();

    void hideKeyboard();

    void showTermsDialog();

    void onSignUpSuccess();

    void navigateBack();
}
