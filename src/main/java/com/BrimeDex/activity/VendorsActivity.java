package com.BrimeDex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Ssc_vendor;
import com.BrimeDex.adapter.SccVendorAdapter;
import com.BrimeDex.adapter.VendorAdapters;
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

/**
 * Lists vendors or offers for one category. The intent extras CategoryId, CATEGORY and TYPE select
 * the data, and TYPE picks both the endpoint and the adapter.
 */
public class VendorsActivity extends BaseActivity {

    EditText search;
    TextView titlename;
    LinearLayout vendor_linear;
    ImageView menu_back, filter_img, map_image;
    LinearLayoutManager layoutManager;
    RecyclerView rec_vendor;
    LinearLayout ln_empty_vendor;
    VendorAdapters vendorAdapter;
    SccVendorAdapter sccVendorAdapter;
    ArrayList<Ssc_vendor> arrayList;
    String CategoryId = "", TYPE = "", URL = "", CATEGORY = "";

    String Latitude = "", Longitude = "", Radius = "";

    String TAG = "Vendor Fragment";

    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "", EncryptedUserId = "";
    AppController myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vendors);

        // The cast only succeeds when the manifest's application class is AppController.
        myApplication = (AppController) getApplicationContext();
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        Intent intent = getIntent();
        // Any of these extras is null if the caller did not supply it.
        CategoryId = intent.getStringExtra("CategoryId");
        CATEGORY = intent.getStringExtra("CATEGORY");
        TYPE = intent.getStringExtra("TYPE");

        Log.e("user_session_UserId", "--" + EncryptedUserId);
        Log.e("user_session_CategoryId", "--" + CategoryId);
        Log.e("user_session_TYPE", "--" + TYPE);
        Log.e("user_session_CATEGORY", "--" + CATEGORY);

        intilize();

    }

    private void intilize() {

        search = findViewById(R.id.search);
        titlename = findViewById(R.id.titlename);
        vendor_linear = findViewById(R.id.vendor_linear);
        menu_back = findViewById(R.id.menu_back);
        filter_img = findViewById(R.id.filter_img);
        map_image = findViewById(R.id.map_image);
        ln_empty_vendor = findViewById(R.id.ln_empty_vendor);
        rec_vendor = findViewById(R.id.rec_vendor);

        // Both adapters are built on this same list instance. Clearing and refilling it in a
        // response changes what either adapter sees, without replacing the list.
        arrayList = new ArrayList<>();
        arrayList.clear();

        // Neither adapter is attached here; rec_vendor gets one in no_events or in a response.
        vendorAdapter = new VendorAdapters(arrayList, VendorsActivity.this, rec_vendor, ln_empty_vendor);
        sccVendorAdapter = new SccVendorAdapter(arrayList, VendorsActivity.this, rec_vendor, ln_empty_vendor);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_vendor.setLayoutManager(layoutManager);

        // Clicks are handled by this activity's onClick.
        menu_back.setOnClickListener(this);
        filter_img.setOnClickListener(this);
        map_image.setOnClickListener(this);
        // The category name from the intent is the screen title.
        titlename.setText(CATEGORY);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.e("filteerr_vAcb", "" + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the whole box rather than the changed slice and lowercases it with the
                // device locale before filtering.
                String searchs = search.getText().toString().toLowerCase(Locale.getDefault());
                Log.e("filteerr_vAc", "adp" + sccVendorAdapter + "--" + searchs);
                // Compares by reference against whichever adapter was attached last. Until a
                // response or no_events attaches one, getAdapter() returns null and the query goes
                // to sccVendorAdapter.
                if (rec_vendor.getAdapter() == vendorAdapter) {
                    vendorAdapter.filter(searchs);
                } else {
                    sccVendorAdapter.filter(searchs);
                }
                // Clearing the box also hides the keyboard.
                if (searchs.length() == 0) {
                    hideSoftKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("filteerr_vAca", "" + editable);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume, so a location or radius changed elsewhere in the app is used by
        // the next request.
        Latitude = myApplication.latitude;
        Longitude = myApplication.longitude;
        // Appending to "" turns mileTo into text, since every request parameter is a string.
        Radius = myApplication.mileTo + "";

        // Without a location the radius filter is meaningless
        if (Latitude.equalsIgnoreCase("") || Longitude.equalsIgnoreCase("")) {
            Radius = "";
        }

        // When offline, no request is sent; whatever arrayList already holds is shown, or else the
        // empty view.
        if (AppController.getInstance().isOnline()) {

            // Only SSC_VENDOR, PREFERRED_VENDORS and OFFER_DEAL are recognised. Any other TYPE
            // leaves URL as it was, which is empty on the first resume.
            if (TYPE.equalsIgnoreCase("SSC_VENDOR")) {
                URL = "https://api.vendorsvc.example/apis/1/user/getsccvendors";
            } else {
                if (TYPE.equalsIgnoreCase("PREFERRED_VENDORS")) {
                    URL = "https://api.vendorsvc.example/apis/1/user/getpreferredvendors";
                } else {
                    if (TYPE.equalsIgnoreCase("OFFER_DEAL")) {
                        URL = "https://api.vendorsvc.example/apis/1/user/getoffersanddeals";
                    }
                }
            }

            // The request body comes from getParams; this object is only logged and is never sent.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("UserId", "" + EncryptedUserId);
                jsonObject.put("CategoryId", "" + CategoryId);
                jsonObject.put("Latitude", "" + Latitude);
                jsonObject.put("Longitude", "" + Longitude);
                jsonObject.put("Radius", "" + Radius);
                Log.e("vendor_det_prms", "--" + jsonObject);
                Log.e("vendor_det_URL", "--" + URL);
            } catch (Exception e) {
                e.getMessage();
            }

            // OFFER_DEAL reads OfferList into VendorAdapters. Both other types read
            // PreferredVendorList into SccVendorAdapter.
            if (TYPE.equalsIgnoreCase("OFFER_DEAL")) {
                OFFER_DEAL();
            } else {
                GET_VENDORS();
            }


        } else {
            no_events();
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        new Handler().postDelayed(new Runnable() {
            // Runs once, 5 seconds after each resume. If the search box is empty and no request is
            // in flight, it rebuilds the adapter from arrayList. A search in progress is not
            // reset, and a failed or slow request still ends on the empty view.
            @Override
            public void run() {
                if (search.getText().length() == 0 && !progressDialog.isShowing()) {
                    no_events();
                }
            }
        }, 5000);


    }

    /**
     * Shows the current list or the empty view. When the list has entries it attaches a new
     * adapter chosen by TYPE and replaces the field, so the search watcher's reference check
     * follows it.
     */
    private void no_events() {
        if (arrayList.size() > 0) {
            ln_empty_vendor.setVisibility(View.GONE);
            rec_vendor.setVisibility(View.VISIBLE);
            if (TYPE.equalsIgnoreCase("OFFER_DEAL")) {
                vendorAdapter = new VendorAdapters(arrayList, VendorsActivity.this, rec_vendor, ln_empty_vendor);
                rec_vendor.setAdapter(vendorAdapter);
            } else {
                sccVendorAdapter = new SccVendorAdapter(arrayList, VendorsActivity.this, rec_vendor, ln_empty_vendor);
                rec_vendor.setAdapter(sccVendorAdapter);
            }
        } else {
            rec_vendor.setVisibility(View.GONE);
            ln_empty_vendor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts form parameters and fills arrayList from PreferredVendorList. Each listed key that is
     * missing from an entry becomes "".
     */
    private void GET_VENDORS() {

        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String ReturnCode = "";
                            if (object.has("ReturnCode")) {
                                ReturnCode = object.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (object.has("ReturnMessage")) {
                                ReturnMessage = object.getString("ReturnMessage");
                            }
                            Log.e("res_Vendors", "" + object);
                            // Success is a case-sensitive substring test on the message;
                            // ReturnCode is only checked on the failure path.
                            if (ReturnMessage.contains("success")) {
                                if (object.has("PreferredVendorList")) {
                                    JSONArray array = object.getJSONArray("PreferredVendorList");
                                    if (array != null) {
                                        // Cleared only once a success response carries the array,
                                        // so a repeated onResume does not duplicate entries. On
                                        // failure or a missing key, the previous entries stay and
                                        // are shown again below.
                                        arrayList.clear();
                                        Log.e("vendor_de_res_vendors", "---" + array.length());
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            Log.e("Vendors_get_obj_", "--" + obj);
                                            Ssc_vendor ssc_vendor = new Ssc_vendor();
                                            String BusinessId = "";
                                            if (obj.has("BusinessId")) {
                                                BusinessId = obj.getString("BusinessId");
                                            }
                                            String BusinessName = "";
                                            if (obj.has("BusinessName")) {
                                                BusinessName = obj.getString("BusinessName");
                                            }
                                            String BusinessType = "";
                                            if (obj.has("BusinessType")) {
                                                BusinessType = obj.getString("BusinessType");
                                            }
                                            String BusinessDescription = "";
                                            if (obj.has("BusinessDescription")) {
                                                BusinessDescription = obj.getString("BusinessDescription");
                                            }
                                            String Company = "";
                                            if (obj.has("Company")) {
                                                Company = obj.getString("Company");
                                            }
                                            String BusinessLogo = "";
                                            if (obj.has("BusinessLogo")) {
                                                BusinessLogo = obj.getString("BusinessLogo");
                                            }
                                            String Address1 = "";
                                            if (obj.has("Address1")) {
                                                Address1 = obj.getString("Address1");
                                            }
                                            String Address2 = "";
                                            if (obj.has("Address2")) {
                                                Address2 = obj.getString("Address2");
                                            }
                                            String City = "";
                                            if (obj.has("City")) {
                                                City = obj.getString("City");
                                            }
                                            String State = "";
                                            if (obj.has("State")) {
                                                State = obj.getString("State");
                                            }
                                            String ZipCode = "";
                                            if (obj.has("ZipCode")) {
                                                ZipCode = obj.getString("ZipCode");
                                            }
                                            String BusinessServiceType = "";
                                            if (obj.has("BusinessServiceType")) {
                                                BusinessServiceType = obj.getString("BusinessServiceType");
                                            }
                                            String BusinessPhone = "";
                                            if (obj.has("BusinessPhone")) {
                                                BusinessPhone = obj.getString("BusinessPhone");
                                            }
                                            String BusinessEmail = "";
                                            if (obj.has("BusinessEmail")) {
                                                BusinessEmail = obj.getString("BusinessEmail");
                                            }
                                            String BusinessWebsite = "";
                                            if (obj.has("BusinessWebsite")) {
                                                BusinessWebsite = obj.getString("BusinessWebsite");
                                            }

                                            ssc_vendor.setBusinessId(BusinessId);
                                            ssc_vendor.setBusinessName(BusinessName);
                                            ssc_vendor.setBusinessType(BusinessType);
                                            ssc_vendor.setBusinessDescription(BusinessDescription);
                                            ssc_vendor.setCompany(Company);
                                            ssc_vendor.setBusinessLogo(BusinessLogo);
                                            ssc_vendor.setAddress1(Address1);
                                            ssc_vendor.setAddress2(Address2);
                                            ssc_vendor.setCity(City);
                                            ssc_vendor.setState(State);
                                            ssc_vendor.setZipCode(ZipCode);
                                            ssc_vendor.setBusinessServiceType(BusinessServiceType);
                                            ssc_vendor.setBusinessPhone(BusinessPhone);
                                            ssc_vendor.setBusinessEmail(BusinessEmail);
                                            ssc_vendor.setBusinessWebsite(BusinessWebsite);

                                            arrayList.add(ssc_vendor);

                                        }
                                    }
                                    stopProgressDialog();
                                    // A fresh vertical layout manager is set on each successful
                                    // response, replacing the one set in intilize.
                                    layoutManager = new LinearLayoutManager(getApplicationContext());
                                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                                    rec_vendor.setLayoutManager(layoutManager);
                                    stopProgressDialog();
                                }
                            } else {
                                // Session expiry is recognised by return code -5 or by the message
                                // text. After one second it shows a toast and logs out. Any other
                                // failure falls through to the display below with the existing
                                // list.
                                if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                            logout_app();
                                        }
                                    }, 1000);
                                }
                            }

                            // On success this is where rec_vendor gets an adapter over the filled
                            // list. When the list is empty, vendor_linear is hidden along with the
                            // list and only the empty view remains.
                            if (arrayList.size() > 0) {
                                stopProgressDialog();
                                ln_empty_vendor.setVisibility(View.GONE);
                                vendor_linear.setVisibility(View.VISIBLE);
                                rec_vendor.setVisibility(View.VISIBLE);
                                sccVendorAdapter = new SccVendorAdapter(arrayList, VendorsActivity.this, rec_vendor, ln_empty_vendor);
                                rec_vendor.setAdapter(sccVendorAdapter);
                            } else {
                                stopProgressDialog();
                                vendor_linear.setVisibility(View.GONE);
                                rec_vendor.setVisibility(View.GONE);
                                ln_empty_vendor.setVisibility(View.VISIBLE);
                            }

                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on every path, including after a JSONException, so the dialog
                        // never stays up after a response.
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
                // Joining to "" sends a null field as the text "null". An empty Radius means no
                // location was available.
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("CategoryId", "" + CategoryId);
                params.put("Latitude", "" + Latitude);
                params.put("Longitude", "" + Longitude);
                params.put("Radius", "" + Radius);
                // Paging is fixed: one request asks for entries 0 to 500 and there is no follow-up
                // page.
                params.put("StartIndex", "0");
                params.put("EndIndex", "500");

                Log.e("vendor__ssss", "--" + params.keySet());
                return params;
            }
        };
        // Each attempt may take up to 30 seconds, with Volley's default retry count and backoff. A
        // retry sends the same POST again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Same flow as GET_VENDORS, but it reads OfferList and also stores the offer title, expiry,
     * service id and coordinates.
     */
    private void OFFER_DEAL() {
        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String ReturnCode = "";
                            if (object.has("ReturnCode")) {
                                ReturnCode = object.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (object.has("ReturnMessage")) {
                                ReturnMessage = object.getString("ReturnMessage");
                            }
                            Log.e("vendor_de_res_offer", "" + object);
                            if (ReturnMessage.contains("success")) {
                                // When OfferList is absent, arrayList keeps its previous entries.
                                if (object.has("OfferList")) {
                                    JSONArray array = object.getJSONArray("OfferList");
                                    if (array != null) {
                                        arrayList.clear();
                                        Log.e("events_get_", "---" + array.length());
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            Log.e("Vendors_get_obj_", "--" + obj);
                                            Ssc_vendor ssc_vendor = new Ssc_vendor();
                                            String BusinessId = "";
                                            if (obj.has("BusinessId")) {
                                                BusinessId = obj.getString("BusinessId");
                                            }
                                            String BusinessName = "";
                                            if (obj.has("BusinessName")) {
                                                BusinessName = obj.getString("BusinessName");
                                            }
                                            String BusinessType = "";
                                            if (obj.has("BusinessType")) {
                                                BusinessType = obj.getString("BusinessType");
                                            }
                                            String BusinessDescription = "";
                                            if (obj.has("BusinessDescription")) {
                                                BusinessDescription = obj.getString("BusinessDescription");
                                            }
                                            String Company = "";
                                            if (obj.has("Company")) {
                                                Company = obj.getString("Company");
                                            }
                                            String BusinessLogo = "";
                                            if (obj.has("BusinessLogo")) {
                                                BusinessLogo = obj.getString("BusinessLogo");
                                            }
                                            String Address1 = "";
                                            if (obj.has("Address1")) {
                                                Address1 = obj.getString("Address1");
                                            }
                                            String Address2 = "";
                                            if (obj.has("Address2")) {
                                                Address2 = obj.getString("Address2");
                                            }
                                            String City = "";
                                            if (obj.has("City")) {
                                                City = obj.getString("City");
                                            }
                                            String State = "";
                                            if (obj.has("State")) {
                                                State = obj.getString("State");
                                            }
                                            String CountryName = "";
                                            if (obj.has("CountryName")) {
                                                CountryName = obj.getString("CountryName");
                                            }
                                            String ZipCode = "";
                                            if (obj.has("ZipCode")) {
                                                ZipCode = obj.getString("ZipCode");
                                            }
                                            String BusinessServiceType = "";
                                            if (obj.has("BusinessServiceType")) {
                                                BusinessServiceType = obj.getString("BusinessServiceType");
                                            }
                                            String BusinessPhone = "";
                                            if (obj.has("BusinessPhone")) {
                                                BusinessPhone = obj.getString("BusinessPhone");
                                            }
                                            String BusinessWebsite = "";
                                            if (obj.has("BusinessWebsite")) {
                                                BusinessWebsite = obj.getString("BusinessWebsite");
                                            }
                                            String OfferTitle = "";
                                            if (obj.has("OfferTitle")) {
                                                OfferTitle = obj.getString("OfferTitle");
                                            }
                                            String ExpiryDate = "";
                                            if (obj.has("ExpiryDate")) {
                                                ExpiryDate = obj.getString("ExpiryDate");
                                            }
                                            String ServiceId = "";
                                            if (obj.has("ServiceId")) {
                                                ServiceId = obj.getString("ServiceId");
                                            }
                                            // These locals shadow the Latitude and Longitude
                                            // fields and hold the offer's own coordinates. The
                                            // fields that getParams sends keep the user's
                                            // location.
                                            String Latitude = "";
                                            if (obj.has("Latitude")) {
                                                Latitude = obj.getString("Latitude");
                                            }
                                            String Longitude = "";
                                            if (obj.has("Longitude")) {
                                                Longitude = obj.getString("Longitude");
                                            }

                                            ssc_vendor.setBusinessId(BusinessId);
                                            ssc_vendor.setBusinessName(BusinessName);
                                            ssc_vendor.setBusinessType(BusinessType);
                                            ssc_vendor.setBusinessDescription(BusinessDescription);
                                            ssc_vendor.setCompany(Company);
                                            ssc_vendor.setBusinessLogo(BusinessLogo);
                                            ssc_vendor.setAddress1(Address1);
                                            ssc_vendor.setAddress2(Address2);
                                            ssc_vendor.setCity(City);
                                            ssc_vendor.setState(State);
                                            ssc_vendor.setZipCode(ZipCode);
                                            ssc_vendor.setBusinessServiceType(BusinessServiceType);
                                            ssc_vendor.setBusinessPhone(BusinessPhone);
                                            ssc_vendor.setBusinessWebsite(BusinessWebsite);
                                            ssc_vendor.setOfferTitle(OfferTitle);
                                            ssc_vendor.setExpiryDate(ExpiryDate);
                                            ssc_vendor.setServiceId(ServiceId);
                                            ssc_vendor.setLatitude(Latitude);
                                            ssc_vendor.setLongitude(Longitude);

                                            arrayList.add(ssc_vendor);
                                        }
                                    }
                                    stopProgressDialog();
                                    layoutManager = new LinearLayoutManager(getApplicationContext());
                                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                                    rec_vendor.setLayoutManager(layoutManager);
                                    stopProgressDialog();
                                }
                            } else {
                                // Same expiry rule as GET_VENDORS: return code -5 or an
                                // "Authentication failed" message logs out after one second.
                                if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                            logout_app();
                                        }
                                    }, 1000);
                                }
                            }

                            // On success this attaches a new VendorAdapters over the filled list.
                            // When the list is empty, only the empty view stays visible.
                            if (arrayList.size() > 0) {
                                stopProgressDialog();
                                ln_empty_vendor.setVisibility(View.GONE);
                                vendor_linear.setVisibility(View.VISIBLE);
                                rec_vendor.setVisibility(View.VISIBLE);
                                vendorAdapter = new VendorAdapters(arrayList, VendorsActivity.this, rec_vendor, ln_empty_vendor);
                                rec_vendor.setAdapter(vendorAdapter);
                            } else {
                                stopProgressDialog();
                                vendor_linear.setVisibility(View.GONE);
                                rec_vendor.setVisibility(View.GONE);
                                ln_empty_vendor.setVisibility(View.VISIBLE);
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
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("CategoryId", "" + CategoryId);
                params.put("Latitude", "" + Latitude);
                params.put("Longitude", "" + Longitude);
                params.put("Radius", "" + Radius);
                params.put("StartIndex", "0");
                params.put("EndIndex", "500");

                Log.e("vendor__ssss", "--" + params.keySet());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.filter_img:
                // The filter screen gets the same three extras this screen was opened with.
                Intent filterIntent = new Intent(getApplicationContext(), FilterScreen.class);
                // Required because the activity is started from the application context rather
                // than from this activity.
                filterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                filterIntent.putExtra("CategoryId", CategoryId);
                filterIntent.putExtra("CATEGORY", CATEGORY);
                filterIntent.putExtra("TYPE", TYPE);
                startActivity(filterIntent);
                // This screen is finished, so back from the filter screen does not land on this
                // list.
                finish();
                // Called right after startActivity and finish so the fade replaces the default
                // transition.
                overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                break;
            case R.id.map_image:
                // The map opens only when at least one entry has loaded. It receives the category
                // and type extras, not the list itself.
                if (arrayList.size() > 0) {
                    Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("CategoryId", CategoryId);
                    intent.putExtra("CATEGORY", CATEGORY);
                    intent.putExtra("TYPE", TYPE);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                }
                break;
        }
    }

}
