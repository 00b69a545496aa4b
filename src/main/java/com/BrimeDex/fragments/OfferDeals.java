/*
 * Shows either a grid of preferred vendor categories or a list of offers and deals, depending on
 * the `value` given at construction. On every resume, `set_data` checks connectivity and posts one
 * of two Volley form requests, each carrying the encrypted user id and session token read from
 * shared preferences in `onCreateView`. Each response is parsed into `arrayList` (categories) or
 * `ssc_vendorArrayList` (offers). The matching list is then bound to `grid_view` through
 * `OfferAdapter` or to `rec_vendor` through `VendorAdapters`, and the container, second container
 * and empty-state layouts are shown or hidden. A session failure (code -5 or an "Authentication
 * failed" message) shows a toast and logs out after one second. When offline, `no_events` picks
 * the visible layout from whatever the lists already hold and from `Home_Activity.listview_data`.
 */
package com.BrimeDex.fragments;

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
import com.BrimeDex.adapter.OfferAdapter;
import com.BrimeDex.adapter.VendorAdapters;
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

public class OfferDeals extends BaseFragment {
    /**
     * `vendor_linear` wraps the result area, `vendor_linear1` is made visible only for the offer
     * list, and `ln_empty_vendor` is the placeholder shown when there is nothing to display.
     */
    LinearLayout vendor_linear,vendor_linear1,ln_empty_vendor;
    EditText search;
    GridView grid_view;
    BaseActivity baseActivity;
    /**
     * Filled only by `GET_PREF_VENDORS`, one `Vendor` per preferred category, and shown in
     * `grid_view`.
     */
    ArrayList<Vendor> arrayList;
    /**
     * Filled only by `OFFER_DEAL`, one `Ssc_vendor` per offer, and shown in `rec_vendor`.
     */
    ArrayList<Ssc_vendor> ssc_vendorArrayList;
    String TAG = "OfferDeals Fragment";
    /**
     * Selects the mode in `set_data`: 0 requests preferred categories, and any other number
     * requests offers.
     */
    int value = 0;
    RecyclerView rec_vendor;
    LinearLayoutManager layoutManager;
    VendorAdapters vendorAdapters;
    /**
     * Read from shared preferences in `onCreateView` and appended to an empty string when sent, so
     * a null value goes out as the text "null".
     */
    String EncryptedSessionToken = "",EncryptedUserId = "";
    Shaved_shared_preferences shaved_shared_preferences;
    OfferAdapter offerAdapter;
    /**
     * `URL` is assigned in `set_data` just before `OFFER_DEAL` reads it. Nothing in this class
     * changes the filter fields, so offers are requested with `CategoryId` "0" and empty location
     * and radius.
     */
    String URL = "",CategoryId = "0",Latitude ="",Longitude="",Radius="";

    /**
     * The no-argument form leaves `value` at 0, so such an instance always takes the
     * preferred-category path.
     */
    public OfferDeals() {}

