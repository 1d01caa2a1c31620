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
    void showLoading();

    void hideLoading();

    void updateFare(double fare);

    void openProfileView();

    void openHistoryView();

    void showDestination(@NonNull2 String name, @Nullable2 String address);

    void setupMenu(@Nullable2 MenuConfig menuConfig);

    void showOptions(@Nullable2 ArrayList<MainPresenter.Option> options);

    void openCouponsView();

    /**
     * homeUserData may be null, but rideSource is always required.
     */
    void showCurrentRide(@Nullable2 HomeUserData homeUserData, @NonNull2 RideSource rideSource);

    void openNotificationsView();

    void showUserName(@NonNull2 String name);

    void showAlert(@NonNull2 String title, @NonNull2 String message);

    void openFavoriteLocationsView();

    void showPromotion(@NonNull2 Promotion promotion, @NonNull2 String code);

    void showErrorMessage(int messageRes);

    void showMap();

    void centerMap();

    void showError(@NonNull2 String message);

    void openSignInView();

    void setupConfigView(boolean firstFlag, boolean secondFlag, boolean thirdFlag);

    void setLoading(boolean loading);

    void showMessage(@NonNull2 String message);

    void setRequestEnabled(boolean enabled);

    void logout();

    void showOrigin(@NonNull2 String name, @Nullable2 String address);

    void clearDestination();

    void showRideRequested();

    void openUrl(@NonNull2 String url);

    void setTitle(@NonNull2 String title);

    void cancelRide();

    /**
     * Coordinates and name may be null, while both address objects must be non-null.
     */
    void showSelectedLocation(@Nullable2 Double latitude, @Nullable2 Double longitude, @Nullable2 String name, @NonNull2 Address address, @NonNull2 Address2 selectedAddress, boolean confirmed);

    void showDialog(int titleRes, int messageRes);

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
