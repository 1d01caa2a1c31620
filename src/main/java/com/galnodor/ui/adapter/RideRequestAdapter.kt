/*
 * Lists scheduled ride requests with accept and cancel buttons. Each view holder gets two
 * position-based callbacks, acceptRideAt and cancelRideAt. When a button is tapped, these look the
 * ride up again in rides, then pass its id to onAcceptRide or the whole ride to onCancelRide. bind
 * splits the ride's date into day, month, year, hour and minute for the date_with_time string, and
 * fills in origin, destination and price.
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

class RideRequestAdapter(
    private val rides: List<ScheduledRide>,
    private val onAcceptRide: (String) -> Unit,
    private val onCancelRide: (ScheduledRide) -> Unit,
) : RecyclerView.Adapter<RideRequestAdapter.RideRequestViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RideRequestViewHolder {
        val context = parent.context
        return RideRequestViewHolder(
            LayoutInflater
                .from(context)
                .inflate(R.layout.ride_request_item, parent, false),
            ::acceptRideAt,
            ::cancelRideAt,
        )
    }

    override fun onBindViewHolder(
        holder: RideRequestViewHolder,
        position: Int,
    ) {
        holder.bind(rides[position])
    }

    override fun getItemCount(): Int {
        return rides.size
    }

    private fun acceptRideAt(position: Int) {
        // getOrNull drops taps whose position is out of range, such as RecyclerView.NO_POSITION
        // (-1) for a holder that is no longer bound.
        val ride = rides.getOrNull(position) ?: return
        onAcceptRide.invoke(ride.id)
    }

    private fun cancelRideAt(position: Int) {
        val ride = rides.getOrNull(position) ?: return
        onCancelRide.invoke(ride)
    }

    /**
     * The holder keeps no ride. Clicks report absoluteAdapterPosition, so the adapter resolves the
     * ride at tap time rather than at bind time.
     */
    class RideRequestViewHolder(
        val view: View,
        private val onAcceptRide: (position: Int) -> Unit,
        private val onCancelRide: (position: Int) -> Unit,
    ) : RecyclerView.ViewHolder(view) {
        fun bind(ride: ScheduledRide?) {
            ride ?: return

            val dateTimeParts =
                Calendar.getInstance().also {
                    it.time = ride.date
                }

            // The day is zero-padded to two digits, e.g. the 5th gives "05".
            val day = dateTimeParts.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')

            // This is the full month name in the default locale with its first letter titlecased,
            // e.g. "marzo" becomes "Marzo". getDisplayName can return null, and month is then
            // null.
            val month =
                dateTimeParts.getDisplayName(
                    Calendar.MONTH,
                    Calendar.LONG,
                    Locale.getDefault(),
                )?.replaceFirstChar { c ->
                    if (c.isLowerCase()) {
                        c.titlecase()
                    } else {
                        c.toString()
                    }
                }

            val year = dateTimeParts.get(Calendar.YEAR).toString()
            // HOUR_OF_DAY gives 24-hour time, so 9:05 PM becomes hour "21" and minute "05".
            val hour = dateTimeParts.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')
            val minute = dateTimeParts.get(Calendar.MINUTE).toString().padStart(2, '0')

            itemView.findViewById<TextView>(R.id.dateTextView).text =
                this.view.context.resources.getString(
                    R.string.date_with_time,
                    day,
                    month,
                    year,
                    hour,
                    minute,
                )

            itemView.findViewById<TextView>(R.id.originTextView).text = ride.origin
            itemView.findViewById<TextView>(R.id.requestDestinationTextView).text = ride.destination
            // The currency symbol and format come from the country's config (MoneyFormatter).
            itemView.findViewById<TextView>(R.id.requestPriceTextView).text =
                this.view.context.getString(
                    R.string.request_ride_price,
                    MoneyFormatter.format(ride.price, this.view.context),
                )
            // Listeners are set on every bind, so recycled rows call back with their current
            // position.
            itemView.findViewById<ImageButton>(R.id.acceptRideImageButton).setOnClickListener {
                onAcceptClicked(it)
            }
            itemView.findViewById<ImageButton>(R.id.cancelRideImageButton).setOnClickListener {
                onCancelClicked(it)
            }
        }

        private fun onAcceptClicked(@Suppress("unused") v: View?) = onAcceptRide.invoke(absoluteAdapterPosition)

        private fun onCancelClicked(@Suppress("unused") v: View?) = onCancelRide.invoke(absoluteAdapterPosition)
    }
}
