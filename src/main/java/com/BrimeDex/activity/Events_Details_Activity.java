/*
 * Shows one event's details passed in through the launching intent, lets the user answer yes or no
 * with a party size, and posts that answer to the server. onCreate reads the session token and
 * user id from shared preferences and the event list from the intent, then wires the website and
 * document links. initial() binds the views and seeds the answer state from the event's submitted
 * flag. onClick changes the shared fields IsAccepted, AttendeeCount and SUBMIT, which
 * SEND_ATTENDANCE reads when Volley builds its form parameters. GET_EVENT refetches the same event
 * and repaints the views, and two inner dialogs handle a login prompt and a submit confirmation.
 */
package com.BrimeDex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Events;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

/**
 * Views and state are plain fields, so onClick, initial and the Volley callbacks, which Volley
 * delivers on the main thread, all read and write the same values.
 */
public class Events_Details_Activity extends BaseActivity {
    ImageView add_attend,sub_attend,menu_back;
    LinearLayout yes_btn,no_btn,add_calendar;
    TextView count_attend,summary,summary_title,agenda,date,time,invite,location,day_left,dayleft,yes_txt,no_txt,txt_und,txt_und1,textViewName;
    /**
     * Holds the events list taken from the intent; only the entry at position is ever read.
     */
    ArrayList<Events> arrayList;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Read once in onCreate and sent as SessionToken, with the user id below as UserId, in every
     * request this screen makes.
     */
    String EncryptedSessionToken="";
    String EncryptedUserId="";
    /**
     * Event id from the intent; sent as EventId and compared with the id in GET_EVENT's reply
     * before that reply is applied.
     */
    String ID="";
    String WEBSITE="";
    String EventImage ="";
    String FileType="";
    /**
     * Index into arrayList; nothing in this class changes it, so every read uses the first entry.
     */
    int position=0;
    /**
     * Party size sent with the answer; starts at 1 to match the default yes answer, is kept
     * between 1 and 6 by the plus and minus buttons, and is set to 0 on a no.
     */
    int AttendeeCount=1;
    /**
     * Answer held as the text true or false and sent unchanged as the IsAccepted parameter;
     * yes_btn and no_btn only act when it holds the opposite value.
     */
    String IsAccepted="true";
    /**
     * Capitalised event title, reused as the document viewer title and the calendar entry title.
     */
    String TITLE="";
    Button btn_submit;
    /**
     * Becomes true once the answer is stored, either from the event's IsSubmited flag or after a
     * successful SEND_ATTENDANCE; while true the answer and count buttons do nothing and submit
     * only shows a toast.
     */
    Boolean SUBMIT=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events__details_);
        new Utils().setStatusBarGradiant(this);
        // Credentials are loaded before any request is built, because every request's parameters
        // are read from these fields.
        shaved_shared_preferences=new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken=shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId=shaved_shared_preferences.get_EncryptedUserId();


        arrayList=new ArrayList<>();
        arrayList.clear();

        Intent intent=getIntent();
        ID=intent.getStringExtra("ID");
        // The caller must put a non-empty Events list under arrayList; if it is missing the cast
        // yields null and the get below throws.
        arrayList= (ArrayList<Events>) intent.getSerializableExtra("arrayList");

        txt_und=findViewById(R.id.txt_und);
        txt_und1=findViewById(R.id.txt_und1);
        // The empty-string prefix turns a null URL into the text null, which then counts as a
        // non-empty website.
        WEBSITE=""+arrayList.get(position).getEventURL();
        EventImage=""+arrayList.get(position).getEventImage();
        FileType=""+arrayList.get(position).getFileType();


        // The link row is only switched on here, never hidden, so with an empty URL it keeps the
        // visibility set in the layout.
        if (!WEBSITE.equalsIgnoreCase("")) {
            txt_und.setVisibility(View.VISIBLE);
        }
        // Html.fromHtml turns any markup or entities in the URL into plain text, then the colour
        // and underline spans cover the whole string so it reads as a link.
        SpannableString content = new SpannableString(Html.fromHtml(WEBSITE));
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_blue)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txt_und.setText(content);
        txt_und.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {

                // The viewer receives the WEBSITE field as read at click time, not the styled
                // text, so a URL set later by GET_EVENT is the one opened.
                Intent webIntent=new Intent(getApplicationContext(), WebActivity.class);
                webIntent.putExtra("TITLE","Event Details");
                webIntent.putExtra("WEBSITE",""+WEBSITE);
                startActivity(webIntent);
            }
        });

        // The second link always reads View Event Details; what its click does depends on the
        // image path, not on WEBSITE.
        SpannableString content2 = new SpannableString(Html.fromHtml("View Event Details"));
        content2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_blue)), 0, content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        txt_und1.setText(content2);
        txt_und1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The image path is read from the list at click time, not from the EventImage
                // field, so GET_EVENT's copy of the image does not change this link.
                String Url_Photo_orignial=arrayList.get(position).getEventImage();
                Log.e("imageXX","--"+Url_Photo_orignial);
                // An empty path shows a toast; any other path is appended to the fixed web host
                // and opened in ViewEventActivity with TITLE as its title.
                if (!Url_Photo_orignial.equalsIgnoreCase("")) {
                    String  LINK="https://web.example/"+Url_Photo_orignial;
                    Intent intent = new Intent(getApplicationContext(), ViewEventActivity.class);
                    intent.putExtra("Image", LINK);
                    intent.putExtra("Title", "" + TITLE);
                    startActivity(intent);
                }else {
                    AppController.getInstance().Toast("No Document Available");
                }
            }
        });


        // initial runs last; the two link views above are bound on their own before it.
        initial();


    }

    /**
     * Binds every view, registers this activity as the click listener for the buttons, then fills
     * the screen from the selected event and sets the answer state from its submitted flag.
     */
    private void initial() {

        btn_submit=findViewById(R.id.btn_submit);
        // This activity listens for every button bound here, so each id needs a matching case in
        // onClick.
        btn_submit.setOnClickListener(this);
        yes_btn=findViewById(R.id.yes_btn);
        yes_txt=findViewById(R.id.yes_txt);
        yes_btn.setOnClickListener(this);
        no_btn=findViewById(R.id.no_btn);
        no_txt=findViewById(R.id.no_txt);
        no_btn.setOnClickListener(this);
        add_attend=findViewById(R.id.add_attend);
        add_attend.setOnClickListener(this);
        sub_attend=findViewById(R.id.sub_attend);
        sub_attend.setOnClickListener(this);
        count_attend=findViewById(R.id.count_attend);
        summary=findViewById(R.id.summary);
        summary_title=findViewById(R.id.summary_title);
        textViewName=findViewById(R.id.tv_event_title);
        agenda=findViewById(R.id.agenda);
        date=findViewById(R.id.date);
        time=findViewById(R.id.time);
        invite=findViewById(R.id.invite);
        location=findViewById(R.id.event_location);
        day_left=findViewById(R.id.day_left);
        dayleft=findViewById(R.id.dayleft);
        menu_back=findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        add_calendar=findViewById(R.id.add_calendar);
        add_calendar.setOnClickListener(this);

        // Only the first letter is upper-cased: a title of party becomes Party, a one-letter title
        // is kept as is, and an empty title leaves both the heading and TITLE unchanged.
        String Title = arrayList.get(position).getTitle();
        if (!Title.equalsIgnoreCase("")) {
            if (Title.length() > 1)
            {
                TITLE = Title.substring(0, 1).toUpperCase() + Title.substring(1);
                textViewName.setText(TITLE);
            } else
            {
                TITLE = Title;
                textViewName.setText(TITLE);
            }
        }
        Log.e("summaryy","--"+arrayList.get(position).getSummary());

        // The summary and its heading are only made visible when the summary is non-empty.
        if (!arrayList.get(position).getSummary().equalsIgnoreCase("")) {

            Log.e("summaryy","--"+arrayList.get(position).getSummary());
            summary_title.setVisibility(View.VISIBLE);
            summary.setVisibility(View.VISIBLE);
            summary.setText(""+arrayList.get(position).getSummary());

        }
        agenda.setText(" "+arrayList.get(position).getContent());
        date.setText(" "+arrayList.get(position).getEventDate());
        time.setText(" "+arrayList.get(position).getEventTime());
        invite.setText(" " + arrayList.get(position).getInvitationType());
        location.setText("Location: " + arrayList.get(position).getLocation());
        // A day count of 0 shows Today and hides the number; any other value, including an empty
        // one, shows that value beside Days Left, so 3 reads as 3 and Days Left.
        String EventDayLeft = arrayList.get(position).getEventDayLeft();
        if (EventDayLeft.equalsIgnoreCase("0"))
        {

            dayleft.setText("Today");
            day_left.setVisibility(View.GONE);
            dayleft.setVisibility(View.VISIBLE);
        } else
            {
            dayleft.setText("Days Left");
            day_left.setText(EventDayLeft);
            dayleft.setVisibility(View.VISIBLE);
        }
        // This local string shadows the int field of the same name, so the field is reached
        // through this below.
        String AttendeeCount = arrayList.get(position).getAttendeeCount();
        String IsAttending = arrayList.get(position).getIsAttending();
        String IsSubmited = "" + arrayList.get(position).getIsSubmited();

        Log.e("daxxxx",""+AttendeeCount+"---"+IsAttending+"---"+IsSubmited);
        // Only a flag reading true locks the screen; the stored attending flag then picks which
        // button is highlighted and the stored count replaces the default of 1.
        if (IsSubmited.equalsIgnoreCase("true")) {
            btn_submit.setText("Submitted");
            SUBMIT = true;

            if (IsAttending.equalsIgnoreCase("true")) {
                IsAccepted = "true";
                yes_btn.setBackgroundColor(getResources().getColor(R.color.royal_blue));
                yes_txt.setTextColor(getResources().getColor(R.color.white));
                no_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                no_txt.setTextColor(getResources().getColor(R.color.font_color));
            } else {
                IsAccepted = "false";
                no_btn.setBackgroundColor(getResources().getColor(R.color.royal_blue));
                no_txt.setTextColor(getResources().getColor(R.color.white));
                yes_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                yes_txt.setTextColor(getResources().getColor(R.color.font_color));
            }

            // An empty or 0 stored count sets the field to 0 and stops plus and minus from taking
            // taps; any other value must parse as an integer or parseInt throws
            // NumberFormatException.
            if (AttendeeCount.equalsIgnoreCase("")||AttendeeCount.equalsIgnoreCase("0")) {
                add_attend.setClickable(false);
                sub_attend.setClickable(false);
                this.AttendeeCount = 0;
            }else {
                this.AttendeeCount = Integer.parseInt("" + AttendeeCount);
            }
            }else {
            // An unanswered event starts on yes, keeping the default count of 1.
            IsAccepted = "true";
            yes_btn.setBackgroundColor(getResources().getColor(R.color.royal_blue));
            yes_txt.setTextColor(getResources().getColor(R.color.white));
            no_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
            no_txt.setTextColor(getResources().getColor(R.color.font_color));
            }
        // Runs after both branches so the counter shows the field's final value.
        count_attend.setText(""+ this.AttendeeCount);

    }
    /**
     * Posts the event id with the user's credentials and, on success, copies the returned details
     * onto the screen; the progress dialog started here is closed by both listeners.
     */
    private void GET_EVENT() {
        startProgressDialog();
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/geteventdetail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // ReturnCode and ReturnMessage default to empty when absent, so a
                            // reply carrying neither falls to the plain close branch.
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode ="";
                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            String ReturnMessage ="";
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }
                            // Success is either a message containing success, matched
                            // case-sensitively, or code 1; code -5 or a message containing
                            // Authentication failed is handled as an expired session.
                            if (ReturnMessage.contains("success")||ReturnCode.equalsIgnoreCase("1")) {
                                if (jsonObject.has("EventDetail"))
                                {
                                    JSONObject jsonObject_events = jsonObject.getJSONObject("EventDetail");
                                    if (jsonObject_events!=null) {
                                        Log.e("events_get_","---"+jsonObject_events);

                                        JSONObject obj = jsonObject_events;
                                        Log.e("events_get_obj_","--"+obj);
                                        // getString throws JSONException for any missing key,
                                        // which lands in the catch and leaves the whole screen
                                        // unchanged.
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
                                        final String AddressLine2 = obj.getString("AddressLine2");
                                        final String StateName = obj.getString("StateName");
                                        final String CityName = obj.getString("CityName");
                                        // read but not shown; a missing key still fails the parse
                                        obj.getString("Zip");
                                        final String IsAttending = obj.getString("IsAttending");
                                        obj.getString("AttendeeCount");
                                        final String IsSubmited = obj.getString("IsSubmited");

                                        // Address parts are joined with commas, skipping blanks
                                        // and the text null; line1 A, empty line2, city C and
                                        // state null give A, C, while an empty line1 with city C
                                        // gives , C.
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
                                        // The reply is applied only when its EventId equals the id
                                        // this screen was opened with, ignoring case.
                                        if (ID.equalsIgnoreCase(EventId)) {
                                            WEBSITE = EventURL;
                                            Events_Details_Activity.this.EventImage = EventImage;
                                            date.setText(" " + EventDate);
                                            time.setText(" " + EventTime);

                                            if (!Title.equalsIgnoreCase("")) {
                                                if (Title.length() > 1) {
                                                    TITLE = Title.substring(0, 1).toUpperCase() + Title.substring(1);
                                                    textViewName.setText(TITLE);
                                                } else {
                                                    TITLE = Title;
                                                    textViewName.setText(TITLE);
                                                }
                                            }
                                            // The counter is redrawn from the current field value;
                                            // the reply's AttendeeCount is not stored.
                                            count_attend.setText("" + Events_Details_Activity.this.AttendeeCount);

                                            if (!Summary.equalsIgnoreCase("")) {

                                                Log.e("summaryy", "--" + Summary);
                                                summary_title.setVisibility(View.VISIBLE);
                                                summary.setVisibility(View.VISIBLE);
                                                summary.setText("" + Summary);

                                            }
                                            // Only an event that is both unattended and
                                            // unsubmitted is reset to yes here; the count and
                                            // every other state keep what initial set.
                                            if (IsAttending.equalsIgnoreCase("false")&&IsSubmited.equalsIgnoreCase("false")) {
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
                                            String EventDayLefts = "" + EventDayLeft;
                                            if (EventDayLefts.equalsIgnoreCase("0")) {
                                                dayleft.setText("Today");
                                                day_left.setVisibility(View.GONE);
                                                dayleft.setVisibility(View.VISIBLE);
                                            } else {
                                                dayleft.setText("Days Left");
                                                day_left.setText(EventDayLefts);
                                                dayleft.setVisibility(View.VISIBLE);
                                            }

                                            // Same link styling as onCreate, redone because
                                            // WEBSITE may now hold the reply's URL.
                                            if (!WEBSITE.equalsIgnoreCase("")) {
                                                txt_und.setVisibility(View.VISIBLE);
                                            }
                                            SpannableString content = new SpannableString(Html.fromHtml(WEBSITE));
                                            content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_blue)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                            txt_und.setText(content);
                                        }

                                        }
                                }
                                stopProgressDialog();
                            }
                            else if (ReturnCode.equalsIgnoreCase("-5")||ReturnMessage.contains("Authentication failed")) {
                                //when error = Session Expired
                                    Handler handler = new Handler();
                                    // The toast and logout_app run one second later through a
                                    // Handler bound to the main thread; by then the progress
                                    // dialog has already been closed by the call after the try.
                                    handler.postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                            logout_app();
                                        }
                                    }, 1000);
                            }
                            else
                            {
                                stopProgressDialog();
                            }
                        } catch (JSONException e)
                        {
                            // A malformed reply is only logged; the progress dialog still closes
                            // below.
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                      // The message is read but not shown, so a network failure only closes the
                      // progress dialog and leaves the screen as it was.
                      error.getMessage();
                        stopProgressDialog();
                    }
                })
        { @Override
        protected Map<String, String> getParams()
        {
            // Volley reads this map when it encodes the POST body, so the field values sent are
            // those current at that moment.
            Map<String, String> params = new HashMap<>();
            params.put("UserId", ""+EncryptedUserId);
            params.put("SessionToken", ""+EncryptedSessionToken);
            params.put("EventId", ""+ID);
            Log.e("evebtssss","--"+ID);

            return params;
        }
        };
        // Each attempt waits up to 30000 ms, or 30 s; the retry count and backoff keep Volley's
        // defaults.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        MyStringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(MyStringRequest);
    }

    /**
     * Every button tap except the two links lands here and branches on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.add_attend:
                if (!SUBMIT) {
                    btn_submit.setText("Submit");
                    // Plus is capped at 6: at 5 a tap gives 6, and at 6 nothing changes; any tap
                    // while unsubmitted relabels the button Submit.
                    if (AttendeeCount < 6) {
                        AttendeeCount++;
                        count_attend.setText("" + AttendeeCount);

                    }
                }
                break;

            case R.id.add_calendar:
                // Date and time come from the list entry and must match MMM dd, yyyy hh:mm a in US
                // English: a short month name, two-digit day, four-digit year and a 12-hour time
                // with AM or PM.
                String date_time=arrayList.get(position).getEventDate()+" "+arrayList.get(position).getEventTime();
                Log.e("date_time","--"+date_time);
                long startMillis = 0;
                long endMillis = 0;
                SimpleDateFormat formatter=new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US);
                // Both dates parse the same text; if parsing fails both stay 0, so the calendar
                // gets a begin time of 0 ms.
                try {
                    Date startDate=formatter.parse(date_time);
                    Date endDate=formatter.parse(date_time);
                    startMillis=startDate.getTime();
                    endMillis=endDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // ACTION_EDIT with the event MIME type opens a calendar editor prefilled with the
                // title; the end is begin plus 60*1000 ms, so one minute, and the FREQ=YEARLY rule
                // repeats the entry once a year.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", startMillis);
                intent.putExtra("allDay", false);
                intent.putExtra("rrule", "FREQ=YEARLY");
                intent.putExtra("endTime", endMillis+60*1000);
                intent.putExtra("title", ""+TITLE);
                startActivity(intent);


                break;
            case R.id.btn_submit:
                // Submitting needs a login flag of 1; any other value opens the logout dialog with
                // a prompt to log in instead.
                if (shaved_shared_preferences.get_user_login()==1) {
                    if (!SUBMIT) {
                        // Connectivity is checked first, so an offline tap only shows a toast and
                        // no progress dialog starts.
                        if (AppController.getInstance().isOnline()) {
                            SEND_ATTENDANCE();

                        } else
                        {
                            AppController.getInstance().Toast("No Internet Connection");
                        }
                    } else {
                        AppController.getInstance().Toast("Already Submitted");
                    }
                }
                else
                {
                    CustomDialogLogout cdd=new CustomDialogLogout(Events_Details_Activity.this,"Do you want to Submit the Event Attend Details ? Please Login");
                    cdd.show();
                }

                break;
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.no_btn:
                // No only acts while unsubmitted and currently on yes: it sets the count to 0 and
                // stops plus and minus from taking taps until yes is chosen again.
                if (!SUBMIT&&IsAccepted.equalsIgnoreCase("true")) {
                    btn_submit.setText("Submit");
                    IsAccepted = "false";
                    no_btn.setBackgroundColor(getResources().getColor(R.color.royal_blue));
                    no_txt.setTextColor(getResources().getColor(R.color.white));
                    yes_btn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    yes_txt.setTextColor(getResources().getColor(R.color.font_color));
                    AttendeeCount = 0;
                    count_attend.setText("" + AttendeeCount);
                    add_attend.setClickable(false);
                    sub_attend.setClickable(false);
                }
                break;
            case R.id.sub_attend:
                if (!SUBMIT) {
                    btn_submit.setText("Submit");
                    // Minus stops at 1: from 2 a tap gives 1, and at 1 nothing changes, so a count
                    // of 0 after a no cannot go lower.
                    if (AttendeeCount > 1) {
                        AttendeeCount--;
                        count_attend.setText("" + AttendeeCount);

                    }
                }
                break;
            case R.id.yes_btn:
                // Yes only acts from a no, restoring a count of 1 and letting plus and minus take
                // taps again.
                if (!SUBMIT&&IsAccepted.equalsIgnoreCase("false")) {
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
                    break;
        }
    }

    /**
     * Posts the chosen answer and count; only a success reply sets SUBMIT, so any other reply
     * leaves the controls editable for another try.
     */
    private void SEND_ATTENDANCE()
    {
        startProgressDialog();
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/eventattendeeinsert",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Attending_response", response.toString());
                        // The progress dialog is closed as soon as any reply arrives, before
                        // parsing.
                        stopProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode ="";
                            if (jsonObject.has("ReturnCode")) {
                                 ReturnCode = jsonObject.getString("ReturnCode");
                            }
                            String ReturnMessage="";
                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }
                            // Either test alone counts as success; the button is relabelled
                            // Submitted and the confirmation dialog is shown over the activity.
                            if (ReturnCode.equalsIgnoreCase("1")||ReturnMessage.contains("success")) {
                                btn_submit.setText("Submitted");
                                SUBMIT = true;
                                CustomDialogSubmit cdd=new CustomDialogSubmit(Events_Details_Activity.this);
                                cdd.show();

                            }else if (ReturnCode.equalsIgnoreCase("-5")||ReturnMessage.contains("Authentication failed")) {
                                //when error = Session Expired
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                            logout_app();
                                        }
                                    }, 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getMessage();
                        stopProgressDialog();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Values are read when Volley builds the body, so they reflect the buttons at
                // submit time, for example IsAccepted true with AttendeeCount 3.
                Map<String, String> params = new HashMap<>();
                params.put("UserId", ""+EncryptedUserId);
                params.put("SessionToken", ""+EncryptedSessionToken);
                params.put("EventId", "" + ID);
                params.put("IsAccepted", "" + IsAccepted);
                params.put("AttendeeCount", "" + AttendeeCount);
                Log.e("Attending_parms","  "+ID+" "+IsAccepted+" "+AttendeeCount);
                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        MyStringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(MyStringRequest);
    }

    /**
     * menu_back routes here, so the back arrow and the system back key behave the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Two-button dialog showing the text it is given; yes leads to logout_app, directly when the
     * login flag is not 1 or after the server logout call when it is, and no only closes it.
     */
    class CustomDialogLogout extends Dialog {

        public Activity c;
        public Dialog d;
        public TextView yes,no,txt_dia;
        String data;
        /**
         * Keeps the owner activity and the message, which onCreate puts into txt_dia.
         */
        public CustomDialogLogout(Activity a,String data) {
            super(a);
            this.c = a;
            this.data=data;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to be called before setContentView, so the title bar is
            // dropped first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_logout);
            yes = findViewById(R.id.btn_yes);
            no = findViewById(R.id.btn_no);
            txt_dia=findViewById(R.id.txt_dia);
            txt_dia.setText(""+data);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The button is recoloured and the dialog dismissed before any logout work
                    // starts.
                    yes.setBackgroundDrawable(getResources().getDrawable( R.drawable.edge_btn_black ) );
                    dismiss();


                    // A logged-in user needs a connection for the server logout and gets a toast
                    // without one; any other user goes straight to logout_app.
                    if (shaved_shared_preferences.get_user_login()==1) {

                        if (AppController.getInstance().isOnline()) {

                        LOGOUT_ACCOUNT_SERVER();

                        }else {
                            AppController.getInstance().Toast("No Internet Connection");
                        }

                    }else {
                        logout_app();
                    }
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    no.setBackgroundDrawable(getResources().getDrawable( R.drawable.edge_btn_red ) );
                    dismiss();
                }
            });
        }

        /**
         * Sends the session token and user id to the logout endpoint; only code 1 shows the reply
         * message and calls logout_app one second later.
         */
        private void LOGOUT_ACCOUNT_SERVER() {
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/logout",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response)
                        {
                            Log.e("Logout_responce",response.toString());

                            try
                            {
                                String ReturnCode ="";
                                String ReturnMessage = "";
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("ReturnCode")) {
                                    ReturnCode = jsonObject.getString("ReturnCode");
                                }
                                if (jsonObject.has("ReturnMessage")) {
                                    ReturnMessage = jsonObject.getString("ReturnMessage");
                                }


                                // Any other code, or a reply that fails to parse, skips logout_app
                                // and only closes the progress dialog.
                                if (ReturnCode.equalsIgnoreCase("1"))
                                {

                                    AppController.getInstance().Toast(""+ReturnMessage);
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            logout_app();
                                        }
                                    }, 1000);
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            stopProgressDialog();

                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            stopProgressDialog();
                        }
                    })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("SessionToken", ""+EncryptedSessionToken);
                    params.put("UserId", "" + EncryptedUserId);
                    return params;
                }
            };
            // Same 30 s timeout and default retry settings as the other requests on this screen.
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            MyStringRequest.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(MyStringRequest);
        }
    }

    /**
     * Confirmation shown after a successful submit; both buttons recolour themselves and close the
     * dialog with no other effect.
     */
    class CustomDialogSubmit extends Dialog {

        public Activity c;
        public Dialog d;
        public TextView yes,no;

        public CustomDialogSubmit(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // As in the logout dialog, the title bar is removed before the layout is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_submit);
            yes = findViewById(R.id.btn_yes);
            no = findViewById(R.id.btn_no);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    yes.setBackgroundDrawable(getResources().getDrawable( R.drawable.edge_btn_black ) );
                    dismiss();

                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no.setBackgroundDrawable(getResources().getDrawable( R.drawable.edge_btn_red ) );
                    dismiss();
                }
            });
        }

    }
}
