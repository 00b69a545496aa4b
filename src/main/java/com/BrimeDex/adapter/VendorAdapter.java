/*
 * Binds a list of vendors to a RecyclerView, showing each vendor's name and opening the vendor
 * detail screen on tap. onCreateViewHolder inflates a row and looks up its views once, and
 * onBindViewHolder fills it for a position. The image and progress views are hidden on every bind,
 * so each row shows only the name.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Vendor;
import com.BrimeDex.activity.VendorDetails;

import java.util.ArrayList;

public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.MyViewHolder> {
    Context context;
    /**
     * The constructor replaces this with the caller's list object, so the adapter shares it rather
     * than copying it.
     */
    private ArrayList<Vendor> arrayList = new ArrayList<Vendor>();
    Activity activity = (Activity) context;

    public VendorAdapter(ArrayList<Vendor> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView vendorImage;
        TextView textViewName;
        LinearLayout linear_vendor, progress_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.progress_layout = itemView.findViewById(R.id.progress_layout);
            this.linear_vendor = itemView.findViewById(R.id.linear_vendor);
            this.textViewName = itemView.findViewById(R.id.tv_title);
            this.vendorImage = itemView.findViewById(R.id.img_vendor);
        }
    }

    @Override
    public VendorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.vendor_adap_view, parent, false);
        VendorAdapter.MyViewHolder myViewHolder = new VendorAdapter.MyViewHolder(listItem);
        return myViewHolder;
    }

    /**
     * The hide calls run on every bind. Holders are recycled, so a reused row needs its visibility
     * set again each time.
     */
    @Override
    public void onBindViewHolder(final VendorAdapter.MyViewHolder myViewHolder, final int listPosition) {

        myViewHolder.textViewName.setText(
                "" + arrayList.get(listPosition).getVendorName()
        );
        Log.e("vendor_imageee", "--" + arrayList.get(listPosition).getImagePath());

        myViewHolder.progress_layout.setVisibility(View.GONE);
        myViewHolder.vendorImage.setVisibility(View.GONE);

        // Uses the position captured at bind time. It passes the vendor's id, name, description,
        // website link and image path as extras under those key names, then starts the screen with
        // a fade transition.
        myViewHolder.linear_vendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent toDetail = new Intent(activity, VendorDetails.class);
                toDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                toDetail.putExtra("VendorId", arrayList.get(listPosition).getVendorId());
                toDetail.putExtra("VendorName", arrayList.get(listPosition).getVendorName());
                toDetail.putExtra("Description", arrayList.get(listPosition).getDescription());
                toDetail.putExtra("Websitelink", arrayList.get(listPosition).getWebsitelink());
                toDetail.putExtra("ImagePath", arrayList.get(listPosition).getImagePath());
                activity.startActivity(toDetail);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so whoever changes that list must notify the adapter
        // for the RecyclerView to stay in step.
        return arrayList.size();
    }
}
