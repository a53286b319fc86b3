/*
 * Shows each CalculatedTariff as one line of text in a RecyclerView, using the platform's simple
 * one-line list item layout. The list is fixed at construction.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TariffCalculationAdapter(private val calculatedTariffList: List<CalculatedTariff>) :
    RecyclerView.Adapter<TariffCalculationAdapter.TariffCalcViewHolder>() {

    inner class TariffCalcViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * android.R.id.text1 is the TextView inside simple_list_item_1.
         */
        var textView: TextView = view.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffCalcViewHolder {
        return TariffCalcViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return calculatedTariffList.size
    }

    override fun onBindViewHolder(holder: TariffCalcViewHolder, position: Int) {
        // Example: unit 50 and price 320.5 give "For 50 units tariff is Rs. 320.5".
        holder.textView.text =
            "For ${calculatedTariffList[position].unit} units tariff is Rs. ${calculatedTariffList[position].price}"
    }
}
