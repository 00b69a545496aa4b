/*
 * Shows a category's vendors or offers as markers on a Google map, with the selected one's name,
 * type and address in header text views. onCreate reads the category and TYPE extras and asks for
 * the map. onMapReady installs a marker click handler and calls GET_DATA, which sends a POST
 * through GET_VENDORS or OFFER_DEAL to an endpoint chosen by TYPE. Each response is parsed into
 * string maps appended to arrayList. set_map then redraws every marker from that list, highlights
 * the row at set_position and fits the camera around all markers. Tapping a marker stores its
 * index in set_position and redraws.
 */
package com.BrimeDex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that loads vendor rows over the network and draws them on the map, tracking which row
 * is selected.
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady, so set_map and mSetUpMap must not run before the map is ready; the
     * network callbacks that call them start from onMapReady.
     */
    private GoogleMap myMap;
    TextView tv_title, tv_name, tv_location;
    ImageView filter_img, list_image, menu_back;
    /**
     * Kept as fields so the map-loaded callback created in set_map can read the latest
     * cameraUpdate after set_map returns.
     */
    LatLngBounds.Builder builder;
    CameraUpdate cameraUpdate;

    /**
     * Both start at 0,0 and are replaced in onCreate with fixed coordinates; onMapReady centres
     * the first camera move on startLatLng.
     */
    LatLng startLatLng = new LatLng(0.0d, 0.0d);
    LatLng endLatLng = new LatLng(0.0d, 0.0d);
    /**
     * Read from shared preferences in onCreate and sent as UserId and SessionToken in each
     * request's form parameters.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";

    /**
     * Parsed rows from the server, one HashMap per vendor or offer with the same string keys in
     * both parsers. Rows are only appended, and the list's index is what set_position and each
     * marker's title refer to.
     */
    ArrayList<HashMap<String, String>> arrayList;
    Polyline line;
    LatLng latLng;

    Context context;
    String CategoryId = "", CATEGORY = "", TYPE = "";
    String URL = "";
    String BookingID = "";
    SupportMapFragment mapFragment = null;
    /**
     * Rebuilt by each set_map call from the rows that have coordinates, and used only to compute
     * the camera bounds.
     */
    List<Marker> markersList = new ArrayList<>();
    /**
     * Index into arrayList of the highlighted row. It starts at 0, so the first row is highlighted
     * before any tap.
     */
    int set_position = 0;
    Shaved_shared_preferences shaved_shared_preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findFragmentById and findViewById below can find the map
        // fragment and header views.
        setContentView(R.layout.activity_map);

        context = MapActivity.this;
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        markersList = new ArrayList<>();
        markersList.clear();

        arrayList = new ArrayList<>();
        arrayList.clear();

        mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapp));

        // The map callback arrives later on the main thread, after onCreate returns, so the intent
        // extras read below are already set when onMapReady calls GET_DATA.
        mapFragment.getMapAsync(this);

        Intent intent = getIntent();
        CategoryId = intent.getStringExtra("CategoryId");
        CATEGORY = intent.getStringExtra("CATEGORY");
        TYPE = intent.getStringExtra("TYPE");
        // Fixed coordinates replace startLatLng and endLatLng; nothing is read from the intent for
        // them.
        Double ss_src_lat = 30.7333;
        Double ss_src_long = 76.7794;
        Double ss_des_lat = 30.3610;
        Double ss_des_long = 76.8485;

        Log.e("ss_src", "" + ss_src_lat + " " + ss_src_long);
        Log.e("ss_des", "" + ss_des_lat + " " + ss_des_long);
        Log.e("ss_des", "" + BookingID);
        startLatLng = new LatLng(ss_src_lat, ss_src_long);
        endLatLng = new LatLng(ss_des_lat, ss_des_long);

        tv_title = findViewById(R.id.tv_title);
        tv_name = findViewById(R.id.tv_name);
        tv_location = findViewById(R.id.tv_location);

        // click listeners for the header images
        filter_img = findViewById(R.id.filter_img);
        // onClick below handles these three views by id.
        filter_img.setOnClickListener(this);
        list_image = findViewById(R.id.list_image);
        list_image.setOnClickListener(this);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored first because set_map, mSetUpMap and the marker listener all use this
        // field.
        myMap = googleMap;

        // Moves the camera to startLatLng without changing zoom, before any vendor data has
        // arrived.
        LatLng latLng = new LatLng(startLatLng.latitude, startLatLng.longitude);
        myMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        myMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.e("marker_marker", "" + marker.getTitle());

                // the marker title holds the list index
                int position = Integer.parseInt("" + marker.getTitle());
                // Taps before any rows are loaded do nothing, since set_map would have nothing to
                // draw.
                if (arrayList.size() > 0) {
                    set_position = position;
                    set_map();
                }
                // Returning false lets the map's default marker behaviour run as well: it centres
                // on the marker and shows its info window, if there is one.
                return false;
            }
        });

        GET_DATA();
    }

    /**
     * Called from the response handlers once arrayList has rows. It draws the markers and then
     * turns on the fragment view and all map gestures.
     */
    public void mSetUpMap() {
        set_map();
        mapFragment.getView().setEnabled(true);
        myMap.getUiSettings().setAllGesturesEnabled(true);
    }

    /**
     * Picks the endpoint by TYPE, ignoring case, then sends the request. OFFER_DEAL parses
     * "OfferList", and the other two types share the vendor parser that reads
     * "PreferredVendorList". Without a connection, only a toast is shown and nothing is fetched.
     */
    private void GET_DATA() {
        if (AppController.getInstance().isOnline()) {
            if (TYPE.equalsIgnoreCase("SSC_VENDOR")) {
                URL = "https://api.vendorhub.example/apis/1/user/getsccvendors";
            } else if (TYPE.equalsIgnoreCase("PREFERRED_VENDORS")) {
                URL = "https://api.vendorhub.example/apis/1/user/getpreferredvendors";
            } else if (TYPE.equalsIgnoreCase("OFFER_DEAL")) {
                URL = "https://api.vendorhub.example/apis/1/user/getoffersanddeals";
            }
            try {
                // This JSON object is only logged; the fields that are actually sent come from
                // each request's getParams.
                JSONObject params = new JSONObject();
                params.put("UserId", EncryptedUserId + "");
                params.put("CategoryId", CategoryId + "");

                Log.e("vendor_det_prms", "--" + params);
                Log.e("vendor_det_URL", "--" + URL);
            } catch (Exception e) {
                e.getMessage();
            }
            if (TYPE.equalsIgnoreCase("OFFER_DEAL")) {
                OFFER_DEAL();
            } else {
                GET_VENDORS();
            }

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the map and redraws one marker per row that has coordinates. The row at set_position
     * gets the joblocation_marker view as its icon and fills the header texts; every other row
     * gets the operatorlocation_marker view. Afterwards the camera is framed around all markers
     * once the map has loaded.
     */
    private void set_map() {
        myMap.clear();
        markersList.clear();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each layout is inflated once per redraw and rendered into a new bitmap for every marker
        // that uses it, so the two views act only as templates.
        final View marker_view = inflater.inflate(R.layout.joblocation_marker, null);
        final View marker_view1 = inflater.inflate(R.layout.operatorlocation_marker, null);
        ImageView set_map_type = marker_view.findViewById(R.id.selected_map_image);
        ImageView set_map_type1 = marker_view1.findViewById(R.id.map_image);
        for (int i = 0; i < arrayList.size(); i++) {
            // a vendor without coordinates gets no marker
            if (arrayList.get(i).get("Latitude").isEmpty() || arrayList.get(i).get("Longitude").isEmpty()) continue;
            Double latt = Double.parseDouble(arrayList.get(i).get("Latitude"));
            Double lgtt = Double.parseDouble(arrayList.get(i).get("Longitude"));
            String BusinessName = arrayList.get(i).get("BusinessName");
            String BusinessType = "" + arrayList.get(i).get("BusinessType");
            String VendorLocation = "";
            // An empty Address2 is left out to avoid a doubled comma. For example, Address1 "1
            // Main St", City "Springfield", State "ST" and ZipCode "12345" give "1 Main St,
            // Springfield, ST, 12345".
            if (!arrayList.get(i).get("Address2").equalsIgnoreCase("")) {
                VendorLocation = arrayList.get(i).get("Address1") + ", " + arrayList.get(i).get("Address2") + ", " + arrayList.get(i).get("City") + ", " + arrayList.get(i).get("State") + ", " + arrayList.get(i).get("ZipCode");
            } else {
                VendorLocation = arrayList.get(i).get("Address1") + ", " + arrayList.get(i).get("City") + ", " + arrayList.get(i).get("State") + ", " + arrayList.get(i).get("ZipCode");
            }

            Log.e("VendorLocation", "<--->" + VendorLocation);
            Log.e("set_posss", "" + i + "<--->" + set_position);
            // Only the selected row updates the header texts. If set_position points to a row
            // without coordinates, the headers keep their earlier text.
            if (set_position == i) {
                Log.e("set_posss_tn_", "" + i);
                latLng = new LatLng(latt, lgtt);
                MarkerOptions options = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(MapActivity.this, marker_view)))
                        .position(latLng);
                Marker marker = myMap.addMarker(options);
                // The title carries the row index that onMarkerClick parses back into
                // set_position.
                marker.setTitle("" + arrayList.get(i).get("Marker"));
                markersList.add(marker);

                tv_title.setText(BusinessName);
                tv_name.setText("" + BusinessType);
                tv_location.setText("" + VendorLocation);

            } else {
                Log.e("set_posss_tn_", "" + i);
                latLng = new LatLng(latt, lgtt);
                MarkerOptions options = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(MapActivity.this, marker_view1)))
                        .position(latLng);
                Marker marker = myMap.addMarker(options);
                marker.setTitle("" + arrayList.get(i).get("Marker"));
                markersList.add(marker);
            }
        }

        // Creating single bound set for all the points
        if (markersList.isEmpty()) return;
        builder = new LatLngBounds.Builder();
        for (Marker m : markersList) {
            builder.include(m.getPosition());
        }

        // The 70 is padding in pixels around the bounding box of all markers, so markers at the
        // edges stay visible.
        cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 70);
        // A bounds-based camera update needs the map to have finished its layout, so the animation
        // waits for the map-loaded callback. Each call replaces the previous callback.
        myMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                myMap.animateCamera(cameraUpdate);
            }
        });
    }

    // Convert a view to bitmap
    public static Bitmap createDrawableFromView(Context context, View view) {
        // The context must be an Activity, because it is cast to one to read the display size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Measures the view against the screen's pixel size and lays it out at the origin, so
        // getMeasuredWidth and getMeasuredHeight give the bitmap's size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // ARGB_8888 keeps transparency, so areas the marker layout does not paint stay clear on
        // the map.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing onto a Canvas backed by the bitmap copies the view's pixels into it for use as
        // the marker icon.
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Posts form parameters to URL and fills arrayList from "PreferredVendorList". The map is
     * drawn only when the list ends up non-empty. The progress dialog started here is stopped on
     * every path, including a JSON parse failure and a network error.
     */
    private void GET_VENDORS() {
        startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    String ReturnCode = "", ReturnMessage = "";
                    if (obj.has("ReturnCode")) {
                        ReturnCode = obj.getString("ReturnCode");
                    }

                    if (obj.has("ReturnMessage")) {
                        ReturnMessage = obj.getString("ReturnMessage");
                    }

                    Log.e("res_Vendors", "" + obj);
                    // Success is detected by the message text containing "success", not by
                    // ReturnCode. A successful response without the list key adds nothing.
                    if (ReturnMessage.contains("success")) {
                        if (obj.has("PreferredVendorList")) {
                            JSONArray jsonArray = obj.getJSONArray("PreferredVendorList");
                            if (jsonArray != null) {
                                Log.e("events_get_", "---" + jsonArray.length());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject vendorObj = jsonArray.getJSONObject(i);
                                    Log.e("Vendors_get_obj_", "--" + vendorObj);
                                    // Every field defaults to "", so every row carries all keys
                                    // and set_map can call string methods on them without null
                                    // checks.
                                    String BusinessId = "", BusinessName = "", BusinessType = "", BusinessDescription = "", Company = "", BusinessLogo = "";
                                    String Address1 = "", Address2 = "", City = "", State = "", ZipCode = "", BusinessServiceType = "";
                                    String BusinessPhone = "", BusinessWebsite = "";
                                    String Latitude = "", Longitude = "";

                                    if (vendorObj.has("BusinessId")) {
                                        BusinessId = vendorObj.getString("BusinessId");
                                    }

                                    if (vendorObj.has("BusinessName")) {
                                        BusinessName = vendorObj.getString("BusinessName");
                                    }
                                    if (vendorObj.has("BusinessType")) {
                                        BusinessType = vendorObj.getString("BusinessType");
                                    }
                                    if (vendorObj.has("BusinessDescription")) {
                                        BusinessDescription = vendorObj.getString("BusinessDescription");
                                    }
                                    if (vendorObj.has("Company")) {
                                        Company = vendorObj.getString("Company");
                                    }
                                    if (vendorObj.has("BusinessLogo")) {
                                        BusinessLogo = vendorObj.getString("BusinessLogo");
                                    }
                                    if (vendorObj.has("Address1")) {
                                        Address1 = vendorObj.getString("Address1");
                                    }
                                    if (vendorObj.has("Address2")) {
                                        Address2 = vendorObj.getString("Address2");
                                    }
                                    if (vendorObj.has("City")) {
                                        City = vendorObj.getString("City");
                                    }
                                    if (vendorObj.has("State")) {
                                        State = vendorObj.getString("State");
                                    }
                                    if (vendorObj.has("ZipCode")) {
                                        ZipCode = vendorObj.getString("ZipCode");
                                    }
                                    if (vendorObj.has("BusinessServiceType")) {
                                        BusinessServiceType = vendorObj.getString("BusinessServiceType");
                                    }
                                    if (vendorObj.has("BusinessPhone")) {
                                        BusinessPhone = vendorObj.getString("BusinessPhone");
                                    }
                                    if (vendorObj.has("BusinessWebsite")) {
                                        BusinessWebsite = vendorObj.getString("BusinessWebsite");
                                    }

                                    if (vendorObj.has("Latitude")) {
                                        Latitude = vendorObj.getString("Latitude");
                                    }
                                    if (vendorObj.has("Longitude")) {
                                        Longitude = vendorObj.getString("Longitude");
                                    }
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    // Stores the row's position in this response's array. Because
                                    // arrayList starts empty and gets one entry per array element,
                                    // this equals the row's index in arrayList.
                                    hashMap.put("Marker", "" + i);
                                    hashMap.put("BusinessId", BusinessId);
                                    hashMap.put("BusinessName", BusinessName);
                                    hashMap.put("BusinessType", BusinessType);
                                    hashMap.put("BusinessDescription", BusinessDescription);
                                    hashMap.put("Company", Company);
                                    hashMap.put("BusinessLogo", BusinessLogo);

                                    hashMap.put("Address1", Address1);
                                    hashMap.put("Address2", Address2);
                                    hashMap.put("City", City);
                                    hashMap.put("State", State);
                                    hashMap.put("ZipCode", ZipCode);
                                    hashMap.put("BusinessServiceType", BusinessServiceType);
                                    hashMap.put("BusinessPhone", BusinessPhone);
                                    hashMap.put("BusinessWebsite", BusinessWebsite);
                                    hashMap.put("Latitude", Latitude);
                                    hashMap.put("Longitude", Longitude);

                                    arrayList.add(hashMap);
                                }
                            }
                            stopProgressDialog();
                        }
                    } else {
                        // A ReturnCode of "-5" or an "Authentication failed" message is treated as
                        // an expired session. After one second a toast is shown and logout_app
                        // from the base class runs. Any other failure is ignored apart from the
                        // log.
                        if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                    logout_app();
                                }
                            }, 1000);
                        }
                    }

                    // Rows appended here are added to any earlier ones, and mSetUpMap redraws the
                    // whole list.
                    if (arrayList.size() > 0) {
                        stopProgressDialog();
                        mSetUpMap();
                    } else {
                        stopProgressDialog();
                    }
                    stopProgressDialog();

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
                // This runs after a JSONException too, so a malformed body still closes the
                // dialog.
                stopProgressDialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is not reported to the user; the dialog is simply closed.
                error.getMessage();
                stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", EncryptedUserId + "");
                params.put("SessionToken", EncryptedSessionToken + "");
                params.put("CategoryId", CategoryId + "");
                params.put("StartIndex", "0");
                params.put("EndIndex", "500");
                Log.e("vendor__ssss", "--" + params.keySet());
                return params;
            }

        };

        // Sets a 30000 ms timeout per attempt and keeps Volley's default retry count and backoff
        // multiplier.
        DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(mDefaultRetryPolicy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Same flow as GET_VENDORS, but reads rows from "OfferList". Only the keys that set_map and
     * the vendor parser share are stored, so both request types draw the same way.
     */
    private void OFFER_DEAL() {
        startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    String ReturnCode = "", ReturnMessage = "";
                    if (obj.has("ReturnCode")) {
                        ReturnCode = obj.getString("ReturnCode");
                    }

                    if (obj.has("ReturnMessage")) {
                        ReturnMessage = obj.getString("ReturnMessage");
                    }

                    Log.e("res_Vendors", "" + obj);
                    if (ReturnMessage.contains("success")) {
                        if (obj.has("OfferList")) {
                            JSONArray jsonArray = obj.getJSONArray("OfferList");
                            if (jsonArray != null) {
                                Log.e("events_get_", "---" + jsonArray.length());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject vendorObj = jsonArray.getJSONObject(i);
                                    Log.e("Vendors_get_obj_", "--" + vendorObj);
                                    String BusinessId = "", BusinessName = "", BusinessType = "", BusinessDescription = "", Company = "", BusinessLogo = "";
                                    // CountryName, OfferTitle, ExpiryDate and ServiceId are read
                                    // from each offer but not put into the row map.
                                    String Address1 = "", Address2 = "", City = "", State = "", CountryName = "", ZipCode = "", BusinessServiceType = "";
                                    String OfferTitle = "", ExpiryDate = "", ServiceId = "";
                                    String BusinessPhone = "", BusinessWebsite = "";
                                    String Latitude = "", Longitude = "";

                                    if (vendorObj.has("BusinessId")) {
                                        BusinessId = vendorObj.getString("BusinessId");
                                    }

                                    if (vendorObj.has("BusinessName")) {
                                        BusinessName = vendorObj.getString("BusinessName");
                                    }
                                    if (vendorObj.has("BusinessType")) {
                                        BusinessType = vendorObj.getString("BusinessType");
                                    }
                                    if (vendorObj.has("BusinessDescription")) {
                                        BusinessDescription = vendorObj.getString("BusinessDescription");
                                    }
                                    if (vendorObj.has("Company")) {
                                        Company = vendorObj.getString("Company");
                                    }
                                    if (vendorObj.has("BusinessLogo")) {
                                        BusinessLogo = vendorObj.getString("BusinessLogo");
                                    }
                                    if (vendorObj.has("Address1")) {
                                        Address1 = vendorObj.getString("Address1");
                                    }
                                    if (vendorObj.has("Address2")) {
                                        Address2 = vendorObj.getString("Address2");
                                    }
                                    if (vendorObj.has("City")) {
                                        City = vendorObj.getString("City");
                                    }
                                    if (vendorObj.has("State")) {
                                        State = vendorObj.getString("State");
                                    }
                                    if (vendorObj.has("CountryName")) {
                                        CountryName = vendorObj.getString("CountryName");
                                    }
                                    if (vendorObj.has("ZipCode")) {
                                        ZipCode = vendorObj.getString("ZipCode");
                                    }
                                    if (vendorObj.has("BusinessServiceType")) {
                                        BusinessServiceType = vendorObj.getString("BusinessServiceType");
                                    }
                                    if (vendorObj.has("BusinessPhone")) {
                                        BusinessPhone = vendorObj.getString("BusinessPhone");
                                    }
                                    if (vendorObj.has("BusinessWebsite")) {
                                        BusinessWebsite = vendorObj.getString("BusinessWebsite");
                                    }
                                    if (vendorObj.has("OfferTitle")) {
                                        OfferTitle = vendorObj.getString("OfferTitle");
                                    }
                                    if (vendorObj.has("ExpiryDate")) {
                                        ExpiryDate = vendorObj.getString("ExpiryDate");
                                    }
                                    if (vendorObj.has("ServiceId")) {
                                        ServiceId = vendorObj.getString("ServiceId");
                                    }
                                    if (vendorObj.has("Latitude")) {
                                        Latitude = vendorObj.getString("Latitude");
                                    }
                                    if (vendorObj.has("Longitude")) {
                                        Longitude = vendorObj.getString("Longitude");
                                    }
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    // Same index scheme as the vendor parser, so marker titles map
                                    // back to arrayList positions.
                                    hashMap.put("Marker", "" + i);
                                    hashMap.put("BusinessId", BusinessId);
                                    hashMap.put("BusinessName", BusinessName);
                                    hashMap.put("BusinessType", BusinessType);
                                    hashMap.put("BusinessDescription", BusinessDescription);
                                    hashMap.put("Company", Company);
                                    hashMap.put("BusinessLogo", BusinessLogo);
                                    hashMap.put("Address1", Address1);
                                    hashMap.put("Address2", Address2);
                                    hashMap.put("City", City);
                                    hashMap.put("State", State);
                                    hashMap.put("ZipCode", ZipCode);
                                    hashMap.put("BusinessServiceType", BusinessServiceType);
                                    hashMap.put("BusinessPhone", BusinessPhone);
                                    hashMap.put("BusinessWebsite", BusinessWebsite);
                                    hashMap.put("Latitude", Latitude);
                                    hashMap.put("Longitude", Longitude);

                                    arrayList.add(hashMap);
                                }
                            }
                            stopProgressDialog();
                        }
                    } else {
                        // Session-expiry handling matches GET_VENDORS: a one-second delay, then a
                        // toast and logout.
                        if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                    logout_app();
                                }
                            }, 1000);
                        }
                    }

                    // The map is drawn only when some rows exist. Otherwise the dialog closes and
                    // the camera stays where onMapReady put it.
                    if (arrayList.size() > 0) {
                        stopProgressDialog();
                        mSetUpMap();
                    } else {
                        stopProgressDialog();
                    }
                    stopProgressDialog();

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
                stopProgressDialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
                stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The same form fields and fixed 0 to 500 window as the vendor request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", EncryptedUserId + "");
                params.put("SessionToken", EncryptedSessionToken + "");
                params.put("CategoryId", CategoryId + "");
                params.put("StartIndex", "0");
                params.put("EndIndex", "500");
                Log.e("vendor__ssss", "--" + params.keySet());
                return params;
            }

        };

        // Same 30000 ms per-attempt timeout with the default retries and backoff.
        DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(mDefaultRetryPolicy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Inner helper that fetches a URL with a blocking Apache HttpClient POST and returns the body
     * as text. It keeps the last stream and result in fields between calls.
     */
    public class JSONParser {

        InputStream is = null;
        JSONObject jObj = null;
        String json = "";

        // constructor
        public JSONParser() {

        }

        /**
         * Runs the request on the calling thread, so it must not be called from the main thread,
         * where Android rejects network access. If any step fails, it returns whatever json held
         * before, which is "" on the first call.
         */
        public String getJSONFromUrl(String url) {

            // Making HTTP request
            try {
                // defaultHttpClient
                DefaultHttpClient httpClient = new DefaultHttpClient();

                // The POST has no body; only the URL is sent.
                final HttpPost httpPost = new HttpPost(url);

                final HttpResponse httpResponse = httpClient.execute(httpPost);
                final HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If execute failed, is stays null or holds a stream from an earlier call. Creating
            // the reader then fails, and the exception is logged by the catch below.
            try {
                // Decodes the body as ISO-8859-1 through an 8-character buffer. Each line gets a
                // "\n" appended, so the returned text ends with a newline even if the body did
                // not.
                final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                final StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                json = sb.toString();
                // The stream is closed only when reading succeeds; on an exception it stays open.
                is.close();
            } catch (Exception e) {
                Log.e("Buffer Error", "Error converting result " + e.toString());
            }

            return json;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.filter_img:
                // Opens FilterScreen with the same category and TYPE extras, then finishes this
                // activity. Coming back from the filter screen therefore creates a new map screen
                // rather than resuming this one.
                Intent i = new Intent(getApplicationContext(), FilterScreen.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("CategoryId", CategoryId);
                i.putExtra("CATEGORY", CATEGORY);
                i.putExtra("TYPE", TYPE);
                startActivity(i);
                finish();
                // Called after finish so the fade animations apply to the switch to FilterScreen.
                overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                break;
            case R.id.list_image:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
