/*
 * Shows either a customer statement or a reading history, loaded over the network for the customer
 * id kept in default shared preferences. onCreate reads the intent extras, sets the toolbar title,
 * creates the Volley queue, the preferences, Gson and the list layout, then checks connectivity
 * and sends one GET request. Each listener hides the progress overlay. On a status of 1 it maps
 * the JSON array to DTOs with Gson and puts a new adapter on the shared RecyclerView; any other
 * status shows the server's message.
 */
package com.example.habib.metermarkcustomer.activities

import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.adapters.CustomerStatementAdapter
import com.example.habib.metermarkcustomer.adapters.ReadingHistoryAdapter
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.dto.CustomerStatementDTO
import com.example.habib.metermarkcustomer.dto.ReadingHistoryDTO
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StatementReadingsActivity : AppCompatActivity() {
    /**
     * Read from the intent: 0 selects the statement request, and any other value selects reading
     * history, including -1 when the extra is missing.
     */
    private var listType = 0
    private var title = ""

    private lateinit var gson: Gson
    private lateinit var requestQueue: RequestQueue
    private lateinit var preferences: SharedPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statement_readings)

        // Order matters: getIntentData supplies title and listType for the next steps, and init
        // must run before checkAndTakeAction because the request methods use the lateinit queue
        // and preferences.
        getIntentData()
        initToolbar()
        init()
        checkAndTakeAction()
    }

    // The queue's threads stop with the screen.
    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }

    private fun getIntentData() {
        intent.run {
            listType = getIntExtra("listType", -1)
            title = getStringExtra("title") ?: ""
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // Inside apply, a bare title is the ActionBar's property, so the activity's field
            // needs the qualified this.
            title = this@StatementReadingsActivity.title
        }

    }

    private fun init() {
        requestQueue = Volley.newRequestQueue(this)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val rVStatementList = findViewById<RecyclerView>(R.id.rVReadingStatementList)
        rVStatementList.layoutManager = LinearLayoutManager(this)
        gson = Gson()
    }

    private fun checkAndTakeAction() {
        // Without a connection no request is queued; the dialog is shown and the activity is
        // finished at once.
        if (AppUtils.checkInternetConnection(this)) {
            if (listType == 0)
                getCustomerStatement()
            else
                getReadingHistory()
        } else {
            AppUtils.showInternetDialog(this)
            finish()
        }
    }

    //region Network Calls
    //getting statement data...
    private fun getCustomerStatement() {
        // The customer id is appended as the last path segment, for example 42 gives
        // ".../statement/42". It is -1 when no id was stored.
        val url =
            "https://api.example/WaterTariffSystem-web/webresources/customer/statement/" + preferences.getInt("customerId", -1)
        println("url:: $url")
        val progressOverlay = findViewById<MaterialCardView>(R.id.progressOverlay)
        progressOverlay.visibility = View.VISIBLE
        val apiRequest = APIRequest(
            this, Request.Method.GET, url, false,
            statementResponseListener, activityErrorResponse
        )
        AppUtils.customizeRequest(apiRequest)
        requestQueue.add(apiRequest)
    }

    /**
     * The overlay is hidden before parsing, so it is gone even when a missing key throws
     * JSONException. That exception is only printed, and the list then stays without an adapter.
     */
    private val statementResponseListener = Response.Listener { response: JSONObject ->
        println("response:: $response")
        val progressOverlay = findViewById<MaterialCardView>(R.id.progressOverlay)
        progressOverlay.visibility = View.GONE
        try {
            if (response.getInt("status") == 1) {
                val statement = response.getJSONArray("statement")
                populateCustomerStatementList(statement)
            } else
                AppUtils.showAlertBox(this, "Error!", response.getString("message"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Each element is re-serialised to a string for Gson. A new adapter replaces any earlier one,
     * and an empty array yields an empty list.
     */
    private fun populateCustomerStatementList(statements: JSONArray) {
        val customerStatementList = ArrayList<CustomerStatementDTO>()
        for (i in 0 until statements.length()) {
            val reading = statements.getJSONObject(i)
            val readingDTO =
                gson.fromJson(reading.toString(), CustomerStatementDTO::class.java)
            customerStatementList.add(readingDTO)
        }
        val adapter = CustomerStatementAdapter(this, customerStatementList)
        findViewById<RecyclerView>(R.id.rVReadingStatementList).adapter = adapter
    }

    // getting readings...
    private fun getReadingHistory() {
        val url = "https://api.example/WaterTariffSystem-web/webresources/customer/reading/" + preferences.getInt("customerId", -1)
        println("API:: $url")
        val progressOverlay = findViewById<MaterialCardView>(R.id.progressOverlay)
        progressOverlay.visibility = View.VISIBLE
        val apiReq = APIRequest(
            this, Request.Method.GET, url, false,
            historySuccessResponse, activityErrorResponse
        )
        AppUtils.customizeRequest(apiReq)
        requestQueue.add(apiReq)
    }

    /**
     * On success the list is filled first, then the labels. If a later getString throws, the list
     * is shown but lLReadingData stays hidden.
     */
    private val historySuccessResponse = Response.Listener { obj: JSONObject ->
        val progressOverlay = findViewById<MaterialCardView>(R.id.progressOverlay)
        progressOverlay.visibility = View.GONE

        try {
            val status = obj.getInt("status")
            if (status == 1) {
                val statement = obj.getJSONArray("readings")
                populateReadingHistoryList(statement)

                val tvMonthYear = findViewById<TextView>(R.id.tVCurrentReading)
                // readingMonth and readingYear are joined with a single space.
                tvMonthYear.text = "${obj.getString("readingMonth")} ${obj.getString("readingYear")}"

                val tvNextDate = findViewById<TextView>(R.id.tVNextReading)
                tvNextDate.text = obj.getString("readingDate")

                findViewById<LinearLayout>(R.id.lLReadingData).visibility = View.VISIBLE
            } else
                AppUtils.showAlertBox(this, "Error!", obj.getString("message"))

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun populateReadingHistoryList(readings: JSONArray) {
        val readingList = ArrayList<ReadingHistoryDTO>()
        for (i in 0 until readings.length()) {
            val reading = readings.getJSONObject(i)
            val readingDTO =
                gson.fromJson(reading.toString(), ReadingHistoryDTO::class.java)
            readingList.add(readingDTO)
        }
        val adapter = ReadingHistoryAdapter(readingList)
        findViewById<RecyclerView>(R.id.rVReadingStatementList).adapter = adapter
    }


    /**
     * Shared by both requests. A network or server failure only hides the overlay and prints the
     * error, so nothing is shown to the user.
     */
    private val activityErrorResponse = Response.ErrorListener {
        val progressOverlay = findViewById<MaterialCardView>(R.id.progressOverlay)
        progressOverlay.visibility = View.GONE
        it.printStackTrace()
    }

    //endregion


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) button is consumed here by returning true, so the superclass never sees
        // it.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
