/*
 * Drives FcmListenerService through Robolectric as Firebase would: each test builds and creates a
 * fresh service, then hands it either a RemoteMessage whose "message" data entry holds a JSON
 * payload or a new token. Each test then checks what the service left in the app's preferences and
 * in the shadowed NotificationManager. Type 1 payloads are expected to be appended to the saved
 * notification list and to post a notification that opens NotificationActivity. A type 2 payload
 * is expected to flip the solved flag of the matching saved feedback.
 */
package com.example.habib.metermarkcustomer.service

import android.app.NotificationManager
import android.content.Context
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.activities.NotificationActivity
import com.example.habib.metermarkcustomer.preferences
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class FcmListenerServiceTest : AppTest() {

    private fun receive(message: String) {
        // create() runs the service's onCreate first, so it is set up as the system would set it
        // up before a message is delivered.
        val service = Robolectric.buildService(FcmListenerService::class.java).create().get()
        // Only the "message" data entry is set, so the whole payload reaches the service as one
        // JSON string.
        service.onMessageReceived(RemoteMessage.Builder("38@fcm.googleapis.com").addData("message", message).build())
    }

    private val notificationManager
        get() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * single() throws if no notification or more than one is showing, so this also checks the
     * count; savedIntent is the Intent inside the PendingIntent, the one a tap would start.
     */
    private fun postedIntent() = shadowOf(notificationManager).allNotifications.single()
        .let { shadowOf(it.contentIntent).savedIntent }

    @Test
    fun aType1MessageIsSavedAndItsNotificationOpensTheHistory() {
        receive("""{"type":1,"title":"Supply cut","body":"No water in ward 3 on Saturday"}""")
        receive("""{"type":1,"title":"Supply back","body":"Ward 3 has water again"}""")
        val saved = JSONArray(preferences().getString("savedNotification", ""))
        assertEquals(listOf("Supply cut", "Supply back"), (0 until saved.length()).map { saved.getJSONObject(it).getString("title") })
        // Two messages were received but single() expects one notification, so the second must
        // replace the first, and the extras checked below come from the later message.
        val intent = postedIntent()
        assertEquals(NotificationActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("intentType", 0))
        assertEquals("Supply back", intent.getStringExtra("title"))
        // Android 8.0 and later show a notification only in a channel that exists.
        assertEquals("Notifications", notificationManager.getNotificationChannel(
            shadowOf(notificationManager).allNotifications.single().channelId)!!.name)
    }

    @Test
    fun anotherTypeMarksTheMatchingFeedbackSolved() {
        // commit() writes synchronously, so the seeded feedback list is stored before the message
        // is handled.
        preferences().edit().putString("savedFeedback",
            """[{"notification_id":"1001-1","solved":false},{"notification_id":"1001-2","solved":false}]""").commit()
        receive("""{"type":2,"notificationId":"1001-2","title":"Complaint solved","body":"The leak is fixed"}""")
        val saved = JSONArray(preferences().getString("savedFeedback", ""))
        // Only the entry whose notification_id equals the payload's notificationId may change:
        // [false, false] must become [false, true].
        assertEquals(listOf(false, true), (0 until saved.length()).map { saved.getJSONObject(it).getBoolean("solved") })
        // For this kind the expected extra key is "type", unlike the "intentType" key checked for
        // type 1.
        assertEquals(2, postedIntent().getIntExtra("type", 0))
    }

    @Test
    fun aNewTokenIsStoredForTheLogin() {
        val service = Robolectric.buildService(FcmListenerService::class.java).create().get()
        // onNewToken is called directly, as Firebase calls it when the device's token changes.
        service.onNewToken("token-38")
        assertEquals("token-38", preferences().getString("fcmToken", ""))
    }
}
