/*
 * Shows the user's preferred vendors, fetched from a backend over Volley, in one of two modes
 * chosen by the int passed to the constructor. When value is 0 it loads vendor categories into a
 * grid; for any other value it loads full business records into a vertical RecyclerView.
 * onCreateView reads the session token and user id from shared preferences and binds the views.
 * onResume then calls set_data, so the data is fetched again every time the fragment resumes. Both
 * fetches use baseActivity for the progress dialog and logout, and share the same three visibility
 * containers. When offline, no_events picks a panel from whatever the lists already hold.
 */
package com.BrimeDex.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Ssc_vendor;
import com.BrimeDex.Setter_Getter.Vendor;
import com.BrimeDex.adapter.CategoryAdapter;
import com.BrimeDex.adapter.SccVendorAdapter;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;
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

/**
 * Relies on baseActivity being set through the two-argument constructor before the fragment
 * resumes, because both fetch paths and the session-expiry path call it without checking.
 */
public class Preferred_Vendor extends BaseFragment {
    String TAG = "Preferred_Vendor Fragment";
    /**
     * vendor_linear wraps both result views and ln_empty_vendor is the empty-state panel.
     * vendor_linear1 is made visible only when business records are shown and is hidden in
     * category mode.
     */
    LinearLayout vendor_linear, vendor_linear1, ln_empty_vendor;
    RecyclerView rec_vendor;
    EditText search;
    GridView grid_view;
    /**
     * The lists outlive each request and are only cleared when a successful reply is parsed. That
     * lets no_events redisplay the last loaded data when the device goes offline.
     */
    ArrayList<Vendor> arrayList;
    ArrayList<Ssc_vendor> ssc_vendorArrayList;
    CategoryAdapter categoryAdapter;
    SccVendorAdapter sccVendorAdapter;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * These hold the request parameters for the business-list call. Within this class only URL is
     * reassigned, in set_data. CategoryId therefore goes out as "0" and the location fields as
     * empty strings unless something outside this class changes them.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", URL = "", CategoryId = "0", Latitude = "", Longitude = "",
            Radius = "";
    LinearLayoutManager layoutManager;
    /**
     * Selects the mode: 0 means the category grid, and any other number means the business list.
     * The no-argument constructor leaves it at 0.
     */
    int value = 0;
    BaseActivity baseActivity;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment. It leaves
     * value at 0 and baseActivity unset.
     */
    public Preferred_Vendor() {}

    /**
     * The lint suppression allows a fragment constructor that takes arguments. Both arguments are
     * kept only in fields, not in a Bundle.
     */
    @SuppressLint("ValidFragment")
    public Preferred_Vendor(int value, BaseActivity baseActivity) {
        super();
        this.value = value;
        this.baseActivity = baseActivity;
        Log.e("valuevalue", "--" + this.value);
    }


    /**
     * The credentials are read once per view creation and stored in fields. The getParams
     * overrides read those fields later, when the queued request is built.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_preferred__vendor, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        Log.e("user_session_UserId", "--" + EncryptedUserId);
        // Views must be bound here, before onResume runs set_data. Every response handler writes
        // to these view fields.
        intilize(view);
        return view;
    }

    /**
     * Binds the views and creates the two empty lists. The RecyclerView gets a vertical layout
     * manager here, so it has one before any reply arrives.
     */
    private void intilize(View view) {
        vendor_linear = view.findViewById(R.id.vendor_linear);
        vendor_linear1 = view.findViewById(R.id.vendor_linear1);
        ln_empty_vendor = view.findViewById(R.id.ln_empty_vendor);
        search = view.findViewById(R.id.search);
        arrayList = new ArrayList<Vendor>();
        ssc_vendorArrayList = new ArrayList<Ssc_vendor>();
        arrayList.clear();
        ssc_vendorArrayList.clear();
        grid_view = view.findViewById(R.id.grid_view);
        rec_vendor = view.findViewById(R.id.rec_vendor);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_vendor.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the fetch runs on every resume, coming back to this screen replaces the shown
        // data with a fresh server reply.
        set_data();
    }


