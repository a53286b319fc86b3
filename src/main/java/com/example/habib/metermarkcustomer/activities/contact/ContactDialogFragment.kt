/*
 * Shows the stored contacts in a full-width, untitled dialog pinned to the top of the screen. The
 * ViewModel supplies a LiveData of contacts and a loading flag. Each non-null contact list is
 * copied into a list the adapter holds by reference, and the adapter is then told to redraw. The
 * loading flag sets the progress overlay's indeterminate state.
 */
package com.example.habib.metermarkcustomer.activities.contact

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.example.habib.metermarkcustomer.db.entities.Contact

import kotlinx.android.synthetic.main.fragment_contact_dialog.view.*

class ContactDialogFragment : DialogFragment() {
    // The adapter holds this same list object, so it is cleared and refilled in place; assigning a
    // new list would leave the adapter showing the old rows.
    private var allContacts = mutableListOf<Contact>()
    private lateinit var adapter: ContactsAdapter
    private lateinit var contactDialogVM: ContactDialogVM
    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog's window exists by then; the width fills the screen
        // and the height follows the content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A window feature must be requested before content is set, so this is done while the
            // dialog is being built.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            window?.setGravity(Gravity.TOP)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contactDialogVM=ViewModelProvider(this).get(ContactDialogVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contact_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ContactsAdapter(allContacts)
        requireView().rvContacts.layoutManager = LinearLayoutManager(context)
        requireView().rvContacts.adapter = adapter

        // Tied to the view lifecycle so a recreated view does not end up with two observers.
        contactDialogVM.allContactLiveData.observe(viewLifecycleOwner, Observer {
            if(it==null) return@Observer
            allContacts.clear()
            allContacts.addAll(it)
            adapter.notifyDataSetChanged()
        })

        contactDialogVM.isLoading.nonNullObserve(this){
            requireView().progressOverlay.isIndeterminate=it
        }

    }

}
