/*
 * Takes a ride from route to driver. With an origin extra, onCreate shows the route, has the
 * server price each service for it and loads the payment method. Without one, it loads the
 * session's last ride and resumes that request. requestRide saves a new ride, records it in the
 * session and starts watch. watch listens for realtime proposals and re-reads the ride every three
 * seconds until a driver is attached or the driver cancels. bookRide instead saves a booking plus
 * a local copy and sets a reminder. The presenter handles cancelling, proposals, payment and ads,
 * calling back the RideRequestView methods here. service, paymentId and request hold the state
 * these steps share.
 */
package com.galnodor.ui.riderequest

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.location.Address
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateFormat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.core.RideReminderScheduler
import com.galnodor.data.ParseKeys
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.BookedRide
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.databinding.ActivityRideRequestBinding
import com.galnodor.models.Place
import com.galnodor.models.Advertisement
import com.galnodor.models.CityRepository
import com.galnodor.models.PaymentMethods
import com.galnodor.models.Proposal
import com.galnodor.models.Ride
import com.galnodor.models.RideService
import com.galnodor.models.WaypointJson
import com.galnodor.services.realtime.RealtimeManager
import com.galnodor.ui.adapter.ProposalsAdapter
import com.galnodor.ui.adapter.ServiceAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.utils.IntentExtras
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.InputDialog
import com.galnodor.utils.dialogs.MessageDialogBuilder
import com.parse.ParseCloud
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * The ride request: the route, the services and the payment method; once asked for, the request's
 * state (searching, in-drive proposals) until a driver takes it, with cancel. ConfirmActivity is
 * the screen: createIntent opens it for a new route, its own factories for the session's request.
 */
abstract class BaseRideActivity : BaseMvpActivity(), RideRequestView {

    private lateinit var binding: ActivityRideRequestBinding
    private lateinit var presenter: RideRequestPresenter
    /**
     * Replaced in onCreate whenever an origin extra is present.
     */
    private var origin = Place()
    /**
     * Null for a quick ride with no destination. showRoute then shows the quick-ride label.
     */
    private var destination: Place? = null
    /**
     * Re-read from the intent on each access. It is null when no waypoints were passed.
     */
    @Suppress("UNCHECKED_CAST")
    private val waypoints get() = intent.getSerializableExtra(WAYPOINTS_EXTRA) as ArrayList<Place>?
    private var service: RideService? = null
    /**
     * Set only by the showPaymentMethod callback. Requesting and booking both refuse to run while
     * it is null.
     */
    private var paymentId: String? = null
    /**
     * The saved or loaded ride. The presenter receives it for cancelling and for updating
     * auto-accept.
     */
    private var request: Ride? = null
    private var proposalsAdapter: ProposalsAdapter? = null
    /**
     * The last dialog shown, dismissed in onDestroy.
     */
    private var dialog: AlertDialog? = null

