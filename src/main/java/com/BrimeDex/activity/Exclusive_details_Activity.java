/*
 * Shows the detail of one exclusive headline. onCreate reads the headline ID and list position
 * from the launching intent, copies the position into a static field of
 * Exclusive_Headlines_Activity, binds the views and posts a detail request. The response callback
 * fills the title, body, date, location, favourite star, document list and an image pager of up to
 * five images, whose five indicator bars follow the visible page. Tapping the star flips
 * IsFavorite and its icon first, then posts the new value; on success the value is copied to
 * Exclusive_Headlines_Activity.FAVV. Tapping share starts a plain-text send intent built from
 * shareBody, then reports the share to the server.
 */
package com.BrimeDex.activity;

import android.content.Context;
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

public class Exclusive_details_Activity extends BaseActivity {

    /**
     * Text views filled only by the detail response callback; until it returns they show whatever
     * the layout sets.
     */
    TextView detail_,detail_date,detail_title,ln_location,updated;
    ImageView news_img,img_share;
    /**
     * Absolute image URLs built in the detail callback, at most five. They are handed to
     * MyAdapter_det in init() after being filled.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    LinearLayout pager_linear;
    ViewPager mPager;
    ImageView menu_back,img_fav_headlines;
    LinearLayoutManager layoutManager;
    RecyclerView rec_documents;
    /**
     * Document rows parsed from HeadlineDocument; shown through ExculAdapter only when at least
     * one entry was added.
     */
    ArrayList<Documents> documents_lists;
    ExculAdapter exculAdapter;
    LinearLayout ll_view,ln_empty_img;
    FrameLayout flayout;
    /**
     * One indicator bar per possible image (five at most). Their visibility depends on the image
     * count and their colour on the visible page.
     */
    View view_item1,view_item2,view_item3,view_item4,view_item5;
    /**
     * Source of the encrypted user id and session token sent with every request.
     */
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Holds this activity as a BaseActivity so ExculAdapter can receive it alongside the plain
     * context.
     */
    BaseActivity baseActivity;
    /**
     * Every headline field starts as an empty string, so the equalsIgnoreCase checks in the
     * callback and in onClick work even if the response never arrives. IsFavorite starts as
     * "false", so a tap before the response marks the headline as a favourite. ImagePath stays
     * empty until at least one image URL exists, and onClick checks for that.
     */
    String ID="",
            Title= "",
            Content = "",
            IsFavorite="false",
            EncryptedHeadlineId="",
            Location="",
            County="",
            EncryptedSessionToken="",
            EncryptedUserId="",
            shareBody="",
            ImagePath="";
    /**
     * List index of this headline, parsed from the intent and written to
     * Exclusive_Headlines_Activity.POSS.
     */
    int position=0;
    String TAG = " Exclusive_Detail_Activity";
    /**
     * Filled from the response; PublishDate and PublishTime are joined with " | " for the date
     * line, and ShareLink begins the link in shareBody.
     */
    String PublishDate="",PublishTime="",ShareLink="",IsUpdated="";
    LinearLayout location_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView, and preferences must exist before the
        // tokens are read on the next lines.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_details_);
        new Utils().setStatusBarGradiant(this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        baseActivity = this;
        documents_lists = new ArrayList<>();
        documents_lists.clear();
        // These cached copies are used only by SHARE_SERVER; the detail and favourite requests
        // read the preferences again when Volley builds their parameters.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        // The caller must pass "position" as a numeric String extra. For example "3" becomes 3. A
        // missing or non-numeric extra makes Integer.parseInt throw and the activity fails to
        // start.
        position = Integer.parseInt(intent.getStringExtra("position"));
        Log.e("on_resume_DATA_DET_exc",  "-" + ID);
        Log.e("on_resume_DATA_DET_exc",  "-" + position);

        // Writes the position into static state shared with Exclusive_Headlines_Activity, which
        // outlives this screen.
        Exclusive_Headlines_Activity.POSS = position;

        // Must run after ID is set, because the detail request started inside reads ID when it
        // builds its parameters.
        intilize();
    }

