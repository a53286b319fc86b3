/*
 * Logs a customer in with a mobile number and a customer number through LoginActivityVM, or goes
 * straight to MainActivity when preferences already mark the customer as logged in. The activity
 * observes two LiveData values from the view model. Slider images fill the image slider. A login
 * status moves through LOADING, SUCCESS and FAILED, which drives a progress dialog that cannot be
 * cancelled and then either the home screen or an error alert. Buttons open the salient features,
 * news and committee screens without a login.
 */
package com.example.habib.metermarkcustomer.activities.login

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.activities.MainActivity
import com.example.habib.metermarkcustomer.activities.aboutsalient.SalientFeaturesActivity
import com.example.habib.metermarkcustomer.activities.members.BoardMemberActivity
import com.example.habib.metermarkcustomer.activities.news.NewsActivity
import com.example.habib.metermarkcustomer.adapters.ImageSliderAdapter
import com.example.habib.metermarkcustomer.appUtils.AppText
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.example.habib.metermarkcustomer.dto.Status
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity() {
    private lateinit var loginActivityVM: LoginActivityVM
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A customer who logged in before goes straight to the home screen.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(AppText.isLoggedIn, false)) {
            openMainActivity()
            // Returning here skips the layout, the view model and the listeners, because
            // openMainActivity finishes this screen.
            return
        }
        setContentView(R.layout.activity_login)
        loginActivityVM = ViewModelProvider(this).get(LoginActivityVM::class.java)
        // The dialog must exist before observeViewModel runs, because the status observer uses it
        // with !!.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(AppText.loginText)
        progressDialog!!.setCancelable(false)
        observeViewModel()
        setListeners()
    }

    private fun observeViewModel() {
        loginActivityVM.imageLiveData.nonNullObserve(this) {
            imageSlider.setSliderAdapter(ImageSliderAdapter(it))
        }
        loginActivityVM.loginStatusLiveData.nonNullObserve(this) {
            when (it.status) {
                Status.LOADING -> progressDialog!!.show()
                Status.SUCCESS -> {
                    progressDialog!!.dismiss()
                    openMainActivity()
                }
                Status.FAILED -> {
                    progressDialog!!.dismiss()
                    AppUtils.showAlertBox(this, AppText.error, it.message)
                }
            }
        }
    }

    private fun setListeners() {
        btnLogin.setOnClickListener {
            val phoneNum = eTMobileNumber.text.toString().trim()
            val regId = eTCustomerNumber.text.toString().trim()
            // The mobile number is checked first, so when both fields are empty only that field
            // shows the error. The view model is called only when both fields are non-empty after
            // trimming.
            when {
                phoneNum.isEmpty() -> eTMobileNumber.error = "required!"
                regId.isEmpty() -> eTCustomerNumber.error = "required!"
                else -> loginActivityVM.login(phoneNum, regId)
            }
        }
        btnSalientFeatures.setOnClickListener { startActivity(Intent(this, SalientFeaturesActivity::class.java)) }
        btnNews.setOnClickListener { startActivity(Intent(this, NewsActivity::class.java)) }
        btnCommittee.setOnClickListener { startActivity(Intent(this, BoardMemberActivity::class.java)) }
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes the login screen from the back stack, so pressing back on the home screen
        // does not return here.
        finish()
    }
}
