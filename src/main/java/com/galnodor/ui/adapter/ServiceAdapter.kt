/*
 * Shows ride services as selectable cards with a price, an image and a promotion badge, and keeps
 * one card highlighted. The adapter starts with the first service selected. Each tap on a card or
 * on its change-value controls moves the selection and redraws the old and new rows. It then
 * notifies itemClickListener for a card tap, or openChangeValueDialog for the change-value
 * controls. The holder's bind chooses the price layout and loads the image, while onBindViewHolder
 * adds the click wiring and the selected or unselected card colours.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.databinding.ServiceItemBinding
import com.galnodor.models.RideService
import com.galnodor.utils.MoneyFormatter
import com.galnodor.utils.ViewUtils
import java.util.ArrayList

class ServiceAdapter(
    private val services: ArrayList<RideService>, private val itemClickListener: ItemSelectionListener<RideService>,
    private val openChangeValueDialog: ItemSelectionListener<RideService>
) : RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder>() {

    /**
     * Holds the row position used only to know which rows to redraw when the selection moves. The
     * highlight itself comes from comparing service ids with selectedId.
     */
    private var selectedPosition : Int = RecyclerView.NO_POSITION
    private var selectedId : String = RecyclerView.NO_ID.toString()

    init {
        if (services.isNotEmpty()) {
            selectedId = services[0].id.toString()
            selectedPosition = 0
        }
    }

    class ServiceViewHolder(val binding: ServiceItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Returns false when there is no Base64 text or the decoded bytes are not an image, so
         * that bind falls back to the URL or the default icon.
         */
        private fun loadBase64Image(context: Context, base64: String?): Boolean {
            val bytes = base64?.let { Base64.decode(it, Base64.DEFAULT) } ?: return false
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return false
            Glide.with(context).load(bitmap).circleCrop().into(binding.serviceImage)
            return true
        }

        private fun loadUrlImage(imageUrl : String, context: Context) {
            Glide.with(context).load(Uri.parse(imageUrl)).circleCrop().into(binding.serviceImage)
        }

        fun bind(
            service: RideService, onChangeValue: () -> Unit
        ) {
            val context = binding.root.context
            binding.serviceName.text = service.name
            // Holders are recycled, so the in-drive container is hidden and its click listeners
            // are cleared first. Otherwise a row last bound to an in-drive service would keep
            // showing that price and opening the change-value dialog.
            ViewUtils.hide(binding.inDrivePriceContainer)
            binding.inDrivePriceContainer.setOnClickListener { }
            binding.changeValueIcon.setOnClickListener { }
            binding.changeValueText.setOnClickListener { }

            when {
                service.isFree -> {
                    binding.priceValue.text = context.getString(R.string.business_offers_free)
                    ViewUtils.hide(binding.inDrivePriceContainer)
                    ViewUtils.show(binding.normalPriceContainer)
                    ViewUtils.hide(binding.otherValue)
                }
                // For a negotiable price, a custom price above zero wins over the computed final
                // price. Tapping the container, the icon or the text opens the change-value
                // dialog.
                service.isInDrive && service.inDrive?.isActive == true -> {
                    ViewUtils.hide(binding.normalPriceContainer)
                    ViewUtils.show(binding.inDrivePriceContainer)
                    binding.inDrivePriceValue.text = if (service.customPrice > 0) {
                        MoneyFormatter.format(service.customPrice, context)
                    } else {
                        MoneyFormatter.format(service.finalPrice, context)
                    }
                    binding.inDrivePriceContainer.setOnClickListener { onChangeValue() }
                    binding.changeValueIcon.setOnClickListener { onChangeValue() }
                    binding.changeValueText.setOnClickListener { onChangeValue() }
                }
                else -> {
                    ViewUtils.hide(binding.inDrivePriceContainer)
                    ViewUtils.show(binding.normalPriceContainer)
                    // Negative final prices are shown as zero.
                    val fullPrice = if (service.finalPrice < 0.0) 0.0 else service.finalPrice
                    binding.priceValue.text = MoneyFormatter.format(fullPrice, context)

                    // A negative adjustment is added back to rebuild the price before the
                    // discount. Price 100 with adjustment -20 and final 80 gives 120, which
                    // exceeds 80 and is shown struck through. Adjustment +10 with final 110 leaves
                    // 100, which is below 110, so nothing extra is shown.
                    var originalPrice = service.price
                    if (service.priceAdjustment < 0) {
                        originalPrice += (service.priceAdjustment * -1)
                    }

                    Log.d("ServiceAdapter", "price:${originalPrice} final:${service.finalPrice}")
                    // Show the original price struck through only if it is higher than the final price
                    when {
                        originalPrice == service.finalPrice -> {
                            ViewUtils.hide(binding.otherValue)
                        }

                        originalPrice < service.finalPrice -> {
                            ViewUtils.hide(binding.otherValue)
                        }

                        else -> {
                            binding.otherValue.text = MoneyFormatter.format(originalPrice, context)
                            binding.otherValue.paintFlags = binding.otherValue.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            ViewUtils.show(binding.otherValue)
                        }
                    }
                }
            }
            // The image comes from the decoded Base64 first, then the URL. Failing both, the
            // motorcycle icon is used, unless skipDefaultIcon is set, in which case any image left
            // from a previous binding is cleared.
            if (!loadBase64Image(context, service.imageBase64)) {
                if(service.imageUrl != null) {
                    service.imageUrl?.let { loadUrlImage(it, context) } ?: Glide.with(context).load(
                        ContextCompat.getDrawable(context, R.drawable.baseline_motorcycle_24)
                    ).circleCrop().into(binding.serviceImage)
                }else{
                    if (!service.skipDefaultIcon) {
                        Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.baseline_motorcycle_24)).circleCrop().into(binding.serviceImage)
                    } else {
                        Glide.with(context).clear(binding.serviceImage)
                    }
                }

            }
            if(service.promotionValue > 0.0){
                // Percentage promotions are rounded with Math.rint, so 12.6 shows as 13% and 12.5
                // as 12%. Other promotion types are formatted as money.
                val discount = if (service.promotionType == "PROMOTION_PERCENTAGE_TYPE"){
                    "${Math.rint(service.promotionValue).toInt()}%"
                }else{
                    MoneyFormatter.format(service.promotionValue, context)
                }
                val accent = ContextCompat.getColor(context, R.color.promotionBadgeRed)
                binding.discountText.text = context.getString(R.string.place_ride_discount, discount)
                // The badge background uses the accent colour at alpha 30 out of 255, which gives
                // a faint tint behind the text.
                binding.discountContainer.backgroundTintList = ColorStateList.valueOf(
                    ColorUtils.setAlphaComponent(accent, 30)
                )
                ViewUtils.show(binding.discountContainer)
            } else {
                ViewUtils.hide(binding.discountContainer)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        return ServiceViewHolder(ServiceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        if(services.isNotEmpty()){
            val service = services[position]
            holder.bind(service) {
                selectForChangeValue(service, holder)
            }

            holder.itemView.setOnClickListener {
                selectForItemClick(service, holder)
            }

            // The highlight follows selectedId rather than the position, so the chosen card stays
            // marked when rows are bound again.
            holder.binding.serviceCard.strokeColor = ContextCompat.getColor(holder.binding.root.context, if (service.id == selectedId) R.color.black else R.color.grayColor)
            holder.binding.serviceCard.setCardBackgroundColor(ContextCompat.getColor(holder.binding.root.context,if (service.id == selectedId) R.color.lightGrey else R.color.white))
        }
    }

    /**
     * Redraws the previously selected row so it loses its highlight, then records the holder's
     * current adapter position as the new selection and redraws that row. Last, it opens the
     * change-value dialog for this service.
     */
    private fun selectForChangeValue(service : RideService, holder: ServiceViewHolder) {
        selectedId = service.id.toString()
        if (selectedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPosition)
        }


        selectedPosition = holder.bindingAdapterPosition
        notifyItemChanged(selectedPosition)
        openChangeValueDialog.onItemSelected(service)
    }

    /**
     * Makes the same selection update as selectForChangeValue, but reports the service to
     * itemClickListener instead.
     */
    private fun selectForItemClick(service: RideService, holder: ServiceViewHolder) {
        selectedId = service.id.toString()
        if(selectedPosition != RecyclerView.NO_POSITION){
            notifyItemChanged(selectedPosition)
        }
        selectedPosition = holder.bindingAdapterPosition
        notifyItemChanged(selectedPosition)
        itemClickListener.onItemSelected(service)
    }


    override fun getItemCount() = services.size
}
