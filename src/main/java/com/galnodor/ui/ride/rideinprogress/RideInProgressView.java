package com.galnodor.ui.ride.rideinprogress;

import annotations.NonNull2;
import annotations.Nullable2;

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

    void showAds(@NonNull2 List<Advertisement> ads);

    void showBoardingCount(long seconds);

    void showBoardingTimeLimit();

    void showCancelRide(@NonNull2 String rideId);

    void showPolyLine(boolean centerMap, @Nullable2 ArrayList<LatLng> list, @Nullable2 String time,
                      @Nullable2 String distance, @Nullable2 Integer mDistance, @Nullable2 Integer mTimeToDestiny);

    void showWaypointsMarkers(@NonNull2 List<WaypointJson> waypoints);

    void startDriverLocationUpdates();

    void stopForegroundService();

    void stopDriverLocationUpdates();

    // Served by TrafficCorrida.

    void showRide(@NonNull2 Ride ride, @NonNull2 Driver driver, @Nullable2 RideService vehicle);

    /** The ride's destination and stops as changed during the ride. */
    void showDestination(@NonNull2 Ride ride);

    /** A ride status id of ParseKeys; newRideId is the ride that replaces a canceled one. */
    void showStatus(@NonNull2 String status, @Nullable2 String newRideId);

    void showNewChatMessage();

    void showRetry();
}
