/*
 * Receives CategoryId, CATEGORY and TYPE from the vendor list and passes them back unchanged. On
 * apply, the typed radius goes into AppController.mileTo. If location permission is missing, it is
 * requested first. apply then clears and refills AppController's latitude and longitude and starts
 * VendorsActivity, which reads those shared fields. Every path through apply ends the screen,
 * whether permission was granted or denied.
 */
package com.BrimeDex.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;

// Vendor radius filter: stores radius and device location in AppController, then reopens VendorsActivity.
public class FilterScreen extends BaseActivity {

    /**
     * Sent with the permission request; onRequestPermissionsResult acts only on this code.
     */
    private static final int REQUEST_LOCATION = 21;
    EditText filter_radius;
    String CategoryId = "", CATEGORY = "", TYPE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_screen);
        Intent intent = getIntent();
        // A missing extra gives null, which is forwarded to VendorsActivity as null.
        CategoryId = intent.getStringExtra("CategoryId");
        CATEGORY = intent.getStringExtra("CATEGORY");
        TYPE = intent.getStringExtra("TYPE");

        filter_radius = findViewById(R.id.filter_radius);
        // Prefills the last radius entered in this process, or an empty field on first use.
        filter_radius.setText("" + AppController.getInstance().mileTo);
        ImageView menu_back = findViewById(R.id.menu_back);
        TextView filter_apply = findViewById(R.id.filter_apply);
        menu_back.setOnClickListener(this);
        filter_apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_back) {
            onBackPressed();
        } else if (v.getId() == R.id.filter_apply) {
            // The radius is saved before any permission prompt, so it survives the request round
            // trip.
            AppController.getInstance().mileTo = filter_radius.getText().toString().trim();
            if (has_location_permission()) {
                apply();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // apply runs whatever the user chose; it checks permission again, so a denial sends empty
        // coordinates instead of blocking the filter.
        if (requestCode == REQUEST_LOCATION) {
            apply();
        }
    }

    private boolean has_location_permission() {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void apply() {
        AppController app = AppController.getInstance();
        // Cleared first, so when no location is found the previous filter's coordinates are not
        // reused.
        app.latitude = "";
        app.longitude = "";
        if (has_location_permission()) {
            try {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Only enabled providers are tried, in the order the system lists them. The first
                // non-null last-known fix wins, and no fresh fix is requested.
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        app.latitude = "" + location.getLatitude();
                        app.longitude = "" + location.getLongitude();
                        break;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(getApplicationContext(), VendorsActivity.class);
        // NEW_TASK is set because the intent is built on the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CategoryId", CategoryId);
        intent.putExtra("CATEGORY", CATEGORY);
        intent.putExtra("TYPE", TYPE);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
    }
}
