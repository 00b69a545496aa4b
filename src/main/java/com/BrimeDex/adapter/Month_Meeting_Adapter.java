/*
 * Shows one row per MinDocuments entry with its month text, and opens a detail screen for the
 * tapped row. The constructor keeps the given list for display and also copies its entries into
 * arraylist_. onBindViewHolder reads the displayed list by position, both for the title and again
 * inside the click listener when the row is tapped. The launched activity receives the month
 * string and a one-element list holding that row's object.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.BrimeDex.Setter_Getter.MinDocuments;
import com.BrimeDex.Setter_Getter.MomDocuments;
import com.BrimeDex.activity.Min_of_meeting_detail_Activity;

import java.util.ArrayList;
import java.util.Arrays;

public class Month_Meeting_Adapter extends RecyclerView.Adapter<Month_Meeting_Adapter.MyViewHolder> implements Filterable {
    private ArrayList<MinDocuments> arrayList = new ArrayList<>();
    private ArrayList<MomDocuments> momDocumentsArrayList = new ArrayList<>();
    /**
     * Filled once in the constructor with the same entries as arrayList; adding to or removing
     * from arrayList afterwards leaves this list unchanged.
     */
    private ArrayList<MinDocuments> arraylist_;
    Context context;
    /**
     * The constructor assigns this field from its parameter, and the click listener starts the
     * detail activity from that activity.
     */
    Activity activity = (Activity) context;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView tv_title;
        ImageView img_right_arrow;
        LinearLayout rl_open_detail_min;

        public MyViewHolder(View view) {
            super(view);

            // Only tv_title and rl_open_detail_min are looked up here; textViewName and
            // img_right_arrow stay null, so binding code must not use them.
            tv_title = view.findViewById(R.id.tv_month);
            rl_open_detail_min = view.findViewById(R.id.rl_open_Detail_min);

        }
    }

    /**
     * arrayList is kept by reference, so the caller's later edits show up once the adapter is
     * notified.
     */
    public Month_Meeting_Adapter(Activity activity, ArrayList<MinDocuments> arrayList, ArrayList<MomDocuments> momDocumentsArrayList) {
        this.arrayList = arrayList;
        this.momDocumentsArrayList = momDocumentsArrayList;
        this.activity = activity;
        this.arraylist_ = new ArrayList<MinDocuments>();
        this.arraylist_.addAll(arrayList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_meeting_adp_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        TextView tv_title = holder.tv_title;
        // The listener captures listPosition at bind time and looks the row up again on click; for
        // a row bound at position 2, the click sends arrayList.get(2).getMonth() and a list
        // containing only that element.
        holder.rl_open_detail_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_inner = new Intent(activity, Min_of_meeting_detail_Activity.class);
                intent_inner.putExtra("MONTH", arrayList.get(listPosition).getMonth());
                // The ArrayList goes in as a Serializable extra, so MinDocuments must be
                // serializable for the intent to be delivered.
                intent_inner.putExtra("arrayList", new ArrayList<MinDocuments>(Arrays.asList(arrayList.get(listPosition))));
                activity.startActivity(intent_inner);

                // Called right after startActivity so the fade animations replace the default
                // transition for this launch.
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });


        tv_title.setText(arrayList.get(listPosition).getMonth());
    }

    @Override
    public int getItemCount() {
        // The count follows the displayed list, so it changes whenever that list changes.
        return arrayList.size();
    }


    @Override
    public Filter getFilter() {
        return null;
    }
}