    /**
     * Chooses which request to send, based on connectivity and value. In business mode the URL
     * field must be assigned before GET_VENDORS runs, because that method reads URL when it builds
     * its request. The JSON object here only mirrors the parameters for log output.
     */
    private void set_data() {
        if (AppController.getInstance().isOnline()) {
            if (value == 0) {
                GET_PREF_VENDORS();
            } else {
                URL = "https://api.vendorhub.example/apis/1/user/getpreferredvendors";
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
                GET_VENDORS();
            }
        } else {
            // Offline, no request is made. The screen falls back to data from an earlier
            // successful load, or to the empty panel.
            no_events();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Picks a panel from the list sizes and the static Home_Activity.listview_data flag. For
     * example, 3 categories with the flag false shows the grid. 2 businesses with the flag true
     * shows vendor_linear1 and hides the grid. Any other combination, including both lists empty,
     * hides vendor_linear and shows the empty panel.
     */
    private void no_events() {
        Log.e("dataa", "ar_" + arrayList.size() + "-ar_Ss-" + ssc_vendorArrayList.size() + "-bol-" + Home_Activity.listview_data);
        if (arrayList.size() > 0 && !Home_Activity.listview_data) {
            ln_empty_vendor.setVisibility(View.GONE);
            vendor_linear.setVisibility(View.VISIBLE);
            vendor_linear1.setVisibility(View.GONE);
            grid_view.setVisibility(View.VISIBLE);
        } else if (ssc_vendorArrayList.size() > 0 && Home_Activity.listview_data) {
            ln_empty_vendor.setVisibility(View.GONE);
            vendor_linear.setVisibility(View.VISIBLE);
            vendor_linear1.setVisibility(View.VISIBLE);
            grid_view.setVisibility(View.GONE);
        } else {
            vendor_linear.setVisibility(View.GONE);
            ln_empty_vendor.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the progress dialog, then queues a form-encoded POST. The handler turns each
     * PreferredVendorList entry into a Vendor and shows the results in the grid through
     * CategoryAdapter.
     */
    private void GET_PREF_VENDORS() {
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.vendorhub.example/apis/1/user/getpreferredvendorCategory", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // Missing keys default to empty strings, so the equalsIgnoreCase and contains
                    // checks below never run on null.
                    String ReturnCode = "";
                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    String ReturnMessage = "";
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }
                    Log.e("PREF_VEND", "https://api.vendorhub.example/apis/1/user/getpreferredvendorCategory");
                    Log.e("PREF_VEND", "" + jsonObject);
                    // This endpoint signals success with ReturnCode "1". Any other code skips
                    // parsing and leaves arrayList as it was.
                    if (ReturnCode.equalsIgnoreCase("1")) {
                        if (jsonObject.has("PreferredVendorList")) {
                            JSONArray jsonArr = jsonObject.getJSONArray("PreferredVendorList");
                            if (jsonArr != null) {
                                // Clearing before the loop makes a refetch on resume replace the
                                // entries instead of appending duplicates.
                                arrayList.clear();
                                Log.e("events_get_", "---" + jsonArr.length());
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jsonObject_vendor = jsonArr.getJSONObject(i);
                                    Log.e("Vendors_get_obj_", "--" + jsonObject_vendor);
                                    Vendor obj = new Vendor();
                                    // These locals shadow the CategoryId field, so parsing
                                    // categories never changes the CategoryId that GET_VENDORS
                                    // sends.
                                    String CategoryId = "";
                                    String CategoryName = "";
                                    String ImagePath = "";
                                    if (jsonObject_vendor.has("CategoryId")) {
                                        CategoryId = jsonObject_vendor.getString("CategoryId");
                                    }
                                    if (jsonObject_vendor.has("CategoryName")) {
                                        CategoryName = jsonObject_vendor.getString("CategoryName");
                                    }
                                    if (jsonObject_vendor.has("ImagePath")) {
                                        ImagePath = jsonObject_vendor.getString("ImagePath");
                                    }
                                    // Category data is stored through Vendor's vendor-named
                                    // setters. The category id becomes the vendor id and the
                                    // category name becomes the vendor name.
                                    obj.setVendorId(CategoryId);
                                    obj.setVendorName(CategoryName);
                                    obj.setImagePath(ImagePath);
                                    arrayList.add(obj);
                                }
                            }
                            baseActivity.stopProgressDialog();
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);

                    }
                    // The panel is chosen after parsing from the list size alone. So a non-success
                    // reply that left earlier entries in arrayList still shows them in the grid.
                    if (arrayList.size() > 0) {
                        baseActivity.stopProgressDialog();
                        ln_empty_vendor.setVisibility(View.GONE);
                        vendor_linear.setVisibility(View.VISIBLE);
                        grid_view.setVisibility(View.VISIBLE);
                        vendor_linear1.setVisibility(View.GONE);
                        // A new adapter is created on every reply rather than an existing one
                        // being updated. The grid is rebound to the current list each time.
                        categoryAdapter = new CategoryAdapter(arrayList, getActivity());
                        grid_view.setAdapter(categoryAdapter);
                    } else {
                        baseActivity.stopProgressDialog();
                        ln_empty_vendor.setVisibility(View.VISIBLE);
                        vendor_linear.setVisibility(View.GONE);
                        grid_view.setVisibility(View.GONE);
                        vendor_linear1.setVisibility(View.GONE);
                    }
                    baseActivity.stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This final dismissal also runs when JSONException is thrown part-way through
                // parsing. Without it, a malformed reply would leave the progress dialog showing.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, only the dialog is dismissed. The lists and view
                // visibility stay as they were.
                error.getMessage();
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("StartIndex", "0");
                params.put("EndIndex", "500");
                Log.e("vendor__ssss", "--" + params.keySet());
                return params;
            }
        };
        // Sets a 30000 ms initial timeout, much longer than Volley's default. Volley's default
        // retry count and backoff multiplier still apply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Posts to the URL field that set_data assigned. Each PreferredVendorList entry becomes an
     * Ssc_vendor with fifteen string fields, shown in rec_vendor through SccVendorAdapter.
     */
    private void GET_VENDORS() {
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }
                    Log.e("res_Vendors", "" + jsonObject);
                    // Unlike the category call, success here depends on ReturnMessage containing
                    // "success", and the match is case-sensitive. A message of "Success" would not
                    // match, so parsing would be skipped and ssc_vendorArrayList would stay
                    // unchanged.
                    if (ReturnMessage.contains("success")) {
                        if (jsonObject.has("PreferredVendorList")) {
                            JSONArray jsonArr = jsonObject.getJSONArray("PreferredVendorList");
                            if (jsonArr != null) {
                                // The list is cleared only when a parsable array is present. A
                                // refetch therefore replaces the old businesses instead of adding
                                // to them.
                                ssc_vendorArrayList.clear();
                                Log.e("vendor_de_res_vendors", "---" + jsonArr.length());
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jsonObject_vendor = jsonArr.getJSONObject(i);
                                    Log.e("Vendors_get_obj_", "--" + jsonObject_vendor);
                                    Ssc_vendor obj = new Ssc_vendor();
                                    String BusinessId = "";
                                    String BusinessName = "";
                                    String BusinessType = "";
                                    String BusinessDescription = "";
                                    String Company = "";
                                    String BusinessLogo = "";
                                    String Address1 = "";
                                    String Address2 = "";
                                    String City = "";
                                    String State = "";
                                    String ZipCode = "";
                                    String BusinessServiceType = "";
                                    String BusinessPhone = "";
                                    String BusinessEmail = "";
                                    String BusinessWebsite = "";
                                    // Each field falls back to an empty string when its key is
                                    // absent. Partial records are still added instead of being
                                    // rejected.
                                    if (jsonObject_vendor.has("BusinessId")) {
                                        BusinessId = jsonObject_vendor.getString("BusinessId");
                                    }
                                    if (jsonObject_vendor.has("BusinessName")) {
                                        BusinessName = jsonObject_vendor.getString("BusinessName");
                                    }
                                    if (jsonObject_vendor.has("BusinessType")) {
                                        BusinessType = jsonObject_vendor.getString("BusinessType");
                                    }
                                    if (jsonObject_vendor.has("BusinessDescription")) {
                                        BusinessDescription = jsonObject_vendor.getString("BusinessDescription");
                                    }
                                    if (jsonObject_vendor.has("Company")) {
                                        Company = jsonObject_vendor.getString("Company");
                                    }
                                    if (jsonObject_vendor.has("BusinessLogo")) {
                                        BusinessLogo = jsonObject_vendor.getString("BusinessLogo");
                                    }
                                    if (jsonObject_vendor.has("Address1")) {
                                        Address1 = jsonObject_vendor.getString("Address1");
                                    }
                                    if (jsonObject_vendor.has("Address2")) {
                                        Address2 = jsonObject_vendor.getString("Address2");
                                    }
                                    if (jsonObject_vendor.has("City")) {
                                        City = jsonObject_vendor.getString("City");
                                    }
                                    if (jsonObject_vendor.has("State")) {
                                        State = jsonObject_vendor.getString("State");
                                    }
                                    if (jsonObject_vendor.has("ZipCode")) {
                                        ZipCode = jsonObject_vendor.getString("ZipCode");
                                    }
                                    if (jsonObject_vendor.has("BusinessServiceType")) {
                                        BusinessServiceType = jsonObject_vendor.getString("BusinessServiceType");
                                    }
                                    if (jsonObject_vendor.has("BusinessPhone")) {
                                        BusinessPhone = jsonObject_vendor.getString("BusinessPhone");
                                    }
                                    if (jsonObject_vendor.has("BusinessEmail")) {
                                        BusinessEmail = jsonObject_vendor.getString("BusinessEmail");
                                    }
                                    if (jsonObject_vendor.has("BusinessWebsite")) {
                                        BusinessWebsite = jsonObject_vendor.getString("BusinessWebsite");
                                    }
                                    obj.setBusinessId(BusinessId);
                                    obj.setBusinessName(BusinessName);
                                    obj.setBusinessType(BusinessType);
                                    obj.setBusinessDescription(BusinessDescription);
                                    obj.setCompany(Company);
                                    obj.setBusinessLogo(BusinessLogo);
                                    obj.setAddress1(Address1);
                                    obj.setAddress2(Address2);
                                    obj.setCity(City);
                                    obj.setState(State);
                                    obj.setZipCode(ZipCode);
                                    obj.setBusinessServiceType(BusinessServiceType);
                                    obj.setBusinessPhone(BusinessPhone);
                                    obj.setBusinessEmail(BusinessEmail);
                                    obj.setBusinessWebsite(BusinessWebsite);
                                    ssc_vendorArrayList.add(obj);
                                }
                            }
                            // A fresh vertical layout manager is installed after parsing, before
                            // the adapter is attached in the size check below.
                            baseActivity.stopProgressDialog();
                            layoutManager = new LinearLayoutManager(getActivity());
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rec_vendor.setLayoutManager(layoutManager);
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    }
                    // With at least one business, the recycler container is shown and the grid
                    // hidden. This is the reverse of the category layout in GET_PREF_VENDORS.
                    if (ssc_vendorArrayList.size() > 0) {
                        baseActivity.stopProgressDialog();
                        ln_empty_vendor.setVisibility(View.GONE);
                        vendor_linear.setVisibility(View.VISIBLE);
                        grid_view.setVisibility(View.GONE);
                        vendor_linear1.setVisibility(View.VISIBLE);
                        // The adapter also receives the RecyclerView and the empty-state panel,
                        // not just the data and context.
                        sccVendorAdapter = new SccVendorAdapter(ssc_vendorArrayList, getActivity(), rec_vendor, ln_empty_vendor);
                        rec_vendor.setAdapter(sccVendorAdapter);
                    } else {
                        baseActivity.stopProgressDialog();
                        ln_empty_vendor.setVisibility(View.VISIBLE);
                        vendor_linear.setVisibility(View.GONE);
                        grid_view.setVisibility(View.GONE);
                        vendor_linear1.setVisibility(View.GONE);
                    }
                    baseActivity.stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This dismissal also runs after a JSONException, so a malformed reply still
                // closes the dialog.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
                // On error, the dialog is dismissed and earlier results stay on screen unchanged.
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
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
        // Uses the same 30000 ms initial timeout and default retry settings as the category
        // request, so both calls behave the same way on slow networks.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
