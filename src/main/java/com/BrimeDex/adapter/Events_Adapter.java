/*
 * Binds a list of Events to rows showing a capitalised title, agenda, date, time, invitation type,
 * location and a days-left badge. Tapping the row or its arrow opens Events_Details_Activity.
 * filter rebuilds the shown list from a copy taken at construction, matching the query
 * case-insensitively against six text fields, then redraws every row. Because arrayList is the
 * caller's own list object, filtering also changes that list.
 */
package com.BrimeDex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Events;
import com.BrimeDex.activity.Events_Details_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Events_Adapter extends RecyclerView.Adapter<Events_Adapter.MyViewHolder> implements Filterable {
    Context context;
    private ArrayList<Events> arrayList = new ArrayList<>();
    /**
     * context is never assigned before this initialiser runs, so this starts as null until the
     * constructor sets the Activity argument.
     */
    Activity activity = (Activity) context;
    /**
     * Unfiltered copy made once in the constructor; filter always rebuilds the shown list from it.
     */
    private ArrayList<Events> arraylist_;

    public Events_Adapter(ArrayList<Events> arrayList, Activity activity) {
        // Keeps the caller's list object rather than a copy, so filter's clear and add change the
        // caller's list too.
        this.arrayList = arrayList;
        this.activity = activity;
        arraylist_ = new ArrayList<>();
        this.arraylist_.addAll(arrayList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_adap_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int listPosition) {
        TextView textViewName = holder.textViewName;
        TextView agenda = holder.agenda;
        TextView date = holder.date;
        TextView time = holder.time;
        TextView invite = holder.invite;
        TextView location = holder.location;
        TextView day_left = holder.day_left;
        TextView dayleft = holder.dayleft;
        String title = arrayList.get(listPosition).getTitle();
        // Upper-cases only the first character, e.g. "meeting" becomes "Meeting"; a one-character
        // title is set unchanged.
        if (!title.equalsIgnoreCase("")) {
            if (title.length() > 1) {
                textViewName.setText(title.substring(0, 1).toUpperCase() + title.substring(1));
            } else {
                textViewName.setText(title);
            }
        } else {
            textViewName.setText("");
        }

        agenda.setText("" + arrayList.get(listPosition).getContent());
        date.setText("" + arrayList.get(listPosition).getEventDate());
        time.setText("" + arrayList.get(listPosition).getEventTime());
        invite.setText("" + arrayList.get(listPosition).getInvitationType());
        location.setText("Location: " + arrayList.get(listPosition).getLocation());
        String eventDayLeft = arrayList.get(listPosition).getEventDayLeft();
        Log.e("data_events", title + "---" + eventDayLeft);
        // "0" days left shows "Today" and hides the count; any other value, e.g. "3", shows that
        // count next to "Days Left".
        if (eventDayLeft.equalsIgnoreCase("0")) {
            dayleft.setText("Today");
            day_left.setVisibility(View.GONE);
            dayleft.setVisibility(View.VISIBLE);
        } else {
            dayleft.setText("Days Left");
            day_left.setText(eventDayLeft);
            day_left.setVisibility(View.VISIBLE);
            dayleft.setVisibility(View.VISIBLE);
        }
        holder.img_right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow and the whole row start the same activity with the event id and a
                // one-element ArrayList holding this event, passed through the Serializable extra
                // overload.
                if (arrayList.size() > 0) {
                    Intent intent = new Intent(activity, Events_Details_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ID", arrayList.get(listPosition).getEventId());
                    intent.putExtra("arrayList", new ArrayList<>(Arrays.asList(arrayList.get(listPosition))));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                }
            }
        });

        holder.linear_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayList.size() > 0) {
                    Intent intent = new Intent(activity, Events_Details_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ID", arrayList.get(listPosition).getEventId());
                    intent.putExtra("arrayList", new ArrayList<>(Arrays.asList(arrayList.get(listPosition))));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName, agenda, date, time, invite, location, day_left, dayleft;
        ImageView img_right_arrow;
        LinearLayout linear_event;

        public MyViewHolder(View itemView) {
            super(itemView);
            linear_event = itemView.findViewById(R.id.linear_event);
            textViewName = itemView.findViewById(R.id.tv_event_title);
            agenda = itemView.findViewById(R.id.agenda);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            invite = itemView.findViewById(R.id.invite);
            location = itemView.findViewById(R.id.event_location);
            day_left = itemView.findViewById(R.id.day_left);
            dayleft = itemView.findViewById(R.id.dayleft);
            img_right_arrow = itemView.findViewById(R.id.img_right_arrow);

        }
    }
    /**
     * An empty query restores every item; otherwise an item stays if its title, content, date,
     * time, location or invitation type contains the query, e.g. "conf" keeps "Annual Conference".
     * Query and fields are lowercased with the default locale.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Events dl : arraylist_) {
                if (dl.getTitle().toLowerCase(Locale.getDefault()).contains(charText)
                        || dl.getContent().toLowerCase(Locale.getDefault()).contains(charText)
                        || dl.getEventDate().toLowerCase(Locale.getDefault()).contains(charText)
                        || dl.getEventTime().toLowerCase(Locale.getDefault()).contains(charText)
                        || dl.getLocation().toLowerCase(Locale.getDefault()).contains(charText)
                        || dl.getInvitationType().toLowerCase(Locale.getDefault()).contains(charText)

                ) {
                    arrayList.add(dl);
                }
            }
        }
        // Any number of items may have changed, so every row is rebound.
        notifyDataSetChanged();
    }
    @Override
    public Filter getFilter() {
        return null;
    }
}
