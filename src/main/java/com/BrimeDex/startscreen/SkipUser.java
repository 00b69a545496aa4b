/*
 * Registers the device with the sign-up service whenever no session token or user id is stored,
 * and otherwise opens Home_Activity straight away. onCreate fills the device-id and push-token
 * fields first. postData() then builds a sign-up body from them, with every personal field blank
 * and IsSkip set to "true", and postData(JSONObject) sends it through the app-wide Volley queue. A
 * ReturnCode of "1" together with an IsVerified of "true" copies the returned UserDetail into
 * Shaved_shared_preferences and clears the task before Home_Activity is shown; every other outcome
 * only shows a toast.
 */
package com.BrimeDex.startscreen;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

public class SkipUser extends AppCompatActivity {

    /**
     * Stays "" if the Firebase lookup throws. It goes into the body as "" + DeviceToken, so a null
     * token is sent as the text "null".
     */
    String DeviceToken = "";
    String DeviceType = "Android";
    /**
     * Filled from Settings.Secure.ANDROID_ID in onCreate before postData() runs.
     */
    String DeviceId = "";
    /**
     * Created in onCreate. It is read there to choose the path, and the success callback writes to
     * it later.
     */
    Shaved_shared_preferences shaved_shared_preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip_user);

        new Utils().setStatusBarGradiant(this);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());

        DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("DeviceId", "--" + DeviceId);
        // A failure here is caught and only printed, so the sign-up request is still sent with
        // DeviceToken left as "".
        try {
            DeviceToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("DeviceToken", "--" + DeviceToken);

        // A new registration runs if either stored value is empty; only when both are non-empty
        // does the activity go straight to Home_Activity.
        if (shaved_shared_preferences.get_EncryptedSessionToken().equalsIgnoreCase("") || shaved_shared_preferences.get_EncryptedUserId().equalsIgnoreCase("")) {

            postData();
        } else {

            Intent intent = new Intent(SkipUser.this, Home_Activity.class);
            startActivity(intent);
        }

    }

    /**
     * Builds the request body from the fields set in onCreate. All values are strings, IsSkip
     * included. If any put throws a JSONException, the request is never sent and only a stack
     * trace is printed.
     */
    public void postData() {
        JSONObject sign_up_prms = new JSONObject();
        try {
            sign_up_prms.put("FirstName", "");
            sign_up_prms.put("MI", "");
            sign_up_prms.put("LastName", "");
            sign_up_prms.put("Email", "");
            sign_up_prms.put("Password", "");
            sign_up_prms.put("MobileNumber", "");
            sign_up_prms.put("DeviceToken", "" + DeviceToken);
            sign_up_prms.put("DeviceType", "" + DeviceType);
            sign_up_prms.put("DeviceId", "" + DeviceId);
            sign_up_prms.put("IsSkip", "true");
            sign_up_prms.put("ISDCode", "");

            Log.e("sign_up_prms", "" + sign_up_prms);

            postData(sign_up_prms); //API Calling

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Queues an asynchronous POST, so onResponse or onErrorResponse runs after onCreate has
     * returned. Only the success path changes stored state or leaves this screen.
     */
    public void postData(final JSONObject sign_up_prms) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.signup-service.example/apis/1/user/signup",
                sign_up_prms, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both default to "". A response without ReturnCode therefore falls to the
                    // else branch and toasts ReturnMessage, which is itself "" when that key is
                    // absent too.
                    String ReturnCode = "", ReturnMessage = "";
                    if (response.has("ReturnCode")) {
                        ReturnCode = response.getString("ReturnCode");
                    }
                    if (response.has("ReturnMessage")) {
                        ReturnMessage = response.getString("ReturnMessage");
                    }
                    if (ReturnCode.equalsIgnoreCase("1")) {
                        // getJSONObject throws if UserDetail is missing. The catch below then only
                        // prints it, so nothing is saved, nothing is shown and the screen stays
                        // put.
                        JSONObject jsonObject = response.getJSONObject("UserDetail");
                        // Each value keeps its default unless its key is present, so absent keys
                        // are stored as empty strings rather than skipped.
                        String FirstName = "", MI = "", LastName = "", Email = "", MobileNumber = "", ISDCode = "", Title = "", MemberType = "";
                        String EncryptedSessionToken = "", EncryptedUserId = "", IsHeadlineNotify = "", IsNewsNotify = "", IsEventNotify = "";
                        // IsVerified defaults to a single space, so a missing key can never match
                        // "true" below and leads to the email prompt.
                        String IsMobilePrivacy = "", IsEmailPrivacy = "", IsVerified = " ", NickName = "", ProfilePic = "", MessageCount = "";

                        if (jsonObject.has("FirstName")) {
                            FirstName = jsonObject.getString("FirstName");
                        }

                        if (jsonObject.has("MI")) {
                            MI = jsonObject.getString("MI");
                        }

                        if (jsonObject.has("LastName")) {
                            LastName = jsonObject.getString("LastName");
                        }

                        if (jsonObject.has("Email")) {
                            Email = jsonObject.getString("Email");
                        }

                        if (jsonObject.has("MobileNumber")) {
                            MobileNumber = jsonObject.getString("MobileNumber");
                        }

                        if (jsonObject.has("ISDCode")) {
                            ISDCode = jsonObject.getString("ISDCode");
                        }

                        if (jsonObject.has("Title")) {
                            Title = jsonObject.getString("Title");
                        }

                        if (jsonObject.has("MemberType")) {
                            MemberType = jsonObject.getString("MemberType");
                        }

                        if (jsonObject.has("EncryptedSessionToken")) {
                            EncryptedSessionToken = jsonObject.getString("EncryptedSessionToken");
                        }

                        if (jsonObject.has("EncryptedUserId")) {
                            EncryptedUserId = jsonObject.getString("EncryptedUserId");
                        }

                        if (jsonObject.has("IsHeadlineNotify")) {
                            IsHeadlineNotify = jsonObject.getString("IsHeadlineNotify");
                        }

                        if (jsonObject.has("IsNewsNotify")) {
                            IsNewsNotify = jsonObject.getString("IsNewsNotify");
                        }

                        if (jsonObject.has("IsEventNotify")) {
                            IsEventNotify = jsonObject.getString("IsEventNotify");
                        }

                        if (jsonObject.has("IsMobilePrivacy")) {
                            IsMobilePrivacy = jsonObject.getString("IsMobilePrivacy");
                        }

                        if (jsonObject.has("IsEmailPrivacy")) {
                            IsEmailPrivacy = jsonObject.getString("IsEmailPrivacy");
                        }

                        if (jsonObject.has("IsVerified")) {
                            IsVerified = jsonObject.getString("IsVerified");
                        }

                        if (jsonObject.has("NickName")) {
                            NickName = jsonObject.getString("NickName");
                        }

                        if (jsonObject.has("ProfilePic")) {
                            ProfilePic = jsonObject.getString("ProfilePic");
                        }

                        if (jsonObject.has("MessageCount")) {
                            MessageCount = jsonObject.getString("MessageCount");
                        }

                        // The match ignores case: "TRUE" passes, while "1" or "yes" falls to the
                        // toast, and nothing is stored in that case.
                        if (IsVerified.equalsIgnoreCase("true")) {

                            shaved_shared_preferences.set_FirstName(FirstName);
                            shaved_shared_preferences.set_MName(MI);
                            shaved_shared_preferences.set_LastName(LastName);
                            // Email and Password are written as empty strings whatever the
                            // response holds.
                            shaved_shared_preferences.set_Email("");
                            shaved_shared_preferences.set_Password("");
                            shaved_shared_preferences.set_MobileNumber(MobileNumber);
                            shaved_shared_preferences.set_ISDCode(ISDCode);
                            shaved_shared_preferences.set_Title(Title);
                            shaved_shared_preferences.set_MemberType(MemberType);
                            // These are the two values onCreate checks. Once both are stored
                            // non-empty, the next launch skips sign-up and opens Home_Activity
                            // directly.
                            shaved_shared_preferences.set_EncryptedSessionToken(EncryptedSessionToken);
                            shaved_shared_preferences.set_EncryptedUserId(EncryptedUserId);

                            shaved_shared_preferences.set_IsHeadlineNotify(IsHeadlineNotify);
                            shaved_shared_preferences.set_IsNewsNotify(IsNewsNotify);
                            shaved_shared_preferences.set_IsEventNotify(IsEventNotify);
                            shaved_shared_preferences.set_IsMobilePrivacy(IsMobilePrivacy);
                            shaved_shared_preferences.set_IsEmailPrivacy(IsEmailPrivacy);
                            shaved_shared_preferences.set_IsVerified(IsVerified);
                            shaved_shared_preferences.set_NickName(NickName);
                            shaved_shared_preferences.set_MessageCount(MessageCount);
                            // The same picture value is stored under both profile keys, prefixed
                            // with "" so a string is always passed.
                            shaved_shared_preferences.set_Profile("" + ProfilePic);
                            shaved_shared_preferences.set_NewProfile("" + ProfilePic);

                            Intent intent = new Intent(getApplicationContext(), Home_Activity.class);
                            startActivity(intent);
                            // finish() comes before overridePendingTransition so that the fade
                            // applies to leaving this activity. finishAffinity() then clears the
                            // activities below it in the task, so pressing Back from Home does not
                            // return to them.
                            finish();
                            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                            finishAffinity();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please verify your Email", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-"1" code shows the server's ReturnMessage through the app's shared
                        // toast helper.
                        AppController.getInstance().Toast("" + ReturnMessage);
                    }
                } catch (JSONException e) {
                    // Malformed fields in a success response end here with no message to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure, timeout or error status lands here. Since getMessage() can be
                // null, the toast may read "null".
                Log.e("sign_up_prms_err_", "--" + error);
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Tells the server the body is JSON encoded as UTF-8.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue in AppController dispatches the request, so this method returns at
        // once.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
