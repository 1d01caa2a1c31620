package com.galnodor.ui.account.signin;

import annotations.NonNull2;
import annotations.Nullable2;

import androidx.annotation.StringRes;

import com.galnodor.models.CountryConfig;

public interface SignInView {
    void showCountryConfig(@NonNull2 CountryConfig countryConfig);

    void showPasswordStep();

    void showUnfinishedSignUp();

    void navigateToHome();

    void showErrorMessage(int messageRes);

    void showNetworkError();

    void showPhoneError(@StringRes int messageRes);

    void showGeneralError();

    void showAlertUserBlock();

    void openHelp(@NonNull2 String number);

    void showRetry();

    void showPasswordError();

    /**
     * Either value may be null.
     */
    void openSignUpView(@Nullable2 String message, @Nullable2 String link);

    void showCpfError(@StringRes int messageRes);

    void showPasswordError(@StringRes int messageRes);
}
