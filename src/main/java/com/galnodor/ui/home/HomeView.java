package com.galnodor.ui.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnodor.models.Advertisement;
import com.galnodor.models.DetailItem;
import com.galnodor.models.HomeUserData;

import java.util.List;

public interface HomeView {
    /**
     * Accepts null, so the view must handle having no current trip data.
     */
    void showCurrentTrip(@Nullable HomeUserData homeUserData);

    void showRecentPlaces(@NonNull List<DetailItem> list);

    void showDriverInfo(@NonNull Advertisement advertisement);

    void showEta(@NonNull String time, @NonNull String distance);

    void showProfileIncomplete();

    void showNearbyDrivers(@NonNull List<Advertisement> list);

    void showUserError();

    void showAddress(@Nullable String street, @Nullable String city);

    void showError(int messageRes);

    /**
     * Coordinates are primitive doubles and cannot be null, unlike the nullable street and city
     * parts in showAddress.
     */
    void showMarker(@NonNull String title, int icon, double latitude, double longitude);

    void showRetrospective();
}
