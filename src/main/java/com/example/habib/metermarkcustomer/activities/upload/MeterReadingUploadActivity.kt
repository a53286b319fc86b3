/*
 * Collects a manual meter reading (value, month, year) and a cropped photo of the meter, then
 * sends them to a server as one multipart POST. onCreate sets up the toolbar, preferences, Volley
 * queue and progress dialog, fills the year spinner with three Nepali years and the month spinner,
 * and wires the picture and submit buttons. The photo comes back from the crop activity in
 * onActivityResult, is scaled so its long side is 600 px, and is written to a private file named
 * after the customer number; on submit, getByteData reads that same file back. Fields such as
 * path, resized, meterReading and the spinner selections carry state between these callbacks, so a
 * photo must be taken in this screen before submitting. Both response listeners dismiss the
 * progress dialog, then show a success, connection or error dialog.
 */
package com.example.habib.metermarkcustomer.activities.upload

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.appUtils.DateConvertor
import com.example.habib.metermarkcustomer.appUtils.VolleyMultipartRequest
import com.theartofdev.edmodo.cropper.CropImage

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_meter_reading_upload.*

import org.json.JSONObject

class MeterReadingUploadActivity : AppCompatActivity() {
    private val activity = this
    private lateinit var requestQueue: RequestQueue
    private lateinit var preferences: SharedPreferences
    private var progressDialog: ProgressDialog? = null
    /**
     * Must stay equal to months[0], because validation detects the unselected month by comparing
     * the selected item with this string.
     */
    var spinnerMonthInfo = "Please Select Reading Month"
    var spinnerYearInfo = "Please Select Reading Year"
    /**
     * Assigned only when the crop activity returns RESULT_OK; reading it earlier throws.
     */
    private lateinit var selectedImage: Bitmap
    /**
     * Reset to true at the start of validation and cleared by checkValid or spinnerError, so it
     * holds only the outcome of the latest submit attempt.
     */
    private var valid: Boolean = false
    var meterReading: String? = null
    var monthSpinnerItem: String? = null
    var currentYear: String? = null
    var pastYear: String? = null
    var upComingYear: String? = null
    var yearSpinnerItem: String? = null
    private var resized: Bitmap? = null
    private val convertor = DateConvertor()
    /**
     * Null until a photo is saved in this activity instance; both onActivityResult and getByteData
     * point it at the same file in the private "Images" directory.
     */
    private var path: File? = null
    private var bitmap: Bitmap? = null
    private val CAMERA_REQUEST = 2

    /**
     * Kept across submit attempts; each put overwrites the same five keys, so a retry sends the
     * current values.
     */
    private var postObject = JSONObject()
    /**
     * Index 0 is a placeholder, and the twelve month names follow it in calendar order.
     */
    private var months = arrayOf("Please Select Reading Month", "Baisakh", "Jestha", "Ashadh", "Shrawan", "Bhadra", "Ashwin", "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra")

    /**
     * init must run before the others because it creates the request queue that onDestroy stops,
     * and the preferences that later steps read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meter_reading_upload)
        initToolbar()
        init()
        getYears()
        setMonthSpinner()
    }

    // The queue's threads stop with the screen.
    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }

    fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(diyalotech.com.shankarnagarkhanepani.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "Manual Meter Reading"
    }

    fun init() {
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setMessage("Submitting Reading. Please wait..")
        progressDialog!!.setCancelable(false)
        preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        requestQueue = Volley.newRequestQueue(activity)
        // Shows an empty string when no customer number is stored.
        tVCustomerNumber.text = preferences.getString("customerNo", "")

    }

    /**
     * Finds the Nepali year for today and for the same day one Gregorian year earlier and later,
     * e.g. 15-Mar-2024 also gives the years for 15-Mar-2023 and 15-Mar-2025. The built strings are
     * parsed with the dd-MMM-yyyy pattern, so AppUtils.getMonthName must return a month
     * abbreviation the default locale accepts. SimpleDateFormat is lenient by default, so 29-Feb
     * moved to a non-leap year rolls over to 1 March.
     */
    private fun getYears() {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        val sdf = SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.getDefault())
        // Formatting and then parsing drops the time of day, so currentDate is midnight of today.
        val currentTime = sdf.format(Calendar.getInstance().time)
        val currentDate = sdf.parse(currentTime)
        currentYear = convertor.getNepaliYear(currentDate)
                .toString()
        println("test::::" + convertor.getNepaliYear(currentDate))
        val previousYearOfDate = (calendar.get(Calendar.YEAR)-1).toString()
        val month = calendar.get(Calendar.MONTH)+1
        val monthName = AppUtils.getMonthName(month)
        val date = calendar.get(Calendar.DAY_OF_MONTH).toString()
        val previousDate = sdf.parse("$date-$monthName-$previousYearOfDate")
        pastYear = convertor.getNepaliYear(previousDate).toString()
        println("lastYear::::" + convertor.getNepaliYear(previousDate))


