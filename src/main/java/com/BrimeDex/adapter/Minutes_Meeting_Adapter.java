/*
 * Lists minutes-of-meeting groups by year, one row per MomDocuments item, and opens a detail
 * screen for the tapped row. The tapped item is passed on alone, wrapped in a one-element list
 * under the arrayList extra, together with its year under YEAR.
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
import com.BrimeDex.Setter_Getter.MomDocuments;
import com.BrimeDex.activity.Min_of_meeting_detail_Activity;

import java.util.ArrayList;
import java.util.Arrays;

public class Minutes_Meeting_Adapter extends RecyclerView.Adapter<Minutes_Meeting_Adapter.MyViewHolder> implements Filterable {

    Context context;
    /**
     * The caller's own list, read by every bind and by getItemCount.
     */
    private ArrayList<MomDocuments> arrayList = new ArrayList<>();
    /**
     * Copy of the element references taken at construction, independent of later changes to the
     * caller's list.
     */
    private ArrayList<MomDocuments> arraylist_;

    Activity activity = (Activity) context;

    public Minutes_Meeting_Adapter(ArrayList<MomDocuments> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
        arraylist_ = new ArrayList<>();
        this.arraylist_.addAll(arrayList);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.month_meeting_adp_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        TextView tv_title = holder.tv_title;
        LinearLayout rl_open_detail_min = holder.rl_open_detail_min;
        // The listener captures listPosition as it was at bind time.
        rl_open_detail_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, Min_of_meeting_detail_Activity.class);
                i.putExtra("YEAR", arrayList.get(listPosition).getYear());
                // Arrays.asList wraps the single item, and the new ArrayList is passed as a
                // Serializable extra, so the detail screen receives a list even though it holds
                // one entry.
                ArrayList<MomDocuments> arrayList_ = new ArrayList(Arrays.asList(arrayList.get(listPosition)));
                i.putExtra("arrayList", arrayList_);
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
        tv_title.setText(arrayList.get(listPosition).getYear());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, textViewName;
        ImageView img_right_arrow;
        LinearLayout rl_open_detail_min;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_month);
            rl_open_detail_min = itemView.findViewById(R.id.rl_open_Detail_min);
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

}
