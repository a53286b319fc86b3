/*
 * Lists meter reading history in a RecyclerView, one row per entry. Each row shows the period,
 * reading date, tariff amount, previous, current and consumed units, and payment status. The
 * context used for string formatting is captured when the first holder is created.
 */
package com.example.habib.metermarkcustomer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.dto.ReadingHistoryDTO

class ReadingHistoryAdapter(private val readingHistoryDTOList: List<ReadingHistoryDTO>) :
    RecyclerView.Adapter<ReadingHistoryAdapter.ViewHolder>() {
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder. This works because RecyclerView
     * creates a holder before it binds one.
     */
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        context = parent.context
        val view: View = LayoutInflater.from(context).inflate(R.layout.row_reading_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(readingHistoryDTOList[position]) {
            // The period label joins month and year with a single space.
            holder.tVReadingOf.text = "$month $year"
            holder.tVReadingOn.text = readingDate
            // Formats tariffAmount through the currencyAmt string resource.
            holder.tVTariffAmount.text = context.getString(R.string.currencyAmt, tariffAmount)
            holder.tVPrevUnit.text = previousUnit.toString()
            holder.tVCurrentUnit.text = currentUnit.toString()
            holder.tVConsumedUnit.text = consumedUnit.toString()
            // "Not Paid" is matched ignoring case and shown as stored. Any other value is taken as
            // the payment date and prefixed with "Paid on ".
            holder.tVPaymentStatus.text =
                if (paid.equals("Not Paid", true)) paid else "Paid on $paid"
        }
    }

    override fun getItemCount(): Int {
        return readingHistoryDTOList.size
    }

    /**
     * The row views are looked up once per holder and reused on each rebind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tVReadingOf: TextView = itemView.findViewById(R.id.tVReadingOf)
        var tVReadingOn: TextView = itemView.findViewById(R.id.tVReadingOn)
        var tVTariffAmount: TextView = itemView.findViewById(R.id.tVTariffAmount)
        var tVPaymentStatus: TextView = itemView.findViewById(R.id.tVPaymentStatus)

        var tVPrevUnit: TextView = itemView.findViewById(R.id.tVPrevUnit)
        var tVCurrentUnit: TextView = itemView.findViewById(R.id.tVCurrentUnit)
        var tVConsumedUnit: TextView = itemView.findViewById(R.id.tVConsumedUnit)

    }
}
