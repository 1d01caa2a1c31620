/*
 * View contract for the main screen: the presenter uses it to configure the screen and menu, show
 * driver markers and the origin address, open search, ride, payment and support screens, and raise
 * dialogs for errors, connectivity, updates, blocked users and invalid sessions. Error messages
 * and dialog text are passed as int resource ids.
 */
package com.galnodor.ui.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.location.Address;

import com.galnodor.models.Place;
import com.galnodor.models.HomeUserData;
import com.galnodor.models.MenuConfig;
import com.galnodor.models.Promotion;
import com.galnodor.models.RideSource;

import java.util.ArrayList;

public interface MainView {
    void hideLoading();

    /**
     * Three independent flags set which features the screen shows: nearby drivers hidden when
     * true, the fast race button hidden when true, and the QR code ride entry shown when true.
     */
    void setupConfigView(boolean nearbyDriversHidden, boolean hideFastRaceButton, boolean showQrCodeRide);

    void showErrorMessage(int messageRes);

    void showOfflineDialog();

    void showMockLocationDialog();

    void showCashbackDialog(double amount);

    void shareApp();

    void sendUserLogoutAlert();

    /**
     * The search type is required but the query may be null, as in openSearchOriginActivity.
     */
    void openSearchDestinyActivity(@NonNull String searchType, @Nullable String query);

    void openSearchOriginActivity(@NonNull String searchType, @Nullable String query);

    void openRideRequest(@Nullable Place destination);

    void showDriversOnline(@Nullable ArrayList<MainPresenter.DriverMarker> drivers);

    void checkLocationSettings();

    /**
     * homeUserData is null for a guest.
     */
    void setupClientInfo(@Nullable HomeUserData homeUserData, @NonNull MenuConfig menuConfig);

    void showQrCodeRideActivity();

    void showPixActivity(@NonNull String lastRideId);

    void showUpdateDialog(@NonNull String appPackageName, @NonNull String intensityUpdate);

    void showRideInProgressActivity();

    void showPromotionDialog(@NonNull Promotion promotion, @NonNull String destinationsAddress);

    void showAlertSessionInvalid();

    void showLoginActivity();

    void sendEmail(@NonNull String email);

    void showAlertUserBlock();

    void showNetworkConnectionStatus(boolean isConnected);

    void sendWhatsappMessage(@NonNull String number);

    void showAirplaneMode(boolean enabled);

    void openShareActivity();

    void showRegionNotServed();

    void showRideRequestActivity();

    void openSupportChat(String link);

    void openDialer(@NonNull String number);

    void showNoticeDialog();

    /**
     * Coordinates and street name are nullable boxed values, while the android.location.Address
     * and RideSource are required; manual is a plain flag.
     */
    void showOriginAddress(@Nullable Double latitude, @Nullable Double longitude, @Nullable String streetName, @NonNull Address address, @NonNull RideSource source, boolean manual);

    void showErrorDialog(int titleRes, int messageRes);
}
