/*
 * Tests the Events tab, event detail, RSVP, the event image screen and the event push through the
 * app's screens against the stub server. eventsTab builds Home_Activity and opens the tab,
 * openEvent follows a row click into Events_Details_Activity, and answer reads the attendee record
 * an RSVP wrote into the stub's state. touch builds single- or multi-pointer MotionEvents for the
 * image screen's pinch zoom, and download runs an image download and returns the toast it ends
 * with. Most tests sign in first; the guest test instead stores a skipped-signup user's
 * credentials. setUp resets the stub, so edits to events and stored RSVPs stay within one test.
 */
package com.BrimeDex;

import static com.BrimeDex.Stub.row;
import static com.BrimeDex.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.activity.Events_Details_Activity;
import com.BrimeDex.activity.ViewEventActivity;
import com.BrimeDex.activity.WebActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.fragments.Events_Fragment;
import com.BrimeDex.notifications.EventsNotifications;
import com.BrimeDex.notifications.NotificationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

// Events tab, event detail, RSVP and the event push, through the app's screens against the stub server.
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void setUp() throws Exception {
        // Restores the stub's seed data so RSVPs and edited events from another test are gone.
        Stub.reset();
    }

    /** Home_Activity on the Events tab, once the list is shown. */
    private static RecyclerView eventsTab() throws Exception {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // icon_events is the bottom tab that swaps the Events fragment into Home.
        home.findViewById(R.id.icon_events).performClick();
        return eventList(home);
    }

    private static RecyclerView eventList(Home_Activity home) throws Exception {
        // Polls until rec_event exists and its adapter holds at least one event, since the list
        // loads after the tab opens.
        Stub.waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.rec_event);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        // Looked up again because the list inside the lambda cannot be returned.
        return home.findViewById(R.id.rec_event);
    }

    /** The row the adapter shows at a position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    /** Opens the event at a position of the Events tab as the row click does. */
    private static Events_Details_Activity openEvent(int position) throws Exception {
        // Every call builds a fresh Home_Activity, so a second openEvent reloads the list and the
        // event from the stub.
        row(eventsTab(), position).findViewById(R.id.linear_event).performClick();
        // The detail activity is built from the exact intent the row click started.
        Intent detail = Stub.waitForStart(Events_Details_Activity.class);
        return Robolectric.buildActivity(Events_Details_Activity.class, detail).setup().get();
    }

    private static JSONObject answer(String eventId, String userId) throws Exception {
        JSONArray events = Stub.state().getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            // Skips events whose EventId differs; only the matching event's Attendees are
            // searched.
            if (!events.getJSONObject(i).getString("EventId").equals(eventId)) continue;
            // optJSONArray gives null when the event has no Attendees yet, which the loop
            // condition guards.
            JSONArray attendees = events.getJSONObject(i).optJSONArray("Attendees");
            for (int k = 0; attendees != null && k < attendees.length(); k++)
                if (attendees.getJSONObject(k).getString("UserId").equals(userId)) return attendees.getJSONObject(k);
        }
        // Null means no RSVP stored for that user on that event, which the guest test checks for.
        return null;
    }

    private static MotionEvent touch(int action, float... xy) {
        // xy holds x, y pairs, one per pointer: four values make two pointers; an odd final value
        // is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta and button state, device, edge flags, source
        // and flags are 0, with precision 1 on both axes.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void eventsTabShowsMemberEventsWithDaysLeftTodayAndSearch() throws Exception {
        JSONObject data = Stub.data();
        // Today in the same "MMM dd, yyyy" form with English month names, so event 1 falls on the
        // current day.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US));
        data.getJSONArray("events").getJSONObject(1).put("EventDate", today);
        Stub.reset(data);
        Stub.signIn("member@example.com", "password1");
        RecyclerView list = eventsTab();
        assertEquals(2, list.getAdapter().getItemCount());
        View agm = row(list, 0);
        assertEquals("Annual general meeting", text(agm, R.id.tv_event_title));
        assertEquals("Location: 12 Main Street, Hall B, Newark, New Jersey", text(agm, R.id.event_location));
        assertEquals("Days Left", text(agm, R.id.dayleft));
        // Days left is the whole days from today to the event's fixed day, computed the same way
        // here so the check holds on any run date.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2031, 1, 15))), text(agm, R.id.day_left));
        View harvest = row(list, 1);
        assertEquals("Today", text(harvest, R.id.dayleft));
        // For an event on the current day, the label reads Today and the day count is hidden.
        assertEquals(View.GONE, harvest.findViewById(R.id.day_left).getVisibility());
        // The search box sits two levels above the list in the fragment's layout.
        EditText search = ((View) list.getParent().getParent()).findViewById(R.id.search);
        // Lower-case "trenton" matches only the harvest festival's location.
        search.setText("trenton");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Harvest festival", text(row(list, 0), R.id.tv_event_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the tab's list is built again 5 s after loading
        search.setText("");
        // Clearing the search after the delayed rebuild must bring back both events.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void eventDetailShowsEventAndOpensLinkImageAndCalendar() throws Exception {
        Stub.signIn("member@example.com", "password1");
        Events_Details_Activity detail = openEvent(0);
        View root = detail.getWindow().getDecorView();
        assertEquals("Annual general meeting", text(root, R.id.tv_event_title));
        assertEquals("Location: 12 Main Street, Hall B, Newark, New Jersey", text(root, R.id.event_location));
        assertEquals("All members welcome.", text(root, R.id.summary));
        // txt_und opens the event's link in WebActivity, passed as the WEBSITE extra.
        detail.findViewById(R.id.txt_und).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://events.example/agm", web.getStringExtra("WEBSITE"));
        // txt_und1 opens the event image in ViewEventActivity, passed as the Image extra.
        detail.findViewById(R.id.txt_und1).performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewEventActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://web.example/images/pixel.png", image.getStringExtra("Image"));
        // add_calendar starts a calendar insert: ACTION_EDIT with the event item type, the title
        // and the start time.
        detail.findViewById(R.id.add_calendar).performClick();
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals("Annual general meeting", calendar.getStringExtra("title"));
        // The expected start is the event's 18:30 start in the device time zone, in epoch
        // milliseconds.
        assertEquals(LocalDateTime.of(2031, 1, 15, 18, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                calendar.getLongExtra("beginTime", 0));
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE); // the server's English month and AM/PM still read on a French device
            detail.findViewById(R.id.add_calendar).performClick();
            // The French-locale tap must give the same start time as the first one.
            assertEquals(calendar.getLongExtra("beginTime", 0), shadowOf(detail).getNextStartedActivity().getLongExtra("beginTime", 0));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void eventWithoutLinkOrSummaryShowsNeitherInDetailOrPush() throws Exception {
        JSONObject data = Stub.data();
        // Event 1 gets an empty link and summary.
        data.getJSONArray("events").getJSONObject(1).put("EventURL", "").put("Summary", "");
        Stub.reset(data);
        Stub.signIn("member@example.com", "password1");
        Events_Details_Activity detail = openEvent(1);
        assertEquals(View.GONE, detail.findViewById(R.id.txt_und).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.summary).getVisibility());
        // Signing in again returns the preferences; push ID 2 is event 1, so EventsNotifications,
        // built with no intent, loads it from there.
        Stub.signIn("member@example.com", "password1").set_PushID("2");
        EventsNotifications event = Robolectric.buildActivity(EventsNotifications.class).setup().get();
        // The push screen fills in after its request, so the wait is on the title.
        Stub.waitFor(() -> text(event.getWindow().getDecorView(), R.id.tv_event_title).equals("Harvest festival"));
        assertEquals(View.GONE, event.findViewById(R.id.txt_und).getVisibility());
    }

    @Test
    public void eventImageZoomsAndSharesThroughSaveAndShare() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewEventActivity.class)
                .putExtra("Title", "Annual general meeting").putExtra("Image", "https://web.example/images/pixel.png");
        ViewEventActivity activity = Robolectric.buildActivity(ViewEventActivity.class, intent).setup().visible().get();
        ImageView image = activity.findViewById(R.id.image_event);
        // Waits until Picasso has put its drawable in the view, so the image is loaded before the
        // pinch starts.
        Stub.waitFor(() -> image.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable"));
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Second pointer down, its index 1 shifted into the action; the span between the two
        // pointers starts at about 283.
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 300));
        // The two moves spread the pointers to spans of about 566 and then 1131, doubling at each
        // step; the assertion fixes the scale this gives at 2.
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 400, 400));
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, -200, -200, 600, 600));
        assertEquals(2f, image.getScaleX(), 0.01f);
        activity.findViewById(R.id.share_image).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The shared image goes out as a content URI stream, with the image URL as the text.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals("https://web.example/images/pixel.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void memberRsvpIsStoredAndShownSubmittedWhenLoadedAgain() throws Exception {
        Shaved_shared_preferences prefs = Stub.signIn("member@example.com", "password1");
        Events_Details_Activity detail = openEvent(1);
        // The detail shows an attendee count of 1 before any change.
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.count_attend));
        detail.findViewById(R.id.add_attend).performClick();
        // Two taps raise the count from 1 to 3.
        detail.findViewById(R.id.add_attend).performClick();
        detail.findViewById(R.id.btn_submit).performClick();
        Stub.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.btn_submit).equals("Submitted"));
        // Dismissing the confirmation leaves the screen in its submitted state for the taps that
        // follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick(); // confirms the "submitted" dialog
        detail.findViewById(R.id.add_attend).performClick();
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
        // The rejected second submit leaves the count at 3, even though add_attend was tapped
        // again.
        assertEquals("3", text(detail.getWindow().getDecorView(), R.id.count_attend));
        Thread.sleep(1000); // a sign-out's answer would be in by now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still signed in after the wait, so the RSVP did not end the member's session.
        assertEquals(1, prefs.get_user_login());
        // The member's user id in the stub is 101; event 1 has EventId 2.
        JSONObject stored = answer("2", "101");
        assertEquals("true", stored.getString("IsAccepted"));
        assertEquals("3", stored.getString("AttendeeCount"));
        Events_Details_Activity again = openEvent(1);
        // Reopening reads the stored RSVP: the button already shows Submitted and add_attend no
        // longer changes the count.
        assertEquals("Submitted", text(again.getWindow().getDecorView(), R.id.btn_submit));
        again.findViewById(R.id.add_attend).performClick();
        assertEquals("3", text(again.getWindow().getDecorView(), R.id.count_attend));
    }

    @Test
    public void guestRsvpAsksToLoginAndStoresNothing() throws Exception {
        // A skipped signup gives a guest user whose credentials are stored directly, without
        // signing in.
        JSONObject guest = Stub.call("signup", "IsSkip=true&DeviceType=Android").getJSONObject("UserDetail");
        Shaved_shared_preferences prefs = new Shaved_shared_preferences(RuntimeEnvironment.getApplication());
        prefs.set_EncryptedUserId(guest.getString("EncryptedUserId"));
        prefs.set_EncryptedSessionToken(guest.getString("EncryptedSessionToken"));
        Events_Details_Activity detail = openEvent(1);
        detail.findViewById(R.id.btn_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog asks the guest to log in instead of sending an RSVP.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.txt_dia).contains("Please Login"));
        // Nothing was stored under the guest's id.
        assertEquals(null, answer("2", guest.getString("EncryptedUserId")));
    }

    @Test
    public void eventPushLoadsEventTakesRsvpAndReturnsToEventsTab() throws Exception {
        Stub.signIn("member@example.com", "password1");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("ID", "2").putExtra("TYPE", "Event").putExtra("BODY", "Harvest festival");
        // A tap on an Event push with ID 2 must lead NotificationActivity to start
        // EventsNotifications.
        Robolectric.buildActivity(NotificationActivity.class, push).setup();
        Intent opened = Stub.waitForStart(EventsNotifications.class);
        EventsNotifications event = Robolectric.buildActivity(EventsNotifications.class, opened).setup().get();
        View root = event.getWindow().getDecorView();
        Stub.waitFor(() -> text(root, R.id.tv_event_title).equals("Harvest festival"));
        assertEquals("Location: Riverside Park, Trenton, New Jersey", text(root, R.id.event_location));
        // no_btn declines, which sets the attendee count to 0.
        event.findViewById(R.id.no_btn).performClick();
        assertEquals("0", text(root, R.id.count_attend));
        event.findViewById(R.id.btn_submit).performClick();
        Stub.waitFor(() -> text(root, R.id.btn_submit).equals("Submitted"));
        JSONObject stored = answer("2", "101");
        // The declined RSVP is stored as not accepted with 0 attendees.
        assertEquals("false", stored.getString("IsAccepted"));
        assertEquals("0", stored.getString("AttendeeCount"));
        // Back from the push screen starts Home, which must open on the Events tab with its list
        // loaded.
        event.onBackPressed();
        Intent back = Stub.waitForStart(Home_Activity.class);
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class, back).setup().get();
        eventList(home);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Events_Fragment);
    }

    @Test
    public void eventPushWithUnknownIdShowsNoEvent() throws Exception {
        // ID 99 matches no event in the stub.
        Stub.signIn("member@example.com", "password1").set_PushID("99");
        EventsNotifications event = Robolectric.buildActivity(EventsNotifications.class).setup().get();
        // The progress dialog closes once the request answers, even with no matching event.
        Stub.waitFor(() -> !event.progressDialog.isShowing());
        assertEquals("", text(event.getWindow().getDecorView(), R.id.tv_event_title));
        event.findViewById(R.id.txt_und1).performClick();
        // With no event loaded, the image tap toasts instead of opening a screen.
        assertEquals("No Image Available", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the event image screen, taps download and returns the toast it ends with. */
    private static String download(String image) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewEventActivity.class).putExtra("Title", "AGM").putExtra("Image", image);
        ViewEventActivity activity = Robolectric.buildActivity(ViewEventActivity.class, intent).setup().get();
        // Clears earlier toasts so the first toast after the tap is this download's answer.
        ShadowToast.reset();
        activity.findViewById(R.id.download_image).performClick();
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachEventImageDownloadKeepsItsOwnFileAndAMissingImageFails() throws Exception {
        String prefix = "Image Downloaded to path : ", first = download("https://web.example/images/pixel.png");
        String second = download("https://web.example/images/pixel.png");
        // Two downloads of the same image must be saved to two different paths, both holding data.
        assertTrue(first.startsWith(prefix) && second.startsWith(prefix) && !first.equals(second));
        assertTrue(new File(first.substring(prefix.length())).length() > 0 && new File(second.substring(prefix.length())).length() > 0);
        // An image the server lacks must end in the failure toast, not a saved path.
        assertEquals("Download failed, please try again", download("https://web.example/images/missing.png"));
    }
}
