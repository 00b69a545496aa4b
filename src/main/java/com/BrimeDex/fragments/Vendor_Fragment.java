/*
 * Shows a vertical list of vendors fetched from a remote endpoint, or an empty-state panel when
 * none arrive. On view creation the fragment reads the stored encrypted user id and session token
 * and sets up the RecyclerView. If online, it posts the id and token as form fields; otherwise it
 * shows the empty panel at once. The Volley response callback fills the shared vendor list and
 * swaps visibility between the list and the empty panel. A five-second delayed task re-checks the
 * same list and rebinds the adapter, and an authentication-failure reply triggers a delayed logout
 * through the hosting activity.
 */
package com.BrimeDex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Vendor;
import com.BrimeDex.adapter.VendorAdapter;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vendor_Fragment extends BaseFragment {

    String TAG = "Vendor Fragment";
    RecyclerView rec_vendor;
    LinearLayoutManager layoutManager;
    /**
     * Backing list for the adapter, recreated on each view creation and only appended to by the
     * response callback; the delayed check reads it, so its size decides which panel is visible.
     */
    ArrayList<Vendor> arrayList;
    VendorAdapter vendorAdapter;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Empty until onCreateView loads them; getParams reads these fields when Volley builds the
     * request body, so they must be set before GET_VENDORS runs.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";
    LinearLayout ln_empty_vendor,vendor_linear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_vendor, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        Log.e("user_session_UserId","--"+EncryptedUserId);
        // Runs after the credentials are loaded because it may start the request that sends them.
        intilize(view);

        return view;
    }

    private void intilize(View view) {
        vendor_linear = view.findViewById(R.id.vendor_linear);
        ln_empty_vendor = view.findViewById(R.id.ln_empty_vendor);
        arrayList = new ArrayList<>();
        arrayList.clear();
        rec_vendor = view.findViewById(R.id.rec_vendor);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_vendor.setLayoutManager(layoutManager);

        // With no connection no request is made and the empty panel is shown immediately.
        if (AppController.getInstance().isOnline()) {

            GET_VENDORS();

        } else {
            no_events();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // Posted whether or not a request was sent: five seconds later it rebuilds the adapter if
        // vendors have arrived, or shows the empty panel if the response is still pending or
        // failed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_events();
            }
        }, 5000);

    }

    /**
     * Chooses between the list and the empty panel by list size alone; unlike the response path it
     * leaves vendor_linear's visibility unchanged.
     */
    private void no_events() {
        if (arrayList.size() > 0) {
            ln_empty_vendor.setVisibility(View.GONE);
            rec_vendor.setVisibility(View.VISIBLE);
            vendorAdapter = new VendorAdapter(arrayList, getActivity());
            rec_vendor.setAdapter(vendorAdapter);

        } else {
            rec_vendor.setVisibility(View.GONE);
            ln_empty_vendor.setVisibility(View.VISIBLE);
        }
    }


    private void GET_VENDORS() {
        // The dialog is dismissed in both the response and error callbacks, so every completed
        // request closes it.
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://api.foodhub.example/apis/1/user/getvendors",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both default to empty, so a reply missing these keys matches neither
                            // the success nor the session branch and falls through to the
                            // visibility update.
                            String RC = "", RM = "";
                            if (jsonObject.has("ReturnCode")) {
                                RC = jsonObject.getString("ReturnCode");
                            }
                            if (jsonObject.has("ReturnMessage")) {
                                RM = jsonObject.getString("ReturnMessage");
                            }

                            Log.e("res_Vendors", "" + jsonObject);
                            // Success is a case-sensitive substring test on the message, so a
                            // message like "Fetched successfully" matches because it contains
                            // "success".
                            if (RM.contains("success")) {
                                if (jsonObject.has("Vendors")) {
                                    JSONArray vendor_array = jsonObject.getJSONArray("Vendors");
                                    if (vendor_array != null) {
                                        Log.e("events_get_", "---" + vendor_array.length());
                                        for (int i = 0; i < vendor_array.length(); i++) {
                                            JSONObject vendors_get_obj = vendor_array.getJSONObject(i);
                                            Log.e("Vendors_get_obj_", "--" + vendors_get_obj);
                                            Vendor vendor = new Vendor();
                                            // Any key absent from a vendor object leaves that
                                            // field as an empty string; getString also turns a
                                            // numeric value such as 12 into "12".
                                            String VendorId = "", VendorName = "", Description = "", Websitelink = "", ImagePath = "";
                                            if (vendors_get_obj.has("VendorId")) {
                                                VendorId = vendors_get_obj.getString("VendorId");
                                            }
                                            if (vendors_get_obj.has("VendorName")) {
                                                VendorName = vendors_get_obj.getString("VendorName");
                                            }
                                            if (vendors_get_obj.has("Description")) {
                                                Description = vendors_get_obj.getString("Description");
                                            }
                                            if (vendors_get_obj.has("Websitelink")) {
                                                Websitelink = vendors_get_obj.getString("Websitelink");
                                            }
                                            if (vendors_get_obj.has("ImagePath")) {
                                                ImagePath = vendors_get_obj.getString("ImagePath");
                                            }
                                            vendor.setVendorId(VendorId);
                                            vendor.setVendorName(VendorName);
                                            vendor.setDescription(Description);
                                            vendor.setWebsitelink(Websitelink);
                                            vendor.setImagePath(ImagePath);
                                            arrayList.add(vendor);

                                        }
                                    }
                                    baseActivity.stopProgressDialog();

                                    // Replaces the manager set in intilize with an identical
                                    // vertical one before the adapter is attached below.
                                    layoutManager = new LinearLayoutManager(getActivity());
                                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    rec_vendor.setLayoutManager(layoutManager);

                                    baseActivity.stopProgressDialog();
                                }
                            }else if (RC.equalsIgnoreCase("-5")||RM.contains("Authentication failed")){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity,"Session Expired",Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);

                            }

                            // Runs for every parsed reply, so a failed or expired-session reply
                            // with no vendors shows the empty panel and hides vendor_linear.
                            if (arrayList.size() > 0) {
                                baseActivity.stopProgressDialog();
                                ln_empty_vendor.setVisibility(View.GONE);
                                vendor_linear.setVisibility(View.VISIBLE);
                                rec_vendor.setVisibility(View.VISIBLE);

                                vendorAdapter = new VendorAdapter(arrayList, getActivity());
                                rec_vendor.setAdapter(vendorAdapter);

                            } else {
                                baseActivity.stopProgressDialog();
                                vendor_linear.setVisibility(View.GONE);
                                rec_vendor.setVisibility(View.GONE);
                                ln_empty_vendor.setVisibility(View.VISIBLE);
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
                    public void onErrorResponse(VolleyError error) {
                        String message = error.getMessage();
                        // On a network error or timeout the list stays empty, so the delayed check
                        // later shows the empty panel.
                        baseActivity.stopProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form-encoded POST fields; prefixing with an empty string makes a null
                // credential go out as the text null instead of throwing.
                Map<String, String> params = new HashMap<String, String>();



                params.put("UserId", ""+EncryptedUserId);
                params.put("SessionToken", ""+EncryptedSessionToken);

                return params;
            }
        };
        // Thirty-second initial timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Builds the fragment with the given text stored in its arguments under the key text.
     */
    public static Vendor_Fragment newInstance(String text) {

        Vendor_Fragment f = new Vendor_Fragment();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }
}
