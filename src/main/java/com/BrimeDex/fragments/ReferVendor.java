/*
 * Shows a form where a signed-in user refers a business, loads its choice lists from the backend
 * and posts the referral. onCreateView reads the encrypted user id and session token from
 * preferences. intiail then binds the views, fills the fixed service-type list and, when online,
 * calls GET_PREF_VENDORS to load countries, states, dialing codes and categories. Each
 * CustomSpinnerAdapter row click writes the chosen text and id into the fragment's string fields,
 * and picking a country rebuilds the state list from arrayList_common. On submit the inputs are
 * copied into those same fields, the required ones are checked in a fixed order, and
 * SSC_VENDOR_SIGNUP sends the referral and clears the form on success.
 */
package com.BrimeDex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.MaterialSpinner1;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseFragment for baseActivity, which supplies the progress dialog and logout used
 * here. Because onClick is an override and the views pass this to setOnClickListener, the base
 * class must provide the View.OnClickListener role.
 */
public class ReferVendor extends BaseFragment {


    String TAG = "ReferVendor Fragment";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Form state shared by the click handlers, the adapters and the requests. The upper-case
     * strings hold the last typed or picked values, and the POST's getParams reads them when
     * Volley builds the body. The *_ID fields change only through spinner picks or the state
     * preset in GET_PREF_VENDORS, never through typing. CODE starts as "+1", so PHONE carries that
     * prefix until another dialing code is picked.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "",
            BUSINESS_NAME="",BUSINESS_WEBSITE="",CATEGORY="",CATEGORY_ID="",
            ESTABLISHED_YEAR="",SERVICE_TYPE="",DESCRIPTION="",STATE_ID="",STATE="",COUNTRY_ID="",COUNTRY="",CITY="",
            CODE="+1",ADDRESS1="",ADDRESS2="",ZIP="",EMAIL="",PHONE="",PERSON_NAME="";

    /**
     * Typed inputs; their text is copied into the string fields only when submit is pressed.
     */
    EditText busname,buswebsite,established_year,description,city,zip,address1,address2,
            email,phone,person_name;
    /**
     * Display fields that open the matching spinner when tapped; the adapters write each pick back
     * into them. category is also read on submit, like the EditTexts.
     */
    TextView service_type,category,code,country,state;
    Button btn_submit;

    /**
     * These spinners are opened only by performClick from onClick and are closed by the adapter
     * after a row is picked.
     */
    MaterialSpinner1 sp_category,sp_service_type,sp_code,sp_country,sp_state;
    /**
     * arrayList_category and arrayList_categoryId are parallel: the same index holds one
     * category's name and id, so a row position maps straight to CATEGORY_ID.
     */
    ArrayList<String> arrayList_type;
    ArrayList<String> arrayList_category;
    ArrayList<String> arrayList_categoryId;

    /**
     * Filled together for each country from the Countries array, so index i of the name,
     * dialing-code and id lists belongs to one country. The lists are appended to, not cleared, so
     * every load adds to what is already there.
     */
    ArrayList<String> arrayList_country;
    ArrayList<String> arrayList_countryCode;
    ArrayList<String> arrayList_countryId;

    /**
     * Parallel state names and ids for the country picked last; rebuilt on every country pick.
     */
    ArrayList<String> arrayList_state;
    ArrayList<String> arrayList_stateId;

    /**
     * One map per country-state pair, with keys CountryId, Country, StateId, StateName and
     * ISDCode. A country with an empty States array adds no entry, so picking it yields an empty
     * state list.
     */
    ArrayList<HashMap<String,String>> arrayList_common;

