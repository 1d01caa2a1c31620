package com.galnodor.ui.passwordrecovery;

import androidx.annotation.NonNull;

import androidx.annotation.StringRes;

import com.galnodor.R;
import com.galnodor.core.mvp.MvpView;

/**
 * The recovery screen's steps. The presenter names its calls by event (the defaults below), the
 * screen by what it shows.
 */
public interface ForgotPasswordView extends MvpView {
    void showCodeSent(@NonNull String input);

    void showInputError(@StringRes int messageRes);

    void showRetryPromptView();

    void showSuccessState();

    void showErrorMessageById(@StringRes int messageRes);

    void showPhoneError(@StringRes int messageRes);

    void showInfoDialogView();

    void showPasswordError(@StringRes int messageRes);

    void showPasswordStep();

    void showStartState();

    void showCancelDialogView();

    void showSubmitDialogView();

    void showNoAccountDialog();

    void navigateToMain();

    void showProgress();

    default void showHint(@NonNull String input) { showCodeSent(input); }

    default void showWhatsappSent() { showInfoDialogView(); }

    default void showEmailError(@StringRes int messageRes) { showPhoneError(messageRes); }

    default void showError(@StringRes int messageRes) { showErrorMessageById(messageRes); }

    default void showPasswordLengthError(@StringRes int messageRes) { showInputError(messageRes); }

    default void showCodeExpired() { showSubmitDialogView(); }

    default void onCodeConfirmed() { showPasswordStep(); }

    default void showResetSuccess() { showSuccessState(); }

    default void showResetError() { showErrorMessageById(R.string.reset_password_error); }

    default void onLoginSuccess() { navigateToMain(); }

    default void onLoginError() { showRetryPromptView(); }

    default void showSignInError() { showCancelDialogView(); }
}
