/*
 * Typed getters and setters over one private preferences file, each tied to a fixed string key. A
 * fresh instance can be made anywhere with any Context; all instances read the same file. Getters
 * return a default when a key is absent: "" for most strings, "0" for MessageCount and 0 for ints.
 * Setters use apply, which updates memory at once and writes to disk in the background.
 */
package com.BrimeDex.common;

import android.content.Context;
import android.content.SharedPreferences;

// The app's stored session, profile, settings and push routing values: one SharedPreferences file.
public class Shaved_shared_preferences {
    /**
     * BaseActivity.logout_app opens this file by name and removes keys directly, so renaming the
     * file or a key must be matched there.
     */
    public static final String PREFS = "community_plate";
    private final SharedPreferences prefs;

    public Shaved_shared_preferences(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Each string getter defaults to "", which callers such as SplashScreen treat as not set.
     */
    public String get_Email() { return prefs.getString("Email", ""); }
    public void set_Email(String value) { prefs.edit().putString("Email", value).apply(); }
    public String get_EncryptedSessionToken() { return prefs.getString("EncryptedSessionToken", ""); }
    public void set_EncryptedSessionToken(String value) { prefs.edit().putString("EncryptedSessionToken", value).apply(); }
    /**
     * A session counts as present only when both this value and EncryptedSessionToken are
     * non-empty.
     */
    public String get_EncryptedUserId() { return prefs.getString("EncryptedUserId", ""); }
    public void set_EncryptedUserId(String value) { prefs.edit().putString("EncryptedUserId", value).apply(); }
    public String get_FirstName() { return prefs.getString("FirstName", ""); }
    public void set_FirstName(String value) { prefs.edit().putString("FirstName", value).apply(); }
    public String get_ISDCode() { return prefs.getString("ISDCode", ""); }
    public void set_ISDCode(String value) { prefs.edit().putString("ISDCode", value).apply(); }
    public String get_IsEmailPrivacy() { return prefs.getString("IsEmailPrivacy", ""); }
    public void set_IsEmailPrivacy(String value) { prefs.edit().putString("IsEmailPrivacy", value).apply(); }
    public String get_IsEventNotify() { return prefs.getString("IsEventNotify", ""); }
    public void set_IsEventNotify(String value) { prefs.edit().putString("IsEventNotify", value).apply(); }
    public String get_IsHeadlineNotify() { return prefs.getString("IsHeadlineNotify", ""); }
    public void set_IsHeadlineNotify(String value) { prefs.edit().putString("IsHeadlineNotify", value).apply(); }
    public String get_IsMobilePrivacy() { return prefs.getString("IsMobilePrivacy", ""); }
    public void set_IsMobilePrivacy(String value) { prefs.edit().putString("IsMobilePrivacy", value).apply(); }
    public String get_IsNewsNotify() { return prefs.getString("IsNewsNotify", ""); }
    public void set_IsNewsNotify(String value) { prefs.edit().putString("IsNewsNotify", value).apply(); }
    public String get_LastName() { return prefs.getString("LastName", ""); }
    public void set_LastName(String value) { prefs.edit().putString("LastName", value).apply(); }
    public String get_MName() { return prefs.getString("MName", ""); }
    public void set_MName(String value) { prefs.edit().putString("MName", value).apply(); }
    public String get_MemberType() { return prefs.getString("MemberType", ""); }
    public void set_MemberType(String value) { prefs.edit().putString("MemberType", value).apply(); }
    public String get_MobileNumber() { return prefs.getString("MobileNumber", ""); }
    public void set_MobileNumber(String value) { prefs.edit().putString("MobileNumber", value).apply(); }
    public String get_NewProfile() { return prefs.getString("NewProfile", ""); }
    /**
     * NewProfile and Profile are separate keys, and logout_app removes both.
     */
    public void set_NewProfile(String value) { prefs.edit().putString("NewProfile", value).apply(); }
    public String get_NickName() { return prefs.getString("NickName", ""); }
    public void set_NickName(String value) { prefs.edit().putString("NickName", value).apply(); }
    public String get_Password() { return prefs.getString("Password", ""); }
    public void set_Password(String value) { prefs.edit().putString("Password", value).apply(); }
    public String get_Profile() { return prefs.getString("Profile", ""); }
    public void set_Profile(String value) { prefs.edit().putString("Profile", value).apply(); }
    /**
     * PushID, PushType and the int Push are not removed on logout, so they stay set after
     * sign-out.
     */
    public String get_PushID() { return prefs.getString("PushID", ""); }
    public void set_PushID(String value) { prefs.edit().putString("PushID", value).apply(); }
    public String get_PushType() { return prefs.getString("PushType", ""); }
    public void set_PushType(String value) { prefs.edit().putString("PushType", value).apply(); }
    /**
     * Remember, Email and Password are also left in place by logout_app.
     */
    public String get_Remember() { return prefs.getString("Remember", ""); }
    public void set_Remember(String value) { prefs.edit().putString("Remember", value).apply(); }
    public String get_Title() { return prefs.getString("Title", ""); }
    public void set_Title(String value) { prefs.edit().putString("Title", value).apply(); }
    public String get_UniqueID() { return prefs.getString("UniqueID", ""); }
    public void set_UniqueID(String value) { prefs.edit().putString("UniqueID", value).apply(); }
    public String get_user_donationURL() { return prefs.getString("user_donationURL", ""); }
    public void set_user_donationURL(String value) { prefs.edit().putString("user_donationURL", value).apply(); }
    /**
     * Defaults to "0", unlike the other strings, so a count can be parsed without an empty check;
     * logout removes it, so it reads "0" again afterwards.
     */
    public String get_MessageCount() { return prefs.getString("MessageCount", "0"); }
    public void set_MessageCount(String value) { prefs.edit().putString("MessageCount", value).apply(); }
    /**
     * IsVerified has a setter and no getter here, while IsEmailVerified and IsSkip have getters
     * and no setters.
     */
    public void set_IsVerified(String value) { prefs.edit().putString("IsVerified", value).apply(); }
    public String get_IsEmailVerified() { return prefs.getString("IsEmailVerified", ""); }
    public String get_IsSkip() { return prefs.getString("IsSkip", ""); }
    /**
     * Push and user_login are stored as ints; SharedPreferences throws ClassCastException if these
     * keys are read with getString.
     */
    public int get_Push() { return prefs.getInt("Push", 0); }
    public void set_Push(int value) { prefs.edit().putInt("Push", value).apply(); }
    /**
     * logout_app removes user_login, so it reads 0 after sign-out.
     */
    public int get_user_login() { return prefs.getInt("user_login", 0); }
    public void set_user_login(int value) { prefs.edit().putInt("user_login", value).apply(); }
}
