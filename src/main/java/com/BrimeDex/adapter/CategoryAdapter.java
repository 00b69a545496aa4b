/*
 * Fills a list view with one row per Vendor, showing the vendor's name and, when an image path is
 * present, a circular image that Picasso loads from a remote host. getView inflates a new row on
 * every call without reusing convertView, and it wraps the row in a MyViewHolder that only looks
 * up the child views. Tapping a row clears the latitude and longitude held on the AppController
 * and opens VendorsActivity with the vendor's id, its name and the type "PREFERRED_VENDORS". The
 * adapter keeps the list object it was given, so getCount and getItem follow later changes to that
 * list.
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

public class CategoryAdapter extends BaseAdapter {
    AppController myApplication;
    private ArrayList<Vendor> arrayList = new ArrayList<>();
    Context context;
    Activity activity=(Activity)context;
    /**
     * The act argument is the activity that getView uses for Picasso, for the application object
     * and for starting VendorsActivity.
     */
    public CategoryAdapter(ArrayList<Vendor> members,Activity act) {
        this.arrayList = members;
        this.activity=act;
    }

    @Override
    public View getView(final int listPosition, View convertView, ViewGroup parent) {
        // The cast requires the app's Application class to be AppController; otherwise it throws
        // ClassCastException on the first row.
        myApplication = (AppController) activity.getApplicationContext();
        View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.category_view, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(v);
        myViewHolder.category_name.setText(""+arrayList.get(listPosition).getVendorName());
        String category_name=arrayList.get(listPosition).getVendorName();
        String category_image = arrayList.get(listPosition).getImagePath();
        Log.e("vendor_imageee","--"+category_name);
        Log.e("vendor_imageee","--"+category_image);
        // A path that is empty or is the literal text "null" hides both the spinner and the image.
        // Any other path is appended to a fixed base address.
        if ((!category_image.equalsIgnoreCase("")) && (!category_image.equalsIgnoreCase("null"))) {
            String BANNER_IMAGE="https://images-a.example/"+category_image;
            Log.e("vendor_imageee","--"+BANNER_IMAGE);
            // The spinner shows while the image loads. Both callbacks hide it and show the image
            // view, so after a failed load the error drawable is what appears.
            myViewHolder.loading.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(BANNER_IMAGE)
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
                // The shared location is cleared before every launch from this list, so values set
                // by an earlier screen are not carried into this one.
                myApplication.latitude = "";
                myApplication.longitude = "";
                Intent intent = new Intent(activity, VendorsActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is set on the intent before the activity is started from
                // the adapter's activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // listPosition is captured when the row is built, so a click reads whatever item
                // sits at that index in the list at click time.
                intent.putExtra("CategoryId", arrayList.get(listPosition).getVendorId());
                intent.putExtra("CATEGORY", arrayList.get(listPosition).getVendorName());
                intent.putExtra("TYPE", "PREFERRED_VENDORS");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
        return v;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids move with an item whenever the list is
        // reordered or changed.
        return position;
    }

    // holds the views of one list item
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView category_name;
        CircleImageView category_Image;
        ProgressBar loading;
        LinearLayout ln_category;

        /**
         * The holder only caches the four child views of one inflated category_view row; getView
         * builds a new one for each row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            ln_category =  itemView.findViewById(R.id.ln_category);
            loading =  itemView.findViewById(R.id.loading);
            category_name =  itemView.findViewById(R.id.category_name);
            category_Image =  itemView.findViewById(R.id.category_Image);
        }
    }
}
