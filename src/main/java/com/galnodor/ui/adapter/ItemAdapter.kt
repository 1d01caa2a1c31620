/*
 * Shows a fixed list of ItemModel rows. Each row has a title string resource, an icon, and a
 * checked or unchecked radio image taken from isSelected. The adapter handles no clicks, so
 * whoever changes isSelected must notify the adapter for the radio to redraw.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.databinding.ItemListBinding
import com.galnodor.models.ItemModel

class ItemAdapter(private val dataSet: List<ItemModel>) :
    RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    class ItemViewHolder(val binding: ItemListBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ItemModel) {
            binding.tvName.text = binding.root.context.getString(item.option.titleRes)
            binding.ivIcon.setImageResource(item.option.iconRes)
            // Both radio states are set explicitly, because a recycled holder may still show the
            // previous row's image.
            binding.ivRadio.setImageResource(
                if (item.isSelected) R.drawable.ic_radio_button_checked_with_bordered
                else R.drawable.ic_radio_button_unchecked_with_bordered
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            ItemListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(dataSet[position])
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
}
