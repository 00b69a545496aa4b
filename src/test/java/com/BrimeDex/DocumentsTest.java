/*
 * Tests the document-style sections (documents, restricted documents, minutes, member benefits and
 * LPP) through the real screens against the stub server. Each test signs in, opens a section from
 * Home_Activity's drawer and works on its RecyclerView rows: checking the text shown, the viewer
 * URL, the bytes saved by a download, the share intent, and the ViewCount the app's requests write
 * into the stub's state. The section, list and row helpers find and lay out the list, whether it
 * sits in the fragment in content_frame or in a non-Home activity. start rebuilds whatever
 * activity the app launched from a parcelled copy of its intent, so a test can follow one screen
 * into the next. setUp resets the stub before each test, so counts and edited data never carry
 * over between tests.
 */
package com.BrimeDex;

import static com.BrimeDex.Stub.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.activity.ExcDocumentsView;
import com.BrimeDex.activity.MemberDetails;
import com.BrimeDex.activity.MinMeeting_Details_Activity;
import com.BrimeDex.activity.Min_of_meeting_detail_Activity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.fragments.Documents_Fragment;
import com.BrimeDex.fragments.Lpp;
import com.BrimeDex.fragments.MemberBenefitsFragment;
import com.BrimeDex.fragments.Minutes_Meeting_Fragment;
import com.BrimeDex.fragments.Restricted_Documents_Fragment;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

