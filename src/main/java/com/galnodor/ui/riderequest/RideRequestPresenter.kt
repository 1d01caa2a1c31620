/*
 * Presenter for the passenger's pending ride request, driving a RideRequestView from ride
 * proposals sent by drivers, Parse ride records and session preferences. Incoming driver proposals
 * are checked against the session and kept in a shared open list plus at most one accepted
 * proposal. Passenger answers are published as JSON over the realtime connection by
 * sendProposalUpdate. Cancelling writes a canceled status, fetches the ride back and picks a view
 * outcome from the server's answer or from known ParseException codes. Most work runs in
 * coroutines started with launch, and every view call after a suspension is wrapped in
 * runOnMainThread.
 */
package com.galnodor.ui.riderequest

import android.util.Log
import com.galnodor.core.AddressResolver
import com.galnodor.core.Analytics
import com.galnodor.core.AppCore
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.data.ParseKeys
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.Advertisement
import com.galnodor.models.PaymentMethods
import com.galnodor.models.Proposal
import com.galnodor.models.ProposalAction
import com.galnodor.models.ProposalOrigin
import com.galnodor.models.Ride
import com.galnodor.models.RideService
import com.galnodor.services.realtime.RealtimeManager
import com.galnodor.utils.PlacesRepository
import com.galnodor.utils.runOnMainThread
import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class RideRequestPresenter(
    private val view: RideRequestView,
    private val session: AppPreferences,
) : BasePresenter() {

    companion object {
        const val TAG = "RideRequestPresenter"
        /**
         * Error codes that cancelRequest matches in its ParseException handler; any other code
         * gets no view callback.
         */
        const val PASSENGER_CANCEL_CODE = 271
        const val DRIVER_CANCEL_CODE = 267
        const val REVERT_CODE = 270
    }

    /**
     * The single accepted proposal; while it is non-null, acceptInDriveProposal refuses to accept
     * another. A driver accept or a successful passenger accept sets it.
     */
    private var acceptedProposal: Proposal? = null
    /**
     * Open proposals shown to the view; indexOf and remove match entries through Proposal's
     * equals, not by proposalId.
     */
    private val proposals = ArrayList<Proposal>()

    /**
     * Handles a message from a driver. It is dropped unless the stored race status is still
     * awaiting proposals, the ride and client ids match the session, and the sender is not the
     * passenger.
     */
    fun onNewInDriveProposal(proposal: Proposal) {
        Log.d(TAG, "newInDriveProposal: $proposal")
        if (session.lastRaceStatus != ParseKeys.STATUS_AWAITING_PROPOSALS) {
            Log.d(TAG, "newInDriveProposal: race status is invalid to new proposals!")
            return
        }
        if (session.lastRideId != proposal.rideId
            || proposal.clientId != session.clientId
            || proposal.sender == ProposalOrigin.PASSENGER
        ) {
            Log.d(TAG, "newInDriveProposal: Invalid data on proposal!")
            return
        }
        // A driver accept is stored without checking the open list and replaces any earlier
        // accepted proposal.
        if (proposal.action == ProposalAction.ACTION_DRIVER_ACCEPT) {
            acceptedProposal = proposal
            view.onProposalAccepted()
        } else if (proposal.action == ProposalAction.ACTION_DRIVER_REFUSE) {
            // A refusal of the accepted proposal (matched by proposalId) only clears it; any other
            // refusal removes a listed proposal, and an unknown one is ignored.
            if (acceptedProposal?.proposalId == proposal.proposalId) {
                acceptedProposal = null
                view.onProposalCleared()
            } else {
                val index = proposals.indexOf(proposal)
                if (index == -1) {
                    Log.d(TAG, "newInDriveProposal: proposal not exist!")
                } else {
                    proposals.remove(proposal)
                    view.onProposalRemoved(proposal)
                }
            }
        } else if (proposal.action == ProposalAction.ACTION_NEW_PROPOSAL) {
            // Duplicate new proposals are ignored, so repeated deliveries of the same message do
            // not add a second entry.
            val index = proposals.indexOf(proposal)
            if (index != -1) {
                Log.d(TAG, "newInDriveProposal: proposal already exist!")
            } else {
                proposal.setDriverInfo(session.localConfig.isSatisfactoryInDriveClient)
                proposals.add(proposal)
                view.onNewProposal(proposal)
            }
        }
    }

    /**
     * The view is told that everything was refused before any message is sent. Each open proposal
     * then gets a passenger refusal, one after another, and the list is emptied even if some sends
     * fail. acceptedProposal is not touched.
     */
    private fun refuseAllInDriveProposals() {
        launch {
            Log.d(TAG, "refuseAllInDriveProposals:")
            runOnMainThread {
                view.onAllRefused()
            }
            if (proposals.isEmpty()) return@launch
            proposals.forEach {
                sendProposalUpdate(
                    it.copy(
                        action = ProposalAction.ACTION_PASSENGER_REFUSE,
                        sender = ProposalOrigin.PASSENGER
                    )
                )
            }
            proposals.clear()
        }
    }

    /**
     * Local state and the view change only after the publish succeeds, so a failed send leaves
     * nothing accepted and the proposal still open.
     */
    fun acceptInDriveProposal(proposal: Proposal) {
        launch {
            Log.d(TAG, "acceptInDriveProposal: $proposal")
            if (acceptedProposal != null) {
                Log.d(TAG, "acceptInDriveProposal: have accepted other proposal!")
                return@launch
            }
            val index = proposals.indexOf(proposal)
            if (index == -1) {
                Log.d(TAG, "acceptInDriveProposal: proposal not exist!")
                return@launch
            }
            val payload = proposal.copy(
                action = ProposalAction.ACTION_PASSENGER_ACCEPT,
                sender = ProposalOrigin.PASSENGER
            )
            // sendProposalUpdate never throws; every error arrives here as a failed Result.
            sendProposalUpdate(payload).also { result ->
                if (result.isFailure) {
                    return@launch
                }
                Analytics.trackEvent("in_drive_client_accept_proposal")
                acceptedProposal = payload
                runOnMainThread {
                    view.onProposalAccepted()
                }
                // Every other proposal gets refused once one is accepted
                val pendingProposals = proposals.filter { it.proposalId != proposal.proposalId }
                // The refusal results are ignored, and the refused proposals are not removed from
                // the list.
                pendingProposals.forEach {
                    sendProposalUpdate(
                        it.copy(
                            action = ProposalAction.ACTION_PASSENGER_REFUSE,
                            sender = ProposalOrigin.PASSENGER
                        )
                    )
                }
            }
        }
    }

    /**
     * The proposal leaves the list before the refusal is published, so a failed send does not put
     * it back.
     */
    fun refuseInDriveProposal(proposal: Proposal) {
        launch {
            Log.d(TAG, "acceptInDriveProposal: $proposal")
            val index = proposals.indexOf(proposal)
            if (index == -1) {
                Log.d(TAG, "newInDriveProposal: proposal not exist!")
                return@launch
            }
            proposals.remove(proposal)
            Analytics.trackEvent("in_drive_client_refuse_proposal")
            sendProposalUpdate(
                proposal.copy(
                    action = ProposalAction.ACTION_PASSENGER_REFUSE,
                    sender = ProposalOrigin.PASSENGER
                )
            )
        }
    }

    /**
     * Does nothing if either coordinate is null; otherwise the address resolved with the given
     * token is shown on the main thread.
     */
    fun requestAddressByLocation(
        latitude: Double?,
        longitude: Double?,
        token: String
    ) {
        Log.d(TAG, "requestAddressByLocation:")
        launch {
            if (latitude == null || longitude == null) return@launch
            val address = AddressResolver.resolve(
                latitude,
                longitude,
                token
            )
            runOnMainThread {
                view.showAddress(address)
            }
        }
    }

    /**
     * The pending notice is shown only while sound notifications are enabled in the session.
     */
    fun notifyIfPending() {
        if (session.isActiveSoundNotification) {
            view.onRequestPending()
        }
    }

    /**
     * Save errors are printed and swallowed, so the caller gets no failure signal.
     */
    fun saveFavoriteAddress(database: AppRoomDatabase, item: FavoriteAddress) {
        launch {
            try {
                PlacesRepository.saveFavoriteAddress(database, item)
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    fun updateRequest(
        request: Ride?,
        isInDrive: Boolean
    ) {
        // With no ride passed, a pointer is built from the session's last ride id; a null or blank
        // id leaves newRequest null.
        val newRequest = request ?: run {
            val rideId = session.lastRideId
            if (!rideId.isNullOrBlank()) Ride.withObjectId(rideId) else null
        }
        // The previous flag is captured for rollback and counts as true when there is no ride.
        // With no ride, nothing is saved, yet the view still shows isInDrive as the new state.
        val isAutoAccept = newRequest?.isAutoInDriverAccept() ?: true
        launch {
            try {
                newRequest?.setAutoInDriverAccept(isInDrive)
                newRequest?.save()
                runOnMainThread {
                    view.showRequestState(isInDrive)
                }
            } catch (error: Exception) {
                error.printStackTrace()
                // Restores the old flag locally and tells the view which state is still in effect.
                newRequest?.setAutoInDriverAccept(isAutoAccept)
                runOnMainThread {
                    view.showRequestUpdateFailed(isAutoAccept)
                }
            }
        }
    }

    fun cancelRequest(
        request: Ride?,
        showDialog: Boolean,
        onCanceled: () -> Unit
    ) {
        Log.d(TAG, "cancelRequest:")
        val newRequest = request ?: run {
            val rideId = session.lastRideId
            if (!rideId.isNullOrBlank()) Ride.withObjectId(rideId) else null
        }
        launch {
            try {
                // Only the ride the session is tracking may be cancelled; the ids are compared
                // ignoring case.
                if (newRequest == null || !newRequest.objectId.equals(session.lastRideId, ignoreCase = true)) {
                    return@launch
                }
                // Proposals are refused and the request is hidden before the server write, so the
                // view stays hidden even when the save fails.
                refuseAllInDriveProposals()
                runOnMainThread {
                    view.hideRequest()
                    onCanceled()
                }
                newRequest.put("status", ParseKeys.canceledStatus())
                newRequest.save()
                // The ride is read back because the server may have changed it, for example by
                // assigning a driver, while the cancel was being saved.
                val updatedRequest = newRequest.fetch<Ride>()
                val statusId = updatedRequest.getStatus()?.objectId
                // Example: a driver is assigned and the status is neither canceled by driver nor
                // cancelable, so the cancel is treated as reverted and the session is left
                // unchanged.
                if (updatedRequest.getDriver() != null
                    && !statusId.equals(ParseKeys.STATUS_CANCELED_BY_DRIVER)
                    && !statusId.equals(ParseKeys.STATUS_CANCELABLE)
                ) {
                    runOnMainThread {
                        view.onCancelReverted()
                    }
                    return@launch
                }
                // A driver is assigned and the status is canceled by driver, so the driver's
                // cancel is reported instead.
                if (updatedRequest.getDriver() != null && !statusId.equals(ParseKeys.STATUS_CANCELABLE)) {
                    runOnMainThread {
                        view.onRaceCanceledByDriver()
                    }
                    return@launch
                }
                // Reached when no driver is assigned or the status is cancelable; the ride is
                // recorded locally as cancelled by the passenger.
                session.hasActiveRide = false
                session.lastRaceStatus = ParseKeys.STATUS_CANCELED_BY_PASSENGER
                if (showDialog) {
                    // The ride's ACL is narrowed to the current user and saved in the background
                    // without waiting. The cancellation reason dialog follows the local config
                    // flag.
                    updatedRequest.acl = ParseACL(ParseUser.getCurrentUser())
                    updatedRequest.saveInBackground()
                    Analytics.trackEvent("race_request_canceled")
                    val isReasonDialogEnabled = session.localConfig.isCancellationReasonDialogEnabled
                    Log.d(TAG, "DialogCancellationReason Enable=$isReasonDialogEnabled")
                    runOnMainThread {
                        view.closeRequest(isReasonDialogEnabled)
                        if (isReasonDialogEnabled) {
                            view.showCancellationReasonDialog()
                        }
                    }
                    return@launch
                }
                runOnMainThread {
                    view.closeRequest(false)
                }
            } catch (error: ParseException) {
                Log.d(TAG, "cancelRequest code:${error.code} error:${error.message}")
                error.printStackTrace()
                when (error.code) {
                    // Unsaved local changes are reverted and the ride is refetched. A failure
                    // there is ignored, and the view is told the cancel was reverted either way.
                    REVERT_CODE -> {
                        try {
                            newRequest?.revert()
                            newRequest?.fetch<Ride>()
                        } catch (fetchError: Exception) {
                            fetchError.printStackTrace()
                        }
                        runOnMainThread {
                            view.onCancelReverted()
                        }
                    }
                    // The stored race status records which side cancelled, but the view gets the
                    // same failure callback for both codes.
                    DRIVER_CANCEL_CODE, PASSENGER_CANCEL_CODE -> {
                        val raceStatus: String
                        if (error.code == DRIVER_CANCEL_CODE) {
                            Analytics.trackEvent("race_canceled_driver")
                            raceStatus = ParseKeys.STATUS_CANCELED_BY_DRIVER
                        } else {
                            Analytics.trackEvent("race_canceled_passanger")
                            raceStatus = ParseKeys.STATUS_CANCELED_BY_PASSENGER
                        }
                        session.lastRaceStatus = raceStatus
                        runOnMainThread {
                            view.onCancelFailed()
                        }
                    }
                }
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    /**
     * Disconnect errors are printed and swallowed.
     */
    fun closeRealTimeService() {
        Log.d(TAG, "closeRealTimeService:")
        launch {
            try {
                RealtimeManager.instance.disconnect()
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    fun requestPaymentMethod(
        methodId: String,
        callback: (String) -> Unit,
        openWallet: () -> Unit
    ) {
        launch {
            // Without a current user neither the callback nor the wallet dialog runs.
            val user = AppCore.currentUser() ?: return@launch
            val methodDefault = session.localConfig.paymentDefault
            val isCreditEnabled = session.localConfig.isCreditEnabled
            val gateway = session.localConfig.paymentGateway
            val paymentId = PaymentMethods.findAvailablePaymentMethodId(
                methodId,
                methodDefault,
                isCreditEnabled,
                gateway
            )
            val isAllowOnlyApp = PaymentMethods.isOnlyPaymentInAppAvailable()
            runOnMainThread {
                // Example: a paymentId equal to the card-at-driver id with paymentCredits null
                // needs the wallet, so the dialog opens and callback is not called. Only
                // paymentCredits exactly true skips the wallet.
                val needsWallet = (paymentId == PaymentMethods.CARD_AT_DRIVER_METHOD_ID || isAllowOnlyApp)
                        && session.paymentCredits != true
                if (!needsWallet) {
                    callback(paymentId)
                } else {
                    view.showWalletDialog(openWallet)
                }
            }
        }
    }

    /**
     * Exposes the view this presenter was built with.
     */
    fun getView() = view

    /**
     * Loads ads of a fixed screen type for the session's current city. An empty result shows
     * nothing, and errors are swallowed.
     */
    fun loadAds(
        service: RideService
    ) {
        Log.d(TAG, "loadAds:")
        launch {
            try {
                val adType = "request-in-progress-screen"
                val actualCityId = session.actualCityId
                val ads = Advertisement.loadAds(adType, actualCityId)
                if (ads.isEmpty()) return@launch
                runOnMainThread {
                    view.showAds(ads, service)
                }
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    /**
     * Publishes one proposal as an IN_DRIVE message on the IO dispatcher. It connects through
     * RealtimeManager on every call and returns the result of client.publish. Any exception,
     * including a missing user, is logged and returned as Result.failure, never thrown.
     */
    private suspend fun sendProposalUpdate(inDriveProposal: Proposal): kotlin.Result<Boolean> = withContext(
        Dispatchers.IO
    ) {
        try {
            val payload = JSONObject()
            Log.d(TAG, "sendInDriveUpdate:")
            payload.put("type", "IN_DRIVE")
            payload.put("data", inDriveProposal.toJson())
            // The routing key is built from the session's current ride id, so messages go to that
            // ride and not to the ride inside the proposal.
            payload.put("ROUTING_KEY", "${session.lastRideId}ubzero")
            Log.d(TAG, "sendInDriveUpdate: realTimeSend: payload info: $payload")
            // The user is needed only to name the connection; without one the send fails.
            val user = AppCore.currentUser()
                ?: throw Exception("user invalid!")

            val realtime = RealtimeManager.instance
            val config = session.localConfig
            val connectionOptions = hashMapOf(
                RealtimeManager.SERVER_URL_KEY to config?.serverUrl,
                RealtimeManager.CONNECTION_NAME to "${user.objectId}-ubzero"
            )
            val client = realtime.connect(connectionOptions)
            client.publish(payload)
        } catch (error: Exception) {
            Log.d(TAG, "sendInDriveUpdate: realTimeSend Fail message:${error.message}")
            error.printStackTrace()
            kotlin.Result.failure(error)
        }
    }
}
