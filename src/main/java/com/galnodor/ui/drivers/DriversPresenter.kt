package com.galnodor.ui.drivers

import com.galnodor.R
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.data.AppPreferences
import com.galnodor.models.Driver
import com.galnodor.ui.drivers.DriverListFragment.ListType
import com.galnodor.utils.runOnMain
import com.google.gson.Gson
import com.parse.ParseCloud
import kotlinx.coroutines.launch

/**
 * Drives DriverActivity (V = DriverSelectionListener: start) and each DriverListFragment
 * (V = DriversView: loadDrivers, performAction). The lists are the user's favorite and blocked
 * drivers, kept on the server.
 */
class DriversPresenter<V>(private val view: V, private val sessionManager: AppPreferences) : BasePresenter() {

    /** The driver lists the app's settings turn on, one tab each. */
    class PresenterConfig(val types: List<ListType>)

    /** The server's id of each driver shown, which performAction names it by. */
    private val driverIds = HashMap<Driver, Any?>()

    fun start() {
        val settings = sessionManager.getLocalConfig().settings
        (view as DriverSelectionListener).onListsConfigured(PresenterConfig(listOfNotNull(
            ListType.FavoriteList.takeIf { settings?.isFavoriteListDriverEnabled == true },
            ListType.BlackList.takeIf { settings?.isBlackListDriverEnabled == true })))
    }

    /** type is a ListType value: "favoriteDrivers" or "blackList". */
    fun loadDrivers(type: String) {
        launch {
            try {
                val list = ParseCloud.callFunction<List<Map<String, Any?>>>("listDrivers", mapOf("type" to type)).map { item ->
                    Gson().run { fromJson(toJson(item), Driver::class.java) }.also { driverIds[it] = item["id"] }
                }
                runOnMain { if (list.isEmpty()) (view as DriversView).showEmpty() else (view as DriversView).showDrivers(list) }
            } catch (e: Exception) {
                runOnMain { (view as DriversView).showError(R.string.drivers_load_error) }
            }
        }
    }

    /** Takes the driver off the list of that type, then shows the list again. */
    fun performAction(driver: Driver, type: String) {
        launch {
            try {
                ParseCloud.callFunction<Any?>("removeDriver", mapOf("type" to type, "driverId" to driverIds[driver]))
                loadDrivers(type)
            } catch (e: Exception) {
                runOnMain { (view as DriversView).showError(R.string.drivers_remove_error) }
            }
        }
    }
}
