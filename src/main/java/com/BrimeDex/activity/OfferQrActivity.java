/*
 * Reads the stored encrypted user id and session token, picks one offer out of the list passed in
 * the starting Intent, and draws its deal code as a black-and-white QR bitmap. The like icon
 * follows the deal's IsLike text. Tapping it posts the opposite value. Only after the server
 * answers ReturnCode "1" is that value written back into the deal object and the icon redrawn. The
 * deal field holds the only copy of the like state, so the icon and the next request read the same
 * last confirmed value.
 */
package com.BrimeDex.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.offer;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// One deal of VendorOfferDetail: its title, its DealCode as a QR code, and a like toggle.
public class OfferQrActivity extends BaseActivity {

    ImageView menu_back, offer_qr_image, offer_like;
    TextView offer_qr_title;
    offer deal;
    /**
     * Default to empty strings. Both are sent as they are in the body of every request this screen
     * makes.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_qr);
        Shaved_shared_preferences shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        // The "pos" extra is a decimal string index into the "Offer" list; for example pos "2"
        // picks the third offer.
        ArrayList<offer> offers = getIntent().getParcelableArrayListExtra("Offer");
        deal = offers.get(Integer.parseInt(getIntent().getStringExtra("pos")));

        menu_back = findViewById(R.id.menu_back);
        offer_qr_title = findViewById(R.id.offer_qr_title);
        offer_qr_image = findViewById(R.id.offer_qr_image);
        offer_like = findViewById(R.id.offer_like);
        menu_back.setOnClickListener(this);
        offer_like.setOnClickListener(this);

        offer_qr_title.setText(deal.getName());
        try {
            // The "" + prefix turns whatever getDealCode returns into text before encoding. 400 by
            // 400 is only the requested size, and the bitmap below takes its size from the matrix
            // itself.
            BitMatrix matrix = new QRCodeWriter().encode("" + deal.getDealCode(), BarcodeFormat.QR_CODE, 400, 400);
            // RGB_565 has no alpha channel, which is enough for pure black and white modules.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    // A set module becomes black and an unset one white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            offer_qr_image.setImageBitmap(bitmap);
        } catch (Exception e) {
            // If encoding fails, the image is left empty, but the title and like icon are still
            // set.
            e.printStackTrace();
        }
        show_like();
    }

    private void show_like() {
        // The comparison ignores case and accepts null. "TRUE" shows the filled icon, while null,
        // "false" or any other text shows the outline.
        offer_like.setImageResource("true".equalsIgnoreCase(deal.getIsLike()) ? R.drawable.fav_filled : R.drawable.ic_star_outline);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_back) {
            onBackPressed();
        } else if (v.getId() == R.id.offer_like) {
            if (AppController.getInstance().isOnline()) {
                // Sends the state the user asks for, not the current one: a deal at "true" sends
                // "false", and anything else sends "true".
                LIKE_DISLIKE("true".equalsIgnoreCase(deal.getIsLike()) ? "false" : "true");
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * IsLike is the requested new state. The progress dialog opened here is closed by both the
     * success listener and the error listener.
     */
    private void LIKE_DISLIKE(final String IsLike) {
        startProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.vendorhub.example/apis/1/user/offerlikedislike",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        stopProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Missing keys read as empty strings, so a reply without ReturnCode
                            // matches neither code and falls through to the message toast.
                            String RC = jsonObject.has("ReturnCode") ? jsonObject.getString("ReturnCode") : "";
                            String RM = jsonObject.has("ReturnMessage") ? jsonObject.getString("ReturnMessage") : "";
                            if (RC.equalsIgnoreCase("1")) {
                                // Only a confirmed change is stored, so a rejected or failed
                                // request leaves the icon as it was.
                                deal.setIsLike(IsLike);
                                show_like();
                            } else if (RC.equalsIgnoreCase("-5") || RM.contains("Authentication failed")) {
                                // Expiry is reported and logout runs one second later, posted to a
                                // Handler rather than run inside this callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            } else {
                                Toast.makeText(getApplicationContext(), "" + RM, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; the deal's like state is not touched.
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields of the POST. The "" + prefix turns a null
                // value into the text "null" instead of throwing.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("DealsId", "" + deal.getId());
                params.put("IsLike", IsLike);
                return params;
            }
        };
        // Sets a 30-second timeout and keeps Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
