/*
 * Lets the user pick a customer type and a tap size from chips built from view-model data, loads
 * the matching tariff rows, and then either calculates an amount for the entered units or opens a
 * range dialog. The view model is shared through the activity, and the chip lists and computed
 * amount arrive as LiveData observed with the view's lifecycle. Each selection change reloads the
 * rows into the view model's tariffJoinedParams. The unit field and both buttons are enabled only
 * when rows exist.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.example.habib.metermarkcustomer.db.entities.TariffJoined
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class MeterCalculatorFragment : Fragment() {

    /**
     * Obtained in onCreate from the activity's ViewModelProvider, so it must not be read before
     * then; fragments of the same activity receive the same instance.
     */
    private lateinit var tariffDetailsVM: TariffDetailsVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tariffDetailsVM = ViewModelProvider(activity!!).get(TariffDetailsVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_meter_calculator, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initDynamicViews()

        // Units are parsed as Double only after isValid has passed, and the resulting amount is
        // shown through tariffCalcResultLiveData, which initDynamicViews observes.
        requireView().findViewById<Button>(R.id.buttonCalculate).setOnClickListener {
            if (isValid()) {
                tariffDetailsVM.calculateReading(requireView().findViewById<TextInputEditText>(R.id.editTextUnits).text.toString().toDouble())
            }
        }

        requireView().findViewById<Button>(R.id.btnCalculateRange).setOnClickListener {

            // Checks the stored chips rather than the groups, so the dialog opens only after both
            // selections have been made.
            if (customerChip != null && tapSizeChip != null) {
                val dialog = TariffRangeDialogFragment()
                dialog.show(requireActivity().supportFragmentManager, "dialog")
            } else {
                Snackbar.make(view, "Please select customer type and tap Size", Snackbar.LENGTH_SHORT)
                    .show()
            }
        }
    }


    /**
     * Hold the currently checked chip of each group, or null when that group has nothing checked.
     */
    private var customerChip: Chip? = null
    private var tapSizeChip: Chip? = null
    /**
     * Rows for the current selection, kept so their observer can be removed when the selection
     * changes.
     */
    private var tariffJoinedLiveData: LiveData<List<TariffJoined>>? = null

    /**
     * Registers observers bound to viewLifecycleOwner, so it must run from onViewCreated or later.
     */
    private fun initDynamicViews() {

        // Each chip carries the id of its entry as tag
        tariffDetailsVM.customerTypeLiveData.nonNullObserve(viewLifecycleOwner) { list ->
            requireView().findViewById<ChipGroup>(R.id.chipGroupCustomer).removeAllViews()
            for (item in list) {
                val chip = Chip(requireContext()).apply {
                    text = item.displayValue
                    isCheckable = true
                    isChipIconVisible = true
                    tag = item.id
                    setChipBackgroundColorResource(R.color.lighter2PrimaryColor)
                }
                requireView().findViewById<ChipGroup>(R.id.chipGroupCustomer).addView(chip)
            }
        }
        tariffDetailsVM.tapSizeLiveData.nonNullObserve(viewLifecycleOwner) { list ->
            requireView().findViewById<ChipGroup>(R.id.chipGroupTap).removeAllViews()
            for (item in list) {
                val chip = Chip(requireContext()).apply {
                    text = item.displayValue
                    isCheckable = true
                    isChipIconVisible = true
                    tag = item.id
                    setChipBackgroundColorResource(R.color.lighter2PrimaryColor)
                }
                requireView().findViewById<ChipGroup>(R.id.chipGroupTap).addView(chip)
            }
        }

        requireView().findViewById<ChipGroup>(R.id.chipGroupCustomer).setOnCheckedChangeListener { _, checkedId ->
            customerChip = requireView().findViewById<ChipGroup>(R.id.chipGroupCustomer).findViewById(checkedId)
            onCustomerTypeOrTapSizeSelected()
        }

        requireView().findViewById<ChipGroup>(R.id.chipGroupTap).setOnCheckedChangeListener { _, checkedId ->
            tapSizeChip = requireView().findViewById<ChipGroup>(R.id.chipGroupTap).findViewById(checkedId)
            onCustomerTypeOrTapSizeSelected()
        }


        tariffDetailsVM.tariffCalcResultLiveData.nonNullObserve(viewLifecycleOwner) { amount ->
            requireView().findViewById<TextView>(R.id.textViewAmount).text = amount.toString()
        }
    }

    private fun onCustomerTypeOrTapSizeSelected() {
        // Only the rows of the newest selection are observed, and only while the view exists.
        tariffJoinedLiveData?.removeObservers(viewLifecycleOwner)
        if (customerChip != null && tapSizeChip != null) {
            // Tags are read back as Int: a chip tagged 3 gives the string "3" and then 3, so entry
            // ids must print as integers.
            tariffJoinedLiveData = tariffDetailsVM.loadTariffDetails(
                customerChip?.tag.toString().toInt(),
                tapSizeChip?.tag.toString().toInt()
            )
            tariffJoinedLiveData!!.nonNullObserve(viewLifecycleOwner) { list ->
                tariffDetailsVM.tariffJoinedParams.clear()

                println("fromdatabase:::: $list")
                tariffDetailsVM.tariffJoinedParams.addAll(list)
                println("it::: $list")

                // An empty result means no tariff rows exist for this pair, so unit entry and both
                // buttons are turned off.
                if (list.isNotEmpty()) {
                    requireView().findViewById<TextInputLayout>(R.id.tiLayoutUnit).visibility =
                        View.VISIBLE
                    requireView().findViewById<Button>(R.id.buttonCalculate).isEnabled = true
                    requireView().findViewById<Button>(R.id.btnCalculateRange).isEnabled = true
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.tiLayoutUnit).visibility =
                        View.GONE
                    requireView().findViewById<Button>(R.id.buttonCalculate).isEnabled = false
                    requireView().findViewById<Button>(R.id.btnCalculateRange).isEnabled = false
                    Snackbar.make(requireView(), "No appropriate setup found.", Snackbar.LENGTH_SHORT).show()
                }
            }
        } else {
            // With either selection missing, the same controls are hidden and disabled.
            requireView().findViewById<TextInputLayout>(R.id.tiLayoutUnit).visibility = View.GONE
            requireView().findViewById<Button>(R.id.buttonCalculate).isEnabled = false
            requireView().findViewById<Button>(R.id.btnCalculateRange).isEnabled = false
        }
    }

    /**
     * Checks units first, then each chip group, where View.NO_ID means no chip is checked.
     * Example: "0" or "0.0" parses to zero and is rejected as required.
     */
    private fun isValid(): Boolean {
        if (requireView().findViewById<TextInputEditText>(R.id.editTextUnits).text.toString().isNotBlank() &&
            requireView().findViewById<TextInputEditText>(R.id.editTextUnits).text.toString()
                .toFloat() != 0.0f
        ) {

            // Units are checked before the chips, so an empty field shows only the error and no
            // Snackbar.
            if (requireView().findViewById<ChipGroup>(R.id.chipGroupCustomer).checkedChipId == View.NO_ID) {
                Snackbar.make(requireView(), "Please select customer type.", Snackbar.LENGTH_SHORT)
                    .show()
                return false
            }

            if (requireView().findViewById<ChipGroup>(R.id.chipGroupTap).checkedChipId == View.NO_ID) {
                Snackbar.make(requireView(), "Please select tap size.", Snackbar.LENGTH_SHORT)
                    .show()
                return false
            }

            return true
        } else {
            requireView().findViewById<TextInputEditText>(R.id.editTextUnits).error = "required"
        }
        return false
    }
}
