/*
 * The outer list of the tariff screen shows one row per Tariff. Each row has a heading with the
 * tariff's month and year, and a nested RecyclerView. That nested list gets a new
 * TariffCustomerTypeAdapter over the tariff's customerTypeAndTapSize list. The context is taken
 * from the parent in onCreateViewHolder, and binding then uses it to build the nested layout
 * manager.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.db.entities.Tariff

class TariffDetailsAdapter(private val tariffDetails: List<Tariff>):
    RecyclerView.Adapter<TariffDetailsAdapter.TariffViewHolder>() {
    lateinit var context : Context

    inner class TariffViewHolder(itemView : View):RecyclerView.ViewHolder(itemView){
        val tvTariffDate : TextView = itemView.findViewById(R.id.tvTariffDate)
        val rvCustomerAndTapType : RecyclerView = itemView.findViewById(R.id.rvCustomerAndTapType)

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_tariff_details,parent,false)
        return  TariffViewHolder(view)
    }

    override fun getItemCount(): Int = tariffDetails.size

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        val tariffDetail = tariffDetails[position]

        // With month 3 and year 2020, this shows "Tariff for 3 - 2020".
        holder.tvTariffDate.text = "Tariff for ${tariffDetail.month} - ${tariffDetail.year}"

        // A new layout manager and adapter are set on every bind. A recycled row therefore drops
        // the nested list of the tariff it showed before, rather than keeping stale items.
        holder.rvCustomerAndTapType.layoutManager  = LinearLayoutManager(context)

        holder.rvCustomerAndTapType.adapter = TariffCustomerTypeAdapter(tariffDetail.customerTypeAndTapSize)

    }
}
