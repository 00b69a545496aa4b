/*
 * Shows a contact form prefilled from the saved user profile, keeps the name and phone fields in a
 * fixed shape while the user types, and posts the form to a contact web service through Volley.
 * onCreateView reads the saved profile values, then initilize binds the views, fills them,
 * attaches the name filters and last attaches the phone formatter. Tapping submit runs
 * SEND_CONTACT, which reads the form back into the shared String fields and marks errors. Only
 * when no error was marked and the device is online does it call SEND_CONTACT_SERVER, whose
 * request reads those same fields when it builds its parameters. A success reply opens a
 * CustomDialog that leads back to the home screen.
 */
package com.BrimeDex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself to setOnClickListener, so clicks on its submit view arrive in onClick
 * below.
 */
public class Contact_us_fragment extends BaseFragment {

    String TAG = "Contact_us";
    EditText ed_first_name, ed_Mi, ed_last_name, ed_email, ed_mobile, ed_message;
    TextView ed_country_code;
    /**
     * Profile values are loaded here in onCreateView and overwritten by SEND_CONTACT. The
     * request's getParams reads them when it is sent, so these fields carry the form's data from
     * validation to the network call.
     */
    String FirstName = "", MI = "", LastName = "", MobileNumber = "", CountryId = "", Country = "", UserId = "",
            SessionToken = "", State = "", StateId = "", CityName = "", AddressLine1 = "", AddressLine2 = "", Zipcode = "",
            EncryptedSessionToken = "", EncryptedUserId = "", Message = "", IsSkip = "", IsEmailVerified = "";
    TextView submit_contact;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Stores the given text in the fragment's arguments under the key text, which the fragment
     * manager keeps when it re-creates the fragment.
     */
    public static Contact_us_fragment newInstance(String text) {

        Contact_us_fragment f = new Contact_us_fragment();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }

    ArrayList<String> arraylist, counry_listID, arrayList_stateId, arrayList_state, counry_list;
    boolean IsEditable;

    TextView ed_country_list;

    ImageView img_check_contact;

    boolean check;

    String isEmailResponce = "false";

    /**
     * Delay before the Runnables posted in SEND_CONTACT clear an error marker. Every field uses
     * this same value; 5,000,000 ms is about 83 minutes.
     */
    long TAP_DELAY = 5000000; // Milliseconds
    private long lastTappedTimeInMillis = 0;
    String Email, ISDCode = "+1";

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {




        View view = inflater.inflate(R.layout.fragment_contact_us_fragment, container, false);
        // Reads the saved profile before the views exist; initilize later copies these values into
        // the fields.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        FirstName = shaved_shared_preferences.get_FirstName();
        MI = shaved_shared_preferences.get_MName();
        LastName = shaved_shared_preferences.get_LastName();
        MobileNumber = shaved_shared_preferences.get_MobileNumber();
        Email = shaved_shared_preferences.get_Email();

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        IsSkip = shaved_shared_preferences.get_IsSkip();
        ISDCode = shaved_shared_preferences.get_ISDCode();
        IsEmailVerified = shaved_shared_preferences.get_IsEmailVerified();
        // A stored 10-digit number such as 5551234567 becomes (555) 123-4567. That is the
        // 14-character form SEND_CONTACT accepts and strips back to digits. Numbers of any other
        // length are shown as stored.
        if (!MobileNumber.equalsIgnoreCase("")) {
            if (MobileNumber.length() == 10) {
                MobileNumber = "(" + MobileNumber.substring(0, 3) + ") " + MobileNumber.substring(3, 6) + "-" + MobileNumber.substring(6);
            }
        }

        // Runs after the profile is loaded because it writes those values into the views.
        initilize(view);
        return view;
    }

