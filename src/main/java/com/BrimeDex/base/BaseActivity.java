/*
 * Base for the app's screens. onCreate builds a non-cancelable progress dialog, so a subclass must
 * call super.onCreate before startProgressDialog. The empty onClick lets subclasses pass this as a
 * click listener and override it. logout_app ties the screen to the shared preferences file and
 * the sign-in flow.
 */
package com.BrimeDex.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.BrimeDex.App.AppController;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.startscreen.SwitchScreen;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {

    }

    public void startProgressDialog() {
        // Skipping a finishing activity or a dialog already shown avoids a second show and a show
        // on a window that is going away.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void stopProgressDialog() {
        // The null and destroyed checks let this run late, for example from a network callback
        // after the screen closed.
        if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftKeyboard() {
        AppController.hideKeyboard(this);
    }

    // Ends the stored session and opens the sign-in choice (SwitchScreen) as the only screen of a new task.
    public void logout_app() {
        // Only the listed keys are removed, so Email, Password, Remember and the notification and
        // privacy settings stay stored. The key names must match Shaved_shared_preferences.
        getSharedPreferences(Shaved_shared_preferences.PREFS, Context.MODE_PRIVATE).edit()
                .remove("EncryptedUserId").remove("EncryptedSessionToken").remove("user_login")
                .remove("FirstName").remove("MName").remove("LastName").remove("MobileNumber").remove("ISDCode")
                .remove("Title").remove("MemberType").remove("NickName").remove("UniqueID").remove("Profile")
                .remove("NewProfile").remove("MessageCount").remove("user_donationURL").apply();
        Intent intent = new Intent(this, SwitchScreen.class);
        // CLEAR_TASK with NEW_TASK drops every earlier screen, so back cannot return to a
        // signed-in page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
