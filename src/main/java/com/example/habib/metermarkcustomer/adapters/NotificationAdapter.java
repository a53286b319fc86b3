/*
 * Shows JSON records in a RecyclerView, as notifications or as complaint feedback depending on the
 * type given at construction. Each bound row reads its title and message from keys chosen by type
 * and sets its date from "date". Tapping a row opens a dialog with that title and message. The
 * list is kept by reference, so its size at each getItemCount call decides how many rows appear.
 */
package com.example.habib.metermarkcustomer.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.habib.metermarkcustomer.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private Context context;
    private List<JSONObject> jsonObjectList;
    private LayoutInflater inflater;
    /**
     * 0 reads "title" and "body"; any other value reads "complaint_type" and "detail", plus a
     * "solved" flag that controls the status badge.
     */
    private int type;

    public NotificationAdapter(Context context, List<JSONObject> jsonObjectList, int type){
        this.context = context;
        this.jsonObjectList = jsonObjectList;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, final int position) {
        try {
            // These are final so the click listener below can capture this row's text.
            final String title, message;
            if(type == 0){
                title =jsonObjectList.get(position).getString("title");
                message = jsonObjectList.get(position).getString("body");
            }else{
                title = jsonObjectList.get(position).getString("complaint_type");
                message = jsonObjectList.get(position).getString("detail");
                // Visibility is set on both outcomes because holders are recycled, so a badge
                // shown for an earlier solved row must be hidden again here.
                if(jsonObjectList.get(position).getBoolean("solved"))
                    holder.feedbackStatus.setVisibility(View.VISIBLE);
                else
                    holder.feedbackStatus.setVisibility(View.GONE);
            }
            holder.tVTitle.setText(title);
            holder.tVMessage.setText(message);
            holder.feedbackDate.setText(jsonObjectList.get(position).getString("date"));

            // Each bind sets a new listener, so a recycled holder's dialog shows this position's
            // text and not the text from its earlier binding.
            holder.lLMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewNotification(title, message);
                }
            });
        } catch (JSONException e) {
            // A missing or mistyped key ends binding at that call, so fields set before it keep
            // the new values and later fields keep the recycled ones.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonObjectList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets text,
     * visibility and the listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tVTitle, tVMessage, feedbackStatus, feedbackDate;
        LinearLayout lLMain;

        private ViewHolder(View itemView) {
            super(itemView);

            tVTitle = itemView.findViewById(R.id.tVTitle);
            tVMessage = itemView.findViewById(R.id.tVMessage);
            feedbackStatus = itemView.findViewById(R.id.feedbackStatus);
            feedbackDate = itemView.findViewById(R.id.feedbackDate);
            lLMain = itemView.findViewById(R.id.lLMain);
        }

    }

    /**
     * Builds the dialog from the stored context, which must be able to host a dialog, such as an
     * Activity; the Close button only dismisses it.
     */
    public void viewNotification(String title, String messageTxt){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(messageTxt);
        dialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }
}
