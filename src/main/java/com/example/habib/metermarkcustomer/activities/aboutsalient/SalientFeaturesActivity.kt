/*
 * Shows salient features as tabs, one web view page per feature, with a progress card while
 * loading. onCreate gets the SalientFeaturesVM before initViews and setTabs, because both observe
 * its LiveData. Each non-null emission of the feature list rebuilds the adapter's pages in feature
 * order.
 */
package com.example.habib.metermarkcustomer.activities.aboutsalient

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.adapters.TabAdapter
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout

class SalientFeaturesActivity : AppCompatActivity() {
	private lateinit var salientFeaturesVM: SalientFeaturesVM
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_salient_features)
		salientFeaturesVM = ViewModelProvider(this).get(SalientFeaturesVM::class.java)
		initViews()
		setTabs()
	}

	private fun initViews() {
		setSupportActionBar(findViewById(R.id.toolbar))
		supportActionBar!!.title = "Salient Features"
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		supportActionBar!!.setDisplayShowHomeEnabled(true)
		// The overlay card shows while isLoading is true; when it is false the card is removed
		// from the layout with GONE.
		salientFeaturesVM.isLoading.nonNullObserve(this, {
			val progressOverlay = findViewById<MaterialCardView>(R.id.progressOverlay)
			if (it) {
				progressOverlay.visibility = View.VISIBLE
			} else {
				progressOverlay.visibility = View.GONE
			}
		})

		// The layout extends under the navigation bar. The listener below pads the top by the status
		// bar inset and the bottom by the navigation bar inset, and keeps the left and right padding.
		findViewById<CoordinatorLayout>(R.id.rootView).systemUiVisibility =
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

		findViewById<CoordinatorLayout>(R.id.rootView).setOnApplyWindowInsetsListener { v, insets ->
			val rootLayout = findViewById<CoordinatorLayout>(R.id.rootView)
			rootLayout.setPadding(
				rootLayout.paddingLeft,
				insets.systemWindowInsetTop,
				rootLayout.paddingRight,
				insets.systemWindowInsetBottom
			)
			// The insets are returned unconsumed, so child views still receive them.
			return@setOnApplyWindowInsetsListener insets
		}
	}

	private fun setTabs() {
		val tabAdapter = TabAdapter(supportFragmentManager)
		val viewPager = findViewById<ViewPager>(R.id.viewPagerSalient)
		viewPager.adapter = tabAdapter

		val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
		// setupWithViewPager builds the tabs from the pager's adapter and rebuilds them when that
		// adapter reports a change.
		tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.viewPagerSalient))
		salientFeaturesVM.salientFeaturesLiveData.observe(this, {
			// A null list is skipped, and the current tabs stay as they are.
			it ?: return@observe
			tabAdapter.clear()
			// Features are sorted ascending by order; orders 3, 1, 2 give the tabs in order 1, 2,
			// 3.
			for (salient in it.sortedBy { it.order }) {
				val webViewFragment = WebViewFragment()
				val args = Bundle()
				// Each fragment gets the feature's id under ID and its message under DATA; the
				// header goes to the adapter with the fragment.
				args.putInt("ID", salient.id)
				args.putString("DATA", salient.message)
				webViewFragment.arguments = args
				tabAdapter.addFragment(webViewFragment, salient.header)
			}
			// The pager and its linked tabs then pick up the rebuilt pages.
			tabAdapter.notifyDataSetChanged()
		})
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				// The toolbar's up arrow acts like the back button.
				onBackPressed()
			}
		}
		return super.onOptionsItemSelected(item)
	}
}
