package com.galnodor.ui.drivers

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.databinding.ActivityDriversBinding
import com.galnodor.ui.adapter.DriverPagerAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.drivers.DriverListFragment.ListType
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.dialogs.ConfirmDialogBuilder

/**
 * Shows the driver lists in tabs backed by [DriverPagerAdapter]. The confirm button opens
 * an information dialog for the list of the selected tab.
 *
 * @see DriversPresenter          the presenter driving this activity
 * @see DriverSelectionListener   the callback implemented here
 */
class DriverActivity : BaseMvpActivity(), DriverSelectionListener {

    private lateinit var binding: ActivityDriversBinding
    /**
     * The presenter reports back to this activity through
     * DriverSelectionListener.onListsConfigured.
     */
    private lateinit var presenter: DriversPresenter<DriverSelectionListener>
    private var pagerAdapter: DriverPagerAdapter? = null

    private var dialog: AlertDialog? = null

    companion object {
        private const val TAG = "DriverActivity"


        /**
         * Back button click — delegates to [onBackPressedDispatcher] for standard back navigation.
         */
        @Suppress("unused", "UNUSED_PARAMETER")
        private fun onBackClick(activity: DriverActivity, parameter: View) {
            activity.onBackPressedDispatcher.onBackPressed()
        }

        /**
         * Confirm button click — shows the dialog for the active tab.
         */
        @Suppress("unused", "UNUSED_PARAMETER")
        private fun onConfirmClick(activity: DriverActivity, parameter: View) {
            activity.showActionDialog()
        }

        /**
         * Shows the dialog for the tab currently selected in the tab layout.
         *
         * The tab's title is resolved via [getTabTitle] and used as the dialog title; the
         * message comes from [resolveDialogTitleRes]. Nothing is shown for an unknown tab.
         */
        private fun showDialogForTab(activity: DriverActivity, context: Context) {
            // The result is null until onListsConfigured has set pagerAdapter, so a confirm tap
            // before then shows nothing.
            val type = activity.getTabTitle(activity.binding.tabLayout.selectedTabPosition)
                ?: return

            // The message is chosen by comparing localized title strings. getTabTitle and
            // resolveDialogTitleRes must therefore use the same string resources, or no dialog
            // appears.
            val dialogTitleRes = activity.resolveDialogTitleRes(type) ?: return

            // Only the most recently created dialog is kept in activity.dialog.
            activity.dialog = ConfirmDialogBuilder(
                context,
                activity.layoutInflater,
            ).setupWithTitle(
                type,
                activity.getString(dialogTitleRes),
                R.string.ok,
                negativeAction = { noOp() }
            ).show()
        }

        @Suppress("unused")
        private fun noOp() {
            // Intentionally empty
        }

        /**
         * [TabLayoutMediator] configuration callback. Sets each tab's visible label via
         * [getTabTitle].
         *
         * @param activity host [DriverActivity] providing [getTabTitle]
         * @param tab the [TabLayout.Tab] being configured
         * @param index zero-based position of the tab
         */
        @Suppress("UNUSED_PARAMETER")
        private fun configureTab(activity: DriverActivity, tab: TabLayout.Tab, index: Int) {
            tab.text = activity.getTabTitle(index)
        }

    }

    /**
     * Maps a tab title to the string resource of the message shown in its dialog.
     *
     * @param type title of the active tab
     * @return an [Int] string resource id, or `null` if no dialog should be shown
     */
    private fun resolveDialogTitleRes(type: String): Int? = when (type) {
        // These keys equal the titleRes strings of ListType.FavoriteList and ListType.BlackList,
        // which getTabTitle returns.
        getString(R.string.list_favorite_drivers) -> R.string.add_dialog_title
        getString(R.string.list_blacklist) -> R.string.black_list_dialog_message
        else -> null
    }

    /**
     * Returns the localized title for the tab at the given [position], matched by the
     * adapter's list type value.
     *
     * @param position zero-based tab position
     * @return the title, or `null` if the adapter is missing or the type is unknown
     */
    private fun getTabTitle(position: Int): String? {
        val currentType =
            pagerAdapter?.getTypeAt(position)
        // The adapter's type is matched against ListType.value. Any other value gives no title,
        // which leaves the tab unlabeled and disables its dialog.
        return when (currentType) {
            ListType.FavoriteList.value -> getString(ListType.FavoriteList.titleRes)
            ListType.BlackList.value -> getString(ListType.BlackList.titleRes)
            else -> null
        }
    }

    /**
     * Shows the dialog for the active tab via [ViewUtils.doWithContext].
     *
     * @see showDialogForTab
     */
    private fun showActionDialog() {
        ViewUtils.doWithContext(this) { showDialogForTab(this, it) }
    }

    /**
     * [DriverSelectionListener] implementation.
     *
     * Creates a [DriverPagerAdapter] from the given [config], sets it on the view pager and
     * wires the [TabLayoutMediator], which labels tabs via [configureTab].
     */
    override fun onListsConfigured(config: DriversPresenter.PresenterConfig) {
        // A fresh adapter replaces any previous one on every call. Tab labels are recomputed
        // through configureTab.
        pagerAdapter = DriverPagerAdapter(this, config)
        binding.viewPager.adapter = pagerAdapter

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(this, tab, position)
        }.attach()

    }

    /**
     * Attaches click listeners to the back and confirm buttons.
     */
    fun setupClickListeners() {
        binding.backImage.setOnClickListener { onBackClick(this, it) }
        binding.confirmImage.setOnClickListener { onConfirmClick(this, it) }
    }

    /**
     * The binding is inflated before the presenter starts. Click listeners are attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate:")
        super.onCreate(savedInstanceState)
        // Initialize binding FIRST
        binding = ActivityDriversBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupEdgeToEdge(binding.root)

        val sessionManager = (application as MobAppsApplication).sessionManager
        presenter = DriversPresenter(this, sessionManager)
        presenter.start()
        setupClickListeners()
    }
}