// Documents, restricted documents, minutes of meeting, member benefits and LPP (issue 10), against the stub server.
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * The document URL the stub's lists serve; download, share and viewer checks all compare
     * against it.
     */
    private static final String PDF = "https://portal.example/docs/sample.pdf";
    /**
     * The URL the WebView must load: the embedded viewer query with PDF appended as is, with no
     * encoding applied here.
     */
    private static final String VIEWER = "https://docs.google.com/gview?embedded=true&url=" + PDF;

    @Before
    public void setUp() throws Exception {
        Stub.reset();
    }

    /** Signs the member in, opens Home and taps the drawer row; returns Home once the section's list is filled. */
    private static Home_Activity section(int row) throws Exception {
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(row).performClick();
        // list is called again on each poll because the fragment and its view are created after
        // the click; the wait ends only once the section's adapter is set.
        Stub.waitFor(() -> list(home) != null && list(home).getAdapter() != null);
        return home;
    }

    private static Fragment shown(Home_Activity home) {
        // Null until the drawer click has committed a fragment into content_frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static RecyclerView list(Activity activity) {
        // Any activity other than Home_Activity, such as the month list, holds rec_documents in
        // its own layout.
        if (!(activity instanceof Home_Activity)) return activity.findViewById(R.id.rec_documents);
        Fragment f = shown((Home_Activity) activity);
        // Returns null while no fragment is shown or its view is not yet created, which the waits
        // in section and elsewhere rely on.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rec_documents);
    }

    /** The row view at position, laid out so its clicks work. */
    private static View row(RecyclerView list, int position) {
        // A measure with zero (unspecified) specs and then a fixed 1000 by 2000 layout makes the
        // RecyclerView create and bind holders; without it findViewHolderForAdapterPosition
        // returns null and itemView throws. Only positions that fit in that area get a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Builds the activity the app started, its intent passed through a parcel as Android does. */
    private static <T extends Activity> T start(Class<T> activity) throws Exception {
        // Waits for the app's own start request rather than building the intent here, so the
        // extras tested are the ones the app put in.
        Intent intent = Stub.waitForStart(activity);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading; without this the read would start after the written
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy no longer needs the parcel once it is created, so the parcel goes back to the
        // pool.
        parcel.recycle();
        return Robolectric.buildActivity(activity, copy).setup().get();
    }

    private static Intent sent() throws Exception {
        // One-element array because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        Stub.waitFor(() -> {
            // Drains every started activity on the application shadow and keeps the last
            // ACTION_SEND; other intents in the queue are discarded.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (Intent.ACTION_SEND.equals(i.getAction())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static String stored(String list, int index, String key) throws Exception {
        // Reads the stub server's live state, so it sees what the app's requests wrote, not the
        // seed data.
        return Stub.state().getJSONArray(list).getJSONObject(index).getString(key);
    }

    private static void waitStored(String list, int index, String key, String value) throws Exception {
        // The view-count request runs after the click without blocking the test, so the value is
        // polled until it matches.
        Stub.waitFor(() -> {
            try {
                return value.equals(stored(list, index, key));
            } catch (Exception e) {
                // The lambda cannot throw the checked JSON exceptions, so a missing list, index or
                // key fails the test as an AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    /** Waits for the download toast and checks the saved file is the server's file. */
    private static void assertDownloaded() throws Exception {
        String prefix = "Image Downloaded to path : ";
        // The download ends with a toast whose text after the prefix is the saved path.
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
        String path = ShadowToast.getTextOfLatestToast().substring(prefix.length());
        // The saved name must end with the server file's name; whatever precedes it is not
        // checked.
        assertTrue(path.endsWith("_sample.pdf"));
        // Byte-for-byte comparison with the stub's copy of the file on disk proves the content was
        // saved, not just a file created.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/docs/sample.pdf")), Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void documentsListOpensViewerAndCountsTheView() throws Exception {
        Home_Activity home = section(R.id.ll_documents);
        RecyclerView list = list(home);
        assertTrue(shown(home) instanceof Documents_Fragment);
        // The stub seeds two documents.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Bylaws", text(first, R.id.tv_content));
        // ln_detail_doc is the row's open area; its click both starts the viewer and records a
        // view for document 0.
        first.findViewById(R.id.ln_detail_doc).performClick();
        ExcDocumentsView viewer = start(ExcDocumentsView.class);
        assertEquals(VIEWER, shadowOf((WebView) viewer.findViewById(R.id.doc_view)).getLastLoadedUrl());
        waitStored("documents", 0, "ViewCount", "1");
    }

    @Test
    public void documentDownloadSavesServerFileAndRecordsView() throws Exception {
        Home_Activity home = section(R.id.ll_documents);
        row(list(home), 0).findViewById(R.id.download_img).performClick();
        assertDownloaded();
        waitStored("documents", 0, "ViewCount", "1");
    }

    @Test
    public void documentShareAsksStoragePermissionThenSendsLink() throws Exception {
        Home_Activity home = section(R.id.ll_documents);
        View share = row(list(home), 0).findViewById(R.id.share_img);
        share.performClick();
        // With the permission not yet granted, the first tap only asks for storage permission and
        // sends nothing.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the same tap goes on to send the document link as plain
        // text.
        share.performClick();
        assertEquals(PDF, sent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void restrictedDocumentsShowModifierDownloadAndOpenCountingViews() throws Exception {
        Home_Activity home = section(R.id.ll_restricted);
        assertTrue(shown(home) instanceof Restricted_Documents_Fragment);
        View first = row(list(home), 0);
        assertEquals("Board budget", text(first, R.id.tv_content));
        // The row joins the modification date and the modifier's name on two lines.
        assertEquals("Last Modified On: Feb 10, 2025\nModified By: Jane Member", text(first, R.id.tv_modify_));
        first.findViewById(R.id.download_img).performClick();
        assertDownloaded();
        // A download alone raises the count to 1; opening the same row afterwards raises it to 2,
        // so both actions count against one stored item.
        waitStored("restrictedDocuments", 0, "ViewCount", "1");
        first.findViewById(R.id.ln_detail_doc).performClick();
        ExcDocumentsView viewer = start(ExcDocumentsView.class);
        assertEquals(VIEWER, shadowOf((WebView) viewer.findViewById(R.id.doc_view)).getLastLoadedUrl());
        waitStored("restrictedDocuments", 0, "ViewCount", "2");
    }

    /** Minutes from the drawer: years, then the months of the tapped year. */
    private static Min_of_meeting_detail_Activity months(int yearRow) throws Exception {
        Home_Activity home = section(R.id.ll_minutes);
        assertTrue(shown(home) instanceof Minutes_Meeting_Fragment);
        RecyclerView years = list(home);
        // Years are listed newest first: row 0 is 2025, row 1 is 2024.
        assertEquals("2025", text(row(years, 0), R.id.tv_month));
        assertEquals("2024", text(row(years, 1), R.id.tv_month));
        row(years, yearRow).findViewById(R.id.rl_open_Detail_min).performClick();
        Min_of_meeting_detail_Activity detail = start(Min_of_meeting_detail_Activity.class);
        // The month list loads after the activity starts, so the helper waits for its adapter
        // before returning.
        Stub.waitFor(() -> list(detail).getAdapter() != null);
        return detail;
    }

    @Test
    public void minutesYearOpensMonthsAndMonthOpensDocumentCountingView() throws Exception {
        Min_of_meeting_detail_Activity detail = months(0);
        assertEquals("2025", text(detail.getWindow().getDecorView(), R.id.title));
        RecyclerView months = list(detail);
        // The 2025 year holds two months, January at position 0 and February at position 1.
        assertEquals(2, months.getAdapter().getItemCount());
        assertEquals("February", text(row(months, 1), R.id.tv_content));
        row(months, 0).findViewById(R.id.ln_detail_doc).performClick();
        MinMeeting_Details_Activity doc = start(MinMeeting_Details_Activity.class);
        assertEquals("January", text(doc.getWindow().getDecorView(), R.id.txt_detail_doc));
        assertEquals(VIEWER, shadowOf((WebView) doc.findViewById(R.id.doc_view)).getLastLoadedUrl());
        // January of 2025 is item 0 of the stub's minutes list.
        waitStored("minutes", 0, "ViewCount", "1");
    }

    @Test
    public void minutesDownloadSavesServerFileAndRecordsView() throws Exception {
        Min_of_meeting_detail_Activity detail = months(1);
        RecyclerView months = list(detail);
        // Year row 1 (2024) starts with November, which is item 2 of the stub's minutes list, the
        // one checked below.
        assertEquals("November", text(row(months, 0), R.id.tv_content));
        row(months, 0).findViewById(R.id.download_img).performClick();
        assertDownloaded();
        waitStored("minutes", 2, "ViewCount", "1");
    }

    @Test
    public void memberBenefitsSearchOpensDetailThatSharesLink() throws Exception {
        Home_Activity home = section(R.id.ll_benefits);
        assertTrue(shown(home) instanceof MemberBenefitsFragment);
        RecyclerView list = list(home);
        // Three benefits before filtering; setting the search text filters at once, with no wait,
        // leaving one match.
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) shown(home).getView().findViewById(R.id.search)).setText("grocery");
        assertEquals(1, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("10% off at partner stores.", text(first, R.id.tv_content));
        first.findViewById(R.id.view).performClick();
        MemberDetails details = start(MemberDetails.class);
        assertEquals("Grocery discount", text(details.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("10% off at partner stores.", text(details.getWindow().getDecorView(), R.id.tv_content));
        details.findViewById(R.id.share_msg).performClick();
        // Only the link line is checked, with its trailing newline, inside the longer share text.
        assertTrue(sent().getStringExtra(Intent.EXTRA_TEXT).contains("Link: https://portal.example/Benefit/3\n"));
    }

    @Test
    public void lppListsBenefitsAndRowSharesLink() throws Exception {
        Home_Activity home = section(R.id.ll_lpp);
        assertTrue(shown(home) instanceof Lpp);
        View first = row(list(home), 0);
        assertEquals("Legal protection plan", text(first, R.id.tv_title));
        first.findViewById(R.id.share_adpt).performClick();
        assertTrue(sent().getStringExtra(Intent.EXTRA_TEXT).contains("Link: https://portal.example/Benefit/1\n"));
    }

    @Test
    public void eachPushTypeOpensItsSection() throws Exception {
        Stub.signIn("member@example.com", "password1");
        // Each push type string paired with the fragment it must open; several aliases lead to the
        // same section.
        Object[][] pushes = {{"mom", Minutes_Meeting_Fragment.class}, {"document", Documents_Fragment.class},
                {"documents", Documents_Fragment.class}, {"restricteddocument", Restricted_Documents_Fragment.class},
                {"resdocument", Restricted_Documents_Fragment.class}, {"res", Restricted_Documents_Fragment.class},
                {"memberbenefit", MemberBenefitsFragment.class}, {"peer", MemberBenefitsFragment.class}, {"lpp", Lpp.class}};
        for (Object[] push : pushes) {
            Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                    .putExtra("ID", "1").putExtra("TYPE", (String) push[0]).putExtra("BODY", "New");
            // NotificationActivity routes the tap by starting Home_Activity; that started intent
            // is what Home is built from.
            Robolectric.buildActivity(NotificationActivity.class, tap).setup();
            Home_Activity home = Robolectric.buildActivity(Home_Activity.class, Stub.waitForStart(Home_Activity.class)).setup().get();
            // The push type is the failure message, so a wrong mapping names the type that failed.
            assertEquals(push[0].toString(), push[1], shown(home).getClass());
        }
    }

    @Test
    public void emptyDocumentListShowsEmptyView() throws Exception {
        JSONObject data = Stub.data();
        data.put("documents", new JSONArray());
        // Seeds the stub with an empty documents list before signing in.
        Stub.reset(data);
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // Taken before the click so the elapsed time covers only the load and the empty-state
        // switch.
        long start = SystemClock.uptimeMillis();
        home.findViewById(R.id.ll_documents).performClick();
        Stub.waitFor(() -> shown(home) instanceof Documents_Fragment && shown(home).getView() != null
                && shown(home).getView().findViewById(R.id.ln_recv).getVisibility() == View.GONE);
        assertTrue("set by the answer, not by the 5 s fallback", SystemClock.uptimeMillis() - start < 5000);
        assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.ln_empty_doc).getVisibility());
        // An empty answer sets no adapter at all, rather than an empty one.
        assertNull(list(home).getAdapter());
    }

    @Test
    public void expiredSessionLogsOutFromDocuments() throws Exception {
        Shaved_shared_preferences prefs = Stub.signIn("member@example.com", "password1");
        // A stored push type of "document" makes Home's launch request the documents list with the
        // signed-in session.
        prefs.set_PushType("document");
        Stub.reset(); // the server forgets every session
        // The request made with the forgotten session must sign the member out: back to
        // SwitchScreen, a toast, and the stored token cleared.
        Robolectric.buildActivity(Home_Activity.class).setup();
        Stub.waitForStart(SwitchScreen.class);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.get_EncryptedSessionToken().isEmpty());
    }

    /** Taps a row's download and checks a file the server lacks is reported as failed, not as saved. */
    private static void assertDownloadFails(View row) throws Exception {
        // Clears earlier toasts so the first toast after the tap is this download's answer.
        ShadowToast.reset();
        row.findViewById(R.id.download_img).performClick();
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadOfFileTheServerLacksReportsFailure() throws Exception {
        JSONObject data = Stub.data();
        // Points item 0 of each list at a file the stub does not have.
        for (String list : new String[]{"documents", "restrictedDocuments", "minutes"})
            data.getJSONArray(list).getJSONObject(0).put("DocumentPath", "docs/missing.pdf");
        Stub.reset(data);
        assertDownloadFails(row(list(section(R.id.ll_documents)), 0));
        assertDownloadFails(row(list(section(R.id.ll_restricted)), 0));
        // Year row 0 then month row 0 is January of 2025, minutes item 0, the one edited above.
        assertDownloadFails(row(list(months(0)), 0));
    }

    /** One row holder bound to each position in turn, as a scrolled list reuses it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View reused(RecyclerView list, int... positions) {
        // Holder of view type 0 bound to each position in turn, so the view shows the last
        // position with whatever the earlier binds left on it. Raw types because the adapter's
        // holder type is not known here.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        for (int p : positions) list.getAdapter().bindViewHolder(holder, p);
        return holder.itemView;
    }

    @Test
    public void reusedRowsShowNoModificationOrDescriptionOfThePreviousItem() throws Exception {
        JSONObject data = Stub.data();
        // Appended restricted document with empty modifier fields; the test binds it at position
        // 1, after the seeded item at position 0.
        data.getJSONArray("restrictedDocuments").put(new JSONObject().put("DocumentId", "22").put("DocumentName", "Draft")
                .put("DocumentPath", "docs/sample.pdf").put("ThumbnailPath", "").put("ModifiedBy", "").put("ModifiedByDate", ""));
        // The key is spelled as the stub data spells it; an empty value makes benefit 1's
        // description blank.
        data.getJSONArray("memberBenefits").getJSONObject(1).put("Descriptiion", "");
        Stub.reset(data);
        // An empty result means binding the blank item clears the text left by item 0 instead of
        // keeping it.
        assertEquals("", text(reused(list(section(R.id.ll_restricted)), 0, 1), R.id.tv_modify_));
        assertEquals("", text(reused(list(section(R.id.ll_benefits)), 0, 1), R.id.tv_content));
    }
}
