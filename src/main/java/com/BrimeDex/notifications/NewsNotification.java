/*
 * Shows the detail screen for one news item whose id is read from stored push-notification
 * preferences. onCreate binds the views and, if online, posts a detail request. Its response
 * listener fills the title, date, location, content, favorite star and share text, and collects up
 * to five image URLs. init() then hands those URLs to the pager and recolors five indicator bars
 * as pages scroll. Tapping the star flips IsFavorite and the icon, then posts a favorite request
 * that reads the flipped value. Back clears the stored push keys and returns to the home screen.
 */
package com.BrimeDex.notifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.News;
import com.BrimeDex.activity.News_Activity;
import com.BrimeDex.adapter.MyAdapter;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.myinnos.savebitmapandsharelib.SaveAndShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsNotification extends BaseActivity
{
    /**
     * Used as the log tag in storeImage2 and as part of the tag for the detail-response log.
     */
    String TAG = NewsNotification.class.getSimpleName();
    ImageView menu_back;
    /**
     * These start empty so equalsIgnoreCase checks work when the response lacks a key. The detail
     * response fills them, and onClick reads them later: ImagePath picks the share route, and the
     * others build shareBody.
     */
    String EncryptedNewsId = "", Title = "", ImagePath = "", PublishDate = "",PublishTime = "", Content = "", ShareLink = "", IsUpdated = "";
    Shaved_shared_preferences shaved_shared_preferences;
    ViewPager mPager;
    LinearLayout location_view;
    TextView tv_news_title,date_news,date,content,location,updated;
    ImageView share_news,mark_fav;
    CircleImageView news_img;
    /**
     * Indicator bars under the image slider. For n images the first n bars are visible, and only
     * when n is two or more. The bar for the current page gets the brow color and the others gray.
     */
    View view_item1,view_item2,view_item3,view_item4,view_item5;
    ArrayList<News> myList;
    /**
     * Filled only from the response's Images array and capped at five. The same list object is
     * passed to the pager adapter in init, and its first entry becomes ImagePath.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * shareBody stays empty until a successful detail response builds it, so sharing before the
     * load finishes sends empty text.
     */
    String shareBody ="",EncryptedSessionToken = "",EncryptedUserId = "";
    LinearLayout pager_linear;
    /**
     * Cancelled in both onStop and onDestroy; Timer.cancel has no further effect when it is called
     * again.
     */
    Timer swipeTimer = new Timer();
    private File pictureFile;
    /**
     * Push id read in onCreate and sent as NewsId by both requests; onBackPressed resets the
     * stored copy to "0".
     */
    String ID;
    /**
     * Kept as the string "true" or "false" and compared case-insensitively. It starts at "false"
     * until the detail response supplies the server's value.
     */
    String IsFavorite = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        new Utils().setStatusBarGradiant(this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // These fields are read once here, but both getParams methods read the token and user id
        // from preferences again when the request is sent.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        pager_linear = findViewById(R.id.pager_linear);
        location_view = findViewById(R.id.location_view);
        view_item1 = findViewById(R.id.view_item1);
        view_item2 = findViewById(R.id.view_item2);
        view_item3 = findViewById(R.id.view_item3);
        view_item4 = findViewById(R.id.view_item4);
        view_item5 = findViewById(R.id.view_item5);
        myList = new ArrayList<News>();
        myList.clear();
        news_img = findViewById(R.id.set_image);
        // date and date_news both look up R.id.date_news, so they point to the same view; the
        // response writes through date_news.
        date = findViewById(R.id.date_news);
        updated = findViewById(R.id.updated);
        tv_news_title = findViewById(R.id.tv_news_title);
        date_news = findViewById(R.id.date_news);
        content = findViewById(R.id.content_news);
        location = findViewById(R.id.location_news);
        share_news = findViewById(R.id.share_news);
        mark_fav = findViewById(R.id.mark_fav);
        mPager = findViewById(R.id.sider_pager);
        // The activity itself is the listener, and onClick picks the action from the clicked
        // view's id.
        share_news.setOnClickListener(this);
        mark_fav.setOnClickListener(this);

        menu_back   = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);

        // Whatever opened this screen must have stored this id before onCreate runs, since the
        // detail request sends it as NewsId.
        ID = shaved_shared_preferences.get_PushID();
        Log.e("backk_data_tyeee",ID+"--");
        // When offline only a toast is shown, with no retry, so the views keep their layout
        // defaults.
        if (AppController.getInstance().isOnline())
        {
            SEND_NEWS_SERVER_DETAIL();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Posts the user id, session token and push id, then fills the screen from the JSON reply on
     * the main thread. The progress dialog started here is stopped on every path: network error,
     * parse failure, success and any other return code.
     */
    private void SEND_NEWS_SERVER_DETAIL()
    {
        startProgressDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.newsapp.example/apis/1/user/getprivatenewsdetail",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("asm" + TAG + "backk_data_tyeee_det", response.toString());
                        try
                        {
                            JSONObject jobj = new JSONObject(response);
                            String ReturnCode = "", ReturnMessage = "";
                            if (jobj.has("ReturnCode"))
                            {
                                ReturnCode = jobj.getString("ReturnCode");
                            }
                            if (jobj.has("ReturnMessage"))
                            {
                                ReturnMessage = jobj.getString("ReturnMessage");
                            }
                            // Codes "1" and "2" both count as success. Code "-5", or a message
                            // containing "Authentication failed", counts as an expired session.
                            // Any other code only stops the dialog, with no message shown.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2"))
                            {
                                // org.json throws JSONException when NewsDetail is absent; the
                                // catch below handles it, and the views stay as they were.
                                JSONObject NewsDetail = jobj.getJSONObject("NewsDetail");
                                if (NewsDetail != null)
                                {
                                    // Locals used only to choose the single location line shown
                                    // below.
                                    String Location = "",County = "";

                                    if (NewsDetail.has("NewsId"))
                                    {
                                        NewsDetail.getString("NewsId");
                                    }
                                    if (NewsDetail.has("Title"))
                                    {
                                        Title = NewsDetail.getString("Title");
                                    }
                                    if (NewsDetail.has("EncryptedNewsId"))
                                    {
                                        EncryptedNewsId = NewsDetail.getString("EncryptedNewsId");
                                    }
                                    // The server value replaces the default here. It decides the
                                    // star icon now and is the value onClick later flips.
                                    if (NewsDetail.has("IsFavorite"))
                                    {
                                        IsFavorite = NewsDetail.getString("IsFavorite");
                                    }
                                    // A non-empty ImagePath makes share take the image route. It
                                    // is overwritten below by the first slider URL when any images
                                    // are present.
                                    if (NewsDetail.has("ImagePath"))
                                    {
                                        ImagePath = NewsDetail.getString("ImagePath");
                                    }
                                    if (NewsDetail.has("PublishDate"))
                                    {
                                        PublishDate = NewsDetail.getString("PublishDate");
                                    }

                                    if (NewsDetail.has("PublishTime"))
                                    {
                                        PublishTime = NewsDetail.getString("PublishTime");
                                    }
                                    if (NewsDetail.has("Content"))
                                    {
                                        Content = NewsDetail.getString("Content");
                                    }
                                    if (NewsDetail.has("IsUpdated"))
                                    {
                                        IsUpdated = NewsDetail.getString("IsUpdated");
                                    }
                                    if (NewsDetail.has("Location"))
                                    {
                                        Location = NewsDetail.getString("Location");
                                    }
                                    if (NewsDetail.has("County"))
                                    {
                                        County = NewsDetail.getString("County");
                                    }
                                    if (NewsDetail.has("ShareLink"))
                                    {
                                        ShareLink = NewsDetail.getString("ShareLink");
                                    }

                                    tv_news_title.setText(Title);
                                    // Both branches set the same "date | time" text, for example
                                    // "D | T"; only the visibility of the updated label differs.
                                    if (IsUpdated.equalsIgnoreCase("true"))
                                    {
                                        date_news.setText(PublishDate + " | " + PublishTime);
                                        updated.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        date_news.setText(PublishDate + " | " + PublishTime);
                                        updated.setVisibility(View.GONE);
                                    }

                                    // Location wins whenever it is non-empty, and County is used
                                    // only when Location is empty. For example, Location "" with
                                    // County "X" gives "X"; when both are empty the row is hidden.
                                    String locationNews = "";
                                    if (Location.equalsIgnoreCase("") && !County.equalsIgnoreCase(""))
                                    {
                                        locationNews = County;
                                    }
                                    if (!Location.equalsIgnoreCase("") && County.equalsIgnoreCase(""))
                                    {
                                        locationNews = Location;
                                    }
                                    if (!Location.equalsIgnoreCase("") && !County.equalsIgnoreCase(""))
                                    {
                                        locationNews = Location;
                                    }
                                    Log.e("locationnn", "--" + locationNews);
                                    if (!locationNews.equalsIgnoreCase(""))
                                    {
                                        location.setText(locationNews);
                                        location_view.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        location.setText("");
                                        location_view.setVisibility(View.GONE);
                                    }
                                    // Only the true case sets an icon here; otherwise the star
                                    // keeps whatever drawable the layout gives it.
                                    if (IsFavorite.equalsIgnoreCase("true"))
                                    {
                                        mark_fav.setImageDrawable(getResources().getDrawable(R.drawable.star_fav));
                                    }
                                    content.setText(Content);
                                    // EncryptedNewsId is appended directly after ShareLink with no
                                    // separator, so the link and id form one URL in the shared
                                    // text.
                                    shareBody = "View the exclusive news from Sample App News Link: "+ ShareLink+EncryptedNewsId+"\n"+"Download the official Sample App app to stay updated with latest news, events and important notification.\nApp Link:https://www.newsapp.example/AboutContent/Download"+"\n  Shared via Sample App";

                                    // Without an Images key, init is not called, so the pager gets
                                    // no adapter and pager_linear keeps its layout visibility.
                                    if (NewsDetail.has("Images"))
                                    {
                                        JSONArray Images = NewsDetail.getJSONArray("Images");
                                        if (Images!=null)
                                        {
                                            // at most five images are shown in the slider
                                            int lenArray = Images.length();
                                            // For example, eight images in the reply yield only
                                            // the first five URLs.
                                            if (lenArray > 5)
                                                lenArray = 5;
                                            for (int jIndex = 0; jIndex < lenArray; jIndex++)
                                            {
                                                JSONObject innerObj = Images.getJSONObject(jIndex);
                                                // If an element lacks ImagePath, getString throws,
                                                // which ends parsing in the catch. URLs already
                                                // added stay in the list, but the pager is never set
                                                // up.
                                                String itemPath = innerObj.getString("ImagePath");
                                                // Each relative path from the reply is prefixed with
                                                // the site root to form a full URL.
                                                imageUrls.add("https://www.newsapp.example/"+itemPath);
                                                Log.e("ImagePath__news_details","--https://www.newsapp.example/"+itemPath);
                                            }
                                            Log.e("ImagePath__news_details","--"+imageUrls.size());
                                            // The first slider URL becomes the header image, and a
                                            // non-empty ImagePath switches sharing to the snapshot
                                            // route.
                                            if (imageUrls.size()>0)
                                            {
                                                ImagePath = imageUrls.get(0);
                                                // A single image hides every bar because there is
                                                // nothing to page through. For two to five images,
                                                // exactly that many bars show.
                                                if (imageUrls.size()==1)
                                                {
                                                    view_item1.setVisibility(View.GONE);
                                                    view_item2.setVisibility(View.GONE);
                                                    view_item3.setVisibility(View.GONE);
                                                    view_item4.setVisibility(View.GONE);
                                                    view_item5.setVisibility(View.GONE);
                                                }
                                                else if (imageUrls.size()==2)
                                                {
                                                    view_item1.setVisibility(View.VISIBLE);
                                                    view_item2.setVisibility(View.VISIBLE);
                                                    view_item3.setVisibility(View.GONE);
                                                    view_item4.setVisibility(View.GONE);
                                                    view_item5.setVisibility(View.GONE);
                                                }
                                                else if (imageUrls.size()==3)
                                                {
                                                    view_item1.setVisibility(View.VISIBLE);
                                                    view_item2.setVisibility(View.VISIBLE);
                                                    view_item3.setVisibility(View.VISIBLE);
                                                    view_item4.setVisibility(View.GONE);
                                                    view_item5.setVisibility(View.GONE);

                                                }
                                                else if (imageUrls.size()==4)
                                                {
                                                    view_item1.setVisibility(View.VISIBLE);
                                                    view_item2.setVisibility(View.VISIBLE);
                                                    view_item3.setVisibility(View.VISIBLE);
                                                    view_item4.setVisibility(View.VISIBLE);
                                                    view_item5.setVisibility(View.GONE);
                                                }
                                                else if (imageUrls.size()==5)
                                                {
                                                    view_item1.setVisibility(View.VISIBLE);
                                                    view_item2.setVisibility(View.VISIBLE);
                                                    view_item3.setVisibility(View.VISIBLE);
                                                    view_item4.setVisibility(View.VISIBLE);
                                                    view_item5.setVisibility(View.VISIBLE);
                                                }

                                                if (!ImagePath.equalsIgnoreCase(""))
                                                {
                                                    // Picasso shows the empty-headline drawable while
                                                    // loading and the progress drawable if loading
                                                    // fails.
                                                    Picasso.with(getApplicationContext()).load(ImagePath).placeholder(R.drawable.exclusive_headlines_empty).error(R.drawable.progress_animation).into(news_img);
                                                }
                                            }
                                            // init runs even with zero URLs, which gives the pager
                                            // an empty adapter; pager_linear is then hidden.
                                            init();
                                            if (imageUrls.size()>0)
                                            {
                                                pager_linear.setVisibility(View.VISIBLE);
                                            }
                                            else
                                            {
                                                pager_linear.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    stopProgressDialog();
                                }
                                else
                                {
                                    stopProgressDialog();
                                    Toast.makeText(getApplicationContext(), ""+ReturnMessage, Toast.LENGTH_LONG).show();
                                }
                            }
                            else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed"))
                            {
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            }
                            stopProgressDialog();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // This call runs after the try whether parsing completed or threw
                        // JSONException, so a malformed reply still closes the dialog.
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On a network failure or timeout only the dialog is stopped, and the user
                        // sees no message.
                        stopProgressDialog();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // The "" + prefix turns a null preference value into the text "null" rather than
                // failing.
                Map<String, String> params = new HashMap<>();
                params.put("UserId",""+ shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", ""+ shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("NewsId", ""+ID);
                Log.e("parass","--NewsId="+ID);
                return params;
            }
        };
        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Attaches the adapter over imageUrls and a scroll listener that moves the bar highlight. It
     * must run after imageUrls is filled, as the response listener does.
     */
    private void init()
    {
        mPager.setAdapter(new MyAdapter( NewsNotification.this,  imageUrls));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // position is the index of the leftmost visible page while scrolling, so the
                // highlight follows a drag before it settles. Only positions 0 to 4 occur because
                // the list is capped at five.
                if (position == 0)
                {
                    view_item1.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));
                }
                else if (position==1)
                {
                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));
                }
                else if (position==2)
                {
                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));
                }
                else if (position==3)
                {
                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));
                }
                else if (position==4)
                {
                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.brow));
                }
            }

            // Left empty: onPageScrolled already updates the bars.
            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Runs for any request code, including the share chooser started with code 1. It hides the
     * keyboard after 300 ms using the star's window token.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mark_fav.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.menu_back:
                onBackPressed();
                break;
            // The flag and icon change locally before the request is sent. When offline only a
            // toast shows, and the local state stays flipped without reaching the server.
            case R.id.mark_fav:
                if (IsFavorite.equalsIgnoreCase("true"))
                {
                    IsFavorite = "false";
                    mark_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_head_white));
                    if (AppController.getInstance().isOnline())
                    {
                        SEND_NEWS_FAV_UNFAV();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    IsFavorite = "true";
                    mark_fav.setImageDrawable(getResources().getDrawable(R.drawable.star_fav));
                    if (AppController.getInstance().isOnline())
                    {
                        SEND_NEWS_FAV_UNFAV();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.share_news:
                // An empty ImagePath means no slider images, so only text is shared. Otherwise
                // pager_linear's drawing cache is saved and shared with shareBody through
                // SaveAndShare. Any exception falls back to the text share.
                if (ImagePath.equalsIgnoreCase(""))
                {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivityForResult(shareIntent, 1);
                }
                else
                {
                    try
                    {
                        pager_linear.buildDrawingCache();
                        // The file name is the current millisecond time plus a fixed suffix, so
                        // repeated shares get distinct names.
                        SaveAndShare.save(NewsNotification.this, pager_linear.getDrawingCache(), String.valueOf(System.currentTimeMillis()) + "_fansfolio", "Demo App", shareBody);
                    }
                    catch (Exception e)
                    {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivityForResult(shareIntent, 1);
                    }
                }
                break;
        }
    }

    /**
     * Posts the favorite state already flipped by onClick and reports the outcome in a toast. It
     * follows the same return-code handling and dialog rules as the detail request.
     */
    private void SEND_NEWS_FAV_UNFAV()
    {
        startProgressDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.newsapp.example/apis/1/user/privatenewsfavunfav",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("Exc_detail_response11", response.toString());
                        try
                        {
                            JSONObject jobj = new JSONObject(response);
                            String ReturnCode = "", ReturnMessage = "";
                            if (jobj.has("ReturnCode"))
                            {
                                ReturnCode = jobj.getString("ReturnCode");
                            }
                            if (jobj.has("ReturnMessage"))
                            {
                                ReturnMessage = jobj.getString("ReturnMessage");
                            }
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                                // On success the new state is copied into News_Activity's static
                                // FAV field, where that screen can read it.
                                News_Activity.FAV = IsFavorite;
                                if (IsFavorite.equalsIgnoreCase("true"))
                                {
                                    Toast.makeText(getApplicationContext(), "Private News Added To Favorite List", Toast.LENGTH_LONG).show();
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), "Private News Removed From Favorite List", Toast.LENGTH_LONG).show();
                                }

                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            }
                            else {
                                // Any return code other than success or session expiry shows the
                                // server's message.
                                Toast.makeText(getApplicationContext(), ""+ReturnMessage, Toast.LENGTH_LONG).show();
                            }
                            stopProgressDialog();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        stopProgressDialog();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", ""+ shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", ""+ shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("NewsId", ""+ID);
                // IsFavorite already holds the flipped value, so this sends the state the user
                // just chose.
                params.put("IsFav", ""+IsFavorite);
                Log.d("exc_det_prms", "NewsId="+ID+", IsFav="+IsFavorite);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. A view with zero width or
     * height makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap screenShot(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void storeImage2(Bitmap image)
    {
        Log.e("String_shareBody", "-" + shareBody);
        pictureFile = getOutputMediaFile();
        if (pictureFile == null)
        {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
            return;
        }
        try
        {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // The quality argument 90 is ignored for PNG, which is lossless.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            Uri uri = Uri.fromFile(pictureFile);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivityForResult(shareIntent, 1);
        }
        catch (FileNotFoundException e)
        {
            Log.d(TAG, "File not found: " + e.getMessage());
        }
        catch (IOException e)
        {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Builds a path under external storage in /Android/data/<package>/Files and creates the folder
     * if needed. It returns null when mkdirs fails. The name is MI_ plus a ddMMyyyy_HHmmss stamp,
     * so two calls in the same second produce the same name.
     */
    private File getOutputMediaFile()
    {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss")
                .format(new Date());
        String mImageName = "MI_" + timeStamp + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    @Override
    public void onStop()
    {
        swipeTimer.cancel();
        super.onStop();
    }

    @Override
    protected void onStart()
    {
        // hideSoftKeyboard comes from BaseActivity and runs before super.onStart.
        hideSoftKeyboard();
        Log.e("zzzzzzzzzzzz", "-onStart-");
        super.onStart();
    }

    @Override
    protected void onPostResume()
    {
        Log.e("zzzzzzzzzzzz", "-onPostResume-");
        super.onPostResume();
    }

    @Override
    protected void onRestart()
    {
        hideSoftKeyboard();
        Log.e("zzzzzzzzzzzz", "-onRestart-");
        super.onRestart();
    }

    @Override
    public void onDestroy()
    {
        swipeTimer.cancel();
        super.onDestroy();
    }

    /**
     * Resets the push flag to 0, the type to "Home" and the id to "0", so the stored push no
     * longer points at this item. It then opens the home activity, finishes this one, and applies
     * the fade transition.
     */
    @Override
    public void onBackPressed()
    {
        shaved_shared_preferences.set_Push(0);
        shaved_shared_preferences.set_PushType("Home");
        shaved_shared_preferences.set_PushID("0");
        Intent intent = new Intent(getApplicationContext(), Home_Activity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.e("on_resume","-det-"+News_Activity.POS);
        // Hides the keyboard one second after resume, using menu_back's window token.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        }, 1000);
    }

    /**
     * Skips the work when the view or context is null. HIDE_NOT_ALWAYS asks the input method to
     * hide unless the keyboard was forced open.
     */
    private void hideSoftKeyBoardOnTabClicked(View v)
    {
        Log.e("keyboard_news","-close-view-"+v);
        if ( v != null &&  getApplicationContext()!= null){
            InputMethodManager imm = (InputMethodManager)  getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
