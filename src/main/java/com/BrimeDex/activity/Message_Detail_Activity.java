/*
 * Shows one inbox message passed in by the launching intent and reports the user's views and
 * shares of it to the server. onCreate reads the stored encrypted session token and user id, takes
 * the title, content, date, time and share link from the passed list, then calls intilize to bind
 * the views. intilize fires the view report only when online. Clicks land in onClick, which either
 * goes back or opens the system share sheet and then posts the share report. Both reports post the
 * same three form fields and only log the reply.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.BrimeDex.App.AppController;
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

public class Message_Detail_Activity extends BaseActivity {

    Shaved_shared_preferences shaved_shared_preferences;

    String TAG = Message_Detail_Activity.class.getSimpleName();

    LinearLayoutManager layoutManager;
    ArrayList<Inbox_Lists> arrayList = new ArrayList<>();

    ImageView menu_back, share_msg;
    TextView msg_date, msg_title, msg_content;

    String MessageId = "";
    String TITLE = "", CONTENT = "", DATE = "", TIME = "";
    String Share_Link = "";
    /**
     * Nothing shown changes this index, so every field below is read from the first entry of the
     * passed list.
     */
    int position = 0;
    /**
     * These are filled from shared preferences in onCreate and read later inside the getParams
     * callbacks when each request is built.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", EncryptedMessageId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message__detail_);
        Utils utils = new Utils();
        utils.setStatusBarGradiant(this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // The token and user id must be read before any request is queued, because getParams reads
        // these fields.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        arrayList = new ArrayList<>();
        arrayList.clear();
        Intent intent = getIntent();
        // The raw "ID" extra is the id sent to the server, while the encrypted id from the list is
        // only used to build the share link.
        MessageId = intent.getStringExtra("ID");
        // The intent must carry a non-empty list under "arrayList"; the get calls that follow
        // throw if it is absent or empty.
        arrayList = (ArrayList<Inbox_Lists>) intent.getSerializableExtra("arrayList");


        EncryptedMessageId = arrayList.get(position).getEncryptedMessageId();
        TITLE = arrayList.get(position).getTitle();
        CONTENT = arrayList.get(position).getContent();
        DATE = arrayList.get(position).getPublishedDate();
        TIME = arrayList.get(position).getPublishedTime();
        // The share link is the entry's link prefix with the encrypted message id appended
        // directly, with no separator added.
        Share_Link = arrayList.get(position).getShareLink() + EncryptedMessageId;

        Log.e("MessageId_", "--" + MessageId);
        Log.e("MessageId_", "--" + EncryptedMessageId);
        Log.e("MessageId_", "--" + Share_Link);

        // Runs last so the view binding and the online check see the fields filled above.
        intilize();
    }


    private void intilize() {

        msg_date = findViewById(R.id.msg_date);
        msg_title = findViewById(R.id.msg_title);
        msg_content = findViewById(R.id.msg_content);

        share_msg = findViewById(R.id.share_msg);
        // Clicks from both icons are routed to the onClick override below.
        share_msg.setOnClickListener(this);

        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);

        // An empty title leaves the title view as the layout set it.
        if (!TITLE.equalsIgnoreCase("")) {
            // Only the first character is upper-cased, so "hello world" shows as "Hello world"; a
            // one-letter title such as "a" goes to the else branch and shows "A".
            if (TITLE.length() > 1) {
                String desiredString = TITLE.substring(0, 1).toUpperCase() + TITLE.substring(1);
                msg_title.setText(desiredString);
            } else {
                msg_title.setText(TITLE.toUpperCase());
            }
        }

        // Date and time are joined with " | ", so "12-03" and "10:15" show as "12-03 | 10:15".
        msg_date.setText(DATE + " | " + TIME);
        // A trailing newline is appended to the content text.
        msg_content.setText(CONTENT + "\n");

        // The view report is sent once per creation and only when online; offline, the user sees a
        // toast and nothing is queued.
        if (AppController.getInstance().isOnline()) {
            VIEW_MSG_SERVER();
        } else {
            AppController.getInstance().Toast("No Internet Connection");
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.menu_back) {
            onBackPressed();
        } else if (id == R.id.share_msg) {

            // The shared text stacks title, content and publish date and time, each block
            // separated by a blank line, followed by a fixed promotional footer.
            String Title_Share = TITLE + "\n\n" +
                    "Content: " + CONTENT + "\n\n"
                    + "Published On: " + DATE + " " + TIME + "\n\nDownload the official Let's Share A Meal app to stay updated with latest news, events and important notification.\nApp Link:https://www.dinnerhub.example/AboutContent/Download" + "\n  " + "Shared via Let's Share A Meal";


            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "" + Title_Share);
            // Request code 1 is passed, but this class has no result handler for it.
            startActivityForResult(intent, 1);

            // The share report is queued right after the share sheet is launched, whether or not
            // the user finishes sharing.
            if (AppController.getInstance().isOnline()) {
                SHARE_SERVER();
            } else {
                AppController.getInstance().Toast("No Internet Connection");
            }

        }

    }


    private void SHARE_SERVER() {

        // The reply is parsed as JSON; missing keys leave empty strings, only ReturnMessage is
        // logged, and a body that is not JSON is caught and printed.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.dinnerhub.example/apis/1/user/messageshare", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";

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

                // The progress dialog is stopped on both success and error paths.
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("UserId", "" + EncryptedUserId);
                // The message id sent here is the plain intent extra, not the encrypted id used in
                // the share link.
                params.put("MessageId", "" + MessageId);
                return params;
            }
        };
        // The timeout is 30000 ms per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Reports that the message was opened; the request shape and reply handling match the share
     * report.
     */
    private void VIEW_MSG_SERVER() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.dinnerhub.example/apis/1/user/messageview", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }

                    // This reply is logged under the same tag as the share reply.
                    Log.e("-Response_share_msg", "" + ReturnMessage);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("UserId", "" + EncryptedUserId);
                params.put("MessageId", "" + MessageId);

                Log.e("view_msg", "--" + MessageId);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The one-second delay lets the window finish resuming before the keyboard is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The back icon's view is used only for its window token.
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        }, 1000);
    }

    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        // A null view or context skips the hide call.
        if (v != null && getApplicationContext() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless it was opened
            // explicitly by the user.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
