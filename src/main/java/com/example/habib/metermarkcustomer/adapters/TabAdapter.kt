package com.example.habib.metermarkcustomer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * With this behaviour only the visible page reaches RESUMED. Off-screen pages stop at STARTED.
 */
class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * fragmentList, titleList and idList are parallel, and only addFragment and clear change them,
     * so index i in each refers to the same page.
     */
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private val titleList: MutableList<String> = ArrayList()
    private val idList: MutableList<Long> = ArrayList()
    private var nextId = 0L

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        titleList.add(title)
        idList.add(nextId++)
    }

    fun clear() {
        fragmentList.clear()
        titleList.clear()
        idList.clear()
    }

    /**
     * Each added fragment gets a new id, so the pager does not reattach an old fragment that was
     * kept under the same position.
     */
    override fun getItemId(position: Int): Long {
        return idList[position]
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
