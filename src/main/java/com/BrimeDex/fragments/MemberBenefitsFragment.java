/*
 * Shows the signed-in user's member benefits as a vertical list fetched from a remote endpoint,
 * with a search box that filters it and pull-to-refresh to reload it. onCreateView reads the
 * encrypted user id and session token from shared preferences, and GET_MEMBER_BENFIT posts them as
 * form fields. The response handler fills memberBenefitsArrayList and binds a new adapter to the
 * RecyclerView. The pull flag is shared by the refresh listener, its delayed reset and the search
 * watcher, so filtering is skipped while a refresh is pending. Either the empty-state panel or the
 * list panel is shown, set by the response handler and by no_mem_bft.
 */
package com.BrimeDex.fragments;

import android.content.Context;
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

import androidx.annotation.Nullable;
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

public class MemberBenefitsFragment extends BaseFragment {
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView rec_documents;
    LinearLayout ln_empty_doc, ln_recv;
    LinearLayoutManager layoutManager;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Both start as "" and are replaced in onCreateView. getParams reads them again each time a
     * request is sent.
     */
    String EncryptedSessionToken="", EncryptedUserId="";
    Members_benifits_Adapter membersBenifitsAdapter;
    ArrayList<MemberBenefits> memberBenefitsArrayList;
    EditText search;
    /**
     * True from the moment a pull-to-refresh fetch starts until the 10-second timer posted by
     * onRefresh clears it. Nothing else resets it, including the end of the request.
     */
    Boolean pull = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_benefits, container, false);
        // The credentials are read before intilize because intilize may queue the first request at
        // once, and that request's getParams uses these fields.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        intilize(view);
        return view;
    }

    /**
     * Binds the views, wires the search watcher and refresh listener, starts the first load if
     * online, and schedules a visibility check five seconds later.
     */
    private void intilize(View view) {
        memberBenefitsArrayList = new ArrayList<>();
        memberBenefitsArrayList = new ArrayList<>();
        search = view.findViewById(R.id.search);
        ln_empty_doc = view.findViewById(R.id.ln_empty_doc);
        ln_recv = view.findViewById(R.id.ln_recv);
        rec_documents = view.findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // While a refresh is pending, typing does not filter, so the adapter is not
                // filtered against a list that is being cleared and refilled.
                if (!pull) {
                    String text = search.getText().toString().toLowerCase(Locale.getDefault());
                    // The adapter exists only after a successful load with at least one item.
                    // Before that, calling filter throws, and the exception is caught and dropped,
                    // so typing does nothing.
                    try {
                        membersBenifitsAdapter.filter(text);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // An emptied box, whether cleared by hand or by onRefresh, closes the soft
                    // keyboard.
                    if (text.length() == 0) {
                        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container_min_doc);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Clearing happens while pull may still be false, so the watcher runs with ""
                // first, which resets any filter and hides the keyboard before the fetch begins.
                search.setText("");
                // The spinner is hidden after 2.1 seconds whether or not the request has finished.
                // Nothing else stops it on success.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2100);
                // Each swipe posts its own 10-second reset. A swipe made within that window only
                // schedules timers and does not fetch, and the earliest pending timer re-enables
                // fetching.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pull = false;
                    }
                }, 10000);
                if(!pull) {
                    pull = true;
                    if (AppController.getInstance().isOnline()) {
                        // The old items are dropped before the request. If the request fails, the
                        // list stays empty while the adapter still holds this same list object.
                        memberBenefitsArrayList.clear();
                        GET_MEMBER_BENFIT();
                    } else {
                        Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // First load when the view is created. Offline, the empty panel is shown at once because
        // the list is still empty.
        if (AppController.getInstance().isOnline()) {
            GET_MEMBER_BENFIT();
        } else {
            no_mem_bft();
            Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Five seconds later the panels are made to match the list size, whether or not the first
        // response has arrived. A response arriving later sets the panels again itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_mem_bft();
            }
        }, 5000);
    }

    /**
     * Shows the list panel when memberBenefitsArrayList has items and the empty panel otherwise.
     * It reads only the list size, not the adapter.
     */
    private void no_mem_bft() {
        if (memberBenefitsArrayList.size()>0){
            ln_empty_doc.setVisibility(View.GONE);
            ln_recv.setVisibility(View.VISIBLE);

        }else {
            ln_recv.setVisibility(View.GONE);
            ln_empty_doc.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Posts the credentials to the member-benefits endpoint under a progress dialog. The listener
     * parses the reply on success, and the error listener only closes the dialog.
     */
    private void GET_MEMBER_BENFIT() {
        baseActivity.startProgressDialog();
        String url = "https://api.service.example/apis/1/user/getmemberbenefits";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("GET_MEMBER_BENFIT_", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing ReturnCode or ReturnMessage stays "", which matches none of the
                    // branch tests below.
                    String ReturnCode ="";
                    if (jsonObject.has("ReturnCode")){
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    String ReturnMessage = "";
                    if (jsonObject.has("ReturnMessage")){
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }


                    // Any one condition counts as success. For example, ReturnCode "0" with
                    // ReturnMessage "Success" still takes this branch, because the message test
                    // alone passes.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {

                        if (jsonObject.has("MemberBenefits")) {
                            // Clearing again here means a reply replaces the items rather than
                            // appending to them, even when the fetch came from the first load,
                            // which does not clear first.
                            memberBenefitsArrayList.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("MemberBenefits");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Log.e("GET_MEMBER_BENFITs_", "" + object);
                                    // getString throws JSONException if any of these keys is
                                    // absent. That ends the loop, skips binding the adapter and
                                    // the panel updates, and keeps the items parsed so far.
                                    String EncryptedMemberBenefitId = object.getString("EncryptedMemberBenefitId");
                                    String MemberBenefitId = object.getString("MemberBenefitId");
                                    String Title = object.getString("Title");
                                    String Descriptiion = object.getString("Descriptiion");
                                    String AddedBy = object.getString("AddedBy");
                                    String AddedByDate = object.getString("AddedByDate");
                                    String Sharelink = object.getString("Sharelink");
                                    MemberBenefits memberBenefits = new MemberBenefits();
                                    memberBenefits.setEncryptedMemberBenefitId(EncryptedMemberBenefitId);
                                    memberBenefits.setMemberBenefitId(MemberBenefitId);
                                    memberBenefits.setTitle(Title);
                                    memberBenefits.setDescriptiion(Descriptiion);
                                    memberBenefits.setAddedBy(AddedBy);
                                    memberBenefits.setAddedByDate(AddedByDate);
                                    memberBenefits.setSharelink(Sharelink);
                                    memberBenefitsArrayList.add(memberBenefits);

                                }
                            }

                            if (memberBenefitsArrayList.size() > 0) {
                                ln_empty_doc.setVisibility(View.GONE);
                                ln_recv.setVisibility(View.VISIBLE);
                                // A new adapter is built over the shared list on every successful
                                // load with items, so any earlier filter state is discarded.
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
                    }  else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    } else {
                        ln_empty_doc.setVisibility(View.VISIBLE);
                        ln_recv.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after every parse path, including a JSONException, so the dialog always
                // closes once a reply string arrives.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseActivity.stopProgressDialog();
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Concatenating with "" turns a null preference value into the text "null" instead
                // of failing.
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                // Only the key names are logged, not the token or id values.
                Log.e("paramsparams", "-" + params.keySet());
                return params;
            }
        };
        // Each attempt waits 30000 ms, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 30000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Hides the keyboard two seconds after the fragment resumes, giving the restored view time to
     * take focus first.
     */
    @Override
    public void onResume() {
        super.onResume();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppController.hideKeyboard(baseActivity);
            }
        }, 2000);
    }


}
