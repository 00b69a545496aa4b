/*
 * Shows a list of headlines loaded from the server, with a search box that filters them and a
 * get_fav click that switches between two feeds. Each onResume calls set_info, which picks the
 * endpoint from the static Home_Activity.favv flag and stores it in URL before calling
 * SEND_HEADLINES_SERVER, so URL must be set before each send. SEND_HEADLINES_SERVER clears the
 * shared arrayList, posts a Volley request and fills the list from the JSON reply. Set_HeadLines
 * then attaches a new adapter, and empty_screen switches between the list and the no_heading
 * layout. A progress dialog on baseActivity is opened per request and closed on the success,
 * parse-error and network-error paths.
 */
package com.BrimeDex.fragments;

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
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Excusive;
import com.BrimeDex.adapter.Exclusive_headlines_Adapter;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News_Fragment extends BaseFragment {
    String TAG = News_Fragment.class.getName();
    ListView rec_exclusive_head;
    LinearLayoutManager layoutManager;
    ArrayList<Excusive> arrayList;
    LinearLayout no_heading;
    Exclusive_headlines_Adapter exclusive_headlines_adapter;
    String EncryptedSessionToken = "", EncryptedFollowerId = "", URL = "";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Public and static, so one value is shared by every instance; in this class it is only read,
     * for the onResume log.
     */
    public static int POSS;
    ImageView image_set_news, get_fav;
    EditText search;
    Boolean pull = false;

    public static String FAVV = "false";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_news_, container, false);
        // The session token and user id are cached here, but getParams reads the preferences again
        // when a request is built.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedFollowerId = shaved_shared_preferences.get_EncryptedUserId();
        initilize(view);

        return view;
    }

    /**
     * Binds the list, empty-state layout and search box and installs the search listeners; it
     * sends no request, because loading starts in onResume.
     */
    private void initilize(View view) {


        rec_exclusive_head = view.findViewById(R.id.list);
        no_heading = view.findViewById(R.id.no_heading);
        image_set_news = view.findViewById(R.id.image_set_news);


        arrayList = new ArrayList<>();
        arrayList.clear();


        search = view.findViewById(R.id.search);

        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Lowercased with the device's default locale before it is passed on, so the
                // adapter's filter always receives lowercase text.
                String text = search.getText().toString()
                        .toLowerCase(Locale.getDefault());
                // exclusive_headlines_adapter stays null until Set_HeadLines builds one from a
                // non-empty result, so typing before then throws and the catch swallows it.
                try {
                    exclusive_headlines_adapter.filter(text);
                } catch (Exception e) {
                    e.getMessage();
                }
                // Clearing the box, including the programmatic setText("") in onClick, also hides
                // the keyboard.
                if (text.length() == 0) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }
        });


        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ENTER key-down is consumed (returns true), which hides the keyboard;
                // the matching key-up and every other key return false and keep their normal
                // handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });


    }

    /*-------------------------------------------------Get_Info_From_Server------------------------------------------------------------*/
    private void set_info() {

        // favv true loads the getnews endpoint and false loads getfavnews, the same mapping
        // onClick uses after it flips the flag. When offline only a toast is shown and the list
        // keeps its current contents.
        if (Home_Activity.favv) {
            if (AppController.getInstance().isOnline()) {
                URL = "https://api.appserver.example/apis/1/user/getnews";
                SEND_HEADLINES_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else {
            if (AppController.getInstance().isOnline()) {
                URL = "https://api.appserver.example/apis/1/user/getfavnews";
                SEND_HEADLINES_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }


    }


    /**
     * Visibility follows the size of arrayList, not the adapter's filtered rows, so a search that
     * matches nothing still shows the list view.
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


    @Override
    public void onResume() {
        super.onResume();
        Log.e("on_resume", "-news-" + POSS);

        Log.e("on_resume", "-news_size-" + arrayList.size());
        // A new request is sent on every resume, so coming back to the fragment reloads the list
        // with the current favv mode.
        set_info();
    }


    /**
     * The parameter shadows the field, and the caller passes the field itself. An empty list
     * creates no adapter; the caller's empty_screen then hides the list view.
     */
    private void Set_HeadLines(ArrayList<Excusive> arrayList) {
        baseActivity.stopProgressDialog();
        try {
            if (arrayList.size() > 0) {
                exclusive_headlines_adapter = new Exclusive_headlines_Adapter(arrayList, getActivity(), image_set_news, rec_exclusive_head,no_heading);
                rec_exclusive_head.setAdapter(exclusive_headlines_adapter);

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


        /*---------------------------------------------------SEND_HEADLINES_SERVER----------------------------------------------------*/

    private void SEND_HEADLINES_SERVER() {
        // Cleared before the request so that arrayList holds only the items from this response;
        // empty_screen reads the same list afterwards.
        arrayList.clear();
        baseActivity.startProgressDialog();
        StringRequest mRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        Log.e("asm" + TAG + "_exc_Response", response.toString());

                        try {
                            JSONObject jsonobject = new JSONObject(response);
                            // Both start empty, so a reply missing ReturnCode matches none of the
                            // branches below and only ends in empty_screen.
                            String str_ReturnCode = "", str_ReturnMessage = "";

                            if (jsonobject.has("ReturnCode")) {
                                str_ReturnCode = jsonobject.getString("ReturnCode");
                            }
                            if (jsonobject.has("ReturnMessage")) {
                                str_ReturnMessage = jsonobject.getString("ReturnMessage");
                            }
                            // Codes "1" and "2" are both handled as success. getJSONArray throws
                            // JSONException when "News" is absent, which lands in the catch below.
                            if (str_ReturnCode.equalsIgnoreCase("1") || str_ReturnCode.equalsIgnoreCase("2")) {
                                JSONArray jsonArray = jsonobject.getJSONArray("News");
                                if (jsonArray != null) {

                                    String HeadlineId = "", EncryptedHeadlineId = "", Title = "", Content = "",
                                            ImagePath = "", PublishDate = "", Location = "", County = "", IsFavorite = "", IsUpdated = "", ShareLink = "", Publish_Time= "";


                                    for (int h = 0; h < jsonArray.length(); h++) {
                                        JSONObject newsObject = jsonArray.getJSONObject(h);
                                        // Every field is reset for each item, so a key missing
                                        // from one object yields "" and never the previous item's
                                        // value.
                                        HeadlineId = EncryptedHeadlineId = Title = Content = ImagePath = PublishDate = Location = County = IsFavorite = IsUpdated = ShareLink = Publish_Time = "";

                                        if (newsObject.has("EncryptedHeadlineId")) {
                                            EncryptedHeadlineId = newsObject.getString("EncryptedHeadlineId");
                                        }
                                        if (newsObject.has("HeadlineId")) {
                                            HeadlineId = newsObject.getString("HeadlineId");
                                        }

                                        if (newsObject.has("IsFavorite")) {
                                            IsFavorite = newsObject.getString("IsFavorite");
                                        }
                                        if (newsObject.has("Title")) {
                                            Title = newsObject.getString("Title");
                                        }
                                        if (newsObject.has("ImagePath")) {
                                            ImagePath = newsObject.getString("ImagePath");
                                        }
                                        if (newsObject.has("PublishDate")) {
                                            PublishDate = newsObject.getString("PublishDate");
                                        }

                                        // The JSON key PublishTime fills Publish_Time; the other
                                        // keys map to variables of the same name.
                                        if (newsObject.has("PublishTime")) {
                                            Publish_Time = newsObject.getString("PublishTime");
                                        }

                                        if (newsObject.has("Content")) {
                                            Content = newsObject.getString("Content");
                                        }

                                        if (newsObject.has("ShareLink")) {
                                            ShareLink = newsObject.getString("ShareLink");
                                        }

                                        if (newsObject.has("IsUpdated")) {
                                            IsUpdated = newsObject.getString("IsUpdated");
                                        }

                                        if (newsObject.has("Location")) {
                                            Location = newsObject.getString("Location");
                                        }
                                        // The JSON key "County" is stored through setCountry.
                                        if (newsObject.has("County")) {
                                            County = newsObject.getString("County");
                                        }


                                        Excusive excusive = new Excusive();
                                        excusive.setHeadlineId(HeadlineId);
                                        excusive.setEncryptedHeadlineId(EncryptedHeadlineId);
                                        excusive.setTitle(Title);
                                        excusive.setContent(Content);
                                        // The stored path is prefixed with the media base address,
                                        // so an item without ImagePath gets that bare base address
                                        // as its image.
                                        excusive.setImagePath("https://media.appserver.example/" + ImagePath);
                                        excusive.setPublishDate(PublishDate);
                                        excusive.setLocation(Location);
                                        excusive.setCountry(County);
                                        excusive.setIsFavorite(IsFavorite);
                                        excusive.setIsUpdated(IsUpdated);
                                        excusive.setShareLink(ShareLink);
                                        excusive.setPublishTime(Publish_Time);

                                        arrayList.add(excusive);
                                        baseActivity.stopProgressDialog();


                                    }
                                    // The adapter is built only once every item has been parsed;
                                    // an exception partway through the loop skips this call.
                                    Set_HeadLines(arrayList);
                                } else {
                                    baseActivity.stopProgressDialog();
                                    Toast.makeText(getActivity(), "" + str_ReturnMessage, Toast.LENGTH_LONG).show();
                                }
                            }
                            else if (str_ReturnCode.equalsIgnoreCase("-5") || str_ReturnMessage.contains("Authentication failed")) {


                                // The toast and logout run one second later, through a Handler
                                // bound to the Looper of the thread that delivered the response.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {


                                    public void run() {

                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();


                                    }
                                }, 1000);

                            }
                            empty_screen();
                            baseActivity.stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            baseActivity.stopProgressDialog();
                        }
                        // These run whether or not parsing threw, so every parsed reply ends with
                        // the dialog closed and visibility matching arrayList's size.
                        baseActivity.stopProgressDialog();
                        empty_screen();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP error only the dialog is closed; empty_screen is not
                // called, so visibility stays as it was before the request.
                volleyError.getMessage();
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Values are read from preferences at send time. The "" + concatenation turns a
                // null preference into the text "null". StartIndex 1 and EndIndex 500 ask for
                // items 1 through 500.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("StartIndex", "" + "1");
                params.put("EndIndex", "" + "500");

                // Only the parameter names are logged so the session token stays out of the log
                Log.e("parms", "-" + params.keySet());

                return params;
            }
        };
        // With Volley's default retry count of one and backoff multiplier of 1, the first attempt
        // waits 30000 ms and the retry 30000 + 30000 × 1 = 60000 ms, about 90 s in total before
        // onErrorResponse.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mRequest.setRetryPolicy(policy);
        // Queued asynchronously; the listeners above run later, after this method has returned.
        AppController.getInstance().addToRequestQueue(mRequest);
    }


    /**
     * Each get_fav click flips the static favv flag and loads the matching feed. Clearing the
     * search first resets the adapter filter and hides the keyboard through onTextChanged before
     * the new list arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.get_fav:
                if (Home_Activity.favv) {
                    search.setText("");
                    // true becomes false and loads getfavnews, the mode set_info picks for false
                    // on the next resume. The flag is flipped even when offline, so a later
                    // onResume fetches the new mode.
                    Home_Activity.favv = false;
                    if (AppController.getInstance().isOnline()) {
                        URL = "https://api.appserver.example/apis/1/user/getfavnews";
                        SEND_HEADLINES_SERVER();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    search.setText("");
                    Home_Activity.favv = true;
                    if (AppController.getInstance().isOnline()) {
                        URL = "https://api.appserver.example/apis/1/user/getnews";
                        SEND_HEADLINES_SERVER();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
                Log.e("check_favv1", "--" + Home_Activity.favv);


                break;
        }

    }


    /**
     * The null checks skip views that are absent and fragments no longer attached to an activity.
     * HIDE_NOT_ALWAYS hides the keyboard only when the user did not open it explicitly, and the
     * application window token is used rather than the view's own.
     */
    private void hideSoftKeyBoardOnTabClicked(View v) {

        Log.e("keyboard_news", "-close-view-" + v);
        if (v != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }





}