    public ReferVendor() {
        // Required empty public constructor
    }
    /**
     * Minimum gap in milliseconds between taps that open a spinner. The single
     * lastTappedTimeInMillis is shared by all five tap targets, so the throttle works across them
     * rather than per spinner.
     */
    long TAP_DELAY = 1000;
    private long lastTappedTimeInMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_refer_vendor, container, false);
        // Token and user id must be loaded before intiail, because intiail may start
        // GET_PREF_VENDORS, whose form parameters read these fields.
        shaved_shared_preferences=new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        intiail(view);
        return view;
    }


    /**
     * Binds the views and registers this fragment as the click listener for the five display
     * fields and the submit button. It then creates fresh lists, so each newly created view starts
     * with empty choices instead of adding to an earlier load.
     */
    private void intiail(View view) {
        person_name=view.findViewById(R.id.person_name);
        busname=view.findViewById(R.id.busname);
        buswebsite=view.findViewById(R.id.buswebsite);
        category=view.findViewById(R.id.category);
        established_year=view.findViewById(R.id.established_year);
        description=view.findViewById(R.id.description);
        city=view.findViewById(R.id.city);
        zip=view.findViewById(R.id.zip);
        address1=view.findViewById(R.id.address1);
        address2=view.findViewById(R.id.address2);
        email=view.findViewById(R.id.email);
        phone=view.findViewById(R.id.phone);

        service_type=view.findViewById(R.id.service_type);
        service_type.setOnClickListener(this);
        sp_service_type=view.findViewById(R.id.sp_service_type);

        code=view.findViewById(R.id.code);
        code.setOnClickListener(this);
        sp_code=view.findViewById(R.id.sp_code);

        category=view.findViewById(R.id.category);
        category.setOnClickListener(this);
        sp_category=view.findViewById(R.id.sp_category);

        country=view.findViewById(R.id.country);
        country.setOnClickListener(this);
        sp_country=view.findViewById(R.id.sp_country);

        state=view.findViewById(R.id.state);
        state.setOnClickListener(this);
        sp_state=view.findViewById(R.id.sp_state);

        btn_submit=view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        arrayList_type=new ArrayList<>();
        arrayList_type.clear();
        arrayList_categoryId=new ArrayList<>();
        arrayList_categoryId.clear();
        arrayList_category=new ArrayList<>();
        arrayList_category.clear();

        arrayList_countryId=new ArrayList<>();
        arrayList_countryId.clear();
        arrayList_country=new ArrayList<>();
        arrayList_country.clear();

        arrayList_stateId=new ArrayList<>();
        arrayList_stateId.clear();
        arrayList_state=new ArrayList<>();
        arrayList_state.clear();

        arrayList_countryCode=new ArrayList<>();
        arrayList_countryCode.clear();
        arrayList_common=new ArrayList<>();
        arrayList_common.clear();

        // Fixed service-type choices. Adapter id 0 makes a row click set SERVICE_TYPE to the
        // chosen text, for example "Both".
        arrayList_type.add("Online Store");
        arrayList_type.add("Physical Store");
        arrayList_type.add("Both");

        sp_service_type.setAdapter(new CustomSpinnerAdapter(getActivity(), 0, R.layout.list_item_textview, arrayList_type));

        // Remote choices are requested only when online. Offline, the screen has only the
        // service-type list: no countries, states, codes or categories.
        if (AppController.getInstance().isOnline()) {
            GET_PREF_VENDORS();
        }
        else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Factory that stores the given text in the arguments bundle under the key "text" before
     * returning the fragment.
     */
    public static ReferVendor newInstance(String text) {

        ReferVendor f = new ReferVendor();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);
        return f;
    }


    /**
     * Routes taps on the display fields to their spinners and taps on submit to SIGNUP_SSC_VENDOR;
     * submit has no tap throttle.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.service_type:
                // Opens the spinner only if more than TAP_DELAY ms have passed since the last
                // accepted tap on any display field. A tap at 10 000 ms followed by one at 10 600
                // ms opens nothing the second time, since 600 is not above 1000. performClick is
                // posted 5 ms later on a Handler bound to the main thread's looper instead of
                // running inside the current click.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_service_type.performClick();
                        }
                    }, 5);
                }
                break;
            case R.id.code:
                // Same throttle and deferred performClick, for the dialing-code spinner.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_code.performClick();
                        }
                    }, 5);
                }
                break;
            case R.id.category:
                // Same throttle and deferred opening, for the category spinner, whose list comes
                // from PreferredVendorList.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_category.performClick();
                        }
                    }, 5);
                }
                break;
            case R.id.country:
                // Same throttle and deferred opening, for the country spinner; a pick there also
                // resets and rebuilds the states.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_country.performClick();
                        }
                    }, 5);
                }
                break;
            case R.id.state:
                // sp_state gets an adapter only once a country is picked in the country spinner,
                // so before that this opens with no list.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sp_state.performClick();
                        }
                    }, 5);
                }
                break;
            case R.id.btn_submit:
                SIGNUP_SSC_VENDOR();
                break;
        }
    }

    /**
     * Copies every input into the shared fields, validates them and, if all is valid and the
     * device is online, starts the referral POST. The fields must be set before SSC_VENDOR_SIGNUP,
     * because its getParams reads them later.
     */
    private void SIGNUP_SSC_VENDOR() {
        BUSINESS_NAME=busname.getText().toString();
        BUSINESS_WEBSITE=buswebsite.getText().toString();
        CATEGORY=category.getText().toString();
        ESTABLISHED_YEAR=established_year.getText().toString();
        DESCRIPTION=description.getText().toString();
        PERSON_NAME=person_name.getText().toString();
        ADDRESS1=address1.getText().toString();
        ADDRESS2=address2.getText().toString();
        CITY=city.getText().toString();
        ZIP=zip.getText().toString();
        EMAIL=email.getText().toString();
        // The dialing code is prefixed to the typed number: CODE "+44" and input "5550100" give
        // "+445550100". With nothing typed, PHONE is just the code.
        PHONE=CODE+phone.getText().toString();

        // Else-if chain: each submit reports only the first empty required field, checked in the
        // order business name, website, category, person name, service type, address 1, country,
        // state, city, zip. Established year, description, address 2, email and phone are not
        // checked. Only the empty string counts as empty, so input made only of spaces passes.
        Boolean cancel = false;
        if (BUSINESS_NAME.equalsIgnoreCase("")) {
            cancel = true;
            busname.setError(getString(R.string.business_name_));
        } else if (BUSINESS_WEBSITE.equalsIgnoreCase("")) {
            cancel = true;
            buswebsite.setError(getString(R.string.business_website_));
        }
        else if (CATEGORY.equalsIgnoreCase("")) {
            cancel = true;
            category.setError(getString(R.string.category_));
        }
        else if (PERSON_NAME.equalsIgnoreCase("")) {
            cancel = true;
            person_name.setError(getString(R.string.person_name));
        }
        else if (SERVICE_TYPE.equalsIgnoreCase("")) {
            cancel = true;
            Toast.makeText(getActivity(), "Select Service Type", Toast.LENGTH_SHORT).show();
        } else if (ADDRESS1.equalsIgnoreCase("")) {
            cancel = true;
            address1.setError(getString(R.string.address1));
        }
        else if (COUNTRY.equalsIgnoreCase("")) {
            cancel = true;
            Toast.makeText(getActivity(), "Select Country", Toast.LENGTH_SHORT).show();
        }
        else if (CATEGORY.equalsIgnoreCase("")) {
            cancel = true;
            Toast.makeText(getActivity(), "Select Category", Toast.LENGTH_SHORT).show();
        }
        else if (STATE.equalsIgnoreCase("")) {
            cancel = true;
            Toast.makeText(getActivity(), "Select State", Toast.LENGTH_SHORT).show();
        }
        else if (CITY.equalsIgnoreCase("")) {
            cancel = true;
            city.setError(getString(R.string.city));
        }
        else if (ZIP.equalsIgnoreCase("")) {
            cancel = true;
            zip.setError(getString(R.string.zip));
        }
        // cancel stays false only when every checked field is non-empty.
        if (!cancel) {
            if (AppController.getInstance().isOnline()) {
                try {
                    // This object only goes to the log. SSC_VENDOR_SIGNUP sends the same values as
                    // form parameters built in its own getParams, which also adds SessionToken and
                    // PersonName. A failure while building the object is swallowed, so submission
                    // still goes ahead.
                    JSONObject prms_obj = new JSONObject();
                    prms_obj.put("UserId", "" + EncryptedUserId);
                    prms_obj.put("BusinessName", "" + BUSINESS_NAME);
                    prms_obj.put("BusinessWebsite", "" + BUSINESS_WEBSITE);
                    prms_obj.put("EstablishedYear", "" + ESTABLISHED_YEAR);
                    prms_obj.put("CategoryId", "" + CATEGORY_ID);
                    prms_obj.put("BusinessServiceType", "" + SERVICE_TYPE);
                    prms_obj.put("BusinessDescription", "" + DESCRIPTION);
                    prms_obj.put("CountryId", "" + COUNTRY_ID);
                    prms_obj.put("StateId", "" + STATE_ID);
                    prms_obj.put("Address1", "" + ADDRESS1);
                    prms_obj.put("Address2", "" + ADDRESS2);
                    prms_obj.put("City", "" + CITY);
                    prms_obj.put("BusinessPhone", "" + PHONE);
                    prms_obj.put("ZipCode", "" + ZIP);
                    prms_obj.put("BusinessEmail", "" + EMAIL);

                    Log.e("refervendor_prms", "" + prms_obj);
                } catch (Exception e) {
                    String exceptionStacktraceAsString = e.getMessage();
                }
                SSC_VENDOR_SIGNUP();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Loads country and state data with a GET that sends no parameters. The returned donationURL
     * is stored in preferences before ReturnCode is checked, and an empty string is stored if the
     * key is absent.
     */
    private void FETCH_COMMON_DATA() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://backend.vendorhub.example/apis/1/user//getcommondata", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("asm_common" + TAG + "-Response", response.toString());
                try {
                    JSONObject result_obj = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "",donationURL="";

                    // A missing ReturnCode stays empty, which leads to the toast branch with
                    // ReturnMessage, itself possibly empty.
                    if (result_obj.has("ReturnCode"))
                        ReturnCode = result_obj.getString("ReturnCode");
                    if (result_obj.has("ReturnMessage"))
                        ReturnMessage = result_obj.getString("ReturnMessage");

                    if (result_obj.has("donationURL"))
                        donationURL = result_obj.getString("donationURL");

                    shaved_shared_preferences.set_user_donationURL(donationURL);
                    if (ReturnCode.equalsIgnoreCase("1")) {
                        if (result_obj.has("Countries")) {
                            String CountryName = "", CountryId = "";
                            String StateName = "", StateId = "";
                            JSONArray countryList_arr = result_obj.getJSONArray("Countries");
                            // For each country, its states are appended to arrayList_common first,
                            // then its id, name and code go to the three parallel lists. If a
                            // country or state lacks one of the keys read, a JSONException ends
                            // the loop and skips the setAdapter calls, leaving the lists partly
                            // filled.
                            if (countryList_arr != null) {
                                for (int i = 0; i < countryList_arr.length(); i++) {
                                    JSONObject cuntry_obj = countryList_arr.getJSONObject(i);
                                    CountryName = cuntry_obj.getString("CountryName");
                                    String ISDCode = cuntry_obj.getString("ISDCode");
                                    CountryId = cuntry_obj.getString("CountryId");

                                        /*States Array*/
                                    JSONArray states_arr = cuntry_obj.getJSONArray("States");
                                    if (states_arr != null) {
                                        for (int j = 0; j < states_arr.length(); j++) {
                                            JSONObject states_obj = states_arr.getJSONObject(j);
                                            StateName = states_obj.getString("StateName");
                                            StateId = states_obj.getString("StateId");

                                            HashMap<String, String> listItem = new HashMap<String, String>();
                                            listItem.put("CountryId", CountryId);
                                            listItem.put("Country", CountryName);
                                            listItem.put("StateId", StateId);
                                            listItem.put("StateName", StateName);
                                            listItem.put("ISDCode", ISDCode);
                                            arrayList_common.add(listItem);

                                            Log.e("asm_common", "CountryName " + CountryId + "::" + CountryName + "--StateName " + StateId + "::" + StateName + "--Zipcode " + ISDCode);
                                        }
                                    }
                                    arrayList_countryId.add(CountryId);
                                    arrayList_country.add(CountryName);
                                    arrayList_countryCode.add(ISDCode);

                                }
                                // Adapter id 2 makes a row click set the country and rebuild the
                                // states; id 4 makes it set the dialing code.
                                sp_country.setAdapter(new CustomSpinnerAdapter(getActivity(), 2, R.layout.list_item_textview, arrayList_country));
                                sp_code.setAdapter(new CustomSpinnerAdapter(getActivity(), 4, R.layout.list_item_textview, arrayList_countryCode));
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }
                    baseActivity.stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        // The first attempt gets a 30 000 ms socket timeout; the retry count and the growth of the
        // timeout follow Volley's default constants.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Posts the referral as form parameters taken from the fields that SIGNUP_SSC_VENDOR filled,
     * with a progress dialog shown while the request runs.
     */
    private void SSC_VENDOR_SIGNUP() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.vendorhub.example/apis/1/user/refervendor", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("refervendor_Response-", response.toString());
                try {
                    JSONObject result_obj = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";

                    if (result_obj.has("ReturnCode"))
                        ReturnCode = result_obj.getString("ReturnCode");
                    if (result_obj.has("ReturnMessage"))
                        ReturnMessage = result_obj.getString("ReturnMessage");
                    // ReturnCode "1" shows the server message and clears the form. Any other code
                    // shows the message and keeps the inputs so the user can correct them.
                    if (ReturnCode.equalsIgnoreCase("1")) {
                        baseActivity.stopProgressDialog();
                        Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                        clear_fields();
                    } else {
                        baseActivity.stopProgressDialog();
                        Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only close the progress dialog; no message is shown and
                // the form keeps its values.
                baseActivity.stopProgressDialog();
            }
        }) {

            // Volley calls this when it builds the POST body, so the values sent are those in the
            // fields at that moment. The "" + prefix turns a null value, such as a missing
            // preference, into the text "null" instead of failing.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("BusinessName", "" + BUSINESS_NAME);
                params.put("BusinessWebsite", "" + BUSINESS_WEBSITE);
                params.put("EstablishedYear", "" + ESTABLISHED_YEAR);
                params.put("CategoryId", "" + CATEGORY_ID);
                params.put("BusinessServiceType", "" + SERVICE_TYPE);
                params.put("BusinessDescription", "" + DESCRIPTION);
                params.put("CountryId", "" + COUNTRY_ID);
                params.put("StateId", "" + STATE_ID);
                params.put("Address1", "" + ADDRESS1);
                params.put("Address2", "" + ADDRESS2);
                params.put("City", "" + CITY);
                params.put("BusinessPhone", "" + PHONE);
                params.put("ZipCode", "" + ZIP);
                params.put("PersonName", "" + PERSON_NAME);
                params.put("BusinessEmail", "" + EMAIL);

                return params;
            }

        };
        // Same 30 000 ms timeout and default retry settings as the other requests; a retry sends
        // the same form parameters again.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Authenticated POST with user id and session token that loads the same country and state data
     * as FETCH_COMMON_DATA, plus the category list from PreferredVendorList. It also presets the
     * location fields and logs out on an expired session.
     */
    private void GET_PREF_VENDORS() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.vendorhub.example/apis/1/user/getpreferredvendorCategory", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result_obj = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (result_obj.has("ReturnCode"))
                        ReturnCode = result_obj.getString("ReturnCode");
                    if (result_obj.has("ReturnMessage"))
                        ReturnMessage = result_obj.getString("ReturnMessage");

                    Log.e("res_Vendorsxx", "" + result_obj.optString("Countries"));
                    Log.e("res_Vendorsxx", "" + result_obj.optString("PreferredVendorList"));

                    // Countries and categories are parsed only for ReturnCode "1". A JSONException
                    // in the country part skips the category part as well, since both sit in the
                    // same try.
                    if (ReturnCode.equalsIgnoreCase("1")) {
                        if (result_obj.has("Countries")) {
                            String CountryName = "", CountryId = "";
                            String StateName = "", StateId = "";
                            JSONArray countryList_arr = result_obj.getJSONArray("Countries");
                            Log.e("res_Vendorsxxv", "" + countryList_arr);
                            if (countryList_arr != null) {
                                for (int i = 0; i < countryList_arr.length(); i++) {
                                    JSONObject cuntry_obj = countryList_arr.getJSONObject(i);
                                    CountryName = cuntry_obj.getString("CountryName");
                                    String ISDCode = cuntry_obj.getString("ISDCode");
                                    CountryId = cuntry_obj.getString("CountryId");

                                        /*States Array*/
                                    JSONArray states_arr = cuntry_obj.getJSONArray("States");
                                    if (states_arr != null) {
                                        for (int j = 0; j < states_arr.length(); j++) {
                                            JSONObject states_obj = states_arr.getJSONObject(j);
                                            StateName = states_obj.getString("StateName");
                                            StateId = states_obj.getString("StateId");

                                            HashMap<String, String> listItem = new HashMap<String, String>();
                                            listItem.put("CountryId", CountryId);
                                            listItem.put("Country", CountryName);
                                            listItem.put("StateId", StateId);
                                            listItem.put("StateName", StateName);
                                            listItem.put("ISDCode", ISDCode);
                                            arrayList_common.add(listItem);

                                            // A state whose name contains "Jersey" presets the
                                            // country and state fields and their ids, so the form
                                            // starts with that location filled in; if several
                                            // match, the last one in response order wins. This
                                            // does not give sp_state an adapter, so the state list
                                            // stays empty until a country is picked.
                                            if(StateName.contains("Jersey")){
                                                country.setText(CountryName);
                                                COUNTRY=CountryName;
                                                COUNTRY_ID=CountryId;
                                                state.setText(StateName);
                                                STATE=StateName;
                                                STATE_ID=StateId;
                                            }

                                            Log.e("asm_common", "CountryName " + CountryId + "::" + CountryName + "--StateName " + StateId + "::" + StateName + "--Zipcode " + ISDCode);
                                        }
                                    }
                                    arrayList_countryId.add(CountryId);
                                    arrayList_country.add(CountryName);
                                    arrayList_countryCode.add(ISDCode);

                                }
                                sp_country.setAdapter(new CustomSpinnerAdapter(getActivity(), 2, R.layout.list_item_textview, arrayList_country));
                                sp_code.setAdapter(new CustomSpinnerAdapter(getActivity(), 4, R.layout.list_item_textview, arrayList_countryCode));
                            }
                        }
                        // Each entry adds its CategoryId and CategoryName at the same index, using
                        // an empty string for a missing key, so the two lists stay aligned even
                        // for incomplete entries.
                        if (result_obj.has("PreferredVendorList")) {
                            JSONArray vend_arr = result_obj.getJSONArray("PreferredVendorList");
                            if (vend_arr != null) {
                                Log.e("events_get_", "---" + vend_arr.length());
                                for (int i = 0; i < vend_arr.length(); i++) {
                                    JSONObject vend_obj = vend_arr.getJSONObject(i);
                                    Log.e("Vendors_get_obj_", "--" + vend_obj);
                                    String CategoryId = "", CategoryName = "";
                                    if (vend_obj.has("CategoryId"))
                                        CategoryId = vend_obj.getString("CategoryId");

                                    if (vend_obj.has("CategoryName"))
                                        CategoryName = vend_obj.getString("CategoryName");

                                    if (vend_obj.has("ImagePath"))
                                        vend_obj.getString("ImagePath");

                                    arrayList_categoryId.add(CategoryId);
                                    arrayList_category.add(CategoryName);
                                }
                                // Adapter id 1 makes a row click set CATEGORY and take CATEGORY_ID
                                // from the same position.
                                sp_category.setAdapter(new CustomSpinnerAdapter(getActivity(), 1, R.layout.list_item_textview, arrayList_category));
                            }
                            baseActivity.stopProgressDialog();
                        }
                    } else  if(ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")){
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    }
                    baseActivity.stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String exceptionStacktraceAsString = error.getMessage();
                baseActivity.stopProgressDialog();
            }
        }) {

            // Sends only the encrypted user id and session token; the log prints just the key
            // names.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("vendor__ssss", "--" + params.keySet());
                return params;
            }

        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Resets every input and backing value to its starting state after a successful referral,
     * including CODE and the code field back to "+1". The loaded choice lists and adapters are
     * left as they are, so the spinners still offer the same options, but the Jersey preset is not
     * applied again.
     */
    private void clear_fields() {
        busname.setText("");
        buswebsite.setText("");
        category.setText("");
        established_year.setText("");
        description.setText("");
        person_name.setText("");
        service_type.setText("");
        state.setText("");
        country.setText("");
        code.setText("+1");
        city.setText("");
        zip.setText("");
        phone.setText("");
        email.setText("");
        address1.setText("");
        address2.setText("");
        phone.clearFocus();

        BUSINESS_NAME="";
        BUSINESS_WEBSITE="";
        CATEGORY="";
        CATEGORY_ID="";
        ESTABLISHED_YEAR="";
        SERVICE_TYPE="";
        DESCRIPTION="";
        STATE_ID="";
        STATE="";
        COUNTRY_ID="";
        COUNTRY="";
        CITY="";
        CODE="+1";
        ADDRESS1="";
        ADDRESS2="";
        ZIP="";
        EMAIL="";
        PHONE="";
        PERSON_NAME="";
    }

    /**
     * Spinner adapter whose rows handle selection themselves. _id chooses which field a row click
     * fills: 0 service type, 1 category, 2 country, 3 state, 4 dialing code. As an inner class it
     * writes the fragment's fields directly. For ids 1, 2 and 3 the row position also indexes the
     * matching id list, so the two lists must stay aligned.
     */
    public class CustomSpinnerAdapter extends ArrayAdapter<String> {
        Context _context;
        int _id;
        ArrayList<String> _objects;

        public CustomSpinnerAdapter(Context context, int spinner_id, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            _context = context;
            _objects = objects;
            _id = spinner_id;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The drop-down rows and the closed spinner's own view both come from getCustomView,
            // so they share one layout.
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row gets a
            // listener bound to its own position.
            convertView = LayoutInflater.from(_context).inflate(R.layout.list_item_textview, parent, false);

            TextView tv_id = convertView.findViewById(R.id.tv_id);
            tv_id.setText(_objects.get(position));

            // This row click listener takes the place of the spinner's own item selection; nothing
            // in this class reads the spinner's selected position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (_id) {
                        case 0:
                            service_type.setText(_objects.get(position));
                            SERVICE_TYPE = _objects.get(position);

                            try {
                                Log.e("SELECT_SERVICE_TYPE", "--" + SERVICE_TYPE);
                                // Calls Spinner's non-public onDetachedFromWindow by reflection on
                                // the spinner to dismiss its open drop-down, since the row
                                // consumed the click. Any reflection failure is only printed, and
                                // the value already written stays.
                                Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                method.setAccessible(true);
                                method.invoke(sp_service_type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            category.setText(_objects.get(position));
                            CATEGORY = _objects.get(position);
                            // Position indexes arrayList_categoryId; this is valid because each
                            // vendor entry appended to both lists together.
                            CATEGORY_ID = arrayList_categoryId.get(position);
                            try {
                                Log.e("SELECT_CATEGORY_ID", CATEGORY_ID + "--" + SERVICE_TYPE);
                                Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                method.setAccessible(true);
                                method.invoke(sp_category);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            country.setText(_objects.get(position));
                            COUNTRY = _objects.get(position);
                            // Position indexes arrayList_countryId, filled in the same loop as
                            // arrayList_country.
                            COUNTRY_ID= arrayList_countryId.get(position);

                            try {
                                Log.e("SELECT_COUNTRY", COUNTRY_ID + "--" + COUNTRY);
                                Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                method.setAccessible(true);
                                method.invoke(sp_country);

                                // The state is cleared before the list is rebuilt, so a state from
                                // another country cannot be submitted. These steps follow the
                                // reflective call in the same try, so a failure there skips both
                                // the reset and the rebuild.
                                state.setText("");
                                STATE="";
                                STATE_ID="";
                                if (arrayList_common.size()>0){
                                    arrayList_stateId.clear();
                                    arrayList_state.clear();
                                    for (int i=0;i<arrayList_common.size();i++){
                                        // Keeps only pairs for the picked country. If
                                        // arrayList_common holds (3, 10, A), (3, 11, B) and (4,
                                        // 20, C), picking country 3 gives the states [A, B] with
                                        // the ids [10, 11].
                                        if (arrayList_common.get(i).get("CountryId").equalsIgnoreCase(COUNTRY_ID)){
                                            String StateId=arrayList_common.get(i).get("StateId");
                                            String StateName=arrayList_common.get(i).get("StateName");

                                            arrayList_stateId.add(StateId);
                                            arrayList_state.add(StateName);
                                        }
                                    }
                                    sp_state.setAdapter(new CustomSpinnerAdapter(getActivity(),3, R.layout.list_item_textview, arrayList_state));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            state.setText(_objects.get(position));
                            STATE = _objects.get(position);
                            // Position indexes arrayList_stateId, which was rebuilt alongside
                            // arrayList_state at the last country pick.
                            STATE_ID= arrayList_stateId.get(position);
                            try {
                                Log.e("SELECT_STATE", STATE_ID + "--" + STATE);
                                Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                method.setAccessible(true);
                                method.invoke(sp_state);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            // Changes only CODE, the prefix added to PHONE on the next submit; it
                            // is independent of the picked country.
                            code.setText(_objects.get(position));
                            CODE = _objects.get(position);

                            try {
                                Log.e("SELECT_COUNTRY_CODE", "--" + CODE);
                                Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                method.setAccessible(true);
                                method.invoke(sp_code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            return convertView;
        }
    }
}
