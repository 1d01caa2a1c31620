/*
 * Renders chat messages as bubbles: sent ones on the right in white text, received ones on the
 * left. Each bubble shows either the text or an audio player. Audio rows hand themselves to
 * ChatPresenter as a PlaybackListener, and the presenter calls back to switch the play and pause
 * icons, move the waveform and show the duration. selectedHolder is shared across rows so that
 * starting one clip stops the one playing in another row. A row hides its time when the next
 * message formats to the same hour and minute, and rows fade in as they first appear further down
 * the list.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.core.ChatManager.Message as ChatMessage
import com.galnodor.core.ChatManager.Direction
import com.galnodor.databinding.ItemMessageBinding
import com.galnodor.ui.chat.ChatPresenter
import com.galnodor.ui.chat.PlaybackListener
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

class MessageAdapter(
    private val messages: ArrayList<ChatMessage>,
    private val presenter: ChatPresenter
) :
    RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    /**
     * This is the highest position animated so far. It starts at 0 and the check is strictly
     * greater, so row 0 never fades in.
     */
    private var lastAnimatedPosition = 0
    /**
     * The holder that last started playback, kept at adapter level so that a play tap in another
     * row can stop it.
     */
    private var selectedHolder: PlaybackListener? = null

    inner class MessageViewHolder(private val binding: ItemMessageBinding) :
        RecyclerView.ViewHolder(binding.root),
        PlaybackListener {

        fun getBinding(): ItemMessageBinding = binding

        fun bind(message: ChatMessage) {
            with(binding) {
                var color: Int
                val context = root.context
                // Casting the params requires the bubble and the time to sit directly in a
                // RelativeLayout. Each branch clears the opposite rule with addRule(rule, 0),
                // because a holder that showed a received message can be reused for a sent one.
                val layoutParamsBox = messageBox.layoutParams as RelativeLayout.LayoutParams
                val layoutParamsTime = tvTime.layoutParams as RelativeLayout.LayoutParams
                // Received bubbles keep black_r5 and sent bubbles switch to white. This colour is
                // used for the text, the waveform and the duration.
                color = ContextCompat.getColor(context, R.color.black_r5)

                if (message.direction == Direction.SEND) {
                    messageBox.setBackgroundResource(R.drawable.bg_msg_from)
                    layoutParamsBox.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                    layoutParamsBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    // Margins are in pixels: 300 on the side away from the bubble's own edge,
                    // which keeps bubbles from spanning the row.
                    layoutParamsBox.setMargins(300, 8, 16, 8)

                    layoutParamsTime.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                    layoutParamsTime.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    color = ContextCompat.getColor(context, R.color.white)
                } else {
                    messageBox.setBackgroundResource(R.drawable.bg_msg_to)
                    layoutParamsBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                    layoutParamsBox.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    layoutParamsBox.setMargins(16, 8, 300, 8)

                    layoutParamsTime.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                    layoutParamsTime.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }

                // Only a file that is audio gets the player. A message without a file, or with
                // another kind of file, shows message.text.
                val medias = if(message.hasFile) message.fileData else null
                if (medias != null && medias.isAudio()) {
                    audioContainer.visibility = View.VISIBLE
                    tvMessage.visibility = View.GONE
                    audioPlayer.waveform.setWaveColor(color)
                    audioPlayer.tvDuration.setTextColor(color)
                    // A failed load is only logged, and the row still binds its time.
                    try {
                        presenter.loadAudio(message, this@MessageViewHolder)
                    } catch (e: Exception) {
                        Log.e("ChatPresenter", "Load Audio Error: ", e)
                    }
                    // Tapping stops the previous holder only if it is a different row. Tapping the
                    // same row again calls playAudio again without a stop.
                    audioPlayer.btnPlay.setOnClickListener {
                        selectedHolder?.apply {
                            if (this != this@MessageViewHolder)
                                presenter.stopAudio(this)
                        }
                        presenter.playAudio(message, this@MessageViewHolder)
                        selectedHolder = this@MessageViewHolder
                    }
                } else {
                    audioContainer.visibility = View.GONE
                    tvMessage.visibility = View.VISIBLE
                    tvMessage.text = message.text
                    tvMessage.setTextColor(color)
                }

                val dateFormat: Format =
                    SimpleDateFormat(context.getString(R.string.chat_message_date), Locale.getDefault())
                val formattedTime = dateFormat.format(message.time)
                // Only a row with a following message can hide its time, so the last row always
                // shows it. Each time is split at the first space and then at ':' into integers.
                // For example, 14:05 followed by 14:05 hides this row's time, while 14:05 followed
                // by 14:06 shows it.
                if (messages.size > (absoluteAdapterPosition + 1)) {
                    val (hour, minute) = formattedTime.split(" ")[0].split(":").map { it.toInt() }
                    val time = dateFormat.format(messages[absoluteAdapterPosition + 1].time)
                    val (nextHour, nextMinute) = time.split(" ")[0].split(":").map { it.toInt() }
                    if (nextHour == hour && nextMinute == minute) {
                        binding.tvTime.visibility = View.GONE
                        // Returning here also skips animateEntry, so a row with a hidden time
                        // never fades in.
                        return
                    }
                }
                binding.tvTime.visibility = View.VISIBLE
                binding.tvTime.text = formattedTime
                animateEntry(binding.root, absoluteAdapterPosition, context)
            }

        }

        /**
         * The presenter calls this when playback begins, and the play button turns into a pause
         * icon until onPlaybackStop restores it.
         */
        override fun onPlaybackStart() {
            with(binding) {
                audioPlayer.btnPlay.setImageDrawable(
                    ContextCompat.getDrawable(
                        root.context,
                        R.drawable.ic_pause_circle_outline_white_24dp
                    )
                )
            }
        }

        override fun onPlaybackProgress(percent: Float) {
            // Values outside 0..100 are ignored.
            if (0.0 <= percent && percent <= 100.0) {
                with(binding) {
                    audioPlayer.waveform.setProgress(percent)
                }
            }
        }

        /**
         * The presenter supplies the duration already formatted as text, and it is shown as given.
         */
        override fun onDurationLoaded(duration: String) {
            with(binding) {
                audioPlayer.tvDuration.text = duration
            }
        }

        override fun onPlaybackStop() {
            with(binding) {
                audioPlayer.btnPlay.setImageDrawable(
                    ContextCompat.getDrawable(
                        root.context,
                        R.drawable.ic_play_circle_outline_white_24dp
                    )
                )
            }
        }
    }


    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = messages[position]
        holder.bind(message)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(
            ItemMessageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * This appends to the same ArrayList the adapter was built with, so the caller's list grows
     * too.
     */
    fun addMessage(chatMessage: ChatMessage) {
        messages.add(chatMessage)
        notifyItemInserted(messages.size - 1)
        // The row before it is bound again, as it hides its time when the new one has the same minute.
        if (messages.size > 1) notifyItemChanged(messages.size - 2)
    }

    private fun animateEntry(itemView: View, position: Int, context: Context) {
        // Verifica se o item já foi animado para evitar re-animações desnecessárias
        if (position > lastAnimatedPosition) {
            val fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            itemView.startAnimation(fadeInAnimation)
            lastAnimatedPosition = position // Atualiza a última posição animada
        }
    }
}
