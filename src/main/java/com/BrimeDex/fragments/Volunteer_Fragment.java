/*
 * Shows the stored member's name, email and mobile, then asks the server whether that email is
 * already signed up to volunteer; a success reply disables the submit button. Tapping submit posts
 * the sign-up, which also sends the name and mobile. Both calls go through SEND, which builds the
 * endpoint from its tail argument and shows the server's message only for the sign-up call. The
 * opening check therefore stays silent except on session expiry. A user with no stored email is
 * told to sign in, and no request is sent.
 */
package com.BrimeDex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Drawer "Volunteer" page: shows the member's details and signs them up through getinvolvedadd.
public class Volunteer_Fragment extends BaseFragment {

    TextView vol_name, vol_email, vol_mobile, vol_submit;
    /**
     * Copied from preferences once in onCreateView and reused for the labels and for both request
     * bodies.
     */
    String FirstName = "", LastName = "", Email = "", MobileNumber = "", EncryptedSessionToken = "", EncryptedUserId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_volunteer, container, false);
        Shaved_shared_preferences shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        FirstName = shaved_shared_preferences.get_FirstName();
        LastName = shaved_shared_preferences.get_LastName();
        Email = shaved_shared_preferences.get_Email();
        MobileNumber = shaved_shared_preferences.get_MobileNumber();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        vol_name = view.findViewById(R.id.vol_name);
        vol_email = view.findViewById(R.id.vol_email);
        vol_mobile = view.findViewById(R.id.vol_mobile);
        vol_submit = view.findViewById(R.id.vol_submit);
        // Trimmed so that a missing part leaves no stray space: "Ann" with an empty last name
        // shows "Ann".
        vol_name.setText((FirstName + " " + LastName).trim());
        vol_email.setText(Email);
        vol_mobile.setText(MobileNumber);
        vol_submit.setOnClickListener(this);

        if (AppController.getInstance().isOnline()) {
            // A check only: it sends no name or mobile, and on success it just disables the
            // button.
            SEND("getinvolvebyemail");
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vol_submit) {
            // An empty stored email gets the sign-in prompt and no request.
            if (Email.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Please sign in to volunteer", Toast.LENGTH_LONG).show();
            } else if (AppController.getInstance().isOnline()) {
                SEND("getinvolvedadd");
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called after any success reply, so a second sign-up from this view is not possible; nothing
     * in this class enables the button again.
     */
    private void signed_up() {
        vol_submit.setEnabled(false);
        vol_submit.setText("Already signed up");
    }

    /**
     * tail is both the last path segment of the endpoint and the switch for the toasts and the
     * extra fields. For example, "getinvolvebyemail" posts only UserId, SessionToken and Email.
     */
    private void SEND(final String tail) {
        baseActivity.startProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/" + tail,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        baseActivity.stopProgressDialog();
                        // No view is touched once the fragment has left its activity, but the
                        // dialog is already closed by then.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String RC = jsonObject.has("ReturnCode") ? jsonObject.getString("ReturnCode") : "";
                            String RM = jsonObject.has("ReturnMessage") ? jsonObject.getString("ReturnMessage") : "";
                            if (RC.equalsIgnoreCase("1")) {
                                // The check call succeeds silently. Only the sign-up shows the
                                // server's message before the button is disabled.
                                if (tail.equalsIgnoreCase("getinvolvedadd")) {
                                    Toast.makeText(getActivity(), "" + RM, Toast.LENGTH_LONG).show();
                                }
                                signed_up();
                            } else if (RC.equalsIgnoreCase("-5") || RM.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            } else if (tail.equalsIgnoreCase("getinvolvedadd")) {
                                // A failed check shows nothing, so a member who has not signed up
                                // just sees an enabled button.
                                Toast.makeText(getActivity(), "" + RM, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only closes the dialog; the button stays as it was.
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("Email", "" + Email);
                // Name and mobile are sent only with the sign-up request.
                if (tail.equalsIgnoreCase("getinvolvedadd")) {
                    params.put("FirstName", "" + FirstName);
                    params.put("LastName", "" + LastName);
                    params.put("MobileNumber", "" + MobileNumber);
                }
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
