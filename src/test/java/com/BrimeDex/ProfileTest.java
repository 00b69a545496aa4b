/*
 * Robolectric tests that drive Home_Activity's drawer and the pages it opens, checking both what
 * the screens show and what those pages write to Stub.state(). Most tests sign in through
 * Signin_Activity first; the guest, social-link and stored-session tests build Home directly. Each
 * drawer row is opened through open, which waits until the frame's fragment changes to the asked
 * type with its view created. Answers that arrive asynchronously are awaited with Stub.waitFor,
 * and what reached the server is read back through member and stored.
 */
package com.BrimeDex;

import static com.BrimeDex.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.BrimeDex.activity.WebActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.fragments.About_Us_Fragment;
import com.BrimeDex.fragments.Contact_us_fragment;
import com.BrimeDex.fragments.Donatefragment;
import com.BrimeDex.fragments.KeplerPage;
import com.BrimeDex.fragments.MyProfile_Fragment;
import com.BrimeDex.fragments.Settings_Fragment;
import com.BrimeDex.fragments.Volunteer_Fragment;
import com.BrimeDex.fragments.WebFragment;
import com.BrimeDex.startscreen.Signin_Activity;
import com.BrimeDex.startscreen.SwitchScreen;
import com.BrimeDex.upload.ImagePickerActivity;
import com.github.piasy.biv.view.BigImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

