/*
 * Binds a list of news items to card rows in a RecyclerView and handles three actions on each row:
 * toggling a favorite on the server, sharing a text summary, and opening a detail screen.
 * onBindViewHolder fills each row from the item at its position and attaches click listeners that
 * capture that position. The favorite path runs from the star's click listener to
 * SEND_NEWS_FAV_UNFAV. That method posts a form request through the app-wide Volley queue and
 * changes the item's flag and star icon only after the server accepts the change. The request
 * reads credentials through the shared-preferences helper that onBindViewHolder creates, so a row
 * must be bound before its favorite click can send anything.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.News;
import com.BrimeDex.activity.NewsDetailActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity supplies the context for resources, image loading, toasts and starting other
 * screens. Image_set is an extra view outside the rows that the share action loads pictures into.
 */
public class News_Adapter extends RecyclerView.Adapter<News_Adapter.MyViewHolder> {

    private ArrayList<News> arrayList = new ArrayList<>();
    Context context;
    ImageView Image_set,imageView;
    /**
     * pos, IsFavorite, ID and the imageView field hold the values of the most recent favorite
     * click. Each click overwrites them before calling SEND_NEWS_FAV_UNFAV, which receives its own
     * copies as final parameters.
     */
    int pos = 0;
    Activity activity = (Activity) context;

    String IsFavorite = "false";

    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    Shaved_shared_preferences shaved_shared_preferences;

    String ID = "";

    /**
     * Stores the list reference as given, so getItemCount and binding reflect whatever the caller
     * later puts into that same list object.
     */
    public News_Adapter(ArrayList<News> arrayList, Activity activity, ImageView Image_set) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.Image_set = Image_set;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
        // holder then looks up all child views once.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_adp_view_new, parent, false);
        return new News_Adapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        // A new preferences helper is created on every bind and kept in the field.
        // SEND_NEWS_FAV_UNFAV reads the user id and session token through it when its request is
        // built.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        TextView textViewName = holder.textViewName;
        TextView textViewDetail = holder.textViewDetail;
        TextView Date = holder.Date;
        TextView Location = holder.Location;
        ImageView imageView = holder.imageView;
        ImageView is_fav = holder.is_fav;
        LinearLayout progress_layout = holder.progress_layout;


        textViewName.setText(arrayList.get(listPosition).getTitle());
        Date.setText(arrayList.get(listPosition).getPublishDate()+
                " | "+arrayList.get(listPosition).getPublishTime());
        String detail = arrayList.get(listPosition).getContent();
        detail = detail.trim();
        Log.e("details","--"+detail);

        // Content longer than 100 characters is cut to its first 98 and given "...", so a
        // 150-character text shows as 101 characters. Content of 100 or fewer characters shows
        // whole. Empty content skips setText, so the row keeps whatever detail text it already
        // held.
        if (!detail.equalsIgnoreCase("")){
            if(detail.length()>100){
                detail=detail.substring(0,98);
                detail = detail+"...";
                textViewDetail.setText(detail) ;

            }else{
                textViewDetail.setText(detail) ;
            }
        }

        Log.e("locationnn","--"+arrayList.get(listPosition).getLocation());
        String address = arrayList.get(listPosition).getLocation();
        String image = arrayList.get(listPosition).getImagePath();

        // If address and country are both empty, none of the branches below runs, so location
        // stays empty and the location row is hidden.
        String location="";

        // Location takes precedence over country when both are present
        if (address.equalsIgnoreCase("") && !arrayList.get(listPosition).getCountry().equalsIgnoreCase("")){
            location=arrayList.get(listPosition).getCountry().trim();
        }else if (!address.equalsIgnoreCase("") && arrayList.get(listPosition).getCountry().equalsIgnoreCase("")){
            location=address.trim();
        }else if (!address.equalsIgnoreCase("") && !arrayList.get(listPosition).getCountry().equalsIgnoreCase("")){
            location=address.trim();

        }
        Log.e("locationnn","--"+location);
        if (!location.equalsIgnoreCase("")){
            Location.setText(location);
            holder.location_view.setVisibility(View.VISIBLE);
        } else {
            Location.setText("");
            holder.location_view.setVisibility(View.GONE);
        }