    private val session get() = mobApp.sessionManager
    /**
     * orEmpty gives the address lookups a non-null token even when none is configured.
     */
    private val token get() = session.localConfig.searchApiToken.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRideRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge(binding.root)
        // The presenter must exist before onAllRefused below, which binds its accept and refuse
        // methods into the adapter.
        presenter = RideRequestPresenter(this, session)
        binding.serviceList.layoutManager = LinearLayoutManager(this)
        binding.inDriveProposals.layoutManager = LinearLayoutManager(this)
        // Builds the first, empty proposals adapter, the same way a later "all refused" resets it.
        onAllRefused()
        binding.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.requestRideButton.setOnClickListener { requestRide() }
        binding.cancelButton.setOnClickListener { cancelRequest() }
        binding.rideRequestCancel.setOnClickListener { cancelRequest() }
        // Sends the box's new state. If the update fails, showRequestUpdateFailed sets the box
        // back.
        binding.inDriveAutoAccept.setOnClickListener { presenter.updateRequest(request, binding.inDriveAutoAccept.isChecked) }
        binding.paymentMethodContainer.setOnClickListener { choosePaymentMethod() }
        setupSchedule()
        // No origin extra means the screen was opened for the session's existing request, so the
        // new-route setup below is skipped.
        val newOrigin = intent.getParcelableExtra<Place>(ORIGIN_EXTRA) ?: return loadRequest()
        origin = newOrigin
        destination = intent.getParcelableExtra(DESTINATION_EXTRA)
        showRoute(origin.address, destination?.address)
        // Reverse-geocodes the origin, and the result arrives through showAddress.
        origin.latLng?.let { presenter.requestAddressByLocation(it.latitude, it.longitude, token) }
        loadServices()
        showPaymentMethod()
    }

    /** The passenger's method (as the main screen checked it), shown on the "Pagamento" row. */
    private fun showPaymentMethod() = presenter.requestPaymentMethod(session.paymentMethodActive, {
        paymentId = it
        // The last lambda opens the wallet, and it is the presenter that decides when to call it.
        binding.paymentMethod.setText(PaymentMethods.getMethodNameResId(it))
    }) { startActivity(Intent(this, WalletActivity::class.java)) }

    /** One of the city's methods (the list the main screen checked against), kept for the next requests too. */
    private fun choosePaymentMethod() = lifecycleScope.launch {
        // Uses the city's payment ids when the session has a city and the lookup returns a list,
        // and otherwise all active methods. Any failure gives an empty list, so the dialog has no
        // items.
        val ids = runCatching { (session.cityId?.let { CityRepository.getCityPaymentIds(it) }?.let { PaymentMethods.fetchPaymentMethodsByIds(it) }
            ?: PaymentMethods.fetchActivePayments()).map { it.objectId } }.getOrDefault(emptyList())
        dialog = AlertDialog.Builder(this@BaseRideActivity)
            .setItems(ids.map { getString(PaymentMethods.getMethodNameResId(it)) }.toTypedArray()) { _, which ->
                session.paymentMethodActive = ids[which]
                showPaymentMethod()
            }.show()
    }

    private fun showRoute(originText: String?, destinationText: String?) {
        binding.originAddress.text = originText
        // A null destination shows the quick-ride text.
        binding.destinyAddress.text = destinationText ?: getString(R.string.quick_race)
    }

    /** The services of the origin's city, each priced by the server for this route. */
    private fun loadServices() = lifecycleScope.launch {
        // Turns a Place into a latitude/longitude map, or null when the place has no coordinates.
        val point = { place: Place -> place.latLng?.let { mapOf("latitude" to it.latitude, "longitude" to it.longitude) } }
        val services = runCatching {
            withContext(Dispatchers.IO) {
                // Waypoints without coordinates are dropped by mapNotNull. A missing origin or
                // destination point is sent as null.
                ParseCloud.callFunction<List<Map<String, Any>>>("estimateRide", mapOf("origin" to point(origin),
                    "destination" to destination?.let(point), "waypoints" to waypoints?.mapNotNull(point)))
                    .map { val price = (it["finalPrice"] as Number).toDouble()
                        SignatureUtils.toService(it["service"] as ParseObject).copy(price = price, finalPrice = price) }
            }
        }.getOrDefault(emptyList())
        // The first priced service is preselected. With an empty list, service is null and
        // requesting shows the no-service message.
        service = services.firstOrNull()
        // Both adapter callbacks only record the tapped service.
        binding.serviceList.adapter = ServiceAdapter(ArrayList(services), { service = it }) { service = it }
    }

    /** The session's request (ConfirmActivity's factories): its state, or the main screen without one. */
    private fun loadRequest() {
        lifecycleScope.launch {
            // Having no lastRideId, or a failed fetch, sends the passenger to the main screen.
            val ride = session.lastRideId?.let { runCatching { Ride.fetchRideById(it) }.getOrNull() }
                ?: return@launch closeRequest(false)
            request = ride
            // The session's status is refreshed from the server copy before the state is shown.
            session.lastRaceStatus = ride.getStatus()?.objectId
            showRoute(ride.getOrigin(), ride.getDestinyText())
            ride.getOrigemGeoPoint()?.let { presenter.requestAddressByLocation(it.latitude, it.longitude, token) }
            // The auto-accept box and the proposals list follow the ride's own flag.
            showRequestState(ride.isAutoInDriverAccept())
            watch(ride)
        }
    }

    /**
     * Proposals come over the realtime channel of the ride; the ride is read again every few
     * seconds until a driver takes it or cancels it.
     */
    private fun watch(ride: Ride) = lifecycleScope.launch {
        val rideId = ride.objectId
        runCatching {
            // The connection is named after the current user's id.
            val options = hashMapOf(RealtimeManager.SERVER_URL_KEY to session.localConfig.serverUrl,
                RealtimeManager.CONNECTION_NAME to "${AppCore.currentUser()?.objectId}-ubzero")
            RealtimeManager.instance.connect(options)
            // Subscribes only if not already subscribed, so watching the same ride again adds no
            // second listener.
            if (!RealtimeManager.instance.isSubscribed("${rideId}ubzero")) RealtimeManager.instance.subscribe("${rideId}ubzero") { event ->
                if (event.optString("type") == "IN_DRIVE") runOnUiThread {
                    // Each proposal gets the configured acceptance time as its countdown before
                    // the presenter sees it.
                    presenter.onNewInDriveProposal(Proposal.fromJson(event.getJSONObject("data"))
                        .apply { remainingTime = session.localConfig.timeToAcceptProposal })
                }
            }
        }.onFailure { it.printStackTrace() }
        // Runs in lifecycleScope, so the loop also ends when the activity is destroyed.
        while (!isFinishing) {
            // The first check happens one interval after watching starts, not immediately.
            delay(WATCH_INTERVAL_MS)
            // A screen finished meanwhile (e.g. by a failed cancel) starts nothing more.
            val current = runCatching { Ride.fetchRideById(rideId) }.getOrNull()?.takeUnless { isFinishing } ?: continue
            when (current.getStatus()?.objectId) {
                ParseKeys.STATUS_STARTED, ParseKeys.STATUS_ARRIVED, ParseKeys.STATUS_IN_PROGRESS ->
                    if (current.hasDriver()) return@launch onRideTaken(current)
                ParseKeys.STATUS_CANCELED_BY_DRIVER -> {
                    // Stored so onRaceCanceledByDriver can read recreatedAs from the fresh copy.
                    // Any other status, or a failed fetch, just waits for the next round.
                    request = current
                    return@launch onRaceCanceledByDriver()
                }
            }
        }
    }

    private fun onRideTaken(ride: Ride) {
        // The confirmation code is read from the ride's other infos. optString gives an empty
        // string when it is missing.
        session.setRideTaken(ride.objectId, ride.getOtherInfos().optString("confirmationCode"))
        startActivity(TrafficCorrida.createIntent(this))
        finish()
    }

    /** A date and time for the ride (btnSchedule): the ride is booked instead of asked for now. */
    private fun setupSchedule() {
        // Starts from the current time with seconds and milliseconds zeroed. For example,
        // 14:37:52.318 becomes 14:37:00.000.
        val at = Calendar.getInstance().apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Swaps the schedule panel with the continue panel. Only one is visible at a time.
        val show = { booking: Boolean ->
            binding.scheduleLayout.isVisible = booking
            binding.continueLayout.isVisible = !booking
        }
        binding.btnSchedule.setOnClickListener { show(true) }
        binding.rideScheduleCancelButton.setOnClickListener { show(false) }
        binding.selectDate.setOnClickListener {
            DatePickerDialog(this, { _, year, month, day ->
                at.set(year, month, day)
                binding.selectDate.text = DateFormat.format("dd/MM/yyyy", at)
            }, at[Calendar.YEAR], at[Calendar.MONTH], at[Calendar.DAY_OF_MONTH]).show()
        }
        binding.selectTime.setOnClickListener {
            TimePickerDialog(this, { _, hour, minute ->
                at.set(Calendar.HOUR_OF_DAY, hour)
                at.set(Calendar.MINUTE, minute)
                binding.selectTime.text = DateFormat.format("HH:mm", at)
            }, at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE], true).show()
        }
        // The time is read when the button is tapped. If nothing was picked, the booking is for
        // the current minute.
        binding.rideScheduleButton.setOnClickListener { bookRide(at.time) }
    }

    /**
     * Saves the ride as booked (class CorridaAgendada) and on the device, sets its reminder, then
     * the main screen opens the scheduled rides.
     */
    private fun bookRide(date: Date) {
        // The same guards as requestRide: a service and a payment method must both be chosen.
        val service = service ?: return showMessage(R.string.ride_request_no_service)
        val paymentId = paymentId ?: return showMessage(R.string.ride_request_no_payment)
        val booked = ParseObject("CorridaAgendada").apply {
            // Inside the inline apply, return leaves bookRide, so nothing is built or saved
            // without a user.
            put("cliente", AppCore.currentUser() ?: return)
            put("data", date)
            put("origem", origin.address.orEmpty())
            origin.latLng?.let { put("origemGeoPoint", ParseGeoPoint(it.latitude, it.longitude)) }
            put("destino_texto", destination?.address.orEmpty())
            // One GeoPoint per class: the destination goes as the ride's [[latitude, longitude]].
            destination?.latLng?.let { put("destino_coordenadas", JSONArray().put(JSONArray().put(it.latitude).put(it.longitude))) }
            // Service and payment method are stored as pointers built from their ids alone.
            put("servico", ParseObject.createWithoutData("Servico", service.id))
            put("metodo_pagamento", ParseObject.createWithoutData("MetodosPagamento", paymentId))
            put("preco_estimado", service.finalPrice)
        }
        lifecycleScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // Saved first so the booking has an objectId for the local row.
                    booked.save()
                    // The local row holds the server id, both addresses, the price, the ride time
                    // in milliseconds and the creation time.
                    AppRoomDatabase.getDatabase(this@BaseRideActivity).rideDao().insert(BookedRide(booked.objectId,
                        origin.address.orEmpty(), destination?.address.orEmpty(), service.finalPrice, date.time, System.currentTimeMillis()))
                }
            }.onSuccess {
                // The reminder receives the ride time and date as "HH:mm" and "dd/MM/yyyy"
                // strings.
                RideReminderScheduler.scheduleReminder(this@BaseRideActivity, DateFormat.format("HH:mm", date).toString(),
                    DateFormat.format("dd/MM/yyyy", date).toString())
                // The wasScheduled extra is passed on to the main screen.
                startActivity(Intent(this@BaseRideActivity, MainActivity::class.java).putExtra("wasScheduled", true))
                finish()
            }.onFailure {
                it.printStackTrace()
                // On failure the screen stays open so the passenger can try again.
                showMessage(R.string.ride_request_schedule_error)
            }
        }
    }

    /** Saves the request as a Corrida of the user, awaiting proposals for an in-drive service. */
    private fun requestRide() {
        val service = service ?: return showMessage(R.string.ride_request_no_service)
        val paymentId = paymentId ?: return showMessage(R.string.ride_request_no_payment)
        val user = AppCore.currentUser() ?: return
        // In-drive services wait for proposals, and every other service is simply requested.
        val status = if (service.isInDrive) ParseKeys.STATUS_AWAITING_PROPOSALS else ParseKeys.STATUS_REQUESTED
        val ride = Ride().apply {
            put("cliente", user)
            setStatus(ParseObject.createWithoutData(ParseKeys.STATUS_CLASS, status))
            setOrigin(origin.address)
            setOriginGeoPoint(origin.latLng?.let { ParseGeoPoint(it.latitude, it.longitude) })
            setDestinyText(destination?.address)
            setDestinyGeoPoint(destination?.latLng?.let { ParseGeoPoint(it.latitude, it.longitude) })
            // Waypoints are stored only when the intent carried some.
            waypoints?.let { put("waypoints", WaypointJson.toMaps(it)) }
            put("servico", ParseObject.createWithoutData("Servico", service.id))
            setPaymentMethod(ParseObject.createWithoutData("MetodosPagamento", paymentId))
            // Stored as text. For example, 23.5 becomes "23.5".
            setEstimatedPrice("${service.finalPrice}")
            // The company id comes from the intent. The promotion comes from the intent or,
            // failing that, from the session's active coupon.
            setOtherInfos(getOtherInfos().put("companyId", intent.getStringExtra(IntentExtras.COMPANY_ID))
                .put("promotionId", intent.getStringExtra(IntentExtras.PROMOTION_ID) ?: session.activeCoupon))
        }
        // Disabled while saving so a second tap cannot create a second ride. It is re-enabled only
        // if the save fails.
        binding.requestRideButton.isEnabled = false
        lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { ride.save() } }.onSuccess {
                request = ride
                // These session fields let loadRequest resume this request when the screen is
                // opened again.
                session.lastRideId = ride.objectId
                session.lastRaceStatus = status
                session.setRequestingRace(true)
                session.hasActiveRide = true
                // Only a destination with coordinates becomes a favourite. Its name falls back to
                // the address.
                destination?.let { place ->
                    val latLng = place.latLng ?: return@let
                    presenter.saveFavoriteAddress(AppRoomDatabase.getDatabase(this@BaseRideActivity), FavoriteAddress(
                        name = place.name ?: place.address.orEmpty(), destinationAddress = place.address.orEmpty(),
                        lat = latLng.latitude, lon = latLng.longitude, createdAt = System.currentTimeMillis()))
                }
                presenter.loadAds(service)
                // Switches to the searching state and then starts watching the saved ride.
                showRequestState(ride.isAutoInDriverAccept())
                watch(ride)
            }.onFailure {
                it.printStackTrace()
                binding.requestRideButton.isEnabled = true
                showMessage(R.string.ride_request_error)
            }
        }
    }

    /**
     * The callback clears the requesting flag once the presenter has cancelled.
     */
    private fun cancelRequest() = presenter.cancelRequest(request, true) { session.setRequestingRace(false) }

    override fun showRequestState(isAutoAccept: Boolean) {
        // The route-choice parts are hidden and the search indicator is shown.
        ViewUtils.hide(binding.cardServices)
        ViewUtils.hide(binding.optionsContainer)
        ViewUtils.hide(binding.continueLayout)
        ViewUtils.show(binding.searchInProgress)
        binding.inDriveAutoAccept.isChecked = isAutoAccept
        // With auto-accept on, proposals are not listed.
        binding.inDriveProposals.isVisible = !isAutoAccept
        presenter.notifyIfPending()
    }

    override fun showRequestUpdateFailed(isAutoAccept: Boolean) {
        // Puts the box back to the value the request still has.
        binding.inDriveAutoAccept.isChecked = isAutoAccept
        showMessage(R.string.ride_request_update_error)
    }

    override fun hideRequest() = ViewUtils.hide(binding.searchInProgress)

    /** Back to the main screen, unless the cancellation reason is still to be asked. */
    override fun closeRequest(isReasonPending: Boolean) {
        // While a reason is still pending, the screen stays and the reason dialog handles closing.
        if (isReasonPending) return
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCancelFailed() {
        showMessage(R.string.ride_request_already_canceled)
        // The request is already gone, so the screen goes to the main screen.
        closeRequest(false)
    }

    /** A driver kept the ride: it is requested again, and the watch moves on to the ride once taken. */
    override fun onCancelReverted() {
        // The watch loop is still running, so it will move on to the ride once a driver takes it.
        session.setRequestingRace(true)
        showMessage(R.string.ride_request_cancel_reverted)
        showRequestState(binding.inDriveAutoAccept.isChecked)
    }

    /** Back to the request when the server asked again for the ride (recreatedAs), else to the main screen. */
    override fun onRaceCanceledByDriver() {
        showMessage(R.string.ride_request_canceled_by_driver)
        // Without a recreated ride, the screen returns to the main screen.
        val newRideId = request?.getRecreatedAs() ?: return closeRequest(false)
        // The new id becomes lastRideId, so the ConfirmActivity started next resumes it through
        // loadRequest.
        session.lastRideId = newRideId
        startActivity(ConfirmActivity.newIntent(this))
        finish()
    }

    override fun onRequestPending() {
        // Plays the default notification sound. It is skipped when no ringtone is available.
        RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
    }

    override fun showCancellationReasonDialog() {
        // Confirming saves the reason on the request as a justification, in the background. Either
        // button then returns to the main screen.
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
        // Shows the street name when one is known, and otherwise the first address line.
        binding.txtAddress.text = address?.thoroughfare ?: address?.getAddressLine(0)
    }

    override fun onNewProposal(proposal: Proposal) {
        // The adapter exists from onCreate onward, because onAllRefused creates it there.
        proposalsAdapter?.addProposal(proposal)
    }

    override fun onProposalRemoved(proposal: Proposal) {
        proposalsAdapter?.removeProposal(proposal)
    }

    override fun onAllRefused() {
        // A new, empty adapter replaces the old one, which drops every listed proposal. Accepting
        // goes to the presenter. Refusing also removes the proposal from the list right away.
        proposalsAdapter = ProposalsAdapter(arrayListOf(), presenter::acceptInDriveProposal, {
            presenter.refuseInDriveProposal(it)
            proposalsAdapter?.removeProposal(it)
        }, session.localConfig.timeToAcceptProposal)
        binding.inDriveProposals.adapter = proposalsAdapter
    }

    override fun onProposalAccepted() {
        // The list is hidden while an accepted proposal waits for the ride to be taken.
        ViewUtils.hide(binding.inDriveProposals)
        binding.searchingDriverInfo.setText(R.string.ride_request_proposal_accepted)
    }

    override fun onProposalCleared() {
        // The list comes back and the searching text returns.
        ViewUtils.show(binding.inDriveProposals)
        binding.searchingDriverInfo.setText(R.string.ride_request_searching)
    }

    override fun onDestroy() {
        // The last dialog is dismissed so it does not outlive the window, and the realtime
        // connection is closed.
        dialog?.dismiss()
        presenter.closeRealTimeService()
        super.onDestroy()
    }

    companion object {
        private const val ORIGIN_EXTRA = "ORIGIN_ARG"
        private const val DESTINATION_EXTRA = "DESTINATION_ARG"
        private const val WAYPOINTS_EXTRA = "WAYPOINTS_ARG"
        /**
         * Three seconds between ride fetches in watch.
         */
        private const val WATCH_INTERVAL_MS = 3000L

        /** A new route; the company and promotion come under either pair of keys the callers use. */
        fun createIntent(
            context: Context,
            origin: Place,
            destination: Place?,
            waypoints: ArrayList<Place>?,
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
