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

    void setupConfigView(boolean firstFlag, boolean secondFlag, boolean thirdFlag);

    void showErrorMessage(int messageRes);

    void showOfflineDialog();

    void showMockLocationDialog();

    void showDynamicFaresDialog(double fare);

    void shareApp();

    void sendUserLogoutAlert();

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

    void showNoResultsMessage();

    void showRideRequestActivity();

    void openDriverInPlayStore(String link);

    void openDialer(@NonNull String number);

    void showNoticeDialog();

    void showOriginAddress(@Nullable Double latitude, @Nullable Double longitude, @Nullable String streetName, @NonNull Address address, @NonNull RideSource source, boolean manual);

    void showErrorDialog(int titleRes, int messageRes);

    final class DefaultImpls {
        // Default-argument bridge: bits 2 and 4 of the mask mark omitted flags.
        public static void setupConfigView(MainView view, boolean firstFlag, boolean secondFlag, boolean thirdFlag, int mask, Object marker) {
            // A non-null marker means a super call with default arguments, which always throws
            // below.
            if (marker == null) {
                // Bit 1 is never checked, so firstFlag always comes from the caller; only the last
                // two flags fall back to false.
                if ((mask & 2) != 0) {
                    secondFlag = false;
                }
                if ((mask & 4) != 0) {
                    thirdFlag = false;
                }
                view.setupConfigView(firstFlag, secondFlag, thirdFlag);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setupConfigView");
        }
    }
}