        // The star reflects the item's stored flag, compared case-insensitively with "true"; any
        // other value, including "false", shows the outline.
        if (arrayList.get(listPosition).getIsFavorite().equalsIgnoreCase("true")) {
            is_fav.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.fav_filled));
        } else {
            is_fav.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.ic_star_outline));
        }

        // Glide loads a non-empty path center-cropped, drawing the placeholder while loading and
        // the error drawable on failure. An empty path makes Picasso load the placeholder resource
        // itself. Both branches hide the progress layout and show the image view.
        if (!image.equalsIgnoreCase("")) {
            Glide.with(activity)
                    .load(image)
                    .centerCrop()
                    .placeholder(R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation)
                    .into(imageView);
            holder.progress_layout.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.progress_layout.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.with(activity)
                    .load(R.drawable.exclusive_headlines_empty)
                    .placeholder(R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation)
                    .into(imageView);
        }

        holder.is_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click reads the item's current flag and asks the server for the opposite
                // value. Neither the list item nor the star changes here; the response handler
                // updates them, so a failed or rejected request leaves the row as it was.
                IsFavorite = arrayList.get(listPosition).getIsFavorite();
                ID = arrayList.get(listPosition).getHeadlineId();
                pos = listPosition;

                if (IsFavorite.equalsIgnoreCase("true")) {
                    IsFavorite = "false";
                    News_Adapter.this.imageView = holder.is_fav;
                    // When offline, only a toast is shown and no request is queued.
                    if (AppController.getInstance().isOnline()) {
                        SEND_NEWS_FAV_UNFAV(ID, IsFavorite, pos, News_Adapter.this.imageView);
                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                } else {
                    IsFavorite = "true";
                    News_Adapter.this.imageView = holder.is_fav;
                    if (AppController.getInstance().isOnline()) {
                        SEND_NEWS_FAV_UNFAV(ID, IsFavorite, pos, News_Adapter.this.imageView);
                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        holder.share_adp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String ID = arrayList.get(listPosition).getEncryptedNewsId();
                String Title = arrayList.get(listPosition).getTitle();
                String Description = arrayList.get(listPosition).getContent();
                String ShareLink = arrayList.get(listPosition).getShareLink();
                String Publish_date = arrayList.get(listPosition).getPublishDate();
                String Publish_time = arrayList.get(listPosition).getPublishTime();
                String ImagePath = arrayList.get(listPosition).getImagePath();


                // The news link is the item's ShareLink with its encrypted id appended directly
                // and no separator added, so the link is only complete if ShareLink ends where the
                // id should go.
                String shareBody = "View the exclusive news from Let's Share A Meal "+
                        "News Link: "+ShareLink+ID+
                        "\nDownload the official Let's Share A Meal app to stay updated with latest news, events and important notification."+
                        "\nApp Link:https://app-download.example/AboutContent/Download"+"\n  Shared via Let's Share A Meal";

                // Each route below (no image, image present, or an exception) starts the same
                // plain-text ACTION_SEND intent with request code 1, so only the text body is
                // shared. The image path only decides whether Picasso first loads the picture into
                // Image_set.
                if (ImagePath.equalsIgnoreCase("")) {

                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    activity.startActivityForResult(sharingIntent, 1);
                } else {

                    // Image_set is the helper view the share image is loaded into
                    Picasso.with(activity)
                            .load(ImagePath)
                            .placeholder(R.drawable.exclusive_headlines_empty)
                            .error(R.drawable.progress_animation)
                            .into(Image_set, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {

                                }
                            });

                    try {
                        Image_set.buildDrawingCache();
                        Image_set.getDrawingCache();
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        activity.startActivityForResult(sharingIntent, 1);

                    } catch (Exception e) {
                        e.getMessage();
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        activity.startActivityForResult(sharingIntent, 1);
                    }
                }
            }
        });

        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen needs a non-empty list and a network connection; when
                // offline, a toast appears instead.
                if (arrayList.size() > 0) {
                    if (AppController.getInstance().isOnline()) {

                        Intent intent = new Intent(activity, NewsDetailActivity.class);
                        // The detail screen receives the headline id under "ID" and a one-element
                        // list holding just this item under "arrayList", then opens with a fade
                        // transition.
                        intent.putExtra("ID", arrayList.get(listPosition).getHeadlineId());
                        intent.putExtra("arrayList", new ArrayList<News>(Arrays.asList(arrayList.get(listPosition))));

                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches each row's child views so binding does not repeat findViewById. share_adp, is_fav and
     * detail (the whole ln_news card layout) are the click targets set in onBindViewHolder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewDetail, Date, Location;
        ImageView share_adp;
        ImageView imageView, is_fav;
        LinearLayout detail;
        LinearLayout location_view;
        LinearLayout progress_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.detail = itemView.findViewById(R.id.ln_news);
            this.textViewName = itemView.findViewById(R.id.news_title);
            this.textViewDetail = itemView.findViewById(R.id.news_details);
            this.Date = itemView.findViewById(R.id.news_date);
            this.Location = itemView.findViewById(R.id.ln_location);
            this.location_view = itemView.findViewById(R.id.location_view);
            this.share_adp = itemView.findViewById(R.id.share_adp);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.is_fav = itemView.findViewById(R.id.is_fav);
            this.progress_layout = itemView.findViewById(R.id.progresslayout);
        }

    }


    /**
     * Posts a form-encoded favorite change for one news id. IsFav is the requested new state
     * ("true" to add, "false" to remove). On acceptance, the method updates the item at pos and
     * the given star view.
     */
    private void SEND_NEWS_FAV_UNFAV(final String ID, final String IsFav, final int pos, final ImageView imageView) {
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api-host.example/apis/1/user/privatenewsfavunfav", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Exc_detail_response8", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ReturnCode = "";
                    String ReturnMessage = "";

                    // A missing key leaves ReturnCode or ReturnMessage empty. A response without a
                    // code therefore falls to the else branch and shows an empty toast.
                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }

                    // Codes "1" and "2" both count as accepted, and the requested value is written
                    // into the list so later binds and clicks see the new state. For example, a
                    // click on a filled star sends "false"; after code 1 comes back, the item
                    // holds "false" and shows the outline.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                        if (IsFav.equalsIgnoreCase("true")) {
                            arrayList.get(pos).setIsFavorite(IsFav);
                            imageView.setImageDrawable(activity.getResources()
                                    .getDrawable(R.drawable.fav_filled));
                        } else {
                            arrayList.get(pos).setIsFavorite(IsFav);
                            imageView.setImageDrawable(activity.getResources()
                                    .getDrawable(R.drawable.ic_star_outline));
                        }

                        if (IsFav.equalsIgnoreCase("true")) {
                            Toast.makeText(activity, "Private News Added To Favorite List", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "Private News Removed From Favorite List", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(activity, "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, and the row keeps its old flag
                    // and icon.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or HTTP failure changes nothing on screen; the star and the stored
                // flag stay as they were before the click.
                error.getMessage();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the request body, so the user id and
                // session token come from the preferences at send time. The "" + prefix turns a
                // null value into the text "null" rather than passing null into the map.
                Map<String, String> prms = new HashMap<>();
                prms.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                prms.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                prms.put("NewsId", "" + ID);
                prms.put("IsFav", "" + IsFav);
                Log.d("exc_det_prms", "NewsId=" + ID + ", IsFav=" + IsFav);

                return prms;
            }
        };

        // Each attempt waits up to 30000 ms (30 seconds) before timing out, using Volley's default
        // retry count and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the app-wide queue. Volley delivers the listeners above on the main
        // thread, which is why they can change views and show toasts directly.
        AppController.getInstance().addToRequestQueue(sr);

    }
}
