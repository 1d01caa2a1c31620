package com.galnodor.ui.account.phoneverification;

import annotations.NonNull2;

import com.galnodor.core.mvp.MvpView;

public interface PhoneVerificationView extends MvpView {
    void showErrorFailSendCode(boolean isSmsError, boolean useWhatsApp);

    void showLoading();

    void onCodeSent(boolean isSms);

    void showCodeResult(@NonNull2 String result, int messageRes);

    void showCodeExpired();

    void openWhatsApp(@NonNull2 String number);

    void sendEmail(@NonNull2 String email);
}
