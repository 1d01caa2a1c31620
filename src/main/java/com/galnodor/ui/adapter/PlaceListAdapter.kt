/*
 * Renders a mixed list of saved places and action buttons built from PlaceListItem entries, and
 * passes any tapped entry to onClick. getItemViewType maps each sealed subtype to its VIEW_TYPE
 * constant, onCreateViewHolder picks the layout from that number, and onBindViewHolder casts the
 * holder to the matching class. The casts only hold while these methods stay keyed on the same
 * constants. resultList is read by position and never changed here.
 */
package com.galnodor.ui.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.databinding.FavoriteItemBinding
import com.galnodor.databinding.FavoriteLocationItemBinding
import com.galnodor.utils.ViewUtils

class PlaceListAdapter(
    private val resultList: ArrayList<PlaceListItem>,
    private val onClick: (PlaceListItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return resultList.size
    }

    /**
     * The when has no else branch and covers the sealed class, so adding a subtype fails to
     * compile until it gets a view type here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (resultList[position]) {
            is PlaceListItem.PlaceItem -> PlaceListItem.PlaceItem.VIEW_TYPE_PLACE
            is PlaceListItem.PlaceButtonItem -> PlaceListItem.PlaceButtonItem.VIEW_TYPE_BUTTON
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val placeListItem = resultList[position]

        when (placeListItem) {
            is PlaceListItem.PlaceButtonItem -> {
                (holder as ButtonViewHolder).bind(placeListItem) {
                    onClick(it)
                }
            }

            is PlaceListItem.PlaceItem -> {
                (holder as PlaceViewHolder).bind(placeListItem) {
                    onClick(it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any view type other than VIEW_TYPE_PLACE gets the button layout, not only
        // VIEW_TYPE_BUTTON.
        return if (viewType == PlaceListItem.PlaceItem.VIEW_TYPE_PLACE) {
            val binding = FavoriteLocationItemBinding.inflate(inflater, parent, false)
            PlaceViewHolder(binding)
        } else {
            val binding = FavoriteItemBinding.inflate(inflater, parent, false)
            ButtonViewHolder(binding)
        }
    }

    inner class PlaceViewHolder(val binding: FavoriteLocationItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PlaceListItem.PlaceItem, onClick: (PlaceListItem) -> Unit) {
            val place = item.place
            binding.root.setOnClickListener {
                onClick(item)
            }
            // Every place row shows the same favorite icon, whatever the place.
            binding.icon.setImageDrawable(
                ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.favorite_24
                )
            )
            binding.name.text = place.name
            val distanceContainer: LinearLayoutCompat = binding.distanceContainer
            // The distance block is always hidden in this list.
            ViewUtils.hide(distanceContainer)
            val subtitleTV: TextView = binding.address
            // The subtitle is only shown when it adds something beyond the name
            if (place.address.isNullOrBlank() || place.address == place.name) {
                ViewUtils.hide(subtitleTV)
                // For example, a place named "Home" whose address is also "Home" ends here with
                // the subtitle hidden. Because a recycled row may arrive hidden, the branch below
                // must show the subtitle again.
                return
            }
            subtitleTV.text = place.address
            ViewUtils.show(subtitleTV)
        }
    }

    inner class ButtonViewHolder(val binding: FavoriteItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PlaceListItem.PlaceButtonItem, onClick: (PlaceListItem) -> Unit) {
            binding.root.setOnClickListener {
                onClick(item)
            }
            // description is a string resource id, so it is resolved against the row's context
            // here.
            binding.title.text =
                binding.root.context.getString(item.description)
            // The icon is chosen by the same resource id. add_favorite_by_description gets the add
            // icon and use_map gets the map icon. Any other description falls back to the
            // child-care icon.
            val drawable: Drawable? = when (item.description) {
                R.string.add_favorite_by_description -> {
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.add_24
                    )
                }

                R.string.use_map -> {
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.map_24
                    )
                }

                else -> {
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.child_care_24
                    )
                }
            }
            binding.icon.setImageDrawable(drawable)
        }
    }

    companion object {
        private const val TAG = "PlaceListAdapter"
    }
}
