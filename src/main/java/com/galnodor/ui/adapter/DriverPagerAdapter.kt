package com.galnodor.ui.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galnodor.ui.drivers.DriverListFragment
import com.galnodor.ui.drivers.DriversPresenter

/** One DriverListFragment per list type of the config, in its order. */
class DriverPagerAdapter(activity: FragmentActivity, private val config: DriversPresenter.PresenterConfig) :
    FragmentStateAdapter(activity) {

    /** The ListType value of the tab at position. */
    fun getTypeAt(position: Int) = config.types[position].value

    override fun getItemCount() = config.types.size

    override fun createFragment(position: Int): Fragment =
        DriverListFragment().apply { arguments = bundleOf(DriverListFragment.ARG_TYPE to config.types[position]) }
}
