package com.galnodor.ui.account.phoneverification;

import androidx.annotation.NonNull;

import com.galnodor.core.mvp.MvpView;

public interface PhoneVerificationView extends MvpView {
    void showErrorFailSendCode(boolean allCodes, boolean showCodes);

    void onCodeSent();

    void setLoading(boolean isSms);

    void showInvalidCode(@NonNull String result, int messageRes);

    void hideLoading();

    void showPhoneNumber(@NonNull String number);

    void showError(@NonNull String email);

    final class DefaultImpls {
        // Default-argument bridge: bit 2 of the mask means showCodes was omitted.
        public static void showErrorFailSendCode(PhoneVerificationView view, boolean allCodes, boolean showCodes, int mask, Object marker) {
            // A non-null marker signals a super call through the default-argument path, which
            // always throws below.
            if (marker == null) {
                // Only showCodes can fall back to false; allCodes is never defaulted and is always
                // passed through as given.
                if ((mask & 2) != 0) {
                    showCodes = false;
                }
                view.showErrorFailSendCode(allCodes, showCodes);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showErrorFailSendCode");
        }
    }
}
