/*
 * Handles Firebase Cloud Messaging data messages whose "message" field holds a JSON object, and
 * stores the device token under "fcmToken". A message of type 1 gets a date stamp and is appended
 * to the "savedNotification" array that the list screen reads. Any other type marks the matching
 * entry in the cached "savedFeedback" array as solved. In both cases a system notification is
 * posted that opens NotificationActivity with the title, body and type. The notification field is
 * shared, so onMessageReceived must set it before sendNotification runs.
 */
package com.example.habib.metermarkcustomer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.example.habib.metermarkcustomer.R;
import com.example.habib.metermarkcustomer.activities.NotificationActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcmListenerService extends FirebaseMessagingService {

    SharedPreferences preferences;
    /**
     * Holds the raw JSON text of the latest message.
     */
    String notification = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // Only the data payload is read. The value is null when the key is absent, and
        // sendNotification then returns early.
        notification = remoteMessage.getData().get("message");
        System.out.println("From: " + remoteMessage.getFrom());
        System.out.println("message:: " + notification);
        sendNotification();

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        System.out.println("token:: "+token);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferences.edit().putString("fcmToken", token).apply();
    }

    /**
     * Save the received notification and show it with the default sound
     */
    private void sendNotification() {
        try {
            System.out.println("notification: "+notification);
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (notification == null)
                return;
            JSONObject jsonObject = new JSONObject(notification);
            // The date is stamped when the message arrives and added before storing, so saved
            // entries carry it too.
            String date = new SimpleDateFormat("dd MMM yyyy").format(new Date());
            jsonObject.put("date", date);
            SharedPreferences.Editor editor = preferences.edit();
            // A missing "type" throws a JSONException. Nothing is then stored or shown.
            int type = jsonObject.getInt("type");
            if(type == 1) {
                if(preferences.contains("savedNotification")) {
                    String savedJsonArray = preferences.getString("savedNotification", "");
                    // Appends without parsing. The closing ']' of the stored text is cut off and
                    // ",new]" is added, so "[{a}]" becomes "[{a},{b}]". This needs the stored text
                    // to end in ']'.
                    savedJsonArray = savedJsonArray.substring(0, savedJsonArray.length()-1);
                    savedJsonArray = savedJsonArray +","+jsonObject.toString()+"]";
                    editor.putString("savedNotification", savedJsonArray).apply();
                } else {
                    // The first message starts a one-element array.
                    String arrayBuilder = "["+jsonObject.toString()+"]";
                    editor.putString("savedNotification", arrayBuilder).apply();
                }
            } else {
                // Only feedback that is already cached is updated. If none is cached, the message
                // is shown but not stored.
                if(preferences.contains("savedFeedback")) {
                    JSONArray oldArray = new JSONArray(preferences.getString("savedFeedback", ""));
                    JSONArray jsonArray = new JSONArray();
                    for(int i = 0; i<oldArray.length(); i++) {
                        JSONObject object = oldArray.getJSONObject(i);
                        // The stored entry's "notification_id" is matched against the message's
                        // "notificationId" key.
                        if(object.getString("notification_id").equals(jsonObject.getString("notificationId"))) {
                            object.put("solved", true);
                            System.out.println("match");
                        } else {
                            System.out.println("match false");
                        }
                        // Every entry is copied, whether it matched or not, so the array keeps its
                        // size and order.
                        jsonArray.put(object);
                    }
                    editor.putString("savedFeedback", jsonArray.toString()).apply();
                }
            }
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("intentType", 1);
            intent.putExtra("title", jsonObject.getString("title"));
            intent.putExtra("body", jsonObject.getString("body"));
            intent.putExtra("type", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent. Each new message
            // overwrites its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel id here must be the same one created below for Android 8.0 and later.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "notifications")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(jsonObject.getString("title"))
                            .setContentText(jsonObject.getString("body"))
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setSound(defaultSoundUri);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 a notification shows only in a channel that exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("notifications",
                        "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            }

            // The fixed id 1 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(1, notificationBuilder.build());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns time in milliseconds
     * **/
    public static long getTimeMilliSec(String timeStamp) {
        // The text is parsed in the default time zone, so the result is the millis at midnight of
        // that day. The method returns 0 when the text does not parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
