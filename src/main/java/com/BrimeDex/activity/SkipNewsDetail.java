/*
 * Loads one news item from the server by the id passed in the launching Intent, then fills the
 * title, date, location, body text, an attachments list and an image pager with up to five
 * indicator views. onCreate reads the session values and intent extras, and intilize binds the
 * views and, when online, posts the detail request. That request's response handler sets the
 * fields later methods read (IsFavorite, shareBody, ImagePath) and calls init once the image URLs
 * are gathered. Other methods post a favorite toggle and a share record, or render a view to a
 * bitmap, save it to a file and hand it to a share intent. Each request goes through the app's
 * Volley queue, and its callbacks arrive on the main thread.
 */
package com.BrimeDex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Documents;
import com.BrimeDex.adapter.ExculAdapter;
import com.BrimeDex.adapter.MyAdapter_det;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields that the Volley callbacks write and later methods read,
 * and two static fields of Exclusive_Headlines_Activity (POSS, FAVV) carry values back to that
 * screen.
 */
public class SkipNewsDetail extends BaseActivity {

    /**
     * Absolute image URLs built from the detail response, at most five. The pager adapter holds
     * this same list, so it has to be filled before init runs.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    ViewPager mPager;
    ImageView menu_back;
    ImageView news_img;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * ID comes from the "ID" extra and is sent as HeadlineId by all three requests; if the extra
     * is missing, ID + "" sends the text "null".
     */
    String ID = "", Title = "", Content = "";
    int position = 0;
    String TAG = " Exclusive_Detail_Activity";
    TextView detail_date, detail_, detail_title, updated, ln_location;
    String PublishDate = "", PublishTime = "", ShareLink = "";
    String IsUpdated = "";
    /**
     * Starts as "false" and is replaced by the server's IsFavorite value. It is then sent as IsFav
     * and copied to Exclusive_Headlines_Activity.FAVV.
     */
    String IsFavorite = "false";
    String EncryptedHeadlineId = "";
    String Location = "";
    String County = "";
    BaseActivity baseActivity;
    ArrayList<Documents> documents_lists;
    RecyclerView rec_documents;
    LinearLayout ln_empty_img;
    ExculAdapter exculAdapter;
    LinearLayoutManager layoutManager;
    LinearLayout ll_view, location_view, pager_linear;
    /**
     * One indicator bar per pager page, in page order; only as many are shown as there are images.
     */
    View view_item1, view_item2, view_item3, view_item4, view_item5;
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    /**
     * Text placed in EXTRA_TEXT by storeImage2; empty until the detail response has been parsed.
     */
    String shareBody = "";
    /**
     * Set to the first image URL once images are parsed; stays empty when the response has no
     * images.
     */
    String ImagePath = "";
    FrameLayout flayout;
    private File pictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before intilize calls findViewById, or each lookup returns
        // null.
        setContentView(R.layout.activity_skip_news_detail);

        new Utils().setStatusBarGradiant(this);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        baseActivity = this;

        documents_lists = new ArrayList<Documents>();
        documents_lists.clear();


        // Cached once here for SHARE_SERVER; the detail and favorite requests read the preferences
        // again when they are sent.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();



        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        Intent in = getIntent();
        ID = in.getStringExtra("ID");


        // Integer.parseInt throws NumberFormatException unless the "position" extra is a decimal
        // string such as "3". A missing extra (null) throws too, so the caller must always supply
        // it.
        position = Integer.parseInt(in.getStringExtra("position"));

        Log.e("on_resume_DATA_DET_exc", "-" + ID);
        Log.e("on_resume_DATA_DET_exc", "-" + position);

        // Stores the position in a static field so the headlines screen can find which row was
        // opened.
        Exclusive_Headlines_Activity.POSS = position;


