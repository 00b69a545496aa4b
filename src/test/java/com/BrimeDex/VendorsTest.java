/*
 * Robolectric tests that drive the app's offer, preferred-business, vendor, map, filter and
 * refer-a-vendor screens against the stub server. Each test starts from the server state restored
 * in setUp, signs in as the data file's member and builds activities by hand from the intents the
 * app starts, since Robolectric does not launch them itself. Clicks send Volley requests whose
 * replies arrive on the main looper, so every check on loaded data first waits through
 * Stub.waitFor or one of the helpers built on it. Some tests then read the server's records
 * through Stub.state or Stub.call to prove what the app sent.
 */
package com.BrimeDex;

import static com.BrimeDex.Stub.row;
import static com.BrimeDex.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.activity.FilterScreen;
import com.BrimeDex.activity.MapActivity;
import com.BrimeDex.activity.OfferQrActivity;
import com.BrimeDex.activity.VendorDetails;
import com.BrimeDex.activity.VendorOfferDetail;
import com.BrimeDex.activity.VendorsActivity;
import com.BrimeDex.activity.WebActivity;
import com.BrimeDex.adapter.VendorAdapters;
import com.BrimeDex.common.Shaved_shared_preferences;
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

import java.time.Duration;

// Offers & deals, preferred businesses, vendors, map, filter and refer a vendor, through the app's screens.
@RunWith(RobolectricTestRunner.class)
public class VendorsTest {

    /**
     * Runs before each test; Stub.reset puts the server back to the data file, so likes and
     * referrals stored by one test never reach the next.
     */
    @Before
    public void setUp() throws Exception {
        Stub.reset();
        // Name and listview_data are read through the class, so they are static and would keep a
        // previous test's values in the same JVM; clearing them gives the home screen its starting
        // state.
        Home_Activity.Name = "";
        Home_Activity.listview_data = false;
    }

    /**
     * Signs in first so the stored session is in place when setup() runs the activity through
     * create and resume and it sends its first requests.
     */
    private static Home_Activity home() throws Exception {
        Stub.signIn("member@example.com", "password1");
        return Robolectric.buildActivity(Home_Activity.class).setup().get();
    }

    /**
     * Null when content_frame holds no fragment yet or its view is not created; waitForList treats
     * that as not ready.
     */
    private static View fragmentView(Home_Activity home) {
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return f == null ? null : f.getView();
    }

    /** Waits until the shown fragment's view with that id holds an adapter with count items. */
    private static <T extends View> T waitForList(Home_Activity home, int id, int count) throws Exception {
        // A view without an adapter counts as -1, so even a count of 0 only matches once an
        // adapter has been set.
        Stub.waitFor(() -> {
            View v = fragmentView(home) == null ? null : fragmentView(home).findViewById(id);
            return v != null && count(v) == count;
        });
        // The generic return lets callers assign to RecyclerView or GridView without a cast; a
        // mismatched type throws ClassCastException at the assignment.
        return fragmentView(home).findViewById(id);
    }

