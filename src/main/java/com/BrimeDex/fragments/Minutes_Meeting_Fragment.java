/*
 * Fetches the user's minutes-of-meeting documents from a remote endpoint and lists them grouped by
 * year, with pull-to-refresh to reload. Credentials from shared preferences are posted by
 * GET_MIN_DOCUMENTS. Its response handler turns each year entry into a MomDocuments that holds
 * that year's MinDocuments, then binds a new adapter over the year list. The pull flag, set by the
 * refresh listener and cleared by its 10-second timer, keeps repeated swipes from starting new
 * fetches. Either the empty panel or the list panel is shown, set by the handler and by
 * no_min_of_meeting.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.MinDocuments;
import com.BrimeDex.Setter_Getter.MomDocuments;
import com.BrimeDex.adapter.Minutes_Meeting_Adapter;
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

public class Minutes_Meeting_Fragment extends BaseFragment {
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView rec_documents;
    Minutes_Meeting_Adapter minutes_meeting_adapter;
    /**
     * Holds one entry per year and backs the adapter. Its size alone decides which panel is shown.
     */
    ArrayList<MomDocuments> momDocumentsArrayList;
    /**
     * Is pointed at a new list for each year while parsing, so after a load it refers to the last
     * year's documents only.
     */
    ArrayList<MinDocuments> minDocumentsArrayList;
    LinearLayoutManager layoutManager;
    LinearLayout ln_empty_doc, ln_recv;
    /**
     * Set when a pull-to-refresh fetch starts and cleared only by the 10-second timer posted in
     * onRefresh, not when the request ends.
     */
    Boolean pull = false;
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken="", EncryptedUserId="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_minutes__meeting_, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
         EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
         EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        // The credentials above must be set before this call, since it may queue the first
        // request.
        intilize(view);
        return view;
    }

    /**
     * Binds the views and refresh listener, starts the first load if online, and schedules a panel
     * check after five seconds.
     */
    private void intilize(View view) {
        momDocumentsArrayList = new ArrayList<>();
        minDocumentsArrayList = new ArrayList<>();
        momDocumentsArrayList.clear();
        minDocumentsArrayList.clear();
        ln_empty_doc = view.findViewById(R.id.ln_empty_doc);
        ln_recv = view.findViewById(R.id.ln_recv);
        rec_documents = view.findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);


        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container_min_doc);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after 2.1 seconds and again at 10 seconds, regardless of
                // when the request completes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pull = false;
                    }
                }, 10000);
                // Unlike the member-benefits refresh, the lists are not cleared here. Old data
                // stays on screen until a successful reply clears and rebuilds it.
                if(!pull) {
                    pull = true;
                    if (AppController.getInstance().isOnline()) {
                        GET_MIN_DOCUMENTS();
                    } else {
                        Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        if (AppController.getInstance().isOnline()) {
            GET_MIN_DOCUMENTS();
        } else {
            no_min_of_meeting();
            Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // After five seconds the panels are set from the year-list size, which can briefly show
        // the empty panel if the first reply is slower than that.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_min_of_meeting();
            }
        }, 5000);
    }

    /**
     * Chooses the panel from momDocumentsArrayList only. A year with no documents still counts as
     * an entry.
     */
    private void no_min_of_meeting() {
        if (momDocumentsArrayList.size()>0){
            ln_empty_doc.setVisibility(View.GONE);
            ln_recv.setVisibility(View.VISIBLE);
        }else {
            ln_recv.setVisibility(View.GONE);
            ln_empty_doc.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Posts the credentials to the minutes endpoint under a progress dialog and rebuilds the year
     * list from MOMList on success.
     */
    private void GET_MIN_DOCUMENTS() {
        baseActivity.startProgressDialog();
        String url = "https://api.service.example/apis/1/user/getminutesofmeeting";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("GET_MIN_DOCUMENTS_", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ReturnCode ="";
                    if (jsonObject.has("ReturnCode")){
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    String ReturnMessage = "";
                    if (jsonObject.has("ReturnMessage")){
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }

                    // Success if ReturnCode is "1" or the message contains "success" or "Success".
                    // Missing fields default to "" and fail all three tests.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {

                        minDocumentsArrayList.clear();
                        momDocumentsArrayList.clear();
                        if(jsonObject.has("MOMList")) {
                            JSONArray momList = jsonObject.getJSONArray("MOMList");
                            if (momList.length() > 0) {
                                for (int i = 0; i < momList.length(); i++) {
                                    JSONObject yearObject = momList.getJSONObject(i);
                                    String Year = yearObject.getString("Year");
                                    // A new list per year keeps each MomDocuments from sharing one
                                    // list. For example, with years A holding 3 documents and B
                                    // holding 0, A keeps its 3 entries and B gets an empty list.
                                    minDocumentsArrayList = new ArrayList<>();
                                    // getJSONArray and getString throw JSONException if a year
                                    // lacks MOMDetail or a document lacks a key. Parsing then
                                    // stops, years already added stay in the list, and no adapter
                                    // is bound.
                                    JSONArray jsonArray = yearObject.getJSONArray("MOMDetail");
                                    if (jsonArray.length() > 0) {
                                        minDocumentsArrayList.clear();
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject momObject = jsonArray.getJSONObject(j);
                                            String MOMId = momObject.getString("MOMId");
                                            String Month = momObject.getString("Month");
                                            String DocumentPath = momObject.getString("DocumentPath");
                                            String ThumbnailPath = momObject.getString("ThumbnailPath");
                                            MinDocuments minDocuments = new MinDocuments(MOMId, Month, DocumentPath, ThumbnailPath);
                                            minDocumentsArrayList.add(minDocuments);

                                        }
                                    }
                                    // Added even when MOMDetail is empty, so a reply with only
                                    // empty years still shows the list panel.
                                    MomDocuments momDocuments = new MomDocuments(Year, minDocumentsArrayList);
                                    momDocumentsArrayList.add(momDocuments);
                                }
                            }

                            if (momDocumentsArrayList.size()>0){
                                baseActivity.stopProgressDialog();
                                ln_empty_doc.setVisibility(View.GONE);
                                ln_recv.setVisibility(View.VISIBLE);
                                // A new adapter is built over the same year list on each
                                // successful load.
                                minutes_meeting_adapter = new Minutes_Meeting_Adapter(momDocumentsArrayList,getActivity());
                                rec_documents.setAdapter(minutes_meeting_adapter);
                            }else {
                                baseActivity.stopProgressDialog();
                                ln_empty_doc.setVisibility(View.VISIBLE);
                                ln_recv.setVisibility(View.GONE);

                            }
                            baseActivity.stopProgressDialog();
                        }else {
                            ln_empty_doc.setVisibility(View.VISIBLE);
                            ln_recv.setVisibility(View.GONE);
                        }
                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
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

                // Runs after every parse outcome, including a JSONException, so the dialog closes
                // whenever a reply arrives.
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
                // A null preference value becomes the literal text "null" through the string
                // concatenation.
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("paramsparams", "-" + params.keySet());
                return params;
            }
        };
        // 30000 ms per attempt, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 30000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Hides the keyboard two seconds after resume.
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
