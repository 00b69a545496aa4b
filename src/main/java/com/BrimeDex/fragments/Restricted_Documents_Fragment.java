/*
 * Fetches restricted documents from one fixed endpoint, using the user id and session token stored
 * in preferences, and lists them in a RecyclerView. intilize binds the views, wires
 * pull-to-refresh, fetches once if online and posts a visibility check five seconds later.
 * GET_RES_DOCUMENTS parses each Documents entry into documents_lists and attaches a new
 * Restricted_Documents_Adapter, while no_rdoc switches between the list and the empty layout. The
 * pull flag blocks fetches from swipes made within ten seconds of a swipe that started one.
 * Session expiry logs out through baseActivity, and onResume hides the keyboard after two seconds.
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
import com.BrimeDex.adapter.Restricted_Documents_Adapter;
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

public class Restricted_Documents_Fragment extends BaseFragment {

    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Set when a swipe starts a fetch and cleared ten seconds after each swipe, so it limits how
     * often refreshes happen rather than tracking when a request finishes.
     */
    Boolean pull = false;

    RecyclerView rec_documents;
    /**
     * Created empty in intilize and appended to by each response; only the swipe handler clears it
     * before refetching.
     */
    ArrayList<Documents> documents_lists;
    LinearLayoutManager layoutManager;
    LinearLayout ln_empty_doc;
    LinearLayout ln_recv;
    Restricted_Documents_Adapter restricted_documents_adapter;
    /**
     * Cached once in onCreateView and sent as-is by getParams, so a token saved to preferences
     * later is not used until the view is recreated.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";

    SwipeRefreshLayout mSwipeRefreshLayout;


    public Restricted_Documents_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restricted__documents_, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        intilize(view);
        return view;
    }

    private void intilize(View view) {
        // Must exist before the fetch and the delayed no_rdoc below, which both read its size.
        documents_lists = new ArrayList<Documents>();
        documents_lists.clear();
        ln_empty_doc = view.findViewById(R.id.ln_empty_doc);
        ln_recv = view.findViewById(R.id.ln_recv);

        rec_documents = view.findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container_rdoc);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Hides the spinner after 2.1 s, whether or not the fetch has finished.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2100);
                        // Example: a swipe at 0 s fetches and sets pull. A swipe at 4 s finds pull
                        // true and only schedules its own timers. The first swipe's timer resets
                        // pull at 10 s, so a swipe at 11 s fetches again.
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
                                // Cleared just before refetching, so the response does not append
                                // copies of the items already listed.
                                documents_lists.clear();
                                GET_RES_DOCUMENTS();
                            } else
                                Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        if (AppController.getInstance().isOnline()) {
            GET_RES_DOCUMENTS();

        } else {
            no_rdoc();
            Toast.makeText(baseActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // A one-off check five seconds after setup that matches the layouts to whatever the list
        // holds at that moment; a response arriving later does its own toggling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_rdoc();
            }
        }, 5000);
    }

    private void no_rdoc() {
        if (documents_lists.size() > 0) {
            ln_empty_doc.setVisibility(View.GONE);
            ln_recv.setVisibility(View.VISIBLE);
        } else {
            ln_recv.setVisibility(View.GONE);
            ln_empty_doc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Always posts to the same URL; Volley delivers both callbacks on the main thread, so they can
     * update the views directly.
     */
    private void GET_RES_DOCUMENTS() {
        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.community-portal.example/apis/1/user/getrestricteddocuments", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("GET_DOCUMENTS" + "_", response.toString());
                try {
                    JSONObject object = new JSONObject(response);
                    String Return_Code =
                            object.has("ReturnCode") ?
                                    object.getString("ReturnCode") : "";
                    String Return_Message =
                            object.has("ReturnMessage") ?
                                    object.getString("ReturnMessage") : "";
                    // Accepts code 1 or a message containing "success" or "Success"; for example,
                    // code 0 with the message "Success" is still parsed.
                    if (Return_Code.equalsIgnoreCase("1") ||
                            Return_Message.contains("success") || Return_Message.contains("Success")) {
                        if (object.has("Documents")) {
                            JSONArray json_result = object.getJSONArray("Documents");
                            if (json_result.length() > 0) {
                                for (int i = 0; i < json_result.length(); i++) {
                                    JSONObject jsonObject = json_result.getJSONObject(i);
                                    String DocumentId, DocumentPath, ThumbnailPath, DocumentName, ModifiedBy, ModifiedByDate;
                                    // Each key here is read with getString and must be present;
                                    // one missing key throws and ends the loop with earlier items
                                    // already added, and the catch then skips adapter creation.
                                    DocumentId = jsonObject.getString("DocumentId");
                                    DocumentPath = jsonObject.getString("DocumentPath");
                                    ThumbnailPath = jsonObject.getString("ThumbnailPath");
                                    DocumentName = jsonObject.getString("DocumentName");
                                    ModifiedBy = jsonObject.getString("ModifiedBy");
                                    ModifiedByDate = jsonObject.getString("ModifiedByDate");

                                    Log.e("pathhh_doc_res", "" + DocumentId + " " + DocumentName + " " + DocumentPath);
                                    Documents documents = new Documents(DocumentId, DocumentPath, ThumbnailPath, DocumentName, ModifiedBy, ModifiedByDate);
                                    documents_lists.add(documents);
                                }
                            }
                            // Builds a new adapter over the whole list each time, so after a swipe
                            // it shows only the refetched items.
                            if (documents_lists.size() > 0) {
                                baseActivity.stopProgressDialog();
                                ln_empty_doc.setVisibility(View.GONE);
                                ln_recv.setVisibility(View.VISIBLE);
                                restricted_documents_adapter = new Restricted_Documents_Adapter(documents_lists, getActivity(), baseActivity);
                                rec_documents.setAdapter(restricted_documents_adapter);
                            } else {
                                baseActivity.stopProgressDialog();
                                ln_empty_doc.setVisibility(View.VISIBLE);
                                ln_recv.setVisibility(View.GONE);
                            }
                            baseActivity.stopProgressDialog();
                        } else {
                            // A success reply with no Documents key shows the empty layout.
                            ln_empty_doc.setVisibility(View.VISIBLE);
                            ln_recv.setVisibility(View.GONE);
                        }
                    } else if (Return_Code.equalsIgnoreCase("-5") || Return_Message.contains("Authentication failed")) {
                        // A code of -5 or an "Authentication failed" message waits one second,
                        // then shows "Session Expired" and logs out through baseActivity.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(baseActivity, "Session Expired",
                                        Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    } else {
                        // Any other reply shows the empty layout; items gathered earlier stay in
                        // the list but are hidden.
                        ln_empty_doc.setVisibility(View.VISIBLE);
                        ln_recv.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the dialog also closes after a parse failure.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors and timeouts only close the dialog and leave the layouts as they were;
                // the empty view appears only if the five-second no_rdoc check runs after the
                // failure.
                baseActivity.stopProgressDialog();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("paramsparams", "-" + params.keySet());
                return params;
            }

        };

        // Each attempt times out after 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts a new hide request with a 2000 ms delay through a fresh Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppController.hideKeyboard(baseActivity);
            }
        }, 2000);
    }
}
