/*
 * Lets a customer file a complaint: it loads the complaint types from the server into a spinner,
 * can attach a camera thumbnail, checks the form and posts it as JSON. Flow runs onCreate → init →
 * getFeedbackType → complainTypeResponse, which fills the spinner and only then wires the photo
 * and submit buttons. Submit runs getValuesFromEditTexts → validation → postFeedback →
 * feedbackSuccessResponse. On a confirmed success, saveFeedback reuses the same postObject to
 * append a trimmed record to a JSON array kept in shared preferences. One progress dialog and one
 * Volley queue, both created in init, serve both requests.
 */
package com.example.habib.metermarkcustomer.activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class ComplaintActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    private lateinit var preferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var requestQueue: RequestQueue

    var cusNum: String? = null
    var feedback: String? = null
    var email: String? = null
    var name: String? = null

    var spinnerItem: String? = null
    /**
     * Inserted as the spinner's first entry and compared against the selection to detect that no
     * real type was chosen.
     */
    var spinnerInfo = "Please select complaint type"
    /**
     * Cleared by checkValid and spinnerError and reset to true at the start of each validation
     * pass, so one failed check is enough to block the post.
     */
    private var valid: Boolean = false

    private val activity = this@ComplaintActivity

    private val CAMERA_REQUEST = 2

    /**
     * Base64 JPEG of the last photo taken; stays empty when no photo was taken and is sent as the
     * "image" value either way.
     */
    var encoded = ""

    /**
     * A single object for the whole activity, so keys put by postFeedback are still present when
     * saveFeedback runs and when a later submission reuses it.
     */
    private var postObject = JSONObject()

    /**
     * Holds the raw type objects in server order; complaintTypeList has the same types shifted one
     * place by the leading placeholder.
     */
    private var complaintTypeObjectList: MutableList<JSONObject> = arrayListOf()
    private var complaintTypeList: MutableList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint)

        initToolbar()
        // init must run before getFeedbackType, because the fetch uses the progress dialog and
        // request queue that init creates.
        init()

        if (AppUtils.isConnectionAvailable(activity)) {
            getFeedbackType()
        } else {
            AppUtils.showInternetDialog(activity)
        }
    }

    // The queue's threads stop with the screen.
    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }

    fun initToolbar() {
        val myToolbar = findViewById<Toolbar>(diyalotech.com.shankarnagarkhanepani.R.id.toolbar)
        setSupportActionBar(myToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "Feedback Section"
    }

    fun init() {
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setMessage("Sending feedback. Please wait..")
        progressDialog!!.setCancelable(false)

        // The same default preferences are read for customerNo and customerId and written by
        // saveFeedback.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        requestQueue = Volley.newRequestQueue(activity)

        val cusNoEditText = findViewById<EditText>(R.id.eTCustomerNumber)
        // Pre-fills the customer number, or leaves the field blank when none is stored.
        cusNoEditText.setText(preferences.getString("customerNo", ""))
    }

    private fun getFeedbackType() {
        progressDialog!!.setMessage("Fetching complaint types. Please wait..")
        progressDialog!!.show()
        val url = "https://tariff-portal.example/WaterTariffSystem-web/webresources/customer/complaintType/38"

        println("API:: $url")

        // The listeners come from complainTypeResponse and activityErrorResponse; Volley calls one
        // of them later on the main thread.
        val request = APIRequest(activity, Request.Method.GET, url, false, complainTypeResponse(), activityErrorResponse())
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    private fun complainTypeResponse(): Response.Listener<JSONObject> {
        return Response.Listener {
            progressDialog!!.dismiss()

            println("response:: $it")

            try {
                // Only a body status of 1 counts as success here; any other value shows the error
                // dialog, which leaves the screen.
                if (it.getInt("status") == 1) {
                    val complaintTypeArray =
                            it.getJSONArray("complaintType")

                    // Added before the types, so the placeholder sits at spinner position 0.
                    complaintTypeList.add(spinnerInfo)

                    for (i in 0 until complaintTypeArray.length()) {
                        val complaintTypeObject =
                                complaintTypeArray.getJSONObject(i)

                        val type = complaintTypeObject.getString("type")

                        complaintTypeList.add(type)
                        complaintTypeObjectList.add(complaintTypeObject)

                        // Runs once per type, rebuilding the adapter from the growing list each
                        // time; with an empty array it never runs, so neither button gets a
                        // listener.
                        populateComplaintTypeSpinner()

                    }
                } else {
                    errorInfoDialog()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun activityErrorResponse(): Response.ErrorListener {
        return Response.ErrorListener {
            progressDialog!!.dismiss()

            it.printStackTrace()

            // A failed type download also closes the screen through the dialog's OK button.
            errorInfoDialog()
        }
    }

    private fun populateComplaintTypeSpinner() {

        val complainTypeAdapter = ArrayAdapter(activity,
                android.R.layout.simple_spinner_item, complaintTypeList)
        complainTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        val feedbackSpinner = findViewById<Spinner>(R.id.spinnerFeedbackType)
        feedbackSpinner.adapter = complainTypeAdapter

        val takePicButton = findViewById<Button>(R.id.buttonTakePic)
        takePicButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The picture comes back through onActivityResult under CAMERA_REQUEST.
                startActivityForResult(cameraIntent, CAMERA_REQUEST)
            }
        })

        buttonAction()

    }

    private fun buttonAction() {
        val saveButton = findViewById<Button>(R.id.buttonSubmitComplaint)
        saveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Fields are read into members first, since validation and postFeedback work from
                // those copies, not from the views.
                getValuesFromEditTexts()

                if (validation()) {
                    postFeedback()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or a different request code leaves the earlier photo and encoded
        // value untouched.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // The "data" extra carries only the small thumbnail bitmap, which is what gets
            // compressed and sent.
            val photo = data!!.extras!!.get("data") as Bitmap?
            val baos = ByteArrayOutputStream()
            // Quality 100 is the least lossy JPEG setting; the bytes are held in memory before
            // encoding.
            photo!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val imgBytes = baos.toByteArray()

            // Base64.DEFAULT inserts line breaks into the output, and those become part of the
            // JSON string.
            encoded = Base64.encodeToString(imgBytes, Base64.DEFAULT)

            // Swaps the placeholder image for the captured one and renames the button so further
            // shots replace the current photo.
            findViewById<ImageView>(R.id.iVSendImage).visibility = View.GONE
            findViewById<ImageView>(R.id.iVCaptured).setImageBitmap(photo)
            findViewById<ImageView>(R.id.iVCaptured).visibility = View.VISIBLE
            val takePicButton = findViewById<Button>(R.id.buttonTakePic)
            takePicButton.text = "Take another"
        }
    }

    private fun getValuesFromEditTexts() {
        cusNum = findViewById<EditText>(R.id.eTCustomerNumber).text.toString()
        feedback = findViewById<EditText>(R.id.editTextComplaintDetail).text.toString()

        val feedbackSpinner = findViewById<Spinner>(R.id.spinnerFeedbackType)
        // selectedItem is the shown string, so the placeholder text comes back when nothing was
        // picked.
        spinnerItem = feedbackSpinner.selectedItem.toString()
    }

    private fun validation(): Boolean {
        valid = true

        // Each check runs even after an earlier one fails, so every empty field gets its own error
        // marker.
        checkValid(cusNum, findViewById(R.id.eTCustomerNumber))
        checkValid(feedback, findViewById(R.id.editTextComplaintDetail))

        if (spinnerItem == spinnerInfo) {
            val feedbackTypeSpinner = findViewById<Spinner>(R.id.spinnerFeedbackType)
            spinnerError(feedbackTypeSpinner, "Please select feedback type")
        }

        return valid
    }

    private fun checkValid(value: String?, editText: EditText?) {
        // Only an exact empty string fails; whitespace such as "  " passes.
        if (value == "") {
            editText!!.error = "required!"
            valid = false
        }
    }

    private fun spinnerError(spinner: Spinner?, errorMessage: String) {
        valid = false
        // The spinner has no error API, so the error is shown on the selected row's TextView,
        // which is also recoloured and retitled.
        val selectedTextView = spinner!!.selectedView as TextView
        selectedTextView.error = errorMessage

        selectedTextView.setTextColor(Color.RED)
        selectedTextView.text = errorMessage
        selectedTextView.textSize = 15f
    }

    /**
     * Finds the id by comparing type text with the selection; e.g. with objects
     * [{id:3,type:"Leak"}] and "Leak" selected it returns 3. With no match it returns 0, and with
     * duplicate type names the last match wins.
     */
    private fun getFeedbackId(): Int {
        var feedbackId = 0

        println("complaintTypeObjectList size:: " + complaintTypeObjectList.size)
        for (index in complaintTypeObjectList.indices) {
            try {
                if (complaintTypeObjectList[index].getString("type") == spinnerItem) {
                    feedbackId = complaintTypeObjectList[index].getInt("id")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return feedbackId
    }

    private fun postFeedback() {
        // Joins the stored customer number and the current milliseconds, e.g. "5" and 123456 give
        // "5-123456"; a missing number gives "-123456".
        val notificationId = preferences.getString("customerNo", "") + "-" + System.currentTimeMillis()

        try {
            postObject.put("complaint_type_id", getFeedbackId())
            postObject.put("image", encoded)
            postObject.put("detail", feedback)
            postObject.put("notification_id", notificationId)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The stored customer id goes at the end of the path, or -1 if none was saved.
        val url = "https://tariff-portal.example/WaterTariffSystem-web/webresources/customer/complain/" + preferences.getInt("customerId", -1)

        println("url:: $url")

        println("postData:: $postObject")

        progressDialog!!.show()

        val request = APIRequest(activity, Request.Method.POST, url, false, postObject, feedbackSuccessResponse(), feedbackErrorResponse())
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    private fun feedbackSuccessResponse(): Response.Listener<JSONObject> {
        return Response.Listener {
            progressDialog!!.dismiss()

            println("response:: $it")

            try {
                // Success is judged by a status of 201 in the response body, not by the HTTP code.
                if (it.getInt("status") == 201) {
                    val alert = AlertDialog.Builder(activity)
                    alert.setTitle("Success!")
                    alert.setMessage("Your feedback has been sent.\nWe'll response as soon as possible. Thank you")
                    alert.setCancelable(false)
                    alert.setPositiveButton("OK") { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        // The record is stored only after the user confirms, and the screen closes
                        // right after.
                        saveFeedback()
                        onBackPressed()
                    }
                    alert.show()
                } else {
                    AppUtils.showAlertBox(activity, "Error!", "Something went wrong, please try again later!")
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun feedbackErrorResponse(): Response.ErrorListener {
        return Response.ErrorListener {
            progressDialog!!.dismiss()

            it.printStackTrace()

            AppUtils.showAlertBox(activity, "Error!", "Something went wrong, please try again later!")
        }
    }

    fun saveFeedback() {
        // An editor is taken each time; apply() writes in the background.
        editor = preferences.edit()

        val simpleDateFormat = SimpleDateFormat("dd MMM yyyy")

        try {
            // The date pattern gives day, short month name and four-digit year in the device's
            // default locale.
            postObject.put("date", simpleDateFormat.format(Date()))
            postObject.put("solved", false)
            postObject.put("complaint_type", spinnerItem)

            // Drops the image and the type id so the stored history keeps detail, notification_id,
            // date, solved and complaint_type.
            postObject.remove("image")
            postObject.remove("complaint_type_id")
            postObject.remove("user_id")


        } catch (e: JSONException) {
            e.printStackTrace()
        }


        if (preferences.contains("savedFeedback")) {
            // The stored value is array text in the form the else branch writes, e.g. "[{a}]"
            // becomes "[{a},{b}]" once {b} is added.
            val oldJsonArr = preferences.getString("savedFeedback", "")

            // Append the entry to the stored JSON array by replacing its closing bracket
            val toSaveFeedback = oldJsonArr!!.substring(0, oldJsonArr.length - 1) +
                    "," + postObject.toString() + "]"

            println("toSaveFeedback:: $toSaveFeedback")
            editor.putString("savedFeedback", toSaveFeedback).apply()

        } else {
            val toSaveFeedback = "[" + postObject.toString() + "]"

            println("toSaveFeedback:: $toSaveFeedback")
            editor.putString("savedFeedback", toSaveFeedback).apply()
        }

    }

    /**
     * Shared by both failure paths of the type download; OK leaves the screen, since the form
     * cannot work without types.
     */
    private fun errorInfoDialog() {
        val alert = AlertDialog.Builder(activity)
        alert.setTitle("Error!")
        alert.setMessage("Error downloading feedback types. Please try again later.")
        alert.setCancelable(false)
        alert.setPositiveButton("OK") { _, _ ->
            onBackPressed()
        }
        alert.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts like the back key, so it gets the same exit animation.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applies the slide animation as the activity finishes.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right)
    }

}
