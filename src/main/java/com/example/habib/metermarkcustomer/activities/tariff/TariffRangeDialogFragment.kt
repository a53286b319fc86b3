/*
 * A full-screen dialog without a title. The user picks a lower and upper value on two
 * NumberPickers, and the shared TariffDetailsVM calculates readings for that range. Results arrive
 * through tariffRangeCalcResultLiveData and are copied into calculatedTariffList, which
 * TariffCalculationAdapter displays. onCreate requests an initial calculation for 1 to 20 before
 * any view exists. onViewCreated then registers the observer, configures the pickers and wires the
 * button. onCreateDialog strips the title and pins the window to the top, and onStart stretches
 * the window to match its parent.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.NumberPicker

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve

class TariffRangeDialogFragment : DialogFragment(){

    private lateinit var tariffDetailsVM: TariffDetailsVM

    private val calculatedTariffList = mutableListOf<CalculatedTariff>()

   private lateinit var  adapter: TariffCalculationAdapter

    /**
     * Upper bound of the max picker. The min picker stops one below it, so a larger max is always
     * available.
     */
    private val maxValue = 500

    /**
     * Starting value of the max picker, also used for the initial calculation.
     */
    private val maxInitial = 20

    private val minValue = 1


    override fun onStart() {
        super.onStart()

        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Done in onStart because the dialog's window is laid out once the dialog is shown.
            // Setting it earlier can be overridden by the default dialog size.
            dialog.window?.setLayout(width, height)

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        // requestFeature has to be called before any content is set on the window. This runs on
        // the freshly created dialog, ahead of the fragment's view.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        dialog.window?.setGravity(Gravity.TOP)

        return dialog

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tariffDetailsVM = ViewModelProvider(activity!!).get(TariffDetailsVM::class.java)

        // The range 1 to 20 matches the pickers' starting values set in setupNumberPicker.
        tariffDetailsVM.calculateReading(minValue, maxInitial)  //Initial calculation
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return  inflater.inflate(R.layout.fragment_tariff_range, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = TariffCalculationAdapter(calculatedTariffList)

        requireView().findViewById<RecyclerView>(R.id.rvTariffList).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvTariffList).layoutManager = LinearLayoutManager(context)

        tariffDetailsVM.tariffRangeCalcResultLiveData.nonNullObserve(this){
            calculatedTariffList.clear()
            calculatedTariffList.addAll(it)
            adapter.notifyDataSetChanged()
        }

        setupNumberPicker()

        //Setup Button To invoke calculation of Reading
        requireView().findViewById<Button>(R.id.btnCalculateRange).setOnClickListener {

            // Sends the pickers' current values unchecked. Keeping max above min depends on the
            // listener in setupNumberPicker.
            tariffDetailsVM.calculateReading(

                requireView().findViewById<NumberPicker>(R.id.npMin).value,
                requireView().findViewById<NumberPicker>(R.id.npMax).value
            )

        }

    }

    private fun setupNumberPicker(){


        // The min picker spans 1 to 499 and starts at its lowest value, 1. The max picker spans 2
        // to 500 and starts at 20.
        requireView().findViewById<NumberPicker>(R.id.npMin).apply {

            minValue = this@TariffRangeDialogFragment.minValue
            maxValue = this@TariffRangeDialogFragment.maxValue - 1
        }

        requireView().findViewById<NumberPicker>(R.id.npMax).apply {

            minValue = this@TariffRangeDialogFragment.minValue + 1
            maxValue = this@TariffRangeDialogFragment.maxValue
            value = this@TariffRangeDialogFragment.maxInitial
        }


        // Each change of min raises the max picker's floor to min plus one. For example, picking
        // 30 makes the max range 31 to 500. NumberPicker then lifts a current max of 20 up to 31,
        // so max stays strictly greater than min.
        requireView().findViewById<NumberPicker>(R.id.npMin).setOnValueChangedListener { _, _, newVal ->

            requireView().findViewById<NumberPicker>(R.id.npMax).apply {
                minValue = newVal + 1
                maxValue = this@TariffRangeDialogFragment.maxValue
            }
        }
    }

}
