/*
 * Shows one row per CustomerTypeAndTapSize entry. Each row holds the entry's combined label and a
 * block of the descriptions of all its tariff details. onCreateViewHolder inflates
 * row_tariff_customer_tap_size, and the holder looks up both TextViews once per view.
 * onBindViewHolder fills them for a position. The list is fixed when the adapter is built and is
 * never changed here.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.db.entities.CustomerTypeAndTapSize

class TariffCustomerTypeAdapter(private val customerAndTapType: List<CustomerTypeAndTapSize>)  :
    RecyclerView.Adapter<TariffCustomerTypeAdapter.TariffViewHolder>() {

    private lateinit var context : Context

    inner class TariffViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        /**
         * Looked up once when the holder is created, so binding a recycled row does no further
         * view searches.
         */
        val tvCustomerAndTapType : TextView = itemView.findViewById(R.id.tvCustomerAndTapType)
        val tvTariffDetails : TextView = itemView.findViewById(R.id.tvTariffDetails)

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_tariff_customer_tap_size,parent,false)
        return  TariffViewHolder(view)
    }

    override fun getItemCount(): Int {
        return  customerAndTapType.size
    }

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        val tariffCustomerAndTapTypeDetail = customerAndTapType[position]

        // Each description is followed by a newline, the last one included, so details "A" and "B"
        // give "A\nB\n". An empty list leaves the text blank.
        val tapTypeAndDetails = StringBuilder()
        val tariffDetails = tariffCustomerAndTapTypeDetail.allTariffDetails
        tariffDetails.forEach {
            tapTypeAndDetails.append("${it.description}\n")
        }

        holder.tvCustomerAndTapType.text =  tariffCustomerAndTapTypeDetail.customerTypeAndTapSizeCombined
        holder.tvTariffDetails.text = tapTypeAndDetails.toString()

    }
}
