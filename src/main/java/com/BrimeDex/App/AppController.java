/*
 * Process-wide singleton: onCreate stores the instance so any class can reach it through
 * getInstance, which returns null until Android has run onCreate. Screens share the public
 * latitude, longitude and mileTo strings in memory only, so they are lost when the process ends.
 */
package com.BrimeDex.App;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// The Application: network check, toasts, the shared Volley queue and the vendor filter's location.
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    /**
     * These stay empty until FilterScreen writes them, and all three are kept as strings; for
     * example, typing 5 as the radius stores mileTo as "5".
     */
    public String latitude = "", longitude = "", mileTo = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public boolean isOnline() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void Toast(String message) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * The queue is built on first use from the application context, so it holds no Activity; every
     * later call reuses it.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, a new view stands in so there is still a view to read a
            // window token from.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
