/*
 * View contract for sign-in: it receives a CountryConfig, can switch to the password step,
 * navigate home or open sign-up, and reports errors as network, general, blocked-user, retry, or
 * field errors for phone, CPF and password.
 */
package com.galnodor.ui.account.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.annotation.StringRes;

import com.galnodor.models.CountryConfig;

public interface SignInView {
    void showCountryConfig(@NonNull CountryConfig countryConfig);

    void showPasswordStep();

    void showUnfinishedSignUp();

    void navigateToHome();

    void showErrorMessage(int messageRes);

    void showNetworkError();

    void showPhoneError(@StringRes int messageRes);

    void showGeneralError();

    void showAlertUserBlock();

    void openHelp(@NonNull String number);

    void showRetry();

    void showPasswordError();

    /**
     * Either value may be null.
     */
    void openSignUpView(@Nullable String message, @Nullable String link);

    void showCpfError(@StringRes int messageRes);

    /**
     * Overloads the no-argument showPasswordError; passing a string resource id selects this one.
     */
    void showPasswordError(@StringRes int messageRes);
}
