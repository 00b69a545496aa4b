/*
 * Fetches a list of news items from a server and shows them in a searchable RecyclerView, using
 * one of two fixed URLs chosen by the static flag Home_Activity.favv. Each onResume calls
 * get_info, which sets URL and calls SEND_NEWS_SERVER. Its Volley callback parses the PrivateNews
 * array into arrayList, then empty_screen switches between the list and the empty layout and
 * Set_news attaches a new News_Fav_Adapter. Tapping the get_fav view flips favv and reloads from
 * the other URL. The search box filters the adapter as the user types and hides the keyboard when
 * cleared or when Enter is pressed.
 */
package com.BrimeDex.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.News;
import com.BrimeDex.adapter.News_Fav_Adapter;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.CustomLinearLayoutManager;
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

public class PrivateNews_Fragment extends BaseFragment {
    String TAG = PrivateNews_Fragment.class.getName();
    Shaved_shared_preferences shaved_shared_preferences;
    RecyclerView rec_news;
    LinearLayoutManager layoutManager;
    /**
     * Holds the parsed News items; SEND_NEWS_SERVER clears and refills it, and empty_screen and
     * Set_news decide what to show from its size.
     */
    ArrayList<News> arrayList = new ArrayList<>();
    EditText search;
    ImageView image_set_news;
    News_Fav_Adapter news_fav_adapter;
    /**
     * The tokens are cached here in onCreateView, but getParams re-reads them from preferences.
     * Save_Image is overwritten for each parsed item, so after a response it holds the image URL
     * of the last item.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", Save_Image = "";
    /**
     * Assigned by get_info or onClick right before SEND_NEWS_SERVER, which reads it when building
     * the request, so it must be set first.
     */
    String URL = "";
    /**
     * Static, so it is shared by every instance; in this class it is only logged in onResume.
     */
    public static int POS;
    LinearLayout no_news;
    Boolean pull = false;
    public static String FAV = "false";

    public PrivateNews_Fragment() {
        // Required empty constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_private_news_, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        // Gives a recreated view a fresh empty list; the clear that follows has nothing left to
        // remove.
        arrayList = new ArrayList<>();
        arrayList.clear();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        // Views must be bound here because onResume runs afterwards and its get_info path uses
        // rec_news and no_news.
        initilize(view);
        return view;
    }

