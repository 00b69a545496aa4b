/*
 * Shows an "about" text and an optional image that it fetches from a web service. onCreateView
 * reads the stored user id and session token, then calls GET_ABOUT only when the device is online.
 * GET_ABOUT posts those two values and fills the text view and image from the reply. The reply
 * also sets ImagePath, which the image's click listener reads. A session-expired reply logs the
 * user out after a one-second delay, and every path through the reply handling closes the
 * activity's progress dialog.
 */
package com.BrimeDex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.ImageOpen;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class About_Us_Fragment extends BaseFragment {

    TextView about_us;
    String TAG = "ABOUT_US";
    Shaved_shared_preferences shaved_shared_preferences;
    ImageView about_image;
    /**
     * Empty until a successful reply supplies one. After a successful reply with a real file name
     * it holds the full image URL. A tap before that shows "Image Not Available".
     */
    String ImagePath= "";
    /**
     * Read from preferences in onCreateView and sent unchanged as the SessionToken and UserId POST
     * parameters.
     */
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    LinearLayout progress_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_about__us_, container, false);

        // The preference fields must be filled before GET_ABOUT runs, because getParams reads them
        // when Volley builds the request body.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        progress_layout = view.findViewById(R.id.progress_layout);
        about_us = view.findViewById(R.id.about_us);
        about_image = view.findViewById(R.id.about_image);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        // When offline no request is made, so the layout keeps its default text and the progress
        // dialog is never started.
        if (AppController.getInstance().isOnline()){
            GET_ABOUT();
        }else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        about_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ImagePath is only non-empty after a reply has set it, so an image tap before
                // that shows the toast.
                if (!ImagePath.equalsIgnoreCase("")){
                    new ImageOpen(getActivity()).showDiag(about_image, ImagePath);
                }else {
                    Toast.makeText(getActivity(), "Image Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Stores the given text in the fragment's arguments under the key "text".
     */
    public static About_Us_Fragment newInstance(String text) {

        About_Us_Fragment f = new About_Us_Fragment();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }



    /**
     * Starts the activity's progress dialog, then queues a POST. Both the success listener and the
     * error listener stop the dialog, whatever the outcome.
     */
    private void GET_ABOUT() {
        baseActivity.startProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/apis/1/user/getaboutus", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG + "--ABOUT--" , response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ReturnCode = "";
                    String ReturnMessage = "";

                    // Missing keys leave empty strings. A reply with no ReturnCode therefore
                    // matches neither branch below and only closes the dialog.
                    if (jsonObject.has("ReturnCode")){
                        ReturnCode = jsonObject.getString("ReturnCode");
                    }
                    if (jsonObject.has("ReturnMessage")){
                        ReturnMessage = 	jsonObject.getString("ReturnMessage");
                    }

                    // "1" and "2" mean success, "-5" means the session is no longer valid
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")){

                        // getJSONObject throws JSONException if AboutUsDetail is absent. The catch
                        // below handles it, so nothing is rendered.
                        JSONObject aboutobj = jsonObject.getJSONObject("AboutUsDetail");

                        if (aboutobj!=null){

                            String Content = "";
                            if (aboutobj.has("ImagePath")){
                                ImagePath = aboutobj.getString("ImagePath");
                            }
                            if(aboutobj.has("Content")){
                                Content = aboutobj.getString("Content");
                            }

                            Log.e("ccccc", "--"+ImagePath);
                            if (!ImagePath.equalsIgnoreCase("") && !ImagePath.equalsIgnoreCase("null")){
                                ImagePath = "https://images.example/"+ImagePath;
                                // The progress layout stays visible until one of Picasso's
                                // callbacks runs.
                                progress_layout.setVisibility(View.VISIBLE);
                                Picasso.with(baseActivity).load(ImagePath).error(R.drawable.progress_animation)
                                        .into(about_image, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                // On success the spinner is hidden and the image
                                                // view shown. On failure both are hidden, so the
                                                // error drawable is never left visible.
                                                progress_layout.setVisibility(View.GONE);
                                                about_image.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onError() {
                                                progress_layout.setVisibility(View.GONE);
                                                about_image.setVisibility(View.GONE);
                                            }
                                        });
                            }else {
                                progress_layout.setVisibility(View.GONE);
                                about_image.setVisibility(View.GONE);
                            }

                            // Concatenating with "" keeps the text a String. It is empty when
                            // Content was missing.
                            about_us.setText(""+Content);


                            baseActivity.stopProgressDialog();
                        }else {
                            baseActivity.stopProgressDialog();
                            Toast.makeText(getActivity(), ""+ReturnMessage, Toast.LENGTH_LONG).show();
                        }

                    }else if (ReturnCode.equalsIgnoreCase("-5")
                            || ReturnMessage.contains("Authentication failed")){

                        // Handler() binds to the current thread's looper, which is the main thread
                        // because Volley delivers responses there. The 1000 ms delay comes before
                        // the toast and logout.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(baseActivity,"Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        },1000);

                    }
                    // Closing the dialog here and again after the catch means a JSON parse failure
                    // still hides it.
                    baseActivity.stopProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
                // A network or server error only closes the progress dialog. The user sees no
                // message.
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Concatenating with "" turns a null preference value into the text "null" instead
                // of putting null in the map.
                params.put("UserId", ""+EncryptedUserId);
                params.put("SessionToken", ""+EncryptedSessionToken);
                return params;
            }
        };

        // A 30000 ms timeout with Volley's default retry count and backoff multiplier. Each
        // retry's timeout grows by that multiplier.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
