/*
 * Shows the water tariff screen: a toolbar with an up button, a root layout padded to sit between
 * the system bars, and a tabbed pager with a calculator page and a details page. onCreate sets the
 * layout before calling the two helpers, because both look up views by id in that layout.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.adapters.TabAdapter
import com.google.android.material.tabs.TabLayout

class WaterTariffActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_water_tariff)
        initToolbar()
        setTabs()
    }

    private fun initToolbar() {
        val toolbar = this.findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The `!!` relies on setSupportActionBar having just installed the toolbar as the action
        // bar.
        with(supportActionBar!!) {
            title = "Water Tariff"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // These flags let the layout extend under the system bars. The inset listener below then
        // pushes content down by the status-bar height and up by the navigation-bar height.
        findViewById<CoordinatorLayout>(R.id.rootView).systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // Keep the content between the system bars by padding the root with the top and bottom insets
        findViewById<CoordinatorLayout>(R.id.rootView).setOnApplyWindowInsetsListener { _, insets ->
            findViewById<CoordinatorLayout>(R.id.rootView).apply {
                setPadding(paddingLeft, insets.systemWindowInsetTop, paddingRight, insets.systemWindowInsetBottom)
            }
            // The insets are passed back as received rather than consumed.
            insets
        }
    }

    private fun setTabs() {
        val manager = supportFragmentManager
        val pagerAdapter = TabAdapter(manager)
        pagerAdapter.addFragment(MeterCalculatorFragment(), "Tariff Calculator")
        pagerAdapter.addFragment(TariffDetailsFragment(), "Tariff Details")
        findViewById<ViewPager>(R.id.viewPagerWaterTariff).adapter = pagerAdapter
        pagerAdapter.notifyDataSetChanged()
        // setupWithViewPager builds the tabs from the pager's adapter and its page titles, so it
        // runs after the adapter is assigned.
        findViewById<TabLayout>(R.id.tabLayoutWaterTariff).setupWithViewPager(findViewById<ViewPager>(R.id.viewPagerWaterTariff))
    }

    /**
     * Returns true for every item, so every selection counts as handled, but only the home (up)
     * button leads to back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }
}
