/*
 * Runs a news dashboard screen: on each resume it checks connectivity, posts a paging request for
 * headlines, parses the JSON reply into Excusive items and hands them to SkipNewsAdpater for
 * display in a ListView. One arrayList is shared: both loaders clear and refill it, and
 * empty_screen reads its size to choose between the list and the empty-state layout. A search box
 * filters the adapter as the user types. A side drawer carries home, switch-screen, share and
 * external-link actions, all dispatched through onClick. Links open in a WebFragment swapped into
 * content_frame, and a session-failure reply logs the user out after a one-second delay.
 */
package com.BrimeDex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Setter_Getter.Excusive;
import com.BrimeDex.adapter.SkipNewsAdpater;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.fragments.WebFragment;
import com.BrimeDex.startscreen.SwitchScreen;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views register this activity as their click listener, which compiles only because the type is a
 * View.OnClickListener through BaseActivity, so every wired click lands in onClick below.
 */
public class SkipDashBoard extends BaseActivity {
    /**
     * Holds the parsed headlines. Both loaders clear and refill it, it is passed to the adapter,
     * and empty_screen picks visibility from its size, so it must stay non-null once initilize
     * creates it.
     */
    ArrayList<Excusive> arrayList;
    String TAG = SkipDashBoard.class.getName();
    SkipNewsAdpater skipNewsAdapter;
    /**
     * Receives the adapter in Set_HeadLines and is hidden by empty_screen when arrayList has no
     * items.
     */
    ListView rec_exclusive_head;
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    ProgressBar loading;
    TextView username, user_title;
    ImageView webpage_link, twitter_link, facebook_link,share_link;
    /**
     * no_heading and no_news are both looked up from R.id.no_heading, so they refer to the same
     * view; only no_heading is toggled by empty_screen.
     */
    LinearLayout ll_home, ln_switch, no_heading, no_news;
    ImageView image_set_news, iv_menu_btn;
    FrameLayout fl_menu_btn;
    FrameLayout rlNavigation;
    String Save_Image = "";
    Boolean pull = false;
    public DrawerLayout mDrawerLayout;
    LinearLayoutManager layoutManager;
    EditText search;
    /**
     * Endpoint used by SEND_HEADLINES_SERVER; the string request takes whatever this field holds
     * at the moment that method runs.
     */
    String URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip_dash_board);

        new Utils().setStatusBarGradiant(this);

        // Must run after setContentView, since every findViewById inside it depends on the
        // inflated layout; before it, the lookups would return null and the listener registrations
        // would fail.
        initilize();

    }
    /**
     * Looks up views, registers this activity as click listener for the drawer and link buttons,
     * attaches the drawer toggle and wires the search box; no data is loaded here, since fetching
     * starts in onResume.
     */
    private void initilize() {
        rec_exclusive_head = findViewById(R.id.rec_news);
        no_news = findViewById(R.id.no_heading);
        username = findViewById(R.id.username);
        user_title = findViewById(R.id.user_title);

        ll_home = findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);
        loading = findViewById(R.id.loading);
        facebook_link = findViewById(R.id.facebook_link);
        twitter_link = findViewById(R.id.twitter_link);
        webpage_link = findViewById(R.id.webpage_link);
        share_link =findViewById(R.id.share_link);
        fl_menu_btn = findViewById(R.id.fl_menu_btn);
        fl_menu_btn.setOnClickListener(this);
        iv_menu_btn = findViewById(R.id.iv_menu_btn);
        iv_menu_btn.setOnClickListener(this);
        facebook_link.setOnClickListener(this);
        twitter_link.setOnClickListener(this);
        webpage_link.setOnClickListener(this);
        share_link.setOnClickListener(this);


        mDrawerLayout = findViewById(R.id.drawer_layout);
        rlNavigation = findViewById(R.id.rl_drawer);
        // The toggle is registered as the drawer listener, and syncState aligns its indicator with
        // whether the drawer is currently open.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        no_heading = findViewById(R.id.no_heading);
        ln_switch = findViewById(R.id.ln_switch);
        ln_switch.setOnClickListener(this);
        image_set_news = findViewById(R.id.image_set_news);

        // Created here, before onResume can trigger post(), whose callbacks clear and fill this
        // list.
        arrayList = new ArrayList<>();
        arrayList.clear();
        Log.e("parmsparms", "--");

        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field rather than just the changed range, lower-cased with the
                // device locale, so typing Soup filters by soup.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                Log.e("asm_arr_sz_", "--" + text);

                // skipNewsAdapter stays null until Set_HeadLines gets a non-empty list, so typing
                // before the first load throws here; the catch swallows that and any filter error,
                // leaving the list untouched.
                try {
                    skipNewsAdapter.filter(text);
                } catch (Exception e) {
                    e.getMessage();
                }
                // Clearing the box to length 0 also dismisses the soft keyboard, after filter has
                // already been called with the empty query.
                if (text.length() == 0) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }

        });

        // Enter on key-down hides the keyboard and returns true, so that key is consumed; every
        // other key, and every key-up, returns false and reaches the EditText normally.
        search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(search.getWindowToken(),
                                    0);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

    }
    /**
     * openDrawer and closedDrawer both hide the keyboard first, then act on rlNavigation, the
     * drawer panel inside mDrawerLayout.
     */
    public void openDrawer() {
        hideKeyboard(this);
        mDrawerLayout.openDrawer(rlNavigation);
    }

    public void closedDrawer() {
        hideKeyboard(this);
        mDrawerLayout.closeDrawer(rlNavigation);
    }


    /**
     * Static so any activity can call it; hiding the keyboard needs a window token, taken from the
     * focused view.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, getCurrentFocus returns null, so a new unattached View is used
        // instead and getWindowToken is never called on null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void onClick(View v)
    {
        // Dispatches on view id; ids not listed do nothing. fl_menu_btn opens the drawer and
        // iv_menu_btn closes it.
        switch (v.getId()) {
            case R.id.fl_menu_btn:
                openDrawer();
                break;
            case R.id.iv_menu_btn:
                closedDrawer();
                break;

            case R.id.ll_home:
                closedDrawer();
                // The new dashboard starts 400 ms later via a Handler, so the drawer close begins
                // before the fade transition; this instance is not finished here.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent i = new Intent(getApplicationContext(), SkipDashBoard.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                    }
                }, 400);
                break;

            case R.id.ln_switch:
                startActivity(new Intent(this, SwitchScreen.class));
                finish();
                // finish plus finishAffinity closes this activity and those below it in the task
                // that share its affinity, so Back from SwitchScreen does not return here.
                finishAffinity();
                break;

            // Each external-link case closes the drawer and then opens its address in WebFragment
            // through OPEN_LINK with the same title; share_link does not close the drawer.
            case R.id.facebook_link:
                closedDrawer();
               OPEN_LINK("Community Kitchen", "https://www.facebook.com/communitykitchenorg/");
                break;
            case R.id.share_link:
                share_app();
                break;
            case R.id.twitter_link:
                closedDrawer();
                OPEN_LINK("Community Kitchen", "https://twitter.com/CommunityKitchen?lang=en");
                break;

            case R.id.webpage_link:
                closedDrawer();

                OPEN_LINK("Community Kitchen", "https://communitykitchen.example/");

                break;

        }
    }

    /**
     * Builds a plain-text ACTION_SEND carrying a fixed promotional message with a download
     * address, sent with request code 1.
     */
    private void share_app() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "Download the official Community Kitchen app to stay updated with latest news, events and important notification." + " App Link:" + "https://web.communitykitchen.example/AboutContent/Download"+"\n Shared via"+" Community Kitchen");
        startActivityForResult(intent, 1);
    }

    /**
     * Passes the title and address to WebFragment in its arguments under the keys TITLE and
     * WEBSITE, which the fragment side has to read with the same keys.
     */
    private void OPEN_LINK(String Title, String Web_site) {

        Bundle bundle = new Bundle();
        // Concatenating with a string literal turns a null argument into the text null rather than
        // storing a null value.
        bundle.putString("TITLE", "" + Title);
        bundle.putString("WEBSITE", "" + Web_site);
        Fragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment sits in content_frame; the transaction is not added
        // to the back stack, so popping the back stack cannot undo it.
        ft.replace(R.id.content_frame, webFragment).commit();
    }

    /**
     * Shows the list when arrayList has at least one item, otherwise hides it and shows the
     * empty-state layout; for example, a reply with 0 news items leaves size 0 and shows
     * no_heading.
     */
    public void empty_screen() {
        if (arrayList.size() > 0) {
            rec_exclusive_head.setVisibility(View.VISIBLE);
            no_heading.setVisibility(View.GONE);
        } else {
            rec_exclusive_head.setVisibility(View.GONE);
            no_heading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on first start and on every return to the screen, so headlines are refetched each time
     * the activity resumes; when offline only a long toast is shown and the current list stays.
     */
    @Override
    public void onResume()
    {

        super.onResume();
        if (AppController.getInstance().isOnline()) {
            post();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes the progress indicator, then builds a fresh adapter bound to the list, the list view,
     * the image view and the empty-state layout. With an empty list no adapter is created, so the
     * ListView keeps its previous one; both loaders call empty_screen afterwards to settle
     * visibility.
     */
    private void Set_HeadLines(ArrayList<Excusive> arrayList) {
        stopProgressDialog();
        try {
            if (arrayList.size() > 0) {
                skipNewsAdapter = new SkipNewsAdpater(arrayList, SkipDashBoard.this, image_set_news,rec_exclusive_head,no_heading);
                rec_exclusive_head.setAdapter(skipNewsAdapter);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }



    /**
     * Posts a JSON body asking for items 1 through 300, and parses the reply in Volley's listener;
     * the indicator started before queuing is closed on every path, errors included.
     */
    public void post() {



    JSONObject jsonObjReq = new JSONObject();
        try
    {

        // Index values are put as strings, not numbers, so the body carries StartIndex "1" and
        // EndIndex "300".
        jsonObjReq.put("UserId", "");
        jsonObjReq.put("SessionToken", "");
        jsonObjReq.put("StartIndex", "1");
        jsonObjReq.put("EndIndex", "300");

        Log.e("response_obj", "--" + jsonObjReq);

    } catch (JSONException e) {
        e.printStackTrace();
    }
        startProgressDialog();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
            "https://api.communitykitchen.example/apis/1/user/getnews", jsonObjReq, new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response_obj)
        {
            Log.e("response_api", "--" + response_obj);
            try {
                // Cleared when the reply arrives rather than when the request is sent, so repeated
                // resumes refill the list instead of appending duplicates.
                arrayList.clear();

                String ReturnCode = "";
                String ReturnMessage = "";

                String HeadlineId = "";
                String EncryptedHeadlineId = "";
                String Title = "";
                String Content = "";
                String ImagePath = "";
                String PublishDate = "";

                String Location = "";
                String Country = "";
                String IsFavorite = "";
                String IsUpdated = "";
                String ShareLink = "";
                String PublishTime = "";

                // A reply without ReturnCode matches none of the branches below and only reaches
                // empty_screen.
                if (response_obj.has("ReturnCode"))
                    ReturnCode = response_obj.getString("ReturnCode");

                if (response_obj.has("ReturnMessage"))
                    ReturnMessage = response_obj.getString("ReturnMessage");



                // Codes 1 and 2 both count as success. getString turns a numeric 1 into the text
                // "1", so a reply with either a string or a number code matches here.
                if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                    // getJSONArray throws JSONException when News is missing or is not an array;
                    // the catch below then closes the indicator without building an adapter.
                    JSONArray News = response_obj.getJSONArray("News");

                    if (News != null) {
                        for (int i = 0; i < News.length(); i++) {
                            JSONObject newsItem = News.getJSONObject(i);

                            // Each key is copied only when present. getString turns numbers and
                            // booleans into text, so an IsFavorite of true is stored as "true".
                            if (newsItem.has("EncryptedHeadlineId"))
                                EncryptedHeadlineId = newsItem.getString("EncryptedHeadlineId");

                            if (newsItem.has("HeadlineId"))
                                HeadlineId = newsItem.getString("HeadlineId");

                            if (newsItem.has("IsFavorite"))
                                IsFavorite = newsItem.getString("IsFavorite");

                            if (newsItem.has("Title"))
                                Title = newsItem.getString("Title");

                            if (newsItem.has("ImagePath"))
                                ImagePath = newsItem.getString("ImagePath");

                            if (newsItem.has("PublishDate"))
                                PublishDate = newsItem.getString("PublishDate");

                            if (newsItem.has("PublishTime"))
                                PublishTime = newsItem.getString("PublishTime");

                            if (newsItem.has("Content"))
                                Content = newsItem.getString("Content");

                            if (newsItem.has("ShareLink"))
                                ShareLink = newsItem.getString("ShareLink");

                            if (newsItem.has("IsUpdated"))
                                IsUpdated = newsItem.getString("IsUpdated");

                            if (newsItem.has("Location"))
                                Location = newsItem.getString("Location");
                            // The JSON key read here is County, and its value is stored through
                            // setCountry.
                            if (newsItem.has("County"))
                                Country = newsItem.getString("County");

                            Excusive excusive = new Excusive();
                            excusive.setHeadlineId(HeadlineId);
                            excusive.setEncryptedHeadlineId(EncryptedHeadlineId);
                            excusive.setTitle(Title);
                            excusive.setContent(Content);
                            // The stored image address is the fixed web host followed by
                            // ImagePath, so an ImagePath of uploads/a.jpg gives the host plus
                            // uploads/a.jpg.
                            excusive.setImagePath("https://web.communitykitchen.example/" + ImagePath);

                            excusive.setPublishDate(PublishDate);
                            excusive.setLocation(Location);
                            excusive.setCountry(Country);
                            excusive.setIsFavorite(IsFavorite);

                            excusive.setIsUpdated(IsUpdated);
                            excusive.setShareLink(ShareLink);
                            excusive.setPublishTime(PublishTime);


                            arrayList.add(excusive);
                            stopProgressDialog();
                        }

                        Log.e("arrayList_", "---" + arrayList.size());
                        // The adapter is built only after the loop, so it receives the complete
                        // list in one step.
                        Set_HeadLines(arrayList);

                    } else {
                        stopProgressDialog();
                        Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }
                } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                    // Code -5, or a message containing Authentication failed (matched
                    // case-sensitively), shows Session Expired and calls logout_app after 1000 ms;
                    // no items are parsed on this path.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                            logout_app();
                        }
                    }, 1000);
                }


                // Runs for every parsed reply, unknown codes included, so the empty-state layout
                // matches the freshly cleared or filled list.
                empty_screen();
                stopProgressDialog();

            } catch (JSONException e) {
                // A malformed item or a missing News array stops parsing at that point; items
                // already added stay in arrayList, but no new adapter is built for them.
                e.printStackTrace();
                stopProgressDialog();
            }
            // These trailing calls run after both success and JSONException, so the indicator and
            // visibility are settled on either path.
            stopProgressDialog();
            empty_screen();


        }
    }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network or HTTP failures only log and close the indicator; the list and its
            // visibility stay as they were.
            Log.e("response_error", "--" + error);
            stopProgressDialog();
        }
    });
        // Queued on the app-wide AppController queue. Volley delivers the listeners on the main
        // thread, so the UI calls inside them are allowed.
        AppController.getInstance().addToRequestQueue(request);
}


    /**
     * Second loader: sends the same fields as form parameters to the URL field, asks for items 1
     * to 500, and parses a raw string reply with the same rules as post().
     */
    private void SEND_HEADLINES_SERVER()
    {

        // Unlike post(), the list is emptied before the request is sent, so arrayList has no items
        // while the request is in flight.
        arrayList.clear();
        startProgressDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("asm" + TAG + "_exc_Response", s.toString());
                try {

                    String ReturnCode = "";
                    String ReturnMessage = "";

                    String HeadlineId = "";
                    String EncryptedHeadlineId = "";
                    String Title = "";
                    String Content = "";
                    String ImagePath = "";
                    String PublishDate = "";

                    String Location = "";
                    String Country = "";
                    String IsFavorite = "";
                    String IsUpdated = "";
                    String ShareLink = "";
                    String PublishTime = "";

                    // Parses the body text; a non-JSON reply throws JSONException and ends in the
                    // catch, with only the indicator closed and visibility refreshed.
                    JSONObject jsonObject = new JSONObject(s);

                    if (jsonObject.has("ReturnCode"))
                        ReturnCode = jsonObject.getString("ReturnCode");

                    if (jsonObject.has("ReturnMessage"))
                        ReturnMessage = jsonObject.getString("ReturnMessage");

                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                        JSONArray News = jsonObject.getJSONArray("News");
                        arrayList.clear();

                        if (News != null) {
                            for (int i = 0; i < News.length(); i++) {
                                JSONObject newsItem = News.getJSONObject(i);

                                if (newsItem.has("EncryptedHeadlineId"))
                                    EncryptedHeadlineId = newsItem.getString("EncryptedHeadlineId");

                                if (newsItem.has("HeadlineId"))
                                    HeadlineId = newsItem.getString("HeadlineId");

                                if (newsItem.has("IsFavorite"))
                                    IsFavorite = newsItem.getString("IsFavorite");

                                if (newsItem.has("Title"))
                                    Title = newsItem.getString("Title");

                                if (newsItem.has("ImagePath"))
                                    ImagePath = newsItem.getString("ImagePath");

                                if (newsItem.has("PublishDate"))
                                    PublishDate = newsItem.getString("PublishDate");

                                if (newsItem.has("PublishTime"))
                                    PublishTime = newsItem.getString("PublishTime");

                                if (newsItem.has("Content"))
                                    Content = newsItem.getString("Content");

                                if (newsItem.has("ShareLink"))
                                    ShareLink = newsItem.getString("ShareLink");

                                if (newsItem.has("IsUpdated"))
                                    IsUpdated = newsItem.getString("IsUpdated");

                                if (newsItem.has("Location"))
                                    Location = newsItem.getString("Location");
                                if (newsItem.has("County"))
                                    Country = newsItem.getString("County");

                                Excusive excusive = new Excusive();
                                excusive.setHeadlineId(HeadlineId);
                                excusive.setEncryptedHeadlineId(EncryptedHeadlineId);
                                excusive.setTitle(Title);
                                excusive.setContent(Content);
                                excusive.setImagePath("https://web.communitykitchen.example/" + ImagePath);

                                excusive.setPublishDate(PublishDate);
                                excusive.setLocation(Location);
                                excusive.setCountry(Country);
                                excusive.setIsFavorite(IsFavorite);

                                excusive.setIsUpdated(IsUpdated);
                                excusive.setShareLink(ShareLink);
                                excusive.setPublishTime(PublishTime);

                                arrayList.add(excusive);
                                stopProgressDialog();
                            }
                            Set_HeadLines(arrayList);

                        } else {
                            stopProgressDialog();
                            Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        // Same session-failure handling as post(): a one-second delay, the Session
                        // Expired toast, then logout_app.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();
                            }
                        }, 1000);
                    }
                    empty_screen();
                    stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProgressDialog();
                }
                stopProgressDialog();
                empty_screen();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures only close the indicator; nothing is logged or shown to the user.
                volleyError.getMessage();
                stopProgressDialog();
            }
        }) {
            // Volley calls getParams when building the POST body and encodes these pairs as form
            // fields, not as JSON.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();

                parms.put("UserId", "");
                parms.put("SessionToken", "");
                parms.put("StartIndex", "1");
                // EndIndex is 500 here versus 300 in post(), so this loader requests up to 500
                // items.
                parms.put("EndIndex", "500");

                Log.e("parms", "-" + parms);

                return parms;
            }
        };
        // Each attempt gets a 30000 ms initial timeout, with Volley's default retry count and
        // backoff multiplier, so a slow server has longer than the default before a retry.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the same app-wide queue as post(), so its listeners also run on the main
        // thread.
        AppController.getInstance().addToRequestQueue(sr);
    }

}
