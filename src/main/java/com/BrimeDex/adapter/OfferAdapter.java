/*
 * Supplies vendor rows to a list-style AdapterView, each showing a vendor name and a circular
 * logo, and opens VendorsActivity for the tapped vendor. getView inflates a row, fills it through
 * the holder's view lookups, loads the logo with Picasso while a progress bar shows, and attaches
 * a click listener. Before starting the vendor screen, that listener clears the location stored on
 * the application object. Count and item come straight from the list, and the id equals the
 * position.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Vendor;
import com.BrimeDex.activity.VendorsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OfferAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference.
     */
    private ArrayList<Vendor> arrayList = new ArrayList<>();
    Context context;
    Activity activity = (Activity) context;
    AppController myApplication;

    public OfferAdapter(ArrayList<Vendor> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @Override
    public View getView(final int listPosition, View convertView, ViewGroup parent) {

        // The application context is cast to AppController, so the app's Application class must be
        // AppController, otherwise this cast throws.
        myApplication = (AppController) activity.getApplicationContext();

        // convertView is not reused: each call inflates and returns a new row view.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_view, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(listItem);
        myViewHolder.category_name.setText("" + arrayList.get(listPosition).getVendorName());

        String Vendorname = arrayList.get(listPosition).getVendorName();
        String ImagePath = arrayList.get(listPosition).getImagePath();
        Log.e("vendor_imageee","--"+Vendorname);
        Log.e("vendor_imageee","--"+ImagePath);

        // A blank path, or the literal text null in any letter case, hides both the spinner and
        // the image view instead of starting a download.
        if (!ImagePath.equalsIgnoreCase("") && !ImagePath.equalsIgnoreCase("null")) {

            // The stored path is appended to a fixed base address, so it must be a relative path.
            String image = "https://dashboard.vendors.example/" + ImagePath;
            Log.e("vendor_imageee","--"+image);

            myViewHolder.loading.setVisibility(View.VISIBLE);
            // Picasso shows the animated placeholder while loading and the default icon on
            // failure; both callbacks hide the spinner and show the image view, so a failed load
            // still displays the error icon.
            Picasso.with(activity)
                    .load(image)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.kepler_dummy_icon)
                    .into(myViewHolder.category_Image, new Callback() {
                        @Override
                        public void onSuccess() {
                            myViewHolder.loading.setVisibility(View.GONE);
                            myViewHolder.category_Image.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            myViewHolder.loading.setVisibility(View.GONE);
                            myViewHolder.category_Image.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            myViewHolder.loading.setVisibility(View.GONE);
            myViewHolder.category_Image.setVisibility(View.GONE);
        }
        myViewHolder.ln_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude and longitude on the shared application object are reset to empty
                // strings before the vendor screen starts.
                myApplication.latitude = "";
                myApplication.longitude = "";
                Intent intent = new Intent(activity, VendorsActivity.class);
                // The vendor id is sent as CategoryId, the vendor name as CATEGORY, and TYPE marks
                // the offer-deal entry.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("CategoryId", arrayList.get(listPosition).getVendorId());
                intent.putExtra("CATEGORY", arrayList.get(listPosition).getVendorName());
                intent.putExtra("TYPE", "OFFER_DEAL");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });

        return listItem;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids change whenever items shift in the list.
        return i;
    }

    /**
     * Plain holder that caches the four view lookups; BaseAdapter does not manage it, and getView
     * builds a new one on each call.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ln_category;
        CircleImageView category_Image;
        TextView category_name;
        ProgressBar loading;

        public MyViewHolder(View itemView) {
            super(itemView);

            ln_category = itemView.findViewById(R.id.ln_category);
            loading = itemView.findViewById(R.id.loading);
            category_name = itemView.findViewById(R.id.category_name);
            category_Image = itemView.findViewById(R.id.category_Image);
        }

    }



}