    private static int count(View v) {
        // RecyclerView is not an AdapterView, so it is handled first; any other view is cast to
        // AdapterView and a view of another kind throws ClassCastException.
        if (v instanceof RecyclerView) return ((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount();
        Adapter a = ((AdapterView<?>) v).getAdapter();
        return a == null ? -1 : a.getCount();
    }

    /** Binds the row at pos of a RecyclerView as the app would show it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static VendorsActivity vendors(Intent intent, int count) throws Exception {
        // The adapter is set only after the list reply is handled, so the wait ends when it holds
        // exactly count items, for example 1 for category 1 with the unchanged data file.
        VendorsActivity activity = Robolectric.buildActivity(VendorsActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rec_vendor);
        Stub.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return activity;
    }

    /**
     * CategoryId picks the category, CATEGORY becomes the screen title and TYPE picks the list;
     * these tests use OFFER_DEAL and PREFERRED_VENDORS.
     */
    private static Intent vendorsIntent(String categoryId, String category, String type) {
        return new Intent(RuntimeEnvironment.getApplication(), VendorsActivity.class)
                .putExtra("CategoryId", categoryId).putExtra("CATEGORY", category).putExtra("TYPE", type);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void offersAndDealsListThenCategoriesThenCategoryOffersWithSearch() throws Exception {
        Home_Activity home = home();
        // The first click on img_listview shows the full offers list, two items, with Trenton Farm
        // at position 1.
        home.findViewById(R.id.img_listview).performClick();
        RecyclerView offers = waitForList(home, R.id.rec_vendor, 2);
        assertEquals("Offers & Deals", text(home, R.id.homeTV));
        assertEquals("Trenton Farm", title(row(offers, 1)));

        // A second click switches the same slot to the category grid.
        home.findViewById(R.id.img_listview).performClick();
        GridView categories = waitForList(home, R.id.grid_view, 2);
        // getView with a null convertView builds a fresh cell; clicking its ln_category starts
        // VendorsActivity for that category.
        View restaurants = categories.getAdapter().getView(0, null, categories);
        assertEquals("Restaurants", ((TextView) restaurants.findViewById(R.id.category_name)).getText().toString());
        restaurants.findViewById(R.id.ln_category).performClick();
        Intent intent = Stub.waitForStart(VendorsActivity.class);
        assertEquals("OFFER_DEAL", intent.getStringExtra("TYPE"));

        // The started activity is not run by Robolectric, so it is built here from the captured
        // intent.
        VendorsActivity activity = vendors(intent, 1);
        RecyclerView list = activity.findViewById(R.id.rec_vendor);
        assertEquals("Restaurants", text(activity, R.id.titlename));
        assertEquals("Newark Diner", title(row(list, 0)));
        ((EditText) activity.findViewById(R.id.search)).setText("diner");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        ((EditText) activity.findViewById(R.id.search)).setText("bakery");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_empty_vendor).getVisibility());
    }

    @Test
    public void offerDetailShowsTermsExpiryDealsAndOpensCallDirectionsWebsite() throws Exception {
        Stub.signIn("member@example.com", "password1");
        VendorsActivity vendors = vendors(vendorsIntent("1", "Restaurants", "OFFER_DEAL"), 1);
        row(vendors.findViewById(R.id.rec_vendor), 0).findViewById(R.id.linear_vendor).performClick();
        Intent intent = Stub.waitForStart(VendorOfferDetail.class);

        VendorOfferDetail detail = Robolectric.buildActivity(VendorOfferDetail.class, intent).setup().get();
        RecyclerView deals = detail.findViewById(R.id.rcv_offer);
        // Waits only for the adapter; the header texts come from the same reply, so they are set
        // by then.
        Stub.waitFor(() -> deals.getAdapter() != null);
        assertEquals("Newark Diner", text(detail, R.id.vendor));
        assertEquals("Dec 31, 2030", text(detail, R.id.expire_date));
        assertEquals("Show your member card.", text(detail, R.id.offerterms));
        assertEquals(2, deals.getAdapter().getItemCount());
        assertEquals("Free coffee", ((TextView) row(deals, 1).findViewById(R.id.Offer)).getText().toString());

        detail.findViewById(R.id.call_now).performClick();
        // Read without waiting, so the dial and maps clicks must start their activity during
        // performClick, while the website click goes through waitForStart.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+12015550111", dial.getDataString());
        detail.findViewById(R.id.map_view).performClick();
        // Only the prefix is checked; spaces in the address arrive encoded as %20.
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?daddr=1%20Broad%20St"));
        detail.findViewById(R.id.website_btn).performClick();
        assertEquals("https://diner.example", Stub.waitForStart(WebActivity.class).getStringExtra("WEBSITE"));
    }

    /**
     * Every extra but ServiceId and VENDOR is empty because the deals come from the server reply
     * for service 1; pos picks the deal row whose rel_qr click starts OfferQrActivity.
     */
    private static OfferQrActivity openDeal(int pos) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VendorOfferDetail.class).putExtra("ServiceId", "1")
                .putExtra("VENDOR", "Newark Diner").putExtra("TYPE", "").putExtra("SERVICE", "").putExtra("CALL", "")
                .putExtra("LOCATION", "").putExtra("COMMENT", "").putExtra("Websitelink", "").putExtra("ImagePath", "");
        VendorOfferDetail detail = Robolectric.buildActivity(VendorOfferDetail.class, intent).setup().get();
        RecyclerView deals = detail.findViewById(R.id.rcv_offer);
        Stub.waitFor(() -> deals.getAdapter() != null);
        row(deals, pos).findViewById(R.id.rel_qr).performClick();
        return Robolectric.buildActivity(OfferQrActivity.class, Stub.waitForStart(OfferQrActivity.class)).setup().get();
    }

    /**
     * getCreatedFromResId gives the drawable resource the icon was built from, so it can be
     * compared with R.drawable ids.
     */
    private static int likeIcon(OfferQrActivity qr) {
        return shadowOf(((ImageView) qr.findViewById(R.id.offer_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dealShowsQrAndLikeIsKeptPerMember() throws Exception {
        Stub.signIn("member@example.com", "password1");
        // Deal 1 of service 1 is "Free coffee", which starts unliked (outline star).
        OfferQrActivity qr = openDeal(1);
        assertEquals("Free coffee", text(qr, R.id.offer_qr_title));
        assertNotNull(((ImageView) qr.findViewById(R.id.offer_qr_image)).getDrawable());
        assertEquals(R.drawable.ic_star_outline, likeIcon(qr));

        qr.findViewById(R.id.offer_like).performClick();
        // The icon changes only after the like reply is handled, so the test waits for it.
        Stub.waitFor(() -> likeIcon(qr) == R.drawable.fav_filled);
        // offers[0].Deals[1] is the same deal on the server; LikedBy now holds just "101", the
        // signed-in member's id.
        JSONArray likedBy = Stub.state().getJSONArray("offers").getJSONObject(0).getJSONArray("Deals").getJSONObject(1).getJSONArray("LikedBy");
        assertEquals("[\"101\"]", likedBy.toString());

        // Reopening the deal fetches it again, so the filled star shows the like was kept by the
        // server.
        assertEquals(R.drawable.fav_filled, likeIcon(openDeal(1)));
        // A second member logs in straight through Stub.call, leaving the app's prefs alone; user
        // 102 still sees IsLike "false" for the same deal.
        String second = Stub.call("login", "Email=second@example.com&Password=password2").getJSONObject("UserDetail").getString("EncryptedSessionToken");
        JSONObject other = Stub.call("getofferanddealdetail", "UserId=102&SessionToken=" + second + "&ServiceId=1");
        assertEquals("false", other.getJSONObject("OfferDetail").getJSONArray("Deals").getJSONObject(1).getString("IsLike"));
    }

    @Test
    public void preferredBusinessesFromDrawerCategoriesListAndDetail() throws Exception {
        Home_Activity home = home();
        // The drawer's ll_preferred shows the preferred category grid, two categories, and keeps
        // img_listview visible for switching to the list.
        home.findViewById(R.id.ll_preferred).performClick();
        GridView categories = waitForList(home, R.id.grid_view, 2);
        assertEquals("Preferred Businesses", text(home, R.id.homeTV));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_listview).getVisibility());

        // Category position 1 holds only Trenton Farm.
        categories.getAdapter().getView(1, null, categories).findViewById(R.id.ln_category).performClick();
        Intent intent = Stub.waitForStart(VendorsActivity.class);
        assertEquals("PREFERRED_VENDORS", intent.getStringExtra("TYPE"));
        VendorsActivity vendors = vendors(intent, 1);
        View farm = row(vendors.findViewById(R.id.rec_vendor), 0);
        assertEquals("Trenton Farm", title(farm));
        farm.findViewById(R.id.linear_vendor).performClick();
        assertEquals("Trenton Farm", Stub.waitForStart(VendorOfferDetail.class).getStringExtra("VENDOR"));

        // Switching to the list shows both preferred vendors, Newark Diner first.
        home.findViewById(R.id.img_listview).performClick();
        RecyclerView all = waitForList(home, R.id.rec_vendor, 2);
        assertEquals("Preferred Businesses", text(home, R.id.homeTV));
        assertEquals("Newark Diner", title(row(all, 0)));
    }

    @Test
    public void mapButtonOpensMapForTheSameList() throws Exception {
        // The token is kept for the direct server calls at the end.
        String token = Stub.signIn("member@example.com", "password1").get_EncryptedSessionToken();
        VendorsActivity vendors = vendors(vendorsIntent("1", "Restaurants", "PREFERRED_VENDORS"), 1);
        vendors.findViewById(R.id.map_image).performClick();
        Intent intent = Stub.waitForStart(MapActivity.class);
        assertEquals("1", intent.getStringExtra("CategoryId"));
        assertEquals("PREFERRED_VENDORS", intent.getStringExtra("TYPE"));
        // Opening the map also finishes the vendor list.
        assertTrue(vendors.isFinishing());

        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertNotNull(map.getSupportFragmentManager().findFragmentById(R.id.mapp));
        // The list the map loads once ready (Google map never gets ready here): every marker needs numeric coordinates.
        for (String tail : new String[]{"getpreferredvendors", "getoffersanddeals"}) {
            // With CategoryId 0 and range 0..500 both lists come back whole; Double.parseDouble
            // throws NumberFormatException and fails the test if a coordinate is not a number.
            JSONObject reply = Stub.call(tail, "UserId=101&SessionToken=" + token + "&CategoryId=0&StartIndex=0&EndIndex=500");
            JSONArray items = reply.getJSONArray(tail.equals("getoffersanddeals") ? "OfferList" : "PreferredVendorList");
            assertEquals(2, items.length());
            for (int i = 0; i < items.length(); i++) {
                Double.parseDouble(items.getJSONObject(i).getString("Latitude"));
                Double.parseDouble(items.getJSONObject(i).getString("Longitude"));
            }
        }
    }

    private static VendorsActivity bothPreferredInRestaurants() throws Exception {
        JSONObject data = Stub.data();
        // Stub.data reads the file again, so only this copy changes; Stub.reset then loads it,
        // putting both preferred vendors in category 1.
        data.getJSONArray("preferredVendors").getJSONObject(1).put("CategoryId", "1"); // Trenton Farm, ~45 miles from Newark
        Stub.reset(data);
        Stub.signIn("member@example.com", "password1");
        return vendors(vendorsIntent("1", "Restaurants", "PREFERRED_VENDORS"), 2);
    }

    @Test
    public void searchClearedAfterTheListIsBuiltAgainBringsBackEveryVendor() throws Exception {
        VendorsActivity vendors = bothPreferredInRestaurants();
        EditText search = vendors.findViewById(R.id.search);
        search.setText("diner");
        // The rebuild happens while "diner" is still typed, so clearing the search afterwards must
        // still restore both vendors.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the list is built again 5 s after loading
        search.setText("");
        assertEquals(2, ((RecyclerView) vendors.findViewById(R.id.rec_vendor)).getAdapter().getItemCount());
    }

    @Test
    public void filterReloadsVendorsWithinRadiusOfTheDevice() throws Exception {
        VendorsActivity vendors = bothPreferredInRestaurants();
        vendors.findViewById(R.id.filter_img).performClick();
        Intent intent = Stub.waitForStart(FilterScreen.class);

        // Permission and last known location are set before FilterScreen is built, so it finds the
        // device at Newark.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7357);
        here.setLongitude(-74.1724);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        FilterScreen filter = Robolectric.buildActivity(FilterScreen.class, intent).setup().get();
        ((EditText) filter.findViewById(R.id.filter_radius)).setText("10");
        filter.findViewById(R.id.filter_apply).performClick();
        // Applying the filter starts a new VendorsActivity, which loads one vendor.
        VendorsActivity near = vendors(Stub.waitForStart(VendorsActivity.class), 1);
        assertEquals("Newark Diner", title(row(near.findViewById(R.id.rec_vendor), 0)));
    }

    @Test
    public void categoryWithNoVendorsShowsEmptyView() throws Exception {
        JSONObject data = Stub.data();
        // Adds a third category, id 3, that no vendor belongs to.
        data.getJSONArray("vendorCategories").put(new JSONObject().put("CategoryId", "3").put("CategoryName", "Bakeries").put("ImagePath", ""));
        Stub.reset(data);
        Home_Activity home = home();
        home.findViewById(R.id.ll_preferred).performClick();
        GridView categories = waitForList(home, R.id.grid_view, 3);
        categories.getAdapter().getView(2, null, categories).findViewById(R.id.ln_category).performClick();

        VendorsActivity activity = Robolectric.buildActivity(VendorsActivity.class, Stub.waitForStart(VendorsActivity.class)).setup().get();
        // Also waits for the progress dialog to close so the empty state is final before checking
        // the list is hidden.
        Stub.waitFor(() -> activity.findViewById(R.id.ln_empty_vendor).getVisibility() == View.VISIBLE && !activity.progressDialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.rec_vendor).getVisibility());
        assertEquals("Bakeries", text(activity, R.id.titlename));
    }

    @Test
    public void vendorsFromDrawerOpenDetailAndWebsite() throws Exception {
        JSONObject data = Stub.data();
        // Vendor 1 has no website, so its detail screen must hide the website button.
        data.getJSONArray("vendors").getJSONObject(1).put("Websitelink", "");
        Stub.reset(data);
        Home_Activity home = home();
        home.findViewById(R.id.ll_vendors).performClick();
        RecyclerView list = waitForList(home, R.id.rec_vendor, 2);
        assertEquals("Vendors", text(home, R.id.homeTV));
        View grocers = row(list, 0);
        assertEquals("Green Grocers", title(grocers));
        grocers.findViewById(R.id.linear_vendor).performClick();

        VendorDetails detail = Robolectric.buildActivity(VendorDetails.class, Stub.waitForStart(VendorDetails.class)).setup().get();
        assertEquals("Green Grocers", text(detail, R.id.vendor_name));
        assertEquals("Organic produce.", text(detail, R.id.vendor_details));
        detail.findViewById(R.id.website_btn).performClick();
        assertEquals("https://grocers.example", Stub.waitForStart(WebActivity.class).getStringExtra("WEBSITE"));
        // The home list's row is bound again and clicked, starting a second VendorDetails.
        row(list, 1).findViewById(R.id.linear_vendor).performClick();
        VendorDetails none = Robolectric.buildActivity(VendorDetails.class, Stub.waitForStart(VendorDetails.class)).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.website_btn).getVisibility());
    }

    private static View referForm(Home_Activity home) throws Exception {
        home.findViewById(R.id.ll_refer).performClick();
        // The category spinner holding its two categories marks the refer form as loaded.
        waitForList(home, R.id.sp_category, 2);
        return fragmentView(home);
    }

    private static void type(View form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /**
     * Clicks the view the spinner's adapter builds for pos, so the choice goes through that view's
     * click handling rather than setSelection.
     */
    private static void pick(View form, int spinner, int pos) {
        Spinner sp = form.findViewById(spinner);
        sp.getAdapter().getView(pos, null, sp).performClick();
    }

    @Test
    public void referVendorFromDrawerSendsFormAndServerStoresIt() throws Exception {
        View form = referForm(home());
        // The form fills country and state before any input.
        assertEquals("United States", ((TextView) form.findViewById(R.id.country)).getText().toString());
        assertEquals("New Jersey", ((TextView) form.findViewById(R.id.state)).getText().toString());
        type(form, R.id.busname, "Corner Cafe");
        type(form, R.id.buswebsite, "https://cafe.example");
        type(form, R.id.person_name, "Ann Lee");
        type(form, R.id.address1, "3 Elm St");
        type(form, R.id.city, "Newark");
        type(form, R.id.zip, "07103");
        type(form, R.id.phone, "2015550177");
        // Category position 1 is sent as CategoryId "2" and service type position 2 as "Both", as
        // the stored record shows.
        pick(form, R.id.sp_category, 1);
        pick(form, R.id.sp_service_type, 2);
        form.findViewById(R.id.btn_submit).performClick();

        // Waits for any toast, then requires "success" and a cleared business name field.
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form.findViewById(R.id.busname)).getText().toString());
        JSONArray stored = Stub.state().getJSONArray("vendorReferrals");
        assertEquals(1, stored.length());
        JSONObject r = stored.getJSONObject(0);
        assertEquals("Corner Cafe", r.getString("BusinessName"));
        assertEquals("101", r.getString("UserId"));
        assertEquals("2", r.getString("CategoryId"));
        assertEquals("Both", r.getString("BusinessServiceType"));
        assertEquals("1", r.getString("CountryId"));
        assertEquals("1", r.getString("StateId"));
        // The ten-digit phone is stored with a +1 prefix.
        assertEquals("+12015550177", r.getString("BusinessPhone"));
        assertEquals("Ann Lee", r.getString("PersonName"));
    }

    @Test
    public void referVendorFormRefusesMissingFieldsWithoutCallingServer() throws Exception {
        Home_Activity home = home();
        View form = referForm(home);
        // Submitting an empty form stops at the business name, putting its string as the field's
        // error.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(home.getString(R.string.business_name_), ((EditText) form.findViewById(R.id.busname)).getError().toString());

        type(form, R.id.busname, "Corner Cafe");
        type(form, R.id.buswebsite, "https://cafe.example");
        type(form, R.id.person_name, "Ann Lee");
        // A category but no service type gives a toast, and the server still holds no referral.
        pick(form, R.id.sp_category, 0);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select Service Type", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Stub.state().getJSONArray("vendorReferrals").length());
    }

    @Test
    public void referVendorWithExpiredSessionLogsOut() throws Exception {
        Home_Activity home = home();
        Shaved_shared_preferences prefs = new Shaved_shared_preferences(home);
        // Changed after Home's own requests, so only the refer screen's request carries "expired";
        // its reply makes the app clear the session and open SwitchScreen.
        prefs.set_EncryptedSessionToken("expired"); // Home's own requests went with the live session
        home.findViewById(R.id.ll_refer).performClick();
        Stub.waitForStart(SwitchScreen.class);
        assertTrue(prefs.get_EncryptedSessionToken().isEmpty());
    }

    @Test
    public void offersAndPreferredBusinessesSurviveTheActivityBeingRecreated() throws Exception {
        Stub.signIn("member@example.com", "password1");
        ActivityController<Home_Activity> controller = Robolectric.buildActivity(Home_Activity.class).setup();
        controller.get().findViewById(R.id.img_listview).performClick();
        waitForList(controller.get(), R.id.rec_vendor, 2);
        // recreate destroys and rebuilds the activity; the test passes if that throws nothing, and
        // controller.get() returns the new instance for the next clicks.
        controller.recreate();
        controller.get().findViewById(R.id.ll_preferred).performClick();
        waitForList(controller.get(), R.id.grid_view, 2);
        controller.recreate();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void offersStayOffersAfterTheRebuildAndAnOfferWithoutLogoShowsNoOtherLogo() throws Exception {
        JSONObject data = Stub.data();
        // The second offer, Trenton Farm, has no logo.
        data.getJSONArray("offers").getJSONObject(1).put("BusinessLogo", "");
        Stub.reset(data);
        Stub.signIn("member@example.com", "password1");
        RecyclerView list = vendors(vendorsIntent("0", "Offers & Deals", "OFFER_DEAL"), 2).findViewById(R.id.rec_vendor);
        // After the rebuild the list must still use VendorAdapters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the list is built again 5 s after loading
        RecyclerView.Adapter adapter = list.getAdapter();
        assertTrue(adapter instanceof VendorAdapters);
        // Builds the holder with view type 0 and binds it to the first offer, which has a logo.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        ImageView logo = holder.itemView.findViewById(R.id.img_vendor);
        assertNotNull(logo.getDrawable());
        // Binding the same holder to the logo-less offer must clear the image left by row 0.
        adapter.bindViewHolder(holder, 1); // the same row recycled for the offer without a logo
        assertEquals("Trenton Farm", title(holder.itemView));
        assertNull(logo.getDrawable());
    }
}
