/*
 * Sign-up screen that collects name, email, an optional mobile number, password and confirmation,
 * and reformats the mobile number as the user types. One click handler toggles password masking
 * and the terms tick box, and starts registration from the sign-up button. REGISTER_SERVER copies
 * every input into the string fields and validates them. If all checks pass and the terms box is
 * ticked, it calls USER_REGISTER, which posts those same fields with Volley. On a success code
 * with a verified user, the returned profile is stored in Shaved_shared_preferences, the user is
 * marked logged in, and Home_Activity opens in place of this task.
 */
package com.BrimeDex.startscreen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.BrimeDex.activity.WebActivity;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseActivity must implement View.OnClickListener, since every view here registers this activity
 * with setOnClickListener(this); it also supplies startProgressDialog and stopProgressDialog.
 */
public class Signup_Activity extends BaseActivity {
    TextView txt_sign_up,tv_tc;
    Button btn_sign_up;
    EditText ed_email,ed_lname,ed_f_name,ed_mi,ed_psw,ed_cnf_psw,ed_mobile,ed_ssn;
    ImageView img_hide_eye_cf,img_hide_eye_ps,img_veryfy,img_tick,img_veryfy_email;
    Shaved_shared_preferences shaved_shared_preferences;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";
    // bultc stays true while the terms box is unticked
    Boolean bulOpass = true, bulCpass = true, Click_me, bultc;
    LinearLayout ln_email_veryfy, ln_img_tc;

    /**
     * ISDCode is sent unchanged with every request; ssn is refreshed from its field by
     * REGISTER_SERVER.
     */
    String ISDCode = "+1",ssn="";
    String IsSkip = "false";
    /**
     * These hold the trimmed inputs copied by REGISTER_SERVER; getParams reads them only when
     * Volley builds the request body, so they must be filled before USER_REGISTER runs.
     */
    String FNAME= "", MNAME = "", LNAME= "", EMAIL= "", MOBILE  = "",
            PASSWORD = "", CPASSWORD = "", VERIFIED_UID = "", DeviceToken = "";

