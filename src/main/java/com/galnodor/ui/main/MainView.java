package com.galnodor.ui.main;

import annotations.NonNull2;
import annotations.Nullable2;

import android.location.Address;

import com.galnodor.models.Address2;
import com.galnodor.models.HomeUserData;
import com.galnodor.models.MenuConfig;
import com.galnodor.models.Promotion;
import com.galnodor.models.RideSource;

import java.util.ArrayList;

public interface MainView {
    void hideLoading();

    void setupConfigView(boolean nearbyDriversHidden, boolean hideFastRaceButton, boolean showQrCodeRide);

    void showErrorMessage(int messageRes);

    void showOfflineDialog();

    void showMockLocationDialog();

    void showCashbackDialog(double amount);

    void shareApp();

    void sendUserLogoutAlert();

    void openSearchDestinyActivity(@NonNull2 String searchType, @Nullable2 String query);

    void openSearchOriginActivity(@NonNull2 String searchType, @Nullable2 String query);

    void openRideRequest(@Nullable2 Address2 destination);

    void showDriversOnline(@Nullable2 ArrayList<MainPresenter.DriverMarker> drivers);

    void checkLocationSettings();

    /**
     * homeUserData is null for a guest.
     */
    void setupClientInfo(@Nullable2 HomeUserData homeUserData, @NonNull2 MenuConfig menuConfig);

    void showQrCodeRideActivity();

    void showPixActivity(@NonNull2 String lastRideId);

    void showUpdateDialog(@NonNull2 String appPackageName, @NonNull2 String intensityUpdate);

    void showRideInProgressActivity();

    void showPromotionDialog(@NonNull2 Promotion promotion, @NonNull2 String destinationsAddress);

    void showAlertSessionInvalid();

    void showLoginActivity();

    void sendEmail(@NonNull2 String email);

    void showAlertUserBlock();

    void showNetworkConnectionStatus(boolean isConnected);

    void sendWhatsappMessage(@NonNull2 String number);

    void showAirplaneMode(boolean enabled);

    void openShareActivity();

    void showRegionNotServed();

    void showRideRequestActivity();

    void openDriverInPlayStore(@NonNull2 String link);

    void openDialer(@NonNull2 String number);

    void showNoticeDialog();

    void showOriginAddress(@Nullable2 Double latitude, @Nullable2 Double longitude, @Nullable2 String streetName, @NonNull2 Address address, @NonNull2 RideSource source, boolean manual);

    void showErrorDialog(int titleRes, int messageRes);
}
