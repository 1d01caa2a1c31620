package com.galnodor.ui.ride.rideinprogress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnodor.core.mvp.MvpView;
import com.galnodor.models.Advertisement;
import com.galnodor.models.Driver;
import com.galnodor.models.Ride;
import com.galnodor.models.RideService;
import com.galnodor.models.WaypointJson;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** What RideInProgressPresenter shows on the ride screen (RideInProgressActivity, TrafficCorrida). */
public interface RideInProgressView extends MvpView {
    void dismissMessage();

    /** A waiting message; the plainest form is the short message every screen shows. */
    default void showLoadingMessage(int messageRes) {
        showMessage(messageRes);
    }

    void onLocationDriverUpdate(double latitude, double longitude, double rotation);

    void playSound();

    void showAds(@NonNull List<Advertisement> ads);

    void showBoardingCount(long seconds);

    void showBoardingTimeLimit();

    void showCancelRide(@NonNull String rideId);

    void showPolyLine(boolean centerMap, @Nullable ArrayList<LatLng> list, @Nullable String time,
                      @Nullable String distance, @Nullable Integer mDistance, @Nullable Integer mTimeToDestiny);

    void showWaypointsMarkers(@NonNull List<WaypointJson> waypoints);

    void startDriverLocationUpdates();

    void stopForegroundService();

    void stopDriverLocationUpdates();

    // Served by TrafficCorrida.

    void showRide(@NonNull Ride ride, @NonNull Driver driver, @Nullable RideService vehicle);

    /** The ride's destination and stops as changed during the ride. */
    void showDestination(@NonNull Ride ride);

    /** A ride status id of ParseKeys; newRideId is the ride that replaces a canceled one. */
    void showStatus(@NonNull String status, @Nullable String newRideId);

    void showNewChatMessage();

    void showRetry();
}
