package com.galnodor.ui.account.profile;

import annotations.NonNull2;

public interface ProfileView {
    void confirmLogout();

    void verifyPhone(@NonNull2 String phone);

    void showUserProfile(@NonNull2 ProfilePresenter.UserData userData);

    void showPreferences(@NonNull2 ProfilePresenter.ConfigView configView);

    void openWhatsApp(@NonNull2 String number);

    void sendEmail(@NonNull2 String email);

    void showFieldError(@NonNull2 String fieldKey, int messageRes);

    void onSaveSuccess();

    /**
     * Takes a resource id, as showFieldError does after its field key.
     */
    void showErrorMessage(int messageRes);

    void showPhotoChoice();
}
