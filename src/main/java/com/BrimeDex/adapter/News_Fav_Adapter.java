/*
 * Shows the user's favorited news items as RecyclerView rows, and lets the user search them, share
 * them, open their details or toggle their favorite state. Two lists are kept. arrayList is the
 * caller's own list object and is what the rows display; arraylist_ is a copy taken at
 * construction, and filter rebuilds arrayList from it. Tapping a star posts the new state through
 * the app's Volley queue, and only the server reply changes the row. Tapping a row writes its flag
 * and position into static fields of News_Activity before it opens the detail screen.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.News;
import com.BrimeDex.activity.NewsDetailActivity;
import com.BrimeDex.activity.News_Activity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class News_Fav_Adapter extends RecyclerView.Adapter<News_Fav_Adapter.MyViewHolder>  implements Filterable {

    /**
     * The constructor replaces this empty list with the caller's list object itself, so filter,
     * remove and unfavorite replies also change the caller's list.
     */
    private ArrayList<News> arrayList = new ArrayList<News>();
    /**
     * Snapshot of every item taken in the constructor. Filter reads only from here, and a
     * successful unfavorite also removes from here, but remove(int) does not.
     */
    ArrayList<News> arraylist_;
    /**
     * Position of the most recently tapped star, set in the star click handler.
     */
    int pos =0;
    Context context;
    /**
     * The initializer runs while context is still null, so this holds null until the constructor
     * assigns the passed activity.
     */
    Activity activity=(Activity)context;
    /**
     * Target state worked out by the star click handler, kept as the string "true" or "false" as
     * the server expects.
     */
    String IsFavorite = "false";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Refreshed from preferences on every bind. The request reads preferences again when it builds
     * its parameters.
     */
    String EncryptedSessionToken = "" , EncryptedUserId = "" ;
    ImageView empty_image, imageView;
    RecyclerView rec_news;
    LinearLayout no_news;
    /**
     * Headline id of the most recently tapped row, used as the NewsId parameter.
     */
    String ID="";

    /**
     * rec_news and no_news are shown or hidden in turn by filter and by unfavorite replies, so one
     * of them is visible at a time.
     */
    public News_Fav_Adapter(ArrayList<News> arrayList, final Activity activity, ImageView empty_image, RecyclerView rec_news, LinearLayout no_news) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.empty_image = empty_image;
        this.rec_news = rec_news;
        this.no_news = no_news;

        // Copy the items rather than the reference, because filter clears arrayList and would
        // otherwise wipe its own source.
        arraylist_ = new ArrayList<News>();
        arraylist_.addAll(arrayList);
    }
    /**
     * Removes only from the displayed list. arraylist_ keeps the item, so a later filter call can
     * show it again. A position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void remove(int Fav_pos){
        arrayList.remove(Fav_pos);
        notifyDataSetChanged();
    }
    /**
     * onBindViewHolder draws the filled star only when the flag equals "true", ignoring case, so
     * any other string gives the outline star.
     */
    public void click_change(int listPosition_Fav,String isFav) {
        arrayList.get(listPosition_Fav).setIsFavorite(isFav);
        notifyDataSetChanged();
    }
    /**
     * Matches are case-insensitive substrings over title, content, location and publish date. For
     * example, "Rain" becomes "rain" and matches the title "Heavy RAIN". An empty query restores
     * every snapshot item. Each of the four getters must return non-null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (News obj: arraylist_) {
                if (obj.getTitle().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getContent().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getLocation().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getPublishDate().toLowerCase(Locale.getDefault()).contains(charText)
                ) {
                    arrayList.add(obj);
                }
            }
        }
        // With no matches the adapter is not notified. The list is hidden and the empty view is
        // shown instead.
        if (arrayList.size()>0) {
            notifyDataSetChanged();
            rec_news.setVisibility(View.VISIBLE);
            no_news.setVisibility(View.GONE);
        } else {
            rec_news.setVisibility(View.GONE);
            no_notifications_found();
        }
    }

    /**
     * Only shows the empty view; the caller hides the list itself.
     */
    private void no_notifications_found() {
        no_news.setVisibility(View.VISIBLE);
    }


    // ViewHolder class
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout detail;
        ImageView imageView;
        TextView textViewName, textViewDetail, Date, Location;
        LinearLayout location_view;
        ImageView share_adp;
        ImageView is_fav;

        /**
         * Looks up each child view once per inflated row, so binding never has to search the
         * layout.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            this.detail = itemView.findViewById(R.id.ln_exclusive_head);
            this.textViewName = itemView.findViewById(R.id.news_title);
            this.textViewDetail = itemView.findViewById(R.id.news_details);
            this.Date = itemView.findViewById(R.id.ln_date);
            this.Location = itemView.findViewById(R.id.ln_location);
            this.location_view = itemView.findViewById(R.id.location_view);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.share_adp = itemView.findViewById(R.id.share_adp);
            this.is_fav = itemView.findViewById(R.id.is_fav);
        }
    }

    @Override
    public News_Fav_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View listItem = inflater.inflate(R.layout.exclusive_head_adp_view, parent, false);

        News_Fav_Adapter.MyViewHolder myViewHolder = new News_Fav_Adapter.MyViewHolder(listItem);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final News_Fav_Adapter.MyViewHolder holder, final int listPosition) {
        // A new preferences wrapper is made on every bind. The request's getParams uses it, and
        // that is safe to reach because a row is always bound before its star can be tapped.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        LinearLayout detail = holder.detail;
        TextView textViewName = holder.textViewName;
        TextView textViewDetail = holder.textViewDetail;
        TextView date = holder.Date;
        TextView location = holder.Location;
        ImageView imageView = holder.imageView;
        ImageView is_fav = holder.is_fav;

        textViewName.setText(arrayList.get(listPosition).getTitle());


        date.setText(arrayList.get(listPosition).getPublishDate() + " | " + arrayList.get(listPosition).getPublishTime());


        // Content over 100 characters is cut to 98 characters plus "...". For example, 150
        // characters become 101 displayed characters. Empty content skips setText.
        String details = arrayList.get(listPosition).getContent().trim();
        Log.e("details_fav","--"+details);
        if (!details.equalsIgnoreCase("")) {
            int length = 100;
            if(details.length() > length){
                textViewDetail.setText(details.substring(0, length - 2)+"...");
            }else{
                textViewDetail.setText(details);
            }
        }

        Log.e("locationnn", "--" + arrayList.get(listPosition).getLocation());
        // Image Load Using Picasso

        String img_Url = arrayList.get(listPosition).getImagePath();
        String loc = "";
        // Location wins whenever it is non-empty; country is used only when location is empty. For
        // example, location "" and country "India" gives "India", while both set gives the
        // location.
        if (arrayList.get(listPosition).getLocation().equalsIgnoreCase("") && !arrayList.get(listPosition).getCountry().equalsIgnoreCase("")) {
            loc = arrayList.get(listPosition).getCountry();
        } else if (!arrayList.get(listPosition).getLocation().equalsIgnoreCase("") && arrayList.get(listPosition).getCountry().equalsIgnoreCase("")) {
            loc = arrayList.get(listPosition).getLocation();
        } else if (!arrayList.get(listPosition).getLocation().equalsIgnoreCase("") && !arrayList.get(listPosition).getCountry().equalsIgnoreCase("")) {
            loc = arrayList.get(listPosition).getLocation();
        } else {
            loc = "";
        }

        Log.e("locationnn","--"+loc);
        // An empty result hides the whole location row, not just its text.
        if (!loc.equalsIgnoreCase("")){
            location.setText(loc);
            holder.location_view.setVisibility(View.VISIBLE);
        }else {
            location.setText("");
            holder.location_view.setVisibility(View.GONE);
        }

        if (arrayList.get(listPosition).getIsFavorite().equalsIgnoreCase("true")){
            is_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.fav_filled));
        }else{
            is_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_outline));
        }

        // Both Picasso callbacks make the image visible, so a failed load still shows the error
        // placeholder. With no URL, the bundled placeholder drawable is loaded directly.
        if (!img_Url.equalsIgnoreCase("")) {
            Picasso.with(activity).load(img_Url).placeholder(R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.exclusive_headlines_empty).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    holder.imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    holder.imageView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(R.drawable.exclusive_headlines_empty).placeholder(R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation).into(imageView);

        }

        // listPosition is captured at bind time. The handler computes the opposite of the current
        // flag and sends it, and nothing on the row changes until the server replies.
        holder.is_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsFavorite = arrayList.get(listPosition).getIsFavorite();
                ID = arrayList.get(listPosition).getHeadlineId();
                pos = listPosition;
                if (IsFavorite.equalsIgnoreCase("true")) {
                    IsFavorite="false";
                    // Keeps the tapped star so the reply can repaint it even after other rows have
                    // been bound.
                    News_Fav_Adapter.this.imageView  = holder.is_fav;
                    // When offline, only a toast is shown and no request is made.
                    if (AppController.getInstance().isOnline()) {
                        SEND_NEWS_FAV_UNFAV(ID, IsFavorite, pos, News_Fav_Adapter.this.imageView);
                    } else {
                        Toast.makeText(activity, "No Internet Connection",  Toast.LENGTH_LONG).show();
                    }

                } else {
                    IsFavorite="true";
                    News_Fav_Adapter.this.imageView  = holder.is_fav;
                    if (AppController.getInstance().isOnline()) {
                        SEND_NEWS_FAV_UNFAV(ID, IsFavorite, pos, News_Fav_Adapter.this.imageView);
                    } else {
                        Toast.makeText(activity, "No Internet Connection",  Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        //--SHARE--//
        holder.share_adp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String NewsId = arrayList.get(listPosition).getEncryptedNewsId();
                String Title = arrayList.get(listPosition).getTitle();
                String Details = arrayList.get(listPosition).getContent();
                String NewsLink = arrayList.get(listPosition).getShareLink();
                String PublishDate = arrayList.get(listPosition).getPublishDate();
                String PublishTime = arrayList.get(listPosition).getPublishTime();
                String NewsImage = arrayList.get(listPosition).getImagePath();

                // Only the share link and the encrypted id are used, with the id appended directly
                // after the link. The title, details, date, time and image read above do not enter
                // the text.
                String shareBody = "View the exclusive news from Let's Share A Meal" + " News Link: "+ NewsLink +NewsId+"\n"
                        + "Download the official Let's Share A Meal app to stay updated with latest news, events"
                        + " and important notification.\n" + "App Link:https://www.foodshare.example/AboutContent/Download" +"\n"
                        + "  Shared via Let's Share A Meal";
                Intent objShareIntent = new Intent();
                objShareIntent.setAction(Intent.ACTION_SEND);
                objShareIntent.setType("text/plain");
                objShareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Request code 1, so any result is delivered to the hosting activity's
                // onActivityResult.
                activity.startActivityForResult(objShareIntent, 1);
            }
        });

        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These statics are written before the online check, so they change even when the
                // detail screen does not open.
                News_Activity.FAV = arrayList.get(listPosition).getIsFavorite();
                News_Activity.POS = listPosition;
                Log.e("is_favourite","--"+News_Activity.FAV);
                if (AppController.getInstance().isOnline()) {

                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    String ID = arrayList.get(listPosition).getHeadlineId();
                    intent.putExtra("ID",ID);
                    // The single item is wrapped in a raw ArrayList, which selects the
                    // Serializable putExtra overload. News must therefore be Serializable for the
                    // intent to be marshalled.
                    intent.putExtra("arrayList",new ArrayList(Arrays.asList(arrayList.get(listPosition))));
                    activity.startActivity(intent);
                    // Replaces the default activity transition with the fade animations.
                    activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                } else {
                    Toast.makeText(activity,"No Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    //--API CALL---- NEWS_FAV_UNFAV--//
    private void SEND_NEWS_FAV_UNFAV(final String ID, final String isFav, final int pos, final ImageView imageView) {
        final News item = arrayList.get(pos);   // the tapped row's item: a reply updates it even if other rows went
        // POST with form parameters from getParams. Both callbacks run on the main thread, which
        // lets them touch views.
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.foodshare.example/apis/1/user/privatenewsfavunfav", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Exc_detail_response9", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    // A missing key leaves an empty string. That fails the success check and shows
                    // a toast with an empty message.
                    if(jsonObject.has("ReturnCode")){
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    if(jsonObject.has("ReturnMessage")){
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }

                    // Return codes "1" and "2" both count as success.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2"))
                    {

                        if (isFav.equalsIgnoreCase("true")) {

                            item.setIsFavorite(isFav);
                            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.fav_filled));
                        }else {
                            // The row stays with an outline star only when both News_Activity.fav
                            // and Home_Activity.favv are true. Otherwise the item is dropped from
                            // both lists by object, using equals, so later position shifts do not
                            // matter.
                            if (News_Activity.fav == true && Home_Activity.favv){
                                item.setIsFavorite(isFav);
                                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_outline));
                            }else{
                                arrayList.remove(item);
                                arraylist_.remove(item);
                                notifyDataSetChanged();
                                Log.e("on_resume","-update-"+arrayList.size());
                                // When the last favorite is removed, the empty view replaces the
                                // list.
                                if (arrayList.size() == 0){
                                    rec_news.setVisibility(View.GONE);
                                    no_news.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (isFav.equalsIgnoreCase("true"))
                        {
                            Toast.makeText(activity, "Private News Added To Favorite List", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(activity, "Private News Removed From Favorite List", Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        Toast.makeText(activity, ""+ReturnMessage,  Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors and timeouts give the user no feedback, and the row keeps its old
            // state.
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = error.getMessage();

            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                // Each value is prefixed with "", so a null getter result is sent as the text
                // "null".
                Map<String, String> params = new HashMap<String, String>();

                params.put("UserId", ""+shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", ""+shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("NewsId", ""+ID);
                params.put("IsFav", ""+isFav);

                Log.d("exc_det_prms", "NewsId=" + ID + ", IsFav=" + isFav);
                return params;
            }
        };

        // 30-second timeout, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the app's queue
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
