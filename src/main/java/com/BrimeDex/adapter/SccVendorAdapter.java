/*
 * Adapts a list of vendor records into clickable RecyclerView rows, and narrows them by a search
 * text. The constructor keeps the caller's list as the displayed list and a separate snapshot as
 * the search source. filter() rebuilds the displayed list from that snapshot and switches between
 * the list and an empty-state layout. Binding formats each row, loads its logo with Picasso, and
 * wires a click that opens VendorOfferDetail with the vendor's fields.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Ssc_vendor;
import com.BrimeDex.activity.VendorOfferDetail;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class SccVendorAdapter extends RecyclerView.Adapter<SccVendorAdapter.MyViewHolder> implements Filterable {
    Context context;
    LinearLayout linearLayout;
    RecyclerView recyclerView;
    private ArrayList<Ssc_vendor> arrayList = new ArrayList<>();
    // Unfiltered copy of the vendors, used by filter()
    private ArrayList<Ssc_vendor> originalList;
    Activity activity = (Activity) context;

    /**
     * The displayed list is the caller's own list object, so filter() clears and refills that
     * list. originalList is a separate list filled once here, so vendors added to the caller's
     * list later never show up in searches.
     */
    public SccVendorAdapter(ArrayList<Ssc_vendor> arrayList, Activity activity, RecyclerView recyclerView, LinearLayout linearLayout) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.originalList = new ArrayList<Ssc_vendor>();
        this.originalList.addAll(arrayList);
        this.linearLayout = linearLayout;
        this.recyclerView = recyclerView;
    }


    @Override
    public Filter getFilter() {
        return null;
    }


    /**
     * Matching is a case-insensitive substring test in the default locale against business name,
     * type, city, state and zip code. For example, "tex" keeps a vendor whose state is "Texas". An
     * empty query restores every vendor. A null query, or a null value in any of those five
     * fields, throws NullPointerException.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // The list is cleared before it is rebuilt, so repeated searches never pile up duplicates.
        arrayList.clear();
        Log.e("filteerr", charText + " " + arrayList.size() + " " + originalList.size());
        if (charText.length() == 0) {
            arrayList.addAll(originalList);
        } else {
            for (Ssc_vendor wp : originalList) {
                if (wp.getBusinessName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getBusinessType().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getCity().toLowerCase(Locale.getDefault()).contains(charText) || wp.getState().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getZipCode().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }

        // If no vendor matches, the empty-state layout is shown and the list is hidden. Otherwise
        // the list is shown and the empty-state layout is hidden.
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // The whole list is redrawn because filtering can change any row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SccVendorAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.vendor_adap_views, parent, false);
        SccVendorAdapter.MyViewHolder myViewHolder = new SccVendorAdapter.MyViewHolder(listItem);
        return myViewHolder;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewLocation, textViewName, textViewTitle;
        ImageView vendorImage;
        LinearLayout linear_vendor;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            linear_vendor = itemView.findViewById(R.id.linear_vendor);
            textViewTitle = itemView.findViewById(R.id.tv_title);
            textViewLocation = itemView.findViewById(R.id.tv_location);
            textViewName = itemView.findViewById(R.id.tv_name);
            vendorImage = itemView.findViewById(R.id.img_vendor);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SccVendorAdapter.MyViewHolder holder, int listPosition) {
        TextView textViewTitle = holder.textViewTitle;
        TextView textViewName = holder.textViewName;
        TextView textViewLocation = holder.textViewLocation;


        // Each value is read again from the current displayed list, so after a filter a row shows
        // the filtered vendor at that position.
        String name = arrayList.get(listPosition).getBusinessName();
        String type = arrayList.get(listPosition).getBusinessType();
        String location;
        // Address2 is included only when it is non-empty. With Address1 "12 Main St", an empty
        // Address2, city "Austin", state "TX" and zip "73301", the row reads "12 Main St \nAustin,
        // TX, 73301". A null Address2 throws NullPointerException.
        if (!arrayList.get(listPosition).getAddress2().equalsIgnoreCase("")) {
            location = arrayList.get(listPosition).getAddress1() + ", " + arrayList.get(listPosition).getAddress2() + " \n" + arrayList.get(listPosition).getCity() + ", " +
                    arrayList.get(listPosition).getState() + ", " + arrayList.get(listPosition).getZipCode();
        } else {
            location = arrayList.get(listPosition).getAddress1() + " \n" + arrayList.get(listPosition).getCity() + ", " +
                    arrayList.get(listPosition).getState() + ", " + arrayList.get(listPosition).getZipCode();
        }

        textViewTitle.setText(name);
        textViewName.setText("" + type);
        textViewLocation.setText("" + location);
        String vendor_image = arrayList.get(listPosition).getBusinessLogo();
        Log.e("vendor_imageee", "--" + vendor_image);
        Log.e("vendor_imageee", "--" + location);
        // The logo value is treated as a path relative to the dashboard host and appended to it.
        String imagepath = "https://dashboard.vendor-portal.example/" + vendor_image;
        Log.e("vendor_imageee", "--" + imagepath);

        // NO_CACHE makes Picasso skip its disk cache when reading, so the logo is fetched from the
        // network each time. The progress drawable shows while the logo loads, and the dummy icon
        // replaces it if loading fails.
        Picasso.with(activity)
                .load(imagepath)
                .error(R.drawable.kepler_dummy_icon)
                .placeholder(R.drawable.progress_animation)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(holder.vendorImage);

        // The listener captures the position it was bound with and looks the vendor up again only
        // when tapped. Rows redrawn after notifyDataSetChanged get a fresh listener.
        holder.linear_vendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Vendor_name = arrayList.get(listPosition).getBusinessName();
                String Vendor_type = arrayList.get(listPosition).getBusinessType();
                String Vendor_call = arrayList.get(listPosition).getBusinessPhone();
                String Vendor_comment = arrayList.get(listPosition).getBusinessDescription();
                String Vendor_service = arrayList.get(listPosition).getBusinessServiceType();
                String serviceId = arrayList.get(listPosition).getServiceId();

                // The address is formatted the same way as in the row text, so the detail screen
                // gets the same multi-line address.
                String Vendor_location;
                if (!arrayList.get(listPosition).getAddress2().equalsIgnoreCase("")) {
                    Vendor_location = arrayList.get(listPosition).getAddress1() + ", " + arrayList.get(listPosition).getAddress2() + " \n" + arrayList.get(listPosition).getCity() + ", " +
                            arrayList.get(listPosition).getState() + ", " + arrayList.get(listPosition).getZipCode();
                } else {
                    Vendor_location = arrayList.get(listPosition).getAddress1() + " \n" + arrayList.get(listPosition).getCity() + ", " +
                            arrayList.get(listPosition).getState() + ", " + arrayList.get(listPosition).getZipCode();
                }

                Log.e("ServiceIdServiceId", "" + Vendor_name);
                Log.e("ServiceIdServiceId", "" + serviceId);
                Log.e("ServiceIdServiceId", "" + Vendor_service);
                Log.e("ServiceIdServiceId", "" + Vendor_type);
                Log.e("ServiceIdServiceId", "" + Vendor_location);
                Log.e("ServiceIdServiceId", "" + Vendor_comment);
                Log.e("ServiceIdServiceId", "" + Vendor_call);

                // Each field is passed as a string extra under the key shown. ImagePath carries
                // the bare logo value, not the full URL built for the row.
                Intent i = new Intent(activity, VendorOfferDetail.class);
                i.putExtra("ImagePath", arrayList.get(listPosition).getBusinessLogo());
                i.putExtra("Websitelink", arrayList.get(listPosition).getBusinessWebsite());
                i.putExtra("VENDOR", Vendor_name);
                i.putExtra("TYPE", Vendor_type);
                i.putExtra("CALL", Vendor_call);
                i.putExtra("LOCATION", Vendor_location);
                i.putExtra("SERVICE", Vendor_service);
                i.putExtra("COMMENT", Vendor_comment);
                i.putExtra("ServiceId", serviceId);
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so rows that don't match are not laid out.
        return arrayList.size();
    }
}
