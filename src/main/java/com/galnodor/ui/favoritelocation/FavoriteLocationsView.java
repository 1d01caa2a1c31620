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
     * Name is required but address may be null, so a missing address must be handled.
     */
    void showLocationAdded(@NonNull String name, @Nullable String address);

    void showLocations(@NonNull ArrayList<FavoriteLocation> locations);
}
