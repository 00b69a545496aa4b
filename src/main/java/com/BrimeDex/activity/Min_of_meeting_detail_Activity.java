/*
 * Lists the minutes-of-meeting documents for one year chosen by the caller. intilize reads the
 * YEAR and arrayList extras and calls GET_MIN_DOCUMENTS, but only when the first MomDocuments
 * entry already holds documents and the device is online. That request fetches the minutes of
 * every year from the server and keeps the MOMDetail rows of the matching year as MinDocuments.
 * Those rows go to Min_Meet_Detail_Adapter in the vertical RecyclerView. minDocumentsArrayList is
 * shared between the response handler and a five-second timer in intilize, and both use it to
 * choose between the list and the empty-state layout.
 */
package com.BrimeDex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.MinDocuments;
import com.BrimeDex.Setter_Getter.MomDocuments;
import com.BrimeDex.adapter.Min_Meet_Detail_Adapter;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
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

public class Min_of_meeting_detail_Activity extends BaseActivity {
    Shaved_shared_preferences shaved_shared_preferences;
    String TAG = "Min_of_meeting_detail_Activity";
    String EncryptedSessionToken = "", EncryptedUserId = "";
    String YEAR = "";
    /**
     * Index into the passed list; nothing in this class changes it, so the document count always
     * comes from the first entry.
     */
    int position = 0;
    TextView title;
    ImageView menu_back;
    RecyclerView rec_documents;
    LinearLayoutManager layoutManager;
    /**
     * Filled only by a successful GET_MIN_DOCUMENTS response; the response handler and the delayed
     * check in intilize both read its size to pick the visible layout.
     */
    ArrayList<MinDocuments> minDocumentsArrayList;
    LinearLayout lin_progress, ln_empty_doc, ln_recv;
    Min_Meet_Detail_Adapter minutes_meeting_adapter;
    /**
     * Replaced by the list from the intent in intilize and emptied again on each successful
     * response.
     */
    ArrayList<MomDocuments> momDocumentsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_of_meeting_detail_);
        Utils commonUtils = new Utils();
        commonUtils.setStatusBarGradiant(Min_of_meeting_detail_Activity.this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        intilize();
    }

    private void intilize() {
        minDocumentsArrayList = new ArrayList<>();
        minDocumentsArrayList.clear();
        momDocumentsArrayList = new ArrayList<>();
        momDocumentsArrayList.clear();
        lin_progress = findViewById(R.id.lin_progress);
        ln_empty_doc = findViewById(R.id.ln_empty_doc);
        ln_recv = findViewById(R.id.ln_recv);
        rec_documents = findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);
        title = findViewById(R.id.title);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        Intent intent = getIntent();
        YEAR = intent.getStringExtra("YEAR");
        // Callers must pass a non-null, non-empty serializable list under "arrayList", since
        // element 0 is read on the next line without any check.
        momDocumentsArrayList = (ArrayList<MomDocuments>) intent.getSerializableExtra("arrayList");
        int docSize = momDocumentsArrayList.get(position).getMinDocumentsArrayList().size();
        Log.e("DATA_DET_dmin", "-" + YEAR);
        Log.e("DATA_DET_dmin_pos", "-" + position);
        Log.e("DATA_DET_dmin_size", "-" + docSize);
        title.setText("" + YEAR);
        // When the first entry has no documents, no request is made and the timer below shows the
        // empty-state layout.
        if (docSize > 0) {
            if (AppController.getInstance().isOnline()) {
                GET_MIN_DOCUMENTS();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

        // Five seconds after setup the layouts are chosen from the list size, so the empty state
        // appears even when no request was sent or none came back. A response arriving later sets
        // the layouts again in its own handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (minDocumentsArrayList.size() > 0) {
                    ln_empty_doc.setVisibility(View.GONE);
                    ln_recv.setVisibility(View.VISIBLE);
                } else {
                    ln_recv.setVisibility(View.GONE);
                    ln_empty_doc.setVisibility(View.VISIBLE);
                }
            }
        }, 5000);
    }

    /**
     * Posts only UserId and SessionToken, so the server returns minutes for every year and the
     * filtering by YEAR happens here on the client.
     */
    private void GET_MIN_DOCUMENTS() {
        startProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.sample-host.example/apis/1/user/getminutesofmeeting",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("GET_MIN_DOCUMENTS_", response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "";
                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                // Both lists are emptied before parsing, so a repeated response
                                // does not duplicate rows; this also empties the list received
                                // from the intent.
                                minDocumentsArrayList.clear();
                                momDocumentsArrayList.clear();
                                if (jsonObject.has("MOMList")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("MOMList");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject yearObject = jsonArray.getJSONObject(i);
                                            // getString throws JSONException when a key is
                                            // missing, which stops parsing at that point. Rows
                                            // already added stay in the list, no adapter is set,
                                            // and the catch below only prints the trace.
                                            String year = yearObject.getString("Year");
                                            // Case-insensitive match against the caller's year;
                                            // e.g. with YEAR "2021", MOMList [{Year "2021",
                                            // MOMDetail [a, b]}, {Year "2022", ...}] yields two
                                            // rows, built from a and b only.
                                            if (year.equalsIgnoreCase(YEAR)) {
                                                JSONArray momDetailArray=yearObject.getJSONArray("MOMDetail");
                                                if (momDetailArray.length()>0){
                                                    // Clearing per matching year means that if several
                                                    // entries share the year, only the rows of the last
                                                    // one with details remain.
                                                    minDocumentsArrayList.clear();
                                                    for(int p=0;p<momDetailArray.length();p++){
                                                        JSONObject momDetailObject = momDetailArray.getJSONObject(p);
                                                        String MOMId = momDetailObject.getString("MOMId");
                                                        String Month = momDetailObject.getString("Month");
                                                        String DocumentPath = momDetailObject.getString("DocumentPath");
                                                        String ThumbnailPath = momDetailObject.getString("ThumbnailPath");
                                                        MinDocuments minDocuments = new MinDocuments(MOMId, Month, DocumentPath, ThumbnailPath);
                                                        minDocumentsArrayList.add(minDocuments);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (minDocumentsArrayList.size() > 0) {
                                        ln_empty_doc.setVisibility(View.GONE);
                                        ln_recv.setVisibility(View.VISIBLE);
                                        // A new adapter is built on each successful response; it
                                        // also receives lin_progress.
                                        minutes_meeting_adapter = new Min_Meet_Detail_Adapter(minDocumentsArrayList, Min_of_meeting_detail_Activity.this, lin_progress);
                                        rec_documents.setAdapter(minutes_meeting_adapter);
                                    } else {
                                        ln_empty_doc.setVisibility(View.VISIBLE);
                                        ln_recv.setVisibility(View.GONE);
                                    }
                                    stopProgressDialog();
                                } else {
                                    // A response with no MOMList key is shown the same way as an
                                    // empty result.
                                    ln_empty_doc.setVisibility(View.VISIBLE);
                                    ln_recv.setVisibility(View.GONE);
                                }


                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                // Session expiry shows a toast and logs out after one second; the
                                // layouts are left as they were.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            } else {
                                // Any other code or message shows the empty state with no message
                                // to the user.
                                ln_empty_doc.setVisibility(View.VISIBLE);
                                ln_recv.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every branch and after a parse error, so the dialog is
                        // dismissed even when the body is not valid JSON.
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProgressDialog();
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

        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // onStart and onRestart hide the keyboard before calling super, and onResume does it again
        // one second later.
        hideSoftKeyboard();
        Log.e("zzzzzzzzzzzz", "-onStart-");
        super.onStart();
    }

    @Override
    protected void onPostResume() {
        Log.e("zzzzzzzzzzzz", "-onPostResume-");
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        hideSoftKeyboard();
        Log.e("zzzzzzzzzzzz", "-onRestart-");
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        }, 1000);
    }

    /**
     * Does nothing when the view is null; HIDE_NOT_ALWAYS leaves open a keyboard the user opened
     * explicitly.
     */
    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        if (v != null) {

            if (getApplicationContext() != null) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