    private void initilize(View view) {
        check = true;
        ed_first_name = view.findViewById(R.id.ed_first_name);
        ed_Mi = view.findViewById(R.id.ed_Mi);
        ed_last_name = view.findViewById(R.id.ed_last_name);
        ed_email = view.findViewById(R.id.ed_email);
        ed_mobile = view.findViewById(R.id.ed_mobile);
        ed_message = view.findViewById(R.id.ed_message);

        submit_contact = view.findViewById(R.id.submit_contact);
        // Both listeners point at this fragment, so a click is handled only by the ids that
        // onClick checks.
        submit_contact.setOnClickListener(this);


        ed_country_code = view.findViewById(R.id.user_mobile_IsdCode);
        ed_country_code.setOnClickListener(this);

        Log.e("ISDCodeISDCode", "--" + ISDCode);

        // The texts are set before validation and set_mobile_format attach their watchers. Because
        // of this order, the prefilled values are not trimmed by the name filters or reformatted
        // by the phone watcher.
        ed_first_name.setText(FirstName);
        ed_Mi.setText(MI);
        ed_last_name.setText(LastName);
        ed_mobile.setText(MobileNumber);
        ed_email.setText(Email);

        // An empty stored dialling code falls back to +1 so the code label is never blank.
        if (ISDCode.equalsIgnoreCase("")) {
            ISDCode = "+1";
        }
        ed_country_code.setText(ISDCode);

        validation();

        arraylist = new ArrayList<String>();
        counry_listID = new ArrayList<String>();
        arrayList_stateId = new ArrayList<String>();
        arrayList_state = new ArrayList<String>();
        counry_list = new ArrayList<String>();

        arraylist.clear();
        counry_listID.clear();
        arrayList_stateId.clear();
        arrayList_state.clear();
        counry_list.clear();

        set_mobile_format();

    }

