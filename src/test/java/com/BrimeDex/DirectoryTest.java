/*
 * Robolectric tests of Directory_Fragment hosted in Home_Activity. Each test seeds the Stub with
 * the data file's two members, sometimes adding generated ones, then opens the directory. It then
 * drives the list, the letter index, the search box, the filter screens and the member detail
 * screen. Generated last names are built so that a row's sorted position can be worked out by
 * hand, as several tests do. The fragment and its list are looked up through home on each use
 * rather than kept. The filter tests also read the fragment's static option lists.
 */
package com.BrimeDex;

import static com.BrimeDex.Stub.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.activity.Directory_details_Activity;
import com.BrimeDex.activity.FilterLocal;
import com.BrimeDex.activity.Search_Filter_Activity;
import com.BrimeDex.fragments.Directory_Fragment;
import com.alphabetik.Alphabetik;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

// Member directory (jobs AN-AO): list paged by 200, A-Z index, name search, filters, member detail.
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
    /**
     * Set by openDirectory and used by fragment(), applyFilter and the waits, so openDirectory
     * must run first in each test that uses them.
     */
    private ActivityController<Home_Activity> home;

    /** The data file's members plus extra ones (UserId, FirstName, LastName, CityName, MemberType, Local each). */
    private static JSONObject withMembers(String[]... extra) throws Exception {
        // Starts from Stub.data() and appends to its members array in place, so the returned
        // object carries both sets.
        JSONObject data = Stub.data();
        JSONArray members = data.getJSONArray("members");
        for (String[] m : extra) {
            members.put(new JSONObject().put("UserId", m[0]).put("FirstName", m[1]).put("MI", "").put("LastName", m[2])
                    .put("Email", m[0] + "@example.com").put("Password", "x").put("MobileNumber", "").put("ISDCode", "")
                    .put("Title", "").put("CityName", m[3]).put("StateName", "").put("MemberType", m[4]).put("Local", m[5])
                    .put("NickName", "").put("OfficerId", "OG" + m[0]).put("ProfilePic", "").put("IsGuest", "false"));
        }
        return data;
    }

    private static String[][] generated(int n) {
        // Cycles through all 26 letters.
        return generated(n, 26);
    }

    /** n members whose last names start with the first letters of the alphabet in turn. */
    private static String[][] generated(int n, int letters) {
        String[][] out = new String[n][];
        for (int i = 0; i < n; i++)
            out[i] = new String[]{"" + (1000 + i), "F" + i, (char) ('A' + i % letters) + "last" + (1000 + i), "Camden", "Member", "Local 1"};
        return out;
    }

    /** Whether a view in the screen shows that text (a Snackbar's, say). */
    private static boolean shows(View v, String text) {
        // Matches exact text only, so text that is partial or in a different case does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        // Searches child views depth-first. The loop is skipped for views that are not ViewGroups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Signs member 101 in, opens Home, taps the drawer's Directory row and waits for the first rows. */
    private Directory_Fragment openDirectory(JSONObject state) throws Exception {
        Stub.reset(state);
        Stub.signIn("member@example.com", "password1");
        home = Robolectric.buildActivity(Home_Activity.class).setup();
        home.get().findViewById(R.id.ll_directory).performClick();
        // Both conditions are needed, because the fragment sitting in content_frame does not mean
        // its adapter has rows yet.
        Stub.waitFor(() -> home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Directory_Fragment
                && list(fragment()).getAdapter() != null && list(fragment()).getAdapter().getItemCount() > 0);
        // Opening the directory also switches the title in homeTV to Directory.
        assertEquals("Directory", ((TextView) home.get().findViewById(R.id.homeTV)).getText().toString());
        return fragment();
    }

    /**
     * Read from content_frame on each call rather than kept in a field.
     */
    private Directory_Fragment fragment() {
        return (Directory_Fragment) home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static RecyclerView list(Directory_Fragment f) {
        return f.getView().findViewById(R.id.rec_inbox);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.dir_name)).getText().toString();
    }

    private static boolean visible(Directory_Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void search(Directory_Fragment f, String text) {
        EditText search = f.getView().findViewById(R.id.search);
        // After the text is set, only a key-down Enter event is dispatched, so the search has to
        // start from that key.
        search.setText(text);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void directoryListsMembersByLastNameAndLoadsTheNextPageOf200() throws Exception {
        // 199 generated members plus the data file's two make 201, one more than a page.
        Directory_Fragment f = openDirectory(withMembers(generated(199)));
        RecyclerView list = list(f);
        assertEquals(200, list.getAdapter().getItemCount());
        // Rows show the last name then the first name, sorted by last name, so Alast1000 F0 comes
        // first.
        assertEquals("Alast1000 F0", name(list, 0));
        assertTrue(visible(f, R.id.msg_linear));
        // Scrolling is tried only once the static Home_Activity.initial flag is false.
        Stub.waitFor(() -> !Home_Activity.initial);
        // Reaching row 199 loads page two, which holds the single remaining member. That member is
        // Zlast1181, since i = 181 is the highest index below 199 with 181 % 26 = 25, the letter
        // Z.
        list.scrollToPosition(199);
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 201);
        assertEquals("Zlast1181 F181", name(list, 200));
    }

    @Test
    public void letterIndexJumpsToTheFirstMemberOfThatLetter() throws Exception {
        Directory_Fragment f = openDirectory(withMembers(generated(60)));
        RecyclerView list = list(f);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // With 60 members, the first M row is Mlast1012 (i = 12). It must start below the visible
        // rows so that the jump can be seen.
        int m = 0;
        while (!name(list, m).startsWith("M")) m++;
        int first = m;
        assertTrue(layout.findLastVisibleItemPosition() < first);
        Alphabetik index = f.getView().findViewById(R.id.alphSectionIndex);
        // Child 12 of the index is M, counting A as 0.
        index.getChildAt(12).performClick();
        assertEquals("M", ShadowToast.getTextOfLatestToast());
        Stub.waitFor(() -> layout.findFirstVisibleItemPosition() <= first && first <= layout.findLastVisibleItemPosition());
        // dir_first on the target row holds its section letter.
        assertEquals("M", ((TextView) layout.findViewByPosition(first).findViewById(R.id.dir_first)).getText().toString());
    }

    @Test
    public void letterIndexFindsTheFirstMemberOfALetterOnTheSecondPage() throws Exception {
        String[][] members = Arrays.copyOf(generated(200, 23), 211); // A-W, then with the data file's two, X and Z on page 2
        // Index 200 becomes Xlast1200, and indexes 201 to 210 become Z rows, giving 211 generated
        // members.
        for (int i = 200; i < 211; i++)
            members[i] = new String[]{"" + (1000 + i), "F" + i, (i == 200 ? "X" : "Z") + "last" + (1000 + i), "Camden", "Member", "Local 1"};
        Directory_Fragment f = openDirectory(withMembers(members));
        RecyclerView list = list(f);
        Stub.waitFor(() -> !Home_Activity.initial);
        list.scrollToPosition(199);
        // 211 generated members plus the data file's two make 213 rows once page two arrives.
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 213);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Goes back to the top first, so reaching row 202 needs the index jump and not the earlier
        // scroll.
        list.scrollToPosition(0);
        Stub.waitFor(() -> layout.findFirstVisibleItemPosition() == 0);
        ((Alphabetik) f.getView().findViewById(R.id.alphSectionIndex)).getChildAt(23).performClick();
        // Child 23 is X. The 200 A-W rows and the data file's Doe and Member sort before it, which
        // puts Xlast1200 at 202, on the second page.
        Stub.waitFor(() -> layout.findFirstVisibleItemPosition() <= 202 && 202 <= layout.findLastVisibleItemPosition());
        assertEquals("Xlast1200 F200", name(list, 202));
    }

    @Test
    public void searchedListStaysWhenScrolledPastItsLastMatch() throws Exception {
        Directory_Fragment f = openDirectory(withMembers(generated(60)));
        RecyclerView list = list(f);
        // Every generated last name contains "last", so all 60 match, while the data file's Doe
        // and Member do not.
        search(f, "last");
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 60 && !Home_Activity.initial);
        int[] at = {0};
        Stub.waitFor(() -> { // to the end and back until the app says there are no more
            // Alternates scroll targets 59, 0, 59 and so on until the Snackbar text appears
            // anywhere in the window.
            list.scrollToPosition(at[0] = 59 - at[0]);
            return shows(home.get().getWindow().getDecorView(), "No more Contacts...");
        });
        // After that message, msg_linear stays visible and the list keeps its 60 rows.
        assertTrue(visible(f, R.id.msg_linear));
        assertEquals(60, list.getAdapter().getItemCount());
    }

    @Test
    public void nameSearchShowsOnlyMatchingMembers() throws Exception {
        Directory_Fragment f = openDirectory(Stub.data());
        RecyclerView list = list(f);
        // The data file alone holds two members.
        assertEquals(2, list.getAdapter().getItemCount());
        search(f, "Doe");
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Doe John", name(list, 0));
        assertTrue(visible(f, R.id.msg_linear));
    }

    @Test
    public void nameSearchWithNoMatchShowsTheEmptyView() throws Exception {
        Directory_Fragment f = openDirectory(Stub.data());
        search(f, "Nobody");
        Stub.waitFor(() -> visible(f, R.id.ln_empty_events));
        // With no match, msg_linear is hidden and ln_empty_events is shown instead.
        assertFalse(visible(f, R.id.msg_linear));
        assertEquals(0, list(f).getAdapter().getItemCount());
    }

    /** Taps the filter button, picks a city, the n-th member type and the first local, and applies. */
    private void applyFilter(int city, int memberType, boolean local) throws Exception {
        // Stub.waitForStart returns the Intent the app fired, and each screen is built from that
        // Intent so it gets the same extras.
        home.get().findViewById(R.id.img_filter).performClick();
        Search_Filter_Activity filter = Robolectric.buildActivity(Search_Filter_Activity.class, Stub.waitForStart(Search_Filter_Activity.class)).setup().get();
        Spinner cities = filter.findViewById(R.id.spinner_city);
        ((ArrayAdapter<?>) cities.getAdapter()).getView(city, null, cities).performClick();
        // memberType 0 taps member_img1; any other value taps member_img2.
        filter.findViewById(memberType == 0 ? R.id.member_img1 : R.id.member_img2).performClick();
        if (local) {
            // Opens the locals screen, ticks its first row and goes back.
            filter.findViewById(R.id.selected_local).performClick();
            FilterLocal locals = Robolectric.buildActivity(FilterLocal.class, Stub.waitForStart(FilterLocal.class)).setup().get();
            RecyclerView rows = locals.findViewById(R.id.rec_local);
            row(rows, 0).findViewById(R.id.member_img).performClick();
            locals.findViewById(R.id.menu_back).performClick();
        }
        filter.findViewById(R.id.apply_filter).performClick();
        // Applying the filter closes the filter screen at once.
        assertTrue(filter.isFinishing());
        // Takes Home through pause and resume before the test waits for the reloaded list.
        home.pause().resume();
    }

    @Test
    public void filtersReloadTheDirectoryWithCityMemberTypeAndLocal() throws Exception {
        Directory_Fragment f = openDirectory(withMembers(
                new String[]{"103", "Amy", "Zed", "Newark", "Officer", "Local 7"},
                new String[]{"104", "Bob", "Young", "Newark", "Member", "Local 12"}));
        RecyclerView list = list(f);
        // The data file's two members plus Amy and Bob.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("[Member, Officer]", Directory_Fragment.MemberType_ArrayList.toString());
        // The option lists hold sorted strings without duplicates. "Local 12" comes before "Local
        // 7" because '1' sorts before '7', and Bob and Jane share Local 12.
        assertEquals("[Local 12, Local 7]", Directory_Fragment.Local_ArrayList.toString());
        assertEquals("[Newark, Trenton]", Directory_Fragment.Cities_ArrayList.toString());
        // City 0, the second member-type button and the first local. Only Jane's row remains,
        // labelled with her type and local.
        applyFilter(0, 1, true);
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Stub.waitFor(() -> !Home_Activity.initial);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Member Jane", name(list, 0));
        assertEquals("Officer, Local 12", ((TextView) row(list, 0).findViewById(R.id.dir_location)).getText().toString());
    }

    @Test
    public void filterThatRemovesEveryoneSaysSoAndHidesTheList() throws Exception {
        Directory_Fragment f = openDirectory(Stub.data());
        applyFilter(1, 1, false);
        // Waits for a dialog that has a btn_yes, not just any dialog.
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The list is hidden behind the empty view while the dialog is up.
        assertTrue(visible(f, R.id.ln_empty_events));
        assertFalse(visible(f, R.id.msg_linear));
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void memberDetailOffersCallSmsAndEmailOnlyWhereAllowed() throws Exception {
        Directory_Fragment f = openDirectory(Stub.data());
        RecyclerView list = list(f);
        // Row 1 is Jane, because Member sorts after Doe.
        row(list, 1).findViewById(R.id.ln_list_items).performClick();
        Directory_details_Activity open = Robolectric.buildActivity(Directory_details_Activity.class,
                Stub.waitForStart(Directory_details_Activity.class)).setup().get();
        assertEquals("Member Jane", ((TextView) open.findViewById(R.id.user_name_dt)).getText().toString());
        assertEquals("+1 (201) 555-0101", ((TextView) open.findViewById(R.id.user_mobile_dt)).getText().toString());
        assertEquals("member@example.com", ((TextView) open.findViewById(R.id.user_email_dt)).getText().toString());
        // The unique id is masked except for its last two characters.
        assertEquals("****01", ((TextView) open.findViewById(R.id.unique_id_dt)).getText().toString());
        open.findViewById(R.id.phone_directory).performClick();
        // getNextStartedActivity removes the Intent it returns, so each check below reads the next
        // started Intent in turn.
        Intent dial = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial number drops the space after the country code that the label shows.
        assertEquals("tel:+1(201) 555-0101", dial.getDataString());
        open.findViewById(R.id.message_directory).performClick();
        // The SMS Intent is not started directly; it arrives wrapped as the EXTRA_INTENT of the
        // Intent that was started.
        Intent sms = shadowOf(open).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("smsto:+1(201) 555-0101", sms.getDataString());
        open.findViewById(R.id.email_directory).performClick();
        Intent email = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("member@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        row(list, 0).findViewById(R.id.ln_list_items).performClick();
        Directory_details_Activity hidden = Robolectric.buildActivity(Directory_details_Activity.class,
                Stub.waitForStart(Directory_details_Activity.class)).setup().get();
        assertEquals("Doe John", ((TextView) hidden.findViewById(R.id.user_name_dt)).getText().toString());
        // John's mobile and email are masked, and none of the three buttons starts anything.
        assertEquals("*****", ((TextView) hidden.findViewById(R.id.user_mobile_dt)).getText().toString());
        assertEquals("*****", ((TextView) hidden.findViewById(R.id.user_email_dt)).getText().toString());
        hidden.findViewById(R.id.phone_directory).performClick();
        hidden.findViewById(R.id.message_directory).performClick();
        hidden.findViewById(R.id.email_directory).performClick();
        assertNull(shadowOf(hidden).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void recycledRowOfAMemberWithoutPhotoShowsNoOtherPhoto() throws Exception {
        RecyclerView list = list(openDirectory(Stub.data()));
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound to Jane and then rebound to John, as happens when a row is reused.
        // Its photo view must go from visible to gone.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1); // Jane, with a photo
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.dir_image).getVisibility());
        adapter.bindViewHolder(holder, 0); // John, without one
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.dir_image).getVisibility());
    }
}
