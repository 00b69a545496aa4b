/*
 * Lets a user ask the backend for a password reset by email. Pressing the keyboard's Done action
 * checks the address and posts it to the ValidateEmail endpoint, then shows a tick or a red cross
 * beside the field. The submit button checks the address again and posts it to the forgotpassword
 * endpoint. Both requests share the EMAIL field, which is read from the box just before queuing
 * and sent by getParams. Both also bracket the call with the inherited progress dialog.
 */
package com.BrimeDex.startscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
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

public class Forgot_password extends BaseActivity {

    EditText ed_email;
    ImageView menu_back,img_verfy;
    Button btn_submit;
    /**
     * Holds the last address read from the box. The Done handler and FORGET_SERVER write it, and
     * both getParams overrides read it later, so it must be set before a request is queued.
     */
    String EMAIL = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        new Utils().setStatusBarGradiant(this);

        intilize();
    }

    private void intilize() {
        ed_email = findViewById(R.id.ed_email_id);
        menu_back = findViewById(R.id.img_back);
        btn_submit = findViewById(R.id.btn_submit);
        img_verfy = findViewById(R.id.img_veryfy);

        // Done validates the address and asks the server whether it is known, but only when the
        // address is non-empty, well formed and the device is online. Returning true consumes the
        // Done action; any other action returns false so the keyboard handles it as usual.
        ed_email.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.d("done_action", "Here you can write the code");
                    EMAIL = ed_email.getText().toString().trim();

                    // An empty or all-space entry is empty after trim, so it only raises a toast
                    // and no request is sent.
                    if (!EMAIL.equalsIgnoreCase("")) {
                        if (!EMAIL.matches(emailPattern)) {
                            ed_email.setError(getString(R.string.invalid_email));
                        }else{
                            if (AppController.getInstance().isOnline()) {
                                SEND_SERVER_VERIFY();
                            } else {
                                AppController.getInstance().Toast("No Internet Connection");
                            }
                        }
                    }else {
                        AppController.getInstance().Toast("Enter Email");
                    }

                    return true;
                }
                return false;
            }
        });

        // Signin_Activity finishes itself when it opens this screen, so going back means starting
        // it again explicitly and finishing this one rather than relying on the back stack.
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Signin_Activity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.down, R.anim.down_);
            }
        });

        // Only the online check happens here; FORGET_SERVER repeats it after validating the
        // address.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().isOnline()) {
                    FORGET_SERVER();
                } else {
                    AppController.getInstance().Toast("No Internet Connection");
                }

            }
        });

    }

    /**
     * Posts EMAIL to ValidateEmail and shows the result as an icon: a tick when ReturnCode is 1,
     * otherwise a red cross plus the server message. A reply that is not JSON leaves the icon as
     * it was, and the dialog is still stopped after the try block.
     */
    private void SEND_SERVER_VERIFY() {

        startProgressDialog();
        String url = "https://api.app-backend.example/apis/1/user/ValidateEmail";

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("unique_id_response", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String ReturnCode = "";
                    // Missing keys fall back to empty strings, so a reply without ReturnCode takes
                    // the failure branch. getString also turns a numeric 1 into the text 1, so
                    // either form succeeds.
                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    String ReturnMessage = "";
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }

                    if (ReturnCode.equalsIgnoreCase("1")) {
                        stopProgressDialog();
                        img_verfy.setVisibility(View.VISIBLE);
                        img_verfy.setImageResource(R.drawable.tick);

                    } else {
                        stopProgressDialog();
                        img_verfy.setVisibility(View.VISIBLE);
                        img_verfy.setImageResource(R.drawable.close_red);
                        AppController.getInstance().Toast("" + ReturnMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // Runs after every reply, parsed or not, so the dialog closes even when the JSON
                // code above threw.
                stopProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors and timeouts end here; only the dialog is closed and the icon
                // stays as it was.
                stopProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Email", "" + EMAIL);

                Log.e("URL_ValidateEmail_PRMS", "" + params);
                return params;
            }
        };
        // Each attempt waits up to 30 seconds; the retry count and backoff come from Volley's
        // defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reads and validates the box again instead of relying on the Done handler, so submit works
     * even if Done was never pressed. An empty entry shows the email hint as a field error and a
     * malformed one shows the invalid-email error; in either case no request is sent.
     */
    private void FORGET_SERVER() {


        EMAIL = ed_email.getText().toString().trim();

        Boolean bul = false;
        if (EMAIL.equalsIgnoreCase("")) {
            bul = true;
            ed_email.setError(getString(R.string.email));
        } else if (!EMAIL.matches(emailPattern)) {
            bul = true;
            ed_email.setError(getString(R.string.invalid_email));
        }

        if (bul == false) {
            if (AppController.getInstance().isOnline()) {
                SEND_SERVER_FORGET();
            } else {
                AppController.getInstance().Toast("No Internet Connection");
            }

        }
    }

    /**
     * Posts EMAIL to forgotpassword. On ReturnCode 1 it shows the server message and leaves the
     * screen through onBackPressed; otherwise it shows the message and stays so the user can
     * correct the address.
     */
    private void SEND_SERVER_FORGET() {


        startProgressDialog();
        String url = "https://api.app-backend.example/apis/1/user/forgotpassword";

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Forget_response", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    stopProgressDialog();

                    String ReturnCode = "";
                    if (jsonObject.has("ReturnCode")) {
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    String ReturnMessage = "";
                    if (jsonObject.has("ReturnMessage")) {
                        ReturnMessage = jsonObject.getString("ReturnMessage");
                    }

                    if (ReturnCode.equalsIgnoreCase("1")) {
                        AppController.getInstance().Toast("" + ReturnMessage);
                        Forgot_password.this.onBackPressed();
                    } else {
                        AppController.getInstance().Toast("" + ReturnMessage);
                    }

                    stopProgressDialog();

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
                Map<String, String> params = new HashMap<String, String>();

                params.put("Email", "" + EMAIL);

                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
