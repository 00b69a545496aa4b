/*
 * Binds directory members to list rows and narrows the list by search text. The constructor keeps
 * the passed list as the displayed list and copies it into arraylist_, which filter() uses as the
 * full source each time it rebuilds the displayed list, so filtering never loses entries.
 * onBindViewHolder reads every field from the displayed list, so rows and click targets follow the
 * current filter. Tapping a row opens Directory_details_Activity with the member's user id and a
 * one-element list holding that member.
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
import com.BrimeDex.Setter_Getter.Directory;
import com.BrimeDex.activity.Directory_details_Activity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.MyViewHolder> implements Filterable{
    Context context;
    private ArrayList<Directory> arrayList = new ArrayList<>();
    int pos=0;
    /**
     * Field initializers run before the constructor body, while context is still null, so this
     * starts as null and the constructor replaces it with act.
     */
    Activity activity=(Activity)context;
    private ArrayList<Directory> arraylist_;
    public DirectoryAdapter(ArrayList<Directory> members, Activity act) {
        // The caller's list object becomes the displayed list, so filter() clears and refills that
        // same object.
        this.arrayList = members;
        this.activity=act;
        // Snapshot of all members taken at construction; later additions to the caller's list
        // don't reach it.
        this.arraylist_ = new ArrayList<Directory>();
        this.arraylist_.addAll(arrayList);
    }

    @Override
    public Filter getFilter() {
        // Returns no Filter; searching goes through filter(String) instead.
        return null;
    }

    // Filters the list by the search text, ignoring spaces
    public void filter(String charText) {
        // After lowercasing, an empty query restores every member from the snapshot.
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Directory wp : arraylist_) {
                // Adding a space and then removing all spaces strips spaces from the query, e.g.
                // "Mary Ann" becomes "maryann". A query of only spaces becomes "" and matches
                // every member, because contains("") is true.
                String searchText = " " + charText;
                Log.e("char_search",wp.getComplete_Name()+"--"+searchText);
                searchText=searchText.replace(" ", "");
                Log.e("char_search",wp.getComplete_Name().trim()+"--"+searchText);
                // A member is kept when the query appears in the lowercased first name, last name,
                // complete name, title or state name. Those fields keep their spaces, so "maryann"
                // matches only where the letters are adjacent.
                if ( wp.getFirstName().toLowerCase(Locale.getDefault()).contains(searchText) ||
                        wp.getLastName().toLowerCase(Locale.getDefault()).contains(searchText)
                        || wp.getComplete_Name().toLowerCase(Locale.getDefault()).contains(searchText)
                        || wp.getTitle().toLowerCase(Locale.getDefault()).contains(searchText)
                        || wp.getStateName().toLowerCase(Locale.getDefault()).contains(searchText)
                ) {
                    arrayList.add(wp);
                }
            }
        }
        // A full refresh, because the list contents were replaced rather than edited item by item.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.directory_adp, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int listPosition) {
        TextView Dir_first=myViewHolder.Dir_first;
        TextView Dir_name=myViewHolder.Dir_name;
        TextView Dir_title=myViewHolder.Dir_title;
        TextView Dir_location=myViewHolder.Dir_location;
        LinearLayout Dir_progress=myViewHolder.Dir_progress;
        ImageView Dir_image=myViewHolder.Dir_image;
        ImageView loading_tick=myViewHolder.loading_tick;
        LinearLayout ln_list_items=myViewHolder.ln_list_items;
        String FirstChar=arrayList.get(listPosition).getFirstChar();
        // An empty first character hides the letter header for this row.
        if (FirstChar.equalsIgnoreCase("")){
            Dir_first.setText(FirstChar);
            Dir_first.setVisibility(View.GONE);
        }
        else {
            Dir_first.setText(FirstChar);
            Dir_first.setVisibility(View.VISIBLE);
        }
        Log.e("ImagexxImagexxc", arrayList.get(listPosition).getProfilePic());
        Log.e("title_namexx", arrayList.get(listPosition).getFirstName() + "--" + arrayList.get(listPosition).getTitle());
        String Image = arrayList.get(listPosition).getProfilePic();

        Log.e("user_infoXX", arrayList.get(listPosition).getIsVerified()
                + "-->" + arrayList.get(listPosition).getLastName()
                + " " + arrayList.get(listPosition).getFirstName()
                + "-->" + Image);
        // A non-empty picture name is appended to the base URL and loaded. An empty one cancels
        // any pending Picasso load into this recycled view and shows the progress layout instead.
        if (!Image.equalsIgnoreCase("")){
            String BASE_URL="https://images-b.example/";
            String BASE_IMG_URL=BASE_URL+Image;
            Log.e("ImagexxImagexxd",BASE_IMG_URL);
            Picasso.with(activity).load(BASE_IMG_URL)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.progress_animation)
                    .into(Dir_image);
            myViewHolder.Dir_progress.setVisibility(View.GONE);
            myViewHolder.Dir_image.setVisibility(View.VISIBLE);
        } else {
            Picasso.with(activity).cancelRequest(Dir_image);
            myViewHolder.Dir_progress.setVisibility(View.VISIBLE);
            myViewHolder.Dir_image.setVisibility(View.GONE);
        }
        Dir_name.setText(arrayList.get(listPosition).getFirstName()+" "+arrayList.get(listPosition).getLastName());
        // The location reads "memberType, local", or just the member type when local is empty,
        // e.g. "Member" with "Austin" gives "Member, Austin".
        if (arrayList.get(listPosition).getLocal().equalsIgnoreCase("")) {
            Dir_location.setText(""+arrayList.get(listPosition).getMemberType());
        }
        else {
            Dir_location.setText(arrayList.get(listPosition).getMemberType()+", "+arrayList.get(listPosition).getLocal());
        }
        // A non-empty nickname is shown in parentheses; otherwise the title view is hidden and
        // cleared for recycled rows.
        if (!arrayList.get(listPosition).getNickName().equalsIgnoreCase("")) {
            Dir_title.setVisibility(View.VISIBLE);
            Dir_title.setText("(" + arrayList.get(listPosition).getNickName() + ")");
        }
        else
        {
            Dir_title.setVisibility(View.GONE);
            Dir_title.setText("");
        }
        // The tick shows only when the flag string equals "true", ignoring case.
        if (arrayList.get(listPosition).getIsVerified().equalsIgnoreCase("true")) {
            loading_tick.setVisibility(View.VISIBLE);
        }
        else {
            loading_tick.setVisibility(View.GONE);
        }

        // The listener reads arrayList at listPosition when tapped, so it uses the list as it
        // stands at that moment.
        ln_list_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Directory_details_Activity.class);
                intent.putExtra("ID", arrayList.get(listPosition).getUserId());
                // Wraps the single member in a new ArrayList for the extra.
                intent.putExtra("arrayList", new ArrayList<>(Arrays.asList(arrayList.get(listPosition))));
                activity.startActivity(intent);
                // Replaces the default activity transition with a fade.
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    // holds the views of one list item
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Dir_first,Dir_name,Dir_title,Dir_location;
        LinearLayout Dir_progress,ln_list_items;
        ImageView Dir_image,loading_tick;

        /**
         * Each view is looked up once per holder, so binding a recycled row needs no further
         * searches.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            Dir_first =  itemView.findViewById(R.id.dir_first);
            Dir_name =  itemView.findViewById(R.id.dir_name);
            Dir_title =  itemView.findViewById(R.id.dir_title);
            Dir_location =  itemView.findViewById(R.id.dir_location);
            Dir_progress =  itemView.findViewById(R.id.dir_progress);
            Dir_image =  itemView.findViewById(R.id.dir_image);
            ln_list_items =  itemView.findViewById(R.id.ln_list_items);
            loading_tick =  itemView.findViewById(R.id.loading_tick);
        }
    }
}
