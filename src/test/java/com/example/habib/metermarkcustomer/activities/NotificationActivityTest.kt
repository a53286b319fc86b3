/*
 * Opens NotificationActivity from intents and checks both InfoNotificationFragment tabs. Saved
 * notifications and feedback are written to preferences as JSON arrays before launch. The list
 * helper finds a tab's RecyclerView by fragment order, which matches the order in which the
 * activity adds the tabs. Other tests check three things: a logged-in customer's feedback is
 * fetched and saved when none is stored, the floating button fetches it again, and an opened
 * message shows in a dialog over the tab its type selects.
 */
package com.example.habib.metermarkcustomer.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.fragments.InfoNotificationFragment
import com.example.habib.metermarkcustomer.logInAs
import com.example.habib.metermarkcustomer.preferences
import com.example.habib.metermarkcustomer.waitUntil
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class NotificationActivityTest : AppTest() {

    private fun open(): NotificationActivity {
        // intentType 0 opens the plain lists with no dialog.
        val intent = Intent(RuntimeEnvironment.getApplication(), NotificationActivity::class.java).putExtra("intentType", 0)
        return Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
    }

    // The list of the tab: 0 the saved notifications, 1 the feedback
    private fun list(activity: NotificationActivity, tab: Int): RecyclerView =
        activity.supportFragmentManager.fragments.filterIsInstance<InfoNotificationFragment>()[tab]
            .requireView().findViewById(R.id.rVNotification)

    @Test
    fun savedNotificationsAndSavedFeedbackAreListed() {
        preferences().edit()
            .putString("savedNotification", """[{"title":"Supply cut","body":"Ward 3","type":1,"date":"01 Dec 2026"}]""")
            .putString("savedFeedback", """[{"complaint_type":"Billing","detail":"Twice","solved":false,"date":"01 Dec 2026","notification_id":"1001-9"},""" +
                """{"complaint_type":"Leakage","detail":"Ward 3","solved":false,"date":"02 Dec 2026","notification_id":"1001-10"}]""")
            .commit()
        val activity = open()
        assertEquals(1, list(activity, 0).adapter!!.itemCount)
        val feedback = list(activity, 1)
        // The RecyclerView is measured and laid out by hand so that its view holders exist, and a
        // height of 4000 leaves room for both rows.
        feedback.measure(0, 0); feedback.layout(0, 0, 1000, 4000)
        // The newest feedback, the higher number, comes first.
        assertEquals(listOf("Leakage", "Billing"), (0 until 2).map {
            feedback.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tVTitle).text.toString()
        })
    }

    @Test
    fun feedbackComesFromTheServerWhenNoneIsSavedAndTheButtonFetchesAgain() {
        logInAs(1002)
        val activity = open()
        // The feedback adapter appears only once the fetch has returned, so its presence marks the
        // end of loading.
        waitUntil { list(activity, 1).adapter != null }
        assertEquals("Leakage", JSONArray(preferences().getString("savedFeedback", "")).getJSONObject(0).getString("complaint_type"))

        // Removing the saved list first means savedFeedback comes back only if the button fetches
        // and saves again.
        preferences().edit().remove("savedFeedback").commit()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<InfoNotificationFragment>()[1]
        fragment.requireView().findViewById<View>(R.id.fabFeedback).performClick()
        waitUntil { preferences().contains("savedFeedback") }
    }

    @Test
    fun anOpenedMessageShowsOverTheListItsTypeBelongsTo() {
        logInAs(1002)
        val intent = Intent(RuntimeEnvironment.getApplication(), NotificationActivity::class.java).putExtra("intentType", 1)
            .putExtra("title", "Complaint solved").putExtra("body", "The leak is fixed").putExtra("type", 2)
        val activity = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        // single() also fails the test unless exactly one alert was shown.
        val message = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertEquals("The leak is fixed", message.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }
}
