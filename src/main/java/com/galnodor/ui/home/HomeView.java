package com.galnodor.ui.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnodor.models.Advertisement;
import com.galnodor.models.DetailItem;
import com.galnodor.models.HomeUserData;

import java.util.List;

public interface HomeView {
    /**
     * Accepts null, so the view must handle having no user data.
     */
    void showUser(@Nullable HomeUserData homeUserData);

    void showRecentPlaces(@NonNull List<DetailItem> list);

    void showPopupAd(@NonNull Advertisement advertisement);

    void showCashback(@NonNull String percent, @NonNull String message);

    void showProfileIncomplete();

    void showBanners(@NonNull List<Advertisement> list);

    void showUserError();

    void showTerms(@Nullable String termsLink, @Nullable String privacyLink);

    void showError(int messageRes);

    /**
     * The amounts are primitive doubles and cannot be null, unlike the nullable links in
     * showTerms.
     */
    void showReferral(@NonNull String code, int iconRes, double referrerAmount, double referredAmount);

    void showRetrospective();
}
