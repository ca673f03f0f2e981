/*
 * Serves a fixed list of fragments to a ViewPager, with titles matched by index. titles needs at
 * least as many entries as fragments, or getPageTitle throws. Only the page on screen is resumed.
 */
package com.lantabex.android.xiyou.student

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of fragments with their tab titles. */
class InnerPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>, private val titles: Array<String>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = titles[position]
}
