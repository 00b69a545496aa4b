/*
 * Shows one indicator cell for each Indicate item. A cell is coloured brown when the item's colour
 * value is "1" and grey otherwise.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Indicate;

import java.util.ArrayList;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.MyViewHolder>{
    private ArrayList<Indicate> dataSet;
    Activity activity;

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        View view_item;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.view_item = itemView.findViewById(R.id.view_item);
        }
    }

    public IndicatorAdapter(ArrayList<Indicate> data, Activity activity) {
        this.activity=activity;
        this.dataSet = data;
        }

    @Override
    public IndicatorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        View view_item = holder.view_item;
        // The comparison ignores case, so "1" is the only value that gives brown; an empty string
        // or any other value gives grey, and a null colour would throw.
        if(dataSet.get(listPosition).getColor().equalsIgnoreCase("1")){
            view_item.setBackgroundColor(activity.getResources().getColor( R.color.brow));
        }
        else {
            view_item.setBackgroundColor(activity.getResources().getColor(R.color.colorGray));

        }

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
