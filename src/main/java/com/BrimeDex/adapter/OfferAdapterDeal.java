/*
 * Displays offers in a RecyclerView list, one row per offer showing its name. Tapping a row opens
 * OfferQrActivity with a fade transition, passing the tapped position, the image path given to the
 * constructor, and the whole offer list as extras.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.offer;
import com.BrimeDex.activity.OfferQrActivity;

import java.util.ArrayList;

public class OfferAdapterDeal extends RecyclerView.Adapter<OfferAdapterDeal.MyViewHolder> {
    /**
     * Kept by reference from the constructor, so row count and binding follow whatever this same
     * list holds.
     */
    private ArrayList<offer> arrayList;
    String ImagePath = "";
    Activity activity;

    public OfferAdapterDeal(ArrayList<offer> arrayList,String ImagePath, Activity activity) {
        this.activity = activity;
        this.ImagePath = ImagePath;
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(listItem);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(OfferAdapterDeal.MyViewHolder holder, int listPosition) {

        holder.Offer.setText(arrayList.get(listPosition).getName());
        // The click handler keeps the position from bind time, which the receiving screen uses as
        // an index into the same list sent along with it.
        holder.rel_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrayList.get(listPosition).getId();
                arrayList.get(listPosition).getName();
                arrayList.get(listPosition).getDealCode();
                arrayList.get(listPosition).getIsLike();

                Intent intent = new Intent(activity, OfferQrActivity.class);
                // The position travels as a string, so row 3 is sent as "3".
                intent.putExtra("pos", ""+listPosition);
                intent.putExtra("ImagePath", ""+ImagePath);
                intent.putParcelableArrayListExtra("Offer", arrayList);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_qr;
        TextView Offer;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused each time the row is rebound.
            rel_qr = itemView.findViewById(R.id.rel_qr);
            Offer = itemView.findViewById(R.id.Offer);
        }
    }

}
