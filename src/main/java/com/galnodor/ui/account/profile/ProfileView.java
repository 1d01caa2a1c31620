package com.galnodor.ui.account.profile;

import androidx.annotation.NonNull;

public interface ProfileView {
    void hideLoading();

    void showName(@NonNull String name);

    void showUserProfile(@NonNull ProfilePresenter.UserData userData);

    void showPreferences(@NonNull ProfilePresenter.ConfigView configView);

    void showPhone(@NonNull String phone);

    void showEmail(@NonNull String email);

    void showFieldError(@NonNull String message, int fieldId);

    void onSaveSuccess();

    /**
     * Takes a resource id, unlike showFieldError, which takes a ready message string.
     */
    void showErrorMessage(int messageRes);

    void onLogout();
}
