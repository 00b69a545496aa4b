/*
 * Shows a list of strings in a RecyclerView, one row per string, with each string set as the row's
 * title. The adapter keeps the caller's list itself, so rows and the item count follow whatever
 * that list holds when the view asks.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;

import java.util.ArrayList;

public class Exclusive_fav_Adapter extends RecyclerView.Adapter<Exclusive_fav_Adapter.MyViewHolder> implements Filterable {
    private ArrayList<String> arrayList = new ArrayList<>();
    private ArrayList<String> arraylist_ ;
    Context context;
    /**
     * Field initializers run before the constructor body, so context is still null here and this
     * cast yields null until the constructor assigns activity.
     */
    Activity activity = (Activity) context;

    public Exclusive_fav_Adapter(ArrayList<String> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;

        // Create an ArrayList and add all elements of our arrayList to it
        this.arraylist_ = new ArrayList<>();
        // addAll copies the entries, so this snapshot does not change when the caller's list is
        // changed later.
        this.arraylist_.addAll(arrayList);
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing false lets RecyclerView attach the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exclusive_fav_adp_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }



    @Override
    public Filter getFilter() {
        return null;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;
        TextView tv_title;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


        // The title view is looked up once per holder and reused on every rebind.
        tv_title = itemView.findViewById(R.id.tv_title);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int listPosition) {
        // Reads the caller's list directly, so listPosition must be below getItemCount.
        holder.tv_title.setText(arrayList.get(listPosition));
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


}
