/*
 * Loads one inbox message's detail from the server and displays it, taking the message id from
 * get_PushID, the field NotificationActivity fills with set_PushID before opening this screen.
 * onCreate reads the encrypted user id and session token, then intilize binds views and, when
 * online, calls GET_INBOX_MSG_DETAILS; a successful detail response fills the title, date and
 * content fields and then triggers VIEW_MSG_SERVER. Sharing builds a text from those same fields
 * and also posts SHARE_SERVER. All three requests send the same three form parameters with a 30
 * second timeout, and back navigation resets the push fields and opens Home_Activity.
 */
package com.BrimeDex.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Inbox_Lists;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNotification extends BaseActivity {
    TextView msg_date, msg_title, msg_content;
    ImageView menu_back, share_msg;
    String TAG = "Message_Detail_Activity";
    ArrayList<Inbox_Lists> arrayList = new ArrayList<>();
    Shaved_shared_preferences shaved_shared_preferences;
    LinearLayoutManager layoutManager;
    String MessageId = "";
    String TITLE = "";
    String CONTENT = "";
    String DATE = "";
    String TIME = "";
    String Share_Link = "";
    /**
     * Both are read once in onCreate and sent in every request body; the "" + concatenation in
     * getParams turns a null stored value into the text "null".
     */
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    String EncryptedMessageId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message__detail_);
        new Utils().setStatusBarGradiant(this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        arrayList = new ArrayList<>();
        arrayList.clear();
        // This field keeps the pushed id for all three requests, because the detail response
        // handler declares its own local MessageId instead of overwriting it.
        MessageId = shaved_shared_preferences.get_PushID();
        Log.e("GET_INBOX_MSG_details_", MessageId);
        intilize();
    }

    private void intilize() {
        msg_date = findViewById(R.id.msg_date);
        msg_title = findViewById(R.id.msg_title);
        msg_content = findViewById(R.id.msg_content);
        share_msg = findViewById(R.id.share_msg);
        share_msg.setOnClickListener(this);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        // Offline, the detail request is never queued, so the layout's text stays and TITLE,
        // CONTENT, DATE and TIME stay "".
        if (AppController.getInstance().isOnline()) {
            GET_INBOX_MSG_DETAILS();
        } else {
            AppController.getInstance().Toast("No Internet Connection");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.share_msg:
                // TITLE, CONTENT, DATE and TIME are "" until the detail response arrives, so
                // sharing before then gives a text with its labels but blank values.
                String EXTRA_TEXT = ""+TITLE+"\n" +
                        "\n" +
                        "Content: "+CONTENT+"\n" +
                        "\n" +
                        "Published On: "+DATE+" "+TIME+"\n" +
                        "\n" +
                        "Download the official Dinner Table Hub app to stay updated with latest news, events and important notification.\n" +
                        "App Link:https://hub-portal.example/AboutContent/Download\n" +
                        "  Shared via Dinner Table Hub";

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, ""+EXTRA_TEXT);
                // startActivityForResult returns at once, so the share request below is sent
                // whether or not the user completes the share in the chooser.
                startActivityForResult(intent, 1);
                if (AppController.getInstance().isOnline()) {
                    SHARE_SERVER();
                } else {
                    AppController.getInstance().Toast("No Internet Connection");
                }
                break;
        }
    }

    private void SHARE_SERVER() {
        // Posts the share event; the response is parsed only for logging, and a malformed body is
        // caught so the dialog is still stopped.
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.hub-portal.example/apis/1/user/messageshare", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String ReturnCode = "";
                String ReturnMessage = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }
                    Log.e("-Response_share_msg", "" + ReturnMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("UserId", "" + EncryptedUserId);
                params.put("MessageId", "" + MessageId);
                return params;
            }
        };

        // 30 second initial timeout with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);

    }

    private void GET_INBOX_MSG_DETAILS() {
        // The dialog started here is stopped on every path: success, failure code, JSON error and
        // network error.
        startProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.hub-portal.example/apis/1/user/getmessagedetail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String ReturnCode = "";
                String ReturnMessage = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage").toLowerCase();
                    }
                    // Success means ReturnCode "1" or a message containing "success" after
                    // lowercasing; for example code "0" with message "Success!" becomes "success!"
                    // and still takes this branch.
                    if (ReturnCode.equalsIgnoreCase("1") || (ReturnMessage.contains("success") || ReturnMessage.contains("success"))) {
                        // Each getString below throws JSONException for a missing key, which skips
                        // the rest of this block and VIEW_MSG_SERVER and lands in the catch;
                        // fields assigned before the missing key keep their new values.
                        if (jsonObject.has("MessageDetail")) {
                            JSONObject MessageDetail = jsonObject.getJSONObject("MessageDetail");
                            Log.e("GET_INBOX_MSG_details_", "" + MessageDetail);

                            // Local variable that shadows the field, leaving the pushed id in the
                            // field for VIEW_MSG_SERVER and SHARE_SERVER.
                            String MessageId = MessageDetail.getString("MessageId");
                            EncryptedMessageId = MessageDetail.getString("EncryptedMessageId");
                            TITLE = MessageDetail.getString("Title");
                            CONTENT = MessageDetail.getString("Content");
                            DATE = MessageDetail.getString("PublishedDate");
                            TIME = MessageDetail.getString("PublishedTime");
                            Share_Link = MessageDetail.getString("ShareLink")+EncryptedMessageId;
                            String IsOpen = MessageDetail.getString("IsOpen");
                            String IsUpdated = MessageDetail.getString("IsUpdated");

                            msg_title.setText(TITLE);
                            String date_time = DATE + " | " + TIME;
                            msg_date.setText(date_time);
                            // The content view shows CONTENT followed by a fixed sign-off, while
                            // the share text uses CONTENT alone.
                            msg_content.setText(CONTENT+"\n\nBest,\nRiverside Guild");
                            msg_title.setText(TITLE);
                            Log.e("MessageId_", "--" + MessageId);
                            Log.e("MessageId_", "--" + EncryptedMessageId);
                            Log.e("MessageId_", "--" + Share_Link);

                        }
                        // Reports the view after any success response, whether or not
                        // MessageDetail was present.
                        VIEW_MSG_SERVER();
                        stopProgressDialog();
                    } else {
                        // Code "-5" or a message containing "authentication failed" (already
                        // lowercased above) counts as an expired session: after one second a toast
                        // shows and logout_app runs. Any other failure only stops the dialog.
                        if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("authentication failed")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                    logout_app();
                                }
                            }, 1000);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success 297 has already stopped the dialog; this call covers failure codes
                // and JSON errors.
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so field values are read at send
                // time, not when the request object is created.
                Map<String, String> params = new HashMap<>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("MessageId", "" + MessageId);
                Log.e("paramsparams", "-" + MessageId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    private void VIEW_MSG_SERVER() {
        // Reports that the message was viewed; like SHARE_SERVER, the response is parsed only for
        // logging.
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.hub-portal.example/apis/1/user/messageview", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String ReturnCode = "";
                String ReturnMessage = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }
                    Log.e("-Response_share_msg", "" + ReturnMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also stops the dialog GET_INBOX_MSG_DETAILS opened, in case it is still showing.
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("UserId", "" + EncryptedUserId);
                params.put("MessageId", "" + MessageId);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As in MemberNotification, the keyboard is hidden one second after each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        }, 1000);
    }

    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        if (v != null && getApplicationContext() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // Resets the push flag to 0, the type to "Home" and the id to "0", logs them read back,
        // then opens Home_Activity and finishes.
        shaved_shared_preferences.set_Push(0);
        shaved_shared_preferences.set_PushType("Home");
        shaved_shared_preferences.set_PushID("0");
        Log.e("backk_data", "--" + shaved_shared_preferences.get_PushID());
        Log.e("backk_data", "--" + shaved_shared_preferences.get_Push());
        Log.e("backk_data", "--" + shaved_shared_preferences.get_PushType());
        Intent intent = new Intent(getApplicationContext(), Home_Activity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
    }
}
