/*
 * Lists member benefits with a shortened description and supports a search filter that works the
 * same way as the inbox one. Each row has two actions: the share control sends a plain-text share
 * message through a system chooser intent, and tapping the row opens MemberDetails with the title,
 * the full description and the same share text. As in the inbox adapter, arrayList is the caller's
 * list that is shown, and arraylist_ is a full copy made once that filter rebuilds from.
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

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.MemberBenefits;
import com.BrimeDex.activity.MemberDetails;

import java.util.ArrayList;
import java.util.Locale;

public class Members_benifits_Adapter extends RecyclerView.Adapter<Members_benifits_Adapter.MyViewHolder> implements Filterable  {
    /**
     * Holds the caller's own list, so filter changes the caller's list too.
     */
    private ArrayList<MemberBenefits> arrayList = new ArrayList<MemberBenefits>();
    Context context;
    /**
     * Null until the constructor assigns the activity, because context is never set.
     */
    Activity activity = (Activity) context;
    /**
     * Full copy made in the constructor; filter takes its matches from here.
     */
    private ArrayList<MemberBenefits> arraylist_;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content;
        LinearLayout view,share_adp;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_title = itemView.findViewById(R.id.tv_title);
            this.tv_content = itemView.findViewById(R.id.tv_content);
            this.share_adp = itemView.findViewById(R.id.share_adpt);
            this.view = itemView.findViewById(R.id.view);

        }
    }

    public Members_benifits_Adapter(ArrayList<MemberBenefits> data, Activity activity) {
        this.arrayList = data;
        this.activity = activity;
        arraylist_ = new ArrayList<>();
        arraylist_.addAll(data);

    }

    @Override
    public Members_benifits_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.member_benifits_adp_view, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        TextView tv_title = holder.tv_title;
        TextView tv_content = holder.tv_content;
        LinearLayout view = holder.view;
        Log.e("GET_MEMBER_BENFITx_", "" + arrayList.size());
        Log.e("GET_MEMBER_BENFITx_", "" + arrayList.get(listPosition).getTitle());
        tv_title.setText(arrayList.get(listPosition).getTitle());
        String description = arrayList.get(listPosition).getDescriptiion();
        // Text is cleared first so that an empty description leaves this row blank instead of
        // showing the recycled holder's previous text.
        tv_content.setText("");
        if (!description.equalsIgnoreCase("")) {
            // Descriptions longer than 75 characters are cut to 70 and "..." is added, so 80
            // characters become 73; lengths from 71 to 75 are shown in full. A null description
            // would throw.
            if (description.length() > 75) {
                description = description.substring(0, 70) + "...";
                tv_content.setText(description);
            } else {
                tv_content.setText(description);
            }
        }
        holder.share_adp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memberBenifit_id = arrayList.get(listPosition).getEncryptedMemberBenefitId();
                String memberBenifit_title = arrayList.get(listPosition).getTitle();
                String memberBenifit_desc = arrayList.get(listPosition).getDescriptiion();
                String memberBenifit_link = arrayList.get(listPosition).getSharelink();
                String memberBenifit_added_date = arrayList.get(listPosition).getAddedByDate();
                String memberBenifit_added_by = arrayList.get(listPosition).getAddedBy();
                String memberBenifit_id1 = arrayList.get(listPosition).getMemberBenefitId();
                // The encrypted benefit id is appended straight after the share link with no
                // separator.
                String shareMessage = "View the exclusive news from Food Together News Link: " + memberBenifit_link + memberBenifit_id + "\nDownload the official Food Together app to stay updated with latest news, events and important notification.\n" +
                        "App Link:https://www.foodapp.example/AboutContent/Download\n" +
                        "  Shared via Food Together";

                if (!shareMessage.equalsIgnoreCase("")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    // Plain-text ACTION_SEND is started through the hosting activity with request
                    // code 1.
                    activity.startActivityForResult(sendIntent, 1);
                }
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memberBenifit_id = arrayList.get(listPosition).getEncryptedMemberBenefitId();
                String memberBenifit_title = arrayList.get(listPosition).getTitle();
                String memberBenifit_desc = arrayList.get(listPosition).getDescriptiion();
                String memberBenifit_link = arrayList.get(listPosition).getSharelink();
                String memberBenifit_added_date = arrayList.get(listPosition).getAddedByDate();
                String memberBenifit_added_by = arrayList.get(listPosition).getAddedBy();
                String memberBenifit_id1 = arrayList.get(listPosition).getMemberBenefitId();
                String shareMessage = "View the exclusive news from Food Together News Link: " + memberBenifit_link + memberBenifit_id + "\nDownload the official Food Together app to stay updated with latest news, events and important notification.\n" +
                        "App Link:https://www.foodapp.example/AboutContent/Download\n" +
                        "  Shared via Food Together";
                // The detail screen gets the untruncated description and the same share text that
                // the share control sends.
                Intent myIntent = new Intent(activity, MemberDetails.class);
                myIntent.putExtra("TITLE", arrayList.get(listPosition).getTitle());
                myIntent.putExtra("DESCRIPTION", memberBenifit_desc);
                myIntent.putExtra("SHARE", shareMessage);
                activity.startActivity(myIntent);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public Filter getFilter() {
        return null;
    }
    /**
     * Matching ignores case by comparing lower-cased text in the default locale and checks the
     * title, added-by, added date and description for the query as a substring. An empty query
     * restores every entry.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {

            for (MemberBenefits wp : arraylist_) {

                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || wp.getAddedBy().toLowerCase(Locale.getDefault()).contains(charText)||wp.getAddedByDate().toLowerCase(Locale.getDefault()).contains(charText)||wp.getDescriptiion().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
