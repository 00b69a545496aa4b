/*
 * Shows five on/off settings loaded from stored preferences and posts the full set to a backend
 * each time the user flips one. onCreateView reads the saved flags into string fields. initilize
 * then binds the switches, lets save_change set their checked state and track colour, and only
 * after that attaches the listeners. Each listener updates its field and calls SAVE, which checks
 * connectivity before SAVE_SETTINGS posts all five flags with the stored user id and session
 * token. The fields are copied back into preferences only when the server answers with an accepted
 * return code, and an authentication failure logs the app out.
 */
package com.BrimeDex.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings_Fragment extends BaseFragment {

    /**
     * Bound in initilize and null before it runs, so save_change and the listeners depend on
     * initilize having found them first.
     */
    Switch top_story;
    Switch top_new_update;
    Switch events;
    Switch mobile_privacy;
    Switch email_privacy;
    String TAG = "SETTINGS";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Each flag is held as the text "true" or "false". The listeners write it with "" + isChecked,
     * and save_change compares against the same words, ignoring case. The "" defaults last only
     * until onCreateView overwrites them from preferences.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", IsHeadlineNotify = "", IsNewsNotify = "", IsEventNotify = "", IsMobilePrivacy = "", IsEmailPrivacy = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_, container, false);
        // All reads and writes of the stored flags and credentials go through this object, which
        // is created again for each new view.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        IsHeadlineNotify = shaved_shared_preferences.get_IsHeadlineNotify();
        IsNewsNotify = shaved_shared_preferences.get_IsNewsNotify();
        IsEventNotify = shaved_shared_preferences.get_IsEventNotify();
        IsMobilePrivacy = shaved_shared_preferences.get_IsMobilePrivacy();
        IsEmailPrivacy = shaved_shared_preferences.get_IsEmailPrivacy();

        // Must come after the flags are loaded, because save_change reads them to set the
        // switches.
        initilize(v);

        return v;
    }

    private void initilize(View view) {
        top_story = view.findViewById(R.id.top_story);
        top_new_update = view.findViewById(R.id.top_new_update);
        events = view.findViewById(R.id.events);
        mobile_privacy = view.findViewById(R.id.mobile_privacy);
        email_privacy = view.findViewById(R.id.email_privacy);
        // Runs before any listener is attached, so its setChecked calls set the initial state
        // without calling SAVE. If it ran after the listeners, opening the screen would post the
        // settings to the server.
        save_change();

        // The five listeners share one pattern: tint the track green when on or gray when off,
        // store the new state in the matching field, and call SAVE. The tint changes at once,
        // before the server replies.
        top_story.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("ischecked", "-" + isChecked);
                if (buttonView.isChecked()) {
                    top_story.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
                    // Checking this switch turns IsHeadlineNotify into "true". The other four
                    // fields keep their values, and all five are still sent.
                    IsHeadlineNotify = "" + isChecked;

                    SAVE();

                } else if (!buttonView.isChecked()) {
                    top_story.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
                    IsHeadlineNotify = "" + isChecked;
                    SAVE();

                }
            }
        });
        top_new_update.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked()) {
                    top_new_update.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
                    IsNewsNotify = "" + isChecked;
                    SAVE();
                } else if (!buttonView.isChecked()) {
                    top_new_update.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
                    IsNewsNotify = "" + isChecked;
                    SAVE();
                }
            }
        });
        events.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked()) {
                    events.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
                    IsEventNotify = "" + isChecked;
                    SAVE();

                } else if (!buttonView.isChecked()) {
                    events.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
                    IsEventNotify = "" + isChecked;
                    SAVE();
                }
            }
        });

        mobile_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked()) {
                    mobile_privacy.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
                    IsMobilePrivacy = "" + isChecked;
                    SAVE();
                } else if (!buttonView.isChecked()) {
                    mobile_privacy.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
                    IsMobilePrivacy = "" + isChecked;
                    SAVE();
                }
            }
        });

        email_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked()) {
                    email_privacy.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
                    IsEmailPrivacy = "" + isChecked;
                    SAVE();
                } else if (!buttonView.isChecked()) {
                    email_privacy.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
                    IsEmailPrivacy = "" + isChecked;
                    SAVE();
                }
            }
        });
    }

    /**
     * When offline, only a toast is shown. The field already holds the new value and the switch
     * stays moved, but no request is made and preferences are not written.
     */
    private void SAVE() {
        if (AppController.getInstance().isOnline()) {
            SAVE_SETTINGS();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the whole current state in one POST, so a single toggle also resends the four
     * unchanged flags.
     */
    private void SAVE_SETTINGS() {
        Log.e("save__IsHeadlineNotify","--"+IsHeadlineNotify);
        Log.e("save__IsNewsNotify","--"+IsNewsNotify);
        Log.e("save__IsEventNotify","--"+IsEventNotify);
        Log.e("save__IsMobilePrivacy","--"+IsMobilePrivacy);
        Log.e("save__IsEmailPrivacy","--"+IsEmailPrivacy);

        // Every response path, success, parse failure or network error, reaches a
        // stopProgressDialog call.
        baseActivity.startProgressDialog();
        final StringRequest setting_requestString = new StringRequest(Request.Method.POST,
                "https://api.app-backend.example/apis/1/user/settingupdate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("asm" + TAG + "_Response_settings", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "";
                            // A missing key leaves the value empty. An empty code matches none of
                            // the checks below, so the final else branch runs and shows the
                            // message, which may also be empty.
                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }
                            // Only these three codes count as success, and only then are the five
                            // fields copied into preferences. On any other outcome the preferences
                            // keep their previous values, while the switches keep the user's
                            // change.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")
                                    || ReturnCode.equalsIgnoreCase("12")) {
                                shaved_shared_preferences.set_IsHeadlineNotify(IsHeadlineNotify);
                                shaved_shared_preferences.set_IsNewsNotify(IsNewsNotify);
                                shaved_shared_preferences.set_IsEventNotify(IsEventNotify);
                                shaved_shared_preferences.set_IsMobilePrivacy(IsMobilePrivacy);
                                shaved_shared_preferences.set_IsEmailPrivacy(IsEmailPrivacy);

                                baseActivity.stopProgressDialog();
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                // session is no longer valid: log out after a short delay
                                new Handler().postDelayed(new Runnable() {
                                    // Runs 1000 ms after the response. The stopProgressDialog
                                    // calls after the if-chain have already closed the dialog by
                                    // then, so the toast appears just before logout_app.
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            } else {
                                // Covers any other code, such as "0". The server's message is
                                // shown as it came, and the stop call below repeats harmlessly.
                                baseActivity.stopProgressDialog();
                                Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }

                            // This is the only immediate stop on the session-expired path, which
                            // has no stop of its own inside its branch.
                            baseActivity.stopProgressDialog();
                        } catch (JSONException e) {
                            // With a body that is not valid JSON, nothing is saved and no message
                            // is shown. The stop call that follows still closes the dialog.
                            e.printStackTrace();

                        }
                        // Runs after both the try and the catch, so the dialog closes even when
                        // parsing fails.
                        baseActivity.stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        String errorMessage = error.getMessage();

                        // On a network failure or timeout, only the dialog is closed. No message
                        // is shown and preferences are left unchanged.
                        baseActivity.stopProgressDialog();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the fields are read at
                // send time and reflect any toggle made before then.
                Map<String, String> params = new HashMap<String, String>();
                // The user id and token are read from preferences again rather than taken from the
                // copies loaded in onCreateView.
                params.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                // These key spellings differ from the field names ("IsHeadLineNotify",
                // "IsnewsNotify"). They are the names the server receives.
                params.put("IsHeadLineNotify", "" + IsHeadlineNotify);
                params.put("IsnewsNotify", "" + IsNewsNotify);
                params.put("IsEventNotify", "" + IsEventNotify);
                params.put("IsMobilePrivacy", "" +IsMobilePrivacy );
                params.put("IsEmailPrivacy", "" + IsEmailPrivacy);
                return params;
            }

        };

        // Sets a 30000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier. A retry reposts the same body.
        setting_requestString.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both listeners on the main thread, so they may touch views and show
        // toasts directly.
        AppController.getInstance().addToRequestQueue(setting_requestString);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Applies the stored flags to the switches. It must run while no listeners are attached, or
     * each setChecked would trigger a save.
     */
    private void save_change() {
        Log.e("saved__IsHeadlineNotify","--"+IsHeadlineNotify);
        Log.e("saved__IsNewsNotify","--"+IsNewsNotify);
        Log.e("saved__IsEventNotify","--"+IsEventNotify);
        Log.e("saved__IsMobilePrivacy","--"+IsMobilePrivacy);
        Log.e("saved__IsEmailPrivacy","--"+IsEmailPrivacy);

        // When all five flags are "true", every switch is checked and tinted green. The per-flag
        // blocks below would reach the same result on their own.
        if (IsHeadlineNotify.equalsIgnoreCase("true") && IsNewsNotify.equalsIgnoreCase("true") && IsEventNotify.equalsIgnoreCase("true")
                && IsMobilePrivacy.equalsIgnoreCase("true") && IsEmailPrivacy.equalsIgnoreCase("true")) {
            top_story.setChecked(true);
            top_new_update.setChecked(true);
            events.setChecked(true);
            mobile_privacy.setChecked(true);
            email_privacy.setChecked(true);

            top_story.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
            top_new_update.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
            events.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
            mobile_privacy.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
            email_privacy.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);

        } else if (IsHeadlineNotify.equalsIgnoreCase("false") && IsNewsNotify.equalsIgnoreCase("false") && IsEventNotify.equalsIgnoreCase("false")
                && IsMobilePrivacy.equalsIgnoreCase("false") && IsEmailPrivacy.equalsIgnoreCase("false")) {
            // When all five flags are "false", every switch is unchecked and tinted gray. There is
            // no per-flag false branch, so with mixed values a "false" switch keeps its layout
            // default state and tint. For example, Headline "true" with the rest "false" checks
            // and tints only top_story.
            top_story.setChecked(false);
            top_new_update.setChecked(false);
            events.setChecked(false);
            mobile_privacy.setChecked(false);
            email_privacy.setChecked(false);

            top_story.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
            top_new_update.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
            events.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
            mobile_privacy.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);
            email_privacy.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGray), PorterDuff.Mode.SRC_IN);

        }

        // Each "true" flag checks its own switch and tints it green. Any other value, including
        // "", leaves that switch untouched here.
        if (IsHeadlineNotify.equalsIgnoreCase("true")) {
            top_story.setChecked(true);
            top_story.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
        }
        if (IsNewsNotify.equalsIgnoreCase("true")) {
            top_new_update.setChecked(true);
            top_new_update.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
        }
        if (IsEventNotify.equalsIgnoreCase("true")) {
            events.setChecked(true);
            events.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
        }
        if (IsMobilePrivacy.equalsIgnoreCase("true")) {
            mobile_privacy.setChecked(true);
            mobile_privacy.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
        }
        if (IsEmailPrivacy.equalsIgnoreCase("true")) {
            email_privacy.setChecked(true);
            email_privacy.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color. light_green), PorterDuff.Mode.SRC_IN);
        }


    }
}
