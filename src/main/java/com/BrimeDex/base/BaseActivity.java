package com.BrimeDex.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.BrimeDex.App.AppController;
import com.BrimeDex.common.Shaved_shared_preferences;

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
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftKeyboard() {
        AppController.hideKeyboard(this);
    }

    // Ends the stored session and restarts the app at its launcher.
    public void logout_app() {
        getSharedPreferences(Shaved_shared_preferences.PREFS, Context.MODE_PRIVATE).edit()
                .remove("EncryptedUserId").remove("EncryptedSessionToken").remove("user_login")
                .remove("FirstName").remove("MName").remove("LastName").remove("MobileNumber").remove("ISDCode")
                .remove("Title").remove("MemberType").remove("NickName").remove("UniqueID").remove("Profile")
                .remove("NewProfile").remove("MessageCount").remove("user_donationURL").apply();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
