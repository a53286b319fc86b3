/*
 * Drives ComplaintActivity for the logged-in customer 1001. The helper waits until the
 * feedback-type spinner holds four entries, which arrive after setup, before any test acts. The
 * first test selects a type, enters a detail, returns a small bitmap as a camera result, submits,
 * confirms the alert, and checks the feedback saved to preferences and that the screen closes. The
 * second test checks that submitting without a type, or without a detail, is refused and saves
 * nothing.
 */
package com.example.habib.metermarkcustomer.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.logInAs
import com.example.habib.metermarkcustomer.preferences
import com.example.habib.metermarkcustomer.waitUntil
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ComplaintTest : AppTest() {

    private fun complaintScreen(): ComplaintActivity {
        logInAs(1001)
        val activity = Robolectric.buildActivity(ComplaintActivity::class.java).setup().get()
        // Waiting on the count matters because the adapter is filled after setup. Index 0 is the
        // prompt shown when no type is chosen, and index 2 is expected to save as Billing.
        waitUntil { activity.findViewById<Spinner>(R.id.spinnerFeedbackType).adapter?.count == 4 }
        return activity
    }

    @Test
    fun aComplaintWithAPhotoIsPostedSavedAndTheScreenCloses() {
        val activity = complaintScreen()
        activity.findViewById<Spinner>(R.id.spinnerFeedbackType).setSelection(2)
        activity.findViewById<EditText>(R.id.editTextComplaintDetail).setText("Bill counts the same month twice")
        activity.findViewById<Button>(R.id.buttonTakePic).performClick()
        // The take-picture button must start an image-capture intent for a result. The bitmap is
        // handed back in the data extra, as a camera app returns a thumbnail.
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iVCaptured).visibility)

        activity.findViewById<Button>(R.id.buttonSubmitComplaint).performClick()
        // The submit ends in an alert whose positive button must be pressed before the activity
        // finishes.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        // savedFeedback holds a JSON array, and the post just made is expected at index 0 with
        // solved false.
        val saved = JSONArray(preferences().getString("savedFeedback", "")).getJSONObject(0)
        assertEquals("Billing", saved.getString("complaint_type"))
        assertEquals("Bill counts the same month twice", saved.getString("detail"))
        assertFalse(saved.getBoolean("solved"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyDetailOrNoTypeIsRefused() {
        val activity = complaintScreen()
        activity.findViewById<EditText>(R.id.editTextComplaintDetail).setText("Leak at the main valve")
        // With no type selected, the submit is refused and the spinner's selected view shows the
        // prompt text.
        activity.findViewById<Button>(R.id.buttonSubmitComplaint).performClick()
        val spinner = activity.findViewById<Spinner>(R.id.spinnerFeedbackType)
        assertEquals("Please select feedback type", (spinner.selectedView as TextView).text.toString())

        // With a type chosen but an empty detail, the refusal is shown as the EditText's error
        // instead.
        spinner.setSelection(1)
        activity.findViewById<EditText>(R.id.editTextComplaintDetail).setText("")
        activity.findViewById<Button>(R.id.buttonSubmitComplaint).performClick()
        assertEquals("required!", activity.findViewById<EditText>(R.id.editTextComplaintDetail).error)
        // Neither refusal writes savedFeedback or closes the screen.
        assertFalse(preferences().contains("savedFeedback"))
        assertFalse(activity.isFinishing)
    }
}
