/*
 * Shows and edits the signed-in user's profile: cached values from Shaved_shared_preferences fill
 * the form when the view is built, then a POST to the profile-info endpoint refreshes the cache
 * and reveals the profile layout. The update button, or the Done key on the mobile or
 * confirm-password field, validates the form in UPDATE_ACCOUNT and posts nickname, mobile,
 * password and ISD code through the shared Volley queue; a changed password logs the user out.
 * Tapping the edit label checks camera and storage permissions, opens ImagePickerActivity for a
 * square image, shrinks it, saves it to one app-private file and uploads that file as multipart
 * form data on an AsyncTask whose reply sets the new picture. The string fields are state shared
 * by all these steps, and each of the three reply handlers treats code -5 or an
 * authentication-failed message as an expired session.
 */
package com.BrimeDex.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.GalleryClass;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.upload.ImagePickerActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile_Fragment extends BaseFragment {
    /**
     * Suffix used in the log tags written by UPDATE_ACCOUNT.
     */
    private String TAG = "My_Profile";
    LinearLayout ln_myprofile;
    /**
     * Working copies of the profile: get_saved_data fills them from preferences, UPDATE_ACCOUNT
     * overwrites the editable ones from the form, and the verified path of GET_PROFILE_INFO
     * reloads them from preferences. MOBILE holds the display form such as (123) 456-7890, and
     * STORE_PASS is the saved password that the old-password field must equal.
     */
    String PROFILE = "", USERNAME = "", TITLE = "", EMAIL = "", FIRST = "", MI = "", LAST = "", NICK = "", MOBILE = "", ISDCODE = "", STORE_PASS = "";
    /**
     * OLD_PASS, NEW_PASS and CONFIRM_PASS hold the three password inputs as read by
     * UPDATE_ACCOUNT; when all three are empty NEW_PASS is set to STORE_PASS, and
     * UPDATE_ACCOUNT_SERVER sends NEW_PASS as the password in either case.
     */
    String OLD_PASS = "";
    String NEW_PASS = "";
    String CONFIRM_PASS = "";
    /**
     * Sent as UserId and SessionToken by both Volley requests; the picture upload sends only the
     * user id, in its query string.
     */
    String EncryptedUserId;
    String EncryptedSessionToken;
    /**
     * Delay in milliseconds before a posted runnable clears a field error set in UPDATE_ACCOUNT;
     * 5000000 ms is about 83 minutes.
     */
    long TAP_DELAY = 5000000;
    Shaved_shared_preferences shaved_shared_preferences;
    TextView username, title, user_mobile_IsdCode, email, edit_image;
    EditText fname, lname, mi, nick, mobile, pass, npass, cpass;
    ImageView img_hide_eye_pass, img_hide_eye_new, img_hide_eye_confirm;
    /**
     * Each flag is true while its password field is masked; the eye handlers in onClick flip it on
     * every tap.
     */
    Boolean bulOpass = true, bulNpass = true, bulCpass = true;
    Button btn_update;
    CircleImageView img_profile_pic, loading_tick;
    ProgressBar loading;
    /**
     * Request code shared by the camera and gallery launches, so onActivityResult treats both the
     * same way.
     */
    public static final int REQUEST_IMAGE = 123;
    /**
     * Request code passed to requestPermissions from permission().
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for the app-settings screen opened from the permission dialog; onActivityResult
     * acts only on REQUEST_IMAGE, so this result is not processed.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Separate preferences file; its boolean keyed by the camera permission name records that
     * permission() has asked before.
     */
    private SharedPreferences permissionStatus;

    /**
     * Preferences must exist before get_saved_data reads them, and get_saved_data must run before
     * intilize, which copies the loaded strings into the views; the network refresh starts at the
     * end of intilize.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_profile_, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        permissionStatus = getActivity().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        get_saved_data();
        intilize(v);
        return v;
    }

    /**
     * Copies the stored profile, password and credentials into the working fields; USERNAME joins
     * first and last name with a single space.
     */
    private void get_saved_data() {
        PROFILE = shaved_shared_preferences.get_Profile();
        USERNAME = shaved_shared_preferences.get_FirstName() + " " + shaved_shared_preferences.get_LastName();
        TITLE = shaved_shared_preferences.get_Title();
        EMAIL = shaved_shared_preferences.get_Email();
        FIRST = shaved_shared_preferences.get_FirstName();
        LAST = shaved_shared_preferences.get_LastName();
        MI = shaved_shared_preferences.get_MName();
        NICK = shaved_shared_preferences.get_NickName();
        MOBILE = shaved_shared_preferences.get_MobileNumber();
        STORE_PASS = shaved_shared_preferences.get_Password();
        ISDCODE = shaved_shared_preferences.get_ISDCode();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        // Only a stored number of exactly ten characters is reshaped, e.g. 1234567890 becomes
        // (123) 456-7890, the 14-character form UPDATE_ACCOUNT accepts; any other length is shown
        // as stored.
        if (!MOBILE.equalsIgnoreCase("") && MOBILE.length() == 10) {
            MOBILE = "(" + MOBILE.substring(0, 3) + ") " + MOBILE.substring(3, 6) + "-" + MOBILE.substring(6);
            //format[(123) 456-7890]
        }
    }

    /**
     * Binds the views, routes clicks on the update button, picture, edit label and the three eye
     * icons to onClick, and fills the form from the values loaded by get_saved_data.
     */
    private void intilize(View v) {
        ln_myprofile = v.findViewById(R.id.ln_myprofile);
        loading = v.findViewById(R.id.loading);
        img_profile_pic = v.findViewById(R.id.img_profile_pic);
        btn_update = v.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(this);
        loading_tick = v.findViewById(R.id.loading_tick);
        edit_image = v.findViewById(R.id.edit_image);

        edit_image.setOnClickListener(this);
        img_profile_pic.setOnClickListener(this);

        username = v.findViewById(R.id.user_name);
        title = v.findViewById(R.id.user_title);
        email = v.findViewById(R.id.user_email);
        fname = v.findViewById(R.id.user_first_name);
        lname = v.findViewById(R.id.user_last_name);
        mi = v.findViewById(R.id.user_mi);
        nick = v.findViewById(R.id.user_nick_name);
        mobile = v.findViewById(R.id.user_mobile);
        user_mobile_IsdCode = v.findViewById(R.id.user_mobile_IsdCode);

        pass = v.findViewById(R.id.user_password);
        npass = v.findViewById(R.id.user_npassword);
        cpass = v.findViewById(R.id.user_cpassword);

        img_hide_eye_pass = v.findViewById(R.id.img_hide_eye_pass);
        img_hide_eye_pass.setOnClickListener(this);


        img_hide_eye_new = v.findViewById(R.id.img_hide_eye_new);
        img_hide_eye_new.setOnClickListener(this);


        img_hide_eye_confirm = v.findViewById(R.id.img_hide_eye_confirm);
        img_hide_eye_confirm.setOnClickListener(this);

        username.setText(USERNAME);
        title.setText(TITLE);
        email.setText(EMAIL);
        user_mobile_IsdCode.setText(ISDCODE);

        fname.setText(FIRST);
        mi.setText(MI);
        lname.setText(LAST);
        nick.setText(NICK);
        mobile.setText(MOBILE);

        set_image(PROFILE);
        // The formatting watcher is attached only after mobile.setText above, so the already
        // formatted stored number does not pass through it.
        set_mobile_format();

        // The keyboard's Done action submits the form by simulating a tap on the update button,
        // which reaches UPDATE_ACCOUNT through onClick; other actions return false so the default
        // handling still runs.
        mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btn_update.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });

        // Same Done-to-submit shortcut for the confirm-password field, the last of the password
        // inputs.
        cpass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btn_update.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });

        // Refreshes the profile from the server each time the view is created while online;
        // offline, only a toast is shown and the cached values are not refreshed.
        if (AppController.getInstance().isOnline()) {

            GET_PROFILE_INFO();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads the picture for a server-relative path into the round image view by prefixing the
     * media host, with Glide cropping to the center and showing profile_img while loading. It also
     * stores the path in selectedPicPath and hides the spinner; the upload reply handler calls it
     * again with the new path.
     */
    private void set_image(String PROFILE) {

        Log.e("ImageResponse_got", "-" + PROFILE);
        String Complete_pic = "https://media.example/" + PROFILE;
        if (!Complete_pic.equalsIgnoreCase("")) {
            selectedPicPath = PROFILE;
            loading.setVisibility(View.GONE);
            RequestOptions dOptions = new RequestOptions().centerCrop().placeholder(R.drawable.profile_img);

            Glide.with(getActivity())
                    .load(Complete_pic)
                    .apply(dOptions).into(img_profile_pic);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One click handler for every view registered in intilize, dispatched by view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.edit_image:
                // permission() returns true only when camera and storage are both already granted;
                // otherwise it starts a request or shows the settings dialog, and the picker is
                // not opened on this tap.
                if (permission()) {
                    Upload_Picture();
                }
                break;
            case R.id.img_profile_pic:
                // With no stored picture path nothing happens; otherwise the full address goes to
                // GalleryClass.showDiag as a one-element list.
                if (!PROFILE.equalsIgnoreCase("")) {
                    String Complete_pic = "https://media.example/" + PROFILE;
                    Log.e("Complete_pic_yy", "--" + Complete_pic);
                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.add(Complete_pic);
                    new GalleryClass(getActivity()).showDiag(img_profile_pic, arrayList, "" + Complete_pic);
                }
                break;
            case R.id.btn_update:
                UPDATE_ACCOUNT();
                break;
            case R.id.img_hide_eye_pass:

                // Masked to plain: HideReturnsTransformationMethod shows the characters, the
                // cursor is put back at the end after the transformation changes, and the icon
                // switches to hide_view; the else branch reverses all three.
                if (bulOpass) {
                    pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pass.setSelection(pass.getText().length());
                    img_hide_eye_pass.setImageResource(R.drawable.hide_view);
                    bulOpass = false;
                } else {

                    pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pass.setSelection(pass.getText().length());
                    img_hide_eye_pass.setImageResource(R.drawable.eye);
                    bulOpass = true;
                }
                break;
            case R.id.img_hide_eye_new:

                // Same toggle for the new-password field, tracked by bulNpass.
                if (bulNpass) {
                    npass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    npass.setSelection(npass.getText().length());
                    img_hide_eye_new.setImageResource(R.drawable.hide_view);
                    bulNpass = false;
                } else {

                    npass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    npass.setSelection(npass.getText().length());
                    img_hide_eye_new.setImageResource(R.drawable.eye);
                    bulNpass = true;
                }
                break;
            case R.id.img_hide_eye_confirm:

                // Same toggle for the confirm-password field, tracked by bulCpass.
                if (bulCpass) {
                    cpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cpass.setSelection(cpass.getText().length());
                    img_hide_eye_confirm.setImageResource(R.drawable.hide_view);
                    bulCpass = false;
                } else {

                    cpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    cpass.setSelection(cpass.getText().length());
                    img_hide_eye_confirm.setImageResource(R.drawable.eye);
                    bulCpass = true;
                }
                break;

        }
    }

    /**
     * Index 0, the camera permission, also names the key used in permissionStatus; both entries
     * must be granted before the picker opens.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Decides whether the picture picker may open. When both permissions are granted it returns
     * true; otherwise it either requests again when Android says a rationale should be shown,
     * shows the settings dialog when the permissionStatus flag says an earlier request was made
     * and no rationale is due, or makes a plain first request. In every not-granted case the flag
     * is then set and false is returned.
     */
    private boolean permission() {

        if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
            //you can proceed
            return true;
        } else {
            //you dont have all permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[0]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[1])) {
                //denied
                ActivityCompat.requestPermissions(getActivity(), permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            } else {
                // Reached only when no rationale is due; with the flag already set this is treated
                // as a permanent denial, so the user is sent to the app's settings page instead of
                // a request the system would not show.
                if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                    //Previously Permission Request was cancelled with 'Dont Ask Again',
                    // Redirect to Settings after showing Information about why you need the permission

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Need Multiple Permissions");
                    builder.setMessage("" + "\nPlease allow all permissions to let the app function properly. Some features might not work if the permissions are denied." + "\n\nSelect Permissions -> Enable permission");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Opens this app's details page in system settings, identified by a
                            // package URI built from the package name.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                            Toast.makeText(getActivity(), "Go to Permissions to Grant  Camera and Location", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(getActivity(), permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                }
            }
            // Written on every not-granted path, so the first call asks normally and later calls
            // without a rationale go to the settings dialog.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();
            return false;
        }
    }

    /**
     * Attaches a watcher that reformats the mobile field while the user types. The subclass
     * overrides all three TextWatcher callbacks without calling super, so only the formatting
     * below runs, not the one built into PhoneNumberFormattingTextWatcher.
     */
    private void set_mobile_format() {
        mobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

            // backspacingFlag marks a deletion so formatting is skipped while erasing; editedFlag
            // marks the nested callback caused by setText below; cursorComplement is the cursor's
            // distance from the end of the text.
            private boolean backspacingFlag = false;
            private boolean editedFlag = false;
            private int cursorComplement;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Recorded before the change so the cursor can be put back at the same distance
                // from the end after reformatting; a change that removes more characters than it
                // inserts counts as backspacing.
                cursorComplement = s.length() - mobile.getSelectionStart();
                // detect whether the user is deleting characters
                if (count > after) {
                    backspacingFlag = true;
                } else {
                    backspacingFlag = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String string = s.toString();
                // Formatting works from digits only, so punctuation typed or inserted earlier is
                // dropped and rebuilt each time.
                String phone = string.replaceAll("[^\\d]", "");

                // editedFlag skips the change caused by our own setText
                if (!editedFlag) {
                    // Six or more digits: 1234567 becomes (123) 456-7, and exactly six gives (123)
                    // 456- with an empty tail.
                    if (phone.length() >= 6 && !backspacingFlag) {
                        // format as (123) 456-7890

                        editedFlag = true;
                        String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
                        // setText calls this watcher again synchronously; editedFlag is set first
                        // so that nested call only resets the flag instead of formatting again.
                        mobile.setText(ans);
                        // Example: with the cursor at the end cursorComplement is 0, so the cursor
                        // lands at the new end of the formatted text.
                        mobile.setSelection(mobile.getText().length()
                                - cursorComplement);
                    } else if (phone.length() >= 3 && !backspacingFlag) {
                        // format as (123) 456

                        editedFlag = true;
                        // Three to five digits: 12345 becomes (123) 45.
                        String ans = ("(" + phone.substring(0, 3) + ") " + phone.substring(3));
                        mobile.setText(ans);
                        mobile.setSelection(mobile.getText().length()
                                - cursorComplement);
                    }
                } else {
                    // The nested callback from our own setText lands here and re-arms formatting
                    // for the next user edit.
                    editedFlag = false;
                }
            }
        });
    }

    /**
     * Reads the form into the shared string fields, validates them and, when nothing failed, picks
     * the ISD code and sends the update. Each failing check sets an error on its field plus a
     * delayed clear and sets cancel; all checks run, so every problem is shown at once.
     */
    private void UPDATE_ACCOUNT() {
        Boolean cancel = false;

        // Read the current form values.
        FIRST = fname.getText().toString();
        MI = mi.getText().toString();

        LAST = lname.getText().toString();
        NICK = nick.getText().toString();
        // Trimmed so surrounding spaces do not count toward the 14-character length check below.
        MOBILE = mobile.getText().toString().trim();
        OLD_PASS = pass.getText().toString();
        NEW_PASS = npass.getText().toString();
        CONFIRM_PASS = cpass.getText().toString();
        // First and last names are required; their error texts come from string resources and are
        // cleared after TAP_DELAY.
        if (FIRST.equalsIgnoreCase("")) {
            fname.setError(getString(R.string.firstName));
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    fname.setError(null);
                }
            }, TAP_DELAY);
            cancel = true;
        }

        if (LAST.equalsIgnoreCase("")) {
            lname.setError(getString(R.string.lastName));
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    lname.setError(null);
                }
            }, TAP_DELAY);
            cancel = true;
        }

        // Mobile is optional, but a non-empty value needs at least 14 characters, the length of
        // (123) 456-7890; (123) 456-78 has 12 and is rejected.
        if (!MOBILE.equalsIgnoreCase("") && MOBILE.length() < 14) {
            mobile.setError(getString(R.string.invalid_mobile));
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    mobile.setError(null);
                }
            }, TAP_DELAY);
            cancel = true;
        }


        // Filling any one of the three password fields starts a password change, and then all
        // three are checked.
        if (!OLD_PASS.equalsIgnoreCase("") || !NEW_PASS.equalsIgnoreCase("") || !CONFIRM_PASS.equalsIgnoreCase("")) {
            // The old password must match the stored one exactly, case included, unlike the
            // equalsIgnoreCase emptiness checks.
            if (!OLD_PASS.equals(STORE_PASS)) {
                pass.setError(getString(R.string.wrong));
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        pass.setError(null);
                    }
                }, TAP_DELAY);
                cancel = true;

            }

            // The new password is required and needs at least 8 characters; at most one of the two
            // errors is shown.
            if (NEW_PASS.equalsIgnoreCase("")) {
                npass.setError(getString(R.string.npass));
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        npass.setError(null);
                    }
                }, TAP_DELAY);
                cancel = true;
            } else if (NEW_PASS.length() < 8) {
                npass.setError(getString(R.string.invalid_pass));
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        npass.setError(null);
                    }
                }, TAP_DELAY);
                cancel = true;
            }


            // The confirmation is required and must equal the new password exactly.
            if (CONFIRM_PASS.equalsIgnoreCase("")) {
                cpass.setError(getString(R.string.cpass));
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        cpass.setError(null);
                    }
                }, TAP_DELAY);
                cancel = true;
            } else if (!CONFIRM_PASS.equals(NEW_PASS)) {
                cpass.setError(getString(R.string.match_pass));
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        cpass.setError(null);
                    }
                }, TAP_DELAY);
                cancel = true;

            }

        } else {
            // No password change: resending the stored password keeps it, and the success handler
            // then sees STORE_PASS equal to NEW_PASS and takes the path without logout. Leftover
            // password errors are removed.
            NEW_PASS = STORE_PASS;
            pass.setError(null);
            npass.setError(null);
            cpass.setError(null);
        }


        if (!cancel) {

            // The ISD code follows the mobile field: +1 with a number, empty without one.
            if (!MOBILE.equalsIgnoreCase("")) {
                ISDCODE = "+1";
            } else {
                ISDCODE = "";
            }
            Log.e("asm" + TAG, "-FirstName-" + FIRST);
            Log.e("asm" + TAG, "-MI-" + MI);
            Log.e("asm" + TAG, "-LastName-" + LAST);
            Log.e("asm" + TAG, "-Nick-" + NICK);
            Log.e("asm" + TAG, "-MobileNumber-" + MOBILE);
            Log.e("asm" + TAG, "-ISDCode-" + ISDCODE);
            Log.e("asm" + TAG, "-selectedPicPath-" + selectedPicPath);
            Log.e("asm" + TAG, "-EncryptedUserId-" + EncryptedUserId);


            // Checked only after validation, so an offline user still sees field errors.
            if (AppController.getInstance().isOnline()) {

                UPDATE_ACCOUNT_SERVER();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts nickname, mobile, password, ISD code and credentials to the profile-update endpoint
     * while the activity's progress dialog shows. getParams reads the fields when Volley builds
     * the body, so they should not change until then. The reply leads to logout after a password
     * change, saving and restarting Home_Activity, a session-expiry logout, or the server's
     * message.
     */
    private void UPDATE_ACCOUNT_SERVER() {
        baseActivity.startProgressDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/apis/1/user/profileupdate", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.e("-Response_profile-", response.toString());
                    try {
                        JSONObject jObj = new JSONObject(response);
                        String ReturnCode = "", ReturnMessage = "";
                        if (jObj.has("ReturnCode")) {
                            ReturnCode = jObj.getString("ReturnCode");
                        }
                        if (jObj.has("ReturnMessage")) {
                            ReturnMessage = jObj.getString("ReturnMessage");
                        }
                        // Success is accepted on code 1 or on a case-insensitive success message;
                        // missing keys leave both values empty, which match neither.
                        if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.equalsIgnoreCase("success")) {

                            baseActivity.stopProgressDialog();

                            // A real password change, e.g. stored abc12345 and new xyz98765, shows
                            // a toast and calls baseActivity.logout_app.
                            if (!STORE_PASS.equals(NEW_PASS)) {
                                Toast.makeText(getActivity(), "Password Changed Successfully", Toast.LENGTH_LONG).show();

                                baseActivity.logout_app();
                            } else {

                                // Unchanged password: clear the password inputs and save nickname,
                                // mobile and ISD code to preferences before the activity is
                                // restarted.
                                STORE_PASS = NEW_PASS;

                                pass.setText("");
                                npass.setText("");
                                cpass.setText("");

                                shaved_shared_preferences.set_Password(NEW_PASS);
                                shaved_shared_preferences.set_NickName(NICK);
                                shaved_shared_preferences.set_MobileNumber(MOBILE);
                                shaved_shared_preferences.set_ISDCode(ISDCODE);

                                // Starts a fresh Home_Activity and finishes the current one with a
                                // fade; the profile-info request below is still queued from this
                                // fragment.
                                Intent a = new Intent(getActivity(), Home_Activity.class);
                                startActivity(a);
                                baseActivity.finish();
                                baseActivity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                                Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();

                                GET_PROFILE_INFO();

                            }

                        } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {

                            // Code -5 or an authentication-failed message means the session is
                            // gone; the toast and logout wait one second, while the dialog is
                            // stopped right after this block.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                    baseActivity.logout_app();
                                }
                            }, 1000);


                        } else {

                            // Any other code: stop the dialog and show the server's message.
                            baseActivity.stopProgressDialog();

                            Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // JSON error
                        e.printStackTrace();
                    }


                    // Runs after every branch and after a JSON parse failure, so the dialog is
                    // stopped once any reply has been handled.
                    baseActivity.stopProgressDialog();
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server errors only hide the progress dialog; no message is shown.
                baseActivity.stopProgressDialog();
            }
        }) {

            // Form fields of the POST body; the empty-string prefix turns a null field into the
            // text null instead of putting a null value in the map.
            protected Map<String, String> getParams() {
                // Posting parameters to the profile update url
                Map<String, String> params = new HashMap<String, String>();


                params.put("NickName", "" + NICK);
                params.put("MobileNumber", "" + MOBILE);
                params.put("Password", "" + NEW_PASS);
                params.put("ISDCode", "" + ISDCODE);

                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("UserId", "" + EncryptedUserId);

                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued with a 30-second timeout and Volley's default retry count and backoff multiplier.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column of its first row;
     * when the resolver returns no cursor, the URI's own path is used.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String path = null;
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            path = cursor.getString(column_index);
            cursor.close();
        }

        return path;
    }


    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio, truncating the
     * shorter side. Example: 2000x1000 with maxSize 500 gives ratio 2 and 500x250; 1000x2000 gives
     * ratio 0.5 and 250x500; a square takes the else branch and becomes maxSize on both sides.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }


    /**
     * Encodes the bitmap as PNG bytes and returns them as Base64 text in DEFAULT mode, which wraps
     * lines; onActivityResult keeps the result in profilePicBase64.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 90, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    /**
     * Posts the credentials to the profile-info endpoint and, for a verified user, writes each
     * returned field to preferences, reloads the working fields from them and reveals the profile
     * layout. An unverified user gets a toast, an expired session logs out after a second, and
     * other codes show the server message.
     */
    private void GET_PROFILE_INFO() {
        baseActivity.startProgressDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/apis/1/user/getprofileinfo", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("GET_PROFILE_", response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);

                    String ReturnCode = "", ReturnMessage = "";
                    if (jObj.has("ReturnCode")) {
                        ReturnCode = jObj.getString("ReturnCode");
                    }
                    if (jObj.has("ReturnMessage")) {
                        ReturnMessage = jObj.getString("ReturnMessage");
                    }

                    // Only code 1 counts as success here; unlike the update handler, a success
                    // message alone is not enough.
                    if (ReturnCode.equalsIgnoreCase("1")) {
                        // UserDetail must exist on success, or getJSONObject throws and the catch
                        // below only prints it. Each field inside is optional and defaults to an
                        // empty string.
                        JSONObject object = jObj.getJSONObject("UserDetail");
                        String OfficerId = "", FirstName = "", MI = "", LastName = "", Email = "", MobileNumber = "", ISDCode = "", Title = "", MemberType = "";
                        String EncryptedSessionToken = "", EncryptedUserId = "", IsHeadlineNotify = "", IsNewsNotify = "", IsEventNotify = "", IsMobilePrivacy = "", IsEmailPrivacy = "";
                        // IsVerified defaults to a single space, so a reply without it counts as
                        // unverified.
                        String IsVerified = " ", NickName = "", ProfilePic = "", MessageCount = "";

                        if (object.has("OfficerId")) {
                            OfficerId = object.getString("OfficerId");
                        }
                        if (object.has("FirstName")) {

                            FirstName = object.getString("FirstName");
                        }
                        if (object.has("MI")) {
                            MI = object.getString("MI");
                        }
                        if (object.has("LastName")) {
                            LastName = object.getString("LastName");
                        }
                        if (object.has("Email")) {

                            Email = object.getString("Email");
                        }
                        if (object.has("MobileNumber")) {
                            MobileNumber = object.getString("MobileNumber");
                        }
                        if (object.has("ISDCode")) {
                            ISDCode = object.getString("ISDCode");
                        }
                        if (object.has("Title")) {
                            Title = object.getString("Title");
                        }
                        if (object.has("MemberType")) {
                            MemberType = object.getString("MemberType");
                        }
                        if (object.has("EncryptedSessionToken")) {
                            EncryptedSessionToken = object.getString("EncryptedSessionToken");
                        }
                        if (object.has("EncryptedUserId")) {
                            EncryptedUserId = object.getString("EncryptedUserId");
                        }
                        if (object.has("IsHeadlineNotify")) {
                            IsHeadlineNotify = object.getString("IsHeadlineNotify");
                        }
                        if (object.has("IsNewsNotify")) {
                            IsNewsNotify = object.getString("IsNewsNotify");
                        }
                        if (object.has("IsEventNotify")) {
                            IsEventNotify = object.getString("IsEventNotify");
                        }
                        if (object.has("IsMobilePrivacy")) {
                            IsMobilePrivacy = object.getString("IsMobilePrivacy");
                        }
                        if (object.has("IsEmailPrivacy")) {
                            IsEmailPrivacy = object.getString("IsEmailPrivacy");
                        }
                        if (object.has("IsVerified")) {
                            IsVerified = object.getString("IsVerified");
                        }
                        if (object.has("NickName")) {
                            NickName = object.getString("NickName");
                        }
                        if (object.has("ProfilePic")) {
                            ProfilePic = object.getString("ProfilePic");
                        }
                        if (object.has("MessageCount")) {
                            MessageCount = object.getString("MessageCount");
                        }
                        if (IsVerified.equalsIgnoreCase("true")) {

                            // Marks the user as logged in and caches each returned value,
                            // including the session token and user id.
                            shaved_shared_preferences.set_user_login(1);

                            shaved_shared_preferences.set_UniqueID("" + OfficerId);
                            shaved_shared_preferences.set_FirstName(FirstName);
                            shaved_shared_preferences.set_MName(MI);
                            shaved_shared_preferences.set_LastName(LastName);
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
                            // The returned path is written to both the Profile and NewProfile
                            // keys.
                            shaved_shared_preferences.set_Profile("" + ProfilePic);
                            shaved_shared_preferences.set_NewProfile("" + ProfilePic);
                            // The working fields are re-read from preferences, so Email and the
                            // password come from earlier stored values, not from this reply.
                            PROFILE = shaved_shared_preferences.get_Profile();
                            USERNAME = shaved_shared_preferences.get_FirstName() + " " + shaved_shared_preferences.get_LastName();
                            TITLE = shaved_shared_preferences.get_Title();
                            EMAIL = shaved_shared_preferences.get_Email();
                            FIRST = shaved_shared_preferences.get_FirstName();
                            LAST = shaved_shared_preferences.get_LastName();
                            MI = shaved_shared_preferences.get_MName();
                            NICK = shaved_shared_preferences.get_NickName();
                            MOBILE = shaved_shared_preferences.get_MobileNumber();
                            STORE_PASS = shaved_shared_preferences.get_Password();
                            ISDCODE = shaved_shared_preferences.get_ISDCode();

                            // The profile layout is made visible only on this verified path.
                            ln_myprofile.setVisibility(View.VISIBLE);
                            baseActivity.stopProgressDialog();
                        } else {
                            Toast.makeText(getActivity(), "Please verify your Email", Toast.LENGTH_LONG).show();

                        }


                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);


                    } else {
                        baseActivity.stopProgressDialog();
                        // AppController's Toast shows the server message; the dialog is stopped
                        // again after the try as well.
                        AppController.getInstance().Toast("" + ReturnMessage);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

                // Stops the dialog after every outcome, including the unverified branch and a
                // parse failure.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                baseActivity.stopProgressDialog();
            }
        }) {

            // Only the two credentials are posted, read from the fields when Volley builds the
            // body.
            protected Map<String, String> getParams() {
                // Posting parameters to the profile info url
                Map<String, String> params = new HashMap<String, String>();

                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);

                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }


    /**
     * selectedPicPath holds the current server-relative picture path, set by set_image and by the
     * upload reply; selectedFileName is the file name upload writes into the multipart header.
     */
    private String selectedPicPath = "", selectedFileName = "";

    /**
     * Shows a chooser dialog that back presses and outside taps cannot dismiss; Gallery and Camera
     * close it and launch the picker in the matching mode, and the negative button only closes it.
     */
    private void Upload_Picture() {
        final Dialog mDialog = new Dialog(getActivity(), R.style.mStyleDialog);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        mDialog.setContentView(R.layout.custom_dailog_picture);
        mDialog.setCancelable(false);

        Button btn_negative_custom_dailog = mDialog.findViewById(R.id.btn_negative_custom_dailog);

        Button gallery = mDialog.findViewById(R.id.gallery);
        Button camera = mDialog.findViewById(R.id.camera);


        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDialog.cancel();

                openGallery();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDialog.cancel();

                takePicture();
            }
        });

        btn_negative_custom_dailog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        mDialog.show();
    }

    /**
     * Called from the camera button: launches ImagePickerActivity with option 0, a locked 1:1 crop
     * and a 1000x1000 maximum; the result returns to onActivityResult under REQUEST_IMAGE.
     */
    private void takePicture() {
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1); // 16x9, 1x1, 3:4, 3:2
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Called from the gallery button: option 1 with the same locked 1:1 crop but no maximum size,
     * so only compressImage later limits the encoded size.
     */
    private void openGallery() {
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * picturePath first holds the resolved source path, then the saved copy's path handed to
     * AsyncSender; isProfilePicChanged and profilePicBase64 are set on each successful pick.
     */
    private String picturePath = "";
    Boolean isProfilePicChanged = false;
    private String profilePicBase64 = "";

    /**
     * Handles a picked image: loads the bitmap from the returned URI, compresses it, shows it at
     * once, saves a copy in app storage and starts the upload from that copy. Any result other
     * than cancel is processed, and only for REQUEST_IMAGE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Updateprofile_", "-pick_done-" + resultCode);


        if (resultCode != Activity.RESULT_CANCELED) {

            if (requestCode == REQUEST_IMAGE) {


                // ImagePickerActivity returns the cropped image as a Uri extra named path.
                Uri uri = data.getParcelableExtra("path");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                try {
                    // getBitmap reads the full image through the content resolver; an IOException
                    // here skips compression, preview and upload.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);


                    // The compressed bitmap, not the original, is what gets shown, encoded, saved
                    // and uploaded.
                    Bitmap IMAGEBITMAP = compressImage(bitmap);

                    // Path of the picked source, only logged; it is replaced below by the saved
                    // copy's path.
                    picturePath = getRealPathFromURI(uri);
                    Log.e("picturePath", "--" + picturePath);
                    Log.e("picturePath", "--" + EncryptedUserId);

                    img_profile_pic.setImageBitmap(IMAGEBITMAP);
                    isProfilePicChanged = true;
                    String profilePhoto = encodeTobase64(IMAGEBITMAP);
                    profilePicBase64 = profilePhoto;

                    // These two streams only measure sizes for the log: the compressed bitmap at
                    // JPEG 100 against the original at JPEG 70.
                    ByteArrayOutputStream bytesOriginal = new ByteArrayOutputStream();
                    ByteArrayOutputStream bytesCompressed = new ByteArrayOutputStream();
                    IMAGEBITMAP.compress(Bitmap.CompressFormat.JPEG, 100, bytesOriginal);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytesCompressed);
                    byte[] originalIm = bytesOriginal.toByteArray();
                    byte[] compressedIm = bytesCompressed.toByteArray();
                    Log.e("picturePath", originalIm.length + "--" + compressedIm.length);

                    Log.e("picturePathPathxx__", "----" + picturePath);

                    // The saved file's path, from File.toString, replaces picturePath and is what
                    // upload reads from disk.
                    picturePath = "" + saveToInternalStorage(IMAGEBITMAP);
                    Log.e("picturePathPathyy__", "----" + picturePath);

                    // The upload runs off the main thread; its reply is handled in onPostExecute.
                    AsyncSender asyncSender = new AsyncSender();
                    asyncSender.execute(picturePath);


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Re-encodes the bitmap as JPEG until the bytes come to at most 400 KB by integer division by
     * 1024, then decodes them back into a bitmap. The first try uses quality 50; each further pass
     * restarts at 90 and drops by 10. Example: if quality 50 gives 520 KB, the loop tries 90, then
     * 80 and so on until a result is 400 KB or less.
     */
    private Bitmap compressImage(Bitmap imageFile) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        imageFile.compress(Bitmap.CompressFormat.JPEG, 50, stream);


        int compressQuality = 90; // Initial compression quality value
        while (stream.toByteArray().length / 1024 > 400) {
            stream.reset();
            imageFile.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);
            compressQuality -= 10;
        }

        // Decoding the JPEG bytes yields a bitmap that carries that compression's quality loss.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, null);

    }

    /**
     * Writes the bitmap into the app-private imageDir under the fixed name profile.jpg, so each
     * pick replaces the previous file, and returns that File even when the write threw. The bytes
     * written are PNG despite the .jpg name.
     */
    private File saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getActivity());
        // app-private directory "imageDir"
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "profile.jpg");
        Log.e("picturePathPath__", "----" + mypath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 10, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath;
    }

    /**
     * Last line of the upload reply; written by upload on the background thread and parsed in
     * onPostExecute on the main thread after the task finishes.
     */
    private String UploadedImageResponse = "";

    /**
     * AsyncTask that runs upload for the single path argument, then interprets the stored reply on
     * the main thread.
     */
    private class AsyncSender extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Only the first path is used; upload already catches its own errors, so this
                // catch is a second layer.
                upload(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        // Parses the upload response on the UI thread
        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // onPostExecute already runs on the main thread, so this runnable executes at
                // once; the outer catch with an empty body swallows anything thrown here, such as
                // a failure when the fragment is no longer attached.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        baseActivity.stopProgressDialog();
                        try {
                            JSONObject res_object = new JSONObject(UploadedImageResponse);
                            Log.e("ImageResponse_upload", "--" + UploadedImageResponse);

                            // ReturnMessage is lower-cased, so the contains checks below compare
                            // lowercase text; getString throws when a key is missing, and the JSON
                            // catch then leaves only the dialog stop below.
                            String ReturnMessage = res_object.getString("ReturnMessage").toLowerCase();
                            String ReturnCode = res_object.getString("ReturnCode");

                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success")) {
                                // FilePath is the new server-relative path; it becomes PROFILE and
                                // the NewProfile preference at once, and set_image reloads the
                                // picture two seconds later.
                                selectedPicPath = res_object.getString("FilePath");
                                Log.e("ReturnMessage_c", "--" + res_object);
                                Log.e("ReturnMessage_c", "--" + selectedPicPath);
                                PROFILE = selectedPicPath;
                                shaved_shared_preferences.set_NewProfile(PROFILE);
                                baseActivity.stopProgressDialog();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        PROFILE = selectedPicPath;
                                        shaved_shared_preferences.set_NewProfile(PROFILE);
                                        try {
                                            set_image(PROFILE);
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }
                                }, 2000);
                                Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();

                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("authentication failed")) {

                                // Expired session: toast and logout after one second.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {

                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);


                            } else {
                                // Upload rejected: show the message and reload the previous
                                // picture over the local preview.
                                Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                set_image(PROFILE);
                            }
                        } catch (JSONException e) {
                            e.getMessage();
                        }

                        baseActivity.stopProgressDialog();
                    }
                });
            } catch (Exception e) {
            }
        }

        /**
         * Sends the file at filePath as one multipart part named file to the upload endpoint, with
         * the user id in the query string, and keeps the last line of the reply in
         * UploadedImageResponse. Errors while opening, writing or reading are logged; any other
         * exception ends the method with no message.
         */
        public void upload(String filePath) throws IOException {
            try {


                String urlString = "https://backend.example/apis/1/user/uploadprofilepic?UserId=" + EncryptedUserId;
                Log.e("profill", "--" + urlString);
                int bytesRead, bytesAvailable, bufferSize;
                byte[] buffer;
                // Upper bound for each chunk copied from the file into the request body.
                int maxBufferSize = 1024;

                String pathToOurFile = filePath;
                // For a path ending in /profile.jpg, selectedFileName becomes profile.jpg and
                // lastFourChar then holds the extension jpg.
                String lastFourChar = pathToOurFile.substring(pathToOurFile.lastIndexOf("/") + 1);
                selectedFileName = lastFourChar;
                lastFourChar = selectedFileName.substring(selectedFileName.lastIndexOf(".") + 1);

                HttpURLConnection connection = null;
                DataOutputStream outputStream = null;
                DataInputStream inputStream = null;

                String lineEnd = "\r\n";
                String twoHyphens = "--";
                // Separator between multipart parts; it must match the boundary declared in the
                // Content-Type header.
                String boundary = "*****";

                try {
                    // open a URL connection to the Servlet
                    FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile));
                    URL url = new URL(urlString);

                    // Open a HTTP connection to the URL
                    connection = (HttpURLConnection) url.openConnection();

                    // Allow Inputs
                    connection.setDoInput(true);

                    // Allow Outputs
                    connection.setDoOutput(true);

                    // Don't use a cached copy.
                    connection.setUseCaches(false);

                    // Use a post method.
                    connection.setRequestMethod("POST");

                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                    // Declares a multipart form body using the boundary above.
                    connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

                    outputStream = new DataOutputStream(connection.getOutputStream());
                    // Part header: the opening boundary line, then Content-Disposition with the
                    // file name; the blank line after it starts the file bytes.
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + selectedFileName + "\"" + lineEnd);

                    outputStream.writeBytes(lineEnd);
                    // create a buffer of maximum size
                    bytesAvailable = fileInputStream.available();
                    // Chunks are at most 1024 bytes, sized from available(), which for a local
                    // file gives the bytes still unread.
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    buffer = new byte[bufferSize];


                    // read file and write it into form...
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                    // Copies chunk by chunk until read returns 0 or -1; once available() reaches 0
                    // the next read asks for 0 bytes and returns 0, which ends the loop.
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bufferSize);
                        bytesAvailable = fileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }


                    // Ends the part with a line break and closes the body with the boundary
                    // followed by two hyphens.
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                    // close streams
                    fileInputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                } catch (MalformedURLException ex) {
                    Log.e("Debug", "error: " + ex.getMessage(), ex);
                } catch (IOException ioe) {
                    Log.e("Debug", "error: " + ioe.getMessage(), ioe);
                }

                try {
                    // Reading the input stream waits for the server's reply; each line overwrites
                    // UploadedImageResponse, so a multi-line reply keeps only its last line.
                    inputStream = new DataInputStream(connection.getInputStream());
                    String str;

                    while ((str = inputStream.readLine()) != null) {
                        UploadedImageResponse = str;
                        Log.e("Debug", "Server Response " + str);
                    }

                    // Parsed here only to log it; the reply is acted on in onPostExecute.
                    try {
                        JSONObject res_object = new JSONObject(UploadedImageResponse);
                        Log.e("UploadedImageResponse", "-" + UploadedImageResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    baseActivity.stopProgressDialog();
                    inputStream.close();
                } catch (IOException ioex) {
                    Log.e("Debug", "error: " + ioex.getMessage(), ioex);
                }
            } catch (Exception e) {
            }
        }
    }

}
