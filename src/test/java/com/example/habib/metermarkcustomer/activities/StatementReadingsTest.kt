/*
 * Opens the statement-and-readings screen for customer 1001 in one of two list modes and checks
 * what its list and header show. open passes the list type and a title as extras, then waits for
 * the RecyclerView's adapter, because the data arrives after setup has returned. row measures and
 * lays out the list before asking for a view holder, because a RecyclerView binds no rows until it
 * has been laid out.
 */
package com.example.habib.metermarkcustomer.activities

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.logInAs
import com.example.habib.metermarkcustomer.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class StatementReadingsTest : AppTest() {

    /**
     * listType 0 gives the account statement and 1 gives the reading history, as the two tests use
     * them. logInAs runs before the activity is built, so the screen starts with the customer
     * already stored.
     */
    private fun open(listType: Int): StatementReadingsActivity {
        logInAs(1001)
        val intent = Intent(RuntimeEnvironment.getApplication(), StatementReadingsActivity::class.java)
            .putExtra("listType", listType).putExtra("title", "List")
        val activity = Robolectric.buildActivity(StatementReadingsActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<RecyclerView>(R.id.rVReadingStatementList).adapter != null }
        return activity
    }

    /**
     * The 1000 by 4000 layout gives the list room to bind its first rows.
     * findViewHolderForAdapterPosition returns null for a row that is not bound, and the !! turns
     * that into a test failure rather than a silent pass.
     */
    private fun row(activity: StatementReadingsActivity, position: Int) =
        activity.findViewById<RecyclerView>(R.id.rVReadingStatementList).run {
            measure(0, 0); layout(0, 0, 1000, 4000)
            findViewHolderForAdapterPosition(position)!!.itemView
        }

    @Test
    fun theAccountStatementListsTheCustomersStatementsWithTheirBills() {
        val activity = open(0)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rVReadingStatementList).adapter!!.itemCount)
        val row = row(activity, 0)
        assertEquals("400.0", row.findViewById<TextView>(R.id.textViewTotalAmount).text.toString())
        // The statement row carries a total of 400.0 and a nested ListView with one entry for each
        // of its two bills.
        assertEquals(2, row.findViewById<ListView>(R.id.listViewBillDetails).adapter.count)
    }

    @Test
    fun theReadingHistoryListsReadingsWithTheMonthAndTheNextDate() {
        val activity = open(1)
        assertEquals("Kartik 2083", activity.findViewById<TextView>(R.id.tVCurrentReading).text.toString())
        assertEquals("2026-12-30", activity.findViewById<TextView>(R.id.tVNextReading).text.toString())
        val row = row(activity, 0)
        assertEquals("Ashwin 2083", row.findViewById<TextView>(R.id.tVReadingOf).text.toString())
        assertEquals("Paid on 2026-10-20", row.findViewById<TextView>(R.id.tVPaymentStatus).text.toString())
        assertEquals("Rs. 400.00", row.findViewById<TextView>(R.id.tVTariffAmount).text.toString())
    }
}
