package com.example.habib.metermarkcustomer.activities.info

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.activities.aboutsalient.AboutUsActivity
import com.example.habib.metermarkcustomer.activities.aboutsalient.SalientFeaturesActivity
import com.example.habib.metermarkcustomer.activities.contact.ContactDialogFragment
import com.example.habib.metermarkcustomer.activities.login.LoginActivity
import com.example.habib.metermarkcustomer.activities.members.BoardMemberActivity
import com.example.habib.metermarkcustomer.activities.members.StaffListFragment
import com.example.habib.metermarkcustomer.activities.news.NewsActivity
import com.example.habib.metermarkcustomer.waitUntil
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * About us, salient features, news, the committee and the contacts: each fetched into Room and
 * shown from there.
 */
class InformationScreensTest : AppTest() {

    private fun tabs(activity: AppCompatActivity, id: Int, count: Int): List<String> {
        val tabs = activity.findViewById<TabLayout>(id)
        waitUntil { tabs.tabCount == count }
        return (0 until count).map { tabs.getTabAt(it)!!.text.toString() }
    }

    private fun overlayHides(activity: AppCompatActivity) =
        waitUntil { activity.findViewById<View>(R.id.progressOverlay).visibility == View.GONE }

    @Test
    fun aboutUsShowsATabADetailInOrder() {
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals(listOf("History", "Our Mission"), tabs(activity, R.id.tabLayoutAbout, 2))
        overlayHides(activity)
    }

    @Test
    fun salientFeaturesShowATabAFeatureInOrder() {
        val activity = Robolectric.buildActivity(SalientFeaturesActivity::class.java).setup().get()
        assertEquals(listOf("Coverage", "Treatment"), tabs(activity, R.id.tabLayout, 2))
        overlayHides(activity)
    }

    @Test
    fun newsIsListed() {
        val activity = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        val news = activity.findViewById<RecyclerView>(R.id.rvNews)
        waitUntil { news.adapter!!.itemCount == 2 }
        overlayHides(activity)
    }

    @Test
    fun theCommitteeHasATabACommitteeWithItsNestedStaff() {
        val activity = Robolectric.buildActivity(BoardMemberActivity::class.java).setup().get()
        assertEquals(listOf("Executive Committee", "Office Staff"), tabs(activity, R.id.tabLayout, 2))
        val staff = activity.supportFragmentManager.fragments.filterIsInstance<StaffListFragment>()
            .first { it.requireArguments().getInt("ID") == 0 }.requireView().findViewById<RecyclerView>(R.id.rvStaff)
        waitUntil { staff.adapter!!.itemCount == 2 }
        staff.measure(0, 0); staff.layout(0, 0, 1000, 4000)
        val board = staff.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(1, board.findViewById<RecyclerView>(R.id.rvStaff).adapter!!.itemCount)
    }

    @Test
    fun aContactTapDialsMailsOrOpensTheWebsite() {
        val host = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        ContactDialogFragment().show(host.supportFragmentManager, "contacts")
        waitUntil { host.supportFragmentManager.findFragmentByTag("contacts")?.view != null }
        val contacts = host.supportFragmentManager.findFragmentByTag("contacts")!!.requireView().findViewById<RecyclerView>(R.id.rvContacts)
        waitUntil { contacts.adapter!!.itemCount == 3 }
        contacts.measure(0, 0); contacts.layout(0, 0, 1000, 4000)
        val started = (0 until 3).map {
            contacts.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
            shadowOf(host).nextStartedActivity
        }
        assertEquals(listOf(Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW), started.map { it.action })
        assertEquals(listOf("tel:014000000", "mailto:info@water.example", "http://www.water.example"), started.map { it.dataString })
    }
}
