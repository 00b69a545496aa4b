/*
 * Shows one vendor's name, description, website and image, taken from values passed in the
 * launching Intent, and opens the website in WebActivity on request. onCreate reads the extras
 * into fields before initial() binds the views, and initial() depends on that order. The image
 * loads with Picasso behind a progress layout, while the whole page stays hidden behind a progress
 * dialog for a fixed five seconds.
 */
package com.BrimeDex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class VendorDetails extends BaseActivity
{

    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedUserId = "", EncryptedSessionToken = "", VendorId = "",VendorName = "",Description = "",Websitelink = "",ImagePath = "";
    TextView vendor_name,vendor_details,web_link;
    ImageView vendor_image,menu_back;
    LinearLayout progress_layout;
    Button website_btn;
    RelativeLayout page_vedor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_details);

        // set status bar gradiant
        new Utils().setStatusBarGradiant(this);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();

        Intent intent = getIntent();
        VendorId = intent.getStringExtra("VendorId");
        VendorName = intent.getStringExtra("VendorName");
        Description = intent.getStringExtra("Description");
        Websitelink = intent.getStringExtra("Websitelink");
        ImagePath = intent.getStringExtra("ImagePath");

        initial();
    }

    private void initial()
    {
        progress_layout = findViewById(R.id.progress_layout);
        page_vedor = findViewById(R.id.page_vedor);

        vendor_name = findViewById(R.id.vendor_name);
        vendor_details = findViewById(R.id.vendor_details);
        web_link = findViewById(R.id.web_link);
        vendor_image = findViewById(R.id.vendor_image);
        website_btn = findViewById(R.id.website_btn);
        website_btn.setOnClickListener(this);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);

        // The website button is made visible only when a non-empty link was passed; otherwise it
        // keeps its visibility from the layout.
        if (!Websitelink.toString().equalsIgnoreCase("") )
        {
            website_btn.setVisibility(View.VISIBLE);
        }

        if (!Websitelink.toString().equalsIgnoreCase("") )
        {
            website_btn.setVisibility(View.VISIBLE);
        }

        Log.e("vendor_imageee","--"+ImagePath);
        // An image path that is empty or the literal text "null" skips loading. Any other path is
        // joined to a fixed base address to form the full image URL.
        if (!ImagePath.equalsIgnoreCase("") && !ImagePath.equalsIgnoreCase("null"))
        {
            ImagePath = "https://app-host.example/" + ImagePath;

            Log.e("vendor_imageee","--"+ImagePath);

            progress_layout.setVisibility(View.VISIBLE);
            // If loading fails, Picasso shows the progress_animation drawable. Both callbacks hide
            // the progress layout and show the image view, so the screen ends in the same state
            // either way.
            Picasso.with(this)
                    .load(ImagePath)
                    .error(R.drawable.progress_animation)
                    .into(vendor_image, new Callback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            progress_layout.setVisibility(View.GONE);
                            vendor_image.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError()
                        {

                            progress_layout.setVisibility(View.GONE);
                            vendor_image.setVisibility(View.VISIBLE);
                        }
                    });
        }else
        {
            // With no image to load, the progress layout is hidden at once.
            progress_layout.setVisibility(View.GONE);
            vendor_image.setVisibility(View.VISIBLE);
        }

        vendor_name.setText(""+VendorName);
        vendor_details.setText(""+Description);
        web_link.setText(""+Websitelink);


        // The page is revealed only after a fixed 5000 ms, whether or not the image has finished
        // loading. progressDialog is not declared in this class.
        progressDialog.show();
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                progressDialog.hide();

                page_vedor.setVisibility(View.VISIBLE);
            }
        }, 5000);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.menu_back:

                onBackPressed();

                break;

            case R.id.website_btn:

                if (!web_link.toString().equalsIgnoreCase("") )
                {
                    // Opens the stored Websitelink, not the text of the web_link view, under the
                    // title "Vendor Website".
                    newActivity(""+Websitelink,"Vendor Website");
                }

                break;
        }
    }

    /**
     * Starts WebActivity with the page title in the TITLE extra and the address in WEBSITE. String
     * concatenation turns a null argument into the text "null".
     */
    void newActivity(String link,String title)
    {
        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        intent.putExtra("TITLE", "" + title);
        intent.putExtra("WEBSITE", "" + link);
        startActivity(intent);
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
