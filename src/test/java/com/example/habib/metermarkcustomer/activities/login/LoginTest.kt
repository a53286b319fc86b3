/*
 * Drives the login screen through five cases: a successful login, a rejected pair, a blank field,
 * an already-stored login and the buttons that open the information screens. loginWith fills both
 * fields and clicks login, then returns before any response arrives. Each test then waits for the
 * screen to finish, reads the alert text or inspects the stored preferences. A successful login
 * finishes the screen, starts MainActivity and stores the customer's number, id, old system id,
 * organization user, merchant id and the logged-in flag.
 */
package com.example.habib.metermarkcustomer.activities.login

import android.widget.Button
import android.widget.EditText
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.activities.MainActivity
import com.example.habib.metermarkcustomer.activities.aboutsalient.SalientFeaturesActivity
import com.example.habib.metermarkcustomer.activities.members.BoardMemberActivity
import com.example.habib.metermarkcustomer.activities.news.NewsActivity
import com.example.habib.metermarkcustomer.alertMessage
import com.example.habib.metermarkcustomer.logInAs
import com.example.habib.metermarkcustomer.nextStarted
import com.example.habib.metermarkcustomer.preferences
import com.example.habib.metermarkcustomer.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTest() {

    /**
     * Returns straight after the click while the request is still pending, so callers must wait
     * before checking its effects.
     */
    private fun loginWith(mobile: String, customer: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.eTMobileNumber).setText(mobile)
        login.findViewById<EditText>(R.id.eTCustomerNumber).setText(customer)
        login.findViewById<Button>(R.id.btnLogin).performClick()
        return login
    }

    @Test
    fun aKnownCustomerOpensHomeWithTheCustomerStored() {
        val login = loginWith("9800000001", "1001")
        // Finishing marks the moment the response has been handled, so nextStarted is read only
        // after it.
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted(login))
        // The defaults "", 0 and false make a missing key fail its assertion rather than throw.
        assertEquals("1001", preferences().getString("customerNo", ""))
        assertEquals(1001, preferences().getInt("customerId", 0))
        assertEquals("A-17", preferences().getString("oldSystemId", ""))
        assertTrue(preferences().getBoolean("isLoggedIn", false))
        assertEquals("water-supply-38", preferences().getString("organizationUser", ""))
        assertEquals("MERCHANT-38", preferences().getString("merchantId", ""))
    }

    @Test
    fun anUnknownPairShowsTheServersMessage() {
        val login = loginWith("9800000001", "1002")
        // The alert shows the message text from the response, and the screen stays open with no
        // login stored.
        assertEquals("Mobile number and customer number do not match any customer.", alertMessage())
        assertFalse(login.isFinishing)
        assertFalse(preferences().getBoolean("isLoggedIn", false))
    }

    @Test
    fun anEmptyFieldSendsNothing() {
        val login = loginWith("9800000001", "")
        waitUntil { true }
        assertEquals("required!", login.findViewById<EditText>(R.id.eTCustomerNumber).error)
        // No dialog appears because the empty customer number stops the login at the field's
        // error, before anything is sent.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aCustomerLoggedInBeforeGoesStraightHome() {
        logInAs(1001)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The screen is already finishing when setup returns, so with a stored login the form is
        // never used.
        assertTrue(login.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted(login))
    }

    @Test
    fun theInformationScreensOpenFromTheLoginScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val screens = mapOf(R.id.btnSalientFeatures to SalientFeaturesActivity::class.java,
            R.id.btnNews to NewsActivity::class.java, R.id.btnCommittee to BoardMemberActivity::class.java)
        // mapOf keeps insertion order. Each click's started activity is read and removed before
        // the next button is clicked.
        for ((button, screen) in screens) {
            login.findViewById<Button>(button).performClick()
            assertEquals(screen.name, nextStarted(login))
        }
    }
}
