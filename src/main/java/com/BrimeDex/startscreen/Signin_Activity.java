/*
 * Signs a user in with email and password and stores the returned profile in
 * Shaved_shared_preferences. On start it reads the device's ANDROID_ID and, if available, a
 * Firebase messaging token. It then restores or clears saved credentials according to the stored
 * remember flag. The login button validates both fields and posts them with the device details;
 * for a verified account the profile fields are saved, Home_Activity opens and the task is
 * cleared. Taps on the sign-up link, login button, password-eye icon and remember row all arrive
 * in the single onClick switch.
 */
package com.BrimeDex.startscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Signin_Activity extends BaseActivity {

    Shaved_shared_preferences shaved_shared_preferences;
    TextView txt_sign_up,tv_forgot;
    Button btn_sign_in;
    LinearLayout ln_remember;
    ImageView img_hide_eye_pass,img_verryfy,img_check_rem;
    /**
     * The stored remember flag as text; only the value true, in any case, restores saved
     * credentials.
     */
    String remember= "false";
    /**
     * True means the remember box is shown unticked. check_store_value sets its starting value
     * from the stored flag, and each tap on the remember row flips it. A successful login writes
     * it back as the opposite text.
     */
    Boolean rememberUnticked;
    EditText ed_email, ed_psw;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";
    /**
     * True while the password is masked; each tap on the eye icon flips it.
     */
    Boolean bulOpass = true;
    /**
     * These hold the saved credentials after initilize and the typed ones after LOGIN_SERVER;
     * getParams reads them when Volley builds the body.
     */
    String EMAIL= "", PASS="";
    /**
     * Stays empty if the token call throws. If the call returns null, the concatenation in
     * getParams sends the text null.
     */
    String DeviceToken="";
    String DeviceType="Android";
    String DeviceId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_);
        new Utils().setStatusBarGradiant(this);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // ANDROID_ID is sent as DeviceId with every login.
        DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("DeviceId", "--" + DeviceId);

        // Any exception from the token lookup is printed and swallowed, so the screen still opens
        // without a token.
        try {
            DeviceToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initilize();
    }

    private void initilize() {

        rememberUnticked =false;
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        img_hide_eye_pass = findViewById(R.id.img_hide_eye_pass);
        // Passing this compiles only because the activity, through BaseActivity, is a
        // View.OnClickListener; these clicks land in onClick below.
        img_hide_eye_pass.setOnClickListener(this);

        img_verryfy = findViewById(R.id.img_veryfy);
        ln_remember = findViewById(R.id.ln_remember_me);
        ln_remember.setOnClickListener(this);
        img_check_rem = findViewById(R.id.img_check_rem);

        // check_store_value at the end of this method needs both this flag and the views found
        // here, so it must run after both are ready.
        remember = shaved_shared_preferences.get_Remember();

        tv_forgot = findViewById(R.id.tv_forget_password);
        btn_sign_in = findViewById(R.id.btn_login);
        ed_psw = findViewById(R.id.et_password);
        ed_email = findViewById(R.id.et_email);
        txt_sign_up = findViewById(R.id.txt_sign_up);
        txt_sign_up.setOnClickListener(this);

        btn_sign_in.setOnClickListener(this);

        // Underlines the whole label by spanning from index 0 to its length.
        SpannableString content = new SpannableString(Html.fromHtml("Forgot Password?"));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        tv_forgot.setText(content);

        // This screen finishes itself, which is why Forgot_password's back arrow starts it anew.
        tv_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Signin_Activity.this,Forgot_password.class);
                startActivity(i);
                finish();
            }
        });

        // The saved pair is loaded before check_store_value decides whether to show it or erase
        // it.
        EMAIL = shaved_shared_preferences.get_Email();
        PASS = shaved_shared_preferences.get_Password();
        check_store_value();
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id; any id not listed is ignored.
        switch (view.getId()) {
            case R.id.txt_sign_up:
                startActivity(new Intent(this, Signup_Activity.class));
                finish();
                break;
            case R.id.btn_login:

                LOGIN_SERVER();

                break;

            case R.id.img_hide_eye_pass:

                // When masked, shows the plain text and the eye icon; otherwise masks again and
                // shows the hide icon. In both cases the cursor goes back to the end of the text.
                if (bulOpass) {
                    ed_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ed_psw.setSelection(ed_psw.getText().length());
                    img_hide_eye_pass.setImageResource(R.drawable.eye);
                    bulOpass = false;
                } else {
                    ed_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ed_psw.setSelection(ed_psw.getText().length());
                    img_hide_eye_pass.setImageResource(R.drawable.hide_view);
                    bulOpass = true;
                }
                break;

            case R.id.ln_remember_me:

                // Flips the remember state and its icon; the choice is only saved when a later
                // login succeeds.
                if (rememberUnticked) {
                    img_check_rem.setImageResource(R.drawable.login_tick);
                    rememberUnticked = false;
                } else {
                    img_check_rem.setImageResource(R.drawable.un_tick);
                    rememberUnticked = true;
                }

                break;

        }
    }

    /**
     * If the stored flag is true, the box is ticked and the saved email and password are filled
     * in. Any other value unticks the box, erases the saved pair from preferences and empties both
     * fields.
     */
    private void check_store_value() {

        if (remember.equalsIgnoreCase("true")) {

            rememberUnticked = false;
            img_check_rem.setImageResource(R.drawable.login_tick);
            ed_email.setText(EMAIL);
            ed_psw.setText(PASS);
        } else {
            rememberUnticked = true;
            img_check_rem.setImageResource(R.drawable.un_tick);
            shaved_shared_preferences.set_Email("");
            shaved_shared_preferences.set_Password("");
            ed_email.setText("");
            ed_psw.setText("");
        }
    }

    /**
     * Email and password are checked independently, so both errors can show at once. The password
     * must be non-empty and at least 8 characters: 7 is rejected and 8 is accepted. Only the email
     * is trimmed; the password is taken exactly as typed.
     */
    private void LOGIN_SERVER() {

        EMAIL = ed_email.getText().toString().trim();
        PASS = ed_psw.getText().toString();

        Boolean bul = false;
        if (EMAIL.equalsIgnoreCase("")) {
            bul = true;
            ed_email.setError(getString(R.string.email));
        } else if (!EMAIL.matches(emailPattern)) {
            bul = true;
            ed_email.setError(getString(R.string.invalid_email));
        }
            if (PASS.equalsIgnoreCase("")) {
                bul = true;
                ed_psw.setError(getString(R.string.pass));
            } else if (PASS.length() < 8) {

                ed_psw.setError(getString(R.string.invalid_pass));
                bul = true;
            }

            if (bul == false) {
                if (AppController.getInstance().isOnline()) {
                    SEND_SERVER_LOGIN();
                } else {
                    AppController.getInstance().Toast("No Internet Connection");
                }
            }
        }

    /**
     * Posts the credentials and device details to the login endpoint. ReturnCode 1 with a verified
     * account saves the session and opens Home_Activity. ReturnCode -5, or a message containing
     * Authentication failed, logs the user out after one second; anything else shows the server
     * message.
     */
    private void SEND_SERVER_LOGIN() {

        startProgressDialog();
        String url = "https://api.app-backend.example/apis/1/user/login";

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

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

                    if (ReturnCode.equalsIgnoreCase("1")) {
                        stopProgressDialog();

                        // getJSONObject throws if UserDetail is absent, which jumps to the catch
                        // and keeps the user on this screen. Each field below defaults to empty
                        // when its key is missing.
                        JSONObject userDetail=jsonObject.getJSONObject("UserDetail");
                        String uniqueId = "";
                        if (userDetail.has("OfficerId")) {
                            uniqueId = userDetail.getString("OfficerId");
                        }
                        String F_Name = "";
                        if (userDetail.has("FirstName")) {
                            F_Name = userDetail.getString("FirstName");
                        }
                        String m_name = "";
                        if (userDetail.has("MI")) {
                            m_name = userDetail.getString("MI");
                        }
                        String l_name = "";
                        if (userDetail.has("LastName")) {
                            l_name = userDetail.getString("LastName");
                        }
                        String email = "";
                        if (userDetail.has("Email")) {
                            email = userDetail.getString("Email");
                        }

                        String mob_no = "";
                        if (userDetail.has("MobileNumber")) {
                            mob_no = userDetail.getString("MobileNumber");
                        }
                        String isdcode = "";
                        if (userDetail.has("ISDCode")) {
                            isdcode = userDetail.getString("ISDCode");
                        }
                        String Title = "";
                        if (userDetail.has("Title")) {
                            Title = userDetail.getString("Title");
                        }
                        String MemberType = "";
                        if (userDetail.has("MemberType")) {
                            MemberType = userDetail.getString("MemberType");
                        }
                        String EncryptedSessionToken = "";
                        if (userDetail.has("EncryptedSessionToken")) {
                            EncryptedSessionToken = userDetail.getString("EncryptedSessionToken");
                        }
                        String EncryptedUserId = "";
                        if (userDetail.has("EncryptedUserId")) {
                            EncryptedUserId = userDetail.getString("EncryptedUserId");
                        }

                        String IsHeadlineNotify = "";
                        if (userDetail.has("IsHeadlineNotify")) {
                            IsHeadlineNotify = userDetail.getString("IsHeadlineNotify");
                        }
                        String IsNewsNotify = "";
                        if (userDetail.has("IsNewsNotify")) {
                            IsNewsNotify = userDetail.getString("IsNewsNotify");
                        }
                        String IsEventNotify = "";
                        if (userDetail.has("IsEventNotify")) {
                            IsEventNotify = userDetail.getString("IsEventNotify");
                        }
                        String IsMobilePrivacy = "";
                        if (userDetail.has("IsMobilePrivacy")) {
                            IsMobilePrivacy = userDetail.getString("IsMobilePrivacy");
                        }
                        String IsEmailPrivacy = "";
                        if (userDetail.has("IsEmailPrivacy")) {
                            IsEmailPrivacy = userDetail.getString("IsEmailPrivacy");
                        }
                        // Defaults to a single space, so a missing key never equals true and the
                        // user is told to verify the email.
                        String IsVerified = " ";
                        if (userDetail.has("IsVerified")) {
                            IsVerified = userDetail.getString("IsVerified");
                        }
                        String NickName = "";
                        if (userDetail.has("NickName")) {
                            NickName = userDetail.getString("NickName");
                        }

                        String ProfilePic = "";
                        if (userDetail.has("ProfilePic")) {
                            ProfilePic = userDetail.getString("ProfilePic");
                        }

                        String MessageCount = "";
                        if (userDetail.has("MessageCount")) {
                            MessageCount = userDetail.getString("MessageCount");
                        }

                        // Compared case-insensitively, so TRUE and True also pass. An unverified
                        // user only gets a toast and nothing is saved.
                        if (IsVerified.equalsIgnoreCase("true")) {

                            // Marks the session as logged in with the value 1.
                            shaved_shared_preferences.set_user_login(1);
                            shaved_shared_preferences.set_UniqueID("" + uniqueId);

                            shaved_shared_preferences.set_FirstName(F_Name);
                            shaved_shared_preferences.set_MName(m_name);
                            shaved_shared_preferences.set_LastName(l_name);

                            // The typed email and password are saved rather than the Email from
                            // the response, so remember-me refills exactly what the user entered.
                            shaved_shared_preferences.set_Email(EMAIL);
                            shaved_shared_preferences.set_Password(PASS);

                            shaved_shared_preferences.set_MobileNumber(mob_no);
                            shaved_shared_preferences.set_ISDCode(isdcode);
                            shaved_shared_preferences.set_Title(Title);
                            shaved_shared_preferences.set_MemberType(MemberType);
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
                            // The same picture value is written under two keys.
                            shaved_shared_preferences.set_Profile("" + ProfilePic);
                            shaved_shared_preferences.set_NewProfile("" + ProfilePic);

                            // Unticked false means the box is ticked, so the stored flag becomes
                            // true and the next visit refills the fields through
                            // check_store_value.
                            if (rememberUnticked==false) {
                                shaved_shared_preferences.set_Remember("true");
                            } else {
                                shaved_shared_preferences.set_Remember("false");
                            }

                            // finish followed by finishAffinity also removes the activities
                            // beneath this one in the task, so back from Home_Activity does not
                            // return here.
                            Intent i = new Intent(getApplicationContext(), Home_Activity.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                            finishAffinity();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please verify your Email", Toast.LENGTH_LONG).show();
                        }



                    } else if(ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {

                        // Posted with a 1000 ms delay on a Handler for the current thread;
                        // logout_app is inherited from BaseActivity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();

                            }
                        }, 1000);
                    }else {
                        stopProgressDialog();
                        AppController.getInstance().Toast("" + ReturnMessage);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // Closes the dialog for every reply, including those whose JSON failed to parse.
                stopProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors and timeouts only close the dialog; no message is shown.
                stopProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Email", "" + EMAIL);
                params.put("Password", "" + PASS);
                params.put("DeviceToken", "" + DeviceToken);
                params.put("DeviceType", "" + DeviceType);
                params.put("DeviceId", "" + DeviceId);
                return params;
            }
        };
        // Each attempt times out after 30 seconds, with Volley's default retry count and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