        // Runs after ID is set, because intilize may send the detail request at once and getParams
        // reads ID.
        intilize();


    }


    /**
     * Binds every view the response handler writes to, so the request is sent only at the end. If
     * a view were looked up after sending, a fast response could reach a null field.
     */
    private void intilize() {

        flayout = findViewById(R.id.flayout);
        view_item1 = findViewById(R.id.view_item1);
        view_item2 = findViewById(R.id.view_item2);
        view_item3 = findViewById(R.id.view_item3);
        view_item4 = findViewById(R.id.view_item4);
        view_item5 = findViewById(R.id.view_item5);


        menu_back = findViewById(R.id.menu_back);
        // The activity itself is the click listener; onClick below handles this button.
        menu_back.setOnClickListener(this);


        pager_linear = findViewById(R.id.pager_linear);


        rec_documents = findViewById(R.id.rec_documents);
        ln_empty_img = findViewById(R.id.ln_empty_img);
        // Vertical list for the attachment documents; its adapter is set only after the detail
        // response lists at least one document.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);

        ll_view = findViewById(R.id.ll_view);
        location_view = findViewById(R.id.location_view);
        detail_date = findViewById(R.id.detail_date);
        detail_title = findViewById(R.id.detail_title);
        ln_location = findViewById(R.id.ln_location);
        updated = findViewById(R.id.updated);
        detail_ = findViewById(R.id.detail_);


        mPager = findViewById(R.id.sider_pager);


        // When offline, the only result is a toast; nothing retries later, so the screen keeps its
        // empty views.
        if (AppController.getInstance().isOnline()) {
            SEND_HEADLINES_DETAIL();
        } else {

            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        // Created on the main thread, so the runnable runs there. flayout appears after 1000 ms
        // whether or not the request has finished.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flayout.setVisibility(View.VISIBLE);
            }
        }, 1000);


    }


    /**
     * Connects the pager to imageUrls and keeps the indicator bars in step with the page. The
     * response handler calls it once, after the URLs are added.
     */
    private void init() {

        mPager.setAdapter(new MyAdapter_det(SkipNewsDetail.this, imageUrls));
        // Highlight the indicator view matching the current page
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // position is the page at the left edge of the scroll, so while dragging from page 1
            // toward page 2 the second bar stays lit until page 2 settles. Pages past index 4
            // match no branch, which fits the five-image cap.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {

                    view_item1.setBackgroundColor(getResources().getColor(R.color.brow));


                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));


                } else if (position == 1) {

                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));


                    view_item2.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));


                } else if (position == 2) {


                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));

                } else if (position == 3) {

                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));

                } else if (position == 4) {

                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.brow));

                }
            }


            // Left empty; highlighting is done entirely in onPageScrolled.
            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    /**
     * Posts the user, session and headline ids and turns the reply into screen content. Fields are
     * read in order: return code, HeadlineDetail, its required HeadlineDocument array, optional
     * text fields, then optional Images. Any JSONException jumps to the catch and drops the
     * remaining steps.
     */
    private void SEND_HEADLINES_DETAIL() {

        // Each path in both listeners calls stopProgressDialog, and the success path calls it
        // several times.
        startProgressDialog();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.newsapp.example/apis/1/user/getnewsdetail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Exc_detail_response3", response.toString());
                        try {
                            JSONObject object = new JSONObject(response);


                            String ReturnCode = "", ReturnMessage = "";

                            // A missing ReturnCode stays "", so only a ReturnMessage containing
                            // "Authentication failed" can pick a branch in that case.
                            if (object.has("ReturnCode")) {
                                ReturnCode = object.getString("ReturnCode");

                            }
                            if (object.has("ReturnMessage")) {
                                ReturnMessage = object.getString("ReturnMessage");

                            }

                            // The server's codes "1" and "2" are both handled as success.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {


                                // getJSONObject and getJSONArray throw JSONException when the key
                                // is absent, so a reply without HeadlineDetail or HeadlineDocument
                                // fills nothing.
                                JSONObject jsonObject = object.getJSONObject("HeadlineDetail");

                                JSONArray json_array_documents = jsonObject.getJSONArray("HeadlineDocument");

                                Log.e("documents_lists_size_", "" + json_array_documents);

                                if (json_array_documents != null && json_array_documents.length() > 0) {

                                    for (int i = 0; i < json_array_documents.length(); i++) {

                                        JSONObject json_data = json_array_documents.getJSONObject(i);

                                        // Each document must carry all four keys; if one is
                                        // missing, getString throws partway through the loop and
                                        // the list adapter is never set.
                                        String DocumentId = json_data.getString("DocumentId");
                                        String DocumentPath = json_data.getString("DocumentPath");
                                        String ThumbnailPath = json_data.getString("ThumbnailPath");
                                        String documentName = json_data.getString("DocumentName");


                                        // The last two constructor arguments are always empty
                                        // strings here.
                                        Documents data = new Documents(DocumentId, DocumentPath, ThumbnailPath, documentName, "", "");

                                        documents_lists.add(data);

                                    }

                                }


                                Log.e("documents_lists_size_", "" + documents_lists.size());


                                // Example: two document entries give a visible list with two rows;
                                // zero entries hide the list.
                                if (documents_lists.size() > 0) {
                                    rec_documents.setVisibility(View.VISIBLE);
                                    exculAdapter = new ExculAdapter(documents_lists, SkipNewsDetail.this, baseActivity);
                                    rec_documents.setAdapter(exculAdapter);

                                } else {
                                    rec_documents.setVisibility(View.GONE);
                                }

                                // Each optional key is read only when present; otherwise the field
                                // keeps its initial value, "" or "false" for IsFavorite.
                                if (jsonObject != null) {

                                    if (jsonObject.has("HeadlineId")) {
                                        jsonObject.getString("HeadlineId");
                                    }
                                    if (jsonObject.has("EncryptedHeadlineId")) {
                                        EncryptedHeadlineId = jsonObject.getString("EncryptedHeadlineId");
                                    }

                                    if (jsonObject.has("Title")) {
                                        Title = jsonObject.getString("Title");
                                    }
                                    if (jsonObject.has("IsFavorite")) {
                                        IsFavorite = jsonObject.getString("IsFavorite");
                                    }
                                    if (jsonObject.has("PublishDate")) {
                                        PublishDate = jsonObject.getString("PublishDate");
                                    }
                                    if (jsonObject.has("PublishTime")) {
                                        PublishTime = jsonObject.getString("PublishTime");
                                    }

                                    if (jsonObject.has("Content")) {
                                        Content = jsonObject.getString("Content");
                                    }
                                    if (jsonObject.has("IsUpdated")) {
                                        IsUpdated = jsonObject.getString("IsUpdated");
                                    }
                                    // Content is shown even when absent, so the body text becomes
                                    // "".
                                    detail_.setText(Content);
                                    if (jsonObject.has("ShareLink")) {
                                        ShareLink = jsonObject.getString("ShareLink");
                                    }
                                    if (jsonObject.has("Location")) {
                                        Location = jsonObject.getString("Location");
                                    }
                                    if (jsonObject.has("County")) {
                                        County = jsonObject.getString("County");
                                    }


                                    // The location row is shown only for a non-empty Location.
                                    // Example: Location "Springfield" with County "" shows
                                    // "Springfield", and with County "Clark" shows "Springfield,
                                    // Clark". Otherwise its visibility is left as the layout sets
                                    // it.
                                    if (!Location.equalsIgnoreCase("")) {


                                        if (County.equalsIgnoreCase("")) {
                                            ln_location.setText("" + Location);
                                        } else {
                                            ln_location.setText(Location + ", " + County);
                                        }

                                        location_view.setVisibility(View.VISIBLE);
                                    }


                                    // Both branches write the same "PublishDate | PublishTime"
                                    // text; only the updated badge differs, and it shows only for
                                    // the exact string "true" (any case).
                                    if (IsUpdated.equalsIgnoreCase("true")) {

                                        detail_date.setText(PublishDate + " | " + PublishTime);
                                        updated.setVisibility(View.VISIBLE);
                                    } else {
                                        detail_date.setText(PublishDate + " | " + PublishTime);
                                        updated.setVisibility(View.GONE);
                                    }
                                    detail_title.setText(Title);
                                    // ShareLink and EncryptedHeadlineId are joined with no
                                    // separator, so the link works only if ShareLink ends where
                                    // the id is meant to follow.
                                    shareBody = "View the exclusive news from Let's Share A Meal News " + "Link: " + ShareLink + EncryptedHeadlineId + "\n" + "Download the official Let's Share A Meal app to stay updated with latest news, events and important notification." + "\n" + "App Link:" + "https://web.newsapp.example/AboutContent/Download" + "\n  " + "Shared via Let's Share A Meal";


                                    // The empty-image placeholder is hidden as soon as the Images
                                    // key exists, even when the array turns out to be empty.
                                    if (jsonObject.has("Images")) {

                                        ln_empty_img.setVisibility(View.GONE);
                                        // Getting JSON Array


                                        JSONArray imagesArray = jsonObject.getJSONArray("Images");
                                        if (imagesArray != null) {

                                            // Example: a reply with eight images gives imageSize
                                            // 5, so only the first five become pages.
                                            int imageSize = imagesArray.length();

                                            // At most five images, one per indicator view
                                            if (imageSize > 5) {
                                                imageSize = 5;
                                            }

                                            for (int i = 0; i < imageSize; i++) {

                                                JSONObject json_data = imagesArray.getJSONObject(i);

                                                // ImagePath is treated as relative and prefixed with
                                                // the web host; a missing key throws and stops all
                                                // image handling.
                                                String Image = json_data.getString("ImagePath");

                                                imageUrls.add("https://web.newsapp.example/" + Image);

                                                Log.e("ImagePath__head_details", "--https://web.newsapp.example/" + Image);


                                            }

                                            Log.e("ImagePath__head_details", "--" + imageUrls.size());

                                            if (imageUrls.size() > 0) {

                                                ImagePath = imageUrls.get(0);

                                                // The number of bars shown equals the number of
                                                // images; a single image hides all five, since one
                                                // page needs no indicator. Example: three images
                                                // show bars 1 to 3 and hide 4 and 5.
                                                if (imageUrls.size() == 1) {

                                                    view_item1.setVisibility(View.GONE);
                                                    view_item2.setVisibility(View.GONE);
                                                    view_item3.setVisibility(View.GONE);
                                                    view_item4.setVisibility(View.GONE);
                                                    view_item5.setVisibility(View.GONE);


                                                } else if (imageUrls.size() == 2) {

                                                    view_item1.setVisibility(View.VISIBLE);
                                                    view_item2.setVisibility(View.VISIBLE);
                                                    view_item3.setVisibility(View.GONE);
                                                    view_item4.setVisibility(View.GONE);
                                                    view_item5.setVisibility(View.GONE);
                                                } else if (imageUrls.size() == 3) {


                                                    view_item1.setVisibility(View.VISIBLE);
                                                    view_item2.setVisibility(View.VISIBLE);
                                                    view_item3.setVisibility(View.VISIBLE);
                                                    view_item4.setVisibility(View.GONE);
                                                    view_item5.setVisibility(View.GONE);
                                                } else if (imageUrls.size() == 4) {
                                                    view_item1.setVisibility(View.VISIBLE);
                                                    view_item2.setVisibility(View.VISIBLE);
                                                    view_item3.setVisibility(View.VISIBLE);
                                                    view_item4.setVisibility(View.VISIBLE);
                                                    view_item5.setVisibility(View.GONE);

                                                } else if (imageUrls.size() == 5) {


                                                    view_item1.setVisibility(View.VISIBLE);
                                                    view_item2.setVisibility(View.VISIBLE);
                                                    view_item3.setVisibility(View.VISIBLE);
                                                    view_item4.setVisibility(View.VISIBLE);
                                                    view_item5.setVisibility(View.VISIBLE);

                                                }

                                            }


                                            // Reached only when Images was present, so a reply
                                            // without it never gives the pager an adapter.
                                            init();

                                            if (imageUrls.size() > 0) {

                                                pager_linear.setVisibility(View.VISIBLE);

                                            } else {

                                                pager_linear.setVisibility(View.GONE);

                                            }

                                        }
                                    }

                                    // Dismisses the dialog once the whole success path has run.
                                    stopProgressDialog();

                                } else {
                                    // Runs only when jsonObject is null, and then shows the
                                    // server's ReturnMessage.
                                    stopProgressDialog();
                                    Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();

                                }


                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {

                                // Code "-5" or an authentication-failure message counts as an
                                // expired session. After 1000 ms on the main thread a toast is
                                // shown and logout_app runs. Any other failure code shows nothing
                                // and only stops the dialog.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);

                            }


                            stopProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        stopProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.getMessage();
                // Network errors and timeouts (once retries are used up) only close the dialog;
                // the user gets no message.
                stopProgressDialog();
            }
        }) {

            // Volley sends this map as a form-encoded POST body. The preference values are read at
            // send time, and + "" turns a null into "null".
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", shaved_shared_preferences.get_EncryptedUserId() + "");

                params.put("SessionToken", shaved_shared_preferences.get_EncryptedSessionToken() + "");
                params.put("HeadlineId", ID + "");

                // Logs only the parameter names, not the session values.
                Log.d("exc_det_prms", "" + params.keySet());
                return params;
            }

        };

        // DefaultRetryPolicy's defaults give one retry, and each retry adds timeout times the
        // multiplier of 1. So the first try waits 30000 ms and the retry 60000 ms.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        // Queued on the shared Volley queue, which sends the request on its own threads and
        // delivers the listeners on the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }


    /**
     * Receives the result of the share chooser started with request code 1 and only passes it to
     * the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the back arrow is handled; clicks from any other view with this listener do nothing.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.menu_back) {
            onBackPressed();

        }

    }


    /**
     * Sends the current IsFavorite as IsFav, so the field must hold the requested state before
     * this call. The success toast is chosen from that same value.
     */
    private void SEND_HEADLINES_FAV() {

        startProgressDialog();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.newsapp.example/apis/1/user/newsfavunfav",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Exc_detail_response4", response.toString());
                        try {
                            JSONObject object = new JSONObject(response);


                            String ReturnCode = "", ReturnMessage = "";

                            if (object.has("ReturnCode")) {
                                ReturnCode = object.getString("ReturnCode");

                            }
                            if (object.has("ReturnMessage")) {
                                ReturnMessage = object.getString("ReturnMessage");

                            }

                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {


                                // Hands the new state back to the headlines screen through a
                                // static field.
                                Exclusive_Headlines_Activity.FAVV = IsFavorite;

                                if (IsFavorite.equalsIgnoreCase("true")) {

                                    Toast.makeText(getApplicationContext(), "News Added To Favorite List", Toast.LENGTH_LONG).show();
                                } else {

                                    Toast.makeText(getApplicationContext(), "News Removed From Favorite List", Toast.LENGTH_LONG).show();
                                }


                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {

                                // Same expired-session handling as the detail request: a toast and
                                // logout after 1000 ms.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {


                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);

                            } else {
                                // Unlike the detail request, any other code shows the server's
                                // message.
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();

                            }
                            stopProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();


                        }
                        stopProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.getMessage();
                stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", shaved_shared_preferences.get_EncryptedUserId() + "");

                params.put("SessionToken", shaved_shared_preferences.get_EncryptedSessionToken() + "");
                params.put("HeadlineId", ID + "");
                params.put("IsFav", IsFavorite + "");

                Log.d("exc_det_prms", "" + params.keySet());
                return params;
            }

        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }

    /**
     * The bitmap is sized from the view's current width and height, so the view must already be
     * laid out; a zero size makes createBitmap throw IllegalArgumentException. ARGB_8888 uses 4
     * bytes per pixel, so a 1080×1920 view takes about 8.3 MB.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Writes the bitmap to a new file, then opens a share intent carrying both the file and
     * shareBody. Any failure only logs, so the user sees nothing.
     */
    private void storeImage2(Bitmap image) {
        Log.e("String_shareBody", "-" + shareBody);

        pictureFile = getOutputMediaFile();
        // null means the folder could not be created, so nothing is shared.
        if (pictureFile == null) {
            Log.d(TAG,
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so Android ignores the quality value of 90 here.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);

            // The stream is closed before the intent is built, so the file is fully written when
            // another app reads it.
            fos.close();

            Uri screenshotUri = Uri.fromFile(pictureFile);

            final Intent intent = new Intent();

            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            // Request code 1 sends the result back to onActivityResult.
            startActivityForResult(intent, 1);


        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }


    }

    /**
     * Builds the target path from the external storage root, then "Android/data/", the package
     * name and "Files", creating missing folders. Returns null if they cannot be made.
     */
    private File getOutputMediaFile() {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");


        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // The pattern has minute resolution, so two files made in the same minute get the same
        // name, and FileOutputStream truncates the earlier one.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        // Names look like "MI_" plus eight date digits, an underscore, four time digits and
        // ".jpg".
        String mImageName = "MI_" + timeStamp + ".jpg";
        File mediaFile;

        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + mImageName);


        return mediaFile;
    }


    /**
     * Records a share of this headline on the server. The reply's fields are read but not used,
     * and both listeners stop a progress dialog that this method never starts.
     */
    private void SHARE_SERVER() {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.newsapp.example/apis/1/user/newsshare",
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        Log.e("-Response_headline-", response.toString());
                        try {
                            JSONObject object = new JSONObject(response);


                            if (object.has("ReturnCode")) {
                                object.getString("ReturnCode");

                            }
                            if (object.has("ReturnMessage")) {
                                object.getString("ReturnMessage");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        stopProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // Uses the token and user id cached in onCreate, not values re-read from the
                // preferences.
                params.put("SessionToken", EncryptedSessionToken + "");

                params.put("UserId", EncryptedUserId + "");
                params.put("HeadlineId", ID + "");


                return params;
            }

        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);


        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }


    /**
     * Hides the soft keyboard 1000 ms after each resume, by which time the window token of
     * menu_back is available.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                hideSoftKeyBoardOnTabClicked(menu_back);


            }
        }, 1000);
    }

    /**
     * Skips a null view. HIDE_NOT_ALWAYS leaves the keyboard open when the user opened it
     * explicitly.
     */
    private void hideSoftKeyBoardOnTabClicked(View view) {
        Log.e("keyboard_news", "-close-view-" + view);
        if (view != null && getApplicationContext() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Does blocking network and file I/O, so it has to run off the main thread, where Android
     * throws NetworkOnMainThreadException. The URL is opened twice: once to read the length, once
     * to read the body.
     */
    private static void downloadFile(String fileURL, File directory) {
        try {
            URL url = new URL(fileURL);
            int contentLength = url.openConnection().getContentLength();
            DataInputStream stream = new DataInputStream(url.openStream());
            // The buffer is sized from Content-Length, so the server must send that header; an
            // unknown length of -1 makes this allocation throw NegativeArraySizeException.
            byte[] buffer = new byte[contentLength];
            stream.readFully(buffer);
            stream.close();
            // The File argument is opened as the output file itself, so it must be a file path,
            // not a folder.
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(directory));
            fos.write(buffer);
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }
    }

    /**
     * Only passes to the default behaviour, which finishes this screen.
     */
    @Override
    public void onBackPressed() {

        SkipNewsDetail.super.onBackPressed();


    }

}
