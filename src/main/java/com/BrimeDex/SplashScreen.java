/*
 * Shows the splash layout, waits 1.5 seconds on the main thread, then chooses the next screen from
 * the stored session and finishes itself.
 */
package com.BrimeDex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.BrimeDex.common.Shaved_shared_preferences;

// Launcher: after a short pause opens Home_Activity for a stored session, else the guest dashboard.
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user left during the pause, nothing is launched.
                if (isFinishing()) {
                    return;
                }
                Shaved_shared_preferences shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
                // Both values must be non-empty; a missing key reads as "", so a fresh install
                // goes to SkipDashBoard.
                boolean loggedIn = !shaved_shared_preferences.get_EncryptedUserId().equalsIgnoreCase("")
                        && !shaved_shared_preferences.get_EncryptedSessionToken().equalsIgnoreCase("");
                Intent intent = new Intent(SplashScreen.this, loggedIn ? Home_Activity.class : SkipDashBoard.class);
                startActivity(intent);
                // Finishing keeps the splash out of the back stack; the fade transition is applied
                // after the switch.
                finish();
                overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        }, 1500);
    }
}
