/*
 * Drives the information screens and contacts dialog, checking that each shows its tabs, rows or
 * HTML, hides its progress overlay, pads its root off the system bars and stops its request
 * threads when closed. countThreads records the Volley thread count before each test.
 * closeAndCheckThreads tears a screen down and waits until the count returns to that number, so a
 * queue left running makes the wait time out. tabs and overlayHides poll rather than read once,
 * since loading finishes after setup returns.
 */
package com.example.habib.metermarkcustomer.activities.info

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.activities.aboutsalient.AboutUsActivity
import com.example.habib.metermarkcustomer.activities.aboutsalient.SalientFeaturesActivity
import com.example.habib.metermarkcustomer.activities.aboutsalient.WebViewFragment
import com.example.habib.metermarkcustomer.activities.contact.ContactDialogFragment
import com.example.habib.metermarkcustomer.activities.login.LoginActivity
import com.example.habib.metermarkcustomer.activities.members.BoardMemberActivity
import com.example.habib.metermarkcustomer.activities.members.StaffListFragment
import com.example.habib.metermarkcustomer.activities.news.NewsActivity
import com.example.habib.metermarkcustomer.db.MainDatabase
import com.example.habib.metermarkcustomer.db.entities.AboutUsDetail
import com.example.habib.metermarkcustomer.giveSystemBarInsets
import com.example.habib.metermarkcustomer.volleyThreads
import com.example.habib.metermarkcustomer.waitUntil
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * About us, salient features, news, the committee and the contacts: each fetched into Room and
 * shown from there.
 */
class InformationScreensTest : AppTest() {

    /**
     * Waits for exactly count tabs before reading any labels, so a list read partway through
     * loading cannot come back short.
     */
    private fun tabs(activity: AppCompatActivity, id: Int, count: Int): List<String> {
        val tabs = activity.findViewById<TabLayout>(id)
        waitUntil { tabs.tabCount == count }
        return (0 until count).map { tabs.getTabAt(it)!!.text.toString() }
    }

    private fun overlayHides(activity: AppCompatActivity) =
        waitUntil { activity.findViewById<View>(R.id.progressOverlay).visibility == View.GONE }

    /**
     * Volley threads alive before the test starts. It is set by countThreads and compared against
     * in closeAndCheckThreads.
     */
    private var threads = 0

    @Before
    fun countThreads() {
        threads = volleyThreads()
    }

    // The screen pads its content off both system bars, and its request queue stops when it closes.
    private fun checkBarsAndClose(screen: ActivityController<out AppCompatActivity>) {
        // giveSystemBarInsets hands the root view its insets. The root's padding must then equal
        // them: 24 at the top and 48 at the bottom.
        val root = screen.get().findViewById<View>(R.id.rootView)
        giveSystemBarInsets(root)
        assertEquals(listOf(24, 48), listOf(root.paddingTop, root.paddingBottom))
        closeAndCheckThreads(screen)
    }

    private fun closeAndCheckThreads(screen: ActivityController<out AppCompatActivity>) {
        // The lifecycle runs pause, stop, destroy, in the order Android uses. The wait is on the
        // thread count rather than a fixed delay because the queue's threads end asynchronously.
        screen.pause().stop().destroy()
        waitUntil { volleyThreads() == threads }
    }

    // The HTML each WebView was given, as it reads it
    private fun html(webView: WebView) = shadowOf(webView).lastLoadDataWithBaseURL?.data

    @Test
    fun aboutUsShowsATabADetailInOrder() {
        // Rows kept from an earlier visit are shown until the server's replace them.
        val dao = MainDatabase.getDatabase(RuntimeEnvironment.getApplication()).aboutUsSalientDao()
        // The rows are inserted on their own thread because Room refuses queries on the main
        // thread by default. join makes sure they are stored before the activity is built.
        Thread { dao.insertAboutDetails(listOf(AboutUsDetail(1, 2, "Our Mission", "Old"), AboutUsDetail(2, 1, "History", "Old"))) }
            .apply { start(); join() }
        val screen = Robolectric.buildActivity(AboutUsActivity::class.java).setup()
        val activity = screen.get()
        // The two stored rows come back as tabs with History first, even though Our Mission was
        // inserted first.
        assertEquals(listOf("History", "Our Mission"), tabs(activity, R.id.tabLayoutAbout, 2))
        overlayHides(activity)
        // The HTML is compared as a set across attached WebViewFragments, so tab order does not
        // matter here. The wait ends only once no shown fragment still holds the "Old" body.
        // Detached fragments are filtered out so that only those on the host count.
        waitUntil {
            activity.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().filter { !it.isDetached }
                .map { html(it.requireView().findViewById(R.id.wvAboutInfo)) }.toSet() ==
                setOf("<p>Founded by the community in 2050 BS.</p>", "<p>Safe water for 100% of homes.</p>")
        }
        checkBarsAndClose(screen)
    }

