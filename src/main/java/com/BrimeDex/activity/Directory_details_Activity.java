/*
 * Shows one directory member's profile and lets the viewer dial, text or email them when that
 * member's privacy flags allow it. onCreate reads the current user's details from shared
 * preferences and the member list from the launching Intent. initial then binds the views, and
 * get_saved_data fills them from the list entry at index position. get_saved_data also builds the
 * dialable number, masks hidden phone, email and unique ID values, and greys the icons whose
 * actions it disables. onClick repeats the same privacy checks before handing off to PHONE,
 * MESSAGE or EMAIL, which start other apps through Intents.
 */
package com.BrimeDex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Directory;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Directory_details_Activity extends BaseActivity {
    /**
     * The icons get click listeners in initial; the text views are only filled once, in
     * get_saved_data.
     */
    TextView title, nick_name, username, email, mobile, unique_id;
    ImageView message_directory, phone_directory, email_directory, close_image, img_hide_eye_pass;
    CircleImageView img_profile_pic;
    ProgressBar loading;
    String ID = "";
    /**
     * Index into myList of the member shown; it starts at 0, so the first entry of the passed list
     * is displayed.
     */
    int position = 0;
    ArrayList<Directory> myList = new ArrayList<>();
    /**
     * Dialable string built in get_saved_data from ISD code plus the formatted mobile; it stays
     * empty when the mobile is hidden or missing, which PHONE and MESSAGE check.
     */
    String number = "";
    String PROFILE = "";
    String USERNAME = "";
    String MEMBER_TYPE = "";
    String EMAIL = "";
    String FIRST = "";
    String MI = "";
    String LAST = "";
    String UNIQUE = "";
    String MOBILE = "";
    String ISDCODE = "";
    String MyUniqueId = "";
    String MemberType = "";
    String NickName = "";
    String EmailPrivacy = "";
    String MobilePrivacy = "";
    /**
     * Starts true to match the masked unique ID text that get_saved_data sets; the eye icon in
     * onClick flips it.
     */
    Boolean uniqueIdHidden = true;
    Shaved_shared_preferences shaved_shared_preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_ditails_);
        new Utils().setStatusBarGradiant(this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        MyUniqueId = shaved_shared_preferences.get_UniqueID();
        // Lower-cased so later comparisons against member types need not care about case.
        MemberType = shaved_shared_preferences.get_MemberType().toLowerCase();
        myList = new ArrayList<>();
        myList.clear();
        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        PROFILE = intent.getStringExtra("PROFILE");
        // The caller passes the member list as a Serializable extra under "arrayList";
        // get_saved_data reads from it, so it must hold an entry at index position.
        myList = (ArrayList<Directory>) intent.getSerializableExtra("arrayList");
        Log.e("DATA_DET_profile", "-" + ID);
        Log.e("DATA_DET_profile", "-" + position);
        // Must run after setContentView, since it looks up views from that layout.
        initial();
    }

    private void initial() {
        img_hide_eye_pass = findViewById(R.id.img_hide_eye_pass);
        // Each clickable icon routes to onClick below through this activity.
        img_hide_eye_pass.setOnClickListener(this);
        phone_directory = findViewById(R.id.phone_directory);
        phone_directory.setOnClickListener(this);
        message_directory = findViewById(R.id.message_directory);
        message_directory.setOnClickListener(this);
        email_directory = findViewById(R.id.email_directory);
        email_directory.setOnClickListener(this);
        loading = findViewById(R.id.loading_dt);
        img_profile_pic = findViewById(R.id.img_profile_pic_dt);
        username = findViewById(R.id.user_name_dt);
        nick_name = findViewById(R.id.nick_name);
        title = findViewById(R.id.title_dt);
        email = findViewById(R.id.user_email_dt);
        mobile = findViewById(R.id.user_mobile_dt);
        unique_id = findViewById(R.id.unique_id_dt);
        close_image = findViewById(R.id.close_image);
        close_image.setOnClickListener(this);
        // Called last because it writes into the views bound above.
        get_saved_data();

    }

    private void get_saved_data() {
        // This overwrites the PROFILE value read from the Intent in onCreate.
        PROFILE = myList.get(position).getProfilePic();
        USERNAME = myList.get(position).getFirstName() + " " + myList.get(position).getLastName();
        MEMBER_TYPE = myList.get(position).getMemberType();
        FIRST = myList.get(position).getFirstName();
        LAST = myList.get(position).getLastName();
        MI = myList.get(position).getMI();
        UNIQUE = myList.get(position).getUniqueId();
        EMAIL = myList.get(position).getEmail();
        MOBILE = myList.get(position).getMobileNumber();
        ISDCODE = myList.get(position).getISDCode();
        NickName = myList.get(position).getNickName();
        EmailPrivacy = myList.get(position).getIsEmailPrivacy();
        MobilePrivacy = myList.get(position).getIsMobilePrivacy();
        Log.e("data_details", "-PROFILE-" + PROFILE);
        Log.e("data_details", "-USERNAME-" + USERNAME);
        Log.e("data_details", "-TITLE-" + MEMBER_TYPE);
        Log.e("data_details", "-FIRST-" + FIRST);
        Log.e("data_details", "-LAST-" + LAST);
        Log.e("data_details", "-MI-" + MI);
        Log.e("data_details", "-UNIQUE-" + UNIQUE);
        Log.e("data_details", "-EMAIL-" + EMAIL);
        Log.e("data_details", "-MOBILE-" + MOBILE);
        Log.e("data_details", "-ISDCODE-" + ISDCODE);
        Log.e("data_details", "-NickName-" + NickName);
        Log.e("data_details", "-EmailPrivacy-" + EmailPrivacy);
        Log.e("data_details", "-MobilePrivacy-" + MobilePrivacy);
        // A privacy flag of "true" means the value may be shown and used; anything else hides it.
        if (!MOBILE.equalsIgnoreCase("") && MobilePrivacy.equalsIgnoreCase("true")) {
            if (ISDCODE.equalsIgnoreCase("")) {
                // Defaults the country code so number always has a prefix, for example "" becomes
                // "+1".
                ISDCODE = "+1";
            }
            if (MOBILE.length() == 10) {
                // Ten digits are formatted as a North American number, for example "5551234567"
                // becomes "(555) 123-4567" and number becomes "+1(555) 123-4567".
                MOBILE = "(" + MOBILE.substring(0, 3) + ") " + MOBILE.substring(3, 6) + "-" + MOBILE.substring(6);
                number = ISDCODE + MOBILE;
            } else {
                number = ISDCODE + MOBILE;
            }
            mobile.setText(ISDCODE + " " + MOBILE);
        } else {
            // Grey icons signal that call and SMS are unavailable; onClick enforces the same
            // condition.
            phone_directory.setImageDrawable(getResources().getDrawable(R.drawable.phone_grey));
            message_directory.setImageDrawable(getResources().getDrawable(R.drawable.message_grey));
            if (MOBILE.equalsIgnoreCase("")) {
                mobile.setText("");
            } else {
                // The asterisks tell the viewer a value exists but is private, unlike an empty
                // field.
                mobile.setText("*****");
            }
        }
        Log.e("data_deatails", "-isd_MOBILE-" + ISDCODE + MOBILE);
        if (!EMAIL.equalsIgnoreCase("") && EmailPrivacy.equalsIgnoreCase("true")) {
            email.setText(EMAIL);
        } else {
            if (EMAIL.equalsIgnoreCase("")) {
                email.setText("");
            } else {
                email.setText("*****");
            }
            email_directory.setImageDrawable(getResources().getDrawable(R.drawable.grey_email_directory));
        }
        if (!UNIQUE.equalsIgnoreCase("")) {
            int l = UNIQUE.length();
            Log.e("uniquee", "--" + UNIQUE);
            // Shows only the last two characters, for example "ABC12345" becomes "****45"; the eye
            // toggle in onClick restores the full value.
            unique_id.setText("****" + UNIQUE.substring(l - 2, l));
        }
        if (!NickName.equalsIgnoreCase("")) {
            nick_name.setVisibility(View.VISIBLE);
            nick_name.setText("(" + NickName + ")");
        }
        username.setText(USERNAME);
        title.setText(MEMBER_TYPE);
        set_image(PROFILE);
    }

    private void set_image(String PROFILE) {
        Log.e("ImageResponse_got", "-" + PROFILE);
        // The stored profile value is a path relative to the app's host, so it is appended to the
        // base URL.
        String imagePath = "https://app-host.example/" + PROFILE;
        if (!imagePath.equalsIgnoreCase("")) {
            loading.setVisibility(View.VISIBLE);
            // Invalidating the cached entry and loading with NO_CACHE makes Picasso fetch the
            // picture again from the network, so a changed profile picture is shown instead of a
            // stale copy.
            Picasso.with(getApplicationContext()).invalidate(imagePath);
            Picasso.with(img_profile_pic.getContext()).load(imagePath).error(R.drawable.profile_img)
                    .placeholder(R.drawable.profile_img)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(img_profile_pic, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The spinner is hidden on both success and error, since the error
                            // drawable replaces a failed load.
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            loading.setVisibility(View.GONE);
                        }
                    });
        } else {
            Picasso.with(getApplicationContext()).load(R.drawable.profile_img).placeholder(R.drawable.profile_img)
                    .error(R.drawable.progress_animation).into(img_profile_pic);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_directory:
                // Re-checks the same conditions used to grey the icons, so a greyed icon does
                // nothing when tapped.
                if (!EMAIL.equalsIgnoreCase("") && EmailPrivacy.equalsIgnoreCase("true")) {
                    EMAIL();
                }
                break;
            case R.id.phone_directory:
                if (!MOBILE.equalsIgnoreCase("") && MobilePrivacy.equalsIgnoreCase("true")) {
                    PHONE();
                }
                break;
            case R.id.message_directory:
                if (!MOBILE.equalsIgnoreCase("") && MobilePrivacy.equalsIgnoreCase("true")) {
                    MESSAGE();
                }
                break;
            case R.id.close_image:
                onBackPressed();
                break;
            case R.id.img_hide_eye_pass:
                // Toggles between the full unique ID with the hide icon and the masked form with
                // the eye icon.
                if (uniqueIdHidden) {
                    if (!UNIQUE.equalsIgnoreCase("")) {
                        Log.e("uniquee", "--" + UNIQUE);
                        unique_id.setText("" + UNIQUE);
                    }
                    img_hide_eye_pass.setImageResource(R.drawable.hide_view);
                    uniqueIdHidden = false;
                } else {
                    if (!UNIQUE.equalsIgnoreCase("")) {
                        int l = UNIQUE.length();
                        Log.e("uniquee", "--" + UNIQUE);
                        unique_id.setText("****" + UNIQUE.substring(l - 2, l));
                    }
                    img_hide_eye_pass.setImageResource(R.drawable.eye);
                    uniqueIdHidden = true;
                }
                break;
        }
    }

    private void PHONE() {
        if (!number.equalsIgnoreCase("")) {
            // Makes sure the tel: URI carries a leading plus even when the stored ISD code lacks
            // one, for example "44..." becomes "+44...".
            if (!number.substring(0, 1).equalsIgnoreCase("+")) {
                number = "+" + number;
            }
            Log.e("number_calling", "--" + number);
            // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
            // permission.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } else {
            AppController.getInstance().Toast("No Contact Number Exits!");
        }
    }

    private void MESSAGE() {
        if (!number.equalsIgnoreCase("")) {
            if (!number.substring(0, 1).equalsIgnoreCase("+")) {
                number = "+" + number;
            }
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:" + number));
                // A chooser lets the user pick which messaging app handles the smsto: URI; any
                // exception while starting it is reported with a toast.
                startActivity(Intent.createChooser(sendIntent, "Send sms via:"));

            } catch (Exception e) {
                AppController.getInstance().Toast("SMS Failed to Send, Please try again");
            }

        } else {
            AppController.getInstance().Toast("No Contact Number Exits!");
        }
    }

    private void EMAIL() {
        Intent Email = new Intent();
        Email.setAction(Intent.ACTION_SEND);
        Email.setType("text/plain");
        // EXTRA_EMAIL expects an array of recipient addresses, so the single address is wrapped in
        // one.
        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL});
        Email.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Email);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 111 is the SMS permission result and 222 the phone call result; each acts
        // only when the first permission in the result was granted.
        if (requestCode == 111) {                                       //sms
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("smsto:"));
                    // Opens the platform messaging screen with the recipient passed through the
                    // "address" extra and an empty "sms_body".
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("address", new String("" + number));
                    intent.putExtra("sms_body", "");
                    startActivity(Intent.createChooser(intent, "Send sms via:"));
                } catch (Exception e) {
                    AppController.getInstance().Toast("SMS Failed to Send, Please try again");
                }

            } else {
                Toast.makeText(getApplicationContext(), "SMS faild, please try again.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 222) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // ACTION_CALL places the call directly, which is why it runs only after the
                // permission grant.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + number));
                startActivity(callIntent);
            } else {
                Toast.makeText(getApplicationContext(), "SMS faild, please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
