/*
 * Runs the home map screen for requesting rides: it shows the pickup point and nearby driver
 * markers on a Google map, with a bottom sheet and a slide-in menu. User actions go to
 * MainPresenter, and the presenter calls back through the MainView methods. Location fixes and
 * camera events feed the origin fields, which the presenter geocodes and returns through
 * showOriginAddress. The origin coordinates, address, source and manual flag are shared state,
 * read when opening search, the wallet, coupons and the ride request. Local broadcasts are
 * registered in onCreate and removed in onDestroy, and a 45-second timer started in
 * setupClientInfo polls for online drivers.
 */
package com.galnodor.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.location.Address
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.Analytics
import com.galnodor.core.GoogleMapLocationService
import com.galnodor.core.PermissionHelper
import com.galnodor.core.PresenterRegistry
import com.galnodor.core.RideRecovery
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.databinding.ActivityMainBinding
import com.galnodor.models.Place
import com.galnodor.models.AddressMapper
import com.galnodor.models.DetailItem
import com.galnodor.models.HomeUserData
import com.galnodor.models.MenuConfig
import com.galnodor.models.Promotion
import com.galnodor.models.PushNotificationLog
import com.galnodor.models.RideSource
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.account.profile.ProfileActivity
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.coupons.CouponsDescriptionActivity
import com.galnodor.ui.drivers.DriverActivity
import com.galnodor.ui.historic.RideHistoryActivity
import com.galnodor.ui.home.HomeFragment
import com.galnodor.ui.notification.NotificationActivity
import com.galnodor.ui.notification.NotificationsActivity
import com.galnodor.ui.permissions.PermissionActivity
import com.galnodor.ui.pix.PixActivity
import com.galnodor.ui.qrcoderide.QrCodeRideActivity
import com.galnodor.ui.retrospective.RetrospectiveActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.BaseRideActivity
import com.galnodor.ui.riderequest.ConfirmActivity
import com.galnodor.ui.schedule.RideScheduleActivity
import com.galnodor.ui.search.SearchActivity
import com.galnodor.ui.settings.SettingsActivity
import com.galnodor.ui.share.ShareActivity
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.utils.AppSignatureHelper
import com.galnodor.utils.CallbackTimerTask
import com.galnodor.utils.CameraIdleListener
import com.galnodor.utils.IntentExtras
import com.galnodor.utils.MapImageUtils
import com.galnodor.utils.MapRouteHelper
import com.galnodor.utils.MarkerOptionsBuilder
import com.galnodor.utils.MoneyFormatter
import com.galnodor.utils.PhoneUtils
import com.galnodor.utils.ScreenMetrics
import com.galnodor.utils.SignatureUtils
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.AnimatedDialogBuilder
import com.galnodor.utils.dialogs.ConfirmDialogBuilder
import com.galnodor.utils.dialogs.MessageDialogBuilder
import com.galnodor.utils.dialogs.PromotionDialog
import com.galnodor.utils.dialogs.SimpleDialogBuilder
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves as the presenter's view and as the listener for the map, its camera and markers, the home
 * fragment and location updates; the lifecycle methods below add and remove the receiver,
 * presenter and location hooks in pairs.
 */
