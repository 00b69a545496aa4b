/*
 * Feeds a ListView with headline rows built from a list of Excusive items, and keeps a second copy
 * of the starting list so a text search can narrow the shown rows and later restore them. Each row
 * shows a title, "date | time", a location or country, content, an image and a favourite star.
 * Tapping the star posts the flipped favourite state with Volley, and tapping the row opens a
 * detail screen. A confirmed unfavourite either resets the star or drops the item from both lists,
 * depending on two static flags on other activities. The filter and removal paths also switch
 * between the list and the empty-state layout.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Excusive;
import com.BrimeDex.activity.Exclusive_Headlines_Activity;
import com.BrimeDex.activity.Exclusive_details_Activity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two ArrayList objects are kept: the one shown and the full copy. Both hold the same Excusive
 * references, so a change to an item's fields shows in both.
 */
public class Exclusive_headlines_Adapter extends BaseAdapter implements Filterable {
    /**
     * The constructor replaces this with the caller's list object, so remove, filter and the
     * favourite reply also change the caller's list.
     */
    private ArrayList<Excusive> arrayList = new ArrayList<>();
    /**
     * Filled once in the constructor and read by filter. Only a confirmed unfavourite removes from
     * it. Rows dropped with remove(int) come back on the next filter.
     */
    private ArrayList<Excusive> arraylist_ ;
    Context context;

    ListView rec_exclusive_head;

    ImageView empty_image;
    LinearLayout no_heading;


    /**
     * The constructor assigns the passed activity. Inflation, toasts, image loads and intents all
     * use it.
     */
    Activity activity = (Activity) context;
    Shaved_shared_preferences shaved_shared_preferences;

    public Exclusive_headlines_Adapter(ArrayList<Excusive> arrayList, Activity activity, ImageView imageView,
                                       ListView listView, LinearLayout no_head ) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.empty_image = imageView;
        this.rec_exclusive_head = listView;
        this.no_heading = no_head;