    /**
     * `baseActivity` is the host used for the progress dialog, toasts and `logout_app` in both
     * request callbacks.
     */
    public OfferDeals(int value, BaseActivity baseActivity) {
        this.value = value;
        this.baseActivity = baseActivity;

        Log.e("valuevalue", "--" + this.value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tokens must be loaded here, before any request is queued, because the `getParams`
        // overrides read the fields at send time.
        View view = inflater.inflate(R.layout.activity_offer_deals, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences
                .get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences
                .get_EncryptedUserId();
        // Logs only whether a token exists, not its value.
        Log.e("user_session_ENSESSION", "--" + (EncryptedSessionToken != null && !EncryptedSessionToken.isEmpty()));
        Log.e("user_session_UserId", "--" + EncryptedUserId);
        intilize(view);
        return view;
    }

    /**
     * Binds the views and creates empty lists each time the view is inflated, so data from an
     * earlier view is not carried over.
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
        // `rec_vendor` needs a layout manager before `OFFER_DEAL` attaches an adapter to it.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_vendor.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume refreshes the data when the user returns to this screen. It
        // also means that, when offline, `no_events` re-evaluates the layout every time.
        set_data();
    }

    private void set_data() {
        if (AppController.getInstance().isOnline()) {
            // value 0 shows preferred vendor categories, anything else shows offers
            if(value==0){
                GET_PREF_VENDORS();

            }else {
                // The offers endpoint is stored in the field because `OFFER_DEAL` builds its
                // request from `URL`, so this assignment must happen before that call.
                URL = "https://api.vendorhub.example/apis/1/user/getoffersanddeals";
                try {
                    // This object is built only for logging its key names; the request body itself
                    // comes from `getParams` in `OFFER_DEAL`.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserId", EncryptedUserId + "");
                    jsonObject.put("SessionToken", EncryptedSessionToken + "");
                    jsonObject.put("CategoryId", CategoryId + "");
                    jsonObject.put("Latitude", Latitude + "");
                    jsonObject.put("Longitude", Longitude + "");
                    jsonObject.put("Radius", Radius + "");

                    Log.e("vendor_det_prms", "--" + jsonObject.names());
                    Log.e("vendor_det_URL", "--" + URL);

                } catch (Exception e) {
                    e.getMessage();
                }
                OFFER_DEAL();
            }


        } else {
            // With no connection, no request is made; on a fresh view both lists are empty, so
            // `no_events` falls through to the empty-state layout.
            no_events();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Example: with 4 categories loaded and `listview_data` false, the grid is shown. With 2
     * offers and `listview_data` true, `vendor_linear1` is shown and the grid hidden. Any other
     * combination, including both lists empty, shows `ln_empty_vendor`.
     */
    private void no_events() {
        Log.e("dataa","ar_"+arrayList.size()+"-ar_Ss-"+ssc_vendorArrayList.size()+"-bol-"+Home_Activity.listview_data);

        if(arrayList.size()>0&&!Home_Activity.listview_data){
            ln_empty_vendor.setVisibility(View.GONE);
            vendor_linear.setVisibility(View.VISIBLE);
            vendor_linear1.setVisibility(View.GONE);
            grid_view.setVisibility(View.VISIBLE);
        }else if(ssc_vendorArrayList.size()>0&&Home_Activity.listview_data){
            ln_empty_vendor.setVisibility(View.GONE);
            vendor_linear.setVisibility(View.VISIBLE);
            vendor_linear1.setVisibility(View.VISIBLE);
            grid_view.setVisibility(View.GONE);
        }else {

            vendor_linear.setVisibility(View.GONE);
            ln_empty_vendor.setVisibility(View.VISIBLE);
        }
    }

    private void GET_PREF_VENDORS() {

        // The dialog opened here is closed on every exit path of both listeners, including the
        // JSON error and network error cases.
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, "https://api.vendorhub.example/apis/1/user/getpreferredvendorCategory",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // Missing `ReturnCode` or `ReturnMessage` keys leave these as empty
                            // strings, which count as neither success nor session expiry.
                            String rcode = "", msg = "";
                            if (jsonObject.has("ReturnCode")) {
                                rcode = jsonObject.getString("ReturnCode");
                            }

                            if (jsonObject.has("ReturnMessage")) {
                                msg = jsonObject.getString("ReturnMessage");
                            }
                            Log.e("PREF_VEND", "https://api.vendorhub.example/apis/1/user/getpreferredvendorCategory");
                            Log.e("PREF_VEND", "" +  jsonObject);
                            // Success for this endpoint is judged only by a `ReturnCode` of "1".
                            if (rcode.equalsIgnoreCase("1")) {

                                // If the success response has no `PreferredVendorList`,
                                // `arrayList` is not cleared, so categories from an earlier
                                // response are shown again by the size check below.
                                if(jsonObject.has("PreferredVendorList")){
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("PreferredVendorList");
                                    // `getJSONArray` throws instead of returning null when the
                                    // value is not an array. In that case control jumps to the
                                    // `JSONException` catch and the views stay as they were.
                                    if (jsonArray != null) {
                                        // Clearing before the loop replaces the previous results
                                        // rather than appending to them on each resume.
                                        arrayList.clear();
                                        Log.e("events_get_", "---" + jsonArray.length());
                                        for (
                                                int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject_vendor = jsonArray
                                                    .getJSONObject(i);
                                            Log.e("Vendors_get_obj_", "--" + jsonObject_vendor);
                                            Vendor vendor = new Vendor();
                                            String
                                                    VendorId = "", VendorName = "", ImagePath = "";


                                            // The category's id and name are stored in the
                                            // `Vendor` id and name fields; any missing key leaves
                                            // that field as an empty string.
                                            if (jsonObject_vendor.has("CategoryId"))
                                                VendorId = jsonObject_vendor.getString("CategoryId");

                                            if (jsonObject_vendor.has("CategoryName"))
                                                VendorName = jsonObject_vendor.getString("CategoryName");

                                            if (jsonObject_vendor.has("ImagePath"))
                                                ImagePath = jsonObject_vendor.getString("ImagePath");



                                            vendor.setVendorId(VendorId);
                                            vendor.setVendorName(VendorName);
                                            vendor.setImagePath(ImagePath);


                                            arrayList.add(vendor);
                                        }
                                    }
                                    baseActivity.stopProgressDialog();

                                }

                            } else {
                                // Only code -5 or a message containing "Authentication failed"
                                // ends the session. The one-second delay lets the toast appear
                                // before `logout_app` runs. Any other failure code falls through
                                // to the size check with the list unchanged.
                                if (rcode.equalsIgnoreCase("-5") || msg.contains("Authentication failed")) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();

                                            baseActivity.logout_app();
                                        }
                                    }, 1000);

                                }

                            }

                            // This check runs after both success and failure. A new `OfferAdapter`
                            // is created on each non-empty response, so the grid always reflects
                            // the current `arrayList`.
                            if (arrayList.size() > 0) {
                                baseActivity.stopProgressDialog();
                                ln_empty_vendor.setVisibility(View.GONE);
                                vendor_linear.setVisibility(View.VISIBLE);
                                grid_view.setVisibility(View.VISIBLE);
                                vendor_linear1.setVisibility(View.GONE);
                                offerAdapter = new OfferAdapter(arrayList, getActivity());
                                grid_view.setAdapter(offerAdapter);
                            } else {
                                baseActivity.stopProgressDialog();
                                ln_empty_vendor.setVisibility(View.VISIBLE);
                                vendor_linear.setVisibility(View.GONE);
                                grid_view.setVisibility(View.GONE);
                                vendor_linear1.setVisibility(View.GONE);
                            }
                            baseActivity.stopProgressDialog();

                        } catch (JSONException e) {
                            // A body that is not valid JSON skips the view updates, but the
                            // `stopProgressDialog` call after the catch still closes the dialog.
                            e.printStackTrace();
                        }

                        baseActivity.stopProgressDialog();

                    }

                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure or timeout only closes the dialog; the lists and
                        // layout keep their previous state.
                        volleyError.getMessage();
                        baseActivity.stopProgressDialog();
                    }

                }

        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<String, String>();
                postParam.put("UserId", EncryptedUserId + "");
                postParam.put("SessionToken", EncryptedSessionToken + "");
                postParam.put("StartIndex", "0");
                postParam.put("EndIndex", "500");

                Log.e("vendor__ssss", "--" + postParam.keySet());
                return postParam;
            }
        };

        // Allows 30000 ms per attempt, with Volley's default retry count and backoff, so a slow
        // request may be sent more than once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(
                stringRequest);
    }

    /**
     * Mirrors `GET_PREF_VENDORS`, but posts to the endpoint held in `URL` and fills
     * `ssc_vendorArrayList` for the recycler view.
     */
    private void OFFER_DEAL() {

        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String rcode = "", msg = "";
                            if (jsonObject.has("ReturnCode")) {
                                rcode = jsonObject.getString("ReturnCode");
                            }

                            if (jsonObject.has("ReturnMessage")) {
                                msg = jsonObject.getString("ReturnMessage");
                            }
                            Log.e("vendor_de_res_offer", "" +  jsonObject);
                            // Unlike the category request, success here is judged by the message
                            // text, case-sensitively. A message such as "Offers loaded
                            // successfully" passes, whatever `ReturnCode` says.
                            if (msg.contains("success")) {

                                // As with the category list, a missing `OfferList` leaves the
                                // previous offers in place for the size check below.
                                if(jsonObject.has("OfferList")){
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("OfferList");
                                    if (jsonArray != null) {
                                        // Clearing before parsing keeps a resume from duplicating
                                        // the offers already shown.
                                        ssc_vendorArrayList.clear();
                                        Log.e("events_get_", "---" + jsonArray.length());
                                        for (
                                                int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject_vendor = jsonArray
                                                    .getJSONObject(i);
                                            Log.e("Vendors_get_obj_", "--" + jsonObject_vendor);
                                            Ssc_vendor vendor = new Ssc_vendor();

                                            // These local variables, including `Latitude` and
                                            // `Longitude`, shadow the fields of the same names.
                                            // Per-offer coordinates therefore never overwrite the
                                            // location sent with the next request.
                                            String BusinessId ="", BusinessName ="", BusinessType ="", BusinessDescription ="", Company ="", BusinessLogo ="", Address1 ="", Address2 ="", City ="", State ="", ZipCode ="", BusinessServiceType ="", BusinessPhone ="",BusinessWebsite ="",OfferTitle ="",ExpiryDate ="", ServiceId="", Latitude="",Longitude="";


                                            // Every key is optional: an absent key leaves that
                                            // property as an empty string rather than failing the
                                            // whole offer.
                                            if (jsonObject_vendor.has("BusinessId"))
                                                BusinessId = jsonObject_vendor.getString("BusinessId");

                                            if (jsonObject_vendor.has("BusinessName"))
                                                BusinessName = jsonObject_vendor.getString("BusinessName");

                                            if (jsonObject_vendor.has("BusinessType"))
                                                BusinessType = jsonObject_vendor.getString("BusinessType");

                                            if (jsonObject_vendor.has("BusinessDescription"))
                                                BusinessDescription = jsonObject_vendor.getString("BusinessDescription");

                                            if (jsonObject_vendor.has("Company"))
                                                Company = jsonObject_vendor.getString("Company");

                                            if (jsonObject_vendor.has("BusinessLogo"))
                                                BusinessLogo = jsonObject_vendor.getString("BusinessLogo");

                                            if (jsonObject_vendor.has("Address1"))
                                                Address1 = jsonObject_vendor.getString("Address1");
                                            if (jsonObject_vendor.has("Address2"))
                                                Address2 = jsonObject_vendor.getString("Address2");

                                            if (jsonObject_vendor.has("City"))
                                                City = jsonObject_vendor.getString("City");

                                            if (jsonObject_vendor.has("State"))
                                                State = jsonObject_vendor.getString("State");
                                            if (jsonObject_vendor.has("CountryName"))
                                                jsonObject_vendor.getString("CountryName");
                                            if (jsonObject_vendor.has("ZipCode"))
                                                ZipCode = jsonObject_vendor.getString("ZipCode");

                                            if (jsonObject_vendor.has("BusinessServiceType"))
                                                BusinessServiceType = jsonObject_vendor.getString("BusinessServiceType");
                                            if (jsonObject_vendor.has("BusinessPhone"))
                                                BusinessPhone = jsonObject_vendor.getString("BusinessPhone");

                                            if (jsonObject_vendor.has("BusinessWebsite"))
                                            BusinessWebsite = jsonObject_vendor.getString("BusinessWebsite");
                                            if (jsonObject_vendor.has("OfferTitle"))
                                                OfferTitle = jsonObject_vendor.getString("OfferTitle");

                                            if (jsonObject_vendor.has("ExpiryDate"))
                                                ExpiryDate = jsonObject_vendor.getString("ExpiryDate");
                                            if (jsonObject_vendor.has("ServiceId"))
                                                ServiceId = jsonObject_vendor.getString("ServiceId");
                                            if (jsonObject_vendor.has("Latitude"))
                                                Latitude = jsonObject_vendor.getString("Latitude");
                                            if (jsonObject_vendor.has("Longitude"))
                                                Longitude = jsonObject_vendor.getString("Longitude");

                                            vendor.setBusinessId(BusinessId);
                                            vendor.setBusinessName(BusinessName);
                                            vendor.setBusinessType(BusinessType);
                                            vendor.setBusinessDescription(BusinessDescription);
                                            vendor.setCompany(Company);
                                            vendor.setBusinessLogo(BusinessLogo);
                                            vendor.setAddress1(Address1);
                                            vendor.setAddress2(Address2);
                                            vendor.setCity(City);
                                            vendor.setState(State);
                                            vendor.setZipCode(ZipCode);
                                            vendor.setBusinessServiceType(BusinessServiceType);
                                            vendor.setBusinessPhone(BusinessPhone);
                                            vendor.setBusinessWebsite(BusinessWebsite);
                                            vendor.setOfferTitle(OfferTitle);
                                            vendor.setExpiryDate(ExpiryDate);
                                            vendor.setServiceId(ServiceId);
                                            vendor.setLatitude(Latitude);
                                            vendor.setLongitude(Longitude);
                                            // Offers are kept in response order, and that order is
                                            // handed to `VendorAdapters`.
                                            ssc_vendorArrayList.add(vendor);
                                        }
                                    }
                                    baseActivity.stopProgressDialog();
                                    // Installs a fresh vertical layout manager on each successful
                                    // response, replacing the one set up in `intilize`, before the
                                    // adapter is attached below.
                                    layoutManager = new LinearLayoutManager(getActivity());
                                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                                    rec_vendor.setLayoutManager(layoutManager);
                                    baseActivity.stopProgressDialog();

                                }


                            } else {
                                // This session-expiry handling is the same as in
                                // `GET_PREF_VENDORS`: only code -5 or an "Authentication failed"
                                // message leads to a delayed logout.
                                if (rcode.equalsIgnoreCase("-5") || msg.contains("Authentication failed")) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();

                                            baseActivity.logout_app();
                                        }
                                    }, 1000);

                                }

                            }

                            // A non-empty list shows `vendor_linear1` and hides the grid. A new
                            // `VendorAdapters` is built from the list, the recycler view and the
                            // empty-state layout on every response.
                            if (ssc_vendorArrayList.size() > 0) {
                                baseActivity.stopProgressDialog();
                                ln_empty_vendor.setVisibility(View.GONE);
                                vendor_linear.setVisibility(View.VISIBLE);
                                grid_view.setVisibility(View.GONE);
                                vendor_linear1.setVisibility(View.VISIBLE);
                                vendorAdapters = new VendorAdapters(ssc_vendorArrayList, getActivity(),rec_vendor,ln_empty_vendor);
                                rec_vendor.setAdapter(vendorAdapters);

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

                        baseActivity.stopProgressDialog();

                    }

                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.getMessage();
                        baseActivity.stopProgressDialog();
                    }

                }

        ) {

            @Override
            protected Map<String, String> getParams() {
                // Besides the session values, this sends the filter fields `CategoryId`,
                // `Latitude`, `Longitude` and `Radius` as they stand, plus the 0 to 500 index
                // range.
                Map<String, String> postParam = new HashMap<String, String>();
                postParam.put("UserId", EncryptedUserId + "");
                postParam.put("SessionToken", EncryptedSessionToken + "");
                postParam.put("CategoryId", CategoryId + "");
                postParam.put("Latitude", Latitude + "");
                postParam.put("Longitude", Longitude + "");
                postParam.put("Radius", Radius + "");
                postParam.put("StartIndex", "0");
                postParam.put("EndIndex", "500");

                Log.e("vendor__ssss", "--" + postParam.keySet());
                return postParam;
            }
        };

        // Uses the same 30000 ms timeout and default retry settings as the category request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(
                stringRequest);
    }
}
