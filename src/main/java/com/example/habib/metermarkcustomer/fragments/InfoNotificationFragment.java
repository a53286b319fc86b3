/*
 * Lists either saved notifications or the customer's feedback entries, chosen by an int type
 * passed in the fragment arguments. When the view is built it reads a JSON array from default
 * shared preferences under a key picked by type, copies it into a list of JSONObjects, orders it
 * with sortList and hands it to NotificationAdapter. For feedback, when nothing is cached or the
 * floating button is pressed, the list is fetched from the server through Volley instead. The
 * fetched array is cached under the feedback key and shown the same way. Empty results show a
 * message in the info layout.
 */
package com.example.habib.metermarkcustomer.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.example.habib.metermarkcustomer.R;
import com.example.habib.metermarkcustomer.adapters.NotificationAdapter;
import com.example.habib.metermarkcustomer.appUtils.APIRequest;
import com.example.habib.metermarkcustomer.appUtils.AppUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoNotificationFragment extends Fragment {

    /**
     * The same key is used to write the type in newInstance and to read it back in onCreate, so
     * the two stay matched.
     */
    private static String itemType;
    private View view;
    private RecyclerView rVNotification;
    /**
     * 0 means saved notifications, any other value means feedback. It picks the preference key,
     * the floating button's visibility, the sorting and what the adapter receives.
     */
    private int type;
    private Context context;
    private LinearLayout lLInfo;
    private TextView tVInfo;
    /**
     * Replaced with a new list on each load. sortList and populateRecyclerView both need it filled
     * first.
     */
    private List<JSONObject> jsonObjectList;
    private FloatingActionButton fabFeedback;
    /**
     * Set in getFeedback so that the response listener can cache the fetched array.
     */
    private SharedPreferences preferences;
    /**
     * Created for each fetch and dismissed by whichever listener runs.
     */
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;

    // Default constructor
    public InfoNotificationFragment() {
    }

    /**
     * type 0 selects saved notifications; any other value selects feedback, and only 1 also gets
     * sorted by id in sortList.
     */
    public static InfoNotificationFragment newInstance(int type) {
        InfoNotificationFragment fragment = new InfoNotificationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(itemType, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, type stays at its default of 0, which shows saved notifications.
        if (getArguments() != null) {
            type = getArguments().getInt(itemType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field because init finds every child view through it.
        view = inflater.inflate(R.layout.fragment_info_notification, container, false);
        context = view.getContext();
        // Instantiate the views
        init();
        // Must run after init, since getList uses fabFeedback, tVInfo and lLInfo.
        getList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }

    public void init() {
        rVNotification = view.findViewById(R.id.rVNotification);
        lLInfo = view.findViewById(R.id.lLInfo);
        tVInfo = view.findViewById(R.id.tVInfo);
        fabFeedback = view.findViewById(R.id.fabFeedback);
        // Refetches feedback from the server. getList makes the button visible only when type is
        // not 0.
        fabFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFeedback();
            }
        });
    }

    /**
     * Fill up the recycler view
     */
    public void populateRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context); // Linear layout for vertical scrolling
        // A new adapter is built on each call, so a refetch replaces the whole list shown.
        NotificationAdapter adapter = new NotificationAdapter(context, jsonObjectList, type);
        rVNotification.setLayoutManager(layoutManager);
        rVNotification.setAdapter(adapter);
    }

    /*
     * Get the list of saved notifications/ feedbacks
     */
    private void getList() {
        // This local variable hides the field. The field is set only when getFeedback runs.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String key = type == 0 ? "savedNotification" : "savedFeedback";
            if(type != 0)
                fabFeedback.setVisibility(View.VISIBLE);
            if(preferences.contains(key)) {
                // The stored text must be a JSON array. Malformed text throws a JSONException,
                // which is caught below, and then nothing is shown.
                JSONArray jsonArray = new JSONArray(preferences.getString(key, ""));
                System.out.println("savedArray:: "+jsonArray);
                jsonObjectList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObjectList.add(jsonArray.getJSONObject(i));
                }
                // Sorting happens before the adapter is built, so the adapter gets the final
                // order.
                sortList();
                populateRecyclerView();
            } else {
                if(type == 0) {
                    tVInfo.setText("No notifications available");
                    lLInfo.setVisibility(View.VISIBLE);
                } else {
                    // With no cached feedback, the list is loaded from the server instead of
                    // showing the empty message.
                    getFeedback();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getFeedback() {
        // The field is needed later by feedbackResponse to cache the result.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Fetching data, please wait..");
        // The dialog cannot be cancelled. It stays up until one of the two listeners dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // If no customer id is stored, -1 is put into the path.
        String urlGet = "https://tariff-server.example/WaterTariffSystem-web/webresources/customer/feedback/"
                + preferences.getInt("customerId", -1);
        System.out.println("url:: "+urlGet);
        APIRequest request = new APIRequest(getContext(), Request.Method.GET, urlGet, false,
                feedbackResponse(),
                activityErrorResponse());
        AppUtils.customizeRequest(request); // Set the request config and headers
        // One request queue serves every fetch of this fragment, and stops when it is destroyed.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(request);
    }

    private Response.Listener<JSONObject> feedbackResponse() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("response:: "+response);
                // Dismissed before parsing, so the dialog closes even when the JSON below throws.
                progressDialog.dismiss();
                try {
                    // Status 1 carries the entries in "complaint". Any other status shows the
                    // server's message instead.
                    if (response.getInt("status") == 1) {
                        JSONArray jsonArray = response.getJSONArray("complaint");
                        if(jsonArray.length() > 0) {
                            jsonObjectList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObjectList.add(jsonArray.getJSONObject(i));
                            }
                            // The raw, unsorted array is cached, so the next getList shows it
                            // without a request. Sorting is redone on each load.
                            preferences.edit().putString("savedFeedback", jsonArray.toString()).apply();
                            sortList();
                            populateRecyclerView();
                        }
                        else {
                            tVInfo.setText("You have not posted any feedback/comment yet!");
                            lLInfo.setVisibility(View.VISIBLE);
                            // Hides the list so that it does not sit beside the empty message.
                            rVNotification.setVisibility(View.GONE);
                        }

                    } else {
                        AppUtils.showAlertBox(context, "Error!", response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /*
     * Returns Error listener for activity
     * */
    private Response.ErrorListener activityErrorResponse() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The same generic message is shown for every network or server error.
                AppUtils.showAlertBox(context, "Error!", "Something went wrong, please try again later!");
            }
        };
    }

    /**
     * Type 1 sorts ascending on the number in notification_id after the first '-', then reverses
     * to descending, so "F-10" is shown above "F-9". An id with no '-' is compared whole. Other
     * types are only reversed, so the newest appended item shows first.
     */
    public void sortList() {
        if(type == 1) {
            Collections.sort(jsonObjectList, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject jsonObject1, JSONObject jsonObject2) {
                    String id1 = null, id2 = null;
                    try {
                        String notificationId1 = jsonObject1.getString("notification_id");
                        String notificationId2 = jsonObject2.getString("notification_id");
                        id1 = notificationId1.substring(notificationId1.indexOf("-")+1);
                        id2 = notificationId2.substring(notificationId2.indexOf("-")+1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If either id could not be read, the two compare as equal. Collections.sort
                    // is stable, so such items keep their order.
                    if(id1 != null && id2 != null) {
                        System.out.println("comparing");
                        // Numbers of the same length compare as text; a shorter number is smaller.
                        return id1.length() != id2.length() ? id1.length() - id2.length() : id1.compareTo(id2);
                    } else {
                        return 0;
                    }
                }
            });
        }
        // Runs for every type, after the type 1 sort.
        Collections.reverse(jsonObjectList);
    }
}
