package com.galnodor.ui.riderequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.location.Address;

import com.galnodor.core.mvp.MvpView;
import com.galnodor.models.Advertisement;
import com.galnodor.models.Proposal;
import com.galnodor.models.RideService;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface RideRequestView extends MvpView {
    void closeRequest(boolean isReasonPending);

    void hideRequest();

    /**
     * The ride was already canceled, by the driver or by the passenger, when the cancel reached
     * the server.
     */
    void onCancelFailed();

    /**
     * The cancel did not hold: a driver has the ride.
     */
    void onCancelReverted();

    void onAllRefused();

    void onNewProposal(@NonNull Proposal proposal);

    void onProposalAccepted();

    void onProposalCleared();

    void onProposalRemoved(@NonNull Proposal proposal);

    void onRaceCanceledByDriver();

    void onRequestPending();

    void showAddress(@Nullable Address address);

    void showAds(@NonNull List<Advertisement> ads, @NonNull RideService service);

    void showCancellationReasonDialog();

    /**
     * True when the request is accepted automatically, without in-drive proposals.
     */
    void showRequestState(boolean isAutoAccept);

    void showRequestUpdateFailed(boolean isAutoAccept);

    void showWalletDialog(@NonNull Function0<Unit> openWallet);
}
