/*
 * Lists news headlines from the backend, with a toggle between all news and favorites and a live
 * text filter. intilize wires up the search box and the back and favorite buttons, and
 * SEND_HEADLINES_SERVER posts to the URL chosen by the current mode. The response's "News" array
 * is parsed into Excusive items in arrayList, and Set_HeadLines builds a fresh adapter over that
 * list. The public static POSS, FAVV and favv are shared state: onResume uses them to update or
 * remove the row last opened elsewhere, then resets POSS. empty_screen switches between the list
 * and the no_heading view based on the size of arrayList.
 */
package com.BrimeDex.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Excusive;
import com.BrimeDex.adapter.Exclusive_headlines_Adapter;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exclusive_Headlines_Activity extends BaseActivity {
    String TAG = "Exclusive_Headlines_Activity";
    /**
     * Visible while arrayList has items; hidden in favor of no_heading when it is empty.
     */
    ListView rec_exclusive_head;
    LinearLayoutManager layoutManager;
    ImageView menu_back, get_fav;
    LinearLayout no_heading;
    EditText search;
    /**
     * The one backing list handed to each adapter; it is cleared at the start of every fetch, so
     * new results replace old ones rather than accumulating.
     */
    ArrayList<Excusive> arrayList;
    Exclusive_headlines_Adapter exclusive_headlines_adapter;
    /**
     * Endpoint for the next SEND_HEADLINES_SERVER call, set to the all-news or the favorites path
     * before each fetch.
     */
    String URL = "";
    Boolean pull = false;
    public static int POSS = -1;     // the row opened in the detail screen, -1 when none
    /**
     * Favorite state of the row at POSS, held as a string and compared case-insensitively against
     * "false" in onResume.
     */
    public static String FAVV = "false";
    /**
     * True while all news is shown and false while favorites are shown; set true in intilize and
     * flipped by the favorite button.
     */
    public static Boolean favv = true;
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "";
    /**
     * Read from the stored user id, though the request builds its UserId parameter from
     * preferences directly.
     */
    String EncryptedFollowerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive__headlines_);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedFollowerId = shaved_shared_preferences.get_EncryptedUserId();
        intilize();
    }

    private void intilize() {
        rec_exclusive_head = findViewById(R.id.rec_exclusive_headlines);
        no_heading = findViewById(R.id.no_heading);
        arrayList = new ArrayList<>();
        arrayList.clear();
        get_fav = findViewById(R.id.get_fav);
        get_fav.setOnClickListener(this);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        search = findViewById(R.id.search);
        // Each text change re-filters the adapter with the lower-cased search text.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter stays null until the first successful fetch reaches Set_HeadLines,
                // so typing earlier throws; the catch discards that exception and the watcher
                // keeps working.
                try {
                    exclusive_headlines_adapter.filter(text);
                } catch (Exception e) {
                    e.getMessage();
                }
                // Clearing the box also hides the soft keyboard.
                if (text.length() == 0) {

                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts in all-news mode; when offline, only a toast is shown and the list stays empty.
        if (AppController.getInstance().isOnline()) {
            favv = true;
            URL = "https://api.backend.example/apis/1/user/getnews";
            SEND_HEADLINES_SERVER();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses the visible view from the size of arrayList; for example, zero items hides the list
     * and shows no_heading.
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
     * Waits one second after fragments resume, then hides the keyboard using the back button's
     * window token, so it closes once the screen has settled.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        }, 1000);
    }

    /**
     * Applies a change made to a single row while it was open elsewhere; nothing happens unless
     * the list has data and POSS is 0 or more.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("on_resume", "-news-" + POSS);
        Log.e("on_resume", "-news_size-" + arrayList.size());
        if (arrayList.size() > 0 && POSS >= 0) {
            Log.e("on_resume", "-news_size-" + FAVV + "--seet" + favv);
            // In favorites mode, a row whose FAVV is "false" no longer belongs in the list, so it
            // is removed; if that empties the list, no_heading is shown.
            if (FAVV.equalsIgnoreCase("false") && favv == false) {
                exclusive_headlines_adapter.remove(POSS);
                Log.e("on_resume", "-SIZE-" + arrayList.size());
                if (arrayList.size() == 0) {
                    rec_exclusive_head.setVisibility(View.GONE);
                    no_heading.setVisibility(View.VISIBLE);
                }
            } else {
                // In every other case the row's favorite state is set to FAVV and the list scrolls
                // to that row.
                exclusive_headlines_adapter.click_change(POSS, FAVV);
                rec_exclusive_head.smoothScrollToPosition(POSS);
            }
            // Rebuilds the adapter over the same list so the change is displayed.
            Set_HeadLines(arrayList);
        }
        // Reset so that a later resume without a new selection leaves the list untouched.
        POSS = -1;

    }

    /**
     * Stops the progress dialog and attaches a new adapter on each call, which replaces the
     * adapter the search filter was using.
     */
    private void Set_HeadLines(ArrayList<Excusive> arrayList) {
        stopProgressDialog();
        exclusive_headlines_adapter = new Exclusive_headlines_Adapter(arrayList, this, null, rec_exclusive_head, no_heading);
        rec_exclusive_head.setAdapter(exclusive_headlines_adapter);
    }

    /**
     * Posts to URL and fills arrayList from the response, where ReturnCode "1" or "2" means
     * headline data is present.
     */
    private void SEND_HEADLINES_SERVER() {
        arrayList.clear();
        startProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("asm" + TAG + "_exc_Response", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ReturnCode = "";
                    String ReturnMessage = "";
                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("News");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Every field defaults to an empty string when its key is absent
                                // from the item.
                                String EncryptedHeadlineId = "", HeadlineId = "", Title = "", Content = "", ImagePath = "",
                                        PublishDate = "", Location = "", Country = "", IsFavorite = "",
                                        IsUpdated = "", ShareLink = "", PublishTime = "";
                                JSONObject headlineObject = jsonArray.getJSONObject(i);

                                if (headlineObject.has("EncryptedHeadlineId")) {
                                    EncryptedHeadlineId = headlineObject.getString("EncryptedHeadlineId");
                                }
                                if (headlineObject.has("HeadlineId")) {
                                    HeadlineId = headlineObject.getString("HeadlineId");
                                }
                                if (headlineObject.has("IsFavorite")) {
                                    IsFavorite = headlineObject.getString("IsFavorite");
                                }
                                if (headlineObject.has("Title")) {
                                    Title = headlineObject.getString("Title");
                                }

                                if (headlineObject.has("ImagePath")) {
                                    ImagePath = headlineObject.getString("ImagePath");
                                }
                                if (headlineObject.has("PublishDate")) {
                                    PublishDate = headlineObject.getString("PublishDate");
                                }
                                if (headlineObject.has("PublishTime")) {
                                    PublishTime = headlineObject.getString("PublishTime");
                                }
                                if (headlineObject.has("Content")) {
                                    Content = headlineObject.getString("Content");
                                }
                                if (headlineObject.has("ShareLink")) {
                                    ShareLink = headlineObject.getString("ShareLink");
                                }
                                if (headlineObject.has("IsUpdated")) {
                                    IsUpdated = headlineObject.getString("IsUpdated");
                                }
                                if (headlineObject.has("Location")) {
                                    Location = headlineObject.getString("Location");
                                }
                                // Country is read from the "County" key.
                                if (headlineObject.has("County")) {
                                    Country = headlineObject.getString("County");
                                }
                                // ImagePath is relative, so the host prefix is added in front; for
                                // example, "img/a.jpg" becomes the base host followed by
                                // "img/a.jpg".
                                String ImageUrl = "https://www.backend.example/" + ImagePath;
                                Excusive excusive = new Excusive();
                                excusive.setEncryptedHeadlineId(EncryptedHeadlineId);
                                excusive.setHeadlineId(HeadlineId);
                                excusive.setTitle(Title);
                                excusive.setContent(Content);

                                excusive.setImagePath(ImageUrl);
                                excusive.setPublishDate(PublishDate);
                                excusive.setLocation(Location);
                                excusive.setCountry(Country);
                                excusive.setIsFavorite(IsFavorite);
                                excusive.setIsUpdated(IsUpdated);
                                excusive.setShareLink(ShareLink);
                                excusive.setPublishTime(PublishTime);
                                Exclusive_Headlines_Activity.this.arrayList.add(excusive);
                                stopProgressDialog();
                            }
                            // The adapter is built once, after all items have been added.
                            Set_HeadLines(arrayList);
                        } else {
                            stopProgressDialog();
                            Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        // Code "-5" or an authentication-failure message leads, after one second,
                        // to a toast and logout_app.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();
                            }
                        }, 1000);
                    }
                    // Runs for every parsed response, so an empty "News" array shows no_heading.
                    empty_screen();
                    stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSON error, so the dialog closes and the visibility matches
                // arrayList.
                stopProgressDialog();
                empty_screen();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the progress dialog.
                error.getMessage();
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Credentials are read from preferences at send time, and StartIndex 1 with
                // EndIndex 500 asks for items in that fixed range.
                params.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("StartIndex", "" + 1);
                params.put("EndIndex", "" + 500);
                Log.e("parms", "-" + params.keySet());
                return params;
            }
        };
        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles between all news and favorites. The search text is cleared first so the old
            // filter does not carry into the new list, and favv and the star icon change before
            // the online check.
            case R.id.get_fav:
                if (favv) {
                    search.setText("");
                    favv = false;
                    get_fav.setImageDrawable(getResources().getDrawable(R.drawable.star_fav));
                    if (AppController.getInstance().isOnline()) {
                        URL = "https://api.backend.example/apis/1/user/getfavnews";
                        SEND_HEADLINES_SERVER();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    search.setText("");
                    favv = true;
                    get_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_head_white));
                    if (AppController.getInstance().isOnline()) {
                        URL = "https://api.backend.example/apis/1/user/getnews";
                        SEND_HEADLINES_SERVER();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                Log.e("check_favv1", "--" + favv);
                break;
            case R.id.menu_back:
                onBackPressed();
                break;
        }
    }


    /**
     * Hides the keyboard for v's window and does nothing when v is null; HIDE_NOT_ALWAYS leaves
     * the keyboard open if it was shown by a forced request.
     */
    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        if (v != null && getApplicationContext() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
