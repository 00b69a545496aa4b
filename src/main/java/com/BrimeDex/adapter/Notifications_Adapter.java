/*
 * Binds a list of notification records into RecyclerView rows and routes a tap on a row to a
 * screen chosen from the notification's type. The constructor keeps the caller's list for display
 * and also takes a separate copy. Each bind reads the encrypted session token and user id from
 * Shaved_shared_preferences into shared fields, fills in the title, message and date, and shades
 * unread rows. The click listener reuses those fields: only when both values are non-empty does it
 * record the push id in preferences, start the target activity and finish the hosting one. Two
 * helpers reformat timestamp strings.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Notifications;
import com.BrimeDex.activity.Exclusive_details_Activity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.notifications.EventsNotifications;
import com.BrimeDex.notifications.MessageNotification;
import com.BrimeDex.notifications.NewsNotification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Notifications_Adapter extends RecyclerView.Adapter<Notifications_Adapter.MyViewHolder> implements Filterable {
    /**
     * Holds the caller's list by reference, so the rows and the item count follow any changes the
     * caller makes to that list.
     */
    private ArrayList<Notifications> arrayList = new ArrayList<>();
    Context context;
    Activity activity = (Activity) context;
    /**
     * Snapshot taken once in the constructor; items the caller adds to or removes from its list
     * afterwards are not mirrored here.
     */
    private ArrayList<Notifications> arraylist_;
    /**
     * Both encrypted values are refreshed from preferences on every bind and read later by click
     * listeners; a tap does nothing unless both are non-empty.
     */
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    /**
     * Reassigned on each bind, so a click listener writes through whichever instance the most
     * recent bind created.
     */
    Shaved_shared_preferences shaved_shared_preferences;

    public Notifications_Adapter(ArrayList<Notifications> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
        arraylist_ = new ArrayList<>();
        arraylist_.addAll(arrayList);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_adp_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull Notifications_Adapter.MyViewHolder holder, int listPosition) {

        // Preferences are re-read for every row, so a change to the stored token or user id
        // applies to rows bound after it.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        final LinearLayout view_noti = holder.view_noti;

        final TextView tv_title = holder.tv_title;
        final TextView tv_date = holder.tv_date;
        final TextView tv_msg = holder.tv_msg;


        // The title view shows the record's message and the message view shows its content;
        // content, create date and isRead must be non-null, because each one is compared with
        // equalsIgnoreCase.
        tv_title.setText(arrayList.get(listPosition).getMessage());
        String msg = arrayList.get(listPosition).getContent();
        Log.e("GET_NOTIFICATION_dasize", "" + arrayList.size());
        Log.e("GET_NOTIFICATION_dadate", "" + arrayList.get(listPosition).getCreateDate());

        // Empty content collapses the message view with GONE, so the row keeps no space for it.
        if (!msg.equalsIgnoreCase("")) {
            holder.tv_msg.setVisibility(View.VISIBLE);
            tv_msg.setText("" + msg);
        } else {
            holder.tv_msg.setVisibility(View.GONE);
        }

        // The create date is shown as stored; an empty value clears the view, so a recycled holder
        // does not keep the previous row's date.
        String CreatedDate = arrayList.get(listPosition).getCreateDate();
        if (!CreatedDate.equalsIgnoreCase("")) {
            tv_date.setText("" + CreatedDate);
        } else {
            tv_date.setText("");
        }


        // Only an isRead of true, in any letter case, gives a white background; false, empty or
        // any other text gives the light grey shade.
        if (arrayList.get(listPosition).getIsRead().equalsIgnoreCase("true")) {
            view_noti.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            view_noti.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
        }

        // The listener captures the position at bind time, so if items move without a rebind it
        // reads whatever record now sits at that index.
        view_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String NotificationTypeId_ = arrayList.get(listPosition).getNotificationTypeId();
                // The type is lowercased before matching and must be non-null.
                String NotificationType_ = arrayList.get(listPosition).getNotificationType().toLowerCase();
                Log.e("backk_data_tyeee", NotificationTypeId_ + "--" + NotificationType_);
                Intent n_intent;
                if (EncryptedUserId.length() > 0 && EncryptedSessionToken.length() > 0) {
                    // The push id and push flag are written before navigation in every branch.
                    shaved_shared_preferences.set_PushID(NotificationTypeId_);
                    shaved_shared_preferences.set_Push(1);

                    // Branches are tried in order and the first substring hit wins; for example,
                    // ResDocument becomes resdocument, matches document here and goes to
                    // Home_Activity with the push type stored.
                    if (NotificationType_.contains("mom") || NotificationType_.contains("Mom") || NotificationType_.contains("document") || NotificationType_.contains("Document") || NotificationType_.contains("resdocument") || NotificationType_.contains("Resdocument") ||
                            NotificationType_.contains("memberbenefit") || NotificationType_.contains("Memberbenefit") || NotificationType_.contains("lpp") || NotificationType_.contains("peer")) {
                        shaved_shared_preferences.set_PushType(NotificationType_);
                        n_intent = new Intent(activity, Home_Activity.class);
                        activity.startActivity(n_intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else if (NotificationType_.contains("message") || NotificationType_.contains("Message")) {
                        // Each branch starts its screen, finishes the current activity and then
                        // applies the same fade transition.
                        n_intent = new Intent(activity, MessageNotification.class);
                        activity.startActivity(n_intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else if (NotificationType_.contains("event") || NotificationType_.contains("Event")) {
                        // A type such as eventnews reaches this branch before the news check, so
                        // it opens EventsNotifications.
                        n_intent = new Intent(activity, EventsNotifications.class);
                        activity.startActivity(n_intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else if (NotificationType_.contains("new") || NotificationType_.contains("news") || NotificationType_.contains("New")) {
                        n_intent = new Intent(activity, NewsNotification.class);
                        activity.startActivity(n_intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else if (NotificationType_.contains("headline") || NotificationType_.contains("Headline")) {
                        // Only headline types pass data on: the notification type id as ID, and 0
                        // as the position, both as strings.
                        n_intent = new Intent(activity, Exclusive_details_Activity.class);
                        n_intent.putExtra("ID", "" + NotificationTypeId_);
                        n_intent.putExtra("position", "0");
                        activity.startActivity(n_intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else {
                        // Types that match no keyword fall back to Home_Activity without storing a
                        // push type.
                        n_intent = new Intent(activity, Home_Activity.class);
                        activity.startActivity(n_intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout view_noti;
        TextView tv_title, tv_date, tv_msg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            view_noti = itemView.findViewById(R.id.view_notification);
            tv_title = itemView.findViewById(R.id.tv_noti_title);
            tv_date = itemView.findViewById(R.id.tv_noti_date);
            tv_msg = itemView.findViewById(R.id.tv_noti_msg);
        }
    }

    /**
     * Parses a timestamp in month/day/year, 12-hour form with seconds and an AM/PM marker, and
     * returns only the date as abbreviated month, day and year. Input that does not fit the
     * pattern prints a stack trace and yields null.
     */
    public String partDate(String time) {
        String inputPattern = "MM/dd/yyyy hh:mm:ss a";
        String outputPattern = "MMM dd, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;

    }

    /**
     * Parses the same way as partDate but returns only the hour and minute in 12-hour form with
     * the marker; unparseable input also yields null.
     */
    public String partTime(String time) {
        String inputPattern = "MM/dd/yyyy hh:mm:ss a";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;

    }


    /**
     * No Filter object is supplied; callers get null.
     */
    @Override
    public Filter getFilter() {
        return null;
    }
}
