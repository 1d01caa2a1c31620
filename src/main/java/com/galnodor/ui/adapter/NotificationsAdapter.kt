/*
 * Keeps its own mutable copy of the first page and binds each PushNotificationLog to an inflated
 * card. New pages only grow the list at its end through appendItems. That method announces just
 * the inserted range, so rows already shown are not rebound. Images load through Glide with the
 * context passed in, not the row's.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.databinding.NotificationItemBinding
import com.galnodor.models.PushNotificationLog
import com.galnodor.utils.hide
import com.galnodor.utils.show

/**
 * Notification rows: title, message, time ago and image. A tap on a row hands its notification
 * to onClick; appendItems adds the next page at the end.
 */
class NotificationsAdapter(
    list: List<PushNotificationLog>,
    private val onClick: (PushNotificationLog) -> Unit,
    private val context: Context
) : RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>() {

    /**
     * A copy, so appendItems can grow it without touching the caller's list.
     */
    private val items = list.toMutableList()

    inner class NotificationViewHolder(private val binding: NotificationItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(notification: PushNotificationLog) {
            binding.notificationTitle.text = notification.title
            binding.notificationDescription.text = notification.message
            // The time shows only when both the elapsed time and the resource id are positive;
            // elapsedTime 5 is formatted into the resource. A zero in either field blanks the
            // line, which also clears a recycled row.
            binding.notificationTime.text = if (notification.elapsedTime > 0 && notification.timeAgoResId > 0)
                context.getString(notification.timeAgoResId, notification.elapsedTime) else ""
            // Every bind sets the image state, so a recycled row never keeps its previous image.
            if (notification.image.isNullOrEmpty()) {
                binding.notificationImage.hide()
            } else {
                binding.notificationImage.show()
                Glide.with(context).load(notification.image).into(binding.notificationImage)
            }
            // Set on every bind, so a recycled card reports the notification it now shows.
            binding.notificationCard.setOnClickListener { onClick(notification) }
        }
    }

    fun appendItems(newItems: List<PushNotificationLog>) {
        // The new range starts at the old size: 20 items plus 10 new ones notifies positions 20 to
        // 29. An empty page inserts nothing.
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NotificationViewHolder(NotificationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}
