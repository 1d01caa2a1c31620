/*
 * Shows driver proposals, each with a countdown bar, and gives the price in the first row the
 * accent color. Each bound holder runs a CountDownTimer whose ticks write the remaining time back
 * into the proposal and shrink the bar. When the timer finishes, the accept button is disabled and
 * the proposal is passed to onRefuse. addProposal keeps the list ordered by price, and both
 * mutators send the notify calls, including a rebind of any row whose first-place color changes.
 */
package com.galnodor.ui.adapter

import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.databinding.ProposalItemBinding
import com.galnodor.models.Proposal
import com.galnodor.utils.MoneyFormatter
import java.text.DecimalFormat

class ProposalsAdapter(
    private var proposals: ArrayList<Proposal>,
    private val onAccept: (Proposal) -> Unit,
    private val onRefuse: (Proposal) -> Unit,
    private val timeoutMillis: Long,
) : RecyclerView.Adapter<ProposalsAdapter.ProposalViewHolder>() {

    inner class ProposalViewHolder(private val binding: ProposalItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var timer: CountDownTimer? = null
        fun bind(
            proposal: Proposal,
        ) {
            // Cancel first, because a reused holder would otherwise keep its earlier proposal's
            // timer, which would go on updating this row and could call onRefuse for that
            // proposal.
            timer?.cancel()
            binding.timerProgress.progress = 100
            // The timer starts from proposal.remainingTime, which onTick keeps updating, so a
            // rebind resumes the countdown instead of restarting the full timeout.
            timer = ProposalCountdownTimer(proposal, this@ProposalsAdapter, this,
                proposal.remainingTime).start()
            // This resets the accept button, which onFinish may have dimmed and made unclickable
            // for a previous proposal.
            binding.acceptButton.isClickable = true
            binding.acceptButton.alpha = 1F
            val context = binding.root.context
            // Glide crops the driver photo to a circle and shows the avatar drawable while it
            // loads; without a photo URL, the avatar drawable itself is shown.
            if (!proposal.driver.photoUrl.isNullOrEmpty()) {
                Glide.with(context)
                    .load(Uri.parse(proposal.driver.photoUrl))
                    .circleCrop()
                    .placeholder(R.drawable.indriver_avatar)
                    .into(binding.avatar)
            } else {
                Glide.with(context)
                    .load(R.drawable.indriver_avatar)
                    .circleCrop()
                    .into(binding.avatar)
            }

            // After addProposal's sort, position 0 holds the lowest price, so that row gets the
            // accent color and all other rows get black.
            if (bindingAdapterPosition == 0) {
                binding.price.setTextColor(ContextCompat.getColor(context, R.color.indriver_accent_lite))
            } else {
                binding.price.setTextColor(ContextCompat.getColor(context, R.color.indriver_black))
            }
            binding.name.text = proposal.driver.name
            binding.address.text = proposal.driver.address

            binding.phone.text = proposal.driver.phone
            // The rating shows at most one decimal; a null rating shows as 0, and 4.0 shows as 4.
            binding.rating.text = DecimalFormat("#.#").format(proposal.driver.rating ?: 0.0)
            binding.trips.text = context.getString(
                R.string.ma_indriver_trips_number,
                proposal.driver.tripsCount.toString()
            )
            binding.price.text = MoneyFormatter.formatPrice(proposal.price, context)
            binding.route.text =
                context.getString(
                    R.string.ma_trip_distance_and_time,
                    MoneyFormatter.formatDistance(proposal.distance),
                    MoneyFormatter.formatDuration(proposal.duration)
                )
            binding.refuseButton.setOnClickListener { onRefuse(proposal) }
            binding.acceptButton.setOnClickListener { onAccept(proposal) }
        }

        inner class ProposalCountdownTimer(
            private val proposal: Proposal,
            private val adapter: ProposalsAdapter,
            private val holder: ProposalViewHolder,
            millisInFuture: Long,
        ) : CountDownTimer(
            millisInFuture,
            1000L
        ) {
            override fun onTick(millisUntilFinished: Long) {
                proposal.remainingTime = millisUntilFinished
                // Remaining share of the full timeout, in percent
                val progress = (millisUntilFinished.toFloat() / adapter.timeoutMillis * 100).toInt()
                // For example, 15000 ms left of a 30000 ms timeout gives 15000 / 30000 * 100 = 50.
                holder.binding.timerProgress.progress = progress
            }

            /**
             * Expiry is handled like a refusal: accept is dimmed to 0.4 alpha and made
             * unclickable, remainingTime is pinned to 0, and onRefuse receives the proposal.
             */
            override fun onFinish() {
                Log.d(TAG, "onFinish: ${proposal.id}")
                holder.binding.acceptButton.isClickable = false
                proposal.remainingTime = 0
                holder.binding.acceptButton.alpha = 0.4F
                adapter.onRefuse(proposal)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProposalViewHolder {
        val binding =
            ProposalItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProposalViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProposalViewHolder, position: Int) {
        val proposal = proposals[position]
        holder.bind(proposal)
    }

    override fun getItemCount(): Int {
        return proposals.size
    }

    override fun onViewRecycled(holder: ProposalViewHolder) {
        // This stops the countdown of a row being recycled, so it no longer updates this holder's
        // views or fires onFinish for it.
        holder.timer?.cancel()
        super.onViewRecycled(holder)
    }

    fun addProposal(proposal: Proposal) {
        Log.d(TAG, "addNewProposal:")
        proposals.add(proposal)
        if (proposals.size > 1)
            // The list is re-sorted by price on every add; sortWith is stable, so equal prices
            // keep their insertion order.
            proposals.sortWith(ProposalComparator())
        // indexOf uses equals and returns the first match, which gives the position where the sort
        // placed the proposal. For example, prices 10 and 12 plus a new 8 give index 0.
        val index = proposals.indexOf(proposal)
        notifyItemInserted(index)
        // A new cheapest proposal pushes the old first row down, which loses the accent color.
        if (index == 0 && proposals.size > 1) notifyItemChanged(1)
    }

    fun removeProposal(proposal: Proposal) {
        // A proposal that is not in the list gives -1 and is ignored; remove drops the first equal
        // element, the same one indexOf found.
        val index = proposals.indexOf(proposal)
        if (index != -1) {
            proposals.remove(proposal)
            notifyItemRemoved(index)
            // The next cheapest moves up to the first row, which gets the accent color.
            if (index == 0 && proposals.isNotEmpty()) notifyItemChanged(0)
        }
    }

    companion object {
        private const val TAG = "InDriverAdapter"
    }

    class ProposalComparator : Comparator<Proposal> {
        override fun compare(o1: Proposal, o2: Proposal): Int {
            return compareValues(o1.price, o2.price)
        }
    }

}
