/*
 * Shows a nullable list of address strings in a RecyclerView, one inflated row per entry, with
 * each row's text set to its address. A null list is treated like an empty one, so the adapter
 * reports zero items and binds nothing.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.ItemAddressBinding

class AddressAdapter(
    private val addresses: ArrayList<String>?
) : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    private var context: Context? = null

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        // This guard also smart-casts addresses to non-null for the index below; with a null or
        // empty list getItemCount is zero, so binding should not reach here.
        if (addresses.isNullOrEmpty()) return
        val address = addresses[position]
        holder.bindAddress(address)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val binding = ItemAddressBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        context = parent.context
        return AddressViewHolder(binding)
    }

    override fun getItemCount() = addresses?.size ?: 0

    class AddressViewHolder(
        private val binding: ItemAddressBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindAddress(address: String) {
            binding.addressText.text = address
        }
    }
}
