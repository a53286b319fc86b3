/*
 * Shows the news stored in the local database as a scrolling list, with a progress overlay while a
 * refresh runs. onCreate gets the NewsVM, then bindViews wires two observers: the loading flag
 * toggles the overlay, and the stored-news LiveData refills the list the adapter reads.
 * setupToolbar adds the up button and pads views so content drawn behind the system bars stays
 * visible.
 */
package com.example.habib.metermarkcustomer.activities.news

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.example.habib.metermarkcustomer.db.entities.News

class NewsActivity : AppCompatActivity() {
    private lateinit var newsVM: NewsVM
    private lateinit var adapter: NewsAdapter
    /**
     * The adapter keeps this same list object, so the observer must change it in place; assigning
     * a new list here would leave the adapter showing the old rows.
     */
    private var newsList = mutableListOf<News>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        newsVM = ViewModelProvider(this).get(NewsVM::class.java)
        bindViews()
        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.apply {
            title = "News and Updates"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        val rootView = findViewById<CoordinatorLayout>(R.id.rootView)
        // Content can now draw under the navigation and status bars, which is why the inset
        // listener below has to add padding.
        rootView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // Keep the list and the root view clear of the system bars
        rootView.setOnApplyWindowInsetsListener { _, insets ->
            val rvNews = findViewById<RecyclerView>(R.id.rvNews)
            // Only the bottom changes, to the navigation bar height, so the last rows can scroll
            // clear of it; the other sides keep their layout padding.
            rvNews.setPadding(
                rvNews.paddingLeft,
                rvNews.paddingTop,
                rvNews.paddingRight,
                insets.systemWindowInsetBottom
            )

            val root = findViewById<CoordinatorLayout>(R.id.rootView)
            // Only the top padding changes, so the toolbar sits below the status bar.
            root.setPadding(
                root.paddingLeft,
                insets.systemWindowInsetTop,
                root.paddingRight,
                root.paddingBottom
            )
            // Returning the insets unconsumed lets child views still receive them.
            insets
        }
    }


    private fun bindViews() {
        newsVM.isLoading.nonNullObserve(this) {
            findViewById<FrameLayout>(R.id.progressOverlay).visibility =
                if (it == true) View.VISIBLE else View.GONE
        }
        adapter = NewsAdapter(newsList)
        findViewById<RecyclerView>(R.id.rvNews).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvNews).adapter = adapter
        // Each database change replaces the whole list, and notifyDataSetChanged then redraws
        // every row.
        newsVM.allNewsLiveData.nonNullObserve(this) {
            newsList.clear()
            newsList.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, so no item reaches the default handling.
        if (item.itemId == android.R.id.home) onBackPressed()
        return true
    }
}
