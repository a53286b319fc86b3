/*
 * Main customer screen: it loads the customer's billing statement from the server, fills the
 * header views with it, and routes drawer items and tile clicks to other screens.
 * `getBillingStatement` posts the stored customer number through the Volley queue, and
 * `customerDetailsResponse` parses the reply with Gson into the views and the `totalDueAmount` and
 * `statementBeanList` fields. The statement dialog and the payment chain then read those fields,
 * and the visibility of `tVDuesCleared` acts as the "no dues" flag for both. The payment chain
 * runs `paymentAction`, then `callEsewaSDK`, then the eSewa SDK activity, then `onActivityResult`,
 * `callPaymentAPI` and `paymentResponseListener`, whose OK button reloads the statement. `init`
 * must run before everything else because `requestQueue` and `preferences` are lateinit.
 */
package com.example.habib.metermarkcustomer.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.esewa.android.sdk.payment.ESewaConfiguration
import com.esewa.android.sdk.payment.ESewaPayment
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.activities.aboutsalient.AboutUsActivity
import com.example.habib.metermarkcustomer.activities.contact.ContactDialogFragment
import com.example.habib.metermarkcustomer.activities.login.LoginActivity
import com.example.habib.metermarkcustomer.activities.tariff.WaterTariffActivity
import com.example.habib.metermarkcustomer.activities.upload.MeterReadingUploadActivity
import com.example.habib.metermarkcustomer.adapters.BillingStatementAdapter
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.dto.BillingStatementDTO
import com.example.habib.metermarkcustomer.dto.StatementBean
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener and drawer-item listener, so `onClick` and
 * `onNavigationItemSelected` pick their action by view or item id.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener,
    NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set in `init` and shared by the statement and payment requests; reading it before `init`
     * runs throws `UninitializedPropertyAccessException`.
     */
    private lateinit var requestQueue: RequestQueue
    /**
     * Starts at 0. The first back press with the drawer closed raises it to 1, and every later
     * back press finishes the activity.
     */
    private var closeCount = 0
    /**
     * Holds the `grandTotal` of the last loaded statement and stays 0.0 until one loads. Both the
     * eSewa payment and the payment API send this value as the amount.
     */
    private var totalDueAmount = 0.00
    private lateinit var preferences: SharedPreferences
    /**
     * Backs the statement dialog's adapter. It is replaced with an empty list at the start of
     * every statement response.
     */
    private var statementBeanList: List<StatementBean> = ArrayList()
    /**
     * Built by `paymentAction`, then sent unchanged to the SDK as the product id and to the
     * payment API as `requestId`, so both refer to the same attempt.
     */
    private var referenceNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must run first: `setUserProfile` and `getBillingStatement` read `preferences`, and
        // `getBillingStatement` uses `requestQueue`.
        this.init()
        this.initToolbar()
        this.setUserProfile()
        this.setListener()
        this.initNavigationBar()
        // Runs last so that the swipe spinner and the views it fills already exist when the
        // response arrives.
        this.getBillingStatement()
    }

    // The queue's threads stop with the screen.
    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }

    private fun initToolbar() {
        toolbar.title = this.getString(R.string.app_name)
        // Returns true for every item, which consumes the click; only the refresh item triggers an
        // action.
        toolbar.setOnMenuItemClickListener { item: MenuItem? ->
            when (item?.itemId) {
                R.id.menu_refresh -> this.getBillingStatement()
            }
            true
        }
    }

    private fun initNavigationBar() {
        // Connects the drawer to the toolbar's navigation icon, and `syncState` makes the icon
        // match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.open, R.string.close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
        // A null tint list keeps each drawer icon in its own colours instead of a single tint.
        navigationView.itemIconTintList = null
    }

    private fun init() {
        this.requestQueue = Volley.newRequestQueue(this)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
    }

    private fun setUserProfile() {
        // Defaults to empty when the key is absent. The literal text "null" is also treated as no
        // photo, so the profile image view is left unchanged.
        val imgUrl = preferences.getString("photoUrl", "")
        println("imgUrl::: $imgUrl")
        if (imgUrl.isNullOrEmpty() || imgUrl == "null") {
        } else {
            println("if cond")
            // Picasso's `fit()` waits until `iVProfile` is measured, then resizes the image to its
            // bounds.
            Picasso.get().load(preferences.getString("photoUrl", "")).fit().into(iVProfile)
        }
    }

    private fun setListener() {
        lLAmtStmt.setOnClickListener(this)
        lLReadingHistory.setOnClickListener(this)
        lLEsewa.setOnClickListener(this)
        lLSelfReading.setOnClickListener(this)
        rlDetails.setOnClickListener(this)
        // Pulling down reruns the same statement load that `onCreate` and the refresh menu item
        // use.
        swipeToRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getBillingStatement()
            }
        }
        )
    }

    /**
     * Any call turns on the spinner. Either the response listener or `activityErrorListener` turns
     * it off, so each path that ends a request must clear it.
     */
    fun getBillingStatement() {
        swipeToRefresh.isRefreshing = true
        val postObject = JSONObject()
        try {
            // Sends an empty `customerId` when no customer number is stored; the request is sent
            // either way.
            postObject.put("customerId", preferences.getString("customerNo", ""))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = "https://billing-service.example/WaterTariffSystem-web/webresources/billing/statement"
        println("URL:: $url")
        println("postObject:: $postObject")
        val statementRequest = APIRequest(
            this, Request.Method.POST,
            url,
            true, postObject, customerDetailsResponse(), activityErrorListener()
        )
        AppUtils.customizeRequest(statementRequest)
        this.requestQueue.add(statementRequest)

    }

    private fun customerDetailsResponse(): Response.Listener<JSONObject> {
        return object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {
                println("response:: $response")
                // Cleared before parsing, so an error reply or a parse failure leaves the dialog
                // with no rows instead of the previous ones.
                statementBeanList = ArrayList()
                swipeToRefresh.isRefreshing = false
                try {
                    // Any nonzero integer code counts as success here. For example, code 1 fills
                    // the views, and code 0 shows the server's "message" in an alert.
                    if (response!!.getInt("code") != 0) {
                        val statementDTO: BillingStatementDTO =
                            Gson().fromJson(response.toString(), BillingStatementDTO::class.java)
                        tVCN.text = preferences.getString("customerNo", "")
                        tVOldCN.text = preferences.getString("oldSystemId", "")
                        totalDueAmount = statementDTO.grandTotal
                        statementBeanList = statementDTO.statement
                        textViewDueAmount.text = totalDueAmount.toString()
                        tVName.text = statementDTO.customerName
                        tVAddress.text = statementDTO.address
                        tVWard.text = statementDTO.ward
                        tVZone.text = statementDTO.zone
                        tVMeterNum.text = statementDTO.meterno
                        // Exact comparison with zero. A total of 0.0 shows the "dues cleared"
                        // banner and 12.5 hides it, and `onClick` and `paymentAction` later read
                        // that visibility.
                        if (statementDTO.grandTotal == 0.0) {
                            tVDuesCleared.visibility = View.VISIBLE
                        } else {
                            tVDuesCleared.visibility = View.GONE
                        }
                        Toast.makeText(
                            this@MainActivity,
                            "Data Successfully Loaded!",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        AppUtils.showAlertBox(this@MainActivity, "Error!", response.getString("message"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Whatever item is chosen, the drawer closes and true marks the item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.aboutUs -> startActivity(Intent(this, AboutUsActivity::class.java))
            R.id.acStatement -> this.acStatementAction()
            // Opens the login screen and finishes this one, without clearing the stored session.
            R.id.home -> this.loginScreenAction()
            R.id.complaint -> startActivity(Intent(this, ComplaintActivity::class.java))
            // Overwrites every session key with empty, 0 or false. `apply` writes in the
            // background, and `finish` keeps back navigation from returning to this screen.
            R.id.logOut -> {
                val editor: SharedPreferences.Editor = preferences.edit()
                editor.putString("organizationUser", "")
                editor.putString("merchantId", "")
                editor.putString("merchantSecret", "")
                editor.putString("userDetail", "")
                editor.putInt("customerId", 0)
                editor.putString("customerNo", "")
                editor.putString("oldSystemId", "")
                editor.putString("photoUrl", "")
                editor.putBoolean("isLoggedIn", false)
                editor.apply()
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            // Only shows an alert; the drawer's payment item starts no payment.
            R.id.payment -> AppUtils.showAlertBox(
                this, "Service Unavailable!",
                "The service is currently unavailable at the moment!! \n Sorry for the Inconvenience. \n Please Visit nearby eSewa Points for Payment."
            )
            R.id.contact -> ContactDialogFragment().show(
                supportFragmentManager,
                "contacts"
            )
            R.id.readingHistory -> readingHistoryAction()
            R.id.tariffCal -> startActivity(Intent(this, WaterTariffActivity::class.java))
            R.id.upload -> startActivity(
                Intent(this, MeterReadingUploadActivity::class.java)
            )
            R.id.notificationHistory -> {
                val intent = Intent(this, NotificationActivity::class.java)
                intent.putExtra("intentType", 0)
                startActivity(intent)
            }
        }
        drawerLayout.closeDrawers()
        return true
    }

    /**
     * Both statement-style screens use `StatementReadingsActivity`: `listType` 0 with this title
     * here, and 1 in `readingHistoryAction`.
     */
    private fun acStatementAction() {
        val intent = Intent(this, StatementReadingsActivity::class.java)
        intent.putExtra("listType", 0)
        intent.putExtra("title", "Account Statement")
        startActivity(intent)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lLAmtStmt -> this.acStatementAction()
            R.id.lLReadingHistory -> readingHistoryAction()
            R.id.lLEsewa -> AppUtils.showAlertBox(
                this, "Service Unavailable!",
                "The service is currently unavailable at the moment!! \n Sorry for the Inconvenience. \n Please Visit nearby eSewa Points for Payment."
            )
            R.id.lLSelfReading -> startActivity(Intent(this, MeterReadingUploadActivity::class.java))
            // The details dialog opens only while the "dues cleared" banner is hidden. After a 0.0
            // total loads, an info alert appears instead.
            R.id.rlDetails -> if (tVDuesCleared.visibility != View.VISIBLE)
                this.showBillingStatement()
            else
                AppUtils.showAlertBox(
                    this,
                    "Info!",
                    "All dues are cleared. \nNo details to show."
                )
        }
    }


    private fun loginScreenAction() {
        startActivity(Intent(this, LoginActivity::class.java))
        this.finish()
    }



    private fun readingHistoryAction() {
        val intent = Intent(this, StatementReadingsActivity::class.java)
        intent.putExtra("listType", 1)
        intent.putExtra("title", "Reading History")
        startActivity(intent)
    }

    private fun paymentAction() {
        if (tVDuesCleared.visibility != View.VISIBLE) {
            // Made unique per attempt with the current time in milliseconds. For example, customer
            // number "1001" at 5000 ms gives "DED-1001-5000".
            referenceNo = "DED-${preferences.getString("customerNo", "")}-${System.currentTimeMillis()}"
            this.callEsewaSDK()
        } else
            AppUtils.showAlertBox(this, "Info!", "All dues are cleared.\nNo more payments to make.")
    }

    /**
     * The adapter receives `statementBeanList` as it is when the dialog opens, so a later reload
     * does not change a dialog that is already showing.
     */
    private fun showBillingStatement() {
        val alertDialogBuilder =
            MaterialAlertDialogBuilder(
                this,
                R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog
            )
        val view: View = LayoutInflater.from(this)
            .inflate(R.layout.dialog_statement_layout, null, false)
        val statementList = view.findViewById<ListView>(R.id.lVStatement)
        statementList.adapter = BillingStatementAdapter(this, statementBeanList)
        alertDialogBuilder.setView(view)
        alertDialogBuilder.setTitle(this.getString(R.string.billing_statement))
        alertDialogBuilder.show()
    }

    private fun callEsewaSDK() {
        println("inside method")
        println("referenceNo:: $referenceNo")
        println("totalDueAmount:: $totalDueAmount")
        val merId = preferences.getString("merchantId", "")
        val merSecret = preferences.getString("merchantSecret", "")
        // Payment starts only when both merchant values are stored and non-empty; otherwise a
        // Snackbar on the toolbar reports the failure.
        if (!merId.isNullOrEmpty() && !merSecret.isNullOrEmpty()
        ) {
            val eSewaConfiguration: ESewaConfiguration =
                ESewaConfiguration().clientId(merId).secretKey(merSecret).environment(
                    "live"
                )
            // The amount travels as text, so a total of 250.0 is sent as "250.0". The app name is
            // the product name and `referenceNo` is the product id.
            val eSewaPayment: ESewaPayment = ESewaPayment(
                totalDueAmount.toString(),
                this.getString(R.string.app_name),
                referenceNo,
                "http://www.billing-service.example"
            )
            val intent = Intent(this, ESewaPaymentActivity::class.java)
            intent.putExtra("com.esewa.android.sdk.config", eSewaConfiguration)
            intent.putExtra("com.esewa.android.sdk.payment", eSewaPayment)
            // The SDK's result comes back in `onActivityResult` under `REQUEST_CODE_PAYMENT`.
            startActivityForResult(intent, REQUEST_CODE_PAYMENT)
        } else {
            Snackbar.make(
                toolbar, "Can't make payments. Something went wrong.",
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are left to the superclass.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                val s: String? =
                    data?.getStringExtra("com.esewa.android.sdk.paymentConfirmation")
                // Records the payment on the server using the `totalDueAmount` and `referenceNo`
                // that were set before the SDK opened.
                this.callPaymentAPI()
                Log.i("Proof of Payment", s!!)
            } else if (resultCode == 2) {
                val s: String? =
                    data!!.getStringExtra("com.esewa.android.sdk.paymentConfirmation")
                AppUtils.showAlertBox(this, "Error!", "$s\nPlease try again later.")
            }
        }

    }

    /**
     * Posts `customerId`, `amount` and `requestId`. The last two must still hold the values sent
     * to the SDK, so nothing may reload or rebuild them in between.
     */
    private fun callPaymentAPI() {
        val postObject = JSONObject()
        try {
            postObject.put("customerId", preferences.getString("customerNo", ""))
            postObject.put("amount", totalDueAmount)
            postObject.put("requestId", referenceNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = "https://billing-service.example/WaterTariffSystem-web/webresources/billing/payment"
        println("url:: $url")
        println("postObject:: $postObject")
        swipeToRefresh.isRefreshing = true
        val paymentRequest = APIRequest(
            this, Request.Method.POST,
            url, true, postObject,
            paymentResponseListener(), activityErrorListener()
        )
        AppUtils.customizeRequest(paymentRequest)
        this.requestQueue.add(paymentRequest)
    }

    private fun paymentResponseListener(): Response.Listener<JSONObject> {
        return object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {
                println("response:: $response")
                swipeToRefresh.isRefreshing = false
                try {
                    // This check is stricter than the statement's nonzero test. `getString` turns
                    // a numeric code into text, so 1 succeeds while 2, or 0, shows the server's
                    // message.
                    if (response!!.getString("code") == "1") {
                        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this@MainActivity)
                        alertDialog.setTitle("Successful Payment!")
                        alertDialog.setMessage("Your dues have been cleared successfully.")
                        // Not cancelable, so the dialog can only be closed through OK, which
                        // reloads the statement and so refreshes the due amount and the banner.
                        alertDialog.setCancelable(false)
                        alertDialog.setPositiveButton(
                            "OK",
                            DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                                dialog.dismiss()
                                getBillingStatement()
                            })
                        alertDialog.show()
                    } else {
                        AppUtils.showAlertBox(this@MainActivity, "Error!", response.getString("message"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shared by both requests. It clears the spinner and shows the text that
     * `AppUtils.errorListener` builds from the Volley error.
     */
    private fun activityErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                error!!.printStackTrace()
                swipeToRefresh.isRefreshing = false
                AppUtils.showAlertBox(this@MainActivity, "Error!", AppUtils.errorListener(error))
            }
        }
    }

    override fun onBackPressed() {
        // An open drawer takes the first back press. Otherwise the first press only raises
        // `closeCount`, and a later press finishes the activity.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawers()
        else if (this.closeCount == 0) {
            closeCount += 1
        } else
            finish()
    }

    companion object {
        /**
         * Matched in `onActivityResult` to recognise the eSewa payment result.
         */
        private const val REQUEST_CODE_PAYMENT = 1
    }
}
