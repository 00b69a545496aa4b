/*
 * Lists the user's events in a RecyclerView and filters them live from a search box. On every
 * resume it clears the shared arrayList and posts the stored encrypted user id and session token
 * with Volley. The JSON events are turned into Events objects, joining the address parts into one
 * string. The list is then bound through a new Events_Adapter, or the empty-state view is shown. A
 * reply reporting failed authentication logs the user out after one second.
 */
package com.BrimeDex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Events;
import com.BrimeDex.adapter.Events_Adapter;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events_Fragment extends BaseFragment {
    EditText search;
    RecyclerView rec_event;
    Events_Adapter event_adapter;
    /**
     * Cleared on each resume and filled by the reply. Each Events_Adapter built here wraps this
     * same list.
     */
    ArrayList<Events> arrayList;
    LinearLayoutManager layoutManager;
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "", EncryptedUserId = "";
    /**
     * event_linear and rec_event are shown together when there are events. ln_empty_events is
     * shown otherwise.
     */
    LinearLayout event_linear;

    LinearLayout ln_empty_events;

    /**
     * Stores text under the "text" argument key. The code here does not read it back.
     */
    public static Events_Fragment newInstance(String text) {

        Events_Fragment f = new Events_Fragment();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events_, container, false);

        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        intilize(rootView);

        return rootView;
    }

    /**
     * Only wires the search box and the layout manager. Loading happens in onResume.
     */
    private void intilize(View view) {
        search = view.findViewById(R.id.search);
        ln_empty_events = view.findViewById(R.id.ln_empty_events);

        //events
        arrayList = new ArrayList<Events>();
        arrayList.clear();
        rec_event = view.findViewById(R.id.rec_event);
        event_linear = view.findViewById(R.id.event_linear);

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The Done action closes the keyboard and consumes the event. Other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The query is lowercased with the device locale before it goes to the adapter's
                // filter.
                String text = search.getText().toString()
                        .toLowerCase(Locale.getDefault());

                // event_adapter stays null until the first list with items is bound. Typing before
                // then throws inside filter, and the catch swallows it.
                try {
                    event_adapter.filter(text);
                } catch (Exception e) {


                    e.getMessage();
                }
                // Clearing the box also closes the keyboard.
                if (text.length() == 0) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_event.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume, including a return from another screen, empties the list and fetches it
        // again.
        arrayList.clear();
        if (AppController.getInstance().isOnline()) {
            GET_EVENT();
        } else {
            no_events();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // After 5 seconds the views are rebuilt from arrayList, but only while the search box is
        // empty. This keeps a typed filter from being replaced by an unfiltered adapter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (search.getText().length() == 0) {
                    no_events();
                }
            }
        }, 5000);
    }

    /**
     * Unlike a plain visibility switch, this also binds a new adapter when there are items.
     */
    private void no_events() {
        if (arrayList.size() > 0) {
            ln_empty_events.setVisibility(View.GONE);
            event_linear.setVisibility(View.VISIBLE);
            rec_event.setVisibility(View.VISIBLE);
            event_adapter = new Events_Adapter(arrayList, getActivity());
            rec_event.setAdapter(event_adapter);
        } else {
            event_linear.setVisibility(View.GONE);
            rec_event.setVisibility(View.GONE);
            ln_empty_events.setVisibility(View.VISIBLE);
        }
    }

    private void GET_EVENT() {
        baseActivity.startProgressDialog();
        // Same request shape as the documents call: POST with UserId and SessionToken form
        // parameters, a 30-second timeout, and the progress dialog stopped in both listeners.
        StringRequest getEventsReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/apis/1/user/getevents",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String ReturnCode = "";
                            String ReturnMessage = "";
                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }
                            Log.e("res_evemnts", "--" + ReturnCode + "--" + ReturnMessage);
                            // Only a ReturnMessage containing lowercase "success" counts.
                            // ReturnCode is not checked here, so a message of "Success" takes the
                            // else branch.
                            if (ReturnMessage.contains("success")) {
                                if (jsonObject.has("Events")) {
                                    JSONArray jArray = jsonObject.getJSONArray("Events");
                                    if (jArray != null) {
                                        Log.e("events_get_", "---" + jArray.length());

                                        for (int i = 0; i < jArray.length(); i++) {

                                            JSONObject object = jArray.getJSONObject(i);
                                            Log.e("events_get_obj_", "--" + object);
                                            // All nineteen keys are required. A missing one throws
                                            // JSONException, which skips the visibility update
                                            // below. The dialog is still stopped after the catch.
                                            String EventId = object.getString("EventId");
                                            String Title = object.getString("Title");
                                            String EventAgenda = object.getString("EventAgenda");
                                            String Summary = object.getString("Summary");
                                            String EventDate = object.getString("EventDate");
                                            String EventTime = object.getString("EventTime");
                                            String EventDayLeft = object.getString("EventDayLeft");
                                            String EventURL = object.getString("EventURL");
                                            String EventImage = object.getString("EventImage");
                                            String InvitationType = object.getString("InvitationType");
                                            String AddressLine1 = object.getString("AddressLine1");
                                            String AddressLine2 = object.getString("AddressLine2");
                                            String StateName = object.getString("StateName");
                                            String CityName = object.getString("CityName");
                                            String Zip = object.getString("Zip");
                                            String IsAttending = object.getString("IsAttending");
                                            String AttendeeCount = object.getString("AttendeeCount");
                                            String IsSubmited = object.getString("IsSubmited");
                                            String FileType = object.getString("FileType");


                                            // Address parts equal to "" or "null" are left out.
                                            // For example, "12 Main St", "null", "Springfield", ""
                                            // gives "12 Main St, Springfield". With an empty first
                                            // line the result starts with ", ".
                                            if (AddressLine1.equalsIgnoreCase("") || AddressLine1.equalsIgnoreCase("null")) {
                                                AddressLine1 = "";
                                            }
                                            if (!AddressLine2.equalsIgnoreCase("") && !AddressLine2.equalsIgnoreCase("null")) {
                                                AddressLine1 = AddressLine1 + ", " + AddressLine2;
                                            }

                                            if (!CityName.equalsIgnoreCase("") && !CityName.equalsIgnoreCase("null")) {
                                                AddressLine1 = AddressLine1 + ", " + CityName;
                                            }

                                            if (!StateName.equalsIgnoreCase("") && !StateName.equalsIgnoreCase("null")) {
                                                AddressLine1 = AddressLine1 + ", " + StateName;
                                            }


                                            // The joined address goes in through AddressLine1. Zip
                                            // is passed separately.
                                            Events events = new Events(
                                                    EventId,
                                                    Title,
                                                    EventAgenda,
                                                    AddressLine1,
                                                    EventDate,
                                                    EventTime,
                                                    InvitationType,
                                                    EventDayLeft,
                                                    EventURL,
                                                    FileType,
                                                    EventImage,
                                                    Zip,
                                                    IsAttending,
                                                    AttendeeCount,
                                                    Summary,
                                                    IsSubmited);

                                            arrayList.add(events);
                                        }
                                    }
                                    baseActivity.stopProgressDialog();

                                    // A new layout manager replaces the one set in intilize.
                                    layoutManager = new LinearLayoutManager(getActivity());
                                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                                    rec_event.setLayoutManager(layoutManager);
                                    baseActivity.stopProgressDialog();
                                }
                            } else {
                                if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                    // Shows the expiry toast and logs out one second later. The
                                    // list stays empty, so the block below shows the empty state.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                            baseActivity.logout_app();
                                        }
                                    }, 1000);
                                }
                            }

                            // Runs for every reply that parses, whether it reported success or
                            // failure.
                            if (arrayList.size() > 0) {
                                ln_empty_events.setVisibility(View.GONE);
                                event_linear.setVisibility(View.VISIBLE);
                                rec_event.setVisibility(View.VISIBLE);
                                event_adapter = new Events_Adapter(arrayList, getActivity());
                                rec_event.setAdapter(event_adapter);
                            } else {
                                event_linear.setVisibility(View.GONE);
                                rec_event.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }
                            baseActivity.stopProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        baseActivity.stopProgressDialog();
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only stops the dialog. The views change when the 5-second timer
                // in onResume runs.
                error.getMessage();

                baseActivity.stopProgressDialog();
            }


        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The "" + prefix turns a null stored value into the text "null".
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("evebtssss", "--" + params.keySet());

                return params;
            }

        };

        //---adding request
        getEventsReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(getEventsReq);
    }
}
