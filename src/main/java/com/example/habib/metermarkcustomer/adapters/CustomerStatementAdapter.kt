/*
 * Shows a customer's statements in a RecyclerView. Each row has a date, a total amount and a
 * nested ListView of detail lines filled by BillingStatementAdapter. After each bind, the nested
 * list is resized to the full height of its rows. It then shows every detail line inside the outer
 * list without scrolling on its own.
 */
package com.example.habib.metermarkcustomer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.dto.CustomerStatementDTO

class CustomerStatementAdapter(
    private val context: Context,
    private val customerStatementDTOList: List<CustomerStatementDTO>
) : RecyclerView.Adapter<CustomerStatementAdapter.ViewHolder>() {
    /**
     * Made once from the constructor's context and reused for every row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        val view = inflater.inflate(R.layout.row_statement, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textViewBillDate.text = customerStatementDTOList[position].date
        holder.textViewTotalAmount.text = customerStatementDTOList[position].amount.toString()
        // A new detail adapter is made on every bind, so a recycled holder never keeps the
        // previous statement's lines.
        val adapter = BillingStatementAdapter(context, customerStatementDTOList[position].detail, 1)
        holder.listViewBillDetails.adapter = adapter
        // Must come after the adapter is set, since the helper measures rows through
        // listView.adapter.
        justifyListViewHeightBasedOnChildren(holder.listViewBillDetails)
    }

    override fun getItemCount(): Int {
        return customerStatementDTOList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewBillDate: TextView = itemView.findViewById(R.id.textViewBillDate)
        var textViewTotalAmount: TextView = itemView.findViewById(R.id.textViewTotalAmount)

        var listViewBillDetails: ListView = itemView.findViewById(R.id.listViewBillDetails)

    }

    // Sizes the nested ListView to the total height of its rows so it shows fully inside the RecyclerView
    private fun justifyListViewHeightBasedOnChildren(listView: ListView) {


        // With no adapter set, the list keeps its current height.
        listView.adapter?.let { adapter ->

            var totalHeight = 0
            for (i in 0 until adapter.count) {
                // A null convertView inflates a fresh row just for measuring.
                val listItem = adapter.getView(i, null, listView)
                // UNSPECIFIED for both specs, so each row reports its natural height whatever the
                // list's width.
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                totalHeight += listItem.measuredHeight
            }

            val params = listView.layoutParams
            // n rows need n − 1 dividers; e.g. 3 rows of 40 px with 2 px dividers give 120 + 2 × 2
            // = 124 px.
            params.height = totalHeight + listView.dividerHeight * (adapter.count - 1)
            listView.layoutParams = params
            listView.requestLayout()

        }
    }

}
