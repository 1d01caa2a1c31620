package com.galnodor.ui.search;

import annotations.NonNull2;
import annotations.Nullable2;

import com.galnodor.core.mvp.MvpView;
import com.galnodor.models.Address2;
import com.galnodor.models.Estimate;
import com.galnodor.models.FavoriteLocation;
import com.galnodor.ui.adapter.FavoriteItem;
import com.galnodor.ui.adapter.PlaceListItem;

import java.util.ArrayList;

public interface SearchContract extends MvpView {
    /**
     * A valid route asks the passenger to confirm it; an invalid one shows the message, if any.
     */
    void onFormValidated(boolean isValid, @Nullable2 Integer messageRes);

    /**
     * The place chosen for the given field, which may differ from the field currently selected.
     */
    void showAddress(@NonNull2 Address2 address, @NonNull2 String actualFieldSelected);

    void showAddressSearchResult(@NonNull2 ArrayList<PlaceListItem> list, boolean hasLocationRestriction, boolean isMapHidden);

    /**
     * The ride's new destination was applied.
     */
    void showDestinationChanged();

    /**
     * The ride's destination could not be changed.
     */
    void showDestinationNotChanged();

    void showFavoriteAddresses(@Nullable2 FavoriteLocation originFavorite, @Nullable2 FavoriteLocation destinationFavorite);

    void showFavorites(@NonNull2 ArrayList<FavoriteItem> list, boolean isHiddenFastRace, boolean isMapHidden, boolean isCityFavorites);

    void showRideEstimate(@NonNull2 Estimate estimate);

    void startRequestRaceActivity();

    /**
     * The stops in route order, the destination last.
     */
    void startRequestRaceWithWaypoints(@NonNull2 ArrayList<Address2> waypoints);
}
