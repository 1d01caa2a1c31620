/*
 * Shows the saved cards in a list and highlights a card only when it is the stored card and the
 * active payment method is card-at-driver. Tapping a row stores that card's id in AppPreferences,
 * redraws every row so the highlight moves to it, and then passes CARD_AT_DRIVER_METHOD_ID to the
 * listener. The selection lives in the preferences and not in the adapter. Because of this,
 * refresh() is how rows pick up a selection that changed somewhere else.
 */
package com.galnodor.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.data.AppPreferences
import com.galnodor.data.CardBrand
import com.galnodor.databinding.ItemCardBinding
import com.galnodor.models.Card
import com.galnodor.models.PaymentMethods

class CardAdapter(
    private val cardsList: List<Card>,
    private val itemClickListener: ItemSelectionListener<String>,
    private val sessionManager: AppPreferences
) :
    RecyclerView.Adapter<CardAdapter.CardViewHolder>() {

    /**
     * Each holder resolves its four colours once, from its root view's theme, and bind chooses
     * either the selected pair or the plain pair.
     */
    inner class CardViewHolder(private val binding: ItemCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * This is the card last bound to the holder. It stays null until bind runs, so a tap
         * before that does nothing.
         */
        private var card: Card? = null
        private val theme = binding.root.context.theme
        private val selectedTextColor =
            binding.root.context.resources.getColor(R.color.white, theme)
        @SuppressLint("ResourceType")
        private val selectedBackgroundColor =
            binding.root.context.resources.getColor(R.color.violet, theme)
        private val textColor =
            binding.root.context.resources.getColor(R.color.gray, theme)
        private val backgroundColor =
            binding.root.context.resources.getColor(R.color.light2, theme)


        init {
            // The listener is attached once per holder. It reads card at tap time, so a recycled
            // holder reports the card it currently shows.
            binding.cardContainer.setOnClickListener {
                card?.let {
                    // The id is stored before the redraw, so every bind during
                    // notifyDataSetChanged compares against the new selection.
                    sessionManager.setCreditCard(it.id)
                    notifyDataSetChanged()
                    itemClickListener.onItemSelected(PaymentMethods.CARD_AT_DRIVER_METHOD_ID)
                }
            }
        }

        fun bind(card: Card) {
            this.card = card
            val brand = CardBrand.fromCode(card.brand)

            // Any brand other than VISA gets the Mastercard icon, whatever fromCode returns for
            // the code.
            if (brand == CardBrand.VISA) {
                binding.ivCardBrand.setImageDrawable(
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.ic_visa
                    )
                )
            } else {
                binding.ivCardBrand.setImageDrawable(
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.ic_mastercard
                    )
                )
            }

            // Both conditions must hold. For example, if the stored card matches but another
            // payment method is active, the row stays unselected. Both branches set colours
            // because a reused holder may still show a previous row's highlight.
            if (sessionManager.getPaymentMethodActive() == PaymentMethods.CARD_AT_DRIVER_METHOD_ID
                && sessionManager.getCreditCard() == card.id
            ) {
                applyColors(selectedTextColor, selectedBackgroundColor)
            } else {
                applyColors(textColor, backgroundColor)
            }

            binding.tvCardNumber.text = card.number
        }

        private fun applyColors(textColor: Int, backgroundColor: Int) {
            with(binding) {
                cardContainer.setCardBackgroundColor(backgroundColor)
                tvCardTitle.setTextColor(textColor)
                tvCardNumber.setTextColor(textColor)
                tvCardInfo.setTextColor(textColor)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return CardViewHolder(
            ItemCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(cardsList[position])
    }

    override fun getItemCount(): Int {
        return cardsList.size
    }

    /**
     * Rebinds every row, so each one reads the selection from the preferences again.
     */
    fun refresh() {
        notifyDataSetChanged()
    }
}
