/*
 * Pages through the signed-in user's rides: loadRides asks Ride.fetchRidesByClient for the page
 * that starts at the count already held, appends it to rides and gives the whole list to the
 * adapter. The scroll listener calls loadRides whenever the list is pushed past its end, and the
 * isLoading and reachedEnd flags stop calls from overlapping or going on after an empty page.
 * Selecting a ride builds a RideInfo summary and opens the help centre with it.
 */
package com.galnodor.ui.historic

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.data.ParseKeys
import com.galnodor.models.Ride
import com.galnodor.ui.adapter.ItemSelectionListener
import com.galnodor.ui.adapter.RideHistoryAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.ridehelp.RideHelpCenterActivity
import com.galnodor.ui.ridehelp.web.model.RideInfo
import com.galnodor.utils.hide
import com.galnodor.utils.show
import kotlinx.coroutines.launch

/**
 * The user's past rides, newest first, 10 at a time: scrolling to the end loads the next page.
 * A ride opens its help centre.
 */
class RideHistoryActivity : BaseMvpActivity(), HistoryView, ItemSelectionListener<Ride> {
    private val adapter = RideHistoryAdapter(this)
    /**
     * The rides gathered so far; its size is the offset of the next request, so after two pages of
     * 10 the next fetch starts at 20.
     */
    private val rides = mutableListOf<Ride>()
    private var isLoading = false
    /**
     * Set once a page comes back empty; from then on loadRides returns at once.
     */
    private var reachedEnd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_history)
        setupEdgeToEdge(findViewById(R.id.history_root))
        findViewById<View>(R.id.back_button).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<RecyclerView>(R.id.rides_list).apply {
            adapter = this@RideHistoryActivity.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only a downward scroll that can go no further asks for more; loadRides
                    // itself drops the call while a page is in flight.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) loadRides()
                }
            })
        }
        showLoading()
        loadRides()
    }

    /** The next page; the adapter's loading row shows while a later page loads. */
    private fun loadRides() {
        if (isLoading || reachedEnd) return
        // Without a signed-in user nothing is requested and the error message is shown.
        val user = AppCore.currentUser() ?: return showError()
        isLoading = true
        // The first page relies on the progress bar shown in onCreate; later pages toggle the
        // adapter's loading row instead, and the failure branch toggles it back.
        if (rides.isNotEmpty()) adapter.toggleLoading()
        lifecycleScope.launch {
            // runCatching turns a failed fetch into the failure branch, so isLoading is cleared on
            // both outcomes and a later scroll can try again.
            val page = runCatching { Ride.fetchRidesByClient(rides.size, user) }
            isLoading = false
            hideLoading()
            page.onSuccess {
                reachedEnd = it.isEmpty()
                rides.addAll(it)
                adapter.setRides(rides)
                // The empty text appears only when the very first page held no rides.
                if (rides.isEmpty()) showEmpty()
            }.onFailure {
                if (rides.isNotEmpty()) adapter.toggleLoading()
                showError()
            }
        }
    }

    override fun onItemSelected(item: Ride) {
        // A missing creation time becomes 0, a booked race id marks the ride as scheduled, a
        // missing total becomes 0.0, and the destination falls back to the final destination text
        // when the destiny text is null or empty.
        val rideInfo = RideInfo(
            item.createdAt?.time ?: 0L,
            if (item.getBookedRaceId() != null) ParseKeys.RIDE_TYPE_SCHEDULED else ParseKeys.RIDE_TYPE_REGULAR,
            item.getTotal()?.toDouble() ?: 0.0,
            item.getOrigin().orEmpty(),
            item.getDestinyText().takeUnless { it.isNullOrEmpty() } ?: item.getFinalDestinationText().orEmpty()
        )
        startActivity(RideHelpCenterActivity.newIntent(this, item.objectId, rideInfo))
    }

    override fun showLoading() = findViewById<View>(R.id.progress_bar).show()

    override fun hideLoading() = findViewById<View>(R.id.progress_bar).hide()

    override fun showEmpty() = findViewById<View>(R.id.empty_text).show()

    override fun showError() = showMessage(R.string.history_error)
}
