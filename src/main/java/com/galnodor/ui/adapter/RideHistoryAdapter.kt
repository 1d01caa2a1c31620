/*
 * Shows ride history rows, with an optional trailing loading row, and passes a tapped ride to
 * itemClickListener. A null entry in rides marks the loading row: getItemViewType turns it into
 * VIEW_TYPE_LOADING, onCreateViewHolder inflates loading_view for it, and onBindViewHolder skips
 * it. setRides replaces the whole list and toggleLoading appends or removes the trailing null;
 * both then redraw every row. bindRide fills the icon, date, time, destination and price from the
 * Ride and its service and status.
 */
package com.galnodor.ui.adapter

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.data.ParseKeys
import com.galnodor.models.Ride
import com.galnodor.utils.MoneyFormatter
import java.text.SimpleDateFormat
import java.util.Locale

class RideHistoryAdapter(private val itemClickListener: ItemSelectionListener<Ride>) :
    RecyclerView.Adapter<RideHistoryAdapter.RideHistoryViewHolder>() {
    /**
     * Nullable so that null can stand for the loading row. Only toggleLoading inserts nulls, since
     * setRides takes a list of non-null rides.
     */
    private val rides: MutableList<Ride?> = mutableListOf()

    override fun getItemViewType(position: Int): Int =
        if (rides[position] == null) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_RIDE
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RideHistoryViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(
                if (viewType == VIEW_TYPE_RIDE) R.layout.ride_row_history else R.layout.loading_view,
                parent,
                false,
            )
        return RideHistoryViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: RideHistoryViewHolder,
        position: Int,
    ) {
        // Loading rows get no binding and no click listener.
        if (getItemViewType(position) == VIEW_TYPE_RIDE) {
            rides[position]?.let {
                holder.bindRide(it)
                holder.itemView.setOnClickListener { view -> onRideClicked(it, view) }
            }
        }
    }

    override fun getItemCount(): Int = rides.count()

    fun setRides(rides: List<Ride>) {
        this.rides.apply {
            clear()
            // Clearing first also drops a trailing loading row, so the next toggleLoading call
            // adds one rather than removing it.
            addAll(rides)
        }
        notifyDataSetChanged()
    }

    fun toggleLoading() {
        // Remove the last item if it's a loading view, otherwise add a new loading view
        if (rides.isNotEmpty() && rides.last() == null) {
            rides.removeAt(rides.size - 1)
        } else {
            rides.add(null)
        }
        notifyDataSetChanged()
    }

    private fun onRideClicked(
        ride: Ride,
        @Suppress("unused") view: View,
    ) = itemClickListener.onItemSelected(ride)

    companion object {
        private const val VIEW_TYPE_RIDE = 1
        private const val VIEW_TYPE_LOADING = 2
    }

    class RideHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindRide(ride: Ride) {
            val iconImageView = itemView.findViewById<AppCompatImageView>(R.id.iconImageView)
            // Icon precedence is an inline iconBase64 string from the service, then an iconUrl
            // loaded with Glide, then the bundled drawable. A base64 string that does not decode
            // to a bitmap still returns, leaving the view's current image. With no service, the
            // icon view is not touched.
            ride.getService()?.let {
                val iconBase64 = it.getString("iconBase64")
                if (iconBase64 != null) {
                    val imageBytes = Base64.decode(iconBase64, Base64.DEFAULT)
                    val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    decodedImage?.let { decoded ->
                        iconImageView.setImageBitmap(decoded)
                    }
                    return@let
                } else {
                    // Get icon from server
                    val iconUrl = it.getString("iconUrl")
                    if (iconUrl != null) {
                        val uri = Uri.parse(iconUrl)

                        Glide
                            .with(itemView.context)
                            .load(uri)
                            .into(iconImageView)

                        return@let
                    }
                }

                // Reached only when the service has neither iconBase64 nor iconUrl.
                iconImageView.setImageDrawable(
                    ContextCompat.getDrawable(itemView.context, R.drawable.uberx),
                )
            }

            ride.createdAt?.let {
                // Both patterns come from string resources and format the same createdAt value
                // into the day and time views.
                val dateFormat = SimpleDateFormat(itemView.context.getString(R.string.date_format_day_month_year), Locale.getDefault())
                val timeFormat = SimpleDateFormat(itemView.context.getString(R.string.time_format_12), Locale.getDefault())
                itemView.findViewById<TextView>(R.id.dayMonthYearTextView).text = dateFormat.format(it)
                itemView.findViewById<TextView>(R.id.timeTextView).text = timeFormat.format(it)
            }

            // An empty destination text falls back to the final destination
            val destinationText =
                ride.getDestinyText().takeUnless { it.isNullOrEmpty() } ?: ride.getFinalDestinationText()

            itemView.findViewById<TextView>(R.id.destinationTextView).text = destinationText
            // The price text depends on the status objectId. Completed or paid rides show the
            // formatted total inside ride_past_price, or ride_past_no_price when there is no
            // total. Canceled rides show the bare formatted total, or the free label when there is
            // no total or the formatter returns null. Any other status shows an empty string.
            ride.getStatus()?.let {
                val priceText: String

                priceText =
                    when (it.objectId) {
                        ParseKeys.STATUS_COMPLETED, ParseKeys.STATUS_PAID -> {
                            if (ride.getTotal() != null) {
                                itemView.context.getString(
                                    R.string.ride_past_price,
                                    MoneyFormatter.format(
                                        ride.getTotal()!!.toDouble(),
                                        itemView.context,
                                    ),
                                )
                            } else {
                                itemView.context.getString(R.string.ride_past_no_price)
                            }
                        }

                        ParseKeys.STATUS_CANCELED -> {
                            if (ride.getTotal() != null) {
                                MoneyFormatter.format(ride.getTotal()!!.toDouble(), itemView.context) ?: itemView.context.getString(
                                    R.string.cart_item_price_free,
                                )
                            } else {
                                itemView.context.getString(R.string.cart_item_price_free)
                            }
                        }

                        else -> ""
                    }

                itemView.findViewById<TextView>(R.id.priceTextView).text = priceText
            }
        }
    }
}
