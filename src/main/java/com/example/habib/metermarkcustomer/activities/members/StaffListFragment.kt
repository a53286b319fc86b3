/*
 * Shows the sub-headers of one committee, picked by the index passed in the "ID" argument, from
 * the list that a BoardMemberVM scoped to the activity publishes. Every emission of
 * allCommitteeLiveData replaces the contents of staffList in place, and the adapter is then
 * notified. The list also gets bottom padding equal to the system window inset.
 */
package com.example.habib.metermarkcustomer.activities.members

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.example.habib.metermarkcustomer.db.entities.Staff
import kotlinx.android.synthetic.main.fragment_staff_list.view.*

class StaffListFragment : Fragment() {

    private var position: Int = 0
    private lateinit var committeeAdapter: CommitteeAdapter
    private var staffList: MutableList<Staff> = mutableListOf()
    private lateinit var boardMemberVM: BoardMemberVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the ViewModel to the activity means all fragments in that activity share one
        // instance; activity!! throws if the fragment is not attached.
        boardMemberVM = ViewModelProvider(activity!!).get(BoardMemberVM::class.java)
        arguments!!.run {
            // The value is used as an index into the committee list, and arguments!! throws when
            // no arguments were set.
            position = getInt("ID")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_staff_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter keeps this same list object, so clearing and refilling it in the observer
        // changes the adapter's data; assigning a new list would not.
        committeeAdapter = CommitteeAdapter(staffList)
        requireView().rvStaff.adapter = committeeAdapter
        requireView().rvStaff.layoutManager = LinearLayoutManager(context)
        boardMemberVM.allCommitteeLiveData.nonNullObserve(viewLifecycleOwner) { members ->
            staffList.clear()
            // Throws if the emitted list has no more than position entries.
            staffList.addAll(members[position].subHeaders)
            committeeAdapter.notifyDataSetChanged()
        }

        requireView().rvStaff.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        // Setting the bottom padding to the bottom inset lets the last rows scroll clear of the
        // navigation bar, and the insets are passed on unchanged.
        requireView().rvStaff.setOnApplyWindowInsetsListener { _, insets ->
            requireView().rvStaff.setPadding(
                requireView().rvStaff.paddingLeft,
                requireView().rvStaff.paddingTop,
                requireView().rvStaff.paddingRight,
                insets.systemWindowInsetBottom
            )
            insets
        }
    }
}