        val incomingYearOfDate = (calendar.get(Calendar.YEAR) + 1).toString()
        val upComingMonthName = AppUtils.getMonthName(month)
        val upComingDate = calendar.get(Calendar.DAY_OF_MONTH).toString()
        val firstDate = sdf.parse("$upComingDate-$upComingMonthName-$incomingYearOfDate")
        upComingYear = convertor.getNepaliYear(firstDate).toString()
        println("lastYear::::" + convertor.getNepaliYear(firstDate))

        setYearSpinner()
    }
    /**
     * Each year string comes from toString, so the list always has three entries (past, current,
     * upcoming), and selection index 1 is the current year.
     */
    private fun setYearSpinner() {
        val years = java.util.ArrayList<String>()
        pastYear?.let { years.add(it) }
        currentYear?.let { years.add(it) }

        upComingYear?.let { years.add(it) }



        val adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, years)
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        spinnerYear.setAdapter(adapter)
        spinnerYear.setSelection(1)
    }

    /**
     * Besides the month adapter, this binds the picture button to launch the crop activity and
     * then wires the submit button.
     */
    private fun setMonthSpinner() {
        val adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, months)
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        spinnerMonth.setAdapter(adapter)
        btnTakePic.setOnClickListener {
            CropImage.activity().start(activity)
        }
        buttonAction()
    }

    /**
     * On submit, the widget values are read first so that validation and postMeterReading see the
     * current input. The progress dialog is shown only when a request is actually sent, and either
     * response listener dismisses it.
     */
    private fun buttonAction() {
        btnSubmitReading.setOnClickListener {
            getValuesFromEditTexts()
            if (validation()) {
                if(imageValidation()) {
                    progressDialog?.show()
                    print("data::: " + meterReading + "----" + monthSpinnerItem)
                    postMeterReading()
                }else{
                    AppUtils.showAlertBox(activity, "Error!", "Please Upload an Image of Meter.")
                }
            }
        }
    }

    /**
     * The reading fields travel as one JSON string in the form field "requestBody", and the photo
     * travels as the "meterImage" file part.
     */
    private fun postMeterReading() {
        postObject.put("customerNumber", preferences.getString("customerNo", ""))
        postObject.put("organizationId", "38")
        postObject.put("readingYear", yearSpinnerItem)
        postObject.put("readingMonth", monthSpinnerItem)
        postObject.put("readingUnit", meterReading)

        println("post:::: " + postObject)

        val multipartRequest = object : VolleyMultipartRequest(Request.Method.POST, "https://tariff-service.example/WaterTariffSystem-web/webresources/customer/saveCustomerReadingEntry", uploadImageResponse(), activityErrorResponse()) {
            override fun getHeaders(): MutableMap<String, String> {
                // The !! throws if AppUtils.getAuthorization returns null.
                return AppUtils.getAuthorization()!!
            }

            // Reads back the file written by saveDataToFile. That file holds PNG data, and it is
            // re-encoded here as JPEG at quality 100. If the file is missing, the exception is
            // only logged and the bitmap field keeps its previous value; when that value is null,
            // compress is skipped and the part carries zero bytes.
            override fun getByteData(): MutableMap<String, DataPart> {
                val cw = ContextWrapper(applicationContext)
                val directory = cw.getDir("Images", Context.MODE_PRIVATE)
                path = File(directory, "image." + preferences.getString("customerNo", "") + ".jpg")
                val imageName = "image." + preferences.getString("customerNo", "") + ".jpg"
                println("name:" + imageName)
                try {
                    FileInputStream(path).use { imageFileInputStream ->
                        bitmap = BitmapFactory.decodeStream(imageFileInputStream)
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }

                val params = HashMap<String, VolleyMultipartRequest.DataPart>()

                val byteArrayOutputStream = ByteArrayOutputStream()
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                val byteData = byteArrayOutputStream.toByteArray()

                params["meterImage"] = DataPart(imageName, byteData, "image/jpeg")
                return params
            }

            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                params.put("requestBody", postObject.toString())
                return params
            }
        }

        AppUtils.customizeRequest(multipartRequest)
        requestQueue.add(multipartRequest)
    }

    /**
     * Volley passes only 2xx statuses to this listener, and other statuses reach
     * activityErrorResponse. Here only 200 counts as success, and another 2xx status shows the
     * internet dialog. Confirming the success dialog closes the screen.
     */
    private fun uploadImageResponse(): Response.Listener<NetworkResponse> {
        return Response.Listener { response ->
            progressDialog?.dismiss()
            println("response:: " + response.statusCode)
            if (response.statusCode == 200) {
                val alertDialogBuilder = AlertDialog.Builder(this)
                alertDialogBuilder.setTitle("Success")
                alertDialogBuilder.setMessage("Reading Uploaded Successfully!")
                alertDialogBuilder.setPositiveButton(android.R.string.yes, { dialog, which ->
                    finish()
                })
                alertDialogBuilder.show()
            } else {
                AppUtils.showInternetDialog(activity)
            }
        }
    }

    /**
     * Only request code 1 is handled; when it is granted, the photo flow starts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "permission granted", Toast.LENGTH_SHORT).show()
                    startCamera()
                }
            }
        }
    }

    /**
     * Same crop launch as the picture button, but a missing handler activity shows a toast instead
     * of crashing.
     */
    private fun startCamera() {
        try {
            CropImage.activity().start(activity)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Oops!! - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Any other request code shows an "error" toast. A cancelled crop has neither the OK nor the
     * error result code, so it changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                selectedImage = BitmapFactory.decodeFile(resultUri.path)

                // Scaling happens before saving, so the stored file and the uploaded image are
                // both at most 600 px on the long side.
                resized = getResizedBitmap(selectedImage, 600)
                iVImage.setImageBitmap(resized)
                val cw = ContextWrapper(applicationContext)
                val directory = cw.getDir("Images", Context.MODE_PRIVATE)
                val imageName = "image." + preferences.getString("customerNo", "") + ".jpg"
                path = File(directory, imageName)

                println("path sent::" + path)
                saveDataToFile()
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                Toast.makeText(this, "" + error, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Keeps the aspect ratio and sets the longer side to maxSize. For 4000x3000 the ratio is
     * 1.333, which gives 600x450; for 3000x4000 the ratio is 0.75, which gives 450x600. A square
     * has ratio 1 and takes the else branch, giving 600x600. Smaller images are enlarged, so
     * 300x200 becomes 600x400.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        val ratio = width.toFloat() / height.toFloat()
        println("ratio::" + ratio)
        if (ratio > 1) {
            width = maxSize
            height = (width.toFloat() / ratio).toInt()
            println("height::" + height)
            println("width::" + width)
        } else {
            height = maxSize
            width = (height.toFloat() * ratio).toInt()
            println("height::" + height)
            println("width::" + width)
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }


    /**
     * Needs path and resized to be set, which onActivityResult does just before calling this. Each
     * call overwrites the file, so only the latest photo is kept.
     */
    fun saveDataToFile() {
        try {
            val output = FileOutputStream(path)
            resized!!.compress(Bitmap.CompressFormat.PNG, 100, output)
            output.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * selectedItem comes from the adapter, so text that spinnerError writes into the displayed
     * view does not change these values.
     */
    private fun getValuesFromEditTexts() {
        meterReading = eTMeterReading.text.toString()
        monthSpinnerItem = spinnerMonth.selectedItem.toString()
        yearSpinnerItem = spinnerYear.selectedItem.toString()

    }

    /**
     * True only if a photo was saved in this activity instance and its file still exists. A file
     * left by an earlier visit does not count, because path starts as null.
     */
    private fun imageValidation(): Boolean{
        path?.let {
            if(it.exists()){
                return true
            }else{
                return false
            }
        }
        return false
    }

    /**
     * Checks the reading text and the month only; the year spinner has no placeholder, so it
     * always passes.
     */
    private fun validation(): Boolean {
        valid = true
        checkValid(meterReading, eTMeterReading)

        if (monthSpinnerItem == spinnerMonthInfo) {
            spinnerError(spinnerMonth, "Please select Reading Month")
        }

        return valid
    }

    private fun checkValid(value: String?, editText: EditText) {
        // Only an exactly empty string fails; text made only of spaces passes.
        if (value == "") {
            editText.error = "required!"
            valid = false
        }
    }

    /**
     * Changes just the displayed view to show the error. The adapter item stays the placeholder,
     * so validation fails again until the user picks a real month.
     */
    private fun spinnerError(spinner: Spinner, errorMessage: String) {
        valid = false
        val selectedTextView = spinner.selectedView as TextView
        selectedTextView.error = errorMessage
        selectedTextView.setTextColor(Color.RED)//just to highlight that this is an error
        selectedTextView.text = errorMessage //changes the selected item text to this
        selectedTextView.textSize = 15F
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        // The toolbar's up arrow goes through onBackPressed so it uses the same slide transition.
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right)
    }

    /**
     * Handles timeouts, connection failures and non-2xx statuses alike with one generic message.
     */
    private fun activityErrorResponse(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            progressDialog!!.dismiss()
            error.printStackTrace()
            AppUtils.showAlertBox(activity, "Error!", "Something went wrong, please try again later!")
        }
    }
}
