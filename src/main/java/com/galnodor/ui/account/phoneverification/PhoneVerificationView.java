/*
 * MVP view contract for phone verification: the presenter drives it through loading, code-sent,
 * code-result, expiry and send-failure callbacks, plus WhatsApp and email contact actions.
 */
package com.galnodor.ui.account.phoneverification;

import androidx.annotation.NonNull;

import com.galnodor.core.mvp.MvpView;

public interface PhoneVerificationView extends MvpView {
    void showErrorFailSendCode(boolean isSmsError, boolean useWhatsApp);

    void showLoading();

    void onCodeSent(boolean isSms);

    void showCodeResult(@NonNull String result, int messageRes);

    void showCodeExpired();

    void openWhatsApp(@NonNull String number);

    void sendEmail(@NonNull String email);
}