    private void set_mobile_format() {




        // The watcher overrides all three callbacks without calling super, so the base formatter's
        // own formatting does not apply and only the rules below shape the text.
        ed_mobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            private boolean backspacingFlag = false;
            private boolean editedFlag = false;
            private int cursorComplement;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Counts the characters after the cursor, so the cursor can be put back the same
                // distance from the end once the text is rebuilt.
                cursorComplement = s.length() - ed_mobile.getSelectionStart();
                // More characters removed than inserted means a deletion. Reformatting is then
                // skipped so the user can delete brackets and spaces.
                if (count > after) {
                    backspacingFlag = true;
                } else {
                    backspacingFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works on digits alone, so any brackets, spaces or hyphens already typed are
                // rebuilt from scratch on each change.
                String string = s.toString().replaceAll("[^\\d]", "");

                // setText below fires this watcher again. editedFlag makes that nested call skip
                // formatting and only reset the flag, which stops an endless loop.
                if (!editedFlag) {
                    // Six or more digits get the full shape; for example 5551234 becomes (555)
                    // 123-4.
                    if (string.length() >= 6 && !backspacingFlag) {
                        editedFlag = true;
                        String finalString = "(" + string.substring(0, 3) + ") " + string.substring(3, 6) + "-" + string.substring(6);
                        ed_mobile.setText(finalString);
                        ed_mobile.setSelection(ed_mobile.getText().length() - cursorComplement);
                    } else if (string.length() >= 3 && !backspacingFlag) {
                        editedFlag = true;
                        String finalString = "(" + string.substring(0, 3) + ") " + string.substring(3);
                        ed_mobile.setText(finalString);
                        ed_mobile.setSelection(ed_mobile.getText().length() - cursorComplement);
                    }
                } else {
                    editedFlag = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private void validation() {

        // Capitalises each word on the keyboard. The watchers below then keep the text to letters
        // only.
        ed_first_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        ed_Mi.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        ed_last_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);


        ed_first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Any space is stripped at once and the cursor moves to the end. The setText call
                // fires this callback again with the cleaned text.
                if (text.length() > 0 && text.contains(" ")) {
                    ed_first_name.setError("Space not allowed");
                    ed_first_name.setText(text.replace(" ", ""));
                    ed_first_name.setSelection(ed_first_name.getText().length());
                } else
                if (text.length() > 0) {
                    ed_first_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    // The pattern allows spaces, but the branch above has already removed them, so
                    // in practice only letters pass.
                    Pattern pattern = Pattern.compile("^[a-zA-Z ]+$");
                    Matcher matcher = pattern.matcher(text);
                    if (!matcher.matches()) {
                        ed_first_name.setError("Invalid Character");
                        // Drops the last character, not the bad one. Because setText fires this
                        // callback again, the text keeps shrinking until it matches; for example
                        // Jo3hn becomes Jo3h, then Jo3, then Jo.
                        ed_first_name.setText(text.substring(0, text.length() - 1));
                        ed_first_name.setSelection(ed_first_name.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ed_Mi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Same space and letter rules as the first name. This space branch does not move
                // the cursor, so its place is left to the EditText.
                if (text.length() > 0 && text.contains(" ")) {
                    ed_Mi.setError("Space not allowed");
                    ed_Mi.setText(text.replace(" ", ""));
                } else

                if (text.length() > 0) {
                    Pattern pattern = Pattern.compile("^[a-zA-Z ]+$");
                    Matcher matcher = pattern.matcher(text);
                    if (!matcher.matches()) {
                        ed_Mi.setError("Invalid Character");
                        ed_Mi.setText(text.substring(0, text.length() - 1));
                        ed_Mi.setSelection(ed_Mi.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_last_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Same rules as the middle initial: spaces are stripped, and characters are
                // dropped from the end until only letters remain.
                if (text.length() > 0 && text.contains(" ")) {
                    ed_last_name.setError("Space not allowed");
                    ed_last_name.setText(text.replace(" ", ""));
                } else

                if (text.length() > 0) {
                    Pattern pattern = Pattern.compile("^[a-zA-Z ]+$");
                    Matcher matcher = pattern.matcher(text);
                    if (!matcher.matches()) {
                        ed_last_name.setError("Invalid Character");
                        ed_last_name.setText(text.substring(0, text.length() - 1));
                        ed_last_name.setSelection(ed_last_name.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit view's id starts an action; any other id matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.submit_contact:
                SEND_CONTACT();
                break;
        }
    }

    private void SEND_CONTACT() {
        // All checks run before any return, so every invalid field shows its error at once; cancel
        // records whether any of them failed.
        Boolean cancel = false;

        // The name fields are not trimmed, because their watchers already keep spaces out.
        FirstName = ed_first_name.getText().toString();
        MI = ed_Mi.getText().toString();
        LastName = ed_last_name.getText().toString();
        MobileNumber = ed_mobile.getText().toString().trim();
        Message = ed_message.getText().toString().trim();
        Email = ed_email.getText().toString().trim();


        // An empty email and a malformed email get different messages, and either one blocks
        // sending.
        if (Email.equalsIgnoreCase("")) {
            ed_email.setError(getString(R.string.email));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ed_email.setError(null);
                }
            }, TAP_DELAY);
            cancel = true;
        } else if (!Email.matches(emailPattern)) {
            ed_email.setError(getString(R.string.invalid_email));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ed_email.setError(null);
                }
            }, TAP_DELAY);
            cancel = true;
        }

        // The trimmed message must be at least 25 characters; a 24-character message is rejected
        // with the length error.
        if (Message.equalsIgnoreCase("")) {
            ed_message.setError(getString(R.string.message_error));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ed_message.setError(null);
                }
            }, TAP_DELAY);
            cancel = true;
        }
        else if (Message.length() < 25) {
            ed_message.setError(getString(R.string.message_length));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ed_message.setError(null);
                }
            }, TAP_DELAY);
            cancel = true;
        }
        // The mobile number is optional. A non-empty value shorter than the 14-character (555)
        // 123-4567 form, such as the 12-character (555) 123-45, is rejected.
        if (!MobileNumber.equalsIgnoreCase("")) {
            if (MobileNumber.length() < 14) {
                ed_mobile.setError(getString(R.string.invalid_mobile));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ed_mobile.setError(null);
                    }
                }, TAP_DELAY);
                cancel = true;
            }
        }


        if (!cancel) {
            if (!MobileNumber.equalsIgnoreCase("")) {
                // A full 14-character value such as (555) 123-4567 is reduced to the 10 digits
                // 5551234567 before it is posted.
                if (MobileNumber.length() == 14) {
                    MobileNumber = MobileNumber.replace("(", "");
                    MobileNumber = MobileNumber.replace(")", "");
                    MobileNumber = MobileNumber.replace("-", "");
                    MobileNumber = MobileNumber.replace(" ", "");
                }
            }
            if (MobileNumber.equalsIgnoreCase("")) {
                Zipcode = "";
            }
            // Sends Guest when no first name was entered.
            if (FirstName.equalsIgnoreCase("")) {
                FirstName = "Guest";
            }

            Log.e("asm" + TAG, "-FirstName-" + FirstName);
            Log.e("asm" + TAG, "-MI-" + MI);
            Log.e("asm" + TAG, "-LastName-" + LastName);
            Log.e("asm" + TAG, "-Email-" + Email);
            Log.e("asm" + TAG, "-MobileNumber-" + MobileNumber);
            Log.e("asm" + TAG, "---" + CountryId);
            Log.e("asm" + TAG, "---" + Country);
            Log.e("asm" + TAG, "---" + StateId);
            Log.e("asm" + TAG, "---" + State);
            Log.e("asm" + TAG, "---" + CityName);
            Log.e("asm" + TAG, "---" + AddressLine1);
            Log.e("asm" + TAG, "---" + AddressLine2);
            Log.e("asm" + TAG, "---" + Zipcode);
            Log.e("asm" + TAG, "-EncryptedUserId-" + EncryptedUserId);
            Log.e("asm" + TAG, "-ISDCode-" + ISDCode);
            Log.e("asm" + TAG, "-IsEmailVerified-" + IsEmailVerified);

            // The request is queued only when AppController reports a connection; otherwise a
            // toast appears and nothing is sent.
            if (AppController.getInstance().isOnline()) {
                SEND_CONTACT_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }


        }

    }

    private void SEND_CONTACT_SERVER() {
        // Shows the host activity's progress dialog, which every response path below stops again.
        baseActivity.startProgressDialog();


        // A POST with form fields. The body comes from getParams, so it reflects the fields as
        // they are when Volley builds the request.
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.contact-service.example/apis/1/user/contactusinsert",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("cnts", response.toString());

                        try {
                            JSONObject jObj = new JSONObject(response);
                            int ReturnCode = 0;
                            String ReturnCode_str = "", ReturnMessage = "";


                            // Both fields are optional in the reply. When they are absent, the
                            // code stays 0 and the message stays empty, which falls through to the
                            // last branch.
                            if (jObj.has("ReturnCode")) {
                                ReturnCode_str = jObj.getString("ReturnCode");
                                ReturnCode = Integer.parseInt(ReturnCode_str);
                            }
                            if (jObj.has("ReturnMessage")) {
                                ReturnMessage = jObj.getString("ReturnMessage");
                            }

                            // Any one of three signals counts as success. For example, a reply
                            // with ReturnCode 1, or with a message containing success, opens the
                            // dialog.
                            if (ReturnMessage.contains("success") || ReturnCode > 0 || ReturnCode_str.equalsIgnoreCase("1")) {
                                baseActivity.stopProgressDialog();
                                final CustomDialog cdd;
                                cdd = new CustomDialog(getActivity(), ReturnMessage);
                                cdd.setCancelable(false);
                                cdd.show();


                            } else if (ReturnCode_str.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            } else {
                                baseActivity.stopProgressDialog();
                                Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so the progress dialog is also stopped on the
                        // session-expired path and after a JSON parse error.
                        baseActivity.stopProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only stop the progress dialog; no message is shown.
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Posting parameters to contact url
                Map<String, String> params = new HashMap<String, String>();
                // Joining each value to an empty string turns any null field into the text null
                // rather than leaving the entry out.
                params.put("FirstName", "" + FirstName);
                params.put("MI", "" + MI);
                params.put("LastName", "" + LastName);
                params.put("Email", "" + Email);
                params.put("Mobile", "" + MobileNumber);
                params.put("IsdCode", "" + ISDCode);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("UserId", "" + EncryptedUserId);
                params.put("Message", "" + Message);

                return params;
            }

        };
        // Allows 30,000 ms per attempt, with Volley's default retry count and backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Confirmation dialog that shows the server's message. Closing it leaves this screen for the
     * home activity.
     */
    class CustomDialog extends Dialog {

        public Activity c;
        public Dialog d;
        public Button btn_close;
        TextView txt_dia;
        String ReturnMessage = "";

        public CustomDialog(Activity a, String _ReturnMessage) {
            super(a);
            this.c = a;
            this.ReturnMessage = _ReturnMessage;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, because Android rejects window
            // features once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialogs);
            btn_close = findViewById(R.id.close_);
            txt_dia = findViewById(R.id.txt_dia);
            txt_dia.setText(ReturnMessage);

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog, opens Home_Activity, and then finishes the host
                    // activity so Back does not return to the submitted form.
                    dismiss();
                    Intent intent = new Intent(getActivity(), Home_Activity.class);
                    startActivity(intent);
                    baseActivity.finish();
                }
            });
        }
    }
}
