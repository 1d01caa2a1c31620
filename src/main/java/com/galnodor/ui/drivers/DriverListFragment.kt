package com.galnodor.ui.drivers

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.databinding.FragmentDriversBinding
import com.galnodor.models.Driver
import com.galnodor.ui.adapter.DriverListAdapter
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.ConfirmDialogBuilder

/**
 * Displays the [Driver] items of a single [ListType], read from [ARG_TYPE].
 *
 * The drivers are loaded through [DriversPresenter] when the view is created. Tapping a
 * driver opens a confirmation dialog; confirming it passes the driver and the list type
 * value to [DriversPresenter.performAction].
 */
class DriverListFragment : Fragment(), DriversView {

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    private var _binding: FragmentDriversBinding? = null
    private lateinit var presenter: DriversPresenter<DriversView>

    private var adapter: DriverListAdapter? = null
    private var dialog: AlertDialog? = null

    companion object {
        const val ARG_TYPE = "TYPE"

        private const val BLACK_LIST_VALUE = "blackList"
        private const val FAVORITE_LIST_VALUE = "favoriteDrivers"

        /**
         * Builds and shows the confirmation dialog for the given [driver], unless a dialog
         * is already showing.
         *
         * The confirm button triggers [onDriverActionConfirmed]; the cancel button is a [noOp].
         *
         * @param driver [Driver] the confirmed action applies to
         */
        private fun showDriverDialog(fragment: DriverListFragment, driver: Driver) {
            // This stops repeated taps from stacking several dialogs for the same list.
            if (fragment.dialog?.isShowing == true) {
                return
            }
            fragment.dialog = ConfirmDialogBuilder(
                fragment.requireContext(),
                fragment.layoutInflater,
            ).createConfirm(
                R.string.remove_dialog_title, fragment.getString(R.string.remove_friend_message),
                R.string.ok,
                onAccept = {
                    onDriverActionConfirmed(
                        fragment, driver
                    )
                },
                onCancel = { noOp() },
            ).show()
        }

        @Suppress("unused")
        private fun onDriverActionConfirmed(fragment: DriverListFragment, driver: Driver) {
            // The window stays untouchable until the presenter answers through showDrivers,
            // showEmpty or showError, each of which calls hideProgress.
            fragment.showProgress()
            fragment.arguments?.getSerializable(ARG_TYPE)?.let {
                fragment.presenter.performAction(driver, (it as ListType).value)
            }
        }

        private fun noOp() {
            // Intentionally empty
        }

        @Suppress("unused")
        private fun showToast(messageRes: Int, context: Context) {
            Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Hides the progress view and clears [WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE] from
     * the host activity's window, re-enabling touch interaction.
     *
     * Called from [showDrivers], [showEmpty], and [showError].
     */
    private fun hideProgress() {
        ViewUtils.hide(binding.progressBar)
        // The flag is set on the whole activity window, not only this fragment, so every path that
        // shows progress must end here.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Shows the progress view and sets [WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE] on the
     * host activity's window, blocking touch interaction while loading.
     */
    private fun showProgress() {
        ViewUtils.show(binding.progressBar)
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * Receives the list of [Driver] items from [DriversPresenter] and sets them on
     * the [adapter], switching back from the empty view if it is shown. A `null` list
     * shows the empty view.
     */
    override fun showDrivers(drivers: List<Driver>?) {
        hideProgress()
        binding.let {
            // Only a null list switches to the empty view. An empty non-null list still shows the
            // list view with no rows.
            drivers?.let { list ->
                adapter = DriverListAdapter(list) { showDriverDialog(this, it) }
                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                it.driversList.layoutManager = layoutManager
                it.driversList.adapter = adapter

                // The switcher steps back only when the empty view is current, so a repeated call
                // does not move past the list view.
                val currentView = it.contentSwitcher.currentView
                if (currentView != null && currentView.id == R.id.emptyContent) {
                    it.contentSwitcher.showPrevious()
                }
            } ?: showEmpty()
        }
    }

    /**
     * Shows the empty-state view by switching to the next view of the content switcher.
     */
    override fun showEmpty() {
        hideProgress()
        // This advances the switcher by one view from whatever view is current.
        binding.contentSwitcher.showNext()
    }

    /**
     * Extracts the [ListType] value stored in [ARG_TYPE] from the fragment's arguments.
     *
     * @return `"favoriteDrivers"` or `"blackList"`, or `null` if the argument is missing
     */
    fun getTypeValue(): String? {
        // The cast throws ClassCastException if ARG_TYPE holds a Serializable that is not a
        // ListType.
        val type = arguments?.getSerializable(ARG_TYPE) as ListType?
        return type?.value
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDriversBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Sets up the fragment once its view hierarchy is created:
     * 1. Creates the presenter with the session manager of [MobAppsApplication]
     * 2. Reads [ARG_TYPE] (a [ListType]) from [arguments]
     * 3. Calls [DriversPresenter.loadDrivers] to fetch data for that type
     *
     * @param view the root view created by [FragmentDriversBinding.inflate]
     * @param savedInstanceState previously saved state bundle (unused)
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // loadDrivers below needs this lateinit presenter. While the view is being created the
        // fragment is attached, so activity is available.
        activity?.let {
            val sessionManager = (it.application as MobAppsApplication).sessionManager
            presenter = DriversPresenter(this, sessionManager)
        }
        arguments?.let {
            val type = it.getSerializable(ARG_TYPE) as ListType?
            type?.let {
                // Progress and loading start only when ARG_TYPE holds a type. Without one, the
                // fragment shows its initial view and stays idle.
                showProgress()
                presenter.loadDrivers(type.value)
            }
        }
    }

    /**
     * [DriversView] callback — the presenter encountered an error.
     *
     * Hides the progress view and displays a long [Toast] with the given message.
     *
     * @param messageRes string resource id describing the error
     */
    override fun showError(messageRes: Int) {
        hideProgress()
        // Once the fragment is detached, context is null and the toast is skipped.
        context?.let { ViewUtils.doWithContext(it) { context -> showToast(messageRes, context) } }
    }

    /**
     * Driver list types, each with its icon, title and value.
     */
    enum class ListType {
        /**
         * These value strings are what the presenter receives and what DriverActivity.getTabTitle
         * matches adapter types against. Changing one breaks the match.
         */
        BlackList {
            override val iconRes: Int
                get() = R.drawable.ic_black_list
            override val titleRes: Int
                get() = R.string.list_blacklist
            override val value: String
                get() = "blackList"
        },
        FavoriteList {
            override val iconRes: Int
                get() = R.drawable.ic_favorite_list
            override val titleRes: Int
                get() = R.string.list_favorite_drivers
            override val value: String
                get() = "favoriteDrivers"
        };

        abstract val iconRes: Int

        abstract val titleRes: Int

        abstract val value: String
    }
}
