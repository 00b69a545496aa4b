/*
 * Shows the user's private news in a RecyclerView and switches between all news and favourites.
 * Each load goes through SEND_NEWS_SERVER, which posts the stored user id and session token to the
 * endpoint held in URL. It parses the reply into the shared arrayList and hands that list to
 * Set_news, which builds a fresh adapter with a fade-in. The static fav flag records which list is
 * showing: true for all news, false for favourites. The star button flips fav, while
 * swipe-to-refresh reloads the current list. The static POS and FAV fields carry a row's position
 * and favourite state back from another screen, and onResume applies them to the list.
 */
package com.BrimeDex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.News;
import com.BrimeDex.adapter.News_Fav_Adapter;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News_Activity extends BaseActivity
{
    String TAG = " NewsActivity";
    /**
     * Endpoint for the next SEND_NEWS_SERVER call, so every caller sets it just before calling.
     */
    String URL = "";
    RecyclerView rec_news;
    LinearLayout no_news;
    LinearLayoutManager layoutManager;
    News_Fav_Adapter news_fav_adapter;
    /**
     * Rows of the current list, cleared before each load and filled by the response handler, then
     * passed to the adapter.
     */
    ArrayList<News> arrayList = new ArrayList<>();
    ImageView image_set_news,get_fav;
    String EncryptedSessionToken = "", EncryptedUserId = "", Save_Image ="";
    Shaved_shared_preferences shaved_shared_preferences;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True during a 10-second lockout after a refresh. Pulls inside that window only hide the
     * indicator.
     */
    Boolean pull = false;
    public static int POS = -1;     // the row opened in the detail screen, -1 when none
    /**
     * Favourite state reported for row POS, compared in onResume against the text "false".
     */
    public static String FAV = "false";
    /**
     * Static, so its value outlives this instance. True means the all-news list is showing, false
     * the favourites list.
     */
    public static Boolean fav = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_);
        new Utils().setStatusBarGradiant(this);       // To set Status bar gradiant
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());

        arrayList = new ArrayList<>();
        arrayList.clear();

        // Cached here, but getParams reads the preferences again on every request.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        intilize();
    }

    private void intilize()
    {
        rec_news = findViewById(R.id.rec_news);
        no_news = findViewById(R.id.no_news);
        image_set_news = findViewById(R.id.image_set_news);
        get_fav = findViewById(R.id.get_fav);
        get_fav.setOnClickListener(this);

        // The first load always shows all news, so fav is forced back to true in case an earlier
        // instance left it false.
        if (AppController.getInstance().isOnline())
        {
            fav = true;
            URL = "https://api.sample-host.example/apis/1/user/getprivatenews";     //Get all news from API
            SEND_NEWS_SERVER();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        mSwipeRefreshLayout = findViewById(R.id.swipe_container_news);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Both timers start on every pull, even a blocked one. This one hides the spinner
                // after 2.1 s, and the next one ends the lockout after 10 s.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2100);    //Hide the refresh indicator after 2.1 sec

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pull = false;
                    }
                }, 10000);    //Allow a new pull after 10 sec

                // Refresh keeps the current mode. With fav false the favourites are reloaded and
                // fav stays false; otherwise all news is reloaded and fav stays true. The star
                // icon is reset to match either way.
                if (!pull)
                {
                    pull = true;
                    if (!fav){
                        fav = false;
                        get_fav.setImageDrawable(getResources().getDrawable(R.drawable.star_fav));
                        if (AppController.getInstance().isOnline())
                        {
                            arrayList.clear();
                            URL = "https://api.sample-host.example/apis/1/user/getfavprivatenews";     //Get favourite News from API
                            SEND_NEWS_SERVER();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        fav = true;
                        get_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_head_white));
                        if (AppController.getInstance().isOnline())
                        {
                            arrayList.clear();
                            URL = "https://api.sample-host.example/apis/1/user/getprivatenews";     //Get all News from API
                            SEND_NEWS_SERVER();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });
    }

    /**
     * Shows the list when it has rows and the empty-state layout otherwise, so callers run it
     * after any change to arrayList.
     */
    public void empty_screen()  // Empty Screen For News
    {
        if (arrayList.size()>0){
            rec_news.setVisibility(View.VISIBLE);
            no_news.setVisibility(View.GONE);

        }else {
            rec_news.setVisibility(View.GONE);
            no_news.setVisibility(View.VISIBLE);
        }
    }

    private void SEND_NEWS_SERVER()
    {
        // Clearing here makes every load replace the list rather than append to it. The spinner
        // stays up until one of the handlers below stops it.
        arrayList.clear();
        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("asm"+TAG+"_Response_newss", response.toString());

                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "", ReturnMessage ="";
                            if(jsonObject.has("ReturnCode"))
                            {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            if(jsonObject.has("ReturnMessage"))
                            {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }

                            // Codes 1 and 2 both carry a PrivateNews array. getJSONArray throws
                            // when that key is absent, which lands in the catch below.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2"))
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("PrivateNews");

                                if (jsonArray != null )
                                {
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        // Every field defaults to an empty string, so a missing
                                        // key gives a blank value instead of an exception.
                                        String EncryptedNewsId = "",NewsId = "",Title = "",PublishDate = "",PublishTime = "",ImagePath = "",Content = "",Location = "",County = "", ShareLink = "", IsFavorite = "";
                                        JSONObject news_jsonObject = jsonArray.getJSONObject(i);
                                        Log.e("news_data","--"+news_jsonObject);

                                        if (news_jsonObject.has("EncryptedNewsId"))
                                        {
                                            EncryptedNewsId = news_jsonObject.getString("EncryptedNewsId");
                                        }
                                        if (news_jsonObject.has("NewsId"))
                                        {
                                            NewsId = news_jsonObject.getString("NewsId");
                                        }
                                        if (news_jsonObject.has("IsFavorite"))
                                        {
                                            IsFavorite = news_jsonObject.getString("IsFavorite");
                                        }
                                        if (news_jsonObject.has("Title"))
                                        {
                                            Title = news_jsonObject.getString("Title");
                                        }

                                        if (news_jsonObject.has("ImagePath"))
                                        {
                                            ImagePath = news_jsonObject.getString("ImagePath");
                                        }
                                        if (news_jsonObject.has("PublishDate"))
                                        {
                                            PublishDate = news_jsonObject.getString("PublishDate");
                                        }
                                        if (news_jsonObject.has("PublishTime"))
                                        {
                                            PublishTime = news_jsonObject.getString("PublishTime");
                                        }
                                        if (news_jsonObject.has("Content"))
                                        {
                                            Content = news_jsonObject.getString("Content");
                                        }
                                        if (news_jsonObject.has("ShareLink"))
                                        {
                                            ShareLink = news_jsonObject.getString("ShareLink");
                                        }

                                        if (news_jsonObject.has("IsUpdated"))
                                        {
                                            String IsUpdated = news_jsonObject.getString("IsUpdated");
                                        }
                                        if (news_jsonObject.has("Location"))
                                        {
                                            Location = news_jsonObject.getString("Location");
                                        }
                                        if (news_jsonObject.has("County"))
                                        {
                                            County = news_jsonObject.getString("County");
                                        }

                                        // Image paths come back relative, so they are prefixed
                                        // with the site host. An item without ImagePath gets the
                                        // bare host.
                                        Save_Image = "https://www.sample-host.example/" + ImagePath;

                                        News news = new News(EncryptedNewsId,NewsId,Title,PublishDate,PublishTime,Save_Image,Content,IsFavorite,Location,County,ShareLink);
                                        news.setZoom(true);

                                        arrayList.add(news);   //To add all News In arraylist
                                    }

                                    // empty_screen runs before Set_news so visibility matches the
                                    // new rows; Set_news also stops the spinner.
                                    empty_screen();
                                    Set_news(arrayList);
                                    //All News will  Save in Arraylist & Set In Adapter
                                }
                                else
                                {
                                    stopProgressDialog();
                                    Toast.makeText(getApplicationContext(), ""+ReturnMessage, Toast.LENGTH_LONG).show();
                                }
                            }
                            else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            }
                            // Runs for every parsed reply, including unknown codes. Because the
                            // list was cleared at the start of the load, an unsuccessful reply
                            // shows the empty layout.
                            empty_screen();
                            stopProgressDialog();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // Repeated after the catch so that a malformed reply still dismisses the
                        // spinner.
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        String msg = error.getMessage();
                        stopProgressDialog();
                        // The list was already cleared when the request started, so refreshing the
                        // adapter and calling empty_screen show the empty layout. Every network
                        // error is reported as no connection.
                        if (news_fav_adapter != null) news_fav_adapter.notifyDataSetChanged();
                        empty_screen();
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                })
        {
            // Called when Volley builds the request body, so the id and token are read from
            // preferences at that moment. It asks for rows 1 to 500.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", ""+shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", ""+shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("StartIndex", "1");
                params.put("EndIndex", "500");
                return params;
            }
        };

        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Creates a new layout manager and adapter on each call instead of updating the old ones, so
     * news_fav_adapter is replaced. The adapter also receives the image, recycler and empty-state
     * views.
     */
    private void Set_news(ArrayList<News> news)   //All News will  Save in Arraylist & Set In Adapter
    {
        stopProgressDialog();
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_news.setLayoutManager(layoutManager);

        news_fav_adapter = new News_Fav_Adapter(news,News_Activity.this,image_set_news,rec_news,no_news);
        rec_news.setAdapter(news_fav_adapter);

        // Animation
        rec_news.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rec_news.getViewTreeObserver().removeOnPreDrawListener(this);
                        for (int i = 0; i < rec_news.getChildCount(); i++) {
                            View v = rec_news.getChildAt(i);
                            v.setAlpha(0.0f);
                            v.animate().alpha(1.0f)
                                    .setDuration(500)
                                    .setStartDelay(i * 50   )
                                    .start();
                        }

                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
        // Animation
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.menu_back:
                onBackPressed();
                break;

            case R.id.get_fav:

                // fav true means all news is showing, so a tap switches to favourites; otherwise
                // it goes back to all news. SEND_NEWS_SERVER clears the list itself, so no clear
                // is needed here.
                if (fav){
                    fav = false;
                    get_fav.setImageDrawable(getResources().getDrawable(R.drawable.star_fav));
                    if (AppController.getInstance().isOnline())
                    {
                        URL = "https://api.sample-host.example/apis/1/user/getfavprivatenews";     //Get favourite News from API
                        SEND_NEWS_SERVER();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    fav = true;
                    get_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_head_white));
                    if (AppController.getInstance().isOnline())
                    {
                        URL = "https://api.sample-host.example/apis/1/user/getprivatenews";     //Get all News from API
                        SEND_NEWS_SERVER();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view; a null view does nothing.
     */
    private void hideSoftKeyBoardOnTabClicked(View v)    //To Hide KeyBoard
    {
        Log.e("keyboard_news","-close-view-"+v);
        if (v != null && getApplicationContext() != null)
        {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("on_resume","-news-"+ POS);
        Log.e("on_resume","-news_size-"+ arrayList.size());
        // Acts only when a row was recorded in POS and the list has rows. In the favourites view,
        // a row reported as no longer a favourite is removed; otherwise its state is updated and
        // the list scrolls to it.
        if (arrayList.size()>0 && POS >= 0)
        {
            Log.e("on_resume","-news_size-"+ FAV+"--seet"+fav);
            if (FAV.equalsIgnoreCase("false") && !fav){
                news_fav_adapter.remove(POS);
                Log.e("on_resume","-SIZE-"+ arrayList.size());
                empty_screen();
            }else {
                news_fav_adapter.click_change(POS,FAV);
                rec_news.smoothScrollToPosition(POS);
            }
            // Rebuilds the adapter from arrayList after the change, which also replays the
            // fade-in.
            Set_news(arrayList);
        }
        // Reset so the same change is not applied again on the next resume.
        POS = -1;
    }


    @Override
    public void onBackPressed()
    {
        News_Activity.super.onBackPressed();
    }
}
