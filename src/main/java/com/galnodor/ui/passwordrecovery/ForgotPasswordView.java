/*
 * Lists what the password recovery screen must show or do for its presenter, from the start state
 * through the code, password and success steps to navigation. showResetError is the only method
 * with a default body, and it only forwards a fixed reset error message to showError.
 */
package com.galnodor.ui.passwordrecovery;

import androidx.annotation.NonNull;

import androidx.annotation.StringRes;

import com.galnodor.R;
import com.galnodor.core.mvp.MvpView;

public interface ForgotPasswordView extends MvpView {
    void showCodeSent(@NonNull String input);

    void showPasswordLengthError(@StringRes int messageRes);

    void onLoginError();

    void showResetSuccess();

    void showError(@StringRes int messageRes);

    void showEmailError(@StringRes int messageRes);

    void showWhatsappSent();

    void showPasswordError(@StringRes int messageRes);

    void showPasswordStep();

    void showStartState();

    void showSignInError();

    void showCodeExpired();

    void showNoAccountDialog();

    void navigateToMain();

    void showProgress();

    default void showResetError() { showError(R.string.reset_password_error); }
}
