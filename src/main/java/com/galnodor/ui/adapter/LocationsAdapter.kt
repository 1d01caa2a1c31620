/*
 * Lists saved locations, each with a name, a description and a delete button. Row taps and delete
 * taps go to two separate callbacks.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.DestinationItemBinding
import com.galnodor.models.FavoriteLocation

class LocationsAdapter(
    private val context: Context,
    private var locations: ArrayList<FavoriteLocation>,
    private val onItemClickListener: (FavoriteLocation) -> Unit,
    private val onDeleteClick: (FavoriteLocation) -> Unit,
    ) : RecyclerView.Adapter<LocationsAdapter.DestinationViewHolder>() {

    /**
     * This holder is a nested class, not an inner one, so it reaches the callbacks only through
     * the parameters of bind.
     */
    class DestinationViewHolder(val binding: DestinationItemBinding,) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            destination: FavoriteLocation,
            onItemClickListener: (FavoriteLocation) -> Unit,
            onDeleteClick: (FavoriteLocation) -> Unit,
        ) {
            // Both listeners are reset on every bind, so a reused holder reports the location it
            // now shows rather than an earlier one.
            binding.name.text = destination.nameText
            binding.address.text = destination.descriptionText
            itemView.setOnClickListener { onItemClickListener(destination) }
            binding.deleteButton.setOnClickListener { onDeleteClick(destination) }
        }
    }

    fun isEmpty(): Boolean = locations.isEmpty()

    override fun onBindViewHolder(holder: DestinationViewHolder, position: Int) {
        if (!locations.isEmpty()) {
            val location = locations[position]
            holder.bind(location, onItemClickListener, onDeleteClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DestinationViewHolder {
        // Rows are inflated with the context passed to the constructor rather than the parent's,
        // so their theme comes from that context.
        val binding =
            DestinationItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return DestinationViewHolder(binding)
    }

    override fun getItemCount(): Int = locations.size
}
