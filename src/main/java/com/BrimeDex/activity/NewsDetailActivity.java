/*
 * Shows the full detail of one private news item and lets the user mark it as a favorite or share
 * it. onCreate takes the news ID and a serialized list of News from the launching Intent and binds
 * the views. When online, it posts the user ID, session token and news ID to the detail endpoint.
 * The Volley response callback then fills the title, date, location, body, a documents list and an
 * image pager of at most five pictures with matching indicator bars. The favorite star flips the
 * IsFavorite field before posting the new value, and sharing starts a plain-text send intent built
 * from shareBody, which only the detail response fills. Return codes 1 and 2 count as success,
 * while -5 or an authentication-failure message logs the user out after a one-second delay.
 */
package com.BrimeDex.activity;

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
import com.BrimeDex.Setter_Getter.News;
import com.BrimeDex.adapter.BannerAdapter;
import com.BrimeDex.adapter.ExculAdapter;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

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

/**
 * The detail and favorite calls show the progress dialog first. All three server calls queue a
 * POST StringRequest on the app-wide Volley queue and read ReturnCode and ReturnMessage in the
 * response listener, which Volley runs on the main thread, so view updates there need no extra
 * posting.
 */
public class NewsDetailActivity extends BaseActivity {
    /**
     * onCreate binds both date and date_news to R.id.date_news, so they are the same TextView.
     */
    TextView date, date_news, content;
    TextView location;
    String TAG = "NewsDetailActivity";
    /**
     * News ID from the launching Intent's "ID" extra, sent as NewsId in every request; it is set
     * in onCreate before any request is queued.
     */
    String ID;
    /**
     * Filled from the NewsDetail object, and each keeps its empty default when the response lacks
     * that key. ImagePath is replaced by the first pager URL when Images is non-empty, and
     * onClick's share branch tests it for emptiness.
     */
    String EncryptedNewsId = "", Title = "", ImagePath = "", PublishDate = "", PublishTime = "", Content = "", ShareLink = "", IsUpdated = "";
    /**
     * Last file chosen by storeImage2; stays null until that method runs.
     */
    private File pictureFile;
    ImageView share_news, mark_fav, menu_back;
    LinearLayout pager_linear;
    LinearLayout location_view;
    CircleImageView news_img;
    /**
     * Five page-indicator bars, one per possible pager image: bar k is visible only when the image
     * count is between 2 and 5 and at least k.
     */
    View view_item1, view_item2, view_item3, view_item4, view_item5;
    /**
     * Full image URLs for the pager, made by prefixing the site root to each ImagePath; the detail
     * callback caps the list at five so each page has an indicator bar.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    ViewPager mPager;
    /**
     * shareBody stays empty until the detail response arrives, so a share before then sends empty
     * text. The two Encrypted fields are cached once in onCreate for SHARE_SERVER, and IsFavorite
     * holds "true" or "false", compared case-insensitively.
     */
    String shareBody = "",EncryptedSessionToken = "", EncryptedUserId = "", IsFavorite = "false";
    Shaved_shared_preferences shaved_shared_preferences;
    ArrayList<News> myList;
    ArrayList<Documents> documents_lists;
    /**
     * Created with the activity and cancelled in onStop and onDestroy; a cancelled Timer accepts
     * no further tasks.
     */
    Timer swipeTimer = new Timer();
    /**
     * Index into myList used for logging and for the favorite update; this class never reassigns
     * it, so it always points at the first entry.
     */
    int position = 0;
    TextView tv_news_title, updated;
    RecyclerView rec_documents;
    LinearLayoutManager layoutManager;
    ExculAdapter exculAdapter;
    /**
     * Reference to this activity, handed to ExculAdapter alongside NewsDetailActivity.this.
     */
    BaseActivity baseActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        new Utils().setStatusBarGradiant(this);
        // Credentials read here are used only by SHARE_SERVER; the detail and favorite requests
        // read the preferences again when Volley builds their parameters.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        baseActivity = this;
        documents_lists = new ArrayList<>();
        documents_lists.clear();
        pager_linear = findViewById(R.id.pager_linear);
        location_view = findViewById(R.id.location_view);
        view_item1 = findViewById(R.id.view_item1);
        view_item2 = findViewById(R.id.view_item2);
        view_item3 = findViewById(R.id.view_item3);
        view_item4 = findViewById(R.id.view_item4);
        view_item5 = findViewById(R.id.view_item5);
        // The Intent extra below replaces this list, so the empty list does not outlive onCreate.
        myList = new ArrayList<>();
        myList.clear();
        news_img = findViewById(R.id.set_image);
        updated = findViewById(R.id.updated);
        date = findViewById(R.id.date_news);
        tv_news_title = findViewById(R.id.tv_news_title);
        date_news = findViewById(R.id.date_news);
        content = findViewById(R.id.content_news);
        location = findViewById(R.id.location_news);
        share_news = findViewById(R.id.share_news);
        mark_fav = findViewById(R.id.mark_fav);
        mPager = findViewById(R.id.sider_pager);
        rec_documents = findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        // Documents are listed top to bottom in one column.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);
        // The activity itself handles these clicks, and onClick dispatches on the view ID.
        share_news.setOnClickListener(this);
        mark_fav.setOnClickListener(this);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        // The cast needs the extra to be an ArrayList<News>, and the logs below call get(0), so
        // the list must be present and non-empty or onCreate throws.
        myList = (ArrayList<News>) intent.getSerializableExtra("arrayList");
        Log.e("DATA_DET_news", "-" + ID);
        Log.e("DATA_DET_news", "-" + position);
        Log.e("DATA_DET_news", "-" + myList.get(position).getHeadlineId());
        Log.e("DATA_DET_news", "-" + myList.get(position).getIsFavorite());
        // Offline, only a toast appears and the views keep their layout defaults; nothing in this
        // class tries the load again later.
        if (AppController.getInstance().isOnline()) {
            SEND_NEWS_SERVER_DETAIL();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the news detail and fills every content view from the response. Request parameters
     * come from getParams, which reads ID and the stored credentials when Volley prepares the
     * body. Any JSONException, such as a missing NewsDetail or NewsDocuments key, skips the rest
     * of the parsing, and the dialog is still closed after the catch.
     */
    private void SEND_NEWS_SERVER_DETAIL() {
        startProgressDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.newsportal.example/apis/1/user/getprivatenewsdetail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("news_details", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String Code = "", Message = "";
                            // A missing ReturnCode leaves Code empty, which matches neither the
                            // success branch nor the session branch, so such a response only
                            // closes the dialog.
                            if (jsonObject.has("ReturnCode")) {
                                Code = jsonObject.getString("ReturnCode");
                            }
                            if (jsonObject.has("ReturnMessage")) {
                                Message = jsonObject.getString("ReturnMessage");
                            }

                            // Codes 1 and 2 are both handled as success.
                            if (Code.equalsIgnoreCase("1") || Code.equalsIgnoreCase("2")) {
                                JSONObject getDetailJsonObject;
                                // getJSONObject throws instead of returning null when NewsDetail
                                // is absent, which jumps straight to the catch.
                                getDetailJsonObject = jsonObject.getJSONObject("NewsDetail");

                                // NewsDocuments is required here: getJSONArray throws when it is
                                // absent, so a detail without that key leaves the title, body and
                                // images unset.
                                JSONArray documentsArray = getDetailJsonObject.getJSONArray("NewsDocuments");
                                Log.e("news_details_jsonArray", "" + documentsArray);
                                if (documentsArray != null && documentsArray.length() > 0) {
                                    for (int k = 0; k < documentsArray.length(); k++) {
                                        JSONObject documentObject = documentsArray.getJSONObject(k);
                                        // Each document must carry all four string keys; a missing
                                        // one throws, and the documents added before it stay in
                                        // the list while no adapter is set.
                                        String DocumentId = documentObject.getString("DocumentId");
                                        String DocumentPath = documentObject.getString("DocumentPath");
                                        String ThumbnailPath = documentObject.getString("ThumbnailPath");
                                        String DocumentName = documentObject.getString("DocumentName");
                                        // The last two constructor arguments are left empty for
                                        // this screen.
                                        Documents document = new Documents(DocumentId, DocumentPath, ThumbnailPath, DocumentName, "", "");
                                        documents_lists.add(document);
                                    }
                                }
                                Log.e("documents_lists_size_", "" + documents_lists.size());
                                // The documents list is shown only when at least one entry parsed,
                                // and the adapter gets both the list and the two activity
                                // references.
                                if (documents_lists.size() > 0) {
                                    rec_documents.setVisibility(View.VISIBLE);
                                    exculAdapter = new ExculAdapter(documents_lists, NewsDetailActivity.this, baseActivity);
                                    rec_documents.setAdapter(exculAdapter);
                                } else {
                                    rec_documents.setVisibility(View.GONE);
                                }

                                if (getDetailJsonObject != null) {

                                    JSONObject newsDetail = getDetailJsonObject;
                                    if (newsDetail != null) {
                                        if (newsDetail.has("NewsId")) {
                                            String PostId = newsDetail.getString("NewsId");
                                        }
                                        if (newsDetail.has("Title")) {
                                            Title = newsDetail.getString("Title");
                                        }
                                        if (newsDetail.has("EncryptedNewsId")) {
                                            EncryptedNewsId = newsDetail.getString("EncryptedNewsId");
                                        }
                                        // The server value overrides the "false" default; only
                                        // "true", in any case, lights the star below.
                                        if (newsDetail.has("IsFavorite")) {
                                            IsFavorite = newsDetail.getString("IsFavorite");
                                        }
                                        if (newsDetail.has("ImagePath")) {
                                            ImagePath = newsDetail.getString("ImagePath");
                                        }
                                        if (newsDetail.has("PublishDate")) {
                                            PublishDate = newsDetail.getString("PublishDate");
                                        }
                                        if (newsDetail.has("PublishTime")) {
                                            PublishTime = newsDetail.getString("PublishTime");
                                        }
                                        if (newsDetail.has("Content")) {
                                            Content = newsDetail.getString("Content");

                                        }
                                        if (newsDetail.has("IsUpdated")) {
                                            IsUpdated = newsDetail.getString("IsUpdated");
                                        }


                                        String Location = "";
                                        if (newsDetail.has("Location")) {
                                            Location = newsDetail.getString("Location");
                                        }
                                        String County = "";
                                        if (newsDetail.has("County")) {
                                            County = newsDetail.getString("County");
                                        }

                                        if (newsDetail.has("ShareLink")) {
                                            ShareLink = newsDetail.getString("ShareLink");
                                        }

                                        tv_news_title.setText(Title);
                                        // Both branches write the same PublishDate + " | " +
                                        // PublishTime text; IsUpdated only decides whether the
                                        // updated label shows.
                                        if (IsUpdated.equalsIgnoreCase("true")) {
                                            date_news.setText(PublishDate + " | " + PublishTime);
                                            updated.setVisibility(View.VISIBLE);
                                        } else {
                                            date_news.setText(PublishDate + " | " + PublishTime);
                                            updated.setVisibility(View.GONE);
                                        }
                                        // Location wins over County. With Location "A" and County
                                        // "B" the text is "A", with Location empty and County "B"
                                        // it is "B", and with both empty the location row is
                                        // hidden.
                                        String Full_Locat = "";
                                        if (Location.equalsIgnoreCase("") && !County.equalsIgnoreCase("")) {
                                            Full_Locat = County;
                                        }
                                        if (!Location.equalsIgnoreCase("") && County.equalsIgnoreCase("")) {
                                            Full_Locat = Location;
                                        }
                                        if (!Location.equalsIgnoreCase("") && !County.equalsIgnoreCase("")) {
                                            Full_Locat = Location;
                                        }
                                        Log.e("locationnn", "--" + Full_Locat);
                                        if (!Full_Locat.equalsIgnoreCase("")) {
                                            location.setText(Full_Locat);
                                            location_view.setVisibility(View.VISIBLE);
                                        } else {
                                            location.setText("");
                                            location_view.setVisibility(View.GONE);
                                        }
                                        // Only a true flag changes the icon here; otherwise the
                                        // layout's default drawable stays.
                                        if (IsFavorite.equalsIgnoreCase("true")) {
                                            mark_fav.setImageDrawable(getResources().getDrawable(R.drawable.star_fav));
                                        }
                                        content.setText(Content);
                                        // EncryptedNewsId is appended directly after ShareLink
                                        // with no separator between them.
                                        shareBody = "View the exclusive news from Harvest Circle News Link: " + ShareLink + EncryptedNewsId +
                                                "\nDownload the official Harvest Circle app to stay updated with latest news, events and important notification." +
                                                "\nApp Link:" + "https://www.newsportal.example/AboutContent/Download" + "\n" +
                                                "  Shared via" + " " + "Harvest Circle";
                                    }


                                    // Images is optional, unlike NewsDocuments; without it, init()
                                    // is not called and pager_linear keeps its layout visibility.
                                    if (getDetailJsonObject.has("Images")) {
                                        JSONArray imagesArray = getDetailJsonObject.getJSONArray("Images");
                                        if (imagesArray != null) {
                                            // at most five images, one per page indicator
                                            int limit = 5;
                                            // With 7 images the limit stays 5 and the last two are
                                            // dropped; with 3 images the limit becomes 3.
                                            if (imagesArray.length() > 5) {
                                                limit = 5;
                                            } else {
                                                limit = imagesArray.length();
                                            }
                                            for (int k = 0; k < limit; k++) {
                                                JSONObject imageObject = imagesArray.getJSONObject(k);
                                                String imagePath = imageObject.getString("ImagePath");
                                                // Each ImagePath is taken as a path under the site
                                                // root and prefixed with it.
                                                imageUrls.add("https://www.newsportal.example/" + imagePath);
                                                Log.e("ImagePath__news_details", "--https://www.newsportal.example/" + imagePath);
                                            }
                                            Log.e("ImagePath__news_details", "--" + imageUrls.size());
                                            if (imageUrls.size() > 0) {
                                                // The first pager URL replaces the detail's own
                                                // ImagePath, so the round header image and the share
                                                // check both use it.
                                                ImagePath = imageUrls.get(0);
                                                // One image needs no indicator, so all five bars
                                                // hide; for 2 to 5 images exactly that many leading
                                                // bars show, and the cap of five means no larger
                                                // count reaches this chain.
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
                                                // Picasso loads in the background, showing the
                                                // placeholder meanwhile and a different drawable if
                                                // loading fails.
                                                if (!ImagePath.equalsIgnoreCase("")) {
                                                    Picasso.with(getApplicationContext())
                                                            .load(ImagePath)
                                                            .placeholder(R.drawable.exclusive_headlines_empty)
                                                            .error(R.drawable.progress_animation)
                                                            .into(news_img);
                                                }
                                            }
                                            // init also runs for an empty Images array, giving the
                                            // pager an adapter over an empty list, while
                                            // pager_linear is hidden just below.
                                            init();
                                            if (imageUrls.size() > 0) {
                                                pager_linear.setVisibility(View.VISIBLE);
                                            } else {
                                                pager_linear.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    stopProgressDialog();
                                } else {
                                    stopProgressDialog();
                                    Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_LONG).show();
                                }
                            } else if (Code.equalsIgnoreCase("-5") || Message.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            }
                            // stopProgressDialog runs here and again after the catch, so the
                            // dialog closes even when parsing throws.
                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts only close the dialog; no message is shown
                        // and the views stay unfilled.
                        error.getMessage();
                        stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Each value is concatenated onto "", so a null preference or ID is sent as the
                // text "null".
                Map<String, String> params = new HashMap<String, String>();

                params.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("NewsId", "" + ID);

                return params;
            }

        };

        // 30-second socket timeout with Volley's default retry count and backoff multiplier; a
        // retried POST is sent again with the same parameters.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        // Queued on the shared application queue; the listeners above run once the request
        // completes or finally fails.
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Binds the pager to imageUrls and highlights the indicator bar for the page being scrolled.
     * onPageScrolled reports the leftmost of the pages visible during a drag, so the highlight
     * follows that page. Positions above 4 never occur because the list holds at most five URLs.
     */
    private void init() {

        mPager.setAdapter(new BannerAdapter(NewsDetailActivity.this, imageUrls));

        // setOnPageChangeListener replaces any earlier listener, so only one highlight listener is
        // ever active.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    // brow marks the current page and colorGray the others; each branch rewrites
                    // all five bars, so no earlier highlight remains.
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

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs for any returning request, including the share chooser started with request code 1.
     * After 300 ms it hides the keyboard using mark_fav's window token.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mark_fav.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Handles taps on the three views registered in onCreate.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mark_fav) {
            // The flag and icon flip before any request, so the star changes at once and
            // SEND_NEWS_FAV_UNFAV sends the already flipped value. Offline, only the toast
            // follows, and the flipped flag and icon stay.
            if (IsFavorite.equalsIgnoreCase("true")) {
                IsFavorite = "false";
                mark_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_head_white));
                if (AppController.getInstance().isOnline()) {
                    SEND_NEWS_FAV_UNFAV();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                IsFavorite = "true";
                mark_fav.setImageDrawable(getResources().getDrawable(R.drawable.star_fav));
                if (AppController.getInstance().isOnline()) {
                    SEND_NEWS_FAV_UNFAV();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.menu_back) {
            onBackPressed();
        } else if (id == R.id.share_news) {
            // Both branches and the catch send the same plain-text intent carrying shareBody; the
            // drawing-cache bitmap taken in the else branch is not attached to it.
            if (ImagePath.equalsIgnoreCase("")) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivityForResult(sendIntent, 1);

            } else {
                try {
                    pager_linear.buildDrawingCache();
                    Bitmap bitmap = pager_linear.getDrawingCache();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivityForResult(sendIntent, 1);
                } catch (Exception e) {
                    String err = e.getMessage();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivityForResult(sendIntent, 1);
                }
            }
            // The share is reported whenever the device is online, right after the chooser starts,
            // whether or not the user completes the share.
            if (AppController.getInstance().isOnline()) {
                SHARE_SERVER();
            }
        }
    }

    /**
     * Posts the current IsFavorite value for this news item. On success it copies the value into
     * the static News_Activity.FAV and into the list entry at position; any other code except
     * session expiry shows the server message.
     */
    private void SEND_NEWS_FAV_UNFAV() {
        startProgressDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.newsportal.example/apis/1/user/privatenewsfavunfav",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Exc_detail_response5", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String Code = "", Message = "";
                            if (jsonObject.has("ReturnCode")) {
                                Code = jsonObject.getString("ReturnCode");
                            }
                            if (jsonObject.has("ReturnMessage")) {
                                Message = jsonObject.getString("ReturnMessage");
                            }
                            if (Code.equalsIgnoreCase("1") || Code.equalsIgnoreCase("2")) {
                                Log.e("on_resume", "-set-" + position + ".." + IsFavorite);
                                News_Activity.FAV = IsFavorite;
                                // position is always 0 here, so this writes the favorite flag of
                                // the first list entry.
                                myList.get(position).setIsFavorite(IsFavorite);
                                if (IsFavorite.equalsIgnoreCase("true")) {
                                    Toast.makeText(getApplicationContext(), "Private News Added To Favorite List", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Private News Removed From Favorite List", Toast.LENGTH_LONG).show();
                                }
                            } else if (Code.equalsIgnoreCase("-5") || Message.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            } else {
                                // Other codes only show the server message; IsFavorite and the
                                // icon keep the value set in onClick.
                                Toast.makeText(getApplicationContext(), "" + Message, Toast.LENGTH_LONG).show();
                            }
                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getMessage();
                        stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                params.put("NewsId", "" + ID);
                // getParams reads IsFavorite when Volley builds the body, so it carries the value
                // flipped in onClick.
                params.put("IsFav", "" + IsFavorite);
                Log.d("exc_det_prms", "NewsId=" + ID + ", IsFav=" + IsFavorite);
                return params;
            }

        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap; createBitmap
     * throws for a zero width or height, so it needs a view that has been laid out.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as PNG into the file from getOutputMediaFile, then opens a share intent
     * that carries both shareBody and a file Uri to that file. A null file, which happens when the
     * folder can't be created, is only logged before returning. PNG is lossless, so the quality
     * value 90 has no effect.
     */
    private void storeImage2(Bitmap bmap) {
        Log.e("String_shareBody", "-" + shareBody);
        pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG,
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            bmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            Uri imageUri = Uri.fromFile(pictureFile);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // EXTRA_STREAM holds the image, and EXTRA_TEXT holds the same text used by the
            // plain-text shares.
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivityForResult(shareIntent, 1);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Builds a timestamped file path in the app's folder under external storage and creates the
     * folder when needed. It returns null only if mkdirs fails, and it does not create the file
     * itself.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory()
                        + "/Android/data/"
                        + getApplicationContext().getPackageName()
                        + "/Files");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        String imageName = "MI_" + timeStamp + ".jpg";
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + imageName);
        return mediaFile;
    }

    /**
     * onDestroy cancels the timer again; a second cancel on a Timer has no further effect.
     */
    @Override
    public void onStop() {
        swipeTimer.cancel();
        super.onStop();
    }

    /**
     * Reports a share of this news item. Unlike the other two requests, it sends the credentials
     * cached in onCreate and starts no progress dialog, though its callbacks still call
     * stopProgressDialog.
     */
    private void SHARE_SERVER() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.newsportal.example/apis/1/user/privatenewsshare",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("-Response_share-", response.toString());
                        try {
                            // Code and Message are read here but change nothing on screen; the
                            // callback only logs the response and closes the dialog.
                            JSONObject jsonObject = new JSONObject(response);
                            String Code = "", Message = "";
                            if (jsonObject.has("ReturnCode")) {
                                Code = jsonObject.getString("ReturnCode");
                            }
                            if (jsonObject.has("ReturnMessage")) {
                                Message = jsonObject.getString("ReturnMessage");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("UserId", "" + EncryptedUserId);
                params.put("NewsId", "" + ID);
                return params;
            }

        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    @Override
    protected void onStart() {
        // The keyboard is hidden each time the activity becomes visible, and again in onRestart.
        hideSoftKeyboard();
        Log.e("zzzzzzzzzzzz", "-onStart-");
        super.onStart();
    }

    @Override
    protected void onPostResume() {
        Log.e("zzzzzzzzzzzz", "-onPostResume-");
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        hideSoftKeyboard();
        Log.e("zzzzzzzzzzzz", "-onRestart-");
        super.onRestart();
    }


    @Override
    public void onDestroy() {
        swipeTimer.cancel();
        super.onDestroy();
    }

    /**
     * Only delegates, so the system back key and the menu_back button end the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("on_resume", "-det-" + News_Activity.POS);
        // After a one-second delay, this hides the keyboard using menu_back's token, so the call
        // runs once the resumed window has settled.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        }, 1000);
    }

    /**
     * Hides the keyboard using the application window token of v, and does nothing when v is null.
     */
    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        if (v != null && getApplicationContext() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
