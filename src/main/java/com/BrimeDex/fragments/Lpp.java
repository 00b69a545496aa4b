/*
 * Lists member benefits fetched from the server in a searchable, pull-to-refresh list. intilize
 * wires the search box and the refresh listener, then requests the list at once when online. The
 * response rebuilds memberBenefitsArrayList, copying each JSON entry into a MemberBenefits object,
 * and sets a new Members_benifits_Adapter. A delayed no_mem_bft call five seconds later toggles
 * the list and empty panels from the list size. The pull flag, reset only by a ten-second timer,
 * keeps pulls from overlapping. onResume does not reload; it only hides the keyboard.
 */
package com.BrimeDex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.MemberBenefits;
import com.BrimeDex.adapter.Members_benifits_Adapter;
import com.BrimeDex.base.BaseFragment;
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

public class Lpp extends BaseFragment {
Shaved_shared_preferences shaved_shared_preferences;
RecyclerView rec_documents;
LinearLayoutManager layoutManager;
Members_benifits_Adapter membersBenifitsAdapter;
    /**
     * The same list object is given to each new adapter. It is cleared before each refill so that
     * repeated fetches do not duplicate benefits.
     */
    ArrayList<MemberBenefits> memberBenefitsArrayList;
LinearLayout ln_empty_doc,ln_recv;
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    /**
     * True from a pull until 10000 ms later. While it is set, typing neither filters nor hides the
     * keyboard, and further pulls send no request.
     */
    Boolean pull = false;
    SwipeRefreshLayout mSwipeRefreshLayout;
    EditText search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_lpp, container, false);
        this.shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        intilize(rootView);
        return rootView;

    }

    // this method use to intilize the all view
    private void intilize(View v) {

        memberBenefitsArrayList = new ArrayList<>();
        memberBenefitsArrayList = new ArrayList<>();

        search = v.findViewById(R.id.search);

        ln_empty_doc = v.findViewById(R.id.ln_empty_doc);
        ln_recv = v.findViewById(R.id.ln_recv);

        rec_documents = v.findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        rec_documents.setLayoutManager(layoutManager);

        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Unlike the inbox screen, the whole handler, including hiding the keyboard, is
                // skipped while a pull is pending.
                if (!pull) {
                    String text = search.getText().toString().toLowerCase(Locale.getDefault());
                    // Before the first successful load the adapter field is null, so filter throws
                    // a NullPointerException. It is caught here and discarded, so typing then has
                    // no effect.
                    try {
                        membersBenifitsAdapter.filter(text);

                    } catch (Exception e) {
                        e.getMessage();
                    }
                    if (text.length() == 0) {
                        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    }
                }
            }
        });


        mSwipeRefreshLayout = v.findViewById(R.id.swipe_container_min_doc);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // setText("") runs before pull is set. The current adapter is therefore filtered
                // with the empty string and the keyboard is hidden before the fetch.
                search.setText("");
                // The spinner is hidden after 2100 ms regardless of whether the response has
                // arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                }, 2100);

                // The only reset of pull. A second pull within ten seconds redraws the spinner and
                // sends nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pull = false;

                    }
                }, 10000);
                if (!pull) {
                    pull = true;
                    if (AppController.getInstance().isOnline()) {
                        // Emptied before the request so that the reply refills from nothing. The
                        // panels are not changed until the reply or the next no_mem_bft call.
                        memberBenefitsArrayList.clear();
                        GET_MEMBER_BENFIT();

                    } else {

                        // An offline pull only shows a toast. The list, panels and adapter are
                        // untouched, and pull stays true until its timer fires.
                        Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });


        // The first load happens here, when the view is built. Later loads come only from
        // pull-to-refresh.
        if (AppController.getInstance().isOnline()) {

            GET_MEMBER_BENFIT();

        } else {
            no_mem_bft();
            Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();

        }



        // After 5000 ms the panels are reset from the list size. If the reply arrives later than
        // this, the empty panel may show until the reply sets the panels again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                no_mem_bft();

            }
        }, 5000);
    }

    /**
     * Only toggles visibility; it never attaches an adapter. An adapter is set only by a
     * successful response with at least one entry.
     */
    private void no_mem_bft() {

        if (memberBenefitsArrayList.size() > 0) {

            ln_empty_doc.setVisibility(View.GONE);
            ln_recv.setVisibility(View.VISIBLE);

        }else{
            ln_recv.setVisibility(View.GONE);
            ln_empty_doc.setVisibility(View.VISIBLE);
        }

    }
    // this method use to get the member benefits
    private void GET_MEMBER_BENFIT() {

        baseActivity.startProgressDialog();
        String url = "https://mealapi.brightfield.example/apis/1/user/getmemberbenefits";
        StringRequest GET_MEMBER_BENFIT_strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("GET_MEMBER_BENFIT_", response.toString());

                try {
                    JSONObject jsonObject_data = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (jsonObject_data.has("ReturnCode")) {
                        ReturnCode = jsonObject_data.getString("ReturnCode");
                    }
                    if (jsonObject_data.has("ReturnMessage")) {
                        ReturnMessage = jsonObject_data.getString("ReturnMessage");
                    }

                    // Counts as success when the code is "1" (ignoring case) or the message
                    // contains "success" or "Success". For example, code "0" with the message
                    // "Success" passes.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {

                        if (jsonObject_data.has("MemberBenefits")) {

                            // The list is cleared only when the array key exists. Without it, the
                            // old entries remain in the list even though the empty panel is shown.
                            memberBenefitsArrayList.clear();

                            JSONArray MemberBenefits = jsonObject_data.getJSONArray("MemberBenefits");
                            if (MemberBenefits.length() > 0) {
                                for (int i = 0; i < MemberBenefits.length(); i++) {

                                    JSONObject jsonObject = MemberBenefits.getJSONObject(i);
                                    Log.e("GET_MEMBER_BENFITs_", ""+jsonObject);

                                    // Keys are matched exactly as written, such as "Descriptiion"
                                    // and "Sharelink". Any missing key throws and ends the loop:
                                    // earlier entries stay in the list, but no new adapter is set.
                                    String EncryptedMemberBenefitId = jsonObject.getString("EncryptedMemberBenefitId");
                                    String MemberBenefitId = jsonObject.getString("MemberBenefitId");
                                    String Title = jsonObject.getString("Title");
                                    String Descriptiion = jsonObject.getString("Descriptiion");
                                    String AddedBy = jsonObject.getString("AddedBy");
                                    String AddedByDate = jsonObject.getString("AddedByDate");
                                    String Sharelink = jsonObject.getString("Sharelink");


                                    MemberBenefits benefits = new com.BrimeDex.Setter_Getter.MemberBenefits();

                                    benefits.setEncryptedMemberBenefitId(EncryptedMemberBenefitId);
                                    benefits.setMemberBenefitId(MemberBenefitId);
                                    benefits.setTitle(Title);
                                    benefits.setDescriptiion(Descriptiion);
                                    benefits.setAddedBy(AddedBy);
                                    benefits.setAddedByDate(AddedByDate);
                                    benefits.setSharelink(Sharelink);

                                    memberBenefitsArrayList.add(benefits);
                                }


                            }

                            if (memberBenefitsArrayList.size() > 0) {

                                ln_empty_doc.setVisibility(View.GONE);
                                ln_recv.setVisibility(View.VISIBLE);

                                // A new adapter is created on each successful load, so later
                                // search text filters this adapter rather than the previous one.
                                membersBenifitsAdapter = new Members_benifits_Adapter(memberBenefitsArrayList, getActivity());
                                rec_documents.setAdapter(membersBenifitsAdapter);

                            } else {
                                ln_empty_doc.setVisibility(View.VISIBLE);
                                ln_recv.setVisibility(View.GONE);
                            }

                            baseActivity.stopProgressDialog();
                        } else {
                            ln_empty_doc.setVisibility(View.VISIBLE);
                            ln_recv.setVisibility(View.GONE);

                        }

                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {


                        // After one second the user sees "Session Expired" and logout_app runs.
                        // The list and panels are left unchanged.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(baseActivity,"Session Expired",Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);

                    }else {
                        ln_empty_doc.setVisibility(View.VISIBLE);
                        ln_recv.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after every branch and after a JSONException, so the dialog closes once
                // a response has been handled.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error or timeout only the dialog is closed; the list and panels
                // keep their previous state.
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The "" + prefix sends the string "null" if a credential is null.
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                return params;
            }

        };

        // Allows 30000 ms for the first attempt, with Volley's default retry count and backoff
        // multiplier.
        GET_MEMBER_BENFIT_strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(GET_MEMBER_BENFIT_strReq);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits two seconds and then hides the keyboard. Returning to this screen does not reload
        // the benefits.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               AppController.getInstance().hideKeyboard(baseActivity);

            }
        }, 2000);
    }

    }
