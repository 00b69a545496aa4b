/*
 * Binds member directory records into RecyclerView rows and opens Directory_details_Activity for
 * the tapped member. Each row shows an optional initial-letter header, full name, nickname, member
 * type with local, a verified tick and a profile picture. getItemViewType reports a loading type
 * for null entries, and onBindViewHolder dispatches on the holder's class to populateItemRows or
 * showLoadingView. Profile pictures load through Picasso, with a bundled default image when no
 * path is set.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Directory;
import com.BrimeDex.activity.Directory_details_Activity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference; only getItemCount tolerates a null list, reporting zero rows.
     */
    private ArrayList<Directory> arrayList;
    Context context;
    Activity activity;

    /**
     * View type codes returned by getItemViewType; a null entry in the list marks a loading row.
     */
    final private int VIEW_TYPE_ITEM = 0;
    final private int VIEW_TYPE_LOADING = 1;

    public RecyclerViewAdapter(ArrayList<Directory> arrayList, Activity activity) {
        this.activity = (Activity) context;
        this.arrayList = arrayList;
        // This activity is the one used for Picasso and for starting the detail screen.
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type is inflated from the directory row layout and wrapped in MyViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.directory_adp, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the holder's runtime class, not the view type code.
        if (holder instanceof MyViewHolder) {
            populateItemRows((MyViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns VIEW_TYPE_LOADING for a null entry and VIEW_TYPE_ITEM for any record.
        return arrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Dir_first, Dir_name, Dir_title, Dir_location;
        LinearLayout Dir_progress;
        ImageView Dir_image, loading_tick;
        LinearLayout ln_list_items;

        public MyViewHolder(View listItem) {
            super(listItem);

            Dir_first = listItem.findViewById(R.id.dir_first);
            Dir_name = listItem.findViewById(R.id.dir_name);
            Dir_title = listItem.findViewById(R.id.dir_title);
            Dir_location = listItem.findViewById(R.id.dir_location);
            Dir_progress = listItem.findViewById(R.id.dir_progress);
            Dir_image = listItem.findViewById(R.id.dir_image);
            ln_list_items = listItem.findViewById(R.id.ln_list_items);
            loading_tick = listItem.findViewById(R.id.loading_tick);
        }
    }

    private void populateItemRows(MyViewHolder holder, final int listPosition) {

        final TextView Dir_first = holder.Dir_first;
        TextView Dir_name = holder.Dir_name;
        TextView Dir_title = holder.Dir_title;
        TextView Dir_location = holder.Dir_location;
        final LinearLayout Dir_progress = holder.Dir_progress;
        final ImageView Dir_image = holder.Dir_image;
        ImageView loading_tick = holder.loading_tick;
        LinearLayout ln_list_items = holder.ln_list_items;

        // The first character must be non-null; if it is empty the header letter is hidden, so
        // only rows carrying a letter show it. For a record whose first character is A, the view
        // shows A.
        final String firstChar = arrayList.get(listPosition).getFirstChar();
        if (firstChar.equalsIgnoreCase("")) {
            Dir_first.setText(firstChar);
            Dir_first.setVisibility(View.GONE);
        } else {
            Dir_first.setText(firstChar);
            Dir_first.setVisibility(View.VISIBLE);
        }
        Log.e("title_namexx", arrayList.get(listPosition).getFirstName() + "--" + arrayList.get(listPosition).getTitle());
        // First and last name are joined by one space.
        Dir_name.setText(arrayList.get(listPosition).getFirstName() + " " + arrayList.get(listPosition).getLastName());

        // With an empty local the line shows only the member type; otherwise, for member type M
        // and local L, it reads M, L.
        if (arrayList.get(listPosition).getLocal().equalsIgnoreCase("")) {
            Dir_location.setText("" + arrayList.get(listPosition).getMemberType());
        } else {
            Dir_location.setText(arrayList.get(listPosition).getMemberType() + ", " + arrayList.get(listPosition).getLocal());
        }

        // A non-empty nickname is shown in parentheses; otherwise the view is hidden and cleared,
        // so a recycled holder keeps no old text.
        if (!arrayList.get(listPosition).getNickName().equalsIgnoreCase("")) {
            Dir_title.setVisibility(View.VISIBLE);
            Dir_title.setText("(" + arrayList.get(listPosition).getNickName() + ")");
        } else {
            Dir_title.setVisibility(View.GONE);
            Dir_title.setText("");
        }
        // The tick shows only when isVerified is true, in any letter case.
        if (arrayList.get(listPosition).getIsVerified().equalsIgnoreCase("true")) {
            loading_tick.setVisibility(View.VISIBLE);
        } else {
            loading_tick.setVisibility(View.GONE);
        }

        final String profileImage = arrayList.get(listPosition).getProfilePic();
        Log.e("user_infoXX", arrayList.get(listPosition).getIsVerified() + "-->" + arrayList.get(listPosition).getLastName()
                + " " + arrayList.get(listPosition).getFirstName() + "-->" + profileImage);

        // A non-empty path is appended to a fixed base address. The profile placeholder shows
        // while loading, and both callbacks hide the progress layout and show the image.
        if (!profileImage.equalsIgnoreCase("")) {
            String image = "https://members.directory.example/" + profileImage;
            Picasso.with(activity)
                    .load(image)
                    .placeholder(R.drawable.profile_img)
                    .error(R.drawable.progress_animation)
                    .into(Dir_image, new Callback() {
                        @Override
                        public void onSuccess() {
                            Dir_progress.setVisibility(View.GONE);
                            Dir_image.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            Dir_progress.setVisibility(View.GONE);
                            Dir_image.setVisibility(View.VISIBLE);
                        }
                    });

        } else {
            // With no path, the progress layout is hidden and the bundled profile image is loaded
            // into the view, so a recycled holder does not keep another member's picture.
            Dir_progress.setVisibility(View.GONE);
            Dir_image.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(R.drawable.profile_img).placeholder(R.drawable.profile_img)
                    .error(R.drawable.progress_animation).into(Dir_image);
        }
        ln_list_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("infoooo", "---" + arrayList.get(listPosition).getUserId());
                Log.e("infoooo", "---" + listPosition);
                Log.e("infoooo", "---" + new ArrayList<>(Arrays.asList(arrayList.get(listPosition))));

                // The detail screen gets the user id as ID and a one-element list holding this
                // record. The list goes through the Serializable overload of putExtra, so the
                // Directory record must be serializable when the intent is sent.
                Intent intent = new Intent(activity, Directory_details_Activity.class);
                intent.putExtra("ID", arrayList.get(listPosition).getUserId());
                intent.putExtra("arrayList", new ArrayList<Directory>(Arrays.asList(arrayList.get(listPosition))));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View listItem) {
            super(listItem);
            progressBar = listItem.findViewById(R.id.progressBar);
        }
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }
}
