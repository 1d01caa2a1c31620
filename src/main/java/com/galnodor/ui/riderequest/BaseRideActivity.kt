package com.galnodor.ui.riderequest

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Address
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Parcelable
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.data.ParseKeys
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.databinding.RideRequestBinding2
import com.galnodor.models.Address2
import com.galnodor.models.Advertisement
import com.galnodor.models.PaymentMethods
import com.galnodor.models.Proposal
import com.galnodor.models.Ride
import com.galnodor.models.RideService
import com.galnodor.models.WaypointJson
import com.galnodor.ui.adapter.ProposalsAdapter
import com.galnodor.ui.adapter.ServiceAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.utils.IntentExtras
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.InputDialog
import com.galnodor.utils.dialogs.MessageDialogBuilder
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The ride request: the route, the services and the payment method; once asked for, the request's
 * state (searching, in-drive proposals) until a driver takes it, with cancel. ConfirmActivity is
 * the screen: createIntent opens it for a new route, its own factories for the session's request.
 */
abstract class BaseRideActivity : BaseMvpActivity(), RideRequestView {

    private lateinit var binding: RideRequestBinding2
    private lateinit var presenter: RideRequestPresenter
    private var origin = Address2()
    private var destination: Address2? = null
    private var service: RideService? = null
    private var paymentId: String? = null
    private var request: Ride? = null
    private var proposalsAdapter: ProposalsAdapter? = null
    private var dialog: AlertDialog? = null

