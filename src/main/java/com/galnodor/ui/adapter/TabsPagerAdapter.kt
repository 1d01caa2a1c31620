/*
 * Feeds a pager from entries that must be both Fragments and TabTitleProviders; each entry becomes
 * a page through a cast, and its title string resource becomes the tab label.
 */
package com.galnodor.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

open class TabsPagerAdapter(
    fm: FragmentManager,
    private val context: Context,
    private val fragments: List<TabsPagerAdapter.TabTitleProvider>,
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = fragments.size
    override fun getItem(position: Int) = fragments[position] as Fragment
    override fun getPageTitle(position: Int) = context.getString(fragments[position].getTitle())

    interface TabTitleProvider {
        fun getTitle(): Int
    }
}
