package com.example.habib.metermarkcustomer.adapters

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.habib.metermarkcustomer.R
import java.util.Timer
import java.util.TimerTask

/**
 * Pages show a fixed set of drawables, in array order rather than file-number order.
 */
class HomeSliderAdapter(context: Context) : PagerAdapter() {

    private val inflater: LayoutInflater
    /**
     * A Handler made with no Looper posts to the constructing thread's Looper. Build this adapter
     * on the main thread so pager updates run there.
     */
    private val handler: Handler = Handler()
    private var timer: Timer? = null
    private val images = intArrayOf(
        R.drawable.home_slider_img_1,
        R.drawable.home_slider_img_4,
        R.drawable.home_slider_img_2,
        R.drawable.home_slider_img_3,
        R.drawable.home_slider_img_5
    )

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Pages are the inflated root views. This cast assumes the slide_show root is a
        // LinearLayout.
        return view === `object` as LinearLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.slide_show, container, false)
        val imageView = view.findViewById<ImageView>(R.id.slideShow)
        imageView.setImageResource(images[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as LinearLayout)
    }

    // Advances the pager every 3 seconds on the main thread, wrapping back to the first page
    fun setTimer(myPager: ViewPager, numPages: Int, curPage: Int) {
        val update = object : Runnable {
            var NUM_PAGES = numPages
            var currentPage = curPage
            override fun run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0
                }
                // Post-increment shows the current page, then advances. With numPages 5 starting
                // at 0, it shows 0 to 4, then wraps to 0.
                myPager.setCurrentItem(currentPage++, true)
            }
        }

        // The Timer fires on its own thread, first after 100 ms and then every 3000 ms. Each tick
        // hands the page change to the handler. A new setup replaces the previous timer, and the
        // timer stops when the pager leaves the window.
        timer?.cancel()
        val timer = Timer()
        this.timer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                handler.post(update)
            }
        }, 100, 3000)
        myPager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = timer.cancel()
        })
    }

}