    private val session get() = mobApp.sessionManager
    private val token get() = session.localConfig.searchApiToken.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RideRequestBinding2.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge(binding.root)
        presenter = RideRequestPresenter(this, session)
        binding.serviceList.layoutManager = LinearLayoutManager(this)
        binding.inDriveProposals.layoutManager = LinearLayoutManager(this)
        onAllRefused()
        binding.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.requestRideButton.setOnClickListener { requestRide() }
        binding.cancelButton.setOnClickListener { cancelRequest() }
        binding.rideRequestCancel.setOnClickListener { cancelRequest() }
        binding.inDriveAutoAccept.setOnClickListener { presenter.updateRequest(request, binding.inDriveAutoAccept.isChecked) }
        val newOrigin = intent.getParcelableExtra<Address2>(ORIGIN_EXTRA) ?: return loadRequest()
        origin = newOrigin
        destination = intent.getParcelableExtra(DESTINATION_EXTRA)
        showRoute(origin.address, destination?.address)
        origin.latLng?.let { presenter.requestAddressByLocation(it.latitude, it.longitude, token) }
        loadServices()
        presenter.requestPaymentMethod(session.paymentMethodActive, {
            paymentId = it
            binding.paymentMethod.setText(PaymentMethods.getMethodNameResId(it))
        }) { startActivity(Intent(this, WalletActivity::class.java)) }
    }

    private fun showRoute(originText: String?, destinationText: String?) {
        binding.originAddress.text = originText
        binding.destinyAddress.text = destinationText ?: getString(R.string.quick_race)
    }

    private fun loadServices() = lifecycleScope.launch {
        val services = runCatching {
            withContext(Dispatchers.IO) {
                ParseQuery.getQuery<ParseObject>("Servico").whereEqualTo("ativo", true)
                    .find().map { SignatureUtils.toService(it) }
            }
        }.getOrDefault(emptyList())
        service = services.firstOrNull()
        binding.serviceList.adapter = ServiceAdapter(ArrayList(services), { service = it }) { service = it }
    }

    /** The session's request (ConfirmActivity's factories): its state, or the main screen without one. */
    private fun loadRequest() {
        lifecycleScope.launch {
            val ride = session.lastRideId?.let { runCatching { Ride.fetchRideById(it) }.getOrNull() }
                ?: return@launch closeRequest(false)
            request = ride
            showRoute(ride.getOrigin(), ride.getDestinyText())
            ride.getOrigemGeoPoint()?.let { presenter.requestAddressByLocation(it.latitude, it.longitude, token) }
            showRequestState(ride.isAutoInDriverAccept())
        }
    }

    /** Saves the request as a Corrida of the user, awaiting proposals for an in-drive service. */
    private fun requestRide() {
        val service = service ?: return showMessage(R.string.ride_request_no_service)
        val paymentId = paymentId ?: return showMessage(R.string.ride_request_no_payment)
        val user = AppCore.currentUser() ?: return
        val status = if (service.isInDrive) ParseKeys.STATUS_AWAITING_PROPOSALS else ParseKeys.STATUS_REQUESTED
        val ride = Ride().apply {
            put("cliente", user)
            setStatus(ParseObject.createWithoutData(ParseKeys.STATUS_CLASS, status))
            setOrigin(origin.address)
            setOriginGeoPoint(origin.latLng?.let { ParseGeoPoint(it.latitude, it.longitude) })
            setDestinyText(destination?.address)
            setDestinyGeoPoint(destination?.latLng?.let { ParseGeoPoint(it.latitude, it.longitude) })
            @Suppress("UNCHECKED_CAST")
            (intent.getSerializableExtra(WAYPOINTS_EXTRA) as ArrayList<Address2>?)?.let { put("waypoints", WaypointJson.toMaps(it)) }
            put("servico", ParseObject.createWithoutData("Servico", service.id))
            setPaymentMethod(ParseObject.createWithoutData("MetodosPagamento", paymentId))
            setEstimatedPrice("${service.finalPrice}")
            setOtherInfos(getOtherInfos().put("companyId", intent.getStringExtra(IntentExtras.COMPANY_ID))
                .put("promotionId", intent.getStringExtra(IntentExtras.PROMOTION_ID)))
        }
        binding.requestRideButton.isEnabled = false
        lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { ride.save() } }.onSuccess {
                request = ride
                session.lastRideId = ride.objectId
                session.lastRaceStatus = status
                session.setRequestingRace(true)
                session.hasActiveRide = true
                destination?.let { place ->
                    val latLng = place.latLng ?: return@let
                    presenter.saveFavoriteAddress(AppRoomDatabase.getDatabase(this@BaseRideActivity), FavoriteAddress(
                        name = place.name ?: place.address.orEmpty(), destinationAddress = place.address.orEmpty(),
                        lat = latLng.latitude, lon = latLng.longitude, createdAt = System.currentTimeMillis()))
                }
                presenter.loadAds(service)
                showRequestState(ride.isAutoInDriverAccept())
            }.onFailure {
                it.printStackTrace()
                binding.requestRideButton.isEnabled = true
                showMessage(R.string.ride_request_error)
            }
        }
    }

    private fun cancelRequest() = presenter.cancelRequest(request, true) { session.setRequestingRace(false) }

    override fun showRequestState(isAutoAccept: Boolean) {
        ViewUtils.hide(binding.cardServices)
        ViewUtils.hide(binding.optionsContainer)
        ViewUtils.hide(binding.continueLayout)
        ViewUtils.show(binding.searchInProgress)
        binding.inDriveAutoAccept.isChecked = isAutoAccept
        binding.inDriveProposals.isVisible = !isAutoAccept
        presenter.notifyIfPending()
    }

    override fun showRequestUpdateFailed(isAutoAccept: Boolean) {
        binding.inDriveAutoAccept.isChecked = isAutoAccept
        showMessage(R.string.ride_request_update_error)
    }

    override fun hideRequest() = ViewUtils.hide(binding.searchInProgress)

    /** Back to the main screen, unless the cancellation reason is still to be asked. */
    override fun closeRequest(isReasonPending: Boolean) {
        if (isReasonPending) return
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCancelFailed() {
        showMessage(R.string.ride_request_already_canceled)
        closeRequest(false)
    }

    override fun onCancelReverted() {
        showMessage(R.string.ride_request_cancel_reverted)
        showRequestState(binding.inDriveAutoAccept.isChecked)
    }

    override fun onRaceCanceledByDriver() {
        showMessage(R.string.ride_request_canceled_by_driver)
        closeRequest(false)
    }

    override fun onRequestPending() {
        RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
    }

    override fun showCancellationReasonDialog() {
        dialog = InputDialog(this, layoutInflater).withButtons({ reason ->
            request?.apply {
                setCancelJustification(ParseObject("JustificationRideCancel").apply { put("description", reason) })
                saveInBackground()
            }
            closeRequest(false)
        }) { closeRequest(false) }.setTitleRes(R.string.ride_request_cancel_reason).show()
    }

    override fun showWalletDialog(openWallet: () -> Unit) {
        dialog = MessageDialogBuilder(this, layoutInflater)
            .setupInfo(R.string.ride_request_wallet_title, R.string.ride_request_wallet_message, R.string.ride_request_wallet_open, openWallet)
            .show()
    }

    override fun showAds(ads: List<Advertisement>, service: RideService) = binding.adsInsideDisplayView.setAds(ads)

    override fun showAddress(address: Address?) {
        binding.txtAddress.text = address?.thoroughfare ?: address?.getAddressLine(0)
    }

    override fun onNewProposal(proposal: Proposal) {
        proposalsAdapter?.addProposal(proposal)
    }

    override fun onProposalRemoved(proposal: Proposal) {
        proposalsAdapter?.removeProposal(proposal)
    }

    override fun onAllRefused() {
        proposalsAdapter = ProposalsAdapter(arrayListOf(), presenter::acceptInDriveProposal, presenter::refuseInDriveProposal,
            session.localConfig.timeToAcceptProposal)
        binding.inDriveProposals.adapter = proposalsAdapter
    }

    override fun onProposalAccepted() {
        ViewUtils.hide(binding.inDriveProposals)
        binding.searchingDriverInfo.setText(R.string.ride_request_proposal_accepted)
    }

    override fun onProposalCleared() {
        ViewUtils.show(binding.inDriveProposals)
        binding.searchingDriverInfo.setText(R.string.ride_request_searching)
    }

    override fun onDestroy() {
        dialog?.dismiss()
        presenter.closeRealTimeService()
        super.onDestroy()
    }

    companion object {
        private const val ORIGIN_EXTRA = "ORIGIN_ARG"
        private const val DESTINATION_EXTRA = "DESTINATION_ARG"
        private const val WAYPOINTS_EXTRA = "WAYPOINTS_ARG"

        /** A new route; the company and promotion come under either pair of keys the callers use. */
        fun createIntent(
            context: Context,
            origin: Address2,
            destination: Address2?,
            waypoints: ArrayList<Address2>?,
            extras: Intent
        ): Intent = Intent(context, ConfirmActivity::class.java)
            .putExtra(ORIGIN_EXTRA, origin as Parcelable)
            .putExtra(DESTINATION_EXTRA, destination as Parcelable?)
            .putExtra(WAYPOINTS_EXTRA, waypoints)
            .putExtra(IntentExtras.COMPANY_ID,
                extras.getStringExtra(IntentExtras.COMPANY_ID) ?: extras.getStringExtra(IntentExtras.EXTRA_CLIENT_ID))
            .putExtra(IntentExtras.PROMOTION_ID,
                extras.getStringExtra(IntentExtras.PROMOTION_ID) ?: extras.getStringExtra(IntentExtras.EXTRA_PROMOTION_ID))
    }
}
