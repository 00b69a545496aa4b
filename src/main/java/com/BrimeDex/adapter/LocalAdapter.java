/*
 * Lists strings with a select/unselect image on each row. Tapping the image toggles the string in
 * the caller's selection list, which the adapter holds directly, and makes the same change in
 * Search_Filter_Activity.TempSelectedLocal_ArrayList.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.activity.Search_Filter_Activity;

import java.util.ArrayList;

public class LocalAdapter extends RecyclerView.Adapter<LocalAdapter.MyViewHolder> {
    private ArrayList<String> local_arrayList = new ArrayList<String>();
    private ArrayList<String> selectedLocal_arrayList = new ArrayList<String>();
    Context context;
    /**
     * context is unassigned when this runs, so activity is null until the constructor sets it.
     */
    Activity activity = (Activity) context;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView member_name;
        LinearLayout member_ln;
        ImageView member_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.member_ln = itemView.findViewById(R.id.member_ln);
            this.member_img = itemView.findViewById(R.id.member_img);
            this.member_name = itemView.findViewById(R.id.member_name);

        }
    }

    public LocalAdapter(Activity activity, ArrayList<String> data, ArrayList<String> selectedArrayList) {
        this.local_arrayList = data;
        this.selectedLocal_arrayList = selectedArrayList;
        this.activity = activity;

    }

    @Override
    public LocalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.local_layout, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        LinearLayout member_ln = holder.member_ln;
        TextView member_name = holder.member_name;
        ImageView Member_img = holder.member_img;
        final String str = local_arrayList.get(listPosition);
        member_name.setText(str);
        // Selection is found by string equality, so rows with the same text always start in the
        // same state.
        if (selectedLocal_arrayList.contains(str)) {
            Member_img.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.select));
        } else {
            Member_img.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.unselect));
        }
        // Each tap adds the string to both lists or removes it from both. The image is swapped
        // directly instead of through a refresh, so another row with the same text keeps its old
        // image until it is bound again. remove takes out only the first equal entry, so a string
        // added twice needs two removals.
        Member_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = local_arrayList.get(listPosition);

                if (selectedLocal_arrayList.contains(id)) {

                    selectedLocal_arrayList.remove(id);
                    Search_Filter_Activity.TempSelectedLocal_ArrayList.remove(id);
                    Member_img.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.unselect));
                } else {
                    selectedLocal_arrayList.add(id);
                    Search_Filter_Activity.TempSelectedLocal_ArrayList.add(id);
                    Member_img.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.select));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return local_arrayList.size();
    }

}
