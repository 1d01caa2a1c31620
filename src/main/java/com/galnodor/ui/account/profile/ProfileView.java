package com.galnodor.ui.account.profile;

import annotations.NonNull2;

public interface ProfileView {
    void hideLoading();

    void showName(@NonNull2 String name);

    void showUserProfile(@NonNull2 ProfilePresenter.UserData userData);

    void showPreferences(@NonNull2 ProfilePresenter.ConfigView configView);

    void showPhone(@NonNull2 String phone);

    void showEmail(@NonNull2 String email);

    void showFieldError(@NonNull2 String message, int fieldId);

    void onSaveSuccess();

    /**
     * Takes a resource id, unlike showFieldError, which takes a ready message string.
     */
    void showErrorMessage(int messageRes);

    void onLogout();
}
