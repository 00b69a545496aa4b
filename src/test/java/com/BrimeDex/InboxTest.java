/*
 * Drives the inbox, message detail, notifications tab and push handling under Robolectric against
 * the in-process Stub server. setUp resets the server before each test. Tests sign in through
 * Stub, build Home_Activity or MyFirebaseMessagingService, act on views, then wait with
 * Stub.waitFor or Stub.waitForStart for asynchronous replies, and check both the UI and the
 * server's stored JSON through stored(). Push tests feed intents to the service, read the
 * notifications it posted from the shadow NotificationManager, and pass each one through tap() to
 * see which screen NotificationActivity starts. Stub.signIn must run before an activity that needs
 * a session is built.
 */
package com.BrimeDex;

import static com.BrimeDex.Stub.row;
import static com.BrimeDex.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.activity.Exclusive_details_Activity;
import com.BrimeDex.activity.Message_Detail_Activity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.fragments.Lpp;
import com.BrimeDex.notifications.EventsNotifications;
import com.BrimeDex.notifications.MemberNotification;
import com.BrimeDex.notifications.MessageNotification;
import com.BrimeDex.notifications.NewsNotification;
import com.BrimeDex.notifications.NotificationActivity;
import com.BrimeDex.startscreen.SwitchScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Inbox, message detail, notifications tab and push notifications (jobs S-W, AV), against the stub server.
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /**
     * Preference wrapper on the application context, read after each action to check what the app
     * saved: session token, login flag, message count and push fields.
     */
    private Shaved_shared_preferences prefs;

    @Before
    public void setUp() throws Exception {
        // Clears server data and sessions so nothing from an earlier test leaks into this one.
        Stub.reset();
        prefs = new Shaved_shared_preferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the drawer's Inbox in Home_Activity and waits until the list is shown (and the fragment's 3 s refresh ran). */
    private static RecyclerView openInbox(Home_Activity home) throws Exception {
        // The inbox fragment fills its list only after the server replies, so the view and its
        // adapter are polled rather than read at once.
        home.findViewById(R.id.ll_inbox).performClick();
        Stub.waitFor(() -> home.findViewById(R.id.rec_inbox) != null
                && ((RecyclerView) home.findViewById(R.id.rec_inbox)).getAdapter() != null);
        // Advances the main looper by three seconds so the fragment's delayed refresh has run
        // before rows or badges are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return home.findViewById(R.id.rec_inbox);
    }

    /** Binds the list's row at pos into a fresh view holder and returns its view. */
    @SuppressWarnings("unchecked")
    /** A field of the server's stored message, or null when the message is gone. */
    private static String stored(String id, String key) throws Exception {
        // Scans the server's messages linearly and returns the field from the first one whose
        // MessageId matches. It returns null when none matches, which is how deletion is detected;
        // getString throws if the message lacks the key.
        JSONArray all = Stub.state().getJSONArray("messages");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("MessageId").equals(id)) return all.getJSONObject(i).getString(key);
        return null;
    }

    /** Delivers a push to a running MyFirebaseMessagingService, as FCM hands it the message extras. */
    private static void push(MyFirebaseMessagingService service, String title, String id, String type) {
        // The RECEIVE action with plain extras is the form FCM uses to hand message data to the
        // service; Body is derived from the title, e.g. "Welcome" becomes "Welcome body".
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("Title", title).putExtra("Body", title + " body").putExtra("Id", id).putExtra("Type", type));
    }

    private static List<Notification> posted() {
        // Reads back, through Robolectric's shadow, every notification the app has posted to the
        // system manager.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps a posted notification: opens NotificationActivity with the notification's intent; returns the screen it routes to. */
    private static Intent tap(Notification notification) {
        // getSavedIntent unwraps the PendingIntent so the test can start its target by hand, since
        // Robolectric does not launch it.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        // setup runs NotificationActivity's lifecycle, which chooses the destination and starts
        // it.
        Robolectric.buildActivity(NotificationActivity.class, opened).setup();
        // getNextStartedActivity pops the next intent from the application's queue, so each tap
        // consumes exactly one started screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void inboxListsMembersMessagesWithUnreadBadgeAndSearch() throws Exception {
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        RecyclerView list = openInbox(home);
        // This member owns two messages on the server.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Welcome", text(first, R.id.tv_inbox_title));
        // An unread message shows the blue dot and a read one the grey dot, identified by the
        // drawable's source resource.
        assertEquals(R.drawable.dot_image_blue, shadowOf(((ImageView) first.findViewById(R.id.view_msg)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot_image_grey, shadowOf(((ImageView) row(list, 1).findViewById(R.id.view_msg)).getDrawable()).getCreatedFromResId());
        // The badge counts unread messages only: one of the two.
        assertEquals("1", ((TextView) home.findViewById(R.id.count_message)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.count_layout).getVisibility());
        EditText search = home.findViewById(R.id.search);
        // Filtering runs on each text change: no match leaves 0 rows, "dues" matches only "Dues
        // reminder" despite the case difference, and an empty query restores both.
        search.setText("nothing like it");
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("dues");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dues reminder", text(row(list, 0), R.id.tv_inbox_title));
        search.setText("");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void openingMessageMarksItReadAndBadgeDrops() throws Exception {
        Stub.signIn("member@example.com", "password1");
        ActivityController<Home_Activity> controller = Robolectric.buildActivity(Home_Activity.class).setup();
        Home_Activity home = controller.get();
        RecyclerView list = openInbox(home);
        // The first row is message "1", which is passed to the detail screen as the ID extra.
        row(list, 0).findViewById(R.id.ln_inbox).performClick();
        Intent open = Stub.waitForStart(Message_Detail_Activity.class);
        assertEquals("1", open.getStringExtra("ID"));
        // Robolectric only records the start, so the detail activity is built from the captured
        // intent.
        Message_Detail_Activity detail = Robolectric.buildActivity(Message_Detail_Activity.class, open).setup().get();
        assertEquals("Welcome", text(detail.getWindow().getDecorView(), R.id.msg_title));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.msg_content).startsWith("Welcome to the community app."));
        // The read flag reaches the server asynchronously, so the test polls the stored IsOpen
        // value.
        Stub.waitFor(() -> "true".equals(stored("1", "IsOpen")));
        // Pausing and resuming Home_Activity lets its resume path fetch the count again; at zero
        // unread the badge layout is hidden and "0" is saved.
        controller.pause().resume();
        Stub.waitFor(() -> home.findViewById(R.id.count_layout).getVisibility() == View.GONE);
        assertEquals("0", prefs.get_MessageCount());
    }

    @Test
    public void shareSendsMessageTextAndCountsOnServer() throws Exception {
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // The second row is message "2", "Dues reminder"; its arrow also opens the detail.
        row(openInbox(home), 1).findViewById(R.id.img_next_arrow).performClick();
        Intent open = Stub.waitForStart(Message_Detail_Activity.class);
        Message_Detail_Activity detail = Robolectric.buildActivity(Message_Detail_Activity.class, open).setup().get();
        detail.findViewById(R.id.share_msg).performClick();
        // The share chooser is started for a result, so it is read from that queue rather than
        // from the plain started-activity queue.
        Intent sent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text is the title, a blank line, then "Content: " and the body.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dues reminder\n\nContent: Your dues are due"));
        // Sharing also raises the server's ShareCount for message "2" from nothing to "1".
        Stub.waitFor(() -> "1".equals(stored("2", "ShareCount")));
    }

    @Test
    public void deleteAfterConfirmRemovesMessageOnServer() throws Exception {
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        row(openInbox(home), 1).findViewById(R.id.ll_delete).performClick();
        // The delete icon opens a confirmation dialog; only its OK button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Stub.waitFor(() -> "Message Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = home.findViewById(R.id.rec_inbox);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Welcome", text(row(list, 0), R.id.tv_inbox_title));
        // stored() returning null shows the message is gone from the server, not just from the
        // list.
        assertNull(stored("2", "MessageId"));
    }

    @Test
    public void inboxWithExpiredSessionLogsOut() throws Exception {
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        ListView news = home.findViewById(R.id.list);
        // Waiting for the news list ensures the first load, made with a valid session, has
        // finished before the server forgets it.
        Stub.waitFor(() -> news.getAdapter() != null);
        // After this reset the saved token is unknown to the server, so the inbox request fails
        // authentication.
        Stub.reset(); // the server forgets every session
        home.findViewById(R.id.ll_inbox).performClick();
        // On that failure the app returns to SwitchScreen, clears the saved token and sets the
        // login flag to 0.
        Stub.waitForStart(SwitchScreen.class);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.get_EncryptedSessionToken().isEmpty());
        assertEquals(0, prefs.get_user_login());
    }

    @Test
    public void notificationsTabListsMembersNotificationsAndLppOpensLpp() throws Exception {
        JSONObject data = Stub.data();
        // Adds a fifth notification of type LPP for user "101" before the server is seeded with
        // the changed data.
        data.getJSONArray("notifications").put(new JSONObject().put("NotificationId", "5").put("UserId", "101")
                .put("NotificationType", "LPP").put("NotificationTypeId", "1").put("Message", "New benefit: Legal protection plan")
                .put("Content", "").put("CreateDate", "03/02/2025 09:00:00 AM").put("IsRead", "false"));
        Stub.reset(data);
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.icon_notification).performClick();
        Stub.waitFor(() -> home.findViewById(R.id.rec_notifications) != null
                && ((RecyclerView) home.findViewById(R.id.rec_notifications)).getAdapter() != null);
        RecyclerView list = home.findViewById(R.id.rec_notifications);
        // The member sees four notifications, with the added LPP entry last at index 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("New message: Welcome", text(row(list, 0), R.id.tv_noti_title));
        // Tapping an LPP notification restarts Home_Activity with push type "lpp" saved, and that
        // start shows the Lpp fragment in content_frame.
        row(list, 3).findViewById(R.id.view_notification).performClick();
        Intent opened = Stub.waitForStart(Home_Activity.class);
        assertEquals("lpp", prefs.get_PushType());
        Home_Activity section = Robolectric.buildActivity(Home_Activity.class, opened).setup().get();
        assertTrue(section.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Lpp);
    }

    @Test
    public void pushedMessagePostsNotificationWhoseTapOpensTheMessage() throws Exception {
        Stub.signIn("member@example.com", "password1");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        push(service, "New message", "1", "Message");
        // One message push yields one posted notification, titled from the Title extra.
        assertEquals(1, posted().size());
        assertEquals("New message", shadowOf(posted().get(0)).getContentTitle().toString());
        Intent opened = tap(posted().get(0));
        assertEquals(MessageNotification.class.getName(), opened.getComponent().getClassName());
        // The Id extra is saved as the push ID for the screen the tap opens.
        assertEquals("1", prefs.get_PushID());
        MessageNotification screen = Robolectric.buildActivity(MessageNotification.class, opened).setup().get();
        Stub.waitFor(() -> text(screen.getWindow().getDecorView(), R.id.msg_title).equals("Welcome"));
        // Viewing a message opened from a push also marks it as read on the server.
        Stub.waitFor(() -> "true".equals(stored("1", "IsOpen")));
    }

    @Test
    public void eachPushKeepsItsOwnNotificationAndTapRoutesByType() throws Exception {
        Stub.signIn("member@example.com", "password1");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        push(service, "Welcome", "1", "Message");
        push(service, "Annual general meeting", "1", "Event");
        assertEquals(3, posted().size()); // the first push's summary, the second's summary and its single notification
        push(service, "Rooftop garden project", "1", "News");
        List<String> titles = new ArrayList<>();
        for (Notification n : posted()) titles.add(shadowOf(n).getContentTitle().toString());
        // The list's text is the failure message, so a missing title shows what was posted
        // instead.
        assertTrue(titles.toString(), titles.containsAll(List.of("Welcome", "Annual general meeting", "Rooftop garden project")));
        // Taps run over a copy of the posted list.
        for (Notification n : new ArrayList<>(posted())) {
            String title = shadowOf(n).getContentTitle().toString();
            // Any title other than the message and event ones, including a summary's, is expected
            // to open NewsNotification.
            Class<?> expected = title.equals("Welcome") ? MessageNotification.class
                    : title.equals("Annual general meeting") ? EventsNotifications.class : NewsNotification.class;
            assertEquals(title, expected.getName(), tap(n).getComponent().getClassName());
        }
    }

    @Test
    public void pushTapRoutesHeadlineToDetailAndOtherTypesHome() throws Exception {
        Stub.signIn("member@example.com", "password1");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A Headline push routes to the headline detail with the push Id as its ID extra; a type
        // not handled here, "Greeting", falls back to Home_Activity.
        push(service, "Community kitchen opens", "1", "Headline");
        Intent headline = tap(posted().get(0));
        assertEquals(Exclusive_details_Activity.class.getName(), headline.getComponent().getClassName());
        assertEquals("1", headline.getStringExtra("ID"));
        push(service, "Hello", "7", "Greeting");
        assertEquals(Home_Activity.class.getName(), tap(posted().get(0)).getComponent().getClassName());
    }

    @Test
    public void pushTapWithoutSessionOrOfflineOpensSplash() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        push(service, "New message", "1", "Message");
        // With no signed-in session the tap opens SplashScreen instead of the message.
        assertEquals(SplashScreen.class.getName(), tap(posted().get(0)).getComponent().getClassName());
        Stub.signIn("member@example.com", "password1");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so even a signed-in tap goes to
        // SplashScreen with a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        push(service, "New message", "1", "Message");
        assertEquals(SplashScreen.class.getName(), tap(posted().get(0)).getComponent().getClassName());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inboxSurvivesTheActivityBeingRecreated() throws Exception {
        Stub.signIn("member@example.com", "password1");
        ActivityController<Home_Activity> controller = Robolectric.buildActivity(Home_Activity.class).setup();
        openInbox(controller.get());
        // No assertion follows: the test passes if recreation with the inbox showing completes
        // without throwing.
        controller.recreate();
    }

    @Test
    public void pushIdIsNotTakenFromDeliveryMetadata() throws Exception {
        Stub.signIn("member@example.com", "password1");
        // FCM's own delivery extras sit beside the app's extras; the saved push ID must still come
        // from the Id extra.
        Robolectric.setupService(MyFirebaseMessagingService.class).handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "0:1700000000%abc").putExtra("google.c.sender.id", "42")
                .putExtra("Title", "New message").putExtra("Body", "b").putExtra("Id", "1").putExtra("Type", "Message"));
        tap(posted().get(0));
        assertEquals("1", prefs.get_PushID());
    }

    @Test
    public void memberNotificationShareWithoutLinkStartsNothing() {
        // Built without signing in and with only a TITLE extra, so the screen has no link to
        // share.
        MemberNotification member = Robolectric.buildActivity(MemberNotification.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberNotification.class).putExtra("TITLE", "Hi")).setup().get();
        member.findViewById(R.id.share_msg).performClick();
        assertNull(shadowOf(member).getNextStartedActivity());
    }

    @Test
    public void deletingAFoundMessageKeepsTheOthersForAClearedSearch() throws Exception {
        JSONObject data = Stub.data();
        // Gives the third message to user "101", so this member sees three messages and two of
        // them match "w".
        data.getJSONArray("messages").getJSONObject(2).put("UserId", "101");
        Stub.reset(data);
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        RecyclerView list = openInbox(home);
        EditText search = home.findViewById(R.id.search);
        search.setText("w"); // Welcome and Steward training
        assertEquals(2, list.getAdapter().getItemCount());
        // Deletes the first found row, then clearing the search must show the three messages minus
        // the deleted one: 2.
        row(list, 0).findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Stub.waitFor(() -> "Message Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        search.setText("");
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
