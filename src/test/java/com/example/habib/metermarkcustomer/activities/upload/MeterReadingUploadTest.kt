/*
 * Tests reading upload for customer 1002: the year and month spinners, the photo path through the
 * cropper, the order of validation and the reading posted to the server. takePhoto plays both
 * sides of two activity results. The cropper receives a picked image file, and the upload screen
 * then receives whatever result the cropper produced, which it saves and shows. After a submit,
 * the test fetches the customer's reading history and checks the month, the units and that the
 * stored meter image has more than 100 bytes.
 */
package com.example.habib.metermarkcustomer.activities.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.alertMessage
import com.example.habib.metermarkcustomer.appUtils.DateConvertor
import com.example.habib.metermarkcustomer.logInAs
import com.example.habib.metermarkcustomer.waitUntil
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.util.Date

class MeterReadingUploadTest : AppTest() {

    private fun uploadScreen(): MeterReadingUploadActivity {
        logInAs(1002)
        return Robolectric.buildActivity(MeterReadingUploadActivity::class.java).setup().get()
    }

    // Takes a photo through CropImage: the system hands back an image that CropImageActivity copies.
    private fun takePhoto(activity: MeterReadingUploadActivity) {
        activity.findViewById<Button>(R.id.btnTakePic).performClick()
        // The click starts the cropper for a result. Its intent is used twice: to build
        // CropImageActivity and to route the result back to this screen.
        val cropStart = shadowOf(activity).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropStart.intent).setup().get()
        val picked = File(activity.cacheDir, "camera.jpg")
        // A 1200 by 800 JPEG is written to the cache directory and returned to the cropper as the
        // picked image.
        picked.outputStream().use { Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(crop).receiveResult(shadowOf(crop).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picked)))
        // The cropper's own result code and intent are passed on unchanged, so the upload screen
        // handles exactly what the cropper returned.
        shadowOf(activity).receiveResult(cropStart.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    @Test
    fun theYearsAroundTodayAndTheNepaliMonthsAreOffered() {
        val activity = uploadScreen()
        // The expected years are worked out from today's Nepali year, so the test holds whatever
        // year it runs in.
        val thisYear = DateConvertor().getNepaliYear(Date())
        val years = activity.findViewById<Spinner>(R.id.spinnerYear)
        assertEquals(listOf(thisYear - 1, thisYear, thisYear + 1).map { it.toString() },
            (0 until years.adapter.count).map { years.adapter.getItem(it) })
        assertEquals(thisYear.toString(), years.selectedItem)
        // Position 1 is Baisakh. Position 0 is the placeholder that the validation test selects.
        assertEquals("Baisakh", activity.findViewById<Spinner>(R.id.spinnerMonth).adapter.getItem(1))
    }

    @Test
    fun aReadingWithAMonthAndAPhotoIsPostedWithBoth() {
        val activity = uploadScreen()
        takePhoto(activity)
        // The saved file's name carries the customer id, 1002.
        val saved = File(activity.getDir("Images", Context.MODE_PRIVATE), "image.1002.jpg")
        assertTrue(saved.exists())
        // The shown bitmap is 600 wide, half the width of the 1200-pixel picture.
        assertEquals(600, (activity.findViewById<ImageView>(R.id.iVImage).drawable as android.graphics.drawable.BitmapDrawable).bitmap.width)

        activity.findViewById<EditText>(R.id.eTMeterReading).setText("57")
        // Selecting position 9 posts the month as Poush, as the history check below confirms.
        activity.findViewById<Spinner>(R.id.spinnerMonth).setSelection(9)
        activity.findViewById<Button>(R.id.btnSubmitReading).performClick()
        assertEquals("Reading Uploaded Successfully!", alertMessage())

        val history = JSONObject(URL("https://api.example/WaterTariffSystem-web/webresources/customer/reading/1002").readText())
        val reading = history.getJSONArray("readings").getJSONObject(0)
        assertEquals(listOf("Poush", 57), listOf(reading.getString("month"), reading.getInt("currentUnit")))
        assertTrue(URL("https://api.example" + reading.getString("meterImage")).readBytes().size > 100)
    }

    @Test
    fun anEmptyReadingTheMonthPlaceholderOrNoPhotoIsRefused() {
        val activity = uploadScreen()
        val submit = activity.findViewById<Button>(R.id.btnSubmitReading)
        // A valid month is set first, so the empty reading is the only fault. The checks then run
        // reading, then month, then photo, each fixed before the next one is tested.
        activity.findViewById<Spinner>(R.id.spinnerMonth).setSelection(3)
        submit.performClick()
        assertEquals("required!", activity.findViewById<EditText>(R.id.eTMeterReading).error)

        activity.findViewById<EditText>(R.id.eTMeterReading).setText("60")
        activity.findViewById<Spinner>(R.id.spinnerMonth).setSelection(0)
        submit.performClick()
        val month = activity.findViewById<Spinner>(R.id.spinnerMonth)
        // The month error appears as the text of the spinner's selected view, and no dialog is
        // shown.
        assertEquals("Please select Reading Month", (month.selectedView as TextView).text.toString())
        assertNull(ShadowDialog.getLatestDialog())

        month.setSelection(3)
        submit.performClick()
        assertEquals("Please Upload an Image of Meter.", alertMessage())
    }
}
