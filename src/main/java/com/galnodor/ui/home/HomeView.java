package com.galnodor.ui.home;

import annotations.NonNull2;
import annotations.Nullable2;

import com.galnodor.models.Advertisement;
import com.galnodor.models.DetailItem;
import com.galnodor.models.HomeUserData;

import java.util.List;

public interface HomeView {
    /**
     * Accepts null, so the view must handle having no current trip data.
     */
    void showCurrentTrip(@Nullable2 HomeUserData homeUserData);

    void showRecentPlaces(@NonNull2 List<DetailItem> list);

    void showDriverInfo(@NonNull2 Advertisement advertisement);

    void showEta(@NonNull2 String time, @NonNull2 String distance);

    void showProfileIncomplete();

    void showNearbyDrivers(@NonNull2 List<Advertisement> list);

    void showUserError();

    void showAddress(@Nullable2 String street, @Nullable2 String city);

    void showError(int messageRes);

    /**
     * Coordinates are primitive doubles and cannot be null, unlike the nullable street and city
     * parts in showAddress.
     */
    void showMarker(@NonNull2 String title, int icon, double latitude, double longitude);

    void showRetrospective();
}
