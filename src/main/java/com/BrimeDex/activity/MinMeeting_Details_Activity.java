/*
 * Shows one meeting-minutes document passed in by the caller and records on the server that the
 * user opened it. onCreate reads the session values from Shaved_shared_preferences and the MOMId,
 * DOC_NAME and LINK extras, then initial binds the views and hands the normalized link to
 * openFile. openFile chooses a display by file extension. Office, PDF and text files are wrapped
 * in the Google Docs viewer URL and loaded in the WebView, while images are loaded by Picasso into
 * a pinch-zoomable image view. Once loading has started, VIEW_DOCUMENTS posts the view record if
 * the device is online.
 */
package com.BrimeDex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.common.TouchImageView;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MinMeeting_Details_Activity extends BaseActivity {

    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "", EncryptedUserId = "";
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Running product of every pinch step, starting at 1 (unscaled); ScaleListener multiplies into
     * it and applies it to img_show with no upper or lower bound.
     */
    private float mScaleFactor = 1.f;
    /**
     * LINK is rewritten twice: initial adds a scheme and openFile may wrap it in a viewer URL, so
     * the code after openFile's branches sees the final form, not the raw extra.
     */
    String MOMId="",DOC_NAME="",LINK="";
    TouchImageView img_show;
    ImageView menu_back;
    TextView txt_detail_doc;
    ProgressBar progressBar;
    WebView doc_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_meeting__details_);
        Utils commonUtils = new Utils();
        commonUtils.setStatusBarGradiant(MinMeeting_Details_Activity.this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        Intent intent=getIntent();
        MOMId=intent.getStringExtra("MOMId");
        DOC_NAME=intent.getStringExtra("DOC_NAME");
        LINK=intent.getStringExtra("LINK");
        initial();
    }

    private void initial() {
        progressBar = findViewById(R.id.progressBar);
        img_show = findViewById(R.id.img_show);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        mScaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        txt_detail_doc=findViewById(R.id.txt_detail_doc);
        doc_view= findViewById(R.id.doc_view);
        // DOC_NAME may be absent from the intent; the title then keeps whatever text the layout
        // gives it.
        if (DOC_NAME!=null){
            txt_detail_doc.setText(DOC_NAME);
        }
        if (!LINK.contains("https://") &&!LINK.contains("http://") ){
            LINK="https://"+LINK;
        }

        Log.e("webiosyee", "--" + LINK);
        openFile(LINK);
    }

    private void openFile(String url) {
        // Extensions are tested as substrings in this order and the first match wins, so a ".docx"
        // link already matches ".doc" and a link holding both ".pdf" and ".png" takes the PDF
        // branch. Each document branch rewrites the LINK field rather than the url parameter; the
        // two hold the same text at the only call, in initial.
        if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
            // Word document
            LINK="https://docs.google.com/gview?embedded=true&url="+LINK;

        } else if (url.toString().contains(".pdf")) {
            // PDF file
            LINK="https://docs.google.com/gview?embedded=true&url="+LINK;

        } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
            // Powerpoint file
            LINK="https://docs.google.com/gview?embedded=true&url="+LINK;

        } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
            // Excel file
            LINK="https://docs.google.com/gview?embedded=true&url="+LINK;

        } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {

            // Images skip the viewer: the image view is shown, the web view hidden, and the
            // progress bar stays up until Picasso reports success or failure.
            img_show.setVisibility(View.VISIBLE);
            doc_view.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // With an empty link no image request is made; the bar is hidden at once and the
            // placeholder drawable is shown instead.
            if (!LINK.equalsIgnoreCase("")) {
                Picasso.with(getApplicationContext()).load(LINK)
                        .placeholder(R.drawable.exclusive_headlines_empty)
                        .error(R.drawable.progress_animation)
                        .into(img_show, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

            } else {
                progressBar.setVisibility(View.GONE);
                Picasso.with(getApplicationContext()).load(R.drawable.exclusive_headlines_empty)
                        .placeholder(R.drawable.exclusive_headlines_empty)
                        .error(R.drawable.progress_animation)
                        .into(img_show);
            }
        } else if (url.toString().contains(".txt")) {
            // Text file
            LINK="https://docs.google.com/gview?embedded=true&url="+LINK;

        }
        Log.e("webiosyee", "--" + LINK);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app. setInitialScale(30) starts the page at 30 percent, and the zoom settings
        // let the user enlarge it.
        doc_view.setWebViewClient(new WebViewClient());
        doc_view.getSettings().setJavaScriptEnabled(true);
        doc_view.getSettings().setBuiltInZoomControls(true);
        doc_view.getSettings().setDisplayZoomControls(true);
        doc_view.setInitialScale(30);
        doc_view.loadUrl(""+LINK);
        // The view record is sent only when online; offline, the URL has still been handed to the
        // web view and only a toast is added.
        if (AppController.getInstance().isOnline()) {
            VIEW_DOCUMENTS();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts UserId, SessionToken and MOMId to record the view; the response only drives the
     * progress dialog and, on an authentication failure, a logout.
     */
    private void VIEW_DOCUMENTS() {
        startProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.sample-host.example/apis/1/user/momviewinsert",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("VIEW_MOM_DOCUMENTS", response.toString());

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
                            // Success is recognised by code "1" or by "success"/"Success" anywhere
                            // in the message, so either field alone is enough.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                stopProgressDialog();
                                Log.e("VIEW_DOCUMENTS_reponse", "" + ReturnMessage);
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                // The logout waits one second on the main thread; the dialog is
                                // still stopped straight away by the call after the try block.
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
                        // Runs after every branch and after a parse error, so the dialog is
                        // dismissed even for a malformed body; the success path simply stops it
                        // twice.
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
                // "" + value turns a null preference or extra into the text "null" rather than
                // failing.
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("MOMId", "" + MOMId);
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
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden two seconds after resume; menu_back is used only for its window
        // token.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        }, 2000);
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

    /**
     * Every touch that reaches the activity goes to the scale detector, and its result becomes the
     * activity's return value; touches consumed by child views never arrive here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Let the ScaleGestureDetector inspect all events.
        return mScaleGestureDetector.onTouchEvent(motionEvent);
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Each pinch step multiplies the cumulative factor: 1.0 then a step of 1.2 gives 1.2,
            // then a step of 0.5 gives 0.6. The same value goes to both axes, so the image keeps
            // its aspect ratio.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            img_show.setScaleX(mScaleFactor);
            img_show.setScaleY(mScaleFactor);
            return true;
        }
    }
}
