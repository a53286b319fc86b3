package com.example.habib.metermarkcustomer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * With this behaviour only the visible page reaches RESUMED. Off-screen pages stop at STARTED.
 */
class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * fragmentList and titleList are parallel, and only addFragment and clear change them, so
     * index i in both refers to the same page.
     */
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private val titleList: MutableList<String> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        titleList.add(title)
    }

    fun clear() {
        fragmentList.clear()
        titleList.clear()
    }

    override fun getPageTitle(position: Int): String {
        return titleList[position]
    }

    /**
     * POSITION_NONE makes the pager discard every page on notifyDataSetChanged, so pages added
     * again after clear() are actually shown.
     */
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }
}
