/*
 * Shows the signed-in user's documents in a vertical list and lets the user reload it by pulling
 * down. The stored encrypted user id and session token are sent in a Volley POST. The JSON reply
 * is parsed into Documents objects in documents_lists, which Documents_Adapter then binds to the
 * RecyclerView. The shared list decides whether the list container or the empty-state container is
 * shown. A reply that reports failed authentication logs the user out after one second.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Documents;
import com.BrimeDex.adapter.Documents_Adapter;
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

public class Documents_Fragment extends BaseFragment {
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True from a swipe until the 10-second timer in onRefresh clears it. While it is true,
     * further swipes send no request.
     */
    Boolean pull = false;

    RecyclerView rec_documents;
    Documents_Adapter documents_adapter;
    ArrayList<Documents> documents_lists;
    LinearLayoutManager layoutManager;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Read once in onCreateView and sent as the UserId and SessionToken form parameters of every
     * request.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";
    /**
     * ln_recv holds the list and ln_empty_doc is the empty-state view. The code always sets one of
     * them visible and the other gone.
     */
    LinearLayout ln_recv, ln_empty_doc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_documents_, container, false);

        // The stored values must be read before intilize, because intilize may queue the request
        // straight away.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        intilize(rootView);

        return rootView;
    }

    /**
     * Builds the empty list and the layout manager, wires pull-to-refresh, then either starts the
     * first load or shows the empty state when offline.
     */
    private void intilize(final View view) {
        //documents
        documents_lists = new ArrayList<Documents>();
        documents_lists.clear();
        ln_empty_doc = view.findViewById(R.id.ln_empty_doc);
        ln_recv = view.findViewById(R.id.ln_recv);
        rec_documents = view.findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);

        //---------pull to refresh-----------
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container_doc);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner after 2.1 seconds whether or not the reply has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2100); // Delay in millis
                // Re-enables refresh 10 seconds after a swipe. For example, after a swipe at 0 s
                // the spinner stops at 2.1 s, a second swipe at 5 s is ignored, and a swipe after
                // 10 s loads again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pull = false;
                    }
                }, 10000); // Delay in millis

                if (!pull) {
                    pull = true;
                    if (AppController.getInstance().isOnline()) {
                        // The list is emptied before asking again. The reply handler clears it
                        // once more before filling it.
                        documents_lists.clear();
                        GET_DOCUMENTS();
                    } else {
                        no_doc();
                        AppController.getInstance().Toast("No Internet Connection");
                    }
                }
            }
        });

        if (AppController.getInstance().isOnline()) {
            GET_DOCUMENTS();
        } else {
            no_doc();
            Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        // Re-checks the empty state 5 seconds after setup. If the reply has not arrived by then,
        // the list is still empty and the empty-state view is shown until the reply handler
        // updates the views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_doc();
            }
        }, 5000);

    }

    /**
     * Switches between the list and the empty-state view by list size only. It does not create or
     * change the adapter.
     */
    private void no_doc() {
        if (documents_lists.size() > 0) {
            ln_empty_doc.setVisibility(View.GONE);
            ln_recv.setVisibility(View.VISIBLE);
        } else {
            ln_recv.setVisibility(View.GONE);
            ln_empty_doc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the documents request and shows a progress dialog. The dialog is stopped at the end of
     * onResponse, whether parsing succeeds or throws JSONException, and in the error listener.
     */
    private void GET_DOCUMENTS() {
        baseActivity.startProgressDialog();
        StringRequest getDocumentsReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/apis/1/user/getdocuments",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("GET_DOCUMENTS_", response.toString());
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            String ReturnCode = "";
                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }

                            // Either test counts as success. For example, ReturnCode "0" with
                            // ReturnMessage "Success" still takes this branch. Missing keys leave
                            // empty strings, which match neither test.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                if (jsonObject.has("Documents")) {
                                    // Cleared again so that a refresh replaces the list instead of
                                    // adding to it.
                                    documents_lists.clear();
                                    JSONArray jArray = jsonObject.getJSONArray("Documents");

                                    if (jArray.length() > 0) {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject object = jArray.getJSONObject(i);
                                            // getString throws JSONException when a key is
                                            // missing. That ends the loop, keeping the items
                                            // already added, and skips the visibility update
                                            // below.
                                            String DocumentId = object.getString("DocumentId");
                                            String DocumentPath = object.getString("DocumentPath");
                                            String ThumbnailPath = object.getString("ThumbnailPath");
                                            String DocumentName = object.getString("DocumentName");

                                            Log.e("pathhh_doc_", DocumentId + " " + DocumentName + " " + DocumentPath);

                                            // The last two Documents fields are given empty
                                            // strings here.
                                            Documents documents = new Documents(
                                                    DocumentId,
                                                    DocumentPath,
                                                    ThumbnailPath,
                                                    DocumentName,
                                                    "",
                                                    "");
                                            documents_lists.add(documents);
                                        }
                                    }

                                    if (documents_lists.size() > 0) {
                                        ln_empty_doc.setVisibility(View.GONE);
                                        ln_recv.setVisibility(View.VISIBLE);
                                        // A new adapter over the same list is built on each load
                                        // that returns items.
                                        documents_adapter = new Documents_Adapter(documents_lists, getActivity(), baseActivity);
                                        rec_documents.setAdapter(documents_adapter);
                                    } else {
                                        ln_empty_doc.setVisibility(View.VISIBLE);
                                        ln_recv.setVisibility(View.GONE);
                                    }
                                    baseActivity.stopProgressDialog();
                                } else {
                                    // A success reply without a Documents key is shown as an empty
                                    // list.
                                    ln_empty_doc.setVisibility(View.VISIBLE);
                                    ln_recv.setVisibility(View.GONE);
                                }
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                // Waits one second, then shows the expiry toast and logs out. The
                                // views are left as they were.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            } else {
                                // Any other reply code shows the empty state.
                                ln_empty_doc.setVisibility(View.VISIBLE);
                                ln_recv.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        baseActivity.stopProgressDialog();
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                baseActivity.stopProgressDialog();
            }


        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The "" + prefix turns a null stored value into the text "null".
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);

                Log.e("paramsparams", "-" + params.keySet());
                return params;
            }

        };

        //---adding request
        getDocumentsReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses a 30-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        AppController.getInstance().addToRequestQueue(getDocumentsReq);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the soft keyboard two seconds after each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppController.getInstance().hideKeyboard(baseActivity);
            }
        },  2000);
    }
}
