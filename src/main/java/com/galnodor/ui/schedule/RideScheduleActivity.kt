/*
 * Lists the signed-in passenger's scheduled rides from the CorridaAgendada class on two swiped
 * pages with tabs: page 0 shows rows with status pending, page 1 rows with status accepted.
 * Binding a page calls load, which queries the server off the main thread and gives the rows to
 * that page's adapter; pull to refresh runs load again. Cancel saves status canceled and rebinds
 * the pages, so both reload. Riding now reads the row again and opens the ride request screen with
 * its route.
 */
package com.galnodor.ui.schedule

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.core.AppCore
import com.galnodor.databinding.BookedRidesBinding
import com.galnodor.databinding.ScheduleBinding
import com.galnodor.databinding.ScheduleRidesBinding
import com.galnodor.models.Place
import com.galnodor.models.ScheduledRide
import com.galnodor.ui.adapter.RideAdapter
import com.galnodor.ui.adapter.RideRequestAdapter
import com.galnodor.ui.riderequest.BaseRideActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayoutMediator
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The passenger's scheduled rides (class CorridaAgendada), a tab each: the requests waiting for a
 * driver and the rides a driver booked. Each can be canceled or asked for now.
 */
class RideScheduleActivity : AppCompatActivity() {
    private lateinit var binding: ScheduleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScheduleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backPress.setOnClickListener { finish() }
        // The view type is the position, so each page gets its own layout and a holder is never
        // reused for the other page.
        binding.pagerSchedule.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 2

            override fun getItemViewType(position: Int) = position

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                if (viewType == 0) ScheduleRidesBinding.inflate(layoutInflater, parent, false).root
                else BookedRidesBinding.inflate(layoutInflater, parent, false).root
            ) {}

            // Every bind, including those after notifyDataSetChanged in cancel, queries the server
            // again.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = load(holder.itemView, position)
        }
        TabLayoutMediator(binding.tabsSchedule, binding.pagerSchedule) { tab, position ->
            tab.setText(if (position == 0) R.string.schedule_tab_requests else R.string.schedule_tab_booked)
        }.attach()
    }

    private fun load(page: View, position: Int) {
        // Both layouts supply the same three roles in this order: the refresh container, the list
        // and the empty text.
        val (refresh, list, empty) = if (position == 0) ScheduleRidesBinding.bind(page).run { Triple(listContainer, scheduleRidesList, noRequestsText) }
        else BookedRidesBinding.bind(page).run { Triple(listContainer, bookedRidesList, noBookedRidesText) }
        // Refreshing reloads only this page.
        refresh.setOnRefreshListener { load(page, position) }
        lifecycleScope.launch {
            // A failed query leaves the page with no rows, so only the empty text shows.
            val rides = runCatching {
                withContext(Dispatchers.IO) {
                    // Only the current user's rows are read, with the earliest data first.
                    ParseQuery.getQuery<ParseObject>(BOOKED).whereEqualTo("cliente", AppCore.currentUser())
                        .whereEqualTo("status", if (position == 0) "pending" else "accepted").orderByAscending("data").find()
                        .map { ScheduledRide(it.objectId, it.getString("origem").orEmpty(), it.getString("destino_texto").orEmpty(),
                            it.getDouble("preco_estimado"), it.getDate("data")!!, it.createdAt) }
                }
            }.getOrDefault(emptyList())
            refresh.isRefreshing = false
            empty.isVisible = rides.isEmpty()
            list.layoutManager = LinearLayoutManager(this@RideScheduleActivity)
            // Each load replaces the layout manager and adapter. Requests pass the ride id to
            // rideNow; booked rides pass the whole ride, so its id is taken here.
            list.adapter = if (position == 0) RideRequestAdapter(rides, ::rideNow, ::cancel) else RideAdapter(rides, ::cancel) { rideNow(it.id) }
        }
    }

    private fun cancel(ride: ScheduledRide) {
        lifecycleScope.launch {
            // A failed save is only printed; the pages reload either way.
            runCatching { withContext(Dispatchers.IO) { ParseObject.createWithoutData(BOOKED, ride.id).apply { put("status", "canceled") }.save() } }
                .onFailure { it.printStackTrace() }
            // Rebinding both pages reloads them from the server, so the canceled row drops out of
            // its list.
            binding.pagerSchedule.adapter?.notifyDataSetChanged()
        }
    }

    /** The booked route asked for now, on the ride request screen. */
    private fun rideNow(id: String) {
        lifecycleScope.launch {
            // If the row cannot be read, nothing opens.
            val row = runCatching { withContext(Dispatchers.IO) { ParseQuery.getQuery<ParseObject>(BOOKED).get(id) } }.getOrNull() ?: return@launch
            val origin = row.getParseGeoPoint("origemGeoPoint")?.let { LatLng(it.latitude, it.longitude) }
            // The destination is the first pair in destino_coordenadas, read as latitude then
            // longitude; a missing array leaves the place without a latlng.
            val destination = row.getJSONArray("destino_coordenadas")?.optJSONArray(0)?.let { LatLng(it.getDouble(0), it.getDouble(1)) }
            startActivity(BaseRideActivity.createIntent(this@RideScheduleActivity, Place(row.getString("origem"), latlng = origin),
                Place(row.getString("destino_texto"), latlng = destination), null, Intent()))
        }
    }

    companion object {
        private const val BOOKED = "CorridaAgendada"
    }
}
