/*
 * Builds a two-tab screen, each tab an InfoNotificationFragment created for kind 0 or 1, and pages
 * them with a ViewPager tied to a TabLayout. When the launching intent carries intentType 1, it
 * also selects the tab that matches the message's type and shows the message's title and body in
 * an alert dialog.
 */
package com.example.habib.metermarkcustomer.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.adapters.TabAdapter
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.fragments.InfoNotificationFragment
import com.google.android.material.tabs.TabLayout

/**
 * The saved notifications and the feedback list, a tab each. Opened from a push message
 * (intentType 1), it shows the message over the list its type belongs to.
 */
class NotificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = "Notifications"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Tab order follows the order of the addFragment calls, so page 0 is the kind-0 list and
        // page 1 the kind-1 list; the page choice below relies on this order.
        val adapter = TabAdapter(supportFragmentManager)
        adapter.addFragment(InfoNotificationFragment.newInstance(0), "Notifications")
        adapter.addFragment(InfoNotificationFragment.newInstance(1), "Feedback")
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)

        // A missing intentType reads as 0, so a normal open shows page 0 and no dialog. For
        // example, type 2 selects page 1, and a missing type defaults to 1 and selects page 0.
        if (intent.getIntExtra("intentType", 0) == 1) {
            // Type 1 messages are notifications; the others answer a feedback.
            viewPager.currentItem = if (intent.getIntExtra("type", 1) == 1) 0 else 1
            AppUtils.showAlertBox(this, intent.getStringExtra("title") ?: "", intent.getStringExtra("body") ?: "")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate goes back like the system back key, and the item is
        // still passed on to super.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
