/*
 * Binds a list of StaffDTO records to RecyclerView rows inflated from row_staff, filling text
 * views for name, designation, joined date, contact number and email, plus a photo.
 * onCreateViewHolder inflates a row, and its ViewHolder looks up the six views once.
 * onBindViewHolder then copies the record at the row's position into those views. The photo is
 * taken from a fixed drawable array by that same position, not by any field of the record, so the
 * order of the list decides which picture each person gets.
 */
package com.example.habib.metermarkcustomer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.dto.StaffDTO

class StaffAdapter(context: Context, private val staffDTOList: List<StaffDTO>) :
    RecyclerView.Adapter<StaffAdapter.ViewHolder>() {

    /**
     * Created once from the constructor context and reused for every row that is inflated.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * There are 34 entries, and they are not in numeric order, so row 12 shows s31 and row 31
     * shows s34; reordering the array changes whose photo appears.
     */
    private val images = intArrayOf(
        R.drawable.s1,
        R.drawable.s2,
        R.drawable.s3,
        R.drawable.s4,
        R.drawable.s5,
        R.drawable.s6,
        R.drawable.s7,
        R.drawable.s8,
        R.drawable.s9,
        R.drawable.s10,
        R.drawable.s11,
        R.drawable.s12,
        R.drawable.s31,
        R.drawable.s13,
        R.drawable.s14,
        R.drawable.s15,
        R.drawable.s16,
        R.drawable.s17,
        R.drawable.s18,
        R.drawable.s19,
        R.drawable.s20,
        R.drawable.s21,
        R.drawable.s22,
        R.drawable.s23,
        R.drawable.s24,
        R.drawable.s25,
        R.drawable.s26,
        R.drawable.s27,
        R.drawable.s28,
        R.drawable.s29,
        R.drawable.s30,
        R.drawable.s34,
        R.drawable.s32,
        R.drawable.s33
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves the row unattached, because RecyclerView adds the row to the parent
        // itself.
        val view = inflater.inflate(R.layout.row_staff, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.tVStaffName.text = staffDTOList[position].name
        viewHolder.tVStaffDesignation.text = staffDTOList[position].designation
        viewHolder.tVStaffOJD.text = staffDTOList[position].officeJoinedDate
        viewHolder.tVStaffNumber.text = staffDTOList[position].contactNum
        // Positions past the array fall back to the generic employee drawable; with 40 staff, rows
        // 34 to 39 show it.
        if (position >= images.size || images[position] == -1) viewHolder.imageViewStaff.setImageResource(R.drawable.employee)
        else viewHolder.imageViewStaff.setImageResource(images[position])
        viewHolder.tVStaffEmail.text = staffDTOList[position].email
    }

    // total number of rows
    override fun getItemCount(): Int = staffDTOList.size

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tVStaffName: TextView = itemView.findViewById(R.id.tVStaffName)
        var tVStaffDesignation: TextView = itemView.findViewById(R.id.tVStaffDesignation)
        var tVStaffOJD: TextView = itemView.findViewById(R.id.tVStaffOJD)
        var tVStaffNumber: TextView = itemView.findViewById(R.id.tVStaffNumber)
        var tVStaffEmail: TextView = itemView.findViewById(R.id.tVStaffEmail)
        var imageViewStaff: ImageView = itemView.findViewById(R.id.imageViewStaff)
    }
}