    private void initilize(View view) {
        rec_news = view.findViewById(R.id.rec_news);
        no_news = view.findViewById(R.id.no_news);
        image_set_news = view.findViewById(R.id.image_set_news);
        search = view.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s and lowercases with the device locale, so
                // typing "Flood" passes "flood" to the adapter.
                String text = search.getText().toString()
                        .toLowerCase(Locale.getDefault());
                // news_fav_adapter stays null until a response with at least one item reaches
                // Set_news; typing before that throws here, the catch swallows it, and the search
                // has no effect.
                try {
                    news_fav_adapter.filter(text);
                } catch (Exception e) {
                    e.getMessage();
                }

                // Clearing the box, for example by deleting the last character, also closes the
                // keyboard.
                if (text.length() == 0) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }

        });
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled; returning true consumes it so the
                // EditText gets no newline, while every other key returns false and passes
                // through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * favv true selects the non-favourite news URL and false selects the favourite one, which is
     * the same mapping onClick reaches after flipping the flag. When offline, only a toast is
     * shown and the list is left as it was.
     */
    private void get_info() {
        if (Home_Activity.favv) {
            if (AppController.getInstance().isOnline()) {
                URL = "https://api.community-portal.example/apis/1/user/getprivatenews";
                SEND_NEWS_SERVER();
            } else
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            if (AppController.getInstance().isOnline()) {
                URL = "https://api.community-portal.example/apis/1/user/getfavprivatenews";
                SEND_NEWS_SERVER();
            } else
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * With zero items after a response, the no_news layout is what the user sees.
     */
    public void empty_screen() {
        if (arrayList.size() > 0) {
            rec_news.setVisibility(View.VISIBLE);
            no_news.setVisibility(View.GONE);
        } else {
            rec_news.setVisibility(View.GONE);
            no_news.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears arrayList at once, before any reply arrives, so the list is already empty while the
     * request is pending; the progress dialog opened here is closed in both callbacks.
     */
    private void SEND_NEWS_SERVER() {
        arrayList.clear();
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("asm" + TAG + "_Response_newss", response.toString());
                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing ReturnCode or ReturnMessage becomes an empty string, which
                            // matches none of the branches below, so the cleared list simply shows
                            // as empty.
                            String Return_Code =
                                    object.has("ReturnCode") ?
                                            object.getString("ReturnCode") : "";
                            String Return_Message =
                                    object.has("ReturnMessage") ?
                                            object.getString("ReturnMessage") : "";
                            // Codes 1 and 2 are both treated as success and parsed the same way.
                            if (Return_Code.equalsIgnoreCase("1") ||
                                    Return_Code.equalsIgnoreCase("2")) {
                                // getJSONArray throws JSONException when PrivateNews is absent.
                                // That skips empty_screen and Set_news and leaves the views as
                                // they were, and only the dialog is closed after the catch.
                                JSONArray jsonArray = object.getJSONArray("PrivateNews");
                                if (jsonArray != null) {
                                    News news = null;
                                    String EncryptedNewsId = "", NewsId = "", Title = "", ImagePath = "", PublishDate = "",
                                            PublishTime = "", Content = "", IsUpdated = "", ShareLink = "", IsFavorite = "", Location="", County="";
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json_data = jsonArray.getJSONObject(i);
                                        // Resets every field for each item, so a key missing from
                                        // one object yields an empty string instead of the
                                        // previous item's value.
                                        EncryptedNewsId = NewsId = Title = ImagePath = PublishDate = PublishTime = Content = IsUpdated = ShareLink = IsFavorite = Location = County = "";
                                        Log.e("news_data", "--" + json_data);

                                        if (json_data.has("EncryptedNewsId"))
                                            EncryptedNewsId = json_data.getString("EncryptedNewsId");
                                        if (json_data.has("NewsId"))
                                            NewsId = json_data.getString("NewsId");
                                        if (json_data.has("IsFavorite"))
                                            IsFavorite = json_data.getString("IsFavorite");
                                        if (json_data.has("Title"))
                                            Title = json_data.getString("Title");
                                        if (json_data.has("ImagePath"))
                                            ImagePath = json_data.getString("ImagePath");
                                        if (json_data.has("PublishDate"))
                                            PublishDate = json_data.getString("PublishDate");
                                        if (json_data.has("PublishTime"))
                                            PublishTime = json_data.getString("PublishTime");
                                        if (json_data.has("Content"))
                                            Content = json_data.getString("Content");
                                        if (json_data.has("ShareLink"))
                                            ShareLink = json_data.getString("ShareLink");
                                        if (json_data.has("IsUpdated"))
                                            IsUpdated = json_data.getString("IsUpdated");
                                        if (json_data.has("Location"))
                                            Location = json_data.getString("Location");
                                        if (json_data.has("County"))
                                            County = json_data.getString("County");
                                        // The image URL is the fixed site prefix plus the server's
                                        // relative ImagePath; an item with no ImagePath gets just
                                        // the prefix.
                                        Save_Image = "https://community-portal.example/" + ImagePath;
                                        news = new News(EncryptedNewsId, NewsId, Title, PublishDate, PublishTime, "https://community-portal.example/" + ImagePath, Content, IsFavorite, Location,County, ShareLink);
                                        news.setZoom(true);
                                        arrayList.add(news);
                                    }
                                    // Visibility is set before the adapter exists; with zero items
                                    // Set_news creates nothing and the recycler stays hidden.
                                    empty_screen();
                                    Set_news(arrayList);

                                } else {
                                    baseActivity.stopProgressDialog();
                                    Toast.makeText(getActivity(), "" + Return_Message, Toast.LENGTH_LONG).show();
                                }
                            } else if (Return_Code.equalsIgnoreCase("-5") || Return_Message.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired",
                                                Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);

                            }
                            // Runs after each parsed outcome, including the session branch, so an
                            // empty list shows no_news.
                            empty_screen();

                            baseActivity.stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sits outside the try, so the dialog also closes when parsing throws.
                        baseActivity.stopProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error or timeout only closes the dialog; arrayList stays cleared and
                // the views keep their last visibility.
                error.getMessage();
                baseActivity.stopProgressDialog();

            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Read from preferences when Volley builds the request body, not from the fields
                // cached in onCreateView.
                params.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" +
                        shaved_shared_preferences.get_EncryptedSessionToken());
                // Asks for items 1 to 500 in one request; there is no paging here, so nothing
                // beyond the 500th item is requested.
                params.put("StartIndex", "" + "1");
                params.put("EndIndex", "" + "500");
                return params;
            }

        };
        // Each attempt times out after 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds a fresh layout manager and adapter on each call and hands the adapter the same views
     * this fragment toggles. An empty list leaves the previous adapter attached, but empty_screen
     * has already hidden the recycler.
     */
    private void Set_news(ArrayList<News> arrayList) {
        if (arrayList.size() > 0) {
            rec_news.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
            news_fav_adapter = new News_Fav_Adapter(arrayList, getActivity(), image_set_news, rec_news, no_news);
            rec_news.setAdapter(news_fav_adapter);
        }
    }


    /**
     * Reacts only to the get_fav view by flipping Home_Activity.favv and reloading from the
     * matching URL. The flag flips even when offline, so the next onResume loads the other list.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.get_fav) {
            if (Home_Activity.favv) {
                Home_Activity.favv = false;
                if (AppController.getInstance().isOnline()) {
                    URL = "https://api.community-portal.example/apis/1/user/getfavprivatenews";
                    SEND_NEWS_SERVER();
                } else
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            } else {
                Home_Activity.favv = true;
                if (AppController.getInstance().isOnline()) {
                    URL = "https://api.community-portal.example/apis/1/user/getprivatenews";
                    SEND_NEWS_SERVER();
                } else
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Hide keyboard if any where click out side edit texts
    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        // Guards against a null view and against a detached fragment, where getActivity() returns
        // null.
        if (v != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves on screen a keyboard that the user opened explicitly.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs on every resume, including a return from another screen, so arrayList is cleared and
     * refetched each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("on_resume", "-news-" + POS);
        Log.e("on_resume", "-news_size-" + arrayList.size());
        get_info();
    }
}
