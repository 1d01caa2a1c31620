/*
 * Lists the user's notification history and pages in more entries on scroll. onCreate creates the
 * presenter and requests offset 0; the presenter answers through the NotificationsView methods,
 * where showNotifications builds the adapter and scroll listener, appendNotifications adds later
 * pages, and hideLoading and showEmpty handle empty or failed loads. isLoadingMore, shared by the
 * bar helpers and the scroll listener, keeps only one delayed load pending at a time.
 */
package com.galnodor.ui.notification

import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.databinding.NotificationsBinding
import com.galnodor.models.PushNotificationLog
import com.galnodor.ui.adapter.NotificationsAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.utils.hide
import com.galnodor.utils.show

class NotificationsActivity : BaseMvpActivity(), NotificationsView {
    private lateinit var binding: NotificationsBinding
    private lateinit var presenter: NotificationsPresenter
    private var adapter: NotificationsAdapter? = null
    /**
     * Offset passed to the presenter; it starts at 0 and grows by 10 each time the end of the list
     * is reached, e.g. 0, 10, 20.
     */
    private var page = 0
    private var isLoadingMore = false
    private var notifications: List<PushNotificationLog> = emptyList()

    companion object {
        private const val TAG = "NotificationsActivity"
    }

    private fun setupListeners() {
        binding.btBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun hideMoreItemsBar() {
        isLoadingMore = false
        binding.moreItemsBar.hide()
    }

    private fun showMoreItemsBar() {
        isLoadingMore = true
        binding.moreItemsBar.show()
    }

    private fun hideLoadingView() {
        isLoadingMore = false
        binding.containerLoading.hide()
    }

    override fun showNotifications(notificationsStorage: List<PushNotificationLog>) {
        // Only the first delivered list is kept; later pages arrive through appendNotifications.
        if (notifications.isEmpty()) {
            notifications = notificationsStorage
        }

        Log.d(TAG, "showListNotifications: ")

        hideLoadingView()

        adapter = NotificationsAdapter(notifications,
            { notification ->
                startActivity(NotificationActivity.createIntent(this, notification, true))
            }, this
        )

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    val visibleItemCount = recyclerView.layoutManager!!.childCount
                    val pastVisibleItems = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val totalItemCount = adapter!!.itemCount

                    // Fires when the last item is visible, e.g. 5 children starting at position 15
                    // of 20 items gives 20 >= 20; isLoadingMore blocks repeats until the delayed
                    // runnable runs.
                    if (!isLoadingMore && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        showMoreItemsBar()

                        page += 10
                        // Cargar más elementos
                        val handler = Handler()
                        // After 5000 ms the next page is requested and the bar hidden, which
                        // clears isLoadingMore right away rather than when the results arrive.
                        handler.postDelayed({
                            presenter.loadNotifications(page)
                            hideMoreItemsBar()
                        }, 5000)
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        val currentView = binding.viewFlipper.currentView
        // If hideLoading has already flipped to the child with id scrollable, step back to the
        // list child.
        if (currentView != null && currentView.id == R.id.scrollable) {
            binding.viewFlipper.showPrevious()
        }
    }

    override fun showEmpty() {
        showMessage(R.string.notifications_empty)
    }

    override fun appendNotifications(newList: List<PushNotificationLog>) {
        adapter?.appendItems(newList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge(binding.root)

        presenter = NotificationsPresenter(this)
        presenter.loadNotifications(page)

        setupListeners()
    }

    override fun hideLoading() {
        Log.d(TAG, "showEmptyMessage: ")
        //Mostrar mensaje de lista vacia
        hideLoadingView()
        // Advances the ViewFlipper to the child with id scrollable, which showNotifications flips
        // back from.
        binding.viewFlipper.showNext() //scrollable view
    }
}
