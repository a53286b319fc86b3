/*
 * Binds each contact to one row that shows its address with an icon chosen by its type, and turns
 * a tap into an outside action. The type picks the intent: phone or mobile opens the dialer, email
 * opens a mail compose, and website opens a browser view. Any other type does nothing. The list is
 * kept as passed, so its owner changes it and calls notifyDataSetChanged. context is captured when
 * rows are created and is used later for drawables and for starting activities.
 */
package com.example.habib.metermarkcustomer.activities.contact

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.db.entities.Contact

class ContactsAdapter(private val contacts: List<Contact>): RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {
    /**
     * Assigned in onCreateViewHolder; binding and click handling read it, and they only run after
     * a row has been created.
     */
    lateinit var context:Context
    inner class ContactViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val tvContact:TextView=itemView.findViewById(R.id.tvContact)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        context=parent.context
        return ContactViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_contacts,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]
        holder.tvContact.text=contact.contactAddress
        // The relative compound-drawable call needs API 17, so older devices show the address
        // without an icon. The icon sits on the start side: left in left-to-right layouts, right
        // in right-to-left ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder.tvContact.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, AppUtils.getIconForURI(contact.contactType))
                , null, null, null
            )
        }

        holder.itemView.setOnClickListener {
            var intent: Intent?=null

            // Type matching ignores case, so "Phone" and "MOBILE" both dial; an unrecognised type
            // leaves intent null and the tap does nothing.
            if (contact.contactType.equals("phone", ignoreCase = true) ||
                    contact.contactType.equals("mobile", ignoreCase = true)) {
                intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contact.contactAddress))
            } else if (contact.contactType.equals("email", ignoreCase = true)) {
                intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact.contactAddress))
            } else if (contact.contactType.equals("website", ignoreCase = true)) {
                intent =
                        if (!contact.contactAddress.contains("http")) {
                            Intent(Intent.ACTION_VIEW, Uri.parse("http://"+contact.contactAddress))
                        } else {
                            Intent(Intent.ACTION_VIEW, Uri.parse(contact.contactAddress))
                        }
            }

            if (intent != null) {
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

            }
        }
    }
}
