/*
 * Shows a list of Staff entries, where an entry with a non-empty staffs list becomes a header row
 * holding a nested list of its children, and every other entry becomes a staff row with name,
 * designation, contact numbers and photo. getItemViewType returns a layout resource id as the view
 * type, onCreateViewHolder inflates that layout into the matching holder, and onBindViewHolder
 * fills the holder according to its class. The Context captured when a holder is created is later
 * used to build the nested list's layout manager.
 */
package com.example.habib.metermarkcustomer.activities.members

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.db.entities.Staff
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Picasso

class CommitteeAdapter(private val staffHeaders: List<Staff>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned in onCreateViewHolder, so it is only initialised once a holder has been created;
     * onBindViewHolder relies on that order for the header row's layout manager.
     */
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        // The view type is the layout id from getItemViewType, and any other value falls back to a
        // staff row.
        return when (viewType) {
            R.layout.row_staff_header -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_staff_header, parent, false)
            )
            R.layout.row_staff_new -> StaffViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_staff_new, parent, false)
            )
            else -> StaffViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_staff_new, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val staff = staffHeaders[position]
        if (holder is StaffViewHolder) {
            // Example: numbers "111" and "222" give "111, 222", while a blank second number gives
            // just "111".
            val buffer = StringBuffer()
            buffer.append(staff.staffContactNumber1 ?: "")
            if (!staff.staffContactNumber2.isNullOrBlank()) {
                buffer.append(", " + staff.staffContactNumber2)
            }
            holder.tvName.text = staff.name
            holder.tvDesignation.text = staff.staffDesignation ?: ""
            holder.tvContact.text = buffer.toString()
            // Picasso loads only a non-blank URL; in every other case the next line hides the
            // image view.
            staff.photoUrl?.takeIf { it.isNotBlank() }?.let { Picasso.get().load(it).into(holder.ivStaffImage) }
            holder.ivStaffImage.visibility = if (staff.photoUrl.isNullOrBlank()) View.GONE else View.VISIBLE
            // These checks read the text that was just set, so a blank designation or contact line
            // collapses instead of leaving empty space.
            holder.tvDesignation.visibility = if (holder.tvDesignation.text.isBlank()) View.GONE else View.VISIBLE
            holder.tvContact.visibility = if (holder.tvContact.text.isBlank()) View.GONE else View.VISIBLE
        } else if (holder is HeaderViewHolder) {
            holder.tvHeader.text = staff.name
            val staffs = staff.staffs
            if (!staffs.isNullOrEmpty()) {
                // Each header binds a new CommitteeAdapter over its children, so nesting can go as
                // deep as the staffs data does.
                holder.rvStaff.adapter = CommitteeAdapter(staffs)
                holder.rvStaff.layoutManager = LinearLayoutManager(context)
                holder.rvStaff.visibility = View.VISIBLE
            } else holder.rvStaff.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return staffHeaders.size
    }

    override fun getItemViewType(position: Int): Int {
        val staffHeader = staffHeaders[position]
        // A null or empty children list means a plain staff row, and a header layout is chosen
        // only when the entry has children.
        return if (staffHeader.staffs.isNullOrEmpty()) {
            R.layout.row_staff_new
        } else {
            R.layout.row_staff_header
        }
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvHeader: TextView = view.findViewById(R.id.tvHeader)
        var rvStaff: RecyclerView = view.findViewById(R.id.rvStaff)
    }

    inner class StaffViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvDesignation: TextView = view.findViewById(R.id.tvDesignation)
        var tvContact: TextView = view.findViewById(R.id.tvContact)
        var ivStaffImage: ShapeableImageView = view.findViewById(R.id.ivStaffImage)
    }
}
