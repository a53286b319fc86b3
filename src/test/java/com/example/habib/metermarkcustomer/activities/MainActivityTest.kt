/*
 * Checks MainActivity for two customers stored by logInAs. Customer 1001 has an unpaid bill with a
 * two-row statement, and customer 1002 has cleared dues. The home helper waits until the name
 * field is filled, which marks the bill as loaded. Other tests blank the name and wait for it to
 * return, which shows a refresh from the menu and from a swipe. They also open each drawer item
 * and check the screen, fragment or alert it leads to, and check that logout clears the stored
 * customer and returns to login.
 */
package com.example.habib.metermarkcustomer.activities

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.activities.aboutsalient.AboutUsActivity
import com.example.habib.metermarkcustomer.activities.login.LoginActivity
import com.example.habib.metermarkcustomer.activities.tariff.WaterTariffActivity
import com.example.habib.metermarkcustomer.activities.upload.MeterReadingUploadActivity
import com.example.habib.metermarkcustomer.alertMessage
import com.example.habib.metermarkcustomer.logInAs
import com.example.habib.metermarkcustomer.preferences
import com.example.habib.metermarkcustomer.waitUntil
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : AppTest() {

    private fun home(customerId: Int): MainActivity {
        logInAs(customerId)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { home.findViewById<TextView>(R.id.tVName).text.isNotEmpty() }
        return home
    }

    private fun text(home: MainActivity, id: Int) = home.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheCustomersBillAndItsStatement() {
        val home = home(1001)
        // The fields are compared as one list so that a failure shows every value: name, address,
        // ward, zone, meter number, due amount printed as a double, and customer number.
        assertEquals(listOf("Ram Bahadur Thapa", "Shankarnagar-3", "3", "East", "M-5501", "400.0", "1001"),
            listOf(R.id.tVName, R.id.tVAddress, R.id.tVWard, R.id.tVZone, R.id.tVMeterNum, R.id.textViewDueAmount, R.id.tVCN)
                .map { text(home, it) })
        // While dues are outstanding, the dues-cleared label stays hidden.
        assertEquals(View.GONE, home.findViewById<View>(R.id.tVDuesCleared).visibility)

        // Tapping the details row opens a dialog whose statement list has one item per row
        // returned for this customer, two for 1001.
        home.findViewById<View>(R.id.rlDetails).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(2, dialog.findViewById<ListView>(R.id.lVStatement)!!.adapter.count)
    }

    @Test
    fun clearedDuesSayDuesCleared() {
        val home = home(1002)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tVDuesCleared).visibility)
        home.findViewById<View>(R.id.rlDetails).performClick()
        // For 1002 the same tap gives a plain alert instead of the statement list.
        assertEquals("All dues are cleared. \nNo details to show.", alertMessage())
    }

    @Test
    fun theMenuAndASwipeFetchTheBillAgain() {
        val home = home(1001)
        // Blanking the name first means the wait below passes only after a fresh response fills it
        // again.
        home.findViewById<TextView>(R.id.tVName).text = ""
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_refresh, 0)
        waitUntil { text(home, R.id.tVName) == "Ram Bahadur Thapa" }

        home.findViewById<TextView>(R.id.tVName).text = ""
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        // The listener is read from the private mListener field by reflection and invoked
        // directly, in place of a user's swipe.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh indicator must also stop, so the swipe state is reset once the bill returns.
        waitUntil { text(home, R.id.tVName) == "Ram Bahadur Thapa" && !swipe.isRefreshing }
    }

    @Test
    fun eachDrawerItemOpensItsScreen() {
        val home = home(1001)
        val menu = home.findViewById<NavigationView>(R.id.navigationView).menu
        // The statement and reading-history items both open StatementReadingsActivity. Each
        // selection is checked against the next started activity, in turn.
        val screens = mapOf(R.id.acStatement to StatementReadingsActivity::class.java,
            R.id.readingHistory to StatementReadingsActivity::class.java, R.id.complaint to ComplaintActivity::class.java,
            R.id.upload to MeterReadingUploadActivity::class.java, R.id.tariffCal to WaterTariffActivity::class.java,
            R.id.notificationHistory to NotificationActivity::class.java, R.id.aboutUs to AboutUsActivity::class.java)
        for ((item, screen) in screens) {
            home.onNavigationItemSelected(menu.findItem(item))
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        // Contacts opens as a fragment tagged contacts rather than as an activity, so the main
        // looper is idled to let the transaction commit.
        home.onNavigationItemSelected(menu.findItem(R.id.contact))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(home.supportFragmentManager.findFragmentByTag("contacts"))
        // Payment starts no screen and only shows an alert naming the payment points.
        home.onNavigationItemSelected(menu.findItem(R.id.payment))
        assertTrue(alertMessage().contains("Please Visit nearby eSewa Points for Payment."))
    }

    @Test
    fun logoutClearsTheCustomerAndReturnsToLogin() {
        val home = home(1001)
        home.onNavigationItemSelected(home.findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.logOut))
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Logout leaves customerNo as an empty string rather than removing it, and sets isLoggedIn
        // to false.
        assertEquals("", preferences().getString("customerNo", null))
        assertFalse(preferences().getBoolean("isLoggedIn", true))
        assertEquals(true, home.isFinishing)
    }
}