    /**
     * Binds every view, wires the three click targets to onClick, prepares the document list, and
     * then starts the detail request. The request must come last because its callback writes to
     * the views bound here.
     */
    private void intilize() {
        flayout= findViewById(R.id.flayout);
        view_item1= findViewById(R.id.view_item1);
        view_item2= findViewById(R.id.view_item2);
        view_item3= findViewById(R.id.view_item3);
        view_item4= findViewById(R.id.view_item4);
        view_item5= findViewById(R.id.view_item5);
        menu_back = findViewById(R.id.menu_back);

        // Back, share and star clicks all go to this activity's onClick, which switches on the
        // view ID.
        menu_back.setOnClickListener(this);

        pager_linear = findViewById(R.id.pager_linear);
        rec_documents = findViewById(R.id.rec_documents);
        ln_empty_img = findViewById(R.id.ln_empty_img);

        // The layout manager is set now, while the adapter is set only later in the response
        // callback once the document list is known.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);


        ll_view = findViewById(R.id.ll_view);
        location_view = findViewById(R.id.location_view);


        detail_date = findViewById(R.id.detail_date);
        detail_title = findViewById(R.id.detail_title);
        ln_location = findViewById(R.id.ln_location);
        updated = findViewById(R.id.updated);

        detail_ = findViewById(R.id.detail_);
        img_share = findViewById(R.id.share);
        img_share.setOnClickListener(this);
        img_fav_headlines = findViewById(R.id.img_fav_headlines);
        img_fav_headlines.setOnClickListener(this);

        mPager = findViewById(R.id.sider_pager);


        // When offline only a toast is shown; no request is queued or retried, so the screen keeps
        // its empty defaults.
        if (AppController.getInstance().isOnline()) {
            SEND_HEADLINES_DETAIL();

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // flayout becomes visible 1000 ms after initialisation whether or not the detail response
        // has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                flayout.setVisibility(View.VISIBLE);
            }
        },1000);

    }

    /**
     * Attaches the image URLs to the pager and recolours the indicator bars as pages scroll. It is
     * called from the detail callback only when the response has an "Images" key, after imageUrls
     * is filled.
     */
    private void init() {
        mPager.setAdapter(new MyAdapter_det(Exclusive_details_Activity.this, imageUrls));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // position is the index of the leftmost visible page, so while dragging from page 2
            // toward page 3 the third bar (view_item3) stays brown until page 3 settles. The
            // selected bar gets R.color.brow and the other four get colorGray. With at most five
            // images the index never exceeds 4.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position==0) {
                    view_item1.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));

                } else if (position==1) {
                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));
                } else if (position==2) {
                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));
                } else if (position==3) {
                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.brow));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.colorGray));
                }else if (position==4) {
                    view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item4.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    view_item5.setBackgroundColor(getResources().getColor(R.color.brow));
                }
            }

            // Left empty; all highlighting happens in onPageScrolled.
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Posts UserId, SessionToken and HeadlineId to the news-detail endpoint with a progress dialog
     * showing. Volley calls both listeners on the main thread, so the callback updates views
     * directly. The response drives every visible field and sets shareBody and ImagePath, which
     * onClick reads later.
     */
    private void SEND_HEADLINES_DETAIL() {
        startProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.mealportal.example/apis/1/user/getnewsdetail", new Response.Listener<String>() {
           @Override
            public void onResponse(String response) {
                String returnCode, returnMessage;
               // response.toString() on a String returns the String itself; the body is only
               // logged here.
               Log.e("Exc_detail_response3", "" + response.toString());
                try {
                    JSONObject object = new JSONObject(response);

                    // A missing ReturnCode or ReturnMessage becomes an empty string. With an empty
                    // code the response falls through to the final branch, which toasts the
                    // message, possibly an empty one.
                    if (object.has("ReturnCode")) {
                        returnCode = object.getString("ReturnCode");
                    } else {
                        returnCode = "";
                    }
                    if (object.has("ReturnMessage")) {
                        returnMessage = object.getString("ReturnMessage");
                    } else {
                        returnMessage = "";
                    }

                    // Both "1" and "2" count as success.
                    if (returnCode.equalsIgnoreCase("1") || returnCode.equalsIgnoreCase("2")) {

                        // getJSONObject throws JSONException when HeadlineDetail is absent; the
                        // catch below then skips every view update, and the dialog is still
                        // stopped after the try.
                        JSONObject jsonObject = object.getJSONObject("HeadlineDetail");
                        

                        // HeadlineDocument is also required: if it is missing, the exception is
                        // thrown before any field is shown.
                        JSONArray jsonArray = jsonObject.getJSONArray("HeadlineDocument");
                        Log.e("documents_lists_size_", "" + jsonArray);
                        if(jsonArray != null && jsonArray.length() > 0){
                            // Each document needs DocumentId, DocumentPath, ThumbnailPath and
                            // DocumentName. A missing key throws partway, leaving earlier entries
                            // in documents_lists but with no adapter set.
                            for(int k=0; k<jsonArray.length();k++){
                                JSONObject docObj = jsonArray.getJSONObject(k);
                                String DocumentId = docObj.getString("DocumentId");
                                String DocumentPath = docObj.getString("DocumentPath");
                                String ThumbnailPath = docObj.getString("ThumbnailPath");
                                String DocumentName = docObj.getString("DocumentName");
                                // The last two Documents constructor arguments are passed as empty
                                // strings.
                                Documents documents = new Documents(DocumentId, DocumentPath, ThumbnailPath, DocumentName,"","");
                                documents_lists.add(documents);
                            }
                        }
                        Log.e("documents_lists_size_", "" + documents_lists.size());
                        // The list is shown only when at least one document was parsed; otherwise
                        // the RecyclerView is removed from the layout.
                        if(documents_lists.size() > 0){
                            rec_documents.setVisibility(View.VISIBLE);
                            exculAdapter = new ExculAdapter(documents_lists, Exclusive_details_Activity.this, baseActivity);
                             rec_documents.setAdapter(exculAdapter);

                        }else{
                            rec_documents.setVisibility(View.GONE);
                        }
                        // Each optional key overwrites its field only when present, so a missing
                        // key keeps the previous value: the empty default, or "false" for
                        // IsFavorite.
                        if(jsonObject != null){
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
                            // The body is set as plain text, so any markup in Content appears
                            // literally.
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
                            // Only a "true" value changes the star; otherwise the drawable from
                            // the layout remains.
                            if(IsFavorite.equalsIgnoreCase("true")){
                                img_fav_headlines.setImageDrawable(getResources().getDrawable(R.drawable.star_fav));
                            }

                            // For example, Location "Springfield" with County "Greene" shows
                            // "Springfield, Greene", and with an empty County shows "Springfield".
                            // When Location is empty, location_view keeps its layout visibility.
                            if(!Location.equalsIgnoreCase("")){
                                if(County.equalsIgnoreCase("")){
                                    ln_location.setText(Location + "");
                                }else{
                                    ln_location.setText(Location+ ", "+ County);
                                }
                                location_view.setVisibility(View.VISIBLE);
                            }

                            // Both branches write the same "PublishDate | PublishTime" text;
                            // IsUpdated only decides whether the updated label is shown.
                            if(IsUpdated.equalsIgnoreCase("true")){
                                detail_date.setText(PublishDate + " | " + PublishTime );
                                updated.setVisibility(View.VISIBLE);
                            }else{
                                detail_date.setText(PublishDate + " | " + PublishTime );
                                updated.setVisibility(View.GONE);
                            }
                            detail_title.setText(Title);

                            // EncryptedHeadlineId is appended straight after ShareLink with no
                            // separator, so the shared link is ShareLink followed by the id.
                            // shareBody is built only here, so sharing before the response arrives
                            // sends an empty string.
                            shareBody = "View the exclusive news from Let's Share A Meal News Link: "+ ShareLink + EncryptedHeadlineId +"\n" +
                                    "Download the official Let's Share A Meal app to stay updated with latest news, events and important notification.\n" +
                                    "App Link:https://www.mealportal.example/AboutContent/Download\n" +
                                    "  Shared via Let's Share A Meal";

                            if (jsonObject.has("Images")) {
                                // The empty-image placeholder is hidden as soon as the key exists,
                                // even if the array turns out to be empty.
                                ln_empty_img.setVisibility(View.GONE);
                                JSONArray imagesArray = jsonObject.getJSONArray("Images");
                                if (imagesArray != null) {
                                    // At most five images, one per pager indicator
                                    int imageSize = imagesArray.length();
                                    // For example, 8 images keep only the first 5, matching the
                                    // five indicator bars and the highest page index in
                                    // onPageScrolled.
                                    if (imageSize > 5) {
                                        imageSize = 5;
                                    }

                                    for (int i = 0; i < imageSize; i++) {
                                        JSONObject jsonObj = imagesArray.getJSONObject(i);
                                        String ImagePaths = jsonObj.getString("ImagePath");
                                        // Each ImagePath from the server is prefixed with a fixed
                                        // site root to make a full URL for the pager adapter.
                                        imageUrls.add("https://www.mealportal.example/" + ImagePaths);
                                        Log.e("ImagePath__head_details", "--" + "https://www.mealportal.example/" + ImagePaths);
                                    }
                                    Log.e("ImagePath__head_details", "--" + imageUrls.size());

                                    if(imageUrls.size() > 0){
                                        // The first image URL marks that an image exists; onClick
                                        // checks that ImagePath is non-empty to choose its share
                                        // branch.
                                        ImagePath = imageUrls.get(0);
                                        // Bars shown equal the image count, except that a single
                                        // image hides all five. For example, 3 images show
                                        // view_item1 to view_item3 and hide the last two.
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
                                    // init runs even with zero URLs; the check below then hides
                                    // the whole pager block.
                                    init();
                                    if(imageUrls.size() > 0){
                                        pager_linear.setVisibility(View.VISIBLE);
                                    }else{
                                        pager_linear.setVisibility(View.GONE);
                                    }


                                }
                            }

                            // The dialog is stopped on every path: in each branch and again after
                            // the try, so a JSONException still dismisses it.
                            stopProgressDialog();
                        }else{
                            // This else branch is reached only when HeadlineDetail parsed to null;
                            // it shows the server message instead of the detail.
                            stopProgressDialog();
                            Toast.makeText(getApplicationContext(), "" + returnMessage, Toast.LENGTH_LONG).show();

                        }

                    }else  if(returnCode.equalsIgnoreCase("-5") || returnMessage.contains("Authentication failed")) {
                        // Code "-5", or a message containing "Authentication failed", means the
                        // session is no longer accepted. After 1000 ms a toast appears and
                        // logout_app from BaseActivity runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();
                            }
                        }, 1000);
                    } else {
                        // Any other code shows the server's message and leaves the screen at its
                        // defaults.
                        Toast.makeText(getApplicationContext(), "" + returnMessage, Toast.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("HeadlineId", "" + ID);
                Log.d("exc_det_prms", "HeadlineId=" + ID);
                return params;
            }

        };
        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(img_share.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        },300);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view ID to the three targets registered in intilize.
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;

            case R.id.share:
                 // Both branches start the same plain-text ACTION_SEND with shareBody and request
                 // code 1. When an image exists the pager block's drawing cache is built first,
                 // and any exception there still ends in the same text share.
                 if(ImagePath.equalsIgnoreCase("")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivityForResult(intent,1);

                }else{
                    try{
                        pager_linear.buildDrawingCache();
                        pager_linear.getDrawingCache();
                         Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivityForResult(intent,1);
                    }catch (Exception ex){
                        ex.getMessage();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivityForResult(intent,1);
                    }
                }
                // The share is reported to the server as soon as the send intent starts, whether
                // or not the user completes it, and only when online.
                if (AppController.getInstance().isOnline()) {
                    SHARE_SERVER();
                }
                break;

            case R.id.img_fav_headlines:
                    // The toggle is optimistic: the field and icon flip before the request, and
                    // the request sends the new value. When offline, the flip stays local and only
                    // a toast appears.
                    if(IsFavorite.equalsIgnoreCase("true")){
                        IsFavorite = "false";
                        img_fav_headlines.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_head_white));
                        if (AppController.getInstance().isOnline()) {
                            SEND_HEADLINES_FAV();

                        } else {
                             Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        IsFavorite = "true";
                        img_fav_headlines.setImageDrawable(getResources().getDrawable(R.drawable.star_fav));
                        if (AppController.getInstance().isOnline()) {
                            SEND_HEADLINES_FAV();
                        } else {
                            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                break;

        }
    }


    /**
     * Posts the current IsFavorite ("true" or "false") as IsFav for this headline. On success it
     * copies the value into the shared static Exclusive_Headlines_Activity.FAVV and toasts the
     * added or removed message to match.
     */
    private void SEND_HEADLINES_FAV() {
        startProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.mealportal.example/apis/1/user/newsfavunfav", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String returnCode, returnMessage;
                Log.e("Exc_detail_response4", "" + response.toString());
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("ReturnCode")) {
                        returnCode = object.getString("ReturnCode");
                    } else {
                        returnCode = "";
                    }
                    if (object.has("ReturnMessage")) {
                        returnMessage = object.getString("ReturnMessage");
                    } else {
                        returnMessage = "";
                    }

                    if (returnCode.equalsIgnoreCase("1") || returnCode.equalsIgnoreCase("2")) {
                        // Only a confirmed change reaches the shared static field; on failure the
                        // local icon and field stay flipped.
                        Exclusive_Headlines_Activity.FAVV = IsFavorite;
                        if(IsFavorite.equalsIgnoreCase("true")){
                            Toast.makeText(getApplicationContext(), "News Added To Favorite List" , Toast.LENGTH_LONG).show();

                        }else{
                            Toast.makeText(getApplicationContext(), "News Removed From Favorite List", Toast.LENGTH_LONG).show();
                        }


                    }else  if(returnCode.equalsIgnoreCase("-5") || returnMessage.contains("Authentication failed")) {

                        // Same session-expiry handling as the detail request: after 1000 ms a
                        // toast appears and logout_app runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();
                            }
                        }, 1000);
                    }else   {
                        // Any other return code shows the server's message as a toast.
                        Toast.makeText(getApplicationContext(), "" + returnMessage, Toast.LENGTH_LONG).show();
                    }
                    stopProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSONException, so an unparseable body still dismisses the
                // dialog.
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only dismisses the dialog; the star keeps its flipped state.
                error.getMessage();
                stopProgressDialog();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // IsFavorite is read when Volley builds the body, so it carries the value set by
                // the tap that queued this request.
                Map<String, String> params = new HashMap<>();
                params.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("HeadlineId", "" + ID);

                params.put("IsFav", "" + IsFavorite);
                Log.d("exc_det_prms", "HeadlineId=" + ID + ", IsFav=" + IsFavorite);

                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Renders the view into a new ARGB_8888 bitmap of its current width and height.
     * Bitmap.createBitmap throws if either is zero, so the view must already be laid out.
     */
    public Bitmap screenShot(View view) {
         Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }



    private void storeImage2(Bitmap image) {
        Log.e("String_shareBody", "-" + shareBody);
        pictureFile = getOutputMediaFile();

        if (pictureFile == null) {
            Log.d(TAG,"Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // For PNG the quality argument 90 has no effect, because PNG compression is lossless.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            Uri bmpUri = Uri.fromFile(pictureFile);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            startActivityForResult(intent,1);

        } catch (FileNotFoundException e) {
            // Both failures are only logged, so no share intent starts.
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Last file chosen by storeImage2; it is overwritten on each call.
     */
    private File pictureFile;
    /**
     * Builds a path under external storage at Android/data/<package name>/Files and creates that
     * directory if needed; it returns null when mkdirs fails.
     */
    private  File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() +"/Android/data/"+ getApplicationContext().getPackageName() + "/Files");
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }
        // The timestamp has minute resolution, so two calls within the same minute return the same
        // path and the second write replaces the first. For example, at 14:05 the name is MI_
        // followed by the date digits and _1405.jpg.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        File mediaFile;
        String mImageName="MI_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    
    /**
     * Posts SessionToken, UserId and HeadlineId to the share endpoint using the tokens cached in
     * onCreate. ReturnCode and ReturnMessage are read but change nothing on screen; both listeners
     * end by calling stopProgressDialog.
     */
    private void SHARE_SERVER() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.mealportal.example/apis/1/user/newsshare", new Response.Listener<String>() {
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
                Map<String, String> params = new HashMap<>();
                // These values come from the fields read in onCreate, not from a fresh preference
                // read as in the other two requests.
                params.put("SessionToken", ""+ EncryptedSessionToken);
                params.put("UserId", ""+  EncryptedUserId);
                params.put("HeadlineId", "" + ID);
                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
    @Override
    protected void onResume() {
        // Hides the keyboard 1000 ms after each resume, using the back button's window token.
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        },1000);
    }
    /**
     * Does nothing when the view or application context is null; otherwise it asks the input
     * method manager to hide the keyboard for that view's window.
     */
    private void hideSoftKeyBoardOnTabClicked(View view) {
        Log.e("keyboard_news", "-close-view-" + view);
        if (view != null && getApplicationContext() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * The first connection only reports Content-Length, which sizes the buffer. A second
     * connection streams the body, and readFully fills exactly that many bytes. The directory
     * argument is opened as an output file and overwritten with the buffer. Any IOException is
     * caught and ignored, so the caller gets no signal of failure.
     */
    private static void downloadFile(String fileUrl, File directory) {
        try {
            URL url = new URL(fileUrl);
            int lenghtOfFile = url.openConnection().getContentLength();

            DataInputStream stream = new DataInputStream(url.openStream());

            byte[] buffer = new byte[lenghtOfFile];
            stream.readFully(buffer);
            stream.close();

            DataOutputStream fos = new DataOutputStream(new FileOutputStream(directory));
            fos.write(buffer);
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
