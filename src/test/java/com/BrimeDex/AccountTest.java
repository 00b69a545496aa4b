/*
 * Robolectric tests that drive the launch, guest, sign-up, sign-in, forgot-password and sign-out
 * screens by clicking their real views. Each test then checks which screen the app opened, what it
 * saved in preferences and what the Stub recorded. Every test starts from a reset Stub. prefs
 * reads the same application preferences the screens write, so the assertions see the app's own
 * session token and login flag. Stub's wait calls sit between each action and its checks, so the
 * checks run only once the awaited condition holds.
 */
package com.BrimeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.startscreen.Forgot_password;
import com.BrimeDex.startscreen.Signin_Activity;
import com.BrimeDex.startscreen.Signup_Activity;
import com.BrimeDex.startscreen.SwitchScreen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Shaved_shared_preferences prefs;

    @Before
    public void setUp() throws Exception {
        // Runs before prefs is built, so every test starts from the same Stub state.
        Stub.reset();
        prefs = new Shaved_shared_preferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the field's text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the sign-up form with the given email, ticks the terms and submits. */
    private static void signUp(Signup_Activity activity, String email) {
        type(activity, R.id.et_first_name, "Ann");
        type(activity, R.id.et_last_name, "Lee");
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_psw, "secret123");
        type(activity, R.id.et_cnf_password, "secret123");
        activity.findViewById(R.id.ln_img_tc).performClick();
        activity.findViewById(R.id.btn_sign_up).performClick();
    }

    @Test
    public void launchWithoutSessionOpensGuestDashboard() throws Exception {
        // No session was stored, so the splash screen must hand over to SkipDashBoard.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Stub.waitForStart(SkipDashBoard.class);
    }

    @Test
    public void launchWithSessionOpensHome() throws Exception {
        // Signing in before the splash is built means the session already exists when the splash
        // decides where to go.
        Stub.signIn("member@example.com", "password1");
        Robolectric.buildActivity(SplashScreen.class).setup();
        Stub.waitForStart(Home_Activity.class);
    }

    @Test
    public void guestSkipCreatesGuestSessionAndOpensHome() throws Exception {
        SwitchScreen activity = Robolectric.buildActivity(SwitchScreen.class).setup().get();
        activity.findViewById(R.id.skip_user).performClick();
        Stub.waitForStart(Home_Activity.class);
        // A guest gets a non-empty session token but a login flag of 0; a member's flag is 1.
        assertFalse(prefs.get_EncryptedSessionToken().isEmpty());
        assertEquals(0, prefs.get_user_login());
    }

    @Test
    public void signUpStoresMemberAndOpensHome() throws Exception {
        Signup_Activity activity = Robolectric.buildActivity(Signup_Activity.class).setup().get();
        signUp(activity, "ann@example.com");
        Stub.waitForStart(Home_Activity.class);
        assertEquals(1, prefs.get_user_login());
        // Checks the Stub's own member list, so the sign-up must have reached it and not just the
        // local preferences.
        assertTrue(Stub.state().getJSONArray("members").toString().contains("ann@example.com"));
    }

    @Test
    public void signUpRefusesBadEmailWithoutCallingServer() throws Exception {
        Signup_Activity activity = Robolectric.buildActivity(Signup_Activity.class).setup().get();
        // This address has no top-level part after its domain, so the form must reject it before
        // any request.
        signUp(activity, "ann@example");
        assertEquals(activity.getString(R.string.invalid_email), ((EditText) activity.findViewById(R.id.et_email)).getError().toString());
        assertFalse(Stub.state().getJSONArray("members").toString().contains("ann@example"));
    }

    @Test
    public void signInOpensHomeAndRemembersTickedLogin() throws Exception {
        Signin_Activity activity = Robolectric.buildActivity(Signin_Activity.class).setup().get();
        type(activity, R.id.et_email, "member@example.com");
        type(activity, R.id.et_password, "password1");
        // Ticking remember-me is what makes get_Remember return "true" below.
        activity.findViewById(R.id.ln_remember_me).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        Stub.waitForStart(Home_Activity.class);
        assertEquals(1, prefs.get_user_login());
        assertEquals("true", prefs.get_Remember());
    }

    @Test
    public void signInWithWrongPasswordShowsServerMessage() throws Exception {
        Signin_Activity activity = Robolectric.buildActivity(Signin_Activity.class).setup().get();
        type(activity, R.id.et_email, "member@example.com");
        type(activity, R.id.et_password, "wrongpass1");
        activity.findViewById(R.id.btn_login).performClick();
        // Any toast ends the wait. Its text is then checked for "invalid".
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("invalid"));
        // getNextStartedActivity returns null when no activity was started, which shows the failed
        // sign-in stayed on this screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, prefs.get_user_login());
    }

    @Test
    public void forgotPasswordAcceptsMemberEmailAndRefusesUnknown() throws Exception {
        Forgot_password activity = Robolectric.buildActivity(Forgot_password.class).setup().get();
        type(activity, R.id.ed_email_id, "nobody@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // An unknown email produces a toast but leaves the screen open.
        assertFalse(activity.isFinishing());
        // Clears the first toast so the "sent" check below can only see the toast from the second
        // submit.
        ShadowToast.reset();
        type(activity, R.id.ed_email_id, "member@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        Stub.waitFor(activity::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("sent"));
    }

    @Test
    public void signOutFromDrawerEndsSessionAndOpensSignInChoiceInANewTask() throws Exception {
        // Keeps the token from before the sign-out so the test can later show the server no longer
        // accepts it.
        String token = Stub.signIn("member@example.com", "password1").get_EncryptedSessionToken();
        Home_Activity activity = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // Sign-out asks for confirmation in a dialog, and btn_yes confirms it.
        activity.findViewById(R.id.ln_sign_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        Intent choice = Stub.waitForStart(SwitchScreen.class);
        // Exact equality: the sign-in choice must open in a new task with the old one cleared, and
        // with no other flags set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, choice.getFlags());
        assertTrue(prefs.get_EncryptedSessionToken().isEmpty());
        assertEquals(0, prefs.get_user_login());
        // Replays a profile call for member 101 with the old token. ReturnCode "-5" shows the
        // session also ended on the Stub's side.
        JSONObject reply = Stub.call("getprofileinfo", "UserId=101&SessionToken=" + token);
        assertEquals("-5", reply.getString("ReturnCode"));
    }
}
