/*
 * Shows about-us content as tabs, one WebViewFragment for each entry from AboutUsVM. onCreate
 * takes the activity-scoped view model, then sets up the toolbar, the loading overlay,
 * edge-to-edge drawing with inset padding, and a ViewPager linked to a TabLayout. Each time
 * aboutUsDetails emits a non-null list, the tab adapter is cleared and refilled in the order given
 * by each entry's order field. Each fragment gets its entry's id and message as arguments.
 */
package com.example.habib.metermarkcustomer.activities.aboutsalient

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.adapters.TabAdapter
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout

class AboutUsActivity : AppCompatActivity() {
    private lateinit var aboutUsVM: AboutUsVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        // Scoped to this activity, so the model outlives configuration changes, and observers
        // receive its latest values again.
        aboutUsVM = ViewModelProvider(this).get(AboutUsVM::class.java)

        initViews()
        setTabs()
    }

    private fun initViews() {
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.title = "About Us"
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)

        // The overlay's visibility follows isLoading: visible while true, gone while false.
        aboutUsVM.isLoading.nonNullObserve(this) {
            if (it) {
                findViewById<MaterialCardView>(R.id.progressOverlay).visibility = View.VISIBLE
            } else {
                findViewById<MaterialCardView>(R.id.progressOverlay).visibility = View.GONE
            }
        }

        //for translucent status bar.
        findViewById<CoordinatorLayout>(R.id.rootView).systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        // Pads the root's top by the status bar inset and its bottom by the navigation bar inset, so
        // no content is covered. The insets are returned unconsumed, so children still receive them.
        findViewById<CoordinatorLayout>(R.id.rootView).setOnApplyWindowInsetsListener { view, insets ->
            view.setPadding(
                view.paddingLeft,
                insets.systemWindowInsetTop,
                view.paddingRight,
                insets.systemWindowInsetBottom
            )
            insets
        }
    }

    private fun setTabs() {
        val adapter = TabAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPagerAbout).adapter = adapter
        // The pager gets its adapter before any data arrives. The tabs are rebuilt later, when the
        // adapter reports a change.
        findViewById<TabLayout>(R.id.tabLayoutAbout).setupWithViewPager(findViewById(R.id.viewPagerAbout))

        aboutUsVM.aboutUsDetails.observe(this, {
            // A null emission leaves the current tabs in place.
            if (it == null) return@observe

            // Clearing first keeps repeated emissions from adding duplicate tabs.
            adapter.clear()
            // sortedBy returns a new list; for example orders 2, 1, 3 give tabs in order 1, 2, 3,
            // and equal orders keep their source order.
            for (details in it.sortedBy { d -> d.order }) {
                val webView = WebViewFragment().also { fragment ->
                    fragment.arguments = Bundle().apply {
                        putInt("ID", details.id)
                        putString("DATA", details.message)
                    }
                }
                adapter.addFragment(webView, details.header)
            }
            // Without this call the pager and tabs would not show the rebuilt pages.
            adapter.notifyDataSetChanged()
        })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Back navigation runs for the home item, and the result still comes from the
            // superclass.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
