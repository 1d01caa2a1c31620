/*
 * Binds each Driver to an inflated row showing the name, a car line and a round photo loaded by
 * Glide. Both click listeners are set again on every bind, so a recycled row always acts on the
 * driver it now shows.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.databinding.DriverItemBinding
import com.galnodor.models.Driver
import com.galnodor.ui.driverdetails.DriverDetailsActivity

/** Driver rows: a tap opens the driver's details, the delete button hands the driver to onRemove. */
class DriverListAdapter(private val drivers: List<Driver>, private val onRemove: (Driver) -> Unit) :
    RecyclerView.Adapter<DriverListAdapter.DriverViewHolder>() {

    class DriverViewHolder(val binding: DriverItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DriverViewHolder(DriverItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DriverViewHolder, position: Int) {
        val driver = drivers[position]
        val context = holder.itemView.context
        holder.binding.nameDriver.text = driver.name
        /**
         * Null parts are skipped: brand "Fiat", colour null and plate "ABC1234" give "Fiat ·
         * ABC1234". If all three are null, the line is empty.
         */
        holder.binding.modelDriver.text = listOfNotNull(driver.brand, driver.carColor, driver.plate).joinToString(" · ")
        /**
         * Shows the placeholder while the photo loads, cropped to a circle once loaded.
         */
        Glide.with(context).load(driver.photoUrl).circleCrop().placeholder(R.drawable.profile_placeholder).into(holder.binding.photo)
        holder.binding.deleteButton.setOnClickListener { onRemove(driver) }
        /**
         * Uses the row's own context to open the details screen, which gets the driver through its
         * intent.
         */
        holder.itemView.setOnClickListener { context.startActivity(DriverDetailsActivity.createIntent(context, driver)) }
    }

    override fun getItemCount() = drivers.size
}
