/*
 * Exercises the water tariff screen: its meter calculator, its details tab, the range dialog, its
 * system-bar padding and its shutdown. calculator builds the activity into the shared activity
 * field and waits for two customer-type chips and two tap-size chips, which arrive after setup.
 * The tests pick a pair by chip text, then wait for the calculate buttons to change state, because
 * enabling follows the choice asynchronously. The range test reads TariffDetailsVM through
 * ViewModelProvider(activity), so it gets the activity-scoped instance.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.giveSystemBarInsets
import com.example.habib.metermarkcustomer.volleyThreads
import com.example.habib.metermarkcustomer.waitUntil
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class WaterTariffTest : AppTest() {

    /**
     * Assigned only in calculator, so a test must call calculator before reading it.
     */
    private lateinit var activity: WaterTariffActivity

    private fun calculator(): View {
        activity = Robolectric.buildActivity(WaterTariffActivity::class.java).setup().get()
        val view = activity.supportFragmentManager.fragments.filterIsInstance<MeterCalculatorFragment>().single().requireView()
        // Both chip groups must be filled before choose runs, or single would find no chip with
        // the wanted name.
        waitUntil { view.findViewById<ChipGroup>(R.id.chipGroupCustomer).childCount == 2 && view.findViewById<ChipGroup>(R.id.chipGroupTap).childCount == 2 }
        return view
    }

    /**
     * single throws unless exactly one chip in the group carries the name, so each name must match
     * exactly one chip. Checking that chip is how the choice reaches the fragment.
     */
    private fun choose(view: View, customerType: String, tapSize: String) {
        for ((group, name) in listOf(R.id.chipGroupCustomer to customerType, R.id.chipGroupTap to tapSize)) {
            val chips = view.findViewById<ChipGroup>(group)
            (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.single { it.text == name }.isChecked = true
        }
    }

    private fun calculate(view: View, units: String) {
        view.findViewById<TextInputEditText>(R.id.editTextUnits).setText(units)
        view.findViewById<Button>(R.id.buttonCalculate).performClick()
    }

    /**
     * Each row view is itself a TextView.
     */
    private fun rowText(list: RecyclerView, position: Int): String {
        // The layout is 10000 tall, more than the other lists get, so that later rows such as
        // position 19 have bound view holders.
        list.measure(0, 0); list.layout(0, 0, 1000, 10000)
        return (list.findViewHolderForAdapterPosition(position)!!.itemView as TextView).text.toString()
    }

    @Test
    fun theDetailsTabListsTheServersTariffs() {
        calculator()
        val details = activity.supportFragmentManager.fragments.filterIsInstance<TariffDetailsFragment>().single().requireView()
        val list = details.findViewById<RecyclerView>(R.id.rvTariffDetails)
        waitUntil { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Tariff for Baisakh - 2083", row.findViewById<TextView>(R.id.tvTariffDate).text.toString())
        assertEquals(2, row.findViewById<RecyclerView>(R.id.rvCustomerAndTapType).adapter!!.itemCount)
    }

    @Test
    fun unitsGiveTheAmountOfTheChosenPairAndZeroUnitsAreRefused() {
        val view = calculator()
        choose(view, "Domestic", "1/2 inch")
        waitUntil { view.findViewById<Button>(R.id.buttonCalculate).isEnabled }
        calculate(view, "25")
        // For Domestic with a 1/2 inch tap, 25 units come to 550.0 and 25.5 units to 570.0. The
        // extra half unit adds 20.0, so fractional units are priced rather than dropped.
        waitUntil { view.findViewById<TextView>(R.id.textViewAmount).text.toString() == "550.0" }

        calculate(view, "25.5")
        waitUntil { view.findViewById<TextView>(R.id.textViewAmount).text.toString() == "570.0" }

        calculate(view, "0")
        // Zero units count as no entry, and the units field gets the "required" error.
        assertEquals("required", view.findViewById<TextInputEditText>(R.id.editTextUnits).error)
    }

    @Test
    fun theScreenKeepsItsContentBetweenTheSystemBarsAndStopsItsThreadsWhenClosed() {
        // The thread count is taken before the screen is built, so only the threads the screen
        // itself started have to end.
        val threads = volleyThreads()
        val screen = Robolectric.buildActivity(WaterTariffActivity::class.java).setup()
        val root = screen.get().findViewById<View>(R.id.rootView)
        giveSystemBarInsets(root)
        assertEquals(listOf(24, 48), listOf(root.paddingTop, root.paddingBottom))
        screen.pause().stop().destroy()
        waitUntil { volleyThreads() == threads }
    }

    @Test
    fun aPairWithNoLegsCannotBeCalculated() {
        val view = calculator()
        choose(view, "Domestic", "1/2 inch")
        waitUntil { view.findViewById<Button>(R.id.buttonCalculate).isEnabled }
        // Switching to the 3/4 inch tap disables both calculate buttons and hides the units field.
        choose(view, "Domestic", "3/4 inch")
        waitUntil { !view.findViewById<Button>(R.id.buttonCalculate).isEnabled }
        assertFalse(view.findViewById<Button>(R.id.btnCalculateRange).isEnabled)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tiLayoutUnit).visibility)
    }

    @Test
    fun theRangeDialogListsTheAmountsFor1To20AndForAChosenRange() {
        val view = calculator()
        choose(view, "Commercial", "1/2 inch")
        waitUntil { view.findViewById<Button>(R.id.btnCalculateRange).isEnabled }
        view.findViewById<Button>(R.id.btnCalculateRange).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog")!!.requireView()
        val list = dialog.findViewById<RecyclerView>(R.id.rvTariffList)
        waitUntil { list.adapter!!.itemCount == 20 }
        // The first posted list is kept so the test can later confirm that the second calculation
        // posted a new list rather than changing this one.
        val firstRange = ViewModelProvider(activity).get(TariffDetailsVM::class.java).tariffRangeCalcResultLiveData.value!!
        // For Commercial with a 1/2 inch tap, 1 unit costs 200.0 and 20 units cost 700.0. These
        // are the first and last of the dialog's opening twenty rows.
        assertEquals("For 1 units tariff is Rs. 200.0", rowText(list, 0))
        assertEquals("For 20 units tariff is Rs. 700.0", rowText(list, 19))

        // A minimum of 30 and a maximum of 32 give three rows, for units 30, 31 and 32; the last
        // row shows 1300.0.
        dialog.findViewById<NumberPicker>(R.id.npMin).value = 30
        dialog.findViewById<NumberPicker>(R.id.npMax).value = 32
        dialog.findViewById<Button>(R.id.btnCalculateRange).performClick()
        waitUntil { list.adapter!!.itemCount == 3 }
        assertEquals("For 32 units tariff is Rs. 1300.0", rowText(list, 2))
        // The list posted before is left as it was.
        assertEquals((1..20).toList(), firstRange.map { it.unit })
    }
}
