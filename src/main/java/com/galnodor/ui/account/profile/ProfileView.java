/*
 * View contract for the profile screen, fed by ProfilePresenter's UserData and ConfigView types.
 * It shows profile data and preferences, reports field and general errors by resource id, and
 * opens logout, phone verification, photo and contact actions.
 */
package com.galnodor.ui.account.profile;

import androidx.annotation.NonNull;

public interface ProfileView {
    void confirmLogout();

    void verifyPhone(@NonNull String phone);

    void showUserProfile(@NonNull ProfilePresenter.UserData userData);

    void showPreferences(@NonNull ProfilePresenter.ConfigView configView);

    void openWhatsApp(@NonNull String number);

    void sendEmail(@NonNull String email);

    void showFieldError(@NonNull String fieldKey, int messageRes);

    void onSaveSuccess();

    /**
     * Takes a resource id, as showFieldError does after its field key.
     */
    void showErrorMessage(int messageRes);

    void showPhotoChoice();
}