    @Test
    fun salientFeaturesShowATabAFeatureInOrder() {
        val screen = Robolectric.buildActivity(SalientFeaturesActivity::class.java).setup()
        assertEquals(listOf("Coverage", "Treatment"), tabs(screen.get(), R.id.tabLayout, 2))
        overlayHides(screen.get())
        checkBarsAndClose(screen)
    }

    @Test
    fun newsIsListed() {
        val screen = Robolectric.buildActivity(NewsActivity::class.java).setup()
        val news = screen.get().findViewById<RecyclerView>(R.id.rvNews)
        // The adapter is dereferenced at once, so it must already be set when setup returns; only
        // its item count changes when the news arrives.
        waitUntil { news.adapter!!.itemCount == 2 }
        overlayHides(screen.get())
        news.measure(0, 0); news.layout(0, 0, 1000, 4000)
        // The row's tvBody view is passed to html, which takes a WebView and reads the data last
        // loaded into it.
        assertEquals("<p>No supply in ward #3 on Saturday.</p>",
            html(news.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.tvBody)))
        closeAndCheckThreads(screen)
    }

    @Test
    fun theCommitteeHasATabACommitteeWithItsNestedStaff() {
        val screen = Robolectric.buildActivity(BoardMemberActivity::class.java).setup()
        val activity = screen.get()
        assertEquals(listOf("Executive Committee", "Office Staff"), tabs(activity, R.id.tabLayout, 2))
        // Takes the staff fragment created with the ID argument 0. Its rows are committees, and
        // each row holds its own nested list under the same id, rvStaff.
        val staff = activity.supportFragmentManager.fragments.filterIsInstance<StaffListFragment>()
            .first { it.requireArguments().getInt("ID") == 0 }.requireView().findViewById<RecyclerView>(R.id.rvStaff)
        waitUntil { staff.adapter!!.itemCount == 2 }
        staff.measure(0, 0); staff.layout(0, 0, 1000, 4000)
        val board = staff.findViewHolderForAdapterPosition(0)!!.itemView
        // Because findViewById is called on the row view, it finds the inner rvStaff, which holds
        // one staff member.
        assertEquals(1, board.findViewById<RecyclerView>(R.id.rvStaff).adapter!!.itemCount)
        // The secretary's photo URL is empty, so no photo is shown.
        assertEquals(View.GONE, staff.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivStaffImage).visibility)
        checkBarsAndClose(screen)
    }

    @Test
    fun aContactTapDialsMailsOrOpensTheWebsite() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val host = screen.get()
        ContactDialogFragment().show(host.supportFragmentManager, "contacts")
        // DialogFragment.show commits its transaction asynchronously, so the fragment's view stays
        // null until that transaction runs.
        waitUntil { host.supportFragmentManager.findFragmentByTag("contacts")?.view != null }
        val contacts = host.supportFragmentManager.findFragmentByTag("contacts")!!.requireView().findViewById<RecyclerView>(R.id.rvContacts)
        waitUntil { contacts.adapter!!.itemCount == 3 }
        contacts.measure(0, 0); contacts.layout(0, 0, 1000, 4000)
        // Each click starts one activity, and nextStartedActivity removes it from the queue. The
        // three reads therefore pair with rows 0, 1 and 2 in order: dial, mail, then web.
        val started = (0 until 3).map {
            contacts.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
            shadowOf(host).nextStartedActivity
        }
        assertEquals(listOf(Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW), started.map { it.action })
        assertEquals(listOf("tel:014000000", "mailto:info@water.example", "http://www.water.example"), started.map { it.dataString })
        closeAndCheckThreads(screen)
    }
}
