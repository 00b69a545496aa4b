/*
 * Backs a ListView of headline items that can be searched: getView inflates a fresh row for each
 * position, fills in the title, date, location, content and image, and wires up a star toggle and
 * a tap that opens the detail screen. The adapter keeps two lists. arrayList is what the list
 * shows, and arraylist_ is a copy taken in the constructor that filter rebuilds arrayList from.
 * Tapping the star posts the new favourite state through the app's Volley queue. When the reply's
 * code is 1 or 2, the item's flag and icon are updated, or the item is dropped from both lists.
 * filter and that reply both switch between the list and the empty-state layout.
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

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Excusive;
import com.BrimeDex.activity.Exclusive_Headlines_Activity;
import com.BrimeDex.activity.SkipNewsDetail;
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

public class SkipNewsAdpater extends BaseAdapter implements Filterable {


    Context context;
    /**
     * The list currently shown. The constructor replaces it with the caller's own list object, so
     * remove, click_change and filter change the caller's list in place.
     */
    private ArrayList<Excusive> arrayList = new ArrayList<Excusive>();
    Activity activity = (Activity) context;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Scratch state written by the star click listener just before SEND_HEADLINES_FAV runs. The
     * request takes its own final copies as arguments, so a later tap does not alter a request
     * already sent.
     */
    int pos = 0;
    String IsFavorite = "false";
    /**
     * Refreshed from preferences on every getView. The request parameters read preferences again
     * rather than these fields.
     */
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    ImageView imageView;
    String ID = "";
    /**
     * Views owned by the host screen. filter and the unfavourite reply swap the list for the
     * empty-state layout and back.
     */
    ListView rec_exclusive_head;
    LinearLayout no_heading;
    ImageView empty_image;
    /**
     * Full set of items, filled once in the constructor. filter always rebuilds the visible list
     * from it. An unfavourite reply also removes the item here, so a later search does not bring
     * it back.
     */
    private ArrayList<Excusive> arraylist_;

    public SkipNewsAdpater(ArrayList<Excusive> arrayList, Activity activity, ImageView empty_image, ListView rec_exclusive_head, LinearLayout no_heading) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.empty_image = empty_image;
        this.rec_exclusive_head = rec_exclusive_head;
        this.no_heading = no_heading;
        // A separate copy is needed because filter clears arrayList before refilling it. If both
        // fields shared one list, the clear would empty the source that filter then reads from.
        this.arraylist_ = new ArrayList();
        this.arraylist_.addAll(arrayList);
    }

    /**
     * Holds one row's child views, each looked up once when the row is inflated. getView builds a
     * new holder on every call.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView myImage, is_fav,location_icon;
        ImageView share_adp;
        TextView updated;
        TextView textViewName, date, location, details;
        LinearLayout detail_exclusive, loader_banner;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.loader_banner = itemView.findViewById(R.id.loader_banner);
            this.detail_exclusive = itemView.findViewById(R.id.ln_exclusive_head);
            this.textViewName = itemView.findViewById(R.id.news_title);
            this.date = itemView.findViewById(R.id.ln_date);
            this.location = itemView.findViewById(R.id.ln_location);
            this.updated = itemView.findViewById(R.id.updated);
            this.details = itemView.findViewById(R.id.ln_details);
            this.myImage = itemView.findViewById(R.id.imageView);
            this.is_fav = itemView.findViewById(R.id.is_fav);

            this.location_icon = itemView.findViewById(R.id.location_icon);

        }
    }

    /**
     * Removes the item from the visible list only. arraylist_ keeps it, so the next filter call
     * can show it again.
     */
    public void remove(int position) {
        arrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * pos indexes the current visible list, which may be filtered, not arraylist_.
     */
    public void click_change(int pos, String is_fav) {

        arrayList.get(pos).setIsFavorite(is_fav);
        notifyDataSetChanged();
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
        // Row ids are positions, so an item's id changes when filtering or removal shifts the
        // items.
        return position;
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    /**
     * Rebuilds the visible list from arraylist_ by a case-insensitive substring match on title,
     * content, location or publish date, using the default locale. An empty query restores every
     * item. For example, the query "Del" becomes "del" and matches a title "New Delhi deal". A
     * null query throws before the list is touched.
     */
    public void filter(String search) {
        search = search.toLowerCase(Locale.getDefault());

        // The caller's list is emptied and refilled in place, not replaced.
        arrayList.clear();
        if (search.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Excusive wp : arraylist_) {
                // Search for the matches.
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(search) ||
                        wp.getContent().toLowerCase(Locale.getDefault()).contains(search) ||
                        wp.getLocation().toLowerCase(Locale.getDefault()).contains(search) ||
                        wp.getPublishDate().toLowerCase(Locale.getDefault()).contains(search)) {

                    arrayList.add(wp);

                }

            }
        }
        Log.e("asm_arr_sz", "--" + arrayList.size());
        // notifyDataSetChanged runs only when something matched. With no match the ListView is
        // hidden instead, so its old rows are not seen, and the empty layout is shown.
        if (arrayList.size() > 0) {
            notifyDataSetChanged();
            rec_exclusive_head.setVisibility(View.VISIBLE);
            no_heading.setVisibility(View.GONE);
        } else {
            rec_exclusive_head.setVisibility(View.GONE);
            no_heading.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Inflates a new row for every call without reusing convertView, then fills it from arrayList
     * at listPosition.
     */
    @Override
    public View getView(final int listPosition, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.skip_view_adp, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(listItem);

        // A new preferences object is created per row. SEND_HEADLINES_FAV reads this field, so any
        // star tap uses the instance from the most recent getView, which has always run because
        // the tapped row came from it.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        TextView updated = myViewHolder.updated;
        final TextView textViewName = myViewHolder.textViewName;
        ImageView myImage = myViewHolder.myImage;
        ImageView is_fav = myViewHolder.is_fav;
        ImageView share_adp = myViewHolder.share_adp;
        TextView date = myViewHolder.date;
        TextView location = myViewHolder.location;
        TextView details = myViewHolder.details;


        // Any exception while binding is swallowed. A bad field leaves the rest of that row at its
        // layout defaults, but the click listeners below are still attached.
        try {
            final String title = arrayList.get(listPosition).getTitle();
            final String img = arrayList.get(listPosition).getImagePath();
            String isFav = arrayList.get(listPosition).getIsFavorite();

            Log.e("titittit", "--" + title);
            Log.e("titittit", "--" + img);
            Log.e("titittit", "--" + isFav);
            textViewName.setText(
                    "" + title
            );
            date.setText(arrayList.get(listPosition).getPublishDate() + " | " + arrayList.get(listPosition).getPublishTime());

            Glide.with(activity).load(img).centerCrop()
                    .placeholder(R.drawable.exclusive_headlines_empty)
                    .into(myImage);


            // Any value other than "true", ignoring case, shows the outline star.
            if (arrayList.get(listPosition).getIsFavorite().equalsIgnoreCase("true")) {
                is_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.fav_filled));
            } else {
                is_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_outline));
            }

            // updated is only ever made visible here, never hidden. Because each row is freshly
            // inflated, the layout default applies when the flag is not "true".
            if (arrayList.get(listPosition).getIsUpdated().equalsIgnoreCase("true")) {

                updated.setVisibility(View.VISIBLE);
            }

            // Location wins over country, and country is used only when location is empty. For
            // example, location "" with country "Kenya" gives "Kenya", while location "Nairobi"
            // with country "Kenya" gives "Nairobi". When both are empty, loc stays "" and the pin
            // icon is hidden.
            String loc = "";
            if (arrayList.get(listPosition).getLocation().equalsIgnoreCase("") && !arrayList.get(listPosition).getCountry().equalsIgnoreCase("")) {
                loc = arrayList.get(listPosition).getCountry();
            } else if (!arrayList.get(listPosition).getLocation().equalsIgnoreCase("") && arrayList.get(listPosition).getCountry().equalsIgnoreCase("")) {
                loc = arrayList.get(listPosition).getLocation();
            } else if (!arrayList.get(listPosition).getLocation().equalsIgnoreCase("") && !arrayList.get(listPosition).getCountry().equalsIgnoreCase("")) {
                loc = arrayList.get(listPosition).getLocation();
            }
            Log.e("locationnn", "--" + loc);
            if (!loc.equalsIgnoreCase("")) {
                location.setText(loc);
                myViewHolder.location_icon.setVisibility(View.VISIBLE);
            } else {
                location.setText("");
                myViewHolder.location_icon.setVisibility(View.GONE);
            }
            Log.e("hreasdsdimmx", "--" + arrayList.get(listPosition).getImagePath());
            details.setText(arrayList.get(listPosition).getContent());

            // An empty path or the literal text "null" counts as no image. The row then loads the
            // placeholder drawable through Picasso instead of fetching a URL.
            if (arrayList.get(listPosition).getImagePath().equalsIgnoreCase("") || arrayList.get(listPosition).getImagePath().equalsIgnoreCase("null")) {
                myViewHolder.loader_banner.setVisibility(View.GONE);
                Picasso.with(activity).load(R.drawable.exclusive_headlines_empty)
                        .placeholder(R.drawable.exclusive_headlines_empty)
                        .error(R.drawable.progress_animation)
                        .into(myViewHolder.myImage);
            } else {
                final String imagePath = arrayList.get(listPosition).getImagePath();
                Log.e("hreasdsd", "--" + imagePath);

                Glide.with(activity).load(imagePath).centerCrop()
                        .placeholder(R.drawable.exclusive_headlines_empty)
                        .into(myImage);
                myViewHolder.loader_banner.setVisibility(View.GONE);
                myViewHolder.myImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        // Flips the item's current flag and sends the new value. Nothing changes locally until the
        // server replies. Offline, only a toast is shown and the flag stays as it was.
        myViewHolder.is_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IsFavorite = arrayList.get(listPosition).getIsFavorite();
                ID = arrayList.get(listPosition).getHeadlineId();
                pos = listPosition;

                if (IsFavorite.equalsIgnoreCase("true")) {
                    IsFavorite = "false";
                    // Keeps this row's star view so the reply can redraw it directly, without a
                    // full refresh.
                    imageView = myViewHolder.is_fav;
                    if (AppController.getInstance().isOnline()) {
                        SEND_HEADLINES_FAV(ID, IsFavorite, pos, imageView);
                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    IsFavorite = "true";
                    imageView = myViewHolder.is_fav;
                    if (AppController.getInstance().isOnline()) {
                        SEND_HEADLINES_FAV(ID, IsFavorite, pos, imageView);
                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Copies the item's favourite flag into a static field of Exclusive_Headlines_Activity. It
        // then opens SkipNewsDetail with the headline id and the row position, both sent as text
        // extras. Offline, it only shows a toast.
        myViewHolder.detail_exclusive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when the visible list is empty.
                if (arrayList.size() > 0){

                try {
                    Exclusive_Headlines_Activity.FAVV = arrayList.get(listPosition).getIsFavorite();
                    Log.e("is_favourite", "--" + Exclusive_Headlines_Activity.FAVV);
                } catch (Exception e) {
                    e.getMessage();
                }
                if (AppController.getInstance().isOnline()) {
                    Intent intent = new Intent(activity, SkipNewsDetail.class);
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

        return listItem;
    }


    /**
     * Posts the favourite change and applies it only when the reply's ReturnCode is "1" or "2".
     * Setting true marks the item and fills the star. Setting false while the static favv flag is
     * on keeps the item and shows the outline star. Otherwise, setting false removes the item from
     * both lists. Any other code shows ReturnMessage. Parse errors are only logged, and network
     * errors change nothing.
     */
    private void SEND_HEADLINES_FAV(final String ID, final String IsFavorite, final int pos, final ImageView imageView) {
        final Excusive item = arrayList.get(pos);   // the tapped row's item: a reply updates it even if other rows went
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.foodportal.example/apis/1/user/newsfavunfav", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Exc_detail_response7", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Missing keys leave these empty. A reply with no ReturnCode therefore falls
                    // to the last branch and shows an empty toast.
                    String ReturnCode = "";
                    String ReturnMessage = "";

                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                        if (IsFavorite.equalsIgnoreCase("true")) {

                            item.setIsFavorite(IsFavorite);
                            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.fav_filled));

                        } else if (Exclusive_Headlines_Activity.favv) {

                            item.setIsFavorite(IsFavorite);
                            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_outline));

                        } else {
                            // Removed by reference from both lists, so neither redraws it and a
                            // later filter call cannot restore it.
                            arrayList.remove(item);
                            arraylist_.remove(item);
                            notifyDataSetChanged();
                            Log.e("on_resume", "-update-" + arrayList.size());

                            // The last item is gone, so the empty-state layout replaces the list.
                            if (arrayList.size() == 0) {
                                rec_exclusive_head.setVisibility(View.GONE);
                                no_heading.setVisibility(View.VISIBLE);
                            }
                        }
                        // The toast follows the value that was sent, not which branch ran above.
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.getMessage();
            }
        }) {
            // Volley builds the form body from this map. The user id and session token are read
            // from preferences when the body is built, while HeadlineId and IsFav come from this
            // call's arguments.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                map.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                map.put("HeadlineId", "" + ID);
                map.put("IsFav", "" + IsFavorite);
                Log.d("exc_det_prms", "HeadlineId=" + ID + ", IsFav=" + IsFavorite);
                return map;
            }
        };
        // 30 second timeout, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
