/*
 * Shows a fixed array of strings as a clickable list and passes the tapped string to onClick.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.MessageItemBinding

class CancelReasonAdapter(
    private val messages: Array<String>, private val onClick: (String) -> Unit
) : RecyclerView.Adapter<CancelReasonAdapter.MessageViewHolder>() {

    inner class MessageViewHolder(private val binding: MessageItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The listener is attached once per holder and reads this field at click time, so a
         * recycled holder reports the text it was last bound to. Before the first bind the field
         * is null, and clicks do nothing.
         */
        private var message : String? = null; init {
            binding.root.setOnClickListener { message?.let(onClick) }
        }

        fun bind(message: String) {
            this.message = message
            binding.messageText.text = message
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(MessageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemCount() = messages.size
}
