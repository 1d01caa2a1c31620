package com.galnodor.ui.favoritelocation;

import annotations.NonNull2;
import annotations.Nullable2;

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
    void showLocationAdded(@NonNull2 String name, @Nullable2 String address);

    void showLocations(@NonNull2 ArrayList<FavoriteLocation> locations);
}
