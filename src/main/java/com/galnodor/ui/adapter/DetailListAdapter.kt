/*
 * Shows a fixed list of DetailItem rows, each with a title and subtitle, and reports the tapped
 * row's item to the caller's onClick. onCreateViewHolder inflates a DetailRowBinding without
 * attaching it to the parent, and onBindViewHolder hands the item at the position and the shared
 * callback to the holder.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.DetailRowBinding
import com.galnodor.models.DetailItem

class DetailListAdapter(
    private val list: List<DetailItem>,
    private val onClick: (DetailItem) -> Unit,
) : RecyclerView.Adapter<DetailListAdapter.DetailViewHolder>() {
    inner class DetailViewHolder(private val binding: DetailRowBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DetailItem, onClick: (DetailItem) -> Unit) {
            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows rather than an earlier one.
            binding.root.setOnClickListener {
                onClick(item)
            }
            binding.textViewTitle.text = item.title
            binding.textViewSubtitle.text = item.subtitle
        }
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        val detailItem = list[position]
        holder.bind(detailItem, onClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DetailRowBinding.inflate(inflater, parent, false)
        return DetailViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.count()
    }
}