    String DeviceType = "Android";
    String DeviceId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_);
        new Utils().setStatusBarGradiant(this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // ANDROID_ID is a per-device hex string that goes out as the DeviceId parameter.
        DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("DeviceId","--" + DeviceId);
        try {
            // If getToken throws, DeviceToken stays empty; if it returns null, the later "" +
            // DeviceToken concatenation sends the literal text null.
            DeviceToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("DeviceToken","--" + DeviceToken);
        // The view lookups in initilize only work after setContentView has inflated the layout.
        initilize();

    }

    private void initilize() {
        // Starts unticked, matching the un_tick image that the tick box toggles back to.
        bultc = true;
        ed_mi = findViewById(R.id.et_mi);
        ln_email_veryfy = findViewById(R.id.ln_email_veryfy);
        tv_tc = findViewById(R.id.tv_tc);
        btn_sign_up = findViewById(R.id.btn_sign_up);
        img_veryfy_email = findViewById(R.id.img_veryfy_email);
        // Every listener is this activity, and onClick tells the views apart by id.
        btn_sign_up.setOnClickListener(this);
        img_hide_eye_ps = findViewById(R.id.img_hide_eye_ps);
        img_hide_eye_ps.setOnClickListener(this);
        img_hide_eye_cf = findViewById(R.id.img_hide_eye_cf);
        img_hide_eye_cf.setOnClickListener(this);
        img_veryfy = findViewById(R.id.img_veryfy);
        ed_mobile = findViewById(R.id.et_mobile);
        // set_mobile_format attaches its watcher to ed_mobile, so it must run after ed_mobile is
        // looked up.
        set_mobile_format();
        ed_ssn = findViewById(R.id.et_ssn);
        ln_img_tc = findViewById(R.id.ln_img_tc);
        ln_img_tc.setOnClickListener(this);
        ln_img_tc.setClickable(true);
        ed_f_name = findViewById(R.id.et_first_name);
        ed_lname = findViewById(R.id.et_last_name);
        ed_email = findViewById(R.id.et_email);
        ed_psw = findViewById(R.id.et_psw);
        ed_cnf_psw = findViewById(R.id.et_cnf_password);
        img_tick = findViewById(R.id.img_tick);
        txt_sign_up = findViewById(R.id.txt_sign_in);
        txt_sign_up.setOnClickListener(this);

        int link_color = getResources().getColor(R.color.black);
        final ForegroundColorSpan term_color_span = new ForegroundColorSpan(link_color);
        final ForegroundColorSpan privacy_color_span = new ForegroundColorSpan(link_color);

        SpannableStringBuilder linkBuilder = new SpannableStringBuilder();
        // In this text "Terms & Conditions" covers characters 11 to 29 (18 characters) and
        // "Privacy Policy" covers 34 to 48 (14 characters); the span offsets below depend on this
        // exact wording.
        String s_term = "I agree to Terms & Conditions and Privacy Policy";
        linkBuilder.append(s_term);
        final ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                newActivity("https://portal.example/AboutContent/TermsAndCondition", "Terms & Conditions");
            }
        };
        final ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                newActivity("https://portal.example/AboutContent/privacypolicy", "Privacy Policy");
            }
        };

        // Calling setSpan again with a span object that is already attached moves it, so these two
        // links end up with the ranges set last, 11 to 29 and 34 to 48.
        linkBuilder.setSpan(clickableSpan1, 11, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkBuilder.setSpan(clickableSpan2, 33, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkBuilder.setSpan(term_color_span, 11, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkBuilder.setSpan(new UnderlineSpan(), 11, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkBuilder.setSpan(new StyleSpan(Typeface.BOLD), 11, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkBuilder.setSpan(privacy_color_span, 34, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkBuilder.setSpan(new UnderlineSpan(), 34, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkBuilder.setSpan(new StyleSpan(Typeface.BOLD), 34, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkBuilder.setSpan(clickableSpan1, 11, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkBuilder.setSpan(clickableSpan2, 34, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_tc.setText(linkBuilder);
        // Without LinkMovementMethod the TextView ignores taps, so the ClickableSpans would never
        // receive onClick.
        tv_tc.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void set_mobile_format() {
        ed_mobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            // backspacingFlag stops reformatting while the user deletes, and editedFlag marks the
            // reentrant call that our own setText triggers.
            private boolean backspacingFlag = false;
            private boolean editedFlag = false;
            private int cursorComplement;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Counts the characters after the cursor, so that after reformatting the cursor
                // can be put back at the same distance from the end of the text.
                cursorComplement = s.length() - ed_mobile.getSelectionStart();
                // more characters removed than added means the user is deleting
                if (count > after) {
                    backspacingFlag = true;
                } else {
                    backspacingFlag = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // The formatting works on digits only, so punctuation left from an earlier pass is
                // stripped before the number is rebuilt.
                String phone = string.replaceAll("[^\\d]", "");

                // setText below fires afterTextChanged again at once; that nested call finds
                // editedFlag true and only clears it, which stops endless reformatting.
                if (!editedFlag) {
                    if (phone.length() >= 6 && !backspacingFlag) {
                        // we changed the field so flag it
                        editedFlag = true;
                        // Example: typing the digits 1234567 gives "(123) 456-7"; digits past ten
                        // are not cut off, so 12345678901 becomes "(123) 456-78901".
                        String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
                        ed_mobile.setText(ans);
                        ed_mobile.setSelection(ed_mobile.getText().length() - cursorComplement);
                    } else {
                        if (phone.length() >= 3 && !backspacingFlag) {
                            // we changed the field so flag it
                            editedFlag = true;
                            // With three to five digits only the area code is wrapped, so 1234
                            // becomes "(123) 4" and 123 becomes "(123) ".
                            String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3);
                            ed_mobile.setText(ans);
                            ed_mobile.setSelection(ed_mobile.getText().length() - cursorComplement);
                        }
                    }

                } else {
                    // Clears the flag during the nested call caused by our own setText, so the
                    // next real keystroke is formatted again.
                    editedFlag = false;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_up:
                // The connectivity check happens here before validation; REGISTER_SERVER checks
                // again before sending.
                if (AppController.getInstance().isOnline()) {
                    REGISTER_SERVER();
                } else {
                    AppController.getInstance().Toast("No Internet Connection");
                }
                break;
            case R.id.img_hide_eye_ps:
                // Switching to HideReturnsTransformationMethod shows the plain text; the caret is
                // then moved to the end of the text so typing carries on from there.
                if (bulOpass) {
                    ed_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ed_psw.setSelection(ed_psw.getText().length());
                    img_hide_eye_ps.setImageResource(R.drawable.eye);
                    bulOpass = false;
                } else {
                    ed_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ed_psw.setSelection(ed_psw.getText().length());
                    img_hide_eye_ps.setImageResource(R.drawable.hide_view);
                    bulOpass = true;
                }
                break;
            case R.id.img_hide_eye_cf:
                if (bulCpass) {
                    ed_cnf_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ed_cnf_psw.setSelection(ed_cnf_psw.getText().length());
                    img_hide_eye_cf.setImageResource(R.drawable.eye);
                    bulCpass = false;
                } else {
                    ed_cnf_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ed_cnf_psw.setSelection(ed_cnf_psw.getText().length());
                    img_hide_eye_cf.setImageResource(R.drawable.hide_view);
                    bulCpass = true;
                }
                break;
            // A tap on the whole row flips the tick; bultc becomes false when ticked, and that is
            // the state REGISTER_SERVER requires.
            case R.id.ln_img_tc:
                if (bultc) {
                    img_tick.setImageResource(R.drawable.login_tick);
                    bultc = false;
                } else {
                    img_tick.setImageResource(R.drawable.un_tick);
                    bultc = true;
                }
                break;
            case R.id.txt_sign_in:
                // finish removes this screen from the back stack, so pressing Back from sign-in
                // does not return here.
                startActivity(new Intent(Signup_Activity.this, Signin_Activity.class));
                finish();
                break;
            default:
                break;
        }

    }

    private void REGISTER_SERVER() {
        // Every check runs even after one fails, so each invalid field shows its own error at
        // once; cancel only records that at least one check failed.
        Boolean cancel = false;
        ssn=ed_ssn.getText().toString().trim();
        FNAME = ed_f_name.getText().toString().trim();
        MNAME = ed_mi.getText().toString().trim();
        LNAME = ed_lname.getText().toString().trim();
        EMAIL = ed_email.getText().toString().trim();
        PASSWORD = ed_psw.getText().toString().trim();
        CPASSWORD = ed_cnf_psw.getText().toString().trim();
        MOBILE = ed_mobile.getText().toString().trim();

        Log.e("matching", "--"+FNAME);
        Log.e("matching", "--"+LNAME);
        Log.e("matching", "--"+EMAIL);


        // An empty first name trips both checks, and the second setError replaces the first, so
        // the message shown is invalid_Fname.
        if (FNAME.equalsIgnoreCase("")) {
            ed_f_name.setError(getString(R.string.first));
            cancel = true;
        }
        if (FNAME.length() < 1) {
            ed_f_name.setError(getString(R.string.invalid_Fname));
            cancel = true;
        }

        if (LNAME.equalsIgnoreCase("")) {
            ed_lname.setError(getString(R.string.last));
            cancel = true;
        }
        if (LNAME.length() < 1) {
            ed_lname.setError(getString(R.string.invalid_Lname));
            cancel = true;
        }

        if (EMAIL.equalsIgnoreCase("")) {
                ed_email.setError(getString(R.string.email));
                cancel = true;
        } else {
            if (!EMAIL.matches(emailPattern)) {
                ed_email.setError(getString(R.string.invalid_email));
                cancel = true;
            }
        }

        // Mobile is optional; when it is given, it must be at least 14 characters, the length of a
        // ten-digit number after formatting, such as "(123) 456-7890".
        if (!MOBILE.equalsIgnoreCase("")) {
            if (MOBILE.length() < 14) {
                ed_mobile.setError(getString(R.string.invalid_mobile));
                cancel = true;
            }
        }

        if (PASSWORD.equalsIgnoreCase("")) {
                ed_psw.setError(getString(R.string.pass));
                cancel = true;
        }
        // Passwords need at least 8 characters after trimming; an empty one fails both checks and
        // shows invalid_pass.
        if (PASSWORD.length() < 8) {
            ed_psw.setError(getString(R.string.invalid_pass));
            cancel = true;
        }

        if (CPASSWORD.equalsIgnoreCase("")) {
                ed_cnf_psw.setError(getString(R.string.cpass));
                cancel = true;

        }
        // The comparison is case-sensitive, unlike the equalsIgnoreCase emptiness checks above.
        if (!CPASSWORD.equals(PASSWORD)) {
            ed_cnf_psw.setError(getString(R.string.match_pass));
            cancel = true;
        }

        // The terms tick is checked only after all fields are valid, so its toast never hides a
        // field error.
        if (!cancel) {
            if (!bultc) {
                if (AppController.getInstance().isOnline()) {
                    USER_REGISTER();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }else{

                Toast.makeText(getApplicationContext(), "Please accept the terms & conditions.",Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Builds a JSON object from the current form values, logs a copy with the password removed,
     * and dismisses the progress dialog.
     */
    public void postData() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("FirstName", "" + FNAME);
            jsonBody.put("MI", "" + MNAME);
            jsonBody.put("LastName", "" + LNAME);
            jsonBody.put("Email", "" + EMAIL);
            jsonBody.put("Password", "" + PASSWORD);
            jsonBody.put("MobileNumber", "" + MOBILE);
            jsonBody.put("DeviceToken", "" + DeviceToken);
            jsonBody.put("DeviceType", "" + DeviceType);
            jsonBody.put("DeviceId", "" + DeviceId);
            jsonBody.put("ssn",""+ssn);
            jsonBody.put("ISDCode",""+ISDCode);
            // The copy is re-parsed from text, so removing Password from it leaves jsonBody
            // unchanged.
            JSONObject loggedBody = new JSONObject(jsonBody.toString());
            loggedBody.remove("Password");
            Log.e("response_obj", "--" + loggedBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        stopProgressDialog();

    }

    private void USER_REGISTER() {
        // The dialog is shown before queueing; both the success and error paths call
        // stopProgressDialog.
        startProgressDialog();
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://api.example/apis/1/user/signup",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("sign_up_respince", response.toString());


                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing ReturnCode or ReturnMessage becomes an empty string, which
                            // sends the response to the failure branch.
                            String ReturnCode = json.has("ReturnCode") ? json.getString("ReturnCode") : "";
                            String ReturnMessage = json.has("ReturnMessage") ? json.getString("ReturnMessage") : "";

                            // Only a ReturnCode of "1" is treated as success.
                            if (ReturnCode.equalsIgnoreCase("1")) {
                                stopProgressDialog();
                                // getJSONObject throws JSONException when UserDetail is absent;
                                // the catch below swallows it and the dialog is still dismissed
                                // afterwards.
                                JSONObject dataObject = json.getJSONObject("UserDetail");

                                String FirstName = dataObject.has("FirstName") ? dataObject.getString("FirstName") : "";
                                String MI = dataObject.has("MI") ? dataObject.getString("MI") : "";
                                String LastName = dataObject.has("LastName") ? dataObject.getString("LastName") : "";
                                String Email = dataObject.has("Email") ? dataObject.getString("Email") : "";
                                String MobileNumber = dataObject.has("MobileNumber") ? dataObject.getString("MobileNumber") : "";
                                // This local ISDCode hides the field of the same name, so the
                                // value stored later is the server's, not the "+1" that was sent.
                                String ISDCode = dataObject.has("ISDCode") ? dataObject.getString("ISDCode") : "";
                                String Title = dataObject.has("Title") ? dataObject.getString("Title") : "";
                                String MemberType = dataObject.has("MemberType") ? dataObject.getString("MemberType") : "";
                                String EncryptedSessionToken = dataObject.has("EncryptedSessionToken") ? dataObject.getString("EncryptedSessionToken") : "";
                                String EncryptedUserId = dataObject.has("EncryptedUserId") ? dataObject.getString("EncryptedUserId") : "";
                                String IsHeadlineNotify = dataObject.has("IsHeadlineNotify") ? dataObject.getString("IsHeadlineNotify") : "";
                                String IsNewsNotify = dataObject.has("IsNewsNotify") ? dataObject.getString("IsNewsNotify") : "";
                                String IsEventNotify = dataObject.has("IsEventNotify") ? dataObject.getString("IsEventNotify") : "";
                                String IsMobilePrivacy = dataObject.has("IsMobilePrivacy") ? dataObject.getString("IsMobilePrivacy") : "";
                                String IsEmailPrivacy = dataObject.has("IsEmailPrivacy") ? dataObject.getString("IsEmailPrivacy") : "";
                                // A missing IsVerified defaults to a space, which never equals
                                // "true", so that case ends at the verify-email toast.
                                String IsVerified = dataObject.has("IsVerified") ? dataObject.getString("IsVerified") : " ";
                                String NickName = dataObject.has("NickName") ? dataObject.getString("NickName") : "";
                                String Profilepic = dataObject.has("ProfilePic") ? dataObject.getString("ProfilePic") : "";
                                String MessageCount = dataObject.has("MessageCount") ? dataObject.getString("MessageCount") : "";

                                if (IsVerified.equalsIgnoreCase("true")) {

                                    shaved_shared_preferences.set_FirstName(FirstName);
                                    shaved_shared_preferences.set_MName(MI);
                                    shaved_shared_preferences.set_LastName(LastName);
                                    // Email and password are stored from the form values rather
                                    // than from the response.
                                    shaved_shared_preferences.set_Email(EMAIL);
                                    shaved_shared_preferences.set_Password(PASSWORD);
                                    shaved_shared_preferences.set_MobileNumber(MobileNumber);
                                    shaved_shared_preferences.set_ISDCode(ISDCode);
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
                                    shaved_shared_preferences.set_Profile(Profilepic + "");
                                    shaved_shared_preferences.set_NewProfile(Profilepic + "");


                                    // The logged-in flag is set only after every profile value has
                                    // been written.
                                    shaved_shared_preferences.set_user_login(1);

                                    Intent i = new Intent(getApplicationContext(), Home_Activity.class);
                                    // Home_Activity receives the openProfile1 extra with the value
                                    // openProfile.
                                    i.putExtra("openProfile1", "openProfile");
                                    startActivity(i);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                                    // finishAffinity also closes the activities below this one in
                                    // the task, so Back from Home cannot reach the sign-up or
                                    // sign-in screens.
                                    finishAffinity();


                                } else {
                                    Toast.makeText(getApplicationContext(), "Please verify your Email", Toast.LENGTH_LONG).show();

                                }


                            } else {
                                stopProgressDialog();
                                // Shows the server's message as given; it is an empty toast when
                                // the message key is missing.
                                AppController.getInstance().Toast("" + ReturnMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after every branch, including the JSONException catch, so the
                        // dialog cannot stay open after a response arrives.
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network, timeout or HTTP errors only dismiss the dialog; the user gets
                        // no message and can press sign up again.
                        stopProgressDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("FirstName", "" + FNAME);
                params.put("MI", "" + MNAME);
                params.put("LastName", "" + LNAME);
                params.put("Email", "" + EMAIL);
                params.put("Password", "" + PASSWORD);
                params.put("MobileNumber", "" + MOBILE);
                params.put("DeviceToken", "" + DeviceToken);
                params.put("DeviceType", "" + DeviceType);
                params.put("DeviceId", "" + DeviceId);
                params.put("IsSkip", "" + IsSkip);
                params.put("ISDCode", "" + ISDCode);

                // The copy taken before logging keeps the password out of the log while the full
                // map is still returned.
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("Password");
                Log.d("sign_up_prms", "" + loggedParams);
                return params;
            }

        };

        // The timeout is 30000 ms per attempt, with Volley's default retry count and backoff
        // multiplier for later attempts.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(sr);


    }

    /**
     * Opens WebActivity with the page title under TITLE and the address under WEBSITE; the two
     * ClickableSpans in initilize call this.
     */
    void newActivity(String url,String name) {
        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        intent.putExtra("TITLE",""+name);
        intent.putExtra("WEBSITE",""+url);
        startActivity(intent);
    }
}
