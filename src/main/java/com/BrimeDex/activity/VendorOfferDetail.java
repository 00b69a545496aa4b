/*
 * Shows one vendor's offer details from values passed in the launching Intent, then fetches that
 * vendor's deals from the server. onCreate copies the extras into string fields and calls initial,
 * which binds the views and shows or hides each text according to whether its value is empty. When
 * the device is online, initial starts a POST whose response fills in the expiry date, the terms
 * and a RecyclerView of deals. The click handler reuses the same fields to open a map, the dialer
 * or an in-app web page.
 */
package com.BrimeDex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.offer;
import com.BrimeDex.adapter.OfferAdapterDeal;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorOfferDetail extends BaseActivity {

    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Both are read from preferences in onCreate; the request body in GET_OFFER_DETAILS reads
     * preferences again at send time rather than using these fields.
     */
    String EncryptedUserId = "", EncryptedSessionToken = "";
    TextView vendor, service, type, call, location, comment, website_txt, expire_date, offerterms;
    Button website_btn;
    /**
     * Copies of the Intent extras, filled once in onCreate and read by initial, set_image and
     * onClick.
     */
    String Websitelink = "", VENDOR = "", TYPE = "", SERVICE = "", CALL = "", LOCATION = "", COMMENT = "", ImagePath = "", ServiceId = "";
    CircleImageView vendor_image;
    RelativeLayout rl_call;
    ImageView map_view, call_now, menu_back;
    /**
     * Parsed deals backing OfferAdapterDeal; GET_OFFER_DETAILS appends to it as each deal is
     * parsed.
     */
    ArrayList<offer> arrayList;
    OfferAdapterDeal offerAdapterDeal;
    RecyclerView rcv_offer;
    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initial calls findViewById, or every view lookup
        // returns null.
        setContentView(R.layout.activity_vendor_offer_detail);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());

        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();

        arrayList = new ArrayList<>();
        arrayList.clear();
        Intent in = getIntent();
        Websitelink = in.getStringExtra("Websitelink");
        ImagePath = in.getStringExtra("ImagePath");
        VENDOR = in.getStringExtra("VENDOR");
        TYPE = in.getStringExtra("TYPE");
        SERVICE = in.getStringExtra("SERVICE");
        CALL = in.getStringExtra("CALL");
        LOCATION = in.getStringExtra("LOCATION");
        COMMENT = in.getStringExtra("COMMENT");
        ServiceId = in.getStringExtra("ServiceId");

        Log.e("ServiceIdServiceId_dt", "" + ServiceId);

        // initial relies on the extras above already being stored in the fields.
        initial();
    }

    private void initial() {

        map_view = findViewById(R.id.map_view);
        rl_call = findViewById(R.id.rl_call);
        rcv_offer = findViewById(R.id.rcv_offer);
        loading = findViewById(R.id.loading);
        website_txt = findViewById(R.id.website_txt);
        expire_date = findViewById(R.id.expire_date);
        offerterms = findViewById(R.id.offerterms);
        vendor_image = findViewById(R.id.vendor_image);
        call_now = findViewById(R.id.call_now);
        // The activity itself is the listener for these clicks, so onClick dispatches them by view
        // id.
        call_now.setOnClickListener(this);
        map_view.setOnClickListener(this);
        vendor = findViewById(R.id.vendor);
        service = findViewById(R.id.service);
        type = findViewById(R.id.type);
        location = findViewById(R.id.location);
        call = findViewById(R.id.call);
        comment = findViewById(R.id.comment);
        website_btn = findViewById(R.id.website_btn);
        website_btn.setOnClickListener(this);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);


        // The website button and its text are only touched when a link was passed; otherwise they
        // keep whatever visibility the layout gives them.
        if (!Websitelink.toString().equalsIgnoreCase("")) {
            website_btn.setVisibility(View.VISIBLE);
            website_txt.setText("" + Websitelink);
        }

        Log.e("vendor_imageeex", "--" + ImagePath);
        Log.e("vendor_imageeex", "--" + SERVICE);
        Log.e("vendor_imageeex", "--" + VENDOR);
        Log.e("vendor_imageeex", "--" + CALL);
        Log.e("vendor_imageeex", "--" + LOCATION);
        Log.e("vendor_imageeex", "--" + TYPE);
        Log.e("vendor_imageeex", "--" + COMMENT);
        Log.e("vendor_imageeex", "--" + ServiceId);




        // Each optional text is written with its value or hidden with GONE, so an empty extra
        // leaves no blank row taking up space.
        if(!VENDOR.equalsIgnoreCase("")) {
            vendor.setText("" + VENDOR);
        }else {
            vendor.setVisibility(View.GONE);
        }

        if(!SERVICE.equalsIgnoreCase("")) {
            service.setText("" + SERVICE);
        }else {
            service.setVisibility(View.GONE);
        }

        if(!TYPE.equalsIgnoreCase("")) {
            type.setText("" + TYPE);
        }else {
            type.setVisibility(View.GONE);
        }

        if(!COMMENT.equalsIgnoreCase("")) {
            comment.setText("" + COMMENT);
        }else {
            comment.setVisibility(View.GONE);
        }

        // The call row is only made visible when a number exists; onClick repeats the same
        // emptiness check before dialing.
        if(!CALL.equalsIgnoreCase("")) {
            rl_call.setVisibility(View.VISIBLE);
            call.setText("" + CALL);
        }

        // Location is always set, even when empty, unlike the fields above.
        location.setText("" + LOCATION);

        /*from here we are getting offers*/

        if (AppController.getInstance().isOnline()) {
            // This JSONObject is built and logged only; the values actually sent come from
            // getParams in GET_OFFER_DETAILS.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                jsonObject.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                jsonObject.put("ServiceId", "" + ServiceId);
                Log.d("OFFERs_prms", "ServiceId=" + ServiceId);
            } catch (Exception e) {
                e.getMessage();
            }
            GET_OFFER_DETAILS();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // The vendor image is requested whether or not the device is online.
        set_image(ImagePath);

    }

    /**
     * Turns a relative image path into a full URL by prepending a fixed host prefix and loads it
     * into the round vendor image.
     */
    private void set_image(String imageUrl) {

        Log.e("ImageResponse_got", "-" + imageUrl);
        /*public url*/
        imageUrl = "https://images.example/" + imageUrl;

        Log.e("STORE_data_Complete_pic", "-" + imageUrl);

        if (!imageUrl.equalsIgnoreCase("")) {
            loading.setVisibility(View.GONE);
            // Invalidating the URL and using NO_CACHE makes Picasso fetch the image from the
            // network each time instead of reusing a cached copy.
            Picasso.with(getApplicationContext()).invalidate(imageUrl);
            // The error drawable replaces the image if loading fails; the placeholder shows while
            // it loads.
            Picasso.with(vendor_image.getContext()).load(imageUrl).error(R.drawable.kepler_dummy_icon).placeholder(R.drawable.progress_animation)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(vendor_image, new Callback() {
                @Override
                public void onSuccess() {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loading.setVisibility(View.GONE);
                }
            });

        }


    }

    /**
     * Posts the user, session and service ids to the offer-detail endpoint, and on success fills
     * the terms, the expiry date and the deal list.
     */
    private void GET_OFFER_DETAILS() {
        // Each exit path of the callbacks below calls stopProgressDialog, and some paths call it
        // more than once.
        startProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/apis/1/user/getofferanddealdetail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.e("OFFERs_response", response.toString());
                        try {
                            JSONObject jobj = new JSONObject(response);


                            String ReturnCode = "", ReturnMessage = "";
                            // A missing ReturnCode or ReturnMessage stays an empty string, so a
                            // reply with neither key matches no branch below and only dismisses
                            // the progress.
                            if (jobj.has("ReturnCode")) {
                                ReturnCode = jobj.getString("ReturnCode");
                            }

                            if (jobj.has("ReturnMessage")) {
                                ReturnMessage = jobj.getString("ReturnMessage");
                            }

                            // Codes 1 and 2 are both treated as success; either one leads to
                            // reading OfferDetail.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                                JSONObject jsonObject = jobj.getJSONObject("OfferDetail");
                                if (jsonObject != null) {

                                    String ExpiryDate = "";
                                    String OffersTerms = "";

                                    if (jsonObject.has("ExpiryDate")) {
                                        ExpiryDate = jsonObject.getString("ExpiryDate");
                                    }

                                    if (jsonObject.has("OffersTerms")) {
                                        OffersTerms = jsonObject.getString("OffersTerms");
                                    }
                                    offerterms.setText(OffersTerms);
                                    expire_date.setText(ExpiryDate);

                                    // Deals is required here; if the key is missing, getJSONArray
                                    // throws and control jumps to the catch block, so no adapter
                                    // is set.
                                    JSONArray dealsArray = jsonObject.getJSONArray("Deals");
                                    if (dealsArray.length() > 0) {
                                        for (int i = 0; i < dealsArray.length(); i++) {
                                            JSONObject dealObject = dealsArray.getJSONObject(i);

                                            // All four keys must be present in each deal; a
                                            // missing key throws midway through the loop, keeping
                                            // the deals added so far but skipping the adapter
                                            // setup below.
                                            String DealsId = dealObject.getString("DealsId");
                                            String DealTitle = dealObject.getString("DealTitle");
                                            String DealCode = dealObject.getString("DealCode");
                                            String IsLike = dealObject.getString("IsLike");
                                            offer deal = new offer(DealsId, DealTitle, DealCode, IsLike);

                                            arrayList.add(deal);
                                        }
                                        // The list is only made visible when at least one deal
                                        // arrived; an empty array still installs an adapter but
                                        // leaves the list's layout visibility unchanged.
                                        rcv_offer.setVisibility(View.VISIBLE);
                                    }
                                    rcv_offer.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                    // ImagePath is passed along so each deal row can use the
                                    // vendor's image.
                                    offerAdapterDeal = new OfferAdapterDeal(arrayList, ImagePath, VendorOfferDetail.this);
                                    rcv_offer.setAdapter(offerAdapterDeal);
                                    stopProgressDialog();
                                } else {
                                    stopProgressDialog();
                                    Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                }


                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                // Shows the toast and logs out after 1000 ms, on the main thread's
                                // Handler.
                                new Handler().postDelayed(new Runnable() {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error message is read but not shown, so a network failure only
                        // dismisses the progress.
                        error.getMessage();
                        stopProgressDialog();
                    }
                }) {
            // Volley calls getParams when it builds the POST body, sending these as form fields.
            // Concatenating with "" turns a null value into the text "null".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> prms = new HashMap<>();
                prms.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                prms.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                prms.put("ServiceId", "" + ServiceId);
                Log.d("OFFER_prms", "ServiceId=" + ServiceId);
                return prms;
            }

        };


        //30 s time out
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued on the app-wide queue, and its callbacks run later on the main
        // thread.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.menu_back:
                onBackPressed();
                break;

            case R.id.map_view:
                Log.e("LOCATIONLOCATION", "" + LOCATION);
                if (!LOCATION.equalsIgnoreCase("")) {
                    // Only spaces are encoded: for example, "12 Main St" becomes
                    // daddr=12%20Main%20St. Other special characters pass through unchanged.
                    String uri = "http://maps.google.com/maps?daddr=" + LOCATION.replace(" ","%20");
                    Log.e("LOCATIONLOCATION", "" + uri);
                    // ACTION_VIEW lets the system pick a map app or a browser to open the
                    // directions URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                }
                break;

            case R.id.call_now:
                if (!CALL.equalsIgnoreCase("")) {
                    // ACTION_DIAL opens the dialer with the number filled in, so the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + CALL));
                    startActivity(intent);
                }
                break;

            case R.id.website_btn:
                if (!Websitelink.toString().equalsIgnoreCase("")) {
                    // Opens WebActivity with the link under WEBSITE and the title under TITLE, the
                    // keys that newActivity sets.
                    newActivity("" + Websitelink, "Business Website");
                }
                break;

        }
    }

    /**
     * Converts both arguments to strings before storing them as extras, so a null argument is sent
     * as the text "null".
     */
    void newActivity(String link, String title) {
        Intent i = new Intent(getApplicationContext(), WebActivity.class);
        i.putExtra("TITLE", "" + title);
        i.putExtra("WEBSITE", "" + link);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Only defers to the parent class, so back navigation behaves the same as BaseActivity's.
        super.onBackPressed();
    }

}
