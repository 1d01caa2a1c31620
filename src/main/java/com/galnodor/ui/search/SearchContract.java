package com.galnodor.ui.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnodor.core.mvp.MvpView;
import com.galnodor.models.Place;
import com.galnodor.models.Estimate;
import com.galnodor.models.FavoriteLocation;
import com.galnodor.ui.adapter.FavoriteItem;
import com.galnodor.ui.adapter.PlaceListItem;

import java.util.ArrayList;

public interface SearchContract extends MvpView {
    /**
     * A valid route asks the passenger to confirm it; an invalid one shows the message, if any.
     */
    void onFormValidated(boolean isValid, @Nullable Integer messageRes);

    /**
     * The place chosen for the given field, which may differ from the field currently selected.
     */
    void showAddress(@NonNull Place address, @NonNull String actualFieldSelected);

    void showAddressSearchResult(@NonNull ArrayList<PlaceListItem> list, boolean hasLocationRestriction, boolean isMapHidden);

    /**
     * The ride's new destination was applied.
     */
    void showDestinationChanged();

    /**
     * The ride's destination could not be changed.
     */
    void showDestinationNotChanged();

    void showFavoriteAddresses(@Nullable FavoriteLocation houseFavorite, @Nullable FavoriteLocation workFavorite);

    void showFavorites(@NonNull ArrayList<FavoriteItem> list, boolean isHiddenFastRace, boolean isMapHidden, boolean isCityFavorites);

    void showRideEstimate(@NonNull Estimate estimate);

    void startRequestRaceActivity();

    /**
     * The stops in route order, the destination last.
     */
    void startRequestRaceWithWaypoints(@NonNull ArrayList<Place> waypoints);
}
