package com.galnodor.ui.favoritelocation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnodor.models.FavoriteLocation;

import java.util.ArrayList;

public interface FavoriteLocationsView {
    void showLocationSaved();

    void showEmpty();

    void showError(int messageRes);

    void showLoadError();

    /**
     * The search type is required but the access token may be null, so a missing token must be handled.
     */
    void openSearch(@NonNull String searchType, @Nullable String accessToken);

    void showLocations(@NonNull ArrayList<FavoriteLocation> locations);
}
