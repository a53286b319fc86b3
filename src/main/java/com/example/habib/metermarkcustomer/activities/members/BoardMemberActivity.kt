/*
 * Shows a tabbed committee screen driven by BoardMemberVM. The ViewModel's loading flag shows or
 * hides a progress overlay. Each committee list it emits rebuilds the pager with one
 * StaffListFragment per committee. onCreate must get the ViewModel before initViews and setTabs,
 * because both observe its LiveData.
 */
package com.example.habib.metermarkcustomer.activities.members

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.adapters.TabAdapter
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import kotlinx.android.synthetic.main.activity_board_member.*

class BoardMemberActivity : AppCompatActivity() {

    // Assigned in onCreate before any method that reads it runs.
    private lateinit var boardMemberVM: BoardMemberVM
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_member)
        boardMemberVM = ViewModelProvider(this).get(BoardMemberVM::class.java)
        initToolbar()
        initViews()
        setTabs()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        // The non-null assertion holds only because the toolbar was installed as the action bar on
        // the line above.
        with(supportActionBar!!) {
            title = "Committee"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    private fun initViews() {
        // True shows the overlay. False uses GONE, so the hidden overlay takes no layout space.
        boardMemberVM.isLoading.nonNullObserve(this){
            if (it)
                progressOverlay.visibility= View.VISIBLE
            else
                progressOverlay.visibility = View.GONE
        }

        // Draw behind the system bars and keep the content between the top and bottom insets
        rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // Padding is set, not added, so repeated inset passes don't stack; insets are returned
        // unconsumed so children still see them.
        rootView.setOnApplyWindowInsetsListener { v, insets ->
            rootView.setPadding(
                rootView.paddingLeft,
                insets.systemWindowInsetTop,
                rootView.paddingRight,
                insets.systemWindowInsetBottom
            )
            insets
        }
    }

    private fun setTabs() {

        val adapter = TabAdapter(supportFragmentManager)
        viewPager.adapter = adapter

        // Tabs are linked while the adapter is still empty. They fill in when the adapter is
        // notified after each list arrives.
        tabLayout.setupWithViewPager(viewPager)

        // Every emission replaces all pages. Clearing first keeps tabs from piling up when the
        // stored committees change after a refresh.
        boardMemberVM.allCommitteeLiveData.nonNullObserve(this) { committeeList ->
            adapter.clear()
            for (index in committeeList.indices) {
                val staffListFragment = StaffListFragment()
                val bundle = Bundle()
                // The list position is passed rather than a committee field, so the third tab gets
                // ID 2.
                bundle.putInt("ID", index)
                staffListFragment.arguments = bundle
                adapter.addFragment(staffListFragment, committeeList[index].name)
            }
            // Without this call, the pager and tabs keep showing the old set of pages.
            adapter.notifyDataSetChanged()

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like Back. The result still comes from super.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
