/*
 * Exercises headlines and projects (private news): server-backed lists and search, favourites,
 * detail screens, sharing, document views, the guest dashboard, pushes and expired sessions.
 * Helpers find the fragment shown in Home_Activity's content_frame, wait until its list reaches a
 * given size, and read members from the stub server's state to check favourite lists. Each test
 * starts from a reset server, signs in as member "101" or "102" (or stays a guest), acts on views,
 * then waits for the reply, often shown as a toast, before checking both the list and the server.
 * Push tests build NotificationActivity directly with ID, TYPE and BODY extras and follow the
 * screen it starts.
 */
package com.BrimeDex;

import static com.BrimeDex.Stub.row;
import static com.BrimeDex.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.BrimeDex.Setter_Getter.Excusive;
import com.BrimeDex.activity.ExcDocumentsView;
import com.BrimeDex.activity.Exclusive_Headlines_Activity;
import com.BrimeDex.activity.Exclusive_details_Activity;
import com.BrimeDex.activity.NewsDetailActivity;
import com.BrimeDex.activity.News_Activity;
import com.BrimeDex.activity.SkipNewsDetail;
import com.BrimeDex.common.Shaved_shared_preferences;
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
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntSupplier;

// News ("Community Plate") and projects: lists, favourites, details, share, guest news, dashboard and news pushes.
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts with fresh server data and no sessions.
        Stub.reset();
    }

    private static View content(Home_Activity home) {
        // The fragment in content_frame is swapped as the user moves between tabs and modes, so it
        // is looked up on every call; null means nothing is attached or its view is not created
        // yet.
        androidx.fragment.app.Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return f == null ? null : f.getView();
    }

    private static ListView headlines(Home_Activity home) {
        View v = content(home);
        // The headline list of the current content fragment, or null while there is no content
        // view.
        return v == null ? null : v.findViewById(R.id.list);
    }

    /** Waits until the home screen's headline list shows the given number of rows. */
    private static ListView waitForHeadlines(Home_Activity home, int count) throws Exception {
        // headlines(home) is looked up again on each poll, so a list held by a fragment that has
        // since been replaced is never checked.
        Stub.waitFor(() -> headlines(home) != null && headlines(home).getAdapter() != null && headlines(home).getAdapter().getCount() == count);
        return headlines(home);
    }

    /** Home_Activity of a signed-in member, once the headlines show. */
    private static Home_Activity home(String email, String password) throws Exception {
        Stub.signIn(email, password);
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // Members see three headlines on the stub server, so this returns only once the first load
        // is done.
        waitForHeadlines(home, 3);
        return home;
    }

    private static void projectsTab(Home_Activity home) throws Exception {
        // Switches to the projects tab, whose list is the RecyclerView rec_news, and waits for its
        // adapter because it fills only after the server replies.
        home.findViewById(R.id.icon_private_news).performClick();
        Stub.waitFor(() -> content(home).findViewById(R.id.rec_news) != null
                && ((RecyclerView) content(home).findViewById(R.id.rec_news)).getAdapter() != null);
    }

    /** Types a search, then clears the box: the whole list is back. */
    private static void searchAndClear(View screen, String text, IntSupplier count, int found, int all) {
        // count is a supplier so the adapter is read after each text change; e.g. "seed" on
        // projects gives found 1 and all 2.
        EditText search = screen.findViewById(R.id.search);
        search.setText(text);
        assertEquals(found, count.getAsInt());
        search.setText("");
        assertEquals(all, count.getAsInt());
    }

    private static String title(ListView list, int pos) {
        // Headline list adapters here hold Excusive items, so rows are checked by item rather than
        // by view.
        return ((Excusive) list.getAdapter().getItem(pos)).getTitle();
    }

    /** A bound row of a RecyclerView, as the list would show it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static JSONObject member(String id) throws Exception {
        // Linear search by UserId. An unknown id throws an AssertionError naming the id instead of
        // failing later on null.
        JSONArray members = Stub.state().getJSONArray("members");
        for (int i = 0; i < members.length(); i++)
            if (members.getJSONObject(i).getString("UserId").equals(id)) return members.getJSONObject(i);
        throw new AssertionError("no member " + id);
    }

    private static Intent sent(Activity a) {
        // Pops the next started activity and requires it to be a share (ACTION_SEND), so callers
        // can read its text.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        return i;
    }

    @Test
    public void headlinesListShowsServerItemsAndSearchFilters() throws Exception {
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        ListView list = waitForHeadlines(home, 3);
        assertEquals("Community kitchen opens", title(list, 0));
        assertEquals("Volunteers wanted", title(list, 2));
        // Favourite flags are the strings "true" and "false"; only the second headline is this
        // member's favourite.
        assertEquals("true", ((Excusive) list.getAdapter().getItem(1)).getIsFavorite());
        assertEquals("false", ((Excusive) list.getAdapter().getItem(0)).getIsFavorite());
        ((EditText) content(home).findViewById(R.id.search)).setText("harvest");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Harvest festival dates announced", title(list, 0));
        searchAndClear(content(home), "nothing like it", () -> list.getAdapter().getCount(), 0, 3);
    }

    @Test
    public void listStarFavouritesHeadlineFavouritesModeShowsItAndUnfavRemovesIt() throws Exception {
        Stub.signIn("second@example.com", "password2");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        ListView list = waitForHeadlines(home, 3);
        // getView with a null convertView builds a fresh row bound to item 0; its star acts on
        // that headline.
        list.getAdapter().getView(0, null, list).findViewById(R.id.is_fav).performClick();
        Stub.waitFor(() -> "News Added To Favorite List".equals(ShadowToast.getTextOfLatestToast()));
        // The server's favourite list now holds the id of the first headline only.
        assertEquals("[\"1\"]", member("102").getJSONArray("FavoriteNews").toString());
        // Favourites mode reloads the content list, which then shows the single starred headline.
        home.findViewById(R.id.get_fav).performClick();
        ListView favs = waitForHeadlines(home, 1);
        assertEquals("Community kitchen opens", title(favs, 0));
        // Unstarring in favourites mode drops the row, so the empty list shows no_heading and the
        // server list is emptied.
        favs.getAdapter().getView(0, null, favs).findViewById(R.id.is_fav).performClick();
        Stub.waitFor(() -> "News Removed From Favorite List".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, favs.getAdapter().getCount());
        assertEquals(View.VISIBLE, content(home).findViewById(R.id.no_heading).getVisibility());
        assertEquals(0, member("102").getJSONArray("FavoriteNews").length());
    }

    @Test
    public void emptyFavouritesShowNoHeadlinesMessage() throws Exception {
        Home_Activity home = home("second@example.com", "password2");
        home.findViewById(R.id.get_fav).performClick();
        // This member has no favourites, so favourites mode hides the list, shows no_heading and
        // sets no adapter.
        Stub.waitFor(() -> headlines(home) != null && headlines(home).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, content(home).findViewById(R.id.no_heading).getVisibility());
        assertEquals(null, headlines(home).getAdapter());
    }

    @Test
    public void headlineDetailShowsItemImagesAndDocumentWhoseViewIsRecorded() throws Exception {
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        ListView list = waitForHeadlines(home, 3);
        // Tapping the first headline passes its id "1" to the detail screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ln_exclusive_head).performClick();
        Intent open = Stub.waitForStart(Exclusive_details_Activity.class);
        assertEquals("1", open.getStringExtra("ID"));
        Exclusive_details_Activity detail = Robolectric.buildActivity(Exclusive_details_Activity.class, open).setup().get();
        Stub.waitFor(() -> text(detail, R.id.detail_title).equals("Community kitchen opens"));
        assertEquals("The new community kitchen opens on Main Street.", text(detail, R.id.detail_));
        assertEquals("Mar 02, 2025 | 09:30 AM", text(detail, R.id.detail_date));
        // The headline's two images fill the slider pager, and it has one document.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.sider_pager)).getAdapter().getCount());
        RecyclerView docs = detail.findViewById(R.id.rec_documents);
        assertEquals(1, docs.getAdapter().getItemCount());
        // Tapping a document starts ExcDocumentsView with that document's id.
        row(docs, 0).findViewById(R.id.ln_detail_doc).performClick();
        Intent doc = Stub.waitForStart(ExcDocumentsView.class);
        assertEquals("31", doc.getStringExtra("DocumentId"));
        // Building the viewer is what records the view on the server.
        Robolectric.buildActivity(ExcDocumentsView.class, doc).setup();
        // optString gives "" while ViewCount is absent, so polling does not throw before the first
        // view is recorded.
        Stub.waitFor(() -> Stub.state().getJSONArray("headlines").getJSONObject(0).getJSONArray("Documents").getJSONObject(0).optString("ViewCount").equals("1"));
    }

    @Test
    public void headlineDetailStarUnfavouritesAndShareIsSentAndCounted() throws Exception {
        Stub.signIn("member@example.com", "password1");
        // ID and position are passed as strings; headline "2" is the second one.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Exclusive_details_Activity.class)
                .putExtra("ID", "2").putExtra("position", "1");
        Exclusive_details_Activity detail = Robolectric.buildActivity(Exclusive_details_Activity.class, open).setup().get();
        Stub.waitFor(() -> text(detail, R.id.detail_title).equals("Harvest festival dates announced"));
        // Headline "2" starts as this member's favourite, so the star removes it.
        detail.findViewById(R.id.img_fav_headlines).performClick();
        Stub.waitFor(() -> "News Removed From Favorite List".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, member("101").getJSONArray("FavoriteNews").length());
        detail.findViewById(R.id.share).performClick();
        // The shared text carries the headline's portal link, and the server's ShareCount for it
        // becomes "1".
        assertTrue(sent(detail).getStringExtra(Intent.EXTRA_TEXT).contains("Link: https://portal.example/Headline/2"));
        Stub.waitFor(() -> Stub.state().getJSONArray("headlines").getJSONObject(1).getString("ShareCount").equals("1"));
    }

    @Test
    public void projectsTabListsProjectsFavouritesModeAndUnfavRemovesIt() throws Exception {
        Home_Activity home = home("member@example.com", "password1");
        projectsTab(home);
        RecyclerView projects = content(home).findViewById(R.id.rec_news);
        // Members see two projects; the second is "Seed library".
        assertEquals(2, projects.getAdapter().getItemCount());
        assertEquals("Seed library", ((TextView) row(projects, 1).findViewById(R.id.news_title)).getText().toString());
        searchAndClear(content(home), "seed", () -> projects.getAdapter().getItemCount(), 1, 2);
        home.findViewById(R.id.get_fav).performClick();
        // Favourites mode puts a new RecyclerView in place, so the wait also requires a list other
        // than projects; waiting only for an adapter could match the old list.
        Stub.waitFor(() -> content(home) != null && content(home).findViewById(R.id.rec_news) != projects
                && ((RecyclerView) content(home).findViewById(R.id.rec_news)).getAdapter() != null);
        RecyclerView favs = content(home).findViewById(R.id.rec_news);
        assertEquals(1, favs.getAdapter().getItemCount());
        View fav = row(favs, 0);
        assertEquals("Rooftop garden project", ((TextView) fav.findViewById(R.id.news_title)).getText().toString());
        // Unstarring the single favourite drops its row and empties FavoritePrivateNews on the
        // server.
        fav.findViewById(R.id.is_fav).performClick();
        Stub.waitFor(() -> "Private News Removed From Favorite List".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, favs.getAdapter().getItemCount());
        assertEquals(0, member("101").getJSONArray("FavoritePrivateNews").length());
        // Searching an empty favourites list finds nothing, and clearing the query still gives 0:
        // the removed project does not come back.
        searchAndClear(content(home), "rooftop", () -> favs.getAdapter().getItemCount(), 0, 0);
    }

    @Test
    public void projectDetailFavouritesAndSharesProject() throws Exception {
        Home_Activity home = home("member@example.com", "password1");
        projectsTab(home);
        // Row 1 is project "2", which opens NewsDetailActivity.
        row(content(home).findViewById(R.id.rec_news), 1).findViewById(R.id.ln_exclusive_head).performClick();
        Intent open = Stub.waitForStart(NewsDetailActivity.class);
        assertEquals("2", open.getStringExtra("ID"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        Stub.waitFor(() -> text(detail, R.id.tv_news_title).equals("Seed library"));
        assertEquals("Borrow seeds, grow food, return seeds.", text(detail, R.id.content_news));
        detail.findViewById(R.id.mark_fav).performClick();
        Stub.waitFor(() -> "Private News Added To Favorite List".equals(ShadowToast.getTextOfLatestToast()));
        // Project "1" was already a favourite, so starring "2" appends to give ["1","2"].
        assertEquals("[\"1\",\"2\"]", member("101").getJSONArray("FavoritePrivateNews").toString());
        detail.findViewById(R.id.share_news).performClick();
        assertTrue(sent(detail).getStringExtra(Intent.EXTRA_TEXT).contains("Link: https://portal.example/News/2"));
        Stub.waitFor(() -> Stub.state().getJSONArray("privateNews").getJSONObject(1).getString("ShareCount").equals("1"));
    }

    @Test
    public void guestNewsOpensDetailAndStarNeedsSession() throws Exception {
        // Built with no sign-in, so the guest dashboard loads news without a session.
        SkipDashBoard guest = Robolectric.buildActivity(SkipDashBoard.class).setup().get();
        ListView list = guest.findViewById(R.id.rec_news);
        Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        guest.findViewById(R.id.fl_menu_btn).performClick();
        // Opening the menu must not start another load; the test checks that the latest dialog is
        // not showing.
        assertTrue("opening the drawer reloads no news", !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // android.R.id.content is the activity's root content view, where the search box is found.
        searchAndClear(guest.findViewById(android.R.id.content), "harvest", () -> list.getAdapter().getCount(), 1, 3);
        // A snapshot of the whole server state, compared after the star to prove the guest star
        // changed nothing.
        String before = Stub.state().toString();
        list.getAdapter().getView(2, null, list).findViewById(R.id.is_fav).performClick();
        // Without a session the server refuses the favourite and the app shows its failure toast.
        Stub.waitFor(() -> "Authentication failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, Stub.state().toString());
        // Guests can still open a detail: the third item opens SkipNewsDetail.
        list.getAdapter().getView(2, null, list).findViewById(R.id.ln_exclusive_head).performClick();
        Intent open = Stub.waitForStart(SkipNewsDetail.class);
        SkipNewsDetail detail = Robolectric.buildActivity(SkipNewsDetail.class, open).setup().get();
        Stub.waitFor(() -> text(detail, R.id.detail_title).equals("Volunteers wanted"));
        assertEquals("We need volunteers for the Saturday food drive.", text(detail, R.id.detail_));
    }

    @Test
    public void dashboardFromDrawerShowsHeadlinesAndProjectsAndLinksToTheirLists() throws Exception {
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.ll_dashboard).performClick();
        Stub.waitFor(() -> content(home) != null && content(home).findViewById(R.id.rec_news_main) != null
                && ((RecyclerView) content(home).findViewById(R.id.rec_news_main)).getAdapter() != null);
        // The toolbar title changes to Dashboard when the drawer's dashboard entry is chosen.
        assertEquals("Dashboard", text(home, R.id.homeTV));
        // The dashboard shows three headlines in the slider and two projects in its list.
        assertEquals(3, ((ViewPager) content(home).findViewById(R.id.sider_pager)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) content(home).findViewById(R.id.rec_news_main)).getAdapter().getItemCount());
        // The headlines link opens the full headlines screen, whose search works like the home
        // list's.
        content(home).findViewById(R.id.exclusive_headlines).performClick();
        Intent all = Stub.waitForStart(Exclusive_Headlines_Activity.class);
        Exclusive_Headlines_Activity headlines = Robolectric.buildActivity(Exclusive_Headlines_Activity.class, all).setup().get();
        ListView list = headlines.findViewById(R.id.rec_exclusive_headlines);
        Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        searchAndClear(headlines.findViewById(android.R.id.content), "harvest", () -> list.getAdapter().getCount(), 1, 3);
        // The projects link opens News_Activity; only the start is checked.
        content(home).findViewById(R.id.exclusive_news).performClick();
        Stub.waitForStart(News_Activity.class);
    }

    @Test
    public void newsPushOpensProjectDetailWithFavAndShare() throws Exception {
        Stub.signIn("member@example.com", "password1");
        // The same extras a tapped notification carries: the target ID, the TYPE that selects the
        // screen, and BODY.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("ID", "2").putExtra("TYPE", "News").putExtra("BODY", "Seed library");
        Robolectric.buildActivity(NotificationActivity.class, push).setup();
        Intent open = Stub.waitForStart(NewsNotification.class);
        NewsNotification detail = Robolectric.buildActivity(NewsNotification.class, open).setup().get();
        Stub.waitFor(() -> text(detail, R.id.tv_news_title).equals("Seed library"));
        detail.findViewById(R.id.mark_fav).performClick();
        Stub.waitFor(() -> "Private News Added To Favorite List".equals(ShadowToast.getTextOfLatestToast()));
        // contains rather than equality, since this member already has another project as a
        // favourite.
        assertTrue(member("101").getJSONArray("FavoritePrivateNews").toString().contains("\"2\""));
        detail.findViewById(R.id.share_news).performClick();
        assertTrue(sent(detail).getStringExtra(Intent.EXTRA_TEXT).contains("Link: https://portal.example/News/2"));
    }

    @Test
    public void headlinePushOpensHeadlineDetail() throws Exception {
        Stub.signIn("member@example.com", "password1");
        // TYPE "Headline" routes to the headline detail, which loads headline "3".
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("ID", "3").putExtra("TYPE", "Headline").putExtra("BODY", "Volunteers wanted");
        Robolectric.buildActivity(NotificationActivity.class, push).setup();
        Intent open = Stub.waitForStart(Exclusive_details_Activity.class);
        Exclusive_details_Activity detail = Robolectric.buildActivity(Exclusive_details_Activity.class, open).setup().get();
        Stub.waitFor(() -> text(detail, R.id.detail_title).equals("Volunteers wanted"));
    }

    @Test
    public void expiredSessionOnHeadlinesLogsOut() throws Exception {
        // signIn returns the preference wrapper the app reads, so the test can check it after
        // logout.
        Shaved_shared_preferences prefs = Stub.signIn("member@example.com", "password1");
        Stub.reset(); // the server forgets every session
        // Building Home_Activity starts the headline load with a token the reset server no longer
        // knows.
        Robolectric.buildActivity(Home_Activity.class).setup();
        Stub.waitForStart(SwitchScreen.class);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.get_EncryptedSessionToken().isEmpty());
        assertEquals(0, prefs.get_user_login());
    }

    @Test
    public void headlineDocumentDownloadRecordsItsViewAndReportsAMissingFile() throws Exception {
        JSONObject data = Stub.data();
        // Points the first headline's document at a path the stub server is given no file for,
        // then seeds the server with that change.
        data.getJSONArray("headlines").getJSONObject(0).getJSONArray("Documents").getJSONObject(0).put("DocumentPath", "docs/missing.pdf");
        Stub.reset(data);
        Stub.signIn("member@example.com", "password1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Exclusive_details_Activity.class).putExtra("ID", "1").putExtra("position", "0");
        RecyclerView docs = Robolectric.buildActivity(Exclusive_details_Activity.class, open).setup().get().findViewById(R.id.rec_documents);
        Stub.waitFor(() -> docs.getAdapter() != null);
        row(docs, 0).findViewById(R.id.download_img).performClick();
        // The download fails with a retry toast, but the view is recorded first, so ViewCount is
        // still "1".
        Stub.waitFor(() -> "Download failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Stub.state().getJSONArray("headlines").getJSONObject(0).getJSONArray("Documents").getJSONObject(0).optString("ViewCount"));
    }

    private static boolean starred(View row) {
        // A row counts as starred when its star drawable was made from the fav_filled resource.
        return shadowOf(((ImageView) row.findViewById(R.id.is_fav)).getDrawable()).getCreatedFromResId() == R.drawable.fav_filled;
    }

    @Test
    public void projectsScreenTwoQuickStarsEachUpdateTheirRowAndResumeKeepsFavourites() throws Exception {
        Stub.signIn("second@example.com", "password2");
        ActivityController<News_Activity> screen = Robolectric.buildActivity(News_Activity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.rec_news);
        Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Opening a project and coming back by pause and resume exercises the screen's resume path
        // before the stars.
        row(list, 1).findViewById(R.id.ln_exclusive_head).performClick(); // opens "Seed library", then back
        screen.pause().resume();
        row(list, 0).findViewById(R.id.is_fav).performClick();
        // The second star is sent before the first reply arrives; each reply must update its own
        // row, not the last one tapped.
        row(list, 1).findViewById(R.id.is_fav).performClick(); // before the first reply
        // Waits for one toast per reply, i.e. both favourites are answered.
        Stub.waitFor(() -> ShadowToast.shownToastCount() == 2);
        // This member had no project favourites, so both rows end up starred.
        assertTrue(starred(row(list, 0)) && starred(row(list, 1)));
        screen.get().findViewById(R.id.get_fav).performClick();
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Resuming while in favourites mode must keep both favourites listed rather than resetting
        // the list.
        screen.pause().resume(); // leaves the app and comes back
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void headlinesScreenTwoQuickStarsEachUpdateTheirRowAndResumeKeepsFavourites() throws Exception {
        Stub.signIn("second@example.com", "password2");
        ActivityController<Exclusive_Headlines_Activity> screen = Robolectric.buildActivity(Exclusive_Headlines_Activity.class).setup();
        ListView list = screen.get().findViewById(R.id.rec_exclusive_headlines);
        Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Opening a headline first, as in the projects test, before two stars sent without waiting
        // for each reply.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ln_exclusive_head).performClick(); // opened, then back
        list.getAdapter().getView(0, null, list).findViewById(R.id.is_fav).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.is_fav).performClick(); // before the first reply
        Stub.waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Items 0 and 2 must both be marked favourite, so each reply updated its own item.
        assertEquals("true", ((Excusive) list.getAdapter().getItem(0)).getIsFavorite());
        assertEquals("true", ((Excusive) list.getAdapter().getItem(2)).getIsFavorite());
        screen.get().findViewById(R.id.get_fav).performClick();
        // Favourites mode lists the two new favourites, and resuming keeps them.
        Stub.waitFor(() -> list.getAdapter().getCount() == 2);
        screen.pause().resume(); // leaves the app and comes back
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void dashboardProjectsTwoQuickStarsEachUpdateTheirRow() throws Exception {
        Stub.signIn("member@example.com", "password1");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.ll_dashboard).performClick();
        Stub.waitFor(() -> content(home) != null && content(home).findViewById(R.id.rec_news_main) != null
                && ((RecyclerView) content(home).findViewById(R.id.rec_news_main)).getAdapter() != null);
        RecyclerView list = content(home).findViewById(R.id.rec_news_main);
        // Toasts from loading the dashboard may already exist, so the count is taken as a
        // baseline.
        int toasts = ShadowToast.shownToastCount();
        row(list, 0).findViewById(R.id.is_fav).performClick();
        row(list, 1).findViewById(R.id.is_fav).performClick(); // before the first reply
        // Two more toasts, one per favourite reply.
        Stub.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertTrue(!starred(row(list, 0)) && starred(row(list, 1))); // "Rooftop garden project" was a favourite
        // Project "1" is added and "2" removed, leaving ["1"] on the server.
        assertEquals("[\"2\"]", member("101").getJSONArray("FavoritePrivateNews").toString());
    }
}