// Step 6: drawer header, My Profile (view, update, password, picture), settings, contact, about, volunteer, donate, links.
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Opened over the application context, so it sees the same preferences the activities write.
     * Tests use it both to check stored values and to change them before a step.
     */
    private Shaved_shared_preferences prefs;

    @Before
    public void setUp() throws Exception {
        // Runs before every test. Counts asserted later, such as a single contact message or two
        // volunteer entries, depend on the state it starts from.
        Stub.reset();
        prefs = new Shaved_shared_preferences(RuntimeEnvironment.getApplication());
    }

    /** Signs in through the app's sign-in screen (so the prefs hold what login stores) and opens Home. */
    private Home_Activity login() throws Exception {
        Signin_Activity signin = Robolectric.buildActivity(Signin_Activity.class).setup().get();
        ((EditText) signin.findViewById(R.id.et_email)).setText("member@example.com");
        ((EditText) signin.findViewById(R.id.et_password)).setText("password1");
        // The click starts the login, and waitForStart returns once an intent for Home_Activity
        // has been started. Robolectric only records that intent and does not launch it, so a
        // Home_Activity is built here by hand.
        signin.findViewById(R.id.btn_login).performClick();
        Stub.waitForStart(Home_Activity.class);
        return Robolectric.buildActivity(Home_Activity.class).setup().get();
    }

    /** Clicks a drawer row and waits for the fragment Home_Activity puts in its content 400 ms later. */
    private static <T extends Fragment> View open(Home_Activity home, int row, Class<T> type) throws Exception {
        // The fragment in the frame before the click is kept so that a page of the same type
        // opened again is told apart from the old instance by identity.
        Fragment before = content(home);
        home.findViewById(row).performClick();
        // All three parts are needed: a changed fragment, the asked type and a created view.
        // Returning before the view exists would hand the caller a null from getView.
        Stub.waitFor(() -> content(home) != before && type.isInstance(content(home)) && content(home).getView() != null);
        return content(home).getView();
    }

    /**
     * Returns whatever fragment currently fills content_frame, or null when none has been added.
     */
    private static Fragment content(Home_Activity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Scans the members array of Stub.state() for a UserId that matches as a string; the tests
     * look up 101, the signed-in member. An unknown id fails the test with an AssertionError
     * instead of returning null.
     */
    private static JSONObject member(String userId) throws Exception {
        JSONArray members = Stub.state().getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("UserId").equals(userId)) return members.getJSONObject(i);
        }
        throw new AssertionError("no member " + userId);
    }

    /**
     * Returns the named array of Stub.state(), such as contactMessages or getInvolved. Its length
     * shows how many submissions were recorded.
     */
    private static JSONArray stored(String list) throws Exception {
        return Stub.state().getJSONArray(list);
    }

    @Test
    public void drawerHeaderShowsSignedInMemberNameAndPicture() throws Exception {
        Home_Activity home = login();
        prefs.set_Profile(""); // a picture changed since login: the drawer takes it from getprofileinfo
        prefs.set_NewProfile("");
        // Opening the menu is what fetches the picture again. The wait ends once the stored path
        // becomes images/pixel.png, and only then are the header name and title read from the
        // window's decor view.
        home.findViewById(R.id.fl_menu_btn).performClick();
        Stub.waitFor(() -> prefs.get_Profile().equals("images/pixel.png"));
        assertEquals("Jane Member", text(home.getWindow().getDecorView(), R.id.username));
        assertEquals("President", text(home.getWindow().getDecorView(), R.id.user_title));
    }

    @Test
    public void guestSeesSignInWhoseDialogLeadsToSignInChoice() throws Exception {
        SwitchScreen switchScreen = Robolectric.buildActivity(SwitchScreen.class).setup().get();
        // Skipping on SwitchScreen signs in no one, so Home labels the sign-out row Sign In.
        // Confirming the dialog must lead back to SwitchScreen with the session token still empty.
        switchScreen.findViewById(R.id.skip_user).performClick();
        Stub.waitForStart(Home_Activity.class);
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertEquals("Sign In", ((TextView) home.findViewById(R.id.Login)).getText().toString());
        home.findViewById(R.id.ln_sign_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Login Account ?", ((TextView) dialog.findViewById(R.id.txt_dia)).getText().toString());
        dialog.findViewById(R.id.btn_yes).performClick();
        Stub.waitForStart(SwitchScreen.class);
        assertTrue(prefs.get_EncryptedSessionToken().isEmpty());
    }

    @Test
    public void guestOpeningMyProfileGetsSignInDialog() throws Exception {
        // No login is done here. The profile row must show the sign-in dialog, and the frame must
        // not hold MyProfile_Fragment.
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.ll_myprofile).performClick();
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_dia)).getText().toString().startsWith("Login User Can see Profile"));
        assertFalse(content(home) instanceof MyProfile_Fragment);
    }

    @Test
    public void myProfileShowsTheMemberFromTheServer() throws Exception {
        Stub.signIn("member@example.com", "password1"); // a stored session only: the profile comes from getprofileinfo
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // The first open starts the profile fetch. The page is opened a second time after the
        // first name is stored and the progress dialog closes, so the checks read a fragment
        // created after the data arrived.
        open(home, R.id.ll_myprofile, MyProfile_Fragment.class);
        Stub.waitFor(() -> prefs.get_FirstName().equals("Jane") && !home.progressDialog.isShowing());
        View page = open(home, R.id.ll_myprofile, MyProfile_Fragment.class);
        assertEquals("Jane Member", text(page, R.id.user_name));
        assertEquals("President", text(page, R.id.user_title));
        assertEquals("member@example.com", text(page, R.id.user_email));
        assertEquals("Janie", text(page, R.id.user_nick_name));
        // The mobile number is shown formatted as (201) 555-0101, while the contact test shows the
        // same member's number sent as plain 2015550101.
        assertEquals("(201) 555-0101", text(page, R.id.user_mobile));
    }

    @Test
    public void myProfileUpdatesNickNameAndMobile() throws Exception {
        Home_Activity home = login();
        View page = open(home, R.id.ll_myprofile, MyProfile_Fragment.class);
        Stub.waitFor(() -> !home.progressDialog.isShowing());
        ((EditText) page.findViewById(R.id.user_nick_name)).setText("JQ");
        ((EditText) page.findViewById(R.id.user_mobile)).setText("");
        ((EditText) page.findViewById(R.id.user_mobile)).setText("9735550123");
        // The ten digits 9735550123 are stored as (973) 555-0123, so the number is saved
        // formatted. A successful update starts Home_Activity again. The password staying
        // password1 shows that empty password fields leave it unchanged.
        page.findViewById(R.id.btn_update).performClick();
        Stub.waitForStart(Home_Activity.class);
        assertEquals("JQ", member("101").getString("NickName"));
        assertEquals("(973) 555-0123", member("101").getString("MobileNumber"));
        assertEquals("password1", member("101").getString("Password"));
        assertEquals("JQ", prefs.get_NickName());
    }

    @Test
    public void myProfilePasswordChangeEndsTheSession() throws Exception {
        Home_Activity home = login();
        View page = open(home, R.id.ll_myprofile, MyProfile_Fragment.class);
        Stub.waitFor(() -> !home.progressDialog.isShowing());
        ((EditText) page.findViewById(R.id.user_password)).setText("password1");
        ((EditText) page.findViewById(R.id.user_npassword)).setText("newpass123");
        ((EditText) page.findViewById(R.id.user_cpassword)).setText("newpass123");
        // The old password matches and the new and confirm fields are equal. The server password
        // must change, and the app must end the session by clearing the token and the login flag
        // and returning to SwitchScreen.
        page.findViewById(R.id.btn_update).performClick();
        Stub.waitForStart(SwitchScreen.class);
        assertEquals("newpass123", member("101").getString("Password"));
        assertTrue(prefs.get_EncryptedSessionToken().isEmpty());
        assertEquals(0, prefs.get_user_login());
    }

    @Test
    public void myProfileRefusesWrongOldPasswordAndMismatch() throws Exception {
        Home_Activity home = login();
        View page = open(home, R.id.ll_myprofile, MyProfile_Fragment.class);
        Stub.waitFor(() -> !home.progressDialog.isShowing());
        ((EditText) page.findViewById(R.id.user_password)).setText("wrongpass1");
        ((EditText) page.findViewById(R.id.user_npassword)).setText("newpass123");
        ((EditText) page.findViewById(R.id.user_cpassword)).setText("newpass124");
        // The errors are checked right after the click without waiting, so validation is
        // synchronous. Both fields get an error from the one click, so checking does not stop at
        // the first failure. The password stays password1 and the login flag stays 1.
        page.findViewById(R.id.btn_update).performClick();
        assertEquals(home.getString(R.string.wrong), ((EditText) page.findViewById(R.id.user_password)).getError().toString());
        assertEquals(home.getString(R.string.match_pass), ((EditText) page.findViewById(R.id.user_cpassword)).getError().toString());
        assertEquals("password1", member("101").getString("Password"));
        assertEquals(1, prefs.get_user_login());
    }

    @Test
    public void myProfilePictureFromGalleryIsUploadedAndShownInDrawer() throws Exception {
        Home_Activity home = login();
        View page = open(home, R.id.ll_myprofile, MyProfile_Fragment.class);
        Stub.waitFor(() -> !home.progressDialog.isShowing());
        // Both permissions are granted before the click, which then shows a dialog with a gallery
        // choice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.edit_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // Robolectric records the request for the picker instead of launching it, so its intent is
        // replayed into a hand-built ImagePickerActivity.
        ShadowActivity.IntentForResult toPicker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());

        // the picker asks the gallery, which answers with a picture file
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A copy of the stub image in the cache stands as the gallery's pick and is fed back as
        // the ACTION_PICK result. The picker must then finish, and its result code and intent are
        // handed to Home under the original request.
        Files.copy(Paths.get("stubs/server/files/images/pixel.png"), photo.toPath());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The upload shows on the member record, whose ProfilePic becomes a path under uploads/
        // that exists as a real file. The same path must reach the NewProfile pref, with a success
        // toast, and opening the drawer must carry it into Profile.
        Stub.waitFor(() -> member("101").optString("ProfilePic").startsWith("uploads/"));
        String path = member("101").getString("ProfilePic");
        assertTrue(Files.isRegularFile(Paths.get("stubs/server/files", path)));
        Stub.waitFor(() -> path.equals(prefs.get_NewProfile()));
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.fl_menu_btn).performClick();
        Stub.waitFor(() -> path.equals(prefs.get_Profile()));
        // Removes the uploaded file so it does not stay in stubs/server/files after the test.
        Files.deleteIfExists(Paths.get("stubs/server/files", path));
    }

    @Test
    public void settingsSwitchesAreSentKeptAndShownOnReopen() throws Exception {
        Home_Activity home = login();
        View page = open(home, R.id.ll_settings, Settings_Fragment.class);
        // Each switch change is sent on its own, so each is awaited before the next. The member
        // fields become the string false, while the untouched event and privacy flags stay true.
        // Reopening builds a new fragment whose switches must show the saved values.
        assertTrue(((Switch) page.findViewById(R.id.top_story)).isChecked());
        ((Switch) page.findViewById(R.id.top_story)).setChecked(false);
        Stub.waitFor(() -> member("101").optString("IsHeadlineNotify").equals("false"));
        ((Switch) page.findViewById(R.id.top_new_update)).setChecked(false);
        Stub.waitFor(() -> member("101").optString("IsNewsNotify").equals("false"));
        assertEquals("true", member("101").getString("IsEventNotify"));
        assertEquals("true", member("101").getString("IsMobilePrivacy"));

        View reopened = open(home, R.id.ll_settings, Settings_Fragment.class);
        assertFalse(((Switch) reopened.findViewById(R.id.top_story)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.top_new_update)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.events)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.email_privacy)).isChecked());
    }

    @Test
    public void contactUsStoresTheMessageAndShowsServerReply() throws Exception {
        Home_Activity home = login();
        View page = open(home, R.id.ll_contact, Contact_us_fragment.class);
        // The email field is filled in from the signed-in member.
        assertEquals("member@example.com", text(page, R.id.ed_email));
        ((EditText) page.findViewById(R.id.ed_message)).setText("Please add more Saturday events.");
        page.findViewById(R.id.submit_contact).performClick();
        // The stored message carries the member's first name, id and unformatted mobile. Waiting
        // for a dialog that has close_ picks out the reply dialog, whose text is the server's
        // success.
        Stub.waitFor(() -> stored("contactMessages").length() == 1);
        JSONObject sent = stored("contactMessages").getJSONObject(0);
        assertEquals("Please add more Saturday events.", sent.getString("Message"));
        assertEquals("2015550101", sent.getString("Mobile"));
        assertEquals("Jane", sent.getString("FirstName"));
        assertEquals("101", sent.getString("UserId"));
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.close_) != null);
        assertEquals("success", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dia)).getText().toString());
    }

    @Test
    public void contactUsRefusesBadEmailAndShortMessage() throws Exception {
        Home_Activity home = login();
        View page = open(home, R.id.ll_contact, Contact_us_fragment.class);
        ((EditText) page.findViewById(R.id.ed_email)).setText("member@example");
        ((EditText) page.findViewById(R.id.ed_message)).setText("Too short");
        page.findViewById(R.id.submit_contact).performClick();
        assertEquals(home.getString(R.string.invalid_email), ((EditText) page.findViewById(R.id.ed_email)).getError().toString());
        assertEquals(home.getString(R.string.message_length), ((EditText) page.findViewById(R.id.ed_message)).getError().toString());
        assertEquals(0, stored("contactMessages").length());
    }

    @Test
    public void aboutUsShowsContentAndZoomsTheImage() throws Exception {
        Home_Activity home = login();
        View page = open(home, R.id.ll_about, About_Us_Fragment.class);
        // The wait ends when the fetched text reaches about_us. Clicking the image must open a
        // showing dialog that holds a BigImageView.
        Stub.waitFor(() -> text(page, R.id.about_us).startsWith("Brightfield Community"));
        page.findViewById(R.id.about_image).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        BigImageView big = zoom.findViewById(R.id.image_set);
        assertNotNull(big);
    }

    @Test
    public void volunteerSignUpIsStored() throws Exception {
        Home_Activity home = login();
        View page = open(home, R.id.ll_vol, Volunteer_Fragment.class);
        Stub.waitFor(() -> !home.progressDialog.isShowing());
        // Before submitting, the email is filled in. Afterwards the button reads Already signed
        // up.
        assertEquals("member@example.com", text(page, R.id.vol_email));
        page.findViewById(R.id.vol_submit).performClick();
        Stub.waitFor(() -> text(page, R.id.vol_submit).equals("Already signed up"));
        JSONArray involved = stored("getInvolved");
        // The list holds two entries with the new one at index 1, so it follows one that was
        // already present.
        assertEquals(2, involved.length());
        assertEquals("member@example.com", involved.getJSONObject(1).getString("Email"));
        assertEquals("101", involved.getJSONObject(1).getString("UserId"));
    }

    @Test
    public void donateOpensTheMembersDonationLink() throws Exception {
        Home_Activity home = login(); // the drawer is never opened: Home loads the link when it starts
        Stub.waitFor(() -> !prefs.get_user_donationURL().isEmpty());
        home.findViewById(R.id.icon_donate).performClick();
        Stub.waitFor(() -> content(home) instanceof Donatefragment && content(home).getView() != null);
        content(home).getView().findViewById(R.id.btn_donate).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://donate.example/give", view.getDataString());
    }

    @Test
    public void aboutAppTermsAndPrivacyOpenTheirPagesUnderTheirOwnNames() throws Exception {
        Home_Activity home = login();
        home.findViewById(R.id.fl_menu_btn).performClick(); // the drawer shows the member's title, "President"
        home.findViewById(R.id.ll_support).performClick();
        View kepler = open(home, R.id.ll_about_app, KeplerPage.class);
        // The About App page's visit button starts WebActivity with the site. Terms and Privacy
        // each open a WebFragment that loads the portal's AboutContent path, and each page must
        // carry its own title, not a shared one.
        kepler.findViewById(R.id.visitBtn).performClick();
        Intent web = Stub.waitForStart(WebActivity.class);
        assertEquals("https://brightfield.example", web.getStringExtra("WEBSITE"));
        View terms = open(home, R.id.ll_terms, WebFragment.class);
        assertEquals("https://portal.example/AboutContent/TermsAndCondition", loaded(terms));
        assertEquals("Terms & Conditions", text(terms, R.id.web_title));
        View policy = open(home, R.id.ll_policy, WebFragment.class);
        assertEquals("https://portal.example/AboutContent/privacypolicy", loaded(policy));
        assertEquals("Privacy policy", text(policy, R.id.web_title));
    }

    @Test
    public void socialLinksOpenInContentAndShareSendsAppLink() throws Exception {
        // Runs as a guest, since the social links need no login. Consecutive opens are all
        // WebFragments, and open's identity check tells each new one from the one before. The
        // share text must contain the portal download link.
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertEquals("https://www.facebook.com/communityplateorg/", loaded(open(home, R.id.facebook_link, WebFragment.class)));
        assertEquals("https://twitter.com/CommunityPlate?lang=en", loaded(open(home, R.id.twitter_link, WebFragment.class)));
        assertEquals("https://communityplate.example/", loaded(open(home, R.id.webpage_link, WebFragment.class)));
        home.findViewById(R.id.share_link).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://portal.example/AboutContent/Download"));
    }

    /**
     * Reads the last URL handed to the page's WebView through Robolectric's shadow. Only the
     * requested address is recorded; nothing is fetched.
     */
    private static String loaded(View webPage) {
        return shadowOf((WebView) webPage.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void myProfileRefusesPasswordsThatDifferOnlyInCase() throws Exception {
        Home_Activity home = login();
        View page = open(home, R.id.ll_myprofile, MyProfile_Fragment.class);
        Stub.waitFor(() -> !home.progressDialog.isShowing());
        ((EditText) page.findViewById(R.id.user_password)).setText("PASSWORD1");
        ((EditText) page.findViewById(R.id.user_npassword)).setText("newpass123");
        ((EditText) page.findViewById(R.id.user_cpassword)).setText("NEWPASS123");
        page.findViewById(R.id.btn_update).performClick();
        assertEquals(home.getString(R.string.wrong), ((EditText) page.findViewById(R.id.user_password)).getError().toString());
        assertEquals(home.getString(R.string.match_pass), ((EditText) page.findViewById(R.id.user_cpassword)).getError().toString());
    }

    @Test
    public void expiredSessionAnswerAfterLeavingAboutOrSettingsStillLogsOut() throws Exception {
        Home_Activity home = login();
        prefs.set_EncryptedSessionToken("expired"); // Home's own requests went with the live session
        // About and then Settings each send a request with the expired token and are left before
        // the delayed logout runs.
        open(home, R.id.ll_about, About_Us_Fragment.class);
        Stub.waitFor(() -> !home.progressDialog.isShowing()); // refused: the logout is due a second later
        View settings = open(home, R.id.ll_settings, Settings_Fragment.class);
        ((Switch) settings.findViewById(R.id.top_story)).setChecked(false);
        Stub.waitFor(() -> !home.progressDialog.isShowing());
        open(home, R.id.facebook_link, WebFragment.class);
        // Idling the main looper two seconds after opening the next page lets the pending logout
        // run even though those fragments are gone. It shows the Session Expired toast and starts
        // SwitchScreen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        Stub.waitForStart(SwitchScreen.class);
    }
}
