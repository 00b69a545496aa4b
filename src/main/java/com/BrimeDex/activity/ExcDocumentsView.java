/*
 * Displays one document inside a WebView and reports the view to the backend. onCreate reads the
 * stored session token and user id, plus the document id, name and link passed in the Intent. It
 * then calls initial, which gives the link a scheme if it has none and hands it to openFile.
 * openFile wraps document-type links in the Google Docs embedded viewer and loads the result with
 * JavaScript enabled. When the device is online, VIEW_DOCUMENTS then posts the user, token and
 * document id so the view is recorded; the loaded page does not depend on that request's outcome.
 */
package com.BrimeDex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcDocumentsView extends BaseActivity {
    TextView txt_detail_doc;
    WebView doc_view;
    ImageView menu_back;
    /**
     * Read once in onCreate from shared preferences and sent as the SessionToken parameter.
     */
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Set from the Intent extras "DocumentId", "DOC_NAME" and "LINK"; initial and openFile rewrite
     * LINK in place before it is loaded.
     */
    String DocumentId = "";
    String DOC_NAME = "";
    String LINK = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exc_documents_view);
        new Utils().setStatusBarGradiant(this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        Intent intent = getIntent();
        DocumentId = intent.getStringExtra("DocumentId");
        DOC_NAME = intent.getStringExtra("DOC_NAME");
        LINK = intent.getStringExtra("LINK");
        initial();
    }


    private void initial() {

        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        txt_detail_doc = findViewById(R.id.txt_detail_doc);
        doc_view = findViewById(R.id.doc_view);
        String name = DOC_NAME;
        String HTTPS = "https://";
        String HTTP = "http://";
        if (LINK.contains(HTTPS) || LINK.contains(HTTP)) {
        } else {
            LINK = HTTPS + "" + LINK;
        }
        Log.e("webiosyee", "--" + LINK);
        openFile(LINK);
    }

    /**
     * Picks the display route by substring match on the whole URL and takes the first branch that
     * matches, so ".docx" is already caught by ".doc" and ".xlsx" by ".xls". Matched document and
     * text types get the viewer prefix with the original URL appended unencoded, while images and
     * anything unmatched load directly.
     */
    private void openFile(String file) {
        String extension = file;
        if (extension.toString().contains(".doc") || extension.toString().contains(".docx")) {
            // Word document
            LINK = "https://docs.google.com/gview?embedded=true&url=" + LINK;
        } else if (extension.toString().contains(".pdf")) {
            // PDF file
            LINK = "https://docs.google.com/gview?embedded=true&url=" + LINK;
        } else if (extension.toString().contains(".ppt") || extension.toString().contains(".pptx")) {
            // Powerpoint file
            LINK = "https://docs.google.com/gview?embedded=true&url=" + LINK;
        } else if (extension.toString().contains(".xls") || extension.toString().contains(".xlsx")) {
            // Excel file
            LINK = "https://docs.google.com/gview?embedded=true&url=" + LINK;
        } else if (extension.toString().contains(".jpg") || extension.toString().contains(".jpeg") || extension.toString().contains(".png")) {
            // Image file, loaded directly
        } else if (extension.toString().contains(".txt")) {
            // Text file
            LINK = "https://docs.google.com/gview?embedded=true&url=" + LINK;
        } else {
            // Other formats, loaded directly
        }
        Log.e("webiosyee", "--" + LINK);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        doc_view.setWebViewClient(new WebViewClient());
        doc_view.getSettings().setSupportZoom(true);
        doc_view.getSettings().setJavaScriptEnabled(true);
        // Loading happens before the connectivity check, so the page is requested even offline;
        // only the view report is skipped.
        doc_view.loadUrl("" + LINK);
        if (AppController.getInstance().isOnline()) {
            VIEW_DOCUMENTS();
        } else {
            AppController.getInstance().Toast("No Internet Connection");
        }
    }

    /**
     * Posts a view record for DocumentId, with a progress dialog shown until a response or an
     * error arrives.
     */
    private void VIEW_DOCUMENTS() {
        startProgressDialog();
        String url = "https://api.backend.example/apis/1/user/restricteddocviewinsert";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("VIEW_RES_DOC_", response.toString());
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
                            // A response counts as success on ReturnCode "1" or on a message
                            // containing "success" or "Success"; the result is only logged.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                stopProgressDialog();
                                Log.e("VIEW_RES_DOC_reponse", "" + ReturnMessage);
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            } else {
                                stopProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after every branch and after a JSON parse error, so the dialog
                        // also closes on the session-expiry path.
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        stopProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("DocumentId", "" + DocumentId);
                Log.e("paramsparams", "-" + params.keySet());
                return params;
            }

        };
        // Each attempt waits up to 30000 ms, and the retry count and backoff multiplier use
        // Volley's defaults.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