        // Create an ArrayList and add all elements of our arrayList to it
        this.arraylist_ = new ArrayList<>();
        // This is a snapshot taken at construction. Items added to the caller's list afterwards
        // are not in it, so filtering cannot show them.
        this.arraylist_.addAll(arrayList);
    }





    /**
     * The star click handler writes these shared fields just before each request.
     * SEND_HEADLINES_FAV gets their values as arguments, so a later tap does not change a request
     * already built.
     */
    int pos = 0;
    String IsFavorite = "false";
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    String ID = "";

    ImageView imageView;

    /**
     * Removes only from the shown list, by index in the current (possibly filtered) order. An
     * index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void remove(int position){
        arrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Because the item is shared with the full copy, the new favourite string survives a later
     * filter.
     */
    public void click_change(int position,String type){
        arrayList.get(position).setIsFavorite(type);
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return null;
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
        // The id is just the index, so ids shift after a removal or a filter.
        return position;
    }


    /**
     * Used only as a holder for the views found in one inflated row. getView builds a new one on
     * every call.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loader_banner;
        LinearLayout detail_exclusive;
        TextView textViewName;
        TextView date;
        TextView location;
        TextView details;
        TextView updated;
        ImageView myImage;
        ImageView is_fav;
        ImageView share_adp;
        ImageView location_icon;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            loader_banner = itemView.findViewById(R.id.loader_banner);
            detail_exclusive = itemView.findViewById(R.id.ln_exclusive_head);
            textViewName = itemView.findViewById(R.id.news_title);
            date = itemView.findViewById(R.id.ln_date);
            location = itemView.findViewById(R.id.ln_location);
            updated = itemView.findViewById(R.id.updated);
            details = itemView.findViewById(R.id.ln_details);
            myImage = itemView.findViewById(R.id.imageView);
            is_fav = itemView.findViewById(R.id.is_fav);
            location_icon = itemView.findViewById(R.id.location_icon);
        }
    }


    @Override
    public View getView(final int listPosition, View convertView, ViewGroup parent) {


        // Each call inflates a fresh row and ignores convertView. A view that is only ever set
        // VISIBLE below (updated) therefore starts from the layout's default every time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_adp_view_new, parent, false);

        final MyViewHolder holder = new MyViewHolder(view);

        // Re-read on every bind. SEND_HEADLINES_FAV reads this field when the request is sent, and
        // it is always set by then because a tap can only come from a row that was already bound.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        final TextView updated = holder.updated;
        final TextView textViewName = holder.textViewName;
        final ImageView myImage = holder.myImage;
        final ImageView is_fav = holder.is_fav;
        final ImageView share_adp = holder.share_adp;

        final TextView date = holder.date;
        final TextView location = holder.location;
        final TextView details = holder.details;
        // An exception here, such as a null field reaching equalsIgnoreCase, stops binding the
        // rest of this row. The row and its click listeners are still set up and returned.
        try {
            String title = arrayList.get(listPosition).getTitle();
            String img = arrayList.get(listPosition).getImagePath();
            String is_fav_b = arrayList.get(listPosition).getIsFavorite();

            Log.e("titittit", "--" + title);
            Log.e("titittit", "--" + img);
            Log.e("titittit", "--" + is_fav_b);

            textViewName.setText("" + title);

            // for time date view
            String time ="";
            String date_pub ="";
            date_pub = arrayList.get(listPosition).getPublishDate();
            time = arrayList.get(listPosition).getPublishTime();

             // For example, a publish date "D" and time "T" show as "D | T". Null values show as
             // "null | null".
             date.setText( ""+date_pub +" | "+""+time);

            Glide.with(activity)
                    .load(img)
                    .centerCrop()
                    .placeholder(R.drawable.exclusive_headlines_empty)
                    .into(myImage);




            // Only "true", in any case, shows the filled star. Any other string shows the outline.
            if (arrayList.get(listPosition).getIsFavorite().equalsIgnoreCase("true")) {
                is_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.fav_filled));
            } else {
                is_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_outline));
            }

            if (arrayList.get(listPosition).getIsUpdated().equalsIgnoreCase("true")) {
                updated.setVisibility(View.VISIBLE);
            }
            String loc = "";
            // Location wins whenever it is non-empty, and country is used only when location is
            // empty. For example, location "" with country "X" gives "X", and location "L" with
            // country "X" gives "L". Both empty leaves loc "", which hides the location icon.
            if(arrayList.get(listPosition).getLocation().equalsIgnoreCase("") &&
                    !arrayList.get(listPosition).getCountry().equalsIgnoreCase("")){
                loc = arrayList.get(listPosition).getCountry();
            }else if(!arrayList.get(listPosition).getLocation().equalsIgnoreCase("") &&
                    arrayList.get(listPosition).getCountry().equalsIgnoreCase("")){
                loc = arrayList.get(listPosition).getLocation();
            }else if(!arrayList.get(listPosition).getLocation().equalsIgnoreCase("") &&
                    !arrayList.get(listPosition).getCountry().equalsIgnoreCase("")){
                loc = arrayList.get(listPosition).getLocation();
            }

            Log.e("locationnn", "--" + loc);

            if(loc.equalsIgnoreCase("")){
                location.setText("");
                holder.location_icon.setVisibility(View.GONE);
            }else {
                location.setText(""+loc);
                holder.location_icon.setVisibility(View.VISIBLE);
            }


            Log.e("hreasdsdimmx", "--" + arrayList.get(listPosition).getImagePath());

            details.setText(arrayList.get(listPosition).getContent());

            // An empty path or the literal "null" shows the bundled placeholder through Picasso.
            // Otherwise Glide loads the path into the same ImageView. Both branches hide
            // loader_banner.
            if (arrayList.get(listPosition).getImagePath().equalsIgnoreCase("") || arrayList.get(listPosition).getImagePath().equalsIgnoreCase("null")) {

                holder.loader_banner.setVisibility(View.GONE);
                Picasso.with(activity).load(R.drawable.exclusive_headlines_empty)
                        .placeholder(R.drawable.exclusive_headlines_empty).error(R.drawable.progress_animation)
                        .into(myImage);
            } else {

                String img_hre = arrayList.get(listPosition).getImagePath();
                Log.e("hreasdsd", "--" + img_hre);
                Glide.with(activity).load(img_hre).centerCrop()
                        .placeholder(R.drawable.exclusive_headlines_empty)
                        .into(myImage);
                holder.loader_banner.setVisibility(View.GONE);
                holder.myImage.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.getMessage();
        }

        // Reads the item's current state, flips it, and sends the flipped value. The star is not
        // redrawn until the server confirms. When offline, only a toast is shown and nothing is
        // sent.
        holder.is_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsFavorite = arrayList.get(listPosition).getIsFavorite();
                ID = arrayList.get(listPosition).getHeadlineId();
                pos = listPosition;
                if (IsFavorite.equalsIgnoreCase("true")) {
                    IsFavorite = "false";
                    imageView = holder.is_fav;
                    if (AppController.getInstance().isOnline()) {
                        SEND_HEADLINES_FAV(ID, IsFavorite, pos, imageView);
                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                } else {
                    IsFavorite = "true";
                    imageView = holder.is_fav;
                    if (AppController.getInstance().isOnline()) {
                        SEND_HEADLINES_FAV(ID, IsFavorite, pos, imageView);
                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // Stores this row's favourite state in the list activity's static FAVV, then opens the
        // detail screen. The ID and position are passed as strings. The position is the index in
        // the current, possibly filtered, list.
        holder.detail_exclusive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayList.size() > 0) {
                    try {
                        Exclusive_Headlines_Activity.FAVV = arrayList.get(listPosition).getIsFavorite();
                        Log.e("is_favourite", "--" + Exclusive_Headlines_Activity.FAVV);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    if (AppController.getInstance().isOnline()) {
                        Intent intent = new Intent(activity, Exclusive_details_Activity.class);
                        intent.putExtra("ID", "" + arrayList.get(listPosition).getHeadlineId());
                        intent.putExtra("position", "" + listPosition);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);

                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });




        return view;
    }


    /**
     * The query and every field are lower-cased with the default locale. An empty query restores
     * the full copy. Otherwise an item is kept when its title, content, location or publish date
     * contains the query; for example, "abc" matches the title "The ABC Story".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Excusive wp : arraylist_) {
                if (
                        wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)  ||
                                wp.getContent().toLowerCase(Locale.getDefault()).contains(charText) ||
                                wp.getLocation().toLowerCase(Locale.getDefault()).contains(charText)   ||
                                wp.getPublishDate().toLowerCase(Locale.getDefault()).contains(charText)) {

                    arrayList.add(wp);
                }

            }

        }

        Log.e("asm_arr_sz","--"+arrayList.size());
        // The adapter is notified only when something matched. With no match, the list is hidden
        // and the no-heading layout is shown instead.
        if (arrayList.size() > 0) {
            notifyDataSetChanged();
            rec_exclusive_head.setVisibility(View.VISIBLE);
            no_heading.setVisibility(View.GONE);
        }else {

            rec_exclusive_head.setVisibility(View.GONE);
            no_heading.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Posts the new favourite state for one headline and updates the UI only on a success reply.
     * pos must be a valid index in the shown list when this is called, because the item is taken
     * from it at once.
     */
    private void SEND_HEADLINES_FAV(final String ID, final String IsFavorite, final int pos, final ImageView imageView) {
        final Excusive item = arrayList.get(pos);   // the tapped row's item: a reply updates it even if other rows went

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.mealapp.example/apis/1/user/newsfavunfav",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Exc_detail_response7", response.toString());
                        try {
                            JSONObject resp_object = new JSONObject(response);

                            String ReturnCode = "";
                            String ReturnMessage = "";

                            if (resp_object.has("ReturnCode")) {
                                ReturnCode = resp_object.getString("ReturnCode");
                            }
                            if (resp_object.has("ReturnMessage")) {
                                ReturnMessage = resp_object.getString("ReturnMessage");
                            }


                            // ReturnCode "1" or "2" counts as success. Any other code, including a
                            // reply without one (ReturnCode stays ""), shows the server's
                            // ReturnMessage.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {
                                if (IsFavorite.equalsIgnoreCase("true")) {
                                    item.setIsFavorite(IsFavorite);
                                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.fav_filled));
                                } else {

                                    // When both static favv flags are true, an unfavourited item
                                    // stays in the list with an outline star. Otherwise it is
                                    // removed from the shown list and the full copy.
                                    if (Exclusive_Headlines_Activity.favv && Home_Activity.favv){
                                        item.setIsFavorite(IsFavorite);
                                        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_outline));
                                    }
                                    else {
                                        // Removal is by object rather than index, so the right
                                        // item goes even if rows moved while the request was
                                        // pending.
                                        arrayList.remove(item);
                                        arraylist_.remove(item);
                                        notifyDataSetChanged();
                                        Log.e("on_resume", "-update-" + arrayList.size());
                                        // Removing the last shown item switches to the empty-state
                                        // layout, the same way filter does.
                                        if (arrayList.size()== 0) {
                                            rec_exclusive_head.setVisibility(View.GONE);
                                            no_heading.setVisibility(View.VISIBLE);
                                        }

                                    }
                                }

                                if (IsFavorite.equalsIgnoreCase("true")) {
                                    Toast.makeText(activity, "News Added To Favorite List", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity, "News Removed From Favorite List", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(activity, "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout changes nothing, so the star keeps the state it had
                // before the tap.
                error.getMessage();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("HeadlineId", "" + ID);
                params.put("IsFav", "" + IsFavorite);
                Log.d("exc_det_prms", "HeadlineId=" + ID + ", IsFav=" + IsFavorite);
                return params;
            }
        };

        // Allows 30 seconds per attempt with Volley's default retry count and backoff. A retry
        // resends the same parameters.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers the response and error callbacks on the main thread, so the listeners
        // above can touch views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


}
