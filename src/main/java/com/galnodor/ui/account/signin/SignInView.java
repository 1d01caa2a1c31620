package com.galnodor.ui.account.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.annotation.StringRes;

import com.galnodor.models.CountryConfig;

public interface SignInView {
    void showUserData(@NonNull CountryConfig countryConfig);

    void showLoading();

    void hideLoading();

    void navigateToHome();

    void showErrorMessage(int messageRes);

    void showNetworkError();

    void showMessage(@StringRes int messageRes);

    void showGeneralError();

    void showAlertUserBlock();

    void showEmailError(@NonNull String number);

    void showRetry();

    void showPasswordError();

    /**
     * Either value may be null; the bridge below substitutes null for any argument the caller left
     * out.
     */
    void openSignUpView(@Nullable String firstValue, @Nullable String secondValue);

    void showWarning(@StringRes int messageRes);

    void showInfo(@StringRes int messageRes);

    final class DefaultImpls {
        // Default-argument bridge: bits 1 and 2 of the mask mark omitted arguments.
        public static void openSignUpView(SignInView view, String firstValue, String secondValue, int mask, Object marker) {
            // A non-null marker is always rejected with UnsupportedOperationException.
            if (marker == null) {
                // Both defaults are null, so omitting a value behaves exactly like passing null
                // explicitly.
                if ((mask & 1) != 0) {
                    firstValue = null;
                }
                if ((mask & 2) != 0) {
                    secondValue = null;
                }
                view.openSignUpView(firstValue, secondValue);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openSignUpView");
        }
    }
}
