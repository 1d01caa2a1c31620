/*
 * Shows a list of favorite rows of two kinds, saved location entries and action rows, each with
 * its own layout and view holder. getItemViewType maps each item's subtype to a view type,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder casts the holder back and
 * binds the item. Taps on either kind reach the single onItemClick callback given to the
 * constructor, along with the tapped FavoriteItem.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.databinding.FavoriteItemBinding
import com.galnodor.databinding.FavoriteLocationItemBinding
import com.galnodor.utils.gone
import com.galnodor.utils.toDistanceLabel
import com.galnodor.utils.visible

class FavoritesAdapter(
    private var favorites: ArrayList<FavoriteItem>,
    private val onItemClick: (FavoriteItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "FavoritesAdapter"
        /**
         * These are view type ids; onCreateViewHolder treats any value other than
         * ITEMVIEW_TYPE_ADDRESS as an action row.
         */
        private const val ITEMVIEW_TYPE_ADDRESS = 1
        private const val ITEMVIEW_TYPE_ACTION = 2
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so the compiler guarantees that every FavoriteItem is
        // either an Entry or an Action.
        return when (favorites[position]) {
            is FavoriteItem.Entry -> ITEMVIEW_TYPE_ADDRESS
            is FavoriteItem.Action -> ITEMVIEW_TYPE_ACTION
        }
    }

    override fun getItemCount(): Int {
        return favorites.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because each holder was created for the view type that getItemViewType
        // returned for the item at that position. For this to stay true, the favorites list must
        // not change without a matching notify call.
        when (val item = favorites[position]) {
            is FavoriteItem.Action -> (holder as FavoriteItemViewHolder).bind(
                item,
                onItemClick = ::dispatchClick
            )

            is FavoriteItem.Entry -> (holder as FavoriteLocationViewHolder).bind(
                item,
                onItemClick = ::dispatchLocationClick
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ITEMVIEW_TYPE_ADDRESS) {
            FavoriteLocationViewHolder(FavoriteLocationItemBinding.inflate(inflater, parent, false))
        } else {
            FavoriteItemViewHolder(FavoriteItemBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Both dispatch methods only forward to onItemClick, so action taps and location taps reach
     * the same callback.
     */
    private fun dispatchClick(action: FavoriteItem) {
        onItemClick(action)
    }

    private fun dispatchLocationClick(location: FavoriteItem) {
        onItemClick(location)
    }

    inner class FavoriteItemViewHolder(val binding: FavoriteItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(action: FavoriteItem.Action, onItemClick: (FavoriteItem) -> Unit) {
            // Listeners are set on every bind because holders are reused; each call replaces the
            // listener left by the previous item.
            itemView.setOnClickListener { v -> onItemClick(action) }
            binding.title.text = itemView.context.getString(action.titleRes)
            // Only the action whose title is R.string.ma_menu_favorites gets the filled favorite
            // icon; every other action gets ic_favorite_off.
            if (action.titleRes != R.string.ma_menu_favorites) {
                binding.icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.ic_favorite_off
                    )
                )
            } else {
                binding.icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.ic_favorite_on
                    )
                )
            }

        }
    }

    inner class FavoriteLocationViewHolder(val binding: FavoriteLocationItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(location: FavoriteItem.Entry, onItemClick: (FavoriteItem) -> Unit) {
            val address = location.address
            itemView.setOnClickListener { _ -> onItemClick(location) }
            binding.icon.setImageDrawable(
                ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.ic_marker_destination
                )
            )
            val nameText = address.name

            binding.name.text = nameText

            val addressText = address.description
            val addressView = binding.address
            // The description line is shown only when it is non-blank and differs from the name,
            // so a name "Home" with description "Home" hides it. Both branches set visibility, so
            // a recycled row never keeps the previous item's state.
            if (!addressText.isNullOrBlank() && (address.description != nameText)) {
                addressView.text = address.description
                addressView.visible()
            } else addressView.gone()

            // A distance of -1 means it is unknown
            if (address.distance != -1.0) {
                binding.distanceContainer.visible()
                // toDistanceLabel turns the distance into a label, which is placed into the
                // R.string.ma_ride_history_distance format string.
                binding.distance.text = itemView.context.getString(
                    R.string.ma_ride_history_distance,
                    address.distance.toDistanceLabel().toString()
                )
            } else binding.distanceContainer.gone()
        }
    }
}
