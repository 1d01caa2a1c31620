/*
 * Lists scheduled rides, showing each ride's creation date, origin, destination and price, with a
 * cancel button and a start button. Dates are built from createdAt with the device's default
 * locale and time zone, and the month is spelled out. Prices go through MoneyFormatter. The rides
 * list is read-only here, so changes to it must come with a notify call from outside.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.models.ScheduledRide
import com.galnodor.utils.MoneyFormatter
import java.util.Calendar
import java.util.Locale

/**
 * Rows get two click callbacks. The holder reports only its adapter position, and the adapter maps
 * that position back to the ScheduledRide.
 */
class RideAdapter (
    private val rides: List<ScheduledRide>,
    private val onCancelRide: (ScheduledRide) -> Unit,
    private val onStartRide: (ScheduledRide) -> Unit
) : RecyclerView.Adapter<RideAdapter.RideViewHolder>() {

    /**
     * The two callbacks take a position, not a ride. The holder never keeps the ride it shows.
     */
    class RideViewHolder(val view: View,  private val onCancelRide: (position: Int) ->  Unit, private val onStartRide: (position: Int) ->  Unit) : RecyclerView.ViewHolder(view) {

        fun bind( ride: ScheduledRide?) {
            // A null ride leaves the row showing whatever it was bound to before.
            if (ride == null) return

            val calendar = Calendar.getInstance().apply {
                time = ride.createdAt
            }

            // This is the full month name in the default locale with its first letter capitalised:
            // a name starting with "m" comes out starting with "M".
            val monthName = calendar.getDisplayName(
                Calendar.MONTH,
                Calendar.LONG_FORMAT,
                Locale.getDefault()
            )?.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }

            // Day, hour and minute are zero-padded to two digits and the year is not. For example,
            // day 5 at hour 9 and minute 7 passes "05", "09" and "07" to ride_created_at.
            val dateString =
                view.context.resources.getString(R.string.ride_created_at, calendar[Calendar.DAY_OF_MONTH].toString().padStart(2, '0'), monthName, calendar[Calendar.YEAR].toString(), calendar[Calendar.HOUR_OF_DAY].toString().padStart(2,'0'), calendar[Calendar.MINUTE].toString().padStart(2, '0'))

            view.findViewById<TextView>(R.id.tvCreatedAt).text = dateString

            view.findViewById<TextView>(R.id.tvOriginValue).text = ride.origin
            view.findViewById<TextView>(R.id.tvDestinationValue).text = ride.destination
            // MoneyFormatter produces the amount text, which is then placed into the
            // galnodor_price string.
            view.findViewById<TextView>(R.id.tvPrice).text = view.context.getString(R.string.galnodor_price, MoneyFormatter.format(ride.price, view.context))

            view.findViewById<ImageButton>(R.id.ibCancelRide).setOnClickListener{
                // The position is read when the button is tapped, not when the row is bound, so it
                // follows any move since binding.
                onCancelRide(absoluteAdapterPosition)
            }
            view.findViewById<ImageButton>(R.id.ibRideNowRaced).setOnClickListener{
                onStartRide(absoluteAdapterPosition)
            }
        }
    }

       /**
        * All holders share the adapter's two lambdas. Those properties are initialised while the
        * adapter is built, which is before any call to onCreateViewHolder.
        */
       override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_launch_ride, parent, false)
        return RideViewHolder(adapterLayout, onCancelClick, onStartClick)
    }

    /**
     * Resolves a clicked position to the ride in the list and forwards it. A row with no position
     * (NO_POSITION, before the next layout) forwards nothing.
     */
    private val onCancelClick: (position: Int) -> Unit = {
        rides.getOrNull(it)?.apply {
            onCancelRide(this)
        }
    }

    /**
     * This maps a position to a ride in the same way as onCancelClick, but forwards the ride to
     * onStartRide.
     */
    private val onStartClick: (position: Int) -> Unit = {
        rides.getOrNull(it)?.apply {
            onStartRide(this)
        }
    }

    override fun getItemCount() = rides.size

    override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
        // The position comes from RecyclerView and stays below getItemCount, so indexing the list
        // directly stays in range.
        val ride = rides[position]
        holder.bind(ride)
    }
}