class MainActivity : BaseMvpActivity(), MainView, OnMapReadyCallback,
    HomeFragment.Listener,
    GoogleMapLocationService.LocationListener,
    GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener {

    /**
     * Inflated in onCreate; every view access below goes through it, so none may run before
     * setContentView.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Created in onCreate and added to PresenterRegistry; removed from the registry in onDestroy.
     */
    private lateinit var presenter: MainPresenter

    /**
     * Null until onMapReady; every map call uses a safe call, so earlier calls such as
     * showOriginAddress draw nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * The single pickup marker; each redraw removes the old one first, so at most one is on the
     * map, and tapping it opens origin search.
     */
    private var originMarker: Marker? = null
    /**
     * Current pickup coordinates, fed by GPS fixes, origin search results and geocoding callbacks;
     * saved across recreation and read by the wallet, coupons, search and ride-request intents.
     */
    private var originLatLng: LatLng? = null
    /**
     * Geocoded address for originLatLng; both must be set before destination search or the ride
     * request can open without a fresh lookup.
     */
    private var originAddress: Address? = null

    /**
     * Driver polling task and its timer, replaced in setupClientInfo and cancelled in
     * stopDriverUpdates.
     */
    private var updateTask: TimerTask? = null
    private var updateTimer: Timer? = null

    /**
     * True after a manual pickup choice or while origin search is open; onLocationUpdate then
     * keeps originLatLng instead of taking the GPS fix.
     */
    private var awaitingOrigin: Boolean = false
    /**
     * Signed-in user id from setupClientInfo, passed on to search and the ride request and kept
     * across recreation.
     */
    private var clientId: String? = null
    /**
     * Markers drawn by the last showDriversOnline call, removed before each redraw.
     */
    private var driverMarkers: ArrayList<Marker>? = null
    /**
     * Id of a non-global promotion from showPromotionDialog; while it is set, onCameraIdle skips
     * the promotion search, and the id travels with the search and ride-request intents.
     */
    private var promotionId: String? = null

    /**
     * Set by setupConfigView; while true, showDriversOnline draws neither markers nor the ETA.
     */
    private var nearbyDriversHidden: Boolean = false
    /**
     * Set only for camera moves the app itself starts, so onCameraIdle ignores moves made by the
     * user's gestures.
     */
    private var cameraMovedByApp: Boolean = false
    /**
     * Guard flags that stop a second search screen opening on repeated taps; cleared in onResume,
     * showLoginActivity and showErrorDialog.
     */
    private var destinySearchOpened: Boolean = false
    private var originSearchOpened: Boolean = false
    /**
     * Tracks whether the drawer is slid in; set by the open and close animations.
     */
    private var menuOpen: Boolean = false

    /**
     * One handle per dialog kind, so a new dialog can replace or skip one of the same kind, and
     * onDestroy can dismiss all seven.
     */
    private var alertDialog: AlertDialog? = null
    private var loadingDialog: AlertDialog? = null
    private var promotionDialog: AlertDialog? = null
    private var noticeDialog: AlertDialog? = null
    private var fareDialog: AlertDialog? = null
    private var offlineDialog: AlertDialog? = null
    private var reminderDialog: AlertDialog? = null

    /**
     * How the pickup was chosen; GPS until a search result or a geocoding callback says otherwise.
     * It is copied onto the Place given to search and the ride request.
     */
    private var originSource: RideSource = RideSource.GPS
    /**
     * True when the pickup came from a manual choice, as reported through showOriginAddress or the
     * geocoding callbacks.
     */
    private var manualOrigin: Boolean = false

    /**
     * Built during field initialization with this activity; onResume uses it to hold back all
     * location work until permissions are granted.
     */
    private var permissionHelper : PermissionHelper = PermissionHelper(this);

    /**
     * Notified when an app-started camera move settles; filled and emptied through
     * addCameraIdleListener and removeCameraIdleListener.
     */
    private val cameraIdleListeners: ArrayList<CameraIdleListener> = ArrayList()
    /**
     * Makes the promotion lookup in onCameraIdle run at most once per activity instance.
     */
    private var firstLocationPending: Boolean = true

    /**
     * Handles the five local actions registered in onCreate; it stays attached until onDestroy
     * unregisters it.
     */
    private val notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "onReceive: action:${intent.action}")

            val action = intent.action
            // An update-check request reruns the same version check that onResume does.
            if (action == IntentExtras.ACTION_CHECK_UPDATE) {
                checkAppVersion()
            } else if (action == NEW_NOTIFICATION_ACTION) {
                // A broadcast without a parcelable notification extra is dropped here.
                val notification = IntentCompat.getParcelableExtra(intent, "notification", PushNotificationLog::class.java) ?: return
                // A dialog appears only when both title and message have text; otherwise the push
                // is ignored on this screen.
                if (notification.title.isNotEmpty() && notification.message.isNotEmpty()) {
                    ViewUtils.withContext(this@MainActivity) { ctx ->
                        showNotificationDialog(notification, ctx)
                    }
                }
            } else if (action == IntentExtras.ACTION_RIDE_STARTED) {
                // Navigates only when the session already records a ride in progress; CLEAR_TOP
                // plus finish leaves no home screen behind the ride screen.
                if (mobApp.sessionManager.isRideInProgress) {
                    val rideIntent = Intent(this@MainActivity, TrafficCorrida::class.java)
                    rideIntent.putExtra(IntentExtras.EXTRA_RIDE_IN_PROGRESS, true)
                    rideIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(rideIntent)
                    finish()
                }
            } else if (action == USER_WAS_DELETED_ACTION) {
                // The presenter carries out the logout for the deleted account.
                presenter.logOut()
            } else if (action == UPDATE_MAIN_CONFIG_ACTION) {
                ViewUtils.withContext(this@MainActivity) { ctx -> refreshMainConfig(ctx) }
            }
        }

        // Replaces any open alertDialog, then picks the button: an image wins over a coupon, and
        // with neither the button only closes. Example: a push with both an image and a coupon
        // opens NotificationActivity, not coupons.
        private fun showNotificationDialog(notification: PushNotificationLog, context: Context) {
            if (alertDialog != null) {
                alertDialog?.dismiss()
                alertDialog = null
            }

            // Stays a no-op for the close-only case.
            var onConfirm: () -> Unit = {}
            val actionId: Int
            if (!notification.image.isNullOrEmpty()) {
                val intent = NotificationActivity.createIntent(this@MainActivity, notification, true)
                onConfirm = { startActivity(intent) }
                actionId = R.string.more_info
            } else if (!notification.coupon.isNullOrEmpty()) {
                // The coupon is known to be non-empty on this branch; the elvis only satisfies the
                // nullable type.
                onConfirm = { openCoupons(notification.coupon ?: "") }
                actionId = R.string.see_coupon
            } else {
                actionId = R.string.regular_close
            }

            alertDialog = ConfirmDialogBuilder(context, layoutInflater)
                .setupTextMessage(
                    title = notification.title,
                    description = notification.message,
                    actionRes = actionId,
                    onPositive = onConfirm
                )
                .show()
        }

        // Re-applies menu settings from the session manager without a server round trip; the
        // footer is always rebuilt, the signed-in items only while the signed-in menu is visible.
        private fun refreshMainConfig(context: Context) {
            val sessionManager = mobApp.sessionManager
            val cfg = MenuConfig.fromSessionManager(sessionManager)
            setupNavFooter(
                cfg.showHelpButton, cfg.useContactButton, cfg.hideEmailContact,
                cfg.useWhatsappContact, cfg.facebookLink, cfg.instagramLink
            )

            val menu = binding.menu

            // menuUserOn becomes visible only after setupClientInfo has seen a user, so guests
            // skip these items.
            if (menu.menuUserOn.visibility == View.VISIBLE) {
                // Also refreshes the nearby-drivers flag, the fast-race button and the QR-code
                // entry from the local config.
                setupConfigView(
                    sessionManager.localConfig.isNearbyDriversHidden,
                    sessionManager.localConfig.isFastRaceButtonHidden,
                    sessionManager.localConfig.isQrCodeRideEnabled
                )

                menu.btnActionRetrospective.visibility = if (cfg.showRetrospective) View.VISIBLE else View.GONE
                menu.btnActionMyScheduledRides.visibility = if (cfg.showScheduledRides) View.VISIBLE else View.GONE
                menu.btnActionInvite.visibility = if (cfg.showInvite) View.VISIBLE else View.GONE
                // The drivers entry shows if either the drivers screen or driver signup is
                // enabled.
                menu.btnActionDrivers.visibility =
                    if (cfg.showDrivers || cfg.driverSignupEnabled) View.VISIBLE else View.GONE
                menu.btnActionSendEmail.visibility =
                    if (!cfg.hideEmailContact) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Builds the screen in a fixed order: layout, async map request, bottom sheet, insets,
     * presenter, broadcast receiver, then views; the map itself arrives later in onMapReady.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate:")
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // The sheet starts hidden and cannot be dragged or hidden by the user; it peeks at 230 dp
        // once shown.
        val behavior = BottomSheetBehavior.from(binding.mainBottomSheet)
        behavior.setPeekHeight(ViewUtils.dp(230))
        behavior.setHideable(false)
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        behavior.setDraggable(false)

        setupWindowInsets()

        val app = application as MobAppsApplication
        val sessionManager = app.sessionManager
        // The presenter must exist before the receiver is registered, since several handled
        // actions call into it.
        presenter = MainPresenter(app, this, sessionManager)
        PresenterRegistry.register(presenter)

        val filter = IntentFilter()
        filter.addAction(IntentExtras.ACTION_CHECK_UPDATE)
        filter.addAction(NEW_NOTIFICATION_ACTION)
        filter.addAction(IntentExtras.ACTION_RIDE_STARTED)
        filter.addAction(USER_WAS_DELETED_ACTION)
        filter.addAction(UPDATE_MAIN_CONFIG_ACTION)
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, filter)

        setupViews()

        // After recreation the saved flag wins over the launch intent; onSaveInstanceState stores
        // false, so the schedule screen opens only on the first launch that carries wasScheduled.
        val wasScheduled = if (savedInstanceState != null)
            savedInstanceState.getBoolean("wasScheduled")
        else
            intent.extras?.getBoolean("wasScheduled") ?: false
        if (wasScheduled) {
            startActivity(Intent(this, RideScheduleActivity::class.java))
        }
    }

    /**
     * Dismisses all dialogs so none outlives its window, detaches the presenter and receiver, and
     * stops driver polling before the base class tears down.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
        fareDialog?.dismiss()
        offlineDialog?.dismiss()
        loadingDialog?.dismiss()
        reminderDialog?.dismiss()
        alertDialog?.dismiss()
        promotionDialog?.dismiss()
        noticeDialog?.dismiss()

        PresenterRegistry.unregister(presenter)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver)
        stopDriverUpdates()
        super.onDestroy()
    }

    /**
     * The suppression rests on the permission checks that return early before the my-location
     * layer is enabled.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        Log.d(TAG, "onResume:")

        // Cleared on every return to this screen so the search screens can be opened again.
        destinySearchOpened = false
        originSearchOpened = false

        super.onResume()

        checkAppVersion()

        presenter.checkCashbackLastRide()

        // Permission gate: a rationale case goes to PermissionActivity, and missing permissions
        // trigger a request; either way the location and ride checks below wait for a later
        // resume.
        if (permissionHelper.needsRationale()) {
            startActivity(Intent(this, PermissionActivity::class.java))
            return
        }
        if (!permissionHelper.hasAll()) {
            permissionHelper.requestAll()
            return
        }

        // A stored last ride id means a ride may need recovering from the local database before
        // the ride state is checked.
        val rideId: String? = mobApp.sessionManager.lastRideId
        if (!rideId.isNullOrEmpty()) {
            RideRecovery.get().recover(mobApp.sessionManager.lastRideId, AppRoomDatabase.getInstance(application))
        }

        checkLocationSettings()
        presenter.checkRideState()
        // Reached only after the permission checks above; before onMapReady the map is null and
        // nothing is enabled.
        googleMap?.isMyLocationEnabled = true

        // Matched by the pause call in onPause.
        GoogleMapLocationService.resume(this)
    }

    /**
     * Stops driver polling when leaving; polling restarts only when setupClientInfo runs again.
     */
    override fun onPause() {
        Log.d(TAG, "onPause: ")
        stopDriverUpdates()
        super.onPause()
        GoogleMapLocationService.pause(this)
    }

    /**
     * Saves the origin, the ids and the wasScheduled override; the override is written only when
     * the launch intent asked for the schedule screen, forcing false on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "onSaveInstanceState:")
        outState.putParcelable("currentLatLng", originLatLng)
        outState.putParcelable("addressOrigem", originAddress)
        clientId?.let { outState.putString(IntentExtras.EXTRA_CLIENT_ID, it) }
        promotionId?.let { outState.putString(IntentExtras.EXTRA_PROMOTION_ID, it) }
        if (intent.extras?.getBoolean("wasScheduled") == true) {
            outState.putBoolean("wasScheduled", false)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Restores what onSaveInstanceState wrote; the ids are read only when present, so existing
     * values are not overwritten with null.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Log.d(TAG, "onRestoreInstanceState:")
        super.onRestoreInstanceState(savedInstanceState)
        originLatLng = savedInstanceState.getParcelable<LatLng>("currentLatLng")
        originAddress = savedInstanceState.getParcelable<Address>("addressOrigem")
        if (savedInstanceState.containsKey(IntentExtras.EXTRA_CLIENT_ID)) {
            clientId = savedInstanceState.getString(IntentExtras.EXTRA_CLIENT_ID)
        }
        if (savedInstanceState.containsKey(IntentExtras.EXTRA_PROMOTION_ID)) {
            promotionId = savedInstanceState.getString(IntentExtras.EXTRA_PROMOTION_ID)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult:")
        super.onActivityResult(requestCode, resultCode, data)
        // The request code passed by openSearchOriginActivity. On OK the origin stays pinned, so
        // later GPS fixes do not replace the chosen place.
        if (requestCode == SearchActivity.REQUEST_ORIGIN_SEARCH) {
            // The picked Place arrives under the origin extra and is geocoded by
            // setManualOriginAddress; the app config is then reloaded.
            if (resultCode == Activity.RESULT_OK && data != null) {
                awaitingOrigin = true
                val origem: Place? = data.getParcelableExtra("origin")
                setManualOriginAddress(origem)
                (application as MobAppsApplication).reloadConfig()
                return
            }
            // A cancel or an empty result unpins the origin, so GPS fixes drive it again.
            awaitingOrigin = false
        }
    }

    /**
     * Configures the map once it exists, then either redraws a pinned origin or starts from the
     * last GPS fix.
     */
    override fun onMapReady(map: GoogleMap) {
        Log.d(TAG, "onMapReady: ")

        googleMap = map

        // All built-in controls are turned off; the screen supplies its own location button.
        val settings = map.uiSettings
        settings?.let {
            it.isZoomControlsEnabled = false
            it.isMyLocationButtonEnabled = false
            it.isCompassEnabled = false
            it.isIndoorLevelPickerEnabled = false
            it.isMapToolbarEnabled = false
        }

        map.setOnMarkerClickListener(this)
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json))

        map.setOnCameraMoveStartedListener(this)
        map.setOnCameraIdleListener(this)
        // 300 px of top padding shifts the camera target down; applyCameraPadding later replaces
        // it with 30 px on top and a sheet-sized bottom.
        map.setPadding(0, 300, 0, 0)

        // A pinned origin survives recreation in originLatLng, so its manual marker is redrawn and
        // the camera moves there once the tiles have loaded.
        if (awaitingOrigin) {
            val latLng = originLatLng
            if (latLng != null) {
                originMarker?.remove()
                originMarker = googleMap?.addMarker(
                    MarkerOptionsBuilder(this)
                        .position(latLng)
                        .type(MarkerOptionsBuilder.TYPE_MANUAL_ORIGIN)
                        .icon(R.drawable.ic_origin_marker)
                        .build()
                )
                googleMap?.setOnMapLoadedCallback { moveCameraToOrigin(latLng) }
            }
        } else {
            // Without a pinned origin, the last known fix is geocoded as the current location;
            // with no fix yet nothing happens until onLocationUpdate.
            val location = GoogleMapLocationService.getLastLocation()
            if (location != null) {
                presenter.searchFromLocation(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    title = getString(R.string.current_location),
                    source = RideSource.GPS,
                    mocked = ViewUtils.isMock(location),
                )
            }
        }
    }

    /**
     * Only the pickup marker reacts, opening origin search behind a loading dialog; returning true
     * consumes every marker click, so driver markers show no info window and the camera stays put.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        Log.d(TAG, "onMarkerClick:")
        val markerId = marker.id

        if (markerId == originMarker?.id) {
            showDialogLoading()
            presenter.openOriginSearch()
        }

        return true
    }

    /**
     * Runs only when an app-started move settles. Example: after the first animateCamera to the
     * user's fix, with no promotionId, promotions are searched once and each registered listener
     * is told the map is idle; a later user drag triggers nothing.
     */
    override fun onCameraIdle() {
        if (cameraMovedByApp) {
            cameraMovedByApp = false
            val location = GoogleMapLocationService.getLastLocation()
            if (location != null && promotionId == null && firstLocationPending) {
                firstLocationPending = false
                presenter.searchPromotions(location.latitude, location.longitude)
            }
            for (listener in cameraIdleListeners) {
                listener.onMapIdle()
            }
        }
    }

    override fun onCameraMoveStarted(reason: Int) {
        Log.d("HomeFragment", "onCameraMoveStarted")
        // Gesture and API-animation reasons leave the flag unset.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
            cameraMovedByApp = true
        }
    }

    /**
     * Draws edge to edge, then offsets the floating buttons and the drawer by the status-bar
     * height and pads the bottom sheet above the navigation bar.
     */
    private fun setupWindowInsets() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Each top margin is the status-bar inset plus a fixed dp offset, so the stack keeps its
        // spacing: menu and fast race at 16 dp, refresh at 90 dp, my-location at 140 dp below the
        // bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { _, insets ->
            val sysBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val layoutParams = binding.menuButton.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.topMargin = sysBars.top + ViewUtils.dp(16)
            binding.menuButton.layoutParams = layoutParams
            // The drawer content starts below the status bar.
            binding.menu.menuScroll.let { v ->
                v.setPadding(v.paddingLeft, sysBars.top, v.paddingRight, v.paddingBottom)
            }
            val fastRaceLayoutParams = binding.fastRaceFab.layoutParams as CoordinatorLayout.LayoutParams
            fastRaceLayoutParams.topMargin = sysBars.top + ViewUtils.dp(16)
            binding.fastRaceFab.layoutParams = fastRaceLayoutParams

            val refreshLayoutParams = binding.refreshButton.layoutParams as CoordinatorLayout.LayoutParams
            refreshLayoutParams.topMargin = sysBars.top + ViewUtils.dp(90)
            binding.refreshButton.layoutParams = refreshLayoutParams

            val locationLayoutParams = binding.myLocationButton.layoutParams as CoordinatorLayout.LayoutParams
            locationLayoutParams.topMargin = sysBars.top + ViewUtils.dp(140)
            binding.myLocationButton.layoutParams = locationLayoutParams

            // Returned unchanged so other views still receive the insets.
            insets
        }
        // Returns CONSUMED so the sheet's children do not pad for the bars a second time.
        ViewCompat.setOnApplyWindowInsetsListener(binding.mainBottomSheet) { view, insets ->
            val sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Gesture navigation is detected by a nonzero left system-gesture inset, read from the
            // platform insets available from API 30.
            val hasGestures = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                (view.rootWindowInsets?.getInsets(WindowInsets.Type.systemGestures())?.left ?: 0) > 0
            // From Android 15 on, gesture navigation already keeps the sheet clear of the bar
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || !hasGestures) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, sysBars.bottom)
            }
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Wires the drawer, the floating buttons and the settings shortcuts; the drawer starts hidden
     * after its first layout.
     */
    private fun setupViews() {
        val menuScroll = binding.menu.menuScroll
        menuScroll.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Keep the drawer off screen once its width is known
                menuScroll.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Shifting left by its own width puts it fully off screen; the open and close
                // animations move between this offset and zero.
                menuScroll.translationX = -menuScroll.width.toFloat()
            }
        })
        setupNavClicks()

        binding.menuButton.setOnClickListener { openMenuDrawer() }
        // btnClose is looked up by id rather than through the binding.
        findViewById<AppCompatImageButton>(R.id.btnClose).setOnClickListener { closeMenuDrawerAnim() }
        binding.fastRaceFab.setOnClickListener { onFastRaceClick() }
        binding.qrCodeRide.setOnClickListener { onQrCodeRideClick() }
        binding.myLocationButton.setOnClickListener { onFocusLocationClick() }
        binding.airplaneModeSettingsButton.setOnClickListener { openAirplaneSettings() }
        binding.developerSettingsButton.setOnClickListener { openDeveloperSettings() }
    }

    /**
     * Most entries open a screen and slide the drawer closed; the wallet entry leaves closing to
     * openWallet.
     */
    private fun setupNavClicks() {
        val menu = binding.menu
        menu.btnActionLogin.setOnClickListener {
            openActivityClass(LoginActivity::class.java); closeMenuDrawerAnim()
        }
        menu.btnActionSettings.setOnClickListener {
            openActivityClass(SettingsActivity::class.java); closeMenuDrawerAnim()
        }
        menu.btnActionRideHistory.setOnClickListener {
            openActivityClass(RideHistoryActivity::class.java); closeMenuDrawerAnim()
        }
        menu.btnActionMyScheduledRides.setOnClickListener {
            openActivityClass(RideScheduleActivity::class.java); closeMenuDrawerAnim()
        }
        menu.btnActionRetrospective.setOnClickListener {
            openActivityClass(RetrospectiveActivity::class.java); closeMenuDrawerAnim()
        }
        menu.btnActionNotifications.setOnClickListener {
            openActivityClass(NotificationsActivity::class.java); closeMenuDrawerAnim()
        }
        menu.btnActionWallet.setOnClickListener {
            ViewUtils.withContext(this) { context -> openWallet(context) }
        }
        menu.btnActionInvite.setOnClickListener { onInviteClick() }
        menu.btnActionCoupons.setOnClickListener { openCoupons(""); closeMenuDrawerAnim() }
        menu.btnActionDrivers.setOnClickListener { openActivityClass(DriverActivity::class.java); closeMenuDrawerAnim() }
        menu.btnActionSendEmail.setOnClickListener { onSendEmailClick() }
        // Calls support directly, though setupNavFooter may hide this entry.
        menu.btnActionContactOn.setOnClickListener { presenter.callSupport(); closeMenuDrawerAnim() }
        // Replaced whenever setupNavFooter runs, which happens on each setupClientInfo and config
        // refresh.
        menu.btnActionContact.setOnClickListener { onSendEmailClick() }
        menu.userInfos.setOnClickListener { openActivityClass(ProfileActivity::class.java); closeMenuDrawerAnim() }
    }

    /**
     * Passes the pickup coordinates as lat and lng extras when known; with no origin the wallet
     * gets an empty bundle.
     */
    private fun openWallet(context: Context) {
        val intent = Intent(this, WalletActivity::class.java)
        val bundle = Bundle()
        originLatLng?.let {
            bundle.putDouble("lat", it.latitude)
            bundle.putDouble("lng", it.longitude)
        }
        intent.putExtras(bundle)
        startActivity(intent)
        closeMenuDrawerAnim()
    }

    private fun onInviteClick() {
        presenter.openInvite()
        closeMenuDrawerAnim()
    }

    private fun onSendEmailClick() {
        presenter.sendSupportEmail()
        closeMenuDrawerAnim()
    }

    /**
     * The loading dialog stays until a view callback such as hideLoading, an error dialog or a new
     * screen closes it.
     */
    private fun onFastRaceClick() {
        Analytics.logEvent("fast_race_click")
        showDialogLoading()
        presenter.openFastRace()
    }

    private fun onFocusLocationClick() {
        Log.d(TAG, "focusMyLocation")
        focusMyLocation()
    }

    /**
     * showQrCodeRideActivity closes the loading dialog shown here.
     */
    private fun onQrCodeRideClick() {
        showDialogLoading()
        presenter.openQrCodeRide()
    }

    /**
     * This screen stays in the back stack while the settings are open.
     */
    private fun openAirplaneSettings() {
        startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
    }

    /**
     * Unlike the airplane shortcut, this one finishes the screen, so coming back creates it
     * afresh.
     */
    private fun openDeveloperSettings() {
        startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
        finish()
    }

    /**
     * Slides the drawer in over 300 ms from its off-screen offset.
     */
    private fun openMenuDrawer() {
        binding.menu.menuScroll.animate().translationX(0f).setDuration(300).start()
        menuOpen = true
    }

    /**
     * Reads the width at call time, so the drawer still hides fully after a size change.
     */
    private fun closeMenuDrawerAnim() {
        binding.menu.menuScroll.animate().translationX(-binding.menu.menuScroll.width.toFloat())
            .setDuration(300).start()
        menuOpen = false
    }

    /**
     * Unpins any manual origin and dispatches the last fix as a fresh update before geocoding it
     * as the current location.
     */
    private fun focusMyLocation() {
        Log.d(TAG, "focusMyLocation")
        awaitingOrigin = false
        val location = GoogleMapLocationService.getLastLocation()
        if (location != null) {
            GoogleMapLocationService.dispatchLocation(this, location)
            presenter.searchFromLocation(
                latitude = location.latitude,
                longitude = location.longitude,
                title = getString(R.string.current_location),
                source = RideSource.GPS,
                mocked = ViewUtils.isMock(location),
            )
        }
    }

    /**
     * Reports this package and its version code to the presenter; the long version code is
     * narrowed to Int, and any failure in the lookup is only printed.
     */
    private fun checkAppVersion() {
        try {
            val pkgInfo: PackageInfo? = packageManager.getPackageInfo(packageName, 0)
            if (pkgInfo != null) {
                presenter.checkAppVersion(pkgInfo.packageName, PackageInfoCompat.getLongVersionCode(pkgInfo).toInt())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Geocodes a place chosen in origin search with manualOrigin set; a null place leaves
     * originLatLng null and the source back at GPS, and then nothing is looked up.
     */
    private fun setManualOriginAddress(origem: Place?) {
        Log.d(TAG, "setManualOriginAddress:")
        try {
            originLatLng = origem?.latLng
            originSource = origem?.source ?: RideSource.GPS

            originLatLng?.let {
                presenter.searchFromLocation(
                    latitude = it.latitude,
                    longitude = it.longitude,
                    title = getString(R.string.current_location),
                    manualOrigin = true,
                    source = originSource,
                )
            }
        } catch (ex: Exception) {
            Log.d(TAG, "setManualOriginAddress Error : ${ex.message}")
            ex.printStackTrace()
        }
    }

    /**
     * Rebuilds the drawer footer; contact uses one of three layouts, in the order contact button,
     * then WhatsApp, then the plain contact entry. Example: with useContactButton and
     * useWhatsappContact both true, only the contact button appears.
     */
    private fun setupNavFooter(
        showHelp: Boolean,
        useContactButton: Boolean,
        hideEmailContact: Boolean,
        useWhatsappContact: Boolean,
        facebookLink: String?,
        instagramLink: String?
    ) {
        val menu = binding.menu

        menu.versionText.setText("4.0.9")

        // Social buttons appear only for non-empty links.
        if (facebookLink != null && !facebookLink.isEmpty()) {
            ViewUtils.show(menu.btnFacebook)
            menu.btnFacebook.setOnClickListener { openLink(facebookLink) }
            Log.d(TAG, "setupNavFooter: facebook is enable")
        }

        if (instagramLink != null && !instagramLink.isEmpty()) {
            ViewUtils.show(menu.btnInstagram)
            menu.btnInstagram.setOnClickListener { openLink(instagramLink) }
            Log.d(TAG, "setupNavFooter: instagram is enable")
        }

        menu.btnActionHelp.setOnClickListener { presenter.openSupportChat() }

        menu.btnActionHelp.visibility = if (showHelp) View.VISIBLE else View.GONE
        menu.btnActionRate.setOnClickListener { openPlayStore() }

        if (useContactButton) {
            ViewUtils.hide(menu.btnActionContactWhatsapp)
            ViewUtils.hide(menu.btnActionContactOn)
            // In this mode hideEmailContact can still hide the contact entry.
            menu.btnActionContact.visibility = if (!hideEmailContact) View.VISIBLE else View.GONE
            menu.btnActionContact.setOnClickListener {
                presenter.callSupport()
                closeMenuDrawerAnim()
            }
        } else if (useWhatsappContact) {
            ViewUtils.hide(menu.btnActionContact)
            ViewUtils.hide(menu.btnActionContactOn)
            ViewUtils.show(menu.btnActionContactWhatsapp)
            menu.btnActionContactWhatsapp.setOnClickListener { presenter.callSupport() }
        } else {
            ViewUtils.hide(menu.btnActionContactWhatsapp)
            ViewUtils.show(menu.btnActionContact)
            menu.btnActionContact.setOnClickListener { presenter.callSupport() }
        }
    }

    /**
     * Opens coupons near the pickup; callers pass an empty string when no coupon is chosen, as
     * from the menu.
     */
    private fun openCoupons(coupon: String) {
        val intent = CouponsActivity.createIntent(
            context = this,
            latitude = originLatLng?.latitude,
            longitude = originLatLng?.longitude,
            coupon = coupon
        )
        startActivity(intent)
    }

    private fun openPromotionDescription(promotion: Promotion) {
        val intent = CouponsDescriptionActivity.createIntent(this, promotion)
        startActivity(intent)
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the URL; tryOpenPlayStore
     * relies on that to fall back.
     */
    private fun openLink(url: String) {
        Log.d(TAG, "openLink: url=$url")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    private fun openPlayStore() {
        ViewUtils.withContext(this) { context -> tryOpenPlayStore(context) }
    }

    /**
     * Tries the store app's market scheme first and falls back to the web page when no app handles
     * it.
     */
    private fun tryOpenPlayStore(context: Context) {
        try {
            openLink("market://details?id=${context.packageName}")
        } catch (_: ActivityNotFoundException) {
            openLink("https://play.google.com/store/apps/details?id=${context.packageName}")
        }
    }

    private fun openActivityClass(clazz: Class<*>) {
        ViewUtils.withContext(this) { context -> startActivity(Intent(context, clazz)) }
    }

    /**
     * Repeated calls while the dialog is showing reuse it rather than stacking spinners.
     */
    private fun showDialogLoading() {
        Log.d(TAG, "showDialogLoading:")
        ViewUtils.withContext(this) { context -> showLoadingDialogAction(context) }
    }

    private fun showLoadingDialogAction(context: Context) {
        if (loadingDialog?.isShowing != true) {
            loadingDialog = SimpleDialogBuilder(this, layoutInflater)
                .setupLoading(message = R.string.loading)
                .show()
        }
    }

    /**
     * Dismisses only a visible dialog, so extra calls do nothing.
     */
    override fun hideLoading() {
        Log.d(TAG, "dismissDialogLoading:")
        ViewUtils.withContext(this) { _ ->
            loadingDialog?.let { if (it.isShowing) it.dismiss() }
        }
    }

    /**
     * Animates to zoom 17 on the pinned origin and restores the 300 px top padding set in
     * onMapReady.
     */
    private fun moveCameraToOrigin(latLng: LatLng) {
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
        googleMap?.setPadding(0, 300, 0, 0)
    }

    /**
     * Defers the camera move until the map reports its tiles loaded.
     */
    private fun moveCameraWhenLoaded(latLng: LatLng) {
        googleMap?.setOnMapLoadedCallback {
            applyCameraPadding(latLng)
        }
    }

    /**
     * Keeps the pickup above the bottom sheet by padding the map's bottom by the sheet height,
     * capped by the ScreenMetrics value. Example: a 900 px sheet with a 1200 px cap pads 900; a
     * 1500 px sheet pads 1200.
     */
    private fun applyCameraPadding(latLng: LatLng) {
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
        var offsetY = binding.mainBottomSheet.height
        val maxOffset = ScreenMetrics(this).heightFractionInt(0.66)
        if (offsetY > maxOffset) {
            offsetY = maxOffset
        }
        googleMap?.setPadding(0, 30, 0, offsetY)
    }

    /**
     * Cancels the task and the timer and purges the queue; the fields keep the cancelled objects
     * until setupClientInfo builds new ones.
     */
    private fun stopDriverUpdates() {
        Log.d(TAG, "cancelTaskDriverUpdate:")

        if (updateTask != null) {
            updateTask!!.cancel()
        }
        if (updateTimer != null) {
            updateTimer!!.cancel()
            updateTimer!!.purge()
        }
    }

    /**
     * Precondition: originAddress and originLatLng are set, and openSearchDestinyActivity calls
     * this only after checking or filling both. Search opens once until the guard is cleared,
     * carrying the origin with its source, the user id and any promotion; loading closes either
     * way.
     */
    private fun startDestinySearch(mode: String, query: String?) {
        if (!destinySearchOpened) {
            destinySearchOpened = true
            Analytics.logEvent("destiny_open")
            val address = AddressMapper.fromAddress(originAddress!!)
            address.source = originSource
            val intent = SearchActivity.createIntent(
                context = this,
                searchType = mode,
                query = query,
                latitude = originLatLng!!.latitude,
                longitude = originLatLng!!.longitude,
                origin = address,
                clientId = clientId,
                promotionId = promotionId,
            )
            startActivity(intent)
        }
        hideLoading()
    }

    /**
     * Builds the origin Place from the address, coordinates, manual flag and source, and adds the
     * user and promotion ids as extras. It then starts the ride flow and finishes this screen.
     */
    private fun launchRideRequest(destination: Place?) {
        hideLoading()

        val extras = Intent()
        clientId?.let { extras.putExtra(IntentExtras.EXTRA_CLIENT_ID, it) }
        promotionId?.let { extras.putExtra(IntentExtras.EXTRA_PROMOTION_ID, it) }

        // With no address, an empty Place still carries the coordinates, the manual flag and
        // the source.
        val origin = originAddress?.let { AddressMapper.fromAddress(it) } ?: Place()
        origin.latLng = originLatLng
        origin.manualOrigin = manualOrigin
        origin.source = originSource

        val intent = BaseRideActivity.createIntent(this, origin, destination, null, extras)
        startActivity(intent)
        finish()
    }

    /**
     * Shown at most once at a time; retry asks the presenter to reload the view config.
     */
    override fun showOfflineDialog() {
        ViewUtils.withContext(this) { _ ->
            if (offlineDialog?.isShowing != true) {
                offlineDialog = MessageDialogBuilder(this, layoutInflater)
                    .setupRetry(
                        message = R.string.connection_lost_message,
                        positiveLabel = R.string.connection_try_again,
                        onPositive = { presenter.loadViewConfig() }
                    )
                    .show()
            }
        }
    }

    /**
     * Shows loading and hands the chosen recent place to the presenter.
     */
    override fun onRecentPlaceClick(recentPlace: DetailItem) {
        Analytics.logEvent("destiny_fav_click")
        showDialogLoading()
        presenter.openFavoriteDestiny(recentPlace)
    }

    /**
     * The banner is hidden again by the next location update.
     */
    override fun showMockLocationDialog() {
        ViewUtils.show(binding.mockLocationModeContainer)
    }

    /**
     * Shown once at a time, with the amount formatted by MoneyFormatter into the message and no
     * action on dismiss.
     */
    override fun showCashbackDialog(amount: Double) {
        ViewUtils.withContext(this) { _ ->
            if (fareDialog?.isShowing != true) {
                fareDialog = AnimatedDialogBuilder(this, layoutInflater)
                    .setupAnimated(
                        description = getString(
                            R.string.dynamic_fare_message,
                            MoneyFormatter.format(amount, this),
                            getString(R.string.dynamic_fare_label)
                        ),
                        lottie = R.raw.dynamic_fare_animation,
                        dismiss = {}
                    )
                    .show()
            }
        }
    }

    override fun removeCameraIdleListener(listener: CameraIdleListener) {
        cameraIdleListeners.remove(listener)
    }

    /**
     * Shares a text message built from the app name and this package's store page link.
     */
    override fun shareApp() {
        ViewUtils.withContext(this) { context ->
            val message = getString(
                R.string.app_share_message,
                AppSignatureHelper.getAppName(context),
                "https://play.google.com/store/apps/details?id=" + context.packageName
            )
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, message)
            shareIntent.type = "text/plain"
            startActivity(shareIntent)
        }
    }

    /**
     * Broadcasts USER_LOGOUT_ACTION locally; this screen's own receiver is not registered for it.
     */
    override fun sendUserLogoutAlert() {
        Log.d(TAG, "sendUserLogoutAlert: ")
        ViewUtils.withContext(this) { context ->
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("USER_LOGOUT_ACTION"))
        }
    }

    /**
     * Three paths: with both origin parts known it opens search at once. Otherwise it geocodes
     * originLatLng or, failing that, the last fix, and opens search from the callback; with no
     * coordinates at all it shows an error. Only the last-fix fallback can be flagged as mocked.
     */
    override fun openSearchDestinyActivity(searchType: String, query: String?) {
        Log.d(TAG, "openSearchDestinyActivity: origin:$originLatLng  address:$originAddress")
        if (originAddress != null && originLatLng != null) {
            startDestinySearch(searchType, query)
            return
        }

        var latLng = originLatLng
        var mocked = false
        if (latLng == null) {
            val location = GoogleMapLocationService.getLastLocation()
            if (location != null) {
                mocked = ViewUtils.isMock(location)
                latLng = LatLng(location.latitude, location.longitude)
            }
        }
        if (latLng != null) {
            // The callback stores the geocoded origin fields before opening search, so a later
            // call takes the direct path.
            presenter.searchFromLocation(
                latitude = latLng.latitude,
                longitude = latLng.longitude,
                title = getString(R.string.current_location),
                source = originSource,
                mocked = mocked,
                onResult = { lat, lon, address, source, manual ->
                    originSource = source
                    manualOrigin = manual
                    originLatLng = LatLng(lat, lon)
                    originAddress = address
                    startDestinySearch(searchType, query)
                },
                onError = {
                    hideLoading()
                    showErrorMessage(R.string.dialog_message_failed_heading)
                },
            )
            return
        }
        // Reached when neither a stored origin nor a last fix exists.
        hideLoading()
        showErrorMessage(R.string.dialog_message_failed_heading)
    }

    /**
     * Resolves the origin the same three ways as openSearchDestinyActivity, but ends in
     * launchRideRequest instead of search.
     */
    override fun openRideRequest(destination: Place?) {
        if (originAddress != null && originLatLng != null) {
            launchRideRequest(destination)
            return
        }

        var latLng = originLatLng
        var mocked = false
        if (latLng == null) {
            val location = GoogleMapLocationService.getLastLocation()
            if (location != null) {
                mocked = ViewUtils.isMock(location)
                latLng = LatLng(location.latitude, location.longitude)
            }
        }

        if (latLng != null) {
            presenter.searchFromLocation(
                latitude = latLng.latitude,
                longitude = latLng.longitude,
                title = getString(R.string.current_location),
                source = originSource,
                mocked = mocked,
                onResult = { lat, lon, address, source, manual ->
                    originSource = source
                    manualOrigin = manual
                    originLatLng = LatLng(lat, lon)
                    originAddress = address
                    launchRideRequest(destination)
                },
                onError = {
                    hideLoading()
                    showErrorMessage(R.string.dialog_message_failed_heading)
                },
            )
            return
        }

        hideLoading()
        showErrorMessage(R.string.dialog_message_failed_heading)
    }

    /**
     * Redraws all driver markers from the list and updates the ETA line from the session; a null
     * list just clears the markers.
     */
    override fun showDriversOnline(drivers: ArrayList<MainPresenter.DriverMarker>?) {
        Log.d(TAG, "showDriversOnline:")
        // While nearby drivers are hidden, driver markers are never drawn.
        if (nearbyDriversHidden) {
            return
        }
        // The nearest free driver's expected time, on the home card; none without a free driver.
        val eta = mobApp.sessionManager.driversTime
        findViewById<TextView>(R.id.home_eta)?.let {
            it.text = eta?.let { minutes -> getString(R.string.home_eta, minutes) }
            if (eta == null) ViewUtils.hide(it) else ViewUtils.show(it)
        }
        // Before onMapReady only the ETA is updated.
        val map = googleMap ?: return

        if (driverMarkers != null) {
            for (marker in driverMarkers!!) {
                marker.remove()
            }
        }
        driverMarkers = ArrayList()

        if (drivers != null) {
            // A driver whose marker cannot be built is skipped, so the rest still appear.
            for (driver in drivers) {
                try {
                    val marker = map.addMarker(MapRouteHelper.createDriverMarker(this, driver, mobApp))

                    if (marker != null) {
                        driverMarkers?.add(marker)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun checkLocationSettings() {
        Log.d(TAG, "checkLocationSettings: ")
        GoogleMapLocationService.checkLocationSettings(this)
    }

    /**
     * Fills the drawer for a signed-in user or a guest, then restarts driver polling in both
     * cases.
     */
    override fun setupClientInfo(user: HomeUserData?, menuConfig: MenuConfig) {
        Log.d(TAG, "setupClientInfo:")
        val menu = binding.menu

        setupNavFooter(
            menuConfig.showHelpButton,
            menuConfig.useContactButton,
            menuConfig.hideEmailContact,
            menuConfig.useWhatsappContact,
            menuConfig.facebookLink,
            menuConfig.instagramLink
        )
        if (user != null) {
            // Kept for the search and ride-request intents.
            clientId = user.id
            ViewUtils.show(menu.menuUserOn)
            ViewUtils.hide(menu.menuUserOff)

            menu.btnActionRetrospective.visibility = if (menuConfig.showRetrospective) View.VISIBLE else View.GONE
            menu.btnActionMyScheduledRides.visibility = if (menuConfig.showScheduledRides) View.VISIBLE else View.GONE
            menu.btnActionInvite.visibility = if (menuConfig.showInvite) View.VISIBLE else View.GONE
            menu.btnActionSendEmail.visibility = if (!menuConfig.hideEmailContact) View.VISIBLE else View.GONE
            menu.btnActionDrivers.visibility =
                if (menuConfig.showDrivers || menuConfig.driverSignupEnabled) View.VISIBLE else View.GONE

            // Without a photo URL the photo card keeps its current visibility.
            if (user.photoUrl != null) {
                ViewUtils.show(menu.profilePhotoCard)
                ViewUtils.withContext(this) { context ->
                    Glide.with(context).load(user.photoUrl)
                        .transform(CenterCrop(), RoundedCorners(16))
                        .into(menu.profilePhoto)
                }
            }

            ViewUtils.hide(menu.userMessageHeader)
            menu.userName.setText(user.name ?: "")
            // Rating with two decimals, 0.00 when missing; for example 4.8 shows as 4.80, with the
            // default locale's decimal separator.
            val averageText = String.format("%.2f", user.rating?.toFloat() ?: 0f)
            menu.userRating.setText(averageText)
            menu.userDetails.setText(user.details)
            ViewUtils.show(menu.userInfos)
        } else {
            ViewUtils.hide(menu.menuUserOn)
            ViewUtils.show(menu.menuUserOff)

            ViewUtils.show(menu.userMessageHeader)
            ViewUtils.hide(menu.userInfos)
            menu.userName.setText(getString(R.string.guest_user_name))

            ViewUtils.withContext(this) { context ->
                menu.profilePhoto
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_regular_no_profile_picture_20_grey
                        )
                    )
            }
        }
        // The previous task and timer are cancelled before a new pair is made, so only one poll
        // runs after repeated calls.
        updateTask?.cancel()
        updateTask = null
        updateTimer?.cancel()

        // Timer runs the task on its own thread; the coroutine moves the poll onto the main
        // thread, and the poll is skipped while no origin is known.
        updateTask = CallbackTimerTask {
            CoroutineScope(Dispatchers.Main).launch {
                originLatLng?.let { presenter.searchDriversOnline(it) }
            }
        }
        updateTimer = Timer()
        // First poll after 45 s, then every 45 s until stopDriverUpdates or the next
        // setupClientInfo.
        updateTimer!!.schedule(updateTask, 45000L, 45000L)
    }

    override fun showQrCodeRideActivity() {
        val intent = Intent(this, QrCodeRideActivity::class.java)
        startActivity(intent)
        hideLoading()
    }

    /**
     * Passes the last ride id under rideId; this screen stays open beneath it.
     */
    override fun showPixActivity(lastRideId: String) {
        Log.d(TAG, "showPixActivity: ")
        val intent = Intent(this, PixActivity::class.java)
        intent.putExtra("rideId", lastRideId)
        startActivity(intent)
    }

    /**
     * Replaces any previous update dialog; its positive button opens the store page.
     */
    override fun showUpdateDialog(appPackageName: String, intensityUpdate: String) {
        ViewUtils.withContext(this) { _ ->
            reminderDialog?.dismiss()

            // Only the "reminder" intensity passes a null negative action, so only it can be closed;
            // every other intensity passes an empty one.
            val cancelAction: (() -> Unit)? = if (intensityUpdate == "reminder") null else { -> }

            reminderDialog = ConfirmDialogBuilder(this, layoutInflater).setupConfirm(
                titleRes = R.string.update_title,
                description = getString(R.string.update_message),
                actionRes = R.string.update_now,
                secondaryActionRes = R.string.sair,
                onPositive = { openPlayStore() },
                onNegative = cancelAction
            )
                .show()
        }
    }

    /**
     * Finishes this screen so only the ride screen remains; unlike the broadcast path it sets no
     * CLEAR_TOP flag.
     */
    override fun showRideInProgressActivity() {
        Log.d(TAG, "showRideInProgressActivity:")
        val intent = Intent(this, TrafficCorrida::class.java)
        intent.putExtra(IntentExtras.EXTRA_RIDE_IN_PROGRESS, true)
        startActivity(intent)
        finish()
    }

    /**
     * Replaces an open promotion dialog; a non-global promotion's id is kept for later searches
     * and ride requests, while a global one leaves promotionId unchanged.
     */
    override fun showPromotionDialog(promotion: Promotion, destinationsAddress: String) {
        ViewUtils.withContext(this) { context ->
            if (promotionDialog != null) {
                promotionDialog?.dismiss()
                promotionDialog = null
            }

            if (!promotion.isGlobal) {
                promotionId = promotion.objectId
            }

            promotionDialog = PromotionDialog(context, layoutInflater)
                .setup(
                    promotion = promotion,
                    destinationsAddress = destinationsAddress,
                    onManualSearch = { openCoupons("") },
                    onPromotionSelected = { item -> openPromotionDescription(item) }
                )
                .show()
        }
    }

    override fun showMessage(messageRes: Int) {
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show()
    }

    /**
     * Logs out of Facebook only when its SDK is initialized, then shows a message whose OK sends
     * the user to login in a cleared task and finishes this screen.
     */
    override fun showAlertSessionInvalid() {
        Log.d(TAG, "showAlertSessionInvalid: ")
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut()
        }
        ViewUtils.withContext(this) { _ ->
            hideLoading()
            if (alertDialog != null) {
                alertDialog?.dismiss()
                alertDialog = null
            }
            alertDialog = ConfirmDialogBuilder(this, layoutInflater)
                .setupMessage(
                    titleRes = R.string.session_invalid_title,
                    description = getString(R.string.session_invalid_message),
                    actionRes = R.string.regular_ok,
                    onPositive = {
                        startActivity(LoginActivity.createClearTaskIntent(this))
                        finish()
                    }
                )
                .show()
        }
    }

    /**
     * Clears the search guards so a search can open again after signing in.
     */
    override fun showLoginActivity() {
        Log.d(TAG, "showLoginActivity:")
        destinySearchOpened = false
        originSearchOpened = false
        val intent = LoginActivity.createIntent(this)
        startActivity(intent)
        hideLoading()
    }

    /**
     * A blank address falls back to the support_email string resource.
     */
    override fun sendEmail(email: String) {
        ViewUtils.withContext(this) { context ->
            val resolvedEmail = if (email.isBlank()) getString(R.string.support_email) else email
            SignatureUtils.sendEmail(context as Activity, resolvedEmail)
        }
    }

    /**
     * Same flow as the invalid-session alert, without the Facebook logout.
     */
    override fun showAlertUserBlock() {
        Log.d(TAG, "showAlertUserBlock: ")
        ViewUtils.withContext(this) { _ ->
            if (alertDialog != null) {
                alertDialog?.dismiss()
                alertDialog = null
            }
            alertDialog = ConfirmDialogBuilder(this, layoutInflater)
                .setupMessage(
                    titleRes = R.string.user_blocked_title,
                    description = getString(R.string.user_blocked_message),
                    actionRes = R.string.regular_ok,
                    onPositive = {
                        startActivity(LoginActivity.createClearTaskIntent(this))
                        finish()
                    }
                )
                .show()
        }
    }

    /**
     * Stores the drivers-hidden flag for showDriversOnline and toggles the fast-race button. When
     * the QR entry is enabled, its tooltip fades in and slides away after 4 s.
     */
    override fun setupConfigView(nearbyDriversHidden: Boolean, hideFastRaceButton: Boolean, showQrCodeRide: Boolean) {
        Log.d(TAG, "setupConfigView:")
        this.nearbyDriversHidden = nearbyDriversHidden
        if (hideFastRaceButton) {
            ViewUtils.hide(binding.fastRaceFab)
        } else {
            ViewUtils.show(binding.fastRaceFab)
        }

        if (showQrCodeRide) {
            ViewUtils.show(binding.qrCodeTooltip)
            ViewUtils.show(binding.qrCodeRide)
            val fadeInTips =
                AnimationUtils.loadAnimation(this, R.anim.slide_down_bottom_sheet_fade_in)
            val slideTips =
                AnimationUtils.loadAnimation(this, R.anim.slide_down_bottom_sheet_slide_down)
            binding.qrCodeTooltip.startAnimation(fadeInTips)
            // Hides the tooltip 4000 ms later, using the slide animation.
            Handler(Looper.getMainLooper()).postDelayed({
                ViewUtils.withContext(this) { _ ->
                    val tooltip = binding.qrCodeTooltip
                    tooltip.startAnimation(slideTips)
                    ViewUtils.hide(tooltip)
                }
            }, 4000L)
        } else {
            ViewUtils.hide(binding.qrCodeTooltip)
            ViewUtils.hide(binding.qrCodeRide)
        }
    }

    /**
     * Connected: plays the success animation on a gray card, which hides when the animation ends.
     * Disconnected: fades out the no-internet container and shows the red card with the error
     * animation.
     */
    override fun showNetworkConnectionStatus(isConnected: Boolean) {
        Log.d(TAG, "showNetworkConnectionStatus: isConnected:$isConnected")
        if (isConnected) {
            binding.cardConnection.setCardBackgroundColor(ContextCompat.getColor(this, R.color.gray_11))
            ViewUtils.show(binding.cardConnectionSuccess)
            ViewUtils.hide(binding.cardConnectionError)
            binding.connectionSuccessAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The success card goes away once its animation has played
                    ViewUtils.hide(binding.cardConnection)
                }
            })
            binding.connectionSuccessAnimation.playAnimation()
        } else {
            ViewUtils.fadeOut(binding.noInternetContainer)
            ViewUtils.show(binding.cardConnection)
            binding.cardConnection.setCardBackgroundColor(ContextCompat.getColor(this, R.color.red_02))
            ViewUtils.hide(binding.cardConnectionSuccess)
            ViewUtils.show(binding.cardConnectionError)
            binding.connectionErrorAnimation.playAnimation()
        }
    }

    override fun sendWhatsappMessage(number: String) {
        ViewUtils.withContext(this) { context ->
            Log.d(TAG, "sendWhatsappMessage:")
            PhoneUtils.openWhatsApp(context as Activity, number, null)
        }
    }

    /**
     * The error animation restarts each time airplane mode is reported on.
     */
    override fun showAirplaneMode(enabled: Boolean) {
        if (enabled) {
            ViewUtils.show(binding.airplaneModeContainer)
            ViewUtils.show(binding.errorAnimation)
            binding.errorAnimation.playAnimation()
        } else {
            ViewUtils.hide(binding.airplaneModeContainer)
        }
    }

    override fun openShareActivity() {
        ViewUtils.withContext(this) { context ->
            startActivity(ShareActivity.createIntent(context))
        }
    }

    /**
     * Opens origin search once until the guard is cleared and pins the origin so GPS fixes stop
     * replacing it; with no coordinates yet it sends 0,0.
     */
    override fun openSearchOriginActivity(searchType: String, query: String?) {
        Log.d(TAG, "openSearchOriginActivity: $originAddress")
        if (!originSearchOpened) {
            originSearchOpened = true
            awaitingOrigin = true
            if (originLatLng == null) {
                originLatLng = LatLng(0.0, 0.0)
            }
            Analytics.logEvent("origin_open")
            val intent = SearchActivity.createIntent(
                context = this,
                searchType = searchType,
                query = query,
                latitude = originLatLng!!.latitude,
                longitude = originLatLng!!.longitude,
                origin = AddressMapper.fromAddress(originAddress!!),
                requestCode = SearchActivity.REQUEST_ORIGIN_SEARCH
            )
            // The result comes back in onActivityResult under the same code.
            startActivityForResult(intent, SearchActivity.REQUEST_ORIGIN_SEARCH)
            // Loading closes as soon as search starts.
            hideLoading()
        }
    }

    /**
     * Shows loading before the presenter continues; startDestinySearch or an error path closes it.
     */
    override fun openDestinySearch() {
        Log.d(TAG, "openDestinySearch")
        showDialogLoading()
        presenter.openDestinySearch()
    }

    override fun addCameraIdleListener(listener: CameraIdleListener) {
        cameraIdleListeners.add(listener)
    }

    /**
     * Closes loading and shows the no-results message.
     */
    override fun showRegionNotServed() {
        hideLoading()
        Toast.makeText(this, R.string.no_add_results, Toast.LENGTH_LONG).show()
    }

    /**
     * Opens the confirmation screen, flagged as coming from home with a ride already requested,
     * and finishes this screen.
     */
    override fun showRideRequestActivity() {
        Log.d(TAG, "showRideRequestActivity:")
        val intent = Intent(this, ConfirmActivity::class.java)
        intent.putExtra(IntentExtras.EXTRA_FROM_MAIN, true)
        intent.putExtra(IntentExtras.EXTRA_RIDE_REQUESTED, true)
        startActivity(intent)
        finish()
    }

    override fun openSupportChat(link: String) {
        Log.d(TAG, "openSupportChat:")
        openLink(link)
    }

    /**
     * Each fix hides the mock banner and is geocoded; while the origin is pinned, the stored
     * origin is looked up instead of the fix. Example: with awaitingOrigin true after a manual
     * pick, a new fix leaves originLatLng unchanged and the manual point is looked up again.
     */
    override fun onLocationUpdate(latitude: Double, longitude: Double, accuracy: Float) {
        ViewUtils.hide(binding.mockLocationModeContainer)
        if (!awaitingOrigin) {
            originLatLng = LatLng(latitude, longitude)
        }

        val latLng = originLatLng
        if (latLng != null) {
            presenter.searchFromLocation(
                latitude = latLng.latitude,
                longitude = latLng.longitude,
                title = getString(R.string.current_location),
                source = originSource,
            )
        }
    }

    /**
     * Posts the resize so it runs after the current layout pass.
     */
    override fun updateBottomSheetSize() {
        Log.d(TAG, "updateBottomSheetSize:")
        val view = binding.mainBottomSheet
        view.post { updateSheetHeight(view) }
    }

    /**
     * Lets the sheet wrap its content, then, just before the next draw when the new height is
     * known, recentres on the pickup marker with fresh padding.
     */
    private fun updateSheetHeight(view: FrameLayout) {
        view.layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
        view.requestLayout()
        view.doOnPreDraw {
            originMarker?.let { moveCameraWhenLoaded(it.position) }
        }
    }

    /**
     * ACTION_DIAL only fills in the number; the user still places the call.
     */
    override fun openDialer(number: String) {
        ViewUtils.withContext(this) { _ ->
            Log.d(TAG, "openDialer: number=$number")
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$number")
            startActivity(intent)
        }
    }

    /**
     * Closes loading and shows one info dialog at a time, with only a close button.
     */
    override fun showNoticeDialog() {
        ViewUtils.withContext(this) { _ ->
            hideLoading()
            if (noticeDialog?.isShowing != true) {
                noticeDialog = MessageDialogBuilder(this, layoutInflater)
                    .setupInfo(
                        title = R.string.tem_certeza,
                        message = R.string.whats_thats_or_what,
                        confirmRes = R.string.regular_close,
                        onConfirm = {},
                    )
                    .show()
            }
        }
    }

    /**
     * Handles the presenter's geocoding result: records source and manual flag, then, given
     * coordinates, fetches nearby drivers and stores the origin. It redraws the pickup marker
     * titled with the street name or the instrucao1 text, and moves the camera once the map has
     * loaded.
     */
    override fun showOriginAddress(
        latitude: Double?,
        longitude: Double?,
        streetName: String?,
        address: Address,
        source: RideSource,
        manual: Boolean
    ) {
        Log.d(TAG, "showOriginAddress: thoroughfare:$streetName")
        this.originSource = source
        this.manualOrigin = manual

        // Missing coordinates still update the source and manual flag but change nothing else.
        if (latitude == null || longitude == null) { return }
        presenter.searchDriversOnline(LatLng(latitude, longitude))

        val latLng = LatLng(latitude, longitude)
        originLatLng = latLng
        originAddress = address
        val title = streetName ?: getString(R.string.instrucao1)

        originMarker?.remove()
        originMarker = googleMap?.addMarker(
            MarkerOptionsBuilder(this)
                .position(latLng)
                .type(MarkerOptionsBuilder.TYPE_ORIGIN)
                .title(title)
                .icon(R.drawable.ic_origin_marker)
                .build()
        )
        moveCameraWhenLoaded(latLng)
    }

    /**
     * Errors use the same long toast as plain messages.
     */
    override fun showErrorMessage(messageRes: Int) = showMessage(messageRes)

    /**
     * Clears both search guards and closes loading so the user can retry, then replaces any open
     * alertDialog with a single-OK message.
     */
    override fun showErrorDialog(titleRes: Int, messageRes: Int) {
        destinySearchOpened = false
        originSearchOpened = false
        hideLoading()
        ViewUtils.withContext(this) { _ ->
            if (alertDialog != null) {
                alertDialog?.dismiss()
                alertDialog = null
            }
            alertDialog = ConfirmDialogBuilder(this, layoutInflater)
                .setupMessage(
                    titleRes = titleRes,
                    description = getString(messageRes),
                    actionRes = R.string.regular_ok,
                    onPositive = {}
                )
                .show()
        }
    }

    /**
     * Hands mock-location handling to the presenter's home access check.
     */
    override fun onMockLocationDetected() {
        Log.d(TAG, "onMockLocationDetected: ")
        presenter.checkHomeAccess()
    }

    /**
     * These action strings must match what senders broadcast; the update-check and ride-started
     * actions come from IntentExtras instead.
     */
    companion object {
        const val TAG: String = "MainActivity"

        const val NEW_NOTIFICATION_ACTION: String = "NEW_NOTIFICATION"

        const val USER_WAS_DELETED_ACTION: String = "USER_WAS_DELETED_ACTION"

        const val UPDATE_MAIN_CONFIG_ACTION: String = "UPDATE_MAIN_CONFIG_ACTION"

        /**
         * NEW_TASK allows starting from a non-activity context, and CLEAR_TOP closes screens above
         * an existing instance of this activity.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }
}
