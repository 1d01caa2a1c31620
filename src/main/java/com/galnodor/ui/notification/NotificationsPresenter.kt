/*
 * Loads notification pages for the current user in a coroutine and reports to the view on the main
 * thread: page 0 goes to showNotifications, later pages to appendNotifications. An empty later
 * page sets reachedEnd, after which every call returns without fetching.
 */
package com.galnodor.ui.notification

import android.util.Log
import com.galnodor.core.AppCore
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.models.PushNotificationLog
import com.galnodor.utils.runOnMain
import kotlinx.coroutines.launch

class NotificationsPresenter(private val view: NotificationsView) : BasePresenter() {
    private var reachedEnd = false

    companion object {
        private const val TAG = "NotificationsPresenter"
    }

    /**
     * page is the offset kept by the activity, 0 for the first request.
     */
    fun loadNotifications(page: Int) {
        Log.d(TAG, "loadNotifications: ")

        if (reachedEnd) {
            Log.d(TAG, "loadNotifications: isEmpty!")
            return
        }

        launch {
            try {
                val user = AppCore.currentUser() ?: throw Exception("Client is null")

                // The client id is preferred; the driver id is used only when the user has no
                // client object.
                val clientId = user.clientObject?.objectId
                val driverId = user.driverObject?.objectId

                // Obtener notificaciones
                val list = PushNotificationLog.fetchNotifications(page, user.cityParseObject()?.objectId, clientId ?: driverId)

                //Cargar mensaje de lista vacia
                if (list.isEmpty() && page == 0) {
                    // An empty first page stops here, so the empty view stays in place.
                    runOnMain {
                        view.hideLoading()
                    }
                    return@launch
                }

                if (list.isEmpty() && page != 0) {
                    //Termino la lista activar flag break
                    reachedEnd = true
                    return@launch
                }

                if (list.isEmpty() || page == 0) {
                    runOnMain {
                        view.showNotifications(list)
                    }
                } else {
                    runOnMain {
                        view.appendNotifications(list)
                    }
                }
            } catch (e: Exception) {
                // Manejar error
                runOnMain {
                    // Any failure, including having no current user, hides the loading view and
                    // shows the empty message.
                    view.hideLoading()
                    view.showEmpty()
                }
            }
        }
    }
}
