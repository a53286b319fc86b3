/*
 * Shows an HTML string passed in the fragment's arguments inside a WebView in the
 * fragment_about_us layout. The string is read in onCreate and loaded once the view exists in
 * onViewCreated.
 */
package com.example.habib.metermarkcustomer.activities.aboutsalient

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.example.habib.metermarkcustomer.R

class WebViewFragment : Fragment() {
    private lateinit var aboutUsVM: AboutUsVM

    private var aboutId = 0
    private var data = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the hosting activity, so this fragment shares that activity's instance.
        aboutUsVM = ViewModelProvider(activity!!).get(AboutUsVM::class.java)

        // Both "ID" and "DATA" must be set in the arguments; a missing bundle or string throws
        // here.
        aboutId = arguments!!.getInt("ID")
        data = arguments!!.getString("DATA")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_about_us, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a base URL the HTML is taken as it is, so '%' and '#' in it are not read as URL
        // escapes.
        requireView().findViewById<WebView>(R.id.wvAboutInfo).loadDataWithBaseURL(
            null, data, "text/html", "UTF-8", null
        )
    }
}
