/*
 * Shows vendor records as rows in a RecyclerView, each with business name, type, a formatted
 * address and a logo, and lets the caller search them in place. The constructor keeps the caller's
 * list as the displayed list and copies its items into a second list that serves as the full set.
 * filter rebuilds the displayed list from that copy and switches between the recycler and an
 * empty-state layout. onBindViewHolder fills each row and attaches a click handler that opens
 * VendorOfferDetail with the vendor's fields as extras.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Ssc_vendor;
import com.BrimeDex.activity.VendorOfferDetail;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class VendorAdapters extends RecyclerView.Adapter<VendorAdapters.MyViewHolder> implements Filterable {
    Context context;
    /**
     * The list that rows are bound from and counted by. After construction it is the caller's own
     * list object, so filter clears and refills that same list.
     */
    private ArrayList<Ssc_vendor> arrayList = new ArrayList<>();
    Activity activity = (Activity) context;
    /**
     * Full unfiltered set, copied once in the constructor, so items added to the caller's list
     * later are not part of any search result.
     */
    private ArrayList<Ssc_vendor> arraylist_;
    LinearLayout linearLayout;
    RecyclerView recyclerView;


    public VendorAdapters(ArrayList<Ssc_vendor> arrayList, Activity activity, RecyclerView recyclerView,
                          LinearLayout linearLayout) {
        this.arrayList = arrayList;
        this.activity = activity;
        // A separate copy is required because filter clears arrayList first; without it the
        // unfiltered items would be lost after the first search.
        this.arraylist_ = new ArrayList<Ssc_vendor>();
        this.arraylist_.addAll(this.arrayList);
        this.linearLayout = linearLayout;
        this.recyclerView = recyclerView;

    }

    /**
     * Case-insensitive substring match against business name, type, city, state and zip code; a
     * vendor is kept if any one of them matches. For example, "spr" keeps a vendor in
     * "Springfield", and an empty string restores every item. textSearch must not be null.
     */
    public void filter(String textSearch) {
        textSearch = textSearch.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (textSearch.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Ssc_vendor model_search_vendor : arraylist_) {
                if (model_search_vendor.getBusinessName().toLowerCase(Locale.getDefault()).contains(textSearch) ||
                        model_search_vendor.getBusinessType().toLowerCase(Locale.getDefault()).contains(textSearch) ||
                        model_search_vendor.getCity().toLowerCase(Locale.getDefault()).contains(textSearch) ||
                        model_search_vendor.getState().toLowerCase(Locale.getDefault()).contains(textSearch) ||
                        model_search_vendor.getZipCode().toLowerCase(Locale.getDefault()).contains(textSearch)) {

                    arrayList.add(model_search_vendor);
                }

            }

        }
        Log.e("filteerr", textSearch + " " + arrayList.size() + " " + arraylist_.size());
        // With at least one match the list is shown and the empty-state layout hidden; with zero
        // matches the reverse.
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);


        } else {
            linearLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }


        // The whole list may have changed, so a full refresh is used rather than per-item
        // notifications.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_adap_views, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        TextView textViewTitle = holder.textViewTitle;
        TextView textViewName = holder.textViewName;
        TextView textViewLocation = holder.textViewLocation;

        String vendor_name = arrayList.get(listPosition).getBusinessName();
        String vendor_type = arrayList.get(listPosition).getBusinessType();
        String vendor_location = "";
        // An empty Address2 drops its comma segment. Example: Address1 "12 Main St", Address2 ""
        // gives "12 Main St \nAustin, TX, 73301"; with Address2 "Suite 4" the first line becomes
        // "12 Main St, Suite 4".
        if (!arrayList.get(listPosition).getAddress2().equalsIgnoreCase("")) {

            vendor_location = arrayList.get(listPosition).getAddress1() + ", " + arrayList.get(listPosition).getAddress2() + " \n" + arrayList.get(listPosition).getCity() + ", " + arrayList.get(listPosition).getState() + ", " +
                    arrayList.get(listPosition).getZipCode();
        } else {
            vendor_location = arrayList.get(listPosition).getAddress1() + " \n" + arrayList.get(listPosition).getCity() + ", " + arrayList.get(listPosition).getState() + ", " +
                    arrayList.get(listPosition).getZipCode();

        }


        textViewTitle.setText(vendor_name);
        textViewName.setText("" + vendor_type);
        textViewLocation.setText("" + vendor_location);

        String Image_path = arrayList.get(listPosition).getBusinessLogo();
        Log.e("vendor_imageee", "--" + Image_path);
        Log.e("vendor_imageee", "--" + vendor_location);

        // The logo is a relative path, and both an empty string and the literal text "null" mean
        // there is no logo. Otherwise the path is joined to the backend host and loaded, with a
        // placeholder shown meanwhile and a fallback icon on error. NO_CACHE skips reading the
        // disk cache.
        if (!Image_path.equalsIgnoreCase("") && !Image_path.equalsIgnoreCase("null")) {
            Image_path = "https://dashboard.app-backend.example/" + Image_path;
            Log.e("vendor_imageee", "--" + Image_path);

            Picasso.with(activity)
                    .load(Image_path)
                    .error(R.drawable.kepler_dummy_icon)
                    .placeholder(R.drawable.progress_animation)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(holder.vendorImage);


        } else {
            // Rows are recycled, so any pending load for this ImageView is cancelled and the image
            // cleared; otherwise a previous vendor's logo could appear in this row.
            Picasso.with(activity).cancelRequest(holder.vendorImage);
            holder.vendorImage.setImageDrawable(null);
        }

        // The listener reads arrayList at listPosition when tapped, so it uses whatever item sits
        // at that index at click time. It rebuilds the same address string as the row.
        holder.linear_vendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String vendor_name = arrayList.get(listPosition).getBusinessName();
                String vendor_type = arrayList.get(listPosition).getBusinessType();
                String vendor_phone = arrayList.get(listPosition).getBusinessPhone();
                String vendor_comment = arrayList.get(listPosition).getBusinessDescription();




                /************** Business Service Type**************/
                String vendor_service_type = arrayList.get(listPosition).getBusinessServiceType();



                /************** getServiceId **************/
                String serviceId = arrayList.get(listPosition).getServiceId();

                String vendor_location = "";
                if (!arrayList.get(listPosition).getAddress2().equalsIgnoreCase("")) {
                    vendor_location = arrayList.get(listPosition).getAddress1() + ", " + arrayList.get(listPosition).getAddress2() + " \n" + arrayList.get(listPosition).getCity() + ", " + arrayList.get(listPosition).getState() + ", " +
                            arrayList.get(listPosition).getZipCode();
                } else {
                    vendor_location = arrayList.get(listPosition).getAddress1() + " \n" + arrayList.get(listPosition).getCity() + ", " + arrayList.get(listPosition).getState() + ", " +
                            arrayList.get(listPosition).getZipCode();

                }
                Log.e("ServiceIdServiceId", "" + vendor_name);
                Log.e("ServiceIdServiceId", "" + serviceId);
                Log.e("ServiceIdServiceId", "" + vendor_service_type);
                Log.e("ServiceIdServiceId", "" + vendor_type);
                Log.e("ServiceIdServiceId", "" + vendor_location);
                Log.e("ServiceIdServiceId", "" + vendor_comment);
                Log.e("ServiceIdServiceId", "" + vendor_phone);


                // The extra keys are what VendorOfferDetail reads. ImagePath carries the raw
                // relative logo path, not the joined address used for loading here.
                Intent intent_vendor_detail = new Intent(activity, VendorOfferDetail.class);
                intent_vendor_detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_vendor_detail.putExtra("ImagePath", arrayList.get(listPosition).getBusinessLogo());
                intent_vendor_detail.putExtra("Websitelink", arrayList.get(listPosition).getBusinessWebsite());
                intent_vendor_detail.putExtra("VENDOR", vendor_name);
                intent_vendor_detail.putExtra("TYPE", vendor_type);
                intent_vendor_detail.putExtra("CALL", vendor_phone);
                intent_vendor_detail.putExtra("LOCATION", vendor_location);
                intent_vendor_detail.putExtra("SERVICE", vendor_service_type);
                intent_vendor_detail.putExtra("COMMENT", vendor_comment);
                intent_vendor_detail.putExtra("ServiceId", serviceId);
                activity.startActivity(intent_vendor_detail);
                // The custom fade transition takes effect only when called right after
                // startActivity.
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so the row count follows the current search result.
        return arrayList.size();
    }


    /**
     * Searching goes through filter(String), not through a Filter object.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        TextView textViewName;
        TextView textViewLocation;
        ImageView vendorImage;
        LinearLayout linear_vendor;


        public MyViewHolder(View view) {
            super(view);

            linear_vendor = view.findViewById(R.id.linear_vendor);
            textViewTitle = view.findViewById(R.id.tv_title);
            textViewLocation = view.findViewById(R.id.tv_location);
            textViewName = view.findViewById(R.id.tv_name);
            vendorImage = view.findViewById(R.id.img_vendor);


        }
    }


}
