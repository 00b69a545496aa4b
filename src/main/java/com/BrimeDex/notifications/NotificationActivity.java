/*
 * Entry point for a tapped push notification: it reads the ID, TYPE and BODY extras, clears the
 * app's shown notifications and the stored "count" preference, then OPEN_APP routes once to a
 * destination and finishes. Offline, or without a stored encrypted user id and session token, it
 * goes to SplashScreen. Otherwise it stores the id and a push flag of 1 and picks a screen from
 * substrings of the lowercased type.
 */
package com.BrimeDex.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.SplashScreen;
import com.BrimeDex.activity.Exclusive_details_Activity;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;

public class NotificationActivity extends BaseActivity {
    String TAG = NotificationActivity.class.getName();
    Shaved_shared_preferences shaved_shared_preferences;
    int login = 0;
    String ID = "";
    String TYPE = "";
    String BODY = "";
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the splash layout while routing happens, since this activity finishes as soon as
        // OPEN_APP starts the next screen.
        setContentView(R.layout.activity_splash_screen);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        login = shaved_shared_preferences.get_user_login();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        // TYPE is lowercased once here, so every contains check below compares against lowercase
        // text.
        TYPE = intent.getStringExtra("TYPE").toLowerCase();
        BODY = intent.getStringExtra("BODY");
        Log.e("data_set", "--" + ID + "-" + TYPE + "-" + BODY);
        Log.e("data_set", "--" + EncryptedUserId + "-" + login);
        // cancelAll removes every notification this app is showing, not only the one that was
        // tapped.
        NotificationManagerCompat.from(this).cancelAll();
        // reset the stored notification count
        getSharedPreferences("count", MODE_PRIVATE).edit().putInt("count", 0).commit();
        OPEN_APP();
    }

    private void OPEN_APP() {
        if (AppController.getInstance().isOnline()) {
            // Both stored values must be non-empty; if either is empty the user is sent to
            // SplashScreen instead.
            if (EncryptedUserId.length() > 0 && EncryptedSessionToken.length() > 0) {
                // Stored before branching so MessageNotification can read the id through
                // get_PushID; Push is set to 1 on every logged-in path.
                shaved_shared_preferences.set_PushID(ID);
                shaved_shared_preferences.set_Push(1);
                // Checks run in order and match substrings, so the first group wins. A type such
                // as "peermessage" opens Home_Activity here, not MessageNotification, and "res"
                // matches any type containing those letters, e.g. "restricteddocument". Only this
                // group stores the type with set_PushType before opening Home_Activity.
                if (TYPE.contains("mom") || TYPE.contains("Mom") || TYPE.contains("document") || TYPE.contains("documents") || TYPE.contains("restricteddocument") || TYPE.contains("resdocument") || TYPE.contains("res") || TYPE.contains("memberbenefit") || TYPE.contains("memberbenefit") || TYPE.contains("lpp") || TYPE.contains("lpp") || TYPE.contains("peer")) {
                    shaved_shared_preferences.set_PushType(TYPE);
                    Intent intent = new Intent(getApplicationContext(), Home_Activity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                } else {
                    if (TYPE.contains("message") || TYPE.contains("messages")) {
                        Intent intent = new Intent(getApplicationContext(), MessageNotification.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                    } else {
                        if (TYPE.contains("event") || TYPE.contains("events")) {
                            Intent intent = new Intent(getApplicationContext(), EventsNotifications.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                        } else {
                            // "new" also matches "news" and any longer type containing it, e.g.
                            // "newsletter". A type "news" reaches here because it contains none of
                            // the earlier substrings.
                            if (TYPE.contains("new") || TYPE.contains("news")) {
                                Intent intent = new Intent(getApplicationContext(), NewsNotification.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                            } else {
                                if (TYPE.contains("headline") || TYPE.contains("headlines")) {
                                    // Unlike the other screens, this one gets the notification id
                                    // and a fixed position "0" as extras.
                                    Intent intent = new Intent(getApplicationContext(), Exclusive_details_Activity.class);
                                    intent.putExtra("ID", "" + ID);
                                    intent.putExtra("position", "0");
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                                } else {
                                    // Unrecognised types open Home_Activity without changing the
                                    // stored push type.
                                    Intent intent = new Intent(getApplicationContext(), Home_Activity.class);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                                }
                            }
                        }
                    }
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        } else {
            // On the offline path the toast is made with the application context, so it still
            // shows after this activity finishes.
            Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            finish();
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }
}
