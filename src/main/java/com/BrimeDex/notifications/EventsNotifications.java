/*
 * Shows the details of the event whose id is the stored push id, and lets the user send an
 * attendance reply for it. onCreate reads the encrypted user id, session token and push id from
 * Shaved_shared_preferences and, when online, queues a POST for the event. The response listener
 * fills the views and copies the event's URL, image, date, time and title into fields that the
 * click handlers read later. The yes/no toggles and the plus/minus buttons change IsAccepted and
 * AttendeeCount until SUBMIT becomes true, and SEND_ATTENDANCE posts both values. Back always
 * returns to Home_Activity.
 */
package com.BrimeDex.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Events;
import com.BrimeDex.activity.ViewEventActivity;
import com.BrimeDex.activity.WebActivity;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsNotifications extends BaseActivity {

    ArrayList<Events> arrayList;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * ID holds the event id taken from the push id. It is sent with both requests and compared
     * with the returned EventId before any view is filled. WEBSITE, EventImage and Title start
     * empty and are filled only from a matching response; the link and image handlers treat empty
     * as absent.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", ID = "", WEBSITE = "", EventImage = "", Title = "";
    /**
     * Starts at 1 to match the preselected yes choice. Plus raises it only while it is below 6,
     * minus lowers it only while it is above 1, choosing no sets it to 0, and an already-submitted
     * reply replaces it with the server's count.
     */
    int AttendeeCount = 1;
    TextView summary_title, summary, agenda, date, time, invite, location, count_attend, day_left, dayleft;
    ImageView add_attend, sub_attend, menu_back;
    Button btn_submit;
    LinearLayout yes_btn, no_btn, add_calendar;

    /**
     * IsAccepted is kept as the text "true" or "false" because it is posted unchanged. TITLE is
     * the displayed title with its first letter capitalised and is reused for the calendar entry.
     * EventDate and EventTime are the raw server strings that the calendar handler joins and
     * parses.
     */
    String IsAccepted = "true", TITLE = "", EventDate = "", EventTime = "";
    /**
     * Set when the server reports an earlier submission or a submission succeeds. While it is
     * true, the submit, yes, plus and minus handlers no longer change any state.
     */
    Boolean SUBMIT = false;
    TextView txt_und, txt_und1, yes_txt, no_txt, textViewName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events__details_);
        new Utils().setStatusBarGradiant(this);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // Both encrypted values are read once here and sent unchanged as UserId and SessionToken
        // in every request this screen makes.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        arrayList = new ArrayList<>();
        arrayList.clear();
        // The push id is used as the event id: it is posted as EventId and must equal the returned
        // EventId before the screen is filled.
        ID = shaved_shared_preferences.get_PushID();

        if (AppController.getInstance().isOnline()) {
            // The response listener writes to views that initial() binds at the end of this
            // method, so this relies on the reply arriving after onCreate has finished.
            GET_EVENT();
        } else {
            // When offline nothing is fetched, the views keep their layout contents, and the
            // handlers work on the initial field values.
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        txt_und = findViewById(R.id.txt_und);
        txt_und1 = findViewById(R.id.txt_und1);

        // Opens WebActivity with whatever WEBSITE holds at click time. The response makes this
        // link visible only when WEBSITE is non-empty.
        txt_und.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                i.putExtra("TITLE", "Event Details");
                i.putExtra("WEBSITE", "" + WEBSITE);
                startActivity(i);
            }
        });


        // A fixed label styled as a link, with dark blue text and an underline over its whole
        // length.
        SpannableString content = new SpannableString(Html.fromHtml("View Event Details"));
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_blue)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txt_und1.setText(content);

        txt_und1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("imageXX", "--" + EventImage);

                // EventImage is a relative path. It is joined to a fixed base address only when
                // the response supplied one; otherwise a toast says no image is available.
                if (!EventImage.equalsIgnoreCase("")) {

                    String img = "https://www.eventportal.example/" + EventImage;
                    Intent i = new Intent(getApplicationContext(), ViewEventActivity.class);
                    i.putExtra("Title", Title);
                    i.putExtra("Image", img);
                    startActivity(i);
                } else {
                    AppController.getInstance().Toast("No Image Available");
                }
            }
        });
        initial();
    }

    /**
     * Binds the remaining views. Clicks on submit, yes, no, plus, minus, back and calendar all go
     * to this activity's onClick, which tells them apart by view id.
     */
    private void initial() {
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        yes_btn = findViewById(R.id.yes_btn);
        yes_txt = findViewById(R.id.yes_txt);
        yes_btn.setOnClickListener(this);
        no_btn = findViewById(R.id.no_btn);
        no_txt = findViewById(R.id.no_txt);
        no_btn.setOnClickListener(this);
        add_attend = findViewById(R.id.add_attend);
        add_attend.setOnClickListener(this);
        sub_attend = findViewById(R.id.sub_attend);
        sub_attend.setOnClickListener(this);
        count_attend = findViewById(R.id.count_attend);
        summary = findViewById(R.id.summary);
        summary_title = findViewById(R.id.summary_title);

        textViewName = findViewById(R.id.tv_event_title);
        agenda = findViewById(R.id.agenda);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        invite = findViewById(R.id.invite);
        location = findViewById(R.id.event_location);
        day_left = findViewById(R.id.day_left);
        dayleft = findViewById(R.id.dayleft);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        add_calendar = findViewById(R.id.add_calendar);
        add_calendar.setOnClickListener(this);
    }

    /**
     * Posts the user id, session token and event id, then fills the screen from the EventDetail
     * object. The reply counts as success when the message contains "success" or the code is "1".
     * A code of "-5" or an "Authentication failed" message instead shows Session Expired and calls
     * logout_app after one second. The progress dialog started here is stopped on every path,
     * including JSON and network errors.
     */
    private void GET_EVENT() {

        startProgressDialog();

        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.eventportal.example/apis/1/user/geteventdetail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jo = new JSONObject(response);

                    String ReturnCode = "", ReturnMessage = "";

                    if (jo.has("ReturnCode")) {
                        ReturnCode = jo.getString("ReturnCode");
                    }
                    if (jo.has("ReturnMessage")) {
                        ReturnMessage = jo.getString("ReturnMessage");
                    }

                    if (ReturnMessage.contains("success") || ReturnCode.equalsIgnoreCase("1")) {

                        if (jo.has("EventDetail")) {
                            JSONObject obj = jo.getJSONObject("EventDetail");

                            if (obj != null) {

                                Log.e("events_get_", "---" + obj);
                                Log.e("events_get_obj_", "--" + obj);

                                // getString throws JSONException if any of these keys is missing.
                                // That skips the rest of this block, view updates included, and
                                // the catch below only prints the trace.
                                String EventId = obj.getString("EventId");
                                String Title = obj.getString("Title");
                                String EventAgenda = obj.getString("EventAgenda");
                                String Summary = obj.getString("Summary");
                                String EventDate = obj.getString("EventDate");
                                String EventTime = obj.getString("EventTime");
                                String EventDayLeft = obj.getString("EventDayLeft");
                                String EventURL = obj.getString("EventURL");
                                String EventImage = obj.getString("EventImage");
                                String InvitationType = obj.getString("InvitationType");
                                String AddressLine1 = obj.getString("AddressLine1");
                                String AddressLine2 = obj.getString("AddressLine2");
                                String StateName = obj.getString("StateName");
                                String CityName = obj.getString("CityName");
                                obj.getString("Zip");
                                String IsAttending = obj.getString("IsAttending");
                                String Count = obj.getString("AttendeeCount");
                                String IsSubmited = obj.getString("IsSubmited");
                                // An already-submitted reply locks the form: the button reads
                                // Submitted, SUBMIT is set and the server count replaces the
                                // default. An empty count becomes 0, and a value that is not an
                                // integer makes parseInt throw NumberFormatException.
                                if (IsSubmited.equalsIgnoreCase("true")) {
                                    btn_submit.setText("Submitted");
                                    SUBMIT = true;
                                    AttendeeCount = Count.equalsIgnoreCase("") ? 0 : Integer.parseInt(Count);
                                }

                                // The location joins the non-empty parts with commas, and the text
                                // "null" counts as empty. Example: AddressLine1 "Hall 2",
                                // AddressLine2 "null", CityName "Metro", StateName "North" gives
                                // "Hall 2, Metro, North".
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

                                // Only a reply for the event named by the push id updates the
                                // fields and views. Any other EventId leaves the screen unchanged,
                                // although a submitted state set above still applies.
                                if (ID.equalsIgnoreCase(EventId)) {

                                    WEBSITE = EventURL;
                                    // The locals above shadow the fields of the same names, so the
                                    // qualified this is needed to store the values for the click
                                    // handlers.
                                    EventsNotifications.this.EventImage = EventImage;
                                    EventsNotifications.this.EventDate = EventDate;
                                    EventsNotifications.this.EventTime = EventTime;
                                    EventsNotifications.this.Title = Title;

                                    // Only the first character is upper-cased, so "annual meet"
                                    // becomes "Annual meet"; a one-character title is shown
                                    // unchanged.
                                    if (!Title.equalsIgnoreCase("")) {
                                        if (Title.length() > 1) {
                                            TITLE = Title.substring(0, 1).toUpperCase() + Title.substring(1);
                                            textViewName.setText(TITLE);
                                        } else {
                                            TITLE = Title;
                                            textViewName.setText(TITLE);
                                        }

                                    }

                                    // Shows the count held at this point: the server value when
                                    // already submitted, otherwise whatever the field holds, which
                                    // is 1 unless changed.
                                    count_attend.setText("" + AttendeeCount);
                                    // The summary and its heading are made visible only for a
                                    // non-empty summary; otherwise they keep their layout
                                    // visibility.
                                    if (!Summary.equalsIgnoreCase("")) {
                                        Log.e("summaryy", "--" + Summary);
                                        summary_title.setVisibility(View.VISIBLE);
                                        summary.setVisibility(View.VISIBLE);
                                        summary.setText("" + Summary);
                                    }


                                    // If the user is not attending and has not submitted, yes is
                                    // preselected with the same colours the yes handler applies.
                                    // In every other state the buttons keep their layout colours.
                                    if (IsAttending.equalsIgnoreCase("false") && IsSubmited.equalsIgnoreCase("false")) {
                                        IsAccepted = "true";
                                        yes_btn.setBackgroundColor(getResources().getColor(R.color.royal_blue));
                                        yes_txt.setTextColor(getResources().getColor(R.color.white));
                                        no_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                                        no_txt.setTextColor(getResources().getColor(R.color.font_color));
                                    }
                                    agenda.setText(" " + EventAgenda);
                                    date.setText(" " + EventDate);
                                    time.setText(" " + EventTime);
                                    invite.setText(" " + InvitationType);
                                    location.setText("Location: " + AddressLine1);

                                    // An EventDayLeft of "0" shows Today and hides the number. Any
                                    // other string is shown as the number next to Days Left.
                                    String new_date = "" + EventDayLeft;

                                    if (new_date.equalsIgnoreCase("0")) {
                                        dayleft.setText("Today");
                                        day_left.setVisibility(View.GONE);
                                        dayleft.setVisibility(View.VISIBLE);
                                    } else {
                                        dayleft.setText("Days Left");
                                        day_left.setText(new_date);
                                        dayleft.setVisibility(View.VISIBLE);
                                    }

                                    if (!WEBSITE.equalsIgnoreCase("")) {
                                        txt_und.setVisibility(View.VISIBLE);
                                    }

                                    // The URL goes through Html.fromHtml and is styled like the
                                    // fixed label above; an empty WEBSITE gives empty text.
                                    SpannableString content = new SpannableString(Html.fromHtml(WEBSITE));
                                    content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_blue)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                    txt_und.setText(content);

                                }
                            }


                            stopProgressDialog();
                        }

                    } else {

                        if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {

                            // The toast and logout_app both run one second later, through a
                            // Handler on the thread that handled the response.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                    logout_app();
                                }
                            }, 1000);
                        }

                    }

                    stopProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("EventId", "" + ID);

                return params;
            }
        };


        // Each attempt waits 30 seconds, using Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 30000;
        sr.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Dispatches on view id. The choice handlers keep IsAccepted, AttendeeCount and the button
     * label in step, and the label switches back to Submit whenever the choice or the count
     * changes.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit:
                // Submits at most once per successful reply. Once SUBMIT is true it stays true for
                // this screen's lifetime, and further taps only show a toast.
                if (!SUBMIT) {
                    if (AppController.getInstance().isOnline()) {
                        SEND_ATTENDANCE();
                    } else {
                        AppController.getInstance().Toast("No Internet Connection");
                    }
                } else {
                    AppController.getInstance().Toast("Already Submitted");
                }
                break;
            case R.id.yes_btn:
                if (!SUBMIT) {
                    // Switching to yes restores the default of one attendee and re-enables plus
                    // and minus, which the no handler disabled.
                    if (IsAccepted.equalsIgnoreCase("false")) {
                        btn_submit.setText("Submit");
                        IsAccepted = "true";
                        yes_btn.setBackgroundColor(getResources().getColor(R.color.royal_blue));
                        yes_txt.setTextColor(getResources().getColor(R.color.white));
                        no_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                        no_txt.setTextColor(getResources().getColor(R.color.font_color));
                        AttendeeCount = 1;
                        count_attend.setText("" + AttendeeCount);

                        add_attend.setClickable(true);
                        sub_attend.setClickable(true);
                    }
                }
                break;
            case R.id.no_btn:
                // Does nothing unless get_user_login() returns 1. Any tap that is not a switch
                // from yes to no, such as after submitting or when no is already chosen, opens the
                // logout dialog instead.
                if (shaved_shared_preferences.get_user_login() == 1) {
                    if (!SUBMIT && IsAccepted.equalsIgnoreCase("true")) {
                        btn_submit.setText("Submit");
                        IsAccepted = "false";
                        no_btn.setBackgroundColor(getResources().getColor(R.color.royal_blue));
                        no_txt.setTextColor(getResources().getColor(R.color.white));
                        yes_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                        yes_txt.setTextColor(getResources().getColor(R.color.font_color));
                        // Declining sets the count to 0 and disables plus and minus, so the count
                        // cannot be raised without first choosing yes.
                        AttendeeCount = 0;
                        count_attend.setText("" + AttendeeCount);
                        add_attend.setClickable(false);
                        sub_attend.setClickable(false);
                    } else {
                        CustomDialogLogout cc = new CustomDialogLogout(this, "Do you want to Submit the Event Attend Details ? Please Login");
                        cc.show();
                    }
                }
                break;
            case R.id.add_attend:
                if (!SUBMIT) {
                    btn_submit.setText("Submit");
                    // The count rises only while it is below 6, so 6 is the largest value this
                    // produces. The label still resets to Submit when the count is already at that
                    // cap.
                    if (AttendeeCount < 6) {
                        AttendeeCount = AttendeeCount + 1;
                        count_attend.setText("" + AttendeeCount);
                    }
                }
                break;
            case R.id.sub_attend:
                if (!SUBMIT) {
                    btn_submit.setText("Submit");
                    // The count falls only while it is above 1, so a tap at 1 leaves 1. A count of
                    // 0 comes only from the no choice or from the server.
                    if (AttendeeCount > 1) {
                        AttendeeCount = AttendeeCount - 1;
                        count_attend.setText("" + AttendeeCount);
                    }
                }
                break;
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.add_calendar:

                // The stored date and time are joined with a space and parsed with the pattern MMM
                // dd, yyyy hh:mm a in the US locale: a month abbreviation, day and year, then a
                // 12-hour time with AM or PM.
                String DATE_TIME = EventDate + " " + EventTime;

                Log.e("date_time", "--" + DATE_TIME);

                // Both values stay 0 when parsing fails, for example before a matching response
                // has filled EventDate and EventTime. The intent then carries 0 and 60000.
                long startMillis = 0;
                long endMillis = 0;

                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US);
                try {
                    Date date = formatter.parse(DATE_TIME);
                    startMillis = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The end is parsed from the same string, so it equals the start, and the intent
                // adds 60000 ms to make the entry one minute long.
                try {
                    Date date = formatter.parse(DATE_TIME);
                    endMillis = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Opens the calendar app's insert-event screen prefilled with this event
                Intent intent = new Intent(Intent.ACTION_EDIT);
                // With the event MIME type, the entry is marked all-day, repeats yearly through
                // the RRULE extra and is titled with TITLE, which stays empty if no matching
                // response arrived.
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
                intent.putExtra(CalendarContract.Events.RRULE, "FREQ=YEARLY");
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (endMillis + 60000));
                intent.putExtra(CalendarContract.Events.TITLE, "" + TITLE);

                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the user id, session token, event id, the IsAccepted text and the current
     * AttendeeCount. A code of "1" or a message containing "success" sets the button to Submitted,
     * sets SUBMIT and shows the confirmation dialog. On other replies only session expiry is
     * handled, as in GET_EVENT, and the form stays editable.
     */
    private void SEND_ATTENDANCE() {

        startProgressDialog();

        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.eventportal.example/apis/1/user/eventattendeeinsert", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Attending_response", response.toString());
                stopProgressDialog();
                try {
                    JSONObject jo = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    if (jo.has("ReturnCode")) {
                        ReturnCode = jo.getString("ReturnCode");
                    }
                    if (jo.has("ReturnMessage")) {
                        ReturnMessage = jo.getString("ReturnMessage");
                    }

                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success")) {

                        btn_submit.setText("Submitted");
                        SUBMIT = true;

                        CustomDialogSubmit cc = new CustomDialogSubmit(EventsNotifications.this);
                        cc.show();

                    } else {
                        //failed api calling.//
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // getParams runs when Volley builds the request body, so the posted choice and
                // count are the field values at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("EventId", "" + ID);
                params.put("IsAccepted", "" + IsAccepted);
                params.put("AttendeeCount", "" + AttendeeCount);

                return params;
            }
        };

        int socketTimeout = 30000;
        sr.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Replaces the default back behaviour: it stores the push type "Eventsback", starts
     * Home_Activity and finishes this screen. overridePendingTransition comes after startActivity
     * and finish, because the platform applies it to the transition just started.
     */
    @Override
    public void onBackPressed() {

        shaved_shared_preferences.set_PushType("Eventsback");
        startActivity(new Intent(getApplicationContext(), Home_Activity.class));
        finish();
        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

    }

    //Custom Dialog Logout......
    class CustomDialogLogout extends Dialog {

        public Activity activity;
        public Dialog dialog;
        public TextView yes, no, txt_dia;
        String data;

        /**
         * The message is kept in data and is only shown once onCreate has set the dialog's
         * content.
         */
        public CustomDialogLogout(Activity a, String data) {
            super(a);
            this.activity = a;
            this.data = data;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_logout);
            yes = findViewById(R.id.btn_yes);
            no = findViewById(R.id.btn_no);
            txt_dia = findViewById(R.id.txt_dia);
            txt_dia.setText("" + data);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before acting. When the login flag is 1 and the device is online,
                    // the user is logged out through the server; when it is not 1, logout_app is
                    // called directly.
                    yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_black));
                    CustomDialogLogout.this.dismiss();

                    if (shaved_shared_preferences.get_user_login() == 1) {
                        if (AppController.getInstance().isOnline()) {
                            LOGOUT_ACCOUNT_SERVER();
                        } else {
                            AppController.getInstance().Toast("No Internet Connection");
                        }
                    } else {
                        logout_app();
                    }
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_red));
                    CustomDialogLogout.this.dismiss();
                }
            });
        }

        /**
         * Posts only the session token and user id. Only a code of "1" shows the server message
         * and calls logout_app after one second; any other code, a JSON error or a network error
         * does not call it.
         */
        private void LOGOUT_ACCOUNT_SERVER() {

            StringRequest sr = new StringRequest(Request.Method.POST, "https://api.eventportal.example/apis/1/user/logout", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Logout_responce", response.toString());

                    try {
                        JSONObject jo = new JSONObject(response);

                        String ReturnCode = "", ReturnMessage = "";
                        if (jo.has("ReturnCode")) {
                            ReturnCode = jo.getString("ReturnCode");
                        }
                        if (jo.has("ReturnMessage")) {
                            ReturnMessage = jo.getString("ReturnMessage");
                        }

                        if (ReturnCode.equalsIgnoreCase("1")) {
                            AppController.getInstance().Toast("" + ReturnMessage);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    logout_app();
                                }
                            }, 1000);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    stopProgressDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopProgressDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("SessionToken", "" + EncryptedSessionToken);
                    params.put("UserId", "" + EncryptedUserId);

                    return params;
                }
            };

            int socketTimeout = 30000;
            sr.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(sr);
        }

    }

    class CustomDialogSubmit extends Dialog {

        public Activity activity;
        public Dialog dialog;
        public TextView yes, no;


        /**
         * Confirmation shown after a successful submission. Each button only changes its own
         * background and dismisses the dialog, so the activity's state is left as it is.
         */
        public CustomDialogSubmit(Activity a) {
            super(a);
            this.activity = a;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // As in the logout dialog, the title bar is removed before the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_submit);
            yes = findViewById(R.id.btn_yes);
            no = findViewById(R.id.btn_no);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_black));
                    CustomDialogSubmit.this.dismiss();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_red));
                    CustomDialogSubmit.this.dismiss();
                }
            });
        }



    }


}
