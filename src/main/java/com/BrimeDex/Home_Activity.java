/*
 * Runs the app's main screen: a drawer of sections, a bottom bar of five tabs, and one content
 * frame whose fragment most taps replace. On creation it reads the pending push type from
 * shaved_shared_preferences, resets it, and picks the first fragment from it through
 * section_fragment; for a logged-in user it then fetches the profile. Drawer taps go through
 * set_click, which resets push state, highlights the row and closes the drawer after 250 ms, while
 * onClick swaps the fragment after 400 ms. Profile data moves from the server into the
 * preferences, and openDrawer, closedDrawer and info_update copy it into the drawer header.
 * Sign-in and sign-out prompts use an inner dialog that can post a logout request before calling
 * logout_app.
 */
package com.BrimeDex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.BrimeDex.App.AppController;
import com.BrimeDex.activity.Search_Filter_Activity;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.fragments.About_Us_Fragment;
import com.BrimeDex.fragments.Contact_us_fragment;
import com.BrimeDex.fragments.Donatefragment;
import com.BrimeDex.fragments.Events_Fragment;
import com.BrimeDex.fragments.InboxFragment;
import com.BrimeDex.fragments.KeplerPage;
import com.BrimeDex.fragments.MyProfile_Fragment;
import com.BrimeDex.fragments.News_Fragment;
import com.BrimeDex.fragments.NotificationsFragment;
import com.BrimeDex.fragments.OfferDeals;
import com.BrimeDex.fragments.Home_Fragment;
import com.BrimeDex.fragments.Vendor_Fragment;
import com.BrimeDex.fragments.ReferVendor;
import com.BrimeDex.fragments.Directory_Fragment;
import com.BrimeDex.fragments.Minutes_Meeting_Fragment;
import com.BrimeDex.fragments.Restricted_Documents_Fragment;
import com.BrimeDex.fragments.Documents_Fragment;
import com.BrimeDex.fragments.Lpp;
import com.BrimeDex.fragments.MemberBenefitsFragment;
import com.BrimeDex.fragments.Preferred_Vendor;
import com.BrimeDex.fragments.PrivateNews_Fragment;
import com.BrimeDex.fragments.Settings_Fragment;
import com.BrimeDex.fragments.Volunteer_Fragment;
import com.BrimeDex.fragments.WebFragment;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the View.OnClickListener handed to setOnClickListener in initilize.
 * onClick then dispatches on the tapped view's id.
 */
public class Home_Activity extends BaseActivity {
    public DrawerLayout mDrawerLayout;
    /**
     * True while the drawer's support group is open. Only taps on ll_support toggle it, showing or
     * hiding the about, terms and policy rows.
     */
    public  Boolean expand=false;
    RelativeLayout ll_support;
    ImageView img_home,img_inbox,img_myprofile,img_vol,img_about,img_cotact,img_setting,img_support,arrow;
    TextView Login,user_title,username,count_message;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * tab holds the id last passed to set_data: 1 to 5 for the bottom tabs, or 1 after setDefault.
     * The star toggle reloads News_Fragment only when tab is 1. info_update refreshes PUSH from
     * preferences.
     */
    int tab=1,PUSH=0;
    CircleImageView img_profile_pic;
    ProgressBar loading;
    /**
     * initilize overwrites this with the stored push type before reading it, so the initial value
     * only seeds the field.
     */
    String PUSH_TYPE="Home";
    LinearLayout ll_terms,ll_policy,ll_eula,ll_about_app,ln_about,ln_setting,ln_contact,ln_vol,ln_myprofile,ln_inbox,ln_home;
    LinearLayout ln_sign_out,ln_bottom;
    TextView txt_about,txt_contact,txt_vol,txt_myProfile,txt_inbox,txt_home,txt_setting,txt_support;
    FrameLayout rlNavigation;
    FrameLayout fl_menu_btn,count_layout;
    ImageView menu_action,img_filter,img_listview,get_fav,icon_donate,icon_notifications,icon_events,icon_home,icon_private_news;
    /**
     * These are static, so every instance of this activity shares them and other classes can read
     * them. setDefault, set_data and set_click reset favv to true; each onResume clears
     * filter_data.
     */
    public static Boolean favv=true,filter_data=false;
    /**
     * Static list or grid mode for the preferred and offers lists: false builds them with 0, true
     * with 1. section_fragment resets it to false each time it opens the preferred section.
     */
    public static Boolean listview_data=false;
    TextView homeTV;
    BaseActivity baseActivity;
    ImageView facebook_link,twitter_link,webpage_link,share_link,img_botton;
    /**
     * Read once in onCreate and sent as form fields by both server requests. If the stored values
     * change later, this instance still sends the ones it read.
     */
    String EncryptedSessionToken = "",EncryptedUserId = "";
    /**
     * Cached copies of preference values. info_update refills them, and closedDrawer writes
     * USERNAME, TITLE and PROFILE back to the header.
     */
    String PROFILE="",USERNAME="",TITLE="",NICK="",MessageCount="";
    /**
     * Static. section_fragment sets it to the preferred section title and set_click clears it. The
     * list toggle uses it to choose between Preferred_Vendor and OfferDeals.
     */
    public static String Name = "";
    /**
     * Static; set to false when the filter icon opens the search filter screen.
     */
    public static Boolean initial = true;
    public static String SEARCH="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_);
        new Utils().setStatusBarGradiant(this);
        baseActivity=this;
        shaved_shared_preferences=new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        // initilize must run before GET_PROFILE_INFO, because the response handler writes to the
        // badge views that initilize looks up.
        initilize();
        // A value of 1 means logged in everywhere in this class; any other value is treated as a
        // guest, and no profile request is made.
        if (shaved_shared_preferences.get_user_login() == 1) {
            GET_PROFILE_INFO();
        }
    }
    /**
     * Finds the views, registers click listeners, consumes the pending push state and shows the
     * first fragment. It also wires the bottom tabs and the filter, list and star icons. It must
     * run after setContentView and before anything that touches these views.
     */
    private void initilize() {
        username=findViewById(R.id.username);
        user_title=findViewById(R.id.user_title);
        count_message=findViewById(R.id.count_message);
        Login=findViewById(R.id.Login);
        loading=findViewById(R.id.loading);
        img_profile_pic=findViewById(R.id.img_profile_pic);
        facebook_link=findViewById(R.id.facebook_link);
        twitter_link=findViewById(R.id.twitter_link);
        webpage_link=findViewById(R.id.webpage_link);
        share_link=findViewById(R.id.share_link);
        fl_menu_btn=findViewById(R.id.fl_menu_btn);
        count_layout=findViewById(R.id.count_layout);
        img_botton=findViewById(R.id.iv_menu_btn);
        fl_menu_btn.setOnClickListener(this);
        homeTV=findViewById(R.id.homeTV);
        arrow=findViewById(R.id.arrow);
        img_filter=findViewById(R.id.img_filter);
        img_listview=findViewById(R.id.img_listview);
        get_fav=findViewById(R.id.get_fav);
        // MessageCount is still empty at this point, so the badge text starts blank until
        // set_count or GET_PROFILE_INFO fills it.
        count_message.setText(""+MessageCount);
        icon_events=findViewById(R.id.icon_events);
        icon_private_news=findViewById(R.id.icon_private_news);
        icon_donate=findViewById(R.id.icon_donate);
        icon_home=findViewById(R.id.icon_home);
        icon_notifications=findViewById(R.id.icon_notification);
        ln_bottom=findViewById(R.id.ln_bottom);
        ln_bottom.setOnClickListener(this);
        ll_about_app=findViewById(R.id.ll_about_app);
        ll_about_app.setOnClickListener(this);
        ll_terms=findViewById(R.id.ll_terms);
        ll_terms.setOnClickListener(this);
        ll_policy=findViewById(R.id.ll_policy);
        ll_policy.setOnClickListener(this);
        ll_eula=findViewById(R.id.ll_eula);
        ll_eula.setOnClickListener(this);

        ln_home=findViewById(R.id.ll_home);
        ln_inbox=findViewById(R.id.ll_inbox);
        ln_myprofile=findViewById(R.id.ll_myprofile);
        ln_vol=findViewById(R.id.ll_vol);
        ln_about=findViewById(R.id.ll_about);
        ln_contact=findViewById(R.id.ll_contact);
        ln_setting=findViewById(R.id.ll_settings);
        ll_support=findViewById(R.id.ll_support);
        ln_sign_out=findViewById(R.id.ln_sign_out);
        // These ten section rows share one case in onClick, which reads each row's view tag to
        // choose the fragment. The tag set in the layout must therefore contain one of the keys in
        // section_fragment.
        for (int id : new int[]{R.id.ll_dashboard, R.id.ll_preferred, R.id.ll_vendors, R.id.ll_refer, R.id.ll_directory, R.id.ll_documents, R.id.ll_restricted, R.id.ll_minutes, R.id.ll_benefits, R.id.ll_lpp}) {
            findViewById(id).setOnClickListener(this);
        }

        ln_home.setOnClickListener(this);
        ln_inbox.setOnClickListener(this);
        ln_myprofile.setOnClickListener(this);
        ln_vol.setOnClickListener(this);
        ln_about.setOnClickListener(this);
        ln_contact.setOnClickListener(this);
        ln_setting.setOnClickListener(this);
        ll_support.setOnClickListener(this);
        ln_sign_out.setOnClickListener(this);
        facebook_link.setOnClickListener(this);
        twitter_link.setOnClickListener(this);
        webpage_link.setOnClickListener(this);
        share_link.setOnClickListener(this);

        img_home=findViewById(R.id.home_icon);
        img_inbox=findViewById(R.id.img_inbox);
        img_myprofile=findViewById(R.id.img_myprofile);
        img_vol=findViewById(R.id.img_vol);
        img_about=findViewById(R.id.img_about);
        img_cotact=findViewById(R.id.img_contact);
        img_setting=findViewById(R.id.img_setting);
        img_support=findViewById(R.id.img_support);

        txt_home=findViewById(R.id.txt_home);
        txt_inbox=findViewById(R.id.txt_inbox);
        txt_myProfile=findViewById(R.id.txt_profile);
        txt_vol=findViewById(R.id.txt_vol);
        txt_contact=findViewById(R.id.txt_contact);
        txt_support=findViewById(R.id.txt_support);
        txt_setting=findViewById(R.id.txt_setting);
        txt_about=findViewById(R.id.txt_about);

        // Same id as img_botton above, so both fields refer to the menu button; onClick closes the
        // drawer for that id.
        menu_action=findViewById(R.id.iv_menu_btn);
        menu_action.setOnClickListener(this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        rlNavigation =  findViewById(R.id.rl_drawer);

        // PROFILE here is the last image path stored by set_image. openDrawer and GET_PROFILE_INFO
        // later compare it with the newer path from the server.
        PUSH_TYPE = shaved_shared_preferences.get_PushType();
        PROFILE = shaved_shared_preferences.get_Profile();
        Log.e("backk_data_set","--"+shaved_shared_preferences.get_PushID());
        Log.e("backk_data_set","--"+shaved_shared_preferences.get_Push());
        Log.e("backk_data_set","--"+shaved_shared_preferences.get_PushType());
        Log.e("backk_data_set","--"+shaved_shared_preferences.get_MemberType());

        // The pending push is consumed here. A later onCreate reads push type news, which matches
        // no section key and contains neither private nor Eventsback, so it falls through to
        // News_Fragment.
        shaved_shared_preferences.set_Push(0);
        shaved_shared_preferences.set_PushType("news");
        shaved_shared_preferences.set_PushID("0");


        // Must come after get_fav and the drawer rows are found, since it sets their drawables and
        // highlights the home row at position 0.
        setDefault();

        // Opening screen depends on the pending push type
        Fragment pushed = section_fragment(PUSH_TYPE);
        // section_fragment has already run and set homeTV. For a type such as privatedocument, the
        // title first becomes Documents and this branch then overwrites it with Projects, because
        // the private check wins over a section match. Lowercasing makes this check
        // case-insensitive, while the Eventsback check below is case-sensitive.
        if (PUSH_TYPE.toLowerCase().contains("private"))
        {
            homeTV.setText("Projects");
            Fragment fragment = new PrivateNews_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }else if(pushed != null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, pushed).commit();
        }else if(PUSH_TYPE.contains("Eventsback"))
        {
            homeTV.setText("Events");
            Fragment fragment = new Events_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }else{
            homeTV.setText("Community Plate");
            Fragment fragment = new News_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }

        // Each bottom tab calls set_data with its number (1 to 5) before replacing the fragment,
        // so tab, the star state and the filled icon stay in step with the content.
        icon_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_data(1);
                homeTV.setText("Community Plate");
                Fragment fragment = new News_Fragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        icon_private_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_data(2);
                homeTV.setText("Projects");
                Fragment fragment = new PrivateNews_Fragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        icon_donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_data(3);
                homeTV.setText("Donate");
                Fragment fragment = new Donatefragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        icon_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_data(4);
                homeTV.setText("Events");
                Fragment fragment = new Events_Fragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        icon_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_data(5);
                homeTV.setText("Notifications");
                Fragment fragment = new NotificationsFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });


        // The toggle is registered as the drawer listener, and syncState aligns its indicator with
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,  mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // Guests see Sign In in the Login text and no image is loaded; logged-in users get the
        // stored profile image.
        if (shaved_shared_preferences.get_user_login() == 1) {
            set_image(PROFILE);
        } else {
            Login.setText("Sign In");
        }

        // initial becomes false before the filter screen starts. filter_data is only logged here
        // and is cleared on the next onResume.
        img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("filterrv","--"+filter_data);
                initial = false;
                startActivity(new Intent(Home_Activity.this, Search_Filter_Activity.class));
            }
        });

        img_listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips listview_data and swaps the icon, then rebuilds the current list in the
                // new mode: 1 when it has just become true, 0 when false. Name picks the list:
                // Preferred Businesses (ignoring case) rebuilds Preferred_Vendor, and anything
                // else, including the empty string set_click leaves, rebuilds OfferDeals.
                if (!listview_data) {
                    listview_data = true;
                    img_listview.setImageDrawable(getResources().getDrawable(R.drawable.grid_view_icon));
                    if (Name.equalsIgnoreCase("Preferred Businesses")) {
                        homeTV.setText("Preferred Businesses");
                        Fragment fragment;
                        fragment = new Preferred_Vendor(1,baseActivity);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }else {
                        homeTV.setText("Offers & Deals");
                        Fragment fragment;
                        fragment = new OfferDeals(1,baseActivity);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                } else {
                    listview_data = false;
                    img_listview.setImageDrawable(getResources().getDrawable(R.drawable.list_view));
                    if (Name.equalsIgnoreCase("Preferred Businesses")) {
                        homeTV.setText("Preferred Businesses");
                        Fragment fragment;
                        fragment = new Preferred_Vendor(0,baseActivity);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }else {
                        homeTV.setText("Offers & Deals");
                        Fragment fragment;
                        fragment = new OfferDeals(0,baseActivity);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                }
            }
        });
        get_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // favv flips on each tap and the icon follows it. The list is then rebuilt:
                // News_Fragment when tab is 1, PrivateNews_Fragment for every other tab value.
                if (favv) {
                    favv = false;
                    get_fav.setImageDrawable(getResources().getDrawable(R.drawable.star_fav));
                } else {
                    favv = true;
                    get_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_head_white));
                }
                Log.e("get_favv",""+favv+"-----"+tab);
                if (tab == 1) {
                    Fragment fragment;
                    fragment = new News_Fragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                } else {
                    Fragment fragment;
                    fragment = new PrivateNews_Fragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                }
            }
        });

        // The support group starts collapsed, so the arrow starts pointing down to match expand
        // being false.
        arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));

    }

    /**
     * Records profile as the shown image path, then loads the server URL built from it into the
     * round header image. The URL's memory-cache entry is invalidated and NO_CACHE is set, so each
     * call fetches again rather than reusing a cached copy.
     */
    private void set_image(String profile) {
        // Storing the path first lets openDrawer and GET_PROFILE_INFO skip reloading when the
        // server path equals this one.
        shaved_shared_preferences.set_Profile(profile);
        String imageUrl = "https://portal.example/"+profile;
        Log.e("ImageResponse_gotxx", "-" + imageUrl);
        if (!imageUrl.equalsIgnoreCase("")) {
            loading.setVisibility(View.VISIBLE);
            Picasso.with(getApplicationContext()).invalidate(imageUrl);
            // The placeholder shows profile_img during the load and the error drawable keeps it on
            // failure. Both callbacks hide the spinner, so it disappears once the load ends either
            // way.
            Picasso.with(img_profile_pic.getContext()).load(imageUrl).error(R.drawable.profile_img).placeholder(R.drawable.profile_img).networkPolicy(NetworkPolicy.NO_CACHE).into(img_profile_pic, new Callback() {
                @Override
                public void onSuccess() {
                    loading.setVisibility(View.GONE);
                }
                @Override
                public void onError() {
                    loading.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Puts the screen in its starting state: star reset and visible, tab set to 1, and the home
     * drawer row highlighted.
     */
    private void setDefault() {
        favv=true;
        get_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_head_white));
        get_fav.setVisibility(View.VISIBLE);
        tab=1;
        set_default_(0);
    }

    // Highlights the drawer entry at pos (7 = support group) and resets the others
    private void set_default_(int pos) {
        // Each row is compared with pos, so for 0 to 7 exactly one row lights up. A pos outside
        // that range, such as the 8 used for section rows, leaves every row white with grey text
        // and plain icons.
        Log.e("deeee",""+pos);
        // The selected row gets the colorSeparator background, black text and its _selected icon;
        // the others get white, border_dark_grey text and the plain icon.
        ln_home.setBackgroundColor(pos==0?getResources().getColor(R.color.colorSeparator):getResources().getColor(R.color.white));
        ln_inbox.setBackgroundColor(pos==1?getResources().getColor(R.color.colorSeparator):getResources().getColor(R.color.white));
        ln_myprofile.setBackgroundColor(pos==2?getResources().getColor(R.color.colorSeparator):getResources().getColor(R.color.white));
        ln_vol.setBackgroundColor(pos==3?getResources().getColor(R.color.colorSeparator):getResources().getColor(R.color.white));
        ln_about.setBackgroundColor(pos==4?getResources().getColor(R.color.colorSeparator):getResources().getColor(R.color.white));
        ln_contact.setBackgroundColor(pos==5?getResources().getColor(R.color.colorSeparator):getResources().getColor(R.color.white));
        ln_setting.setBackgroundColor(pos==6?getResources().getColor(R.color.colorSeparator):getResources().getColor(R.color.white));
        if (pos==7) {
            ll_support.setBackgroundColor(getResources().getColor(R.color.colorSeparator));
        }else {
            ll_support.setBackgroundColor(getResources().getColor(R.color.white));
        }
        txt_home.setTextColor(pos==0?getResources().getColor(R.color.black):getResources().getColor(R.color.border_dark_grey));
        txt_inbox.setTextColor(pos==1?getResources().getColor(R.color.black):getResources().getColor(R.color.border_dark_grey));
        txt_myProfile.setTextColor(pos==2?getResources().getColor(R.color.black):getResources().getColor(R.color.border_dark_grey));
        txt_vol.setTextColor(pos==3?getResources().getColor(R.color.black):getResources().getColor(R.color.border_dark_grey));
        txt_about.setTextColor(pos==4?getResources().getColor(R.color.black):getResources().getColor(R.color.border_dark_grey));
        txt_contact.setTextColor(pos==5?getResources().getColor(R.color.black):getResources().getColor(R.color.border_dark_grey));
        txt_setting.setTextColor(pos==6?getResources().getColor(R.color.black):getResources().getColor(R.color.border_dark_grey));
        if (pos==7) {
            txt_support.setTextColor(getResources().getColor(R.color.black));
        }else {
            txt_support.setTextColor(getResources().getColor(R.color.border_dark_grey));
        }
        img_home.setImageDrawable(getResources().getDrawable(pos==0?R.drawable.home_side_selected:R.drawable.home_side));
        img_inbox.setImageDrawable(getResources().getDrawable(pos==1?R.drawable.email_side_selected:R.drawable.email_side));
        img_myprofile.setImageDrawable(getResources().getDrawable(pos==2?R.drawable.user_side_selected:R.drawable.user_side));
        img_vol.setImageDrawable(getResources().getDrawable(pos==3?R.drawable.volunteer_side_selected:R.drawable.volunteer_side));
        img_about.setImageDrawable(getResources().getDrawable(pos==4?R.drawable.about_side_selected:R.drawable.about_side));
        img_cotact.setImageDrawable(getResources().getDrawable(pos==5?R.drawable.contact_side_selected:R.drawable.contact_side));
        img_setting.setImageDrawable(getResources().getDrawable(pos==6?R.drawable.setting_side_selected:R.drawable.setting_side));

        img_support.setImageDrawable(pos==7?getResources().getDrawable(R.drawable.support_side_selected):getResources().getDrawable(R.drawable.support_side));
    }

    /**
     * Resets the star to its default on every tab switch and records id in tab. For ids 1 to 5,
     * one bottom icon gets its filled drawable and a zoom_in animation while the other four
     * revert. The star shows on tabs 1 and 2 and hides on 3 to 5. Any other id only updates tab
     * and the star image.
     */
    private void set_data(int id) {
        favv=true;
        get_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_head_white));
        tab=id;
        if (id==1) {
            get_fav.setVisibility(View.VISIBLE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            icon_home.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable(R.drawable.home_filled));
            icon_private_news.setImageDrawable(getResources().getDrawable(R.drawable.project));
            icon_donate.setImageDrawable(getResources().getDrawable(R.drawable.donate));
            icon_events.setImageDrawable(getResources().getDrawable(R.drawable.event));
            icon_notifications.setImageDrawable(getResources().getDrawable(R.drawable.notification_icon));
        }else if (id==2){
            get_fav.setVisibility(View.VISIBLE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            icon_private_news.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable(R.drawable.home));
            icon_private_news.setImageDrawable(getResources().getDrawable(R.drawable.project_filled));
            icon_donate.setImageDrawable(getResources().getDrawable(R.drawable.donate));
            icon_events.setImageDrawable(getResources().getDrawable(R.drawable.event));
            icon_notifications.setImageDrawable(getResources().getDrawable(R.drawable.notification_icon));
        }else if (id==3){
            get_fav.setVisibility(View.GONE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            icon_donate.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable(R.drawable.home));
            icon_private_news.setImageDrawable(getResources().getDrawable(R.drawable.project));
            icon_donate.setImageDrawable(getResources().getDrawable(R.drawable.donate_filled));
            icon_events.setImageDrawable(getResources().getDrawable(R.drawable.event));
            icon_notifications.setImageDrawable(getResources().getDrawable(R.drawable.notification_icon));
        }else if (id==4){
            get_fav.setVisibility(View.GONE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            icon_events.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable(R.drawable.home));
            icon_private_news.setImageDrawable(getResources().getDrawable(R.drawable.project));
            icon_donate.setImageDrawable(getResources().getDrawable(R.drawable.donate));
            icon_events.setImageDrawable(getResources().getDrawable(R.drawable.events_filled));
            icon_notifications.setImageDrawable(getResources().getDrawable(R.drawable.notification_icon));
        }else if (id==5){
            get_fav.setVisibility(View.GONE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            icon_notifications.startAnimation(myAnim);
            icon_home.setImageDrawable(getResources().getDrawable(R.drawable.home));
            icon_private_news.setImageDrawable(getResources().getDrawable(R.drawable.project));
            icon_donate.setImageDrawable(getResources().getDrawable(R.drawable.donate));
            icon_events.setImageDrawable(getResources().getDrawable(R.drawable.event));
            icon_notifications.setImageDrawable(getResources().getDrawable(R.drawable.notification_filled));
        }
    }

    /**
     * Hides the keyboard, opens the drawer panel, and calls onResume directly, which rebuilds the
     * preferences wrapper and clears filter_data. For a logged-in user it reloads the image only
     * when the server path differs from the last shown one, refreshes the header from stored
     * values, and starts a new profile request whose response may change them again.
     */
    public void openDrawer() {
        hideKeyboard(this);
        mDrawerLayout.openDrawer(rlNavigation);
        onResume();
        if (shaved_shared_preferences.get_user_login() == 1) {
            PROFILE = shaved_shared_preferences.get_NewProfile();
            Log.e("ImageResponse_got","-"+shaved_shared_preferences.get_NewProfile()+"--->"+shaved_shared_preferences.get_Profile());
            // Example: stored Profile a.jpg and NewProfile b.jpg differ, so set_image loads b.jpg
            // and stores it as Profile. The next open finds them equal and skips the load.
            if (!PROFILE.equalsIgnoreCase(shaved_shared_preferences.get_Profile())) {
                set_image(PROFILE);
            }
            info_update();
            GET_PROFILE_INFO();
        }
    }

    /**
     * For a logged-in user, writes the cached name and title back to the header and reloads the
     * image from PROFILE on every call. It then hides the keyboard and closes the drawer panel.
     * set_click, the support sub-rows and both dialog buttons call it.
     */
    public void closedDrawer() {
        if (shaved_shared_preferences.get_user_login() == 1) {
            username.setText(USERNAME);
            user_title.setText(TITLE);
            set_image(PROFILE);
        }
        hideKeyboard(this);
        mDrawerLayout.closeDrawer(rlNavigation);
    }
    /**
     * Static, so any activity can use it. When nothing has focus, a new View is created only so
     * there is a view whose window token can be passed to the input method manager.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void onClick(View v) {
        // Most drawer cases first call set_click, which closes the drawer after 250 ms. They then
        // replace the fragment after 400 ms, so the content changes after the close has started.
        switch (v.getId()) {
            case R.id.iv_menu_btn:
                closedDrawer();
                break;
            case R.id.fl_menu_btn:
                openDrawer();
                break;
            case R.id.ll_home:
                // Starts a fresh Home_Activity instead of swapping a fragment. set_click has just
                // stored push type Home, which the new onCreate matches to no section, private or
                // Eventsback, so it opens News_Fragment.
                set_click(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent myIntent = new Intent(getApplicationContext(), Home_Activity.class);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                    }
                },400);
                break;
            case R.id.ll_inbox:
                set_click(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeTV.setText("Inbox");
                        // InboxFragment receives the badge text and badge layout through its
                        // constructor.
                        Fragment fragment = new InboxFragment(count_message,count_layout);
                        img_filter.setVisibility(View.GONE);
                        img_listview.setVisibility(View.GONE);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                },400);
                break;
            // Unlike the other rows, set_click runs inside the delayed task, and only for a
            // logged-in user. A guest gets the profile row highlighted and the bottom bar shown by
            // hand; the drawer stays as it is and a dialog asks whether to log in.
            case R.id.ll_myprofile:new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shaved_shared_preferences.get_user_login() == 1) {
                        set_click(2);
                        homeTV.setText("My Profile");
                        Fragment fragment = new MyProfile_Fragment();
                        img_filter.setVisibility(View.GONE);
                        img_listview.setVisibility(View.GONE);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }else {
                        ln_bottom.setVisibility(View.VISIBLE);
                        set_default_(2);
                        new CustomDialogLogout(Home_Activity.this,"Login User Can see Profile.\nDo you want to Login App ?").show();
                    }
                }
            },400);
                break;
            case R.id.ll_dashboard: case R.id.ll_preferred: case R.id.ll_vendors: case R.id.ll_refer: case R.id.ll_directory: case R.id.ll_documents: case R.id.ll_restricted: case R.id.ll_minutes: case R.id.ll_benefits: case R.id.ll_lpp:
                // Position 8 matches no row in set_default_, so every drawer row is drawn
                // unselected while a section is shown.
                set_click(8);
                // The tag is read now and kept in a final local for the delayed task. A row with
                // no tag makes toString throw NullPointerException.
                final String section = v.getTag().toString();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // These are exact matches, so the filter icon appears only for tag
                        // directory and the list toggle only for tag preferred. section_fragment
                        // below uses substring matching instead.
                        img_filter.setVisibility(section.equals("directory") ? View.VISIBLE : View.GONE);
                        img_listview.setVisibility(section.equals("preferred") ? View.VISIBLE : View.GONE);
                        // section_fragment also sets the header title, and for the preferred
                        // section it sets Name and resets listview_data. This runs after set_click
                        // has cleared Name, so Name ends up as the preferred title.
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, section_fragment(section)).commit();
                    }
                },400);
                break;
            case R.id.ll_vol:
                set_click(3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeTV.setText("Volunteer");
                        Fragment fragment = new Volunteer_Fragment();
                        img_filter.setVisibility(View.GONE);
                        img_listview.setVisibility(View.GONE);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                },400);
                break;
            case R.id.ll_settings:
                set_click(6);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeTV.setText("Settings");
                        Fragment fragment = new Settings_Fragment();
                        img_filter.setVisibility(View.GONE);
                        img_listview.setVisibility(View.GONE);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                },400);
                break;
            case R.id.ll_contact:
                set_click(5);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeTV.setText("Contact Us");
                        Fragment fragment = new Contact_us_fragment();
                        img_filter.setVisibility(View.GONE);
                        img_listview.setVisibility(View.GONE);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                },400);
                break;

            case R.id.ll_about:
                set_click(4);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeTV.setText("About Us");
                        Fragment fragment = new About_Us_Fragment();
                        img_filter.setVisibility(View.GONE);
                        img_listview.setVisibility(View.GONE);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                },400);
                break;

            case R.id.ll_support:
                // Position 7 highlights the support row, but set_click leaves the drawer open for
                // it, so the group can expand in place. Each tap toggles expand and shows or hides
                // the about, terms and policy rows with a matching arrow.
                set_click(7);
                if (!expand) {
                    expand = true;
                    ll_about_app.setVisibility(View.VISIBLE);
                    ll_terms.setVisibility(View.VISIBLE);
                    ll_policy.setVisibility(View.VISIBLE);
                    arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                }else {
                    expand = false;
                    ll_about_app.setVisibility(View.GONE);
                    ll_terms.setVisibility(View.GONE);
                    ll_policy.setVisibility(View.GONE);
                    arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
                }
                break;

            // Both login states open the same dialog with a different prompt. Its yes button then
            // chooses between a server logout and logout_app.
            case R.id.ln_sign_out:
                get_fav.setVisibility(View.GONE);
                set_click(0);
                if (shaved_shared_preferences.get_user_login() == 1) {
                    new CustomDialogLogout(this,"Do you really want to exit ?").show();
                } else {
                    new CustomDialogLogout(this,"Do you want to Login Account ?").show();
                }
                break;

            case R.id.ll_about_app:
                // Because set_click keeps the drawer open for position 7, these support sub-rows
                // close it themselves right away, before the delayed fragment swap.
                set_click(7);
                closedDrawer();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This page keeps the home title in the header instead of a title of its
                        // own.
                        homeTV.setText("Community Plate");
                        Fragment fragment = new KeplerPage();
                        img_filter.setVisibility(View.GONE);
                        img_listview.setVisibility(View.GONE);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                },400);
                break;
            case R.id.ll_terms:
                set_click(7);
                closedDrawer();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeTV.setText("Terms & Conditions");
                        img_filter.setVisibility(View.GONE);
                        img_listview.setVisibility(View.GONE);
                        // The fragment gets TITLE and WEBSITE arguments, the same keys OPEN_LINK
                        // fills.
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "Terms & Conditions");
                        bundle.putString("WEBSITE", "https://portal.example/AboutContent/TermsAndCondition");
                        Fragment fragment = new WebFragment();
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                },400);
                break;

            case R.id.ll_policy:
                set_click(7);
                closedDrawer();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeTV.setText("Privacy policy");
                        img_filter.setVisibility(View.GONE);
                        img_listview.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "Privacy policy");
                        bundle.putString("WEBSITE", "https://portal.example/AboutContent/privacypolicy");
                        Fragment fragment = new WebFragment();
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                },400);
                break;

            // Each of the three external links hides the star, highlights the home row through
            // set_click(0), and shows the page in WebFragment inside the content frame instead of
            // leaving the activity.
            case R.id.facebook_link:
                get_fav.setVisibility(View.GONE);
                set_click(0);
                String FB = "https://www.facebook.com/communityplateorg/";
                OPEN_LINK("Community Plate",FB);
                homeTV.setText("Community Plate");
                break;

            case R.id.twitter_link:
                get_fav.setVisibility(View.GONE);
                set_click(0);
                String TW = "https://twitter.com/CommunityPlate?lang=en";
                OPEN_LINK("Community Plate",TW);
                homeTV.setText("Community Plate");
                break;

            case R.id.webpage_link:
                get_fav.setVisibility(View.GONE);
                set_click(0);
                String LINK = "https://communityplate.example/";
                OPEN_LINK("Community Plate",LINK);
                homeTV.setText("Community Plate");
                break;

            case R.id.share_link:
                share_app();
                break;
        }
    }

    /**
     * Sends a plain-text share intent carrying a fixed message with a download address, started
     * for a result with request code 1.
     */
    private void share_app() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,"Download the official Community Plate app to stay updated with latest news, events and important notification. App Link:"+"https://portal.example/AboutContent/"+"Download\n"+" Shared via Community Plate");
        startActivityForResult(intent, 1);
    }

    /**
     * Replaces the content with WebFragment at once, with no delay, passing title and website as
     * TITLE and WEBSITE. The empty-string prefix turns a null argument into the text null instead
     * of storing null.
     */
    private void OPEN_LINK(String title,String website) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "" + title);
        bundle.putString("WEBSITE", "" + website);
        Fragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    // The sections opened from the drawer or by a push type (restricted before documents)
    private Fragment section_fragment(String type) {
        // Lowercases the type and returns a new fragment for the first key the type contains,
        // checking keys in table order, or null when none matches; on a match it also sets homeTV.
        // Order matters because matching is by substring: preferred contains refer, so it is
        // tested first, and restricted_document contains both res and document, so res must come
        // earlier.
        type = type.toLowerCase();
        String[][] sections = {{"dashboard", "Dashboard"}, {"preferred", "Preferred Businesses"}, {"vendors", "Vendors"},
                {"refer", "Refer a Vendor"}, {"directory", "Directory"}, {"mom", "Minutes of Meeting"}, {"res", "Restricted Documents"},
                {"document", "Documents"}, {"memberbenefit", "Member Benefits"}, {"peer", "Member Benefits"}, {"lpp", "LPP"}};
        for (int i = 0; i < sections.length; i++) {
            if (type.contains(sections[i][0])) {
                homeTV.setText(sections[i][1]);
                // The switch is keyed on the row index. Indexes 8 (memberbenefit) and 9 (peer)
                // both fall to the default MemberBenefitsFragment, and 10 gives Lpp. Adding or
                // reordering a row in the table needs a matching change here.
                switch (i) {
                    case 0: return new Home_Fragment();
                    // Opening the preferred section always starts in mode 0 with listview_data
                    // false, so the next tap on the list toggle switches to mode 1.
                    case 1: Name = "Preferred Businesses"; listview_data = false; return new Preferred_Vendor(0, baseActivity);
                    case 2: return new Vendor_Fragment();
                    case 3: return new ReferVendor();
                    case 4: return new Directory_Fragment();
                    case 5: return new Minutes_Meeting_Fragment();
                    case 6: return new Restricted_Documents_Fragment();
                    case 7: return new Documents_Fragment();
                    case 10: return new Lpp();
                    default: return new MemberBenefitsFragment();
                }
            }
        }
        // Null tells onCreate to use its own private, Eventsback or news fallbacks; for example,
        // Home and news match no key.
        return null;
    }

    // Resets push state, highlights the entry and closes the drawer unless the support group was tapped
    private void set_click(int position) {
        // Clearing Name means the list toggle rebuilds OfferDeals unless section_fragment sets
        // Name again afterward. The push type stored here is Home, which the next onCreate treats
        // as the default news screen.
        Name = "";
        shaved_shared_preferences.set_Push(0);
        shaved_shared_preferences.set_PushType("Home");
        shaved_shared_preferences.set_PushID("0");
        favv=true;
        get_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_head_white));
        // Every drawer choice hides the star; only set_data for tabs 1 and 2 and setDefault show
        // it again.
        get_fav.setVisibility(View.GONE);
        // The bottom bar shows only for the inbox row at position 1 and is hidden for every other
        // position.
        if (position==1) {
            ln_bottom.setVisibility(View.VISIBLE);
        }else {
            ln_bottom.setVisibility(View.GONE);
        }
        set_default_(position);
        // position is captured by this task, which runs 250 ms later, before the 400 ms fragment
        // swaps posted in onClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position!=7) {
                    closedDrawer();
                }
            }
        },250);
    }

    @Override
    protected void onResume() {
        // Builds a new preferences wrapper on each resume, and also whenever openDrawer calls this
        // method, and clears the static filter_data flag.
        super.onResume();
        shaved_shared_preferences=new Shaved_shared_preferences(getApplicationContext());
        filter_data=false;
    }

    /**
     * Sets the badge from the stored count. Exactly 0 hides the layout; any other text, including
     * an empty string, shows the layout with that text.
     */
    private void set_count() {
        MessageCount = shaved_shared_preferences.get_MessageCount();
        Log.e("countttt_set","--"+MessageCount);
        if (MessageCount.equalsIgnoreCase("0")) {
            count_layout.setVisibility(View.GONE);
        } else {
            count_layout.setVisibility(View.VISIBLE);
            count_message.setText("" + MessageCount);
        }
        Log.e("count_message","--"+MessageCount);
    }

    /**
     * An inner, non-static class, so its buttons reach the activity's preferences, tokens and
     * closedDrawer. The prompt passed in is shown in txt_dia, and the same dialog serves both the
     * logout and the login prompts.
     */
    class CustomDialogLogout extends Dialog {
        public Activity activity;
        public Dialog dialog;
        String data;
        public TextView yes,no,txt_dia;
        public CustomDialogLogout(Activity a, String data) {
            super(a);
            this.activity=a;
            this.data=data;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, because the platform throws if
            // a window feature is requested after content is added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_logout);
            yes=findViewById(R.id.btn_yes);
            no=findViewById(R.id.btn_no);
            txt_dia=findViewById(R.id.txt_dia);
            txt_dia.setText(""+data);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the drawer and dismisses first. A logged-in user who is online then
                    // gets the server logout; offline, only a toast appears and the user stays
                    // logged in. A guest goes straight to logout_app.
                    yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_black));
                    closedDrawer();
                    dismiss();
                    if (shaved_shared_preferences.get_user_login() == 1) {
                        if (AppController.getInstance().isOnline()) {
                            LOGOUT_ACCOUNT_SERVER();
                        } else {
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
                    no.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_red));
                    closedDrawer();
                    dismiss();
                }
            });
        }

        /**
         * Posts the encrypted session token and user id as form fields. Only ReturnCode 1 leads to
         * logout_app, after its message is toasted and a 1000 ms delay passes. Any other code,
         * unparsable JSON or a network error only stops the progress dialog and leaves the user
         * logged in.
         */
        private void LOGOUT_ACCOUNT_SERVER() {
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/logout",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Logout_responce", response.toString());
                            JSONObject jObject = null;
                            try {
                                jObject = new JSONObject(response);
                                String RC = "";
                                if (jObject.has("ReturnCode")) {
                                    RC = jObject.getString("ReturnCode");
                                }
                                String RM = "";
                                if (jObject.has("ReturnMessage")) {
                                    RM = jObject.getString("ReturnMessage");
                                }
                                if (RC.equalsIgnoreCase("1")) {
                                    AppController.getInstance().Toast("" + RM);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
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
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            stopProgressDialog();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The empty-string prefix sends the text null if a token was null, instead of
                    // putting a null into the form.
                    params.put("SessionToken", "" + EncryptedSessionToken);
                    params.put("UserId", "" + EncryptedUserId);
                    return params;
                }
            };
            // Sets a 30000 ms timeout with Volley's default retry count and backoff multiplier;
            // the profile request uses the same policy.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

    /**
     * Asks the server for the user's details. On success it stores the message count, newest
     * profile path and donation link in preferences and updates the badge. The checks run in
     * order: a message containing Technical error. logs out at once whatever the code; then code 1
     * is success; then code -5 or Authentication failed logs out after 1000 ms; anything else is
     * toasted.
     */
    private void GET_PROFILE_INFO() {
        Log.e("GET_PROFILE_home", "--------");
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getprofileinfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GET_PROFILE_home", response.toString());
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(response);
                            String RC = "";
                            if (jObject.has("ReturnCode")) {
                                RC = jObject.getString("ReturnCode");
                            }
                            String RM = "";
                            if (jObject.has("ReturnMessage")) {
                                RM = jObject.getString("ReturnMessage");
                            }
                            Log.e("DONATION_LINKvv_",""+jObject);
                            // Checked before the return code, so this message forces a logout even
                            // when it comes with code 1.
                            if (RM.contains("Technical error.")) {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                logout_app();
                            } else if (RC.equalsIgnoreCase("1")) {
                                stopProgressDialog();
                                // A missing UserDetail object throws JSONException, which skips
                                // the rest of this block, including the image check and
                                // info_update below.
                                JSONObject user_Dictionary = jObject.getJSONObject("UserDetail");
                                String profile_img = "";
                                if (user_Dictionary.has("ProfilePic")) {
                                    profile_img = user_Dictionary.getString("ProfilePic");
                                }
                                // This local shadows the field of the same name and defaults to 0
                                // when the key is absent, which hides the badge.
                                String MessageCount = "0";
                                if (user_Dictionary.has("MessageCount")) {
                                    MessageCount = user_Dictionary.getString("MessageCount");
                                }
                                String DonationLink = "";
                                if (user_Dictionary.has("DonationLink")) {
                                    DonationLink = user_Dictionary.getString("DonationLink");
                                }

                                shaved_shared_preferences.set_MessageCount(MessageCount);
                                shaved_shared_preferences.set_NewProfile("" + profile_img);

                                // Example: a count of 3 shows the text 3 and both badge views; a
                                // count of 0 hides both.
                                if (MessageCount.equalsIgnoreCase("0")) {
                                    count_message.setVisibility(View.GONE);
                                    count_layout.setVisibility(View.GONE);
                                }else {
                                    count_message.setText("" + MessageCount);
                                    count_message.setVisibility(View.VISIBLE);
                                    count_layout.setVisibility(View.VISIBLE);
                                }

                                // The donation link is stored even when empty, replacing any
                                // earlier value.
                                shaved_shared_preferences.set_user_donationURL(DonationLink);
                                Log.e("DONATION_LINKvv_",""+DonationLink);
                            } else if (RC.equalsIgnoreCase("-5") || RM.contains("Authentication failed")) {
                                // Unlike the Technical error branch, this one waits 1000 ms before
                                // showing the toast and calling logout_app.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_LONG).show();
                                        logout_app();
                                    }
                                }, 1000);
                            } else {
                                AppController.getInstance().Toast("" + RM);
                            }
                            // Runs for every parsed response, not only success, so after a logout
                            // branch it still compares paths and refreshes the header from
                            // preferences.
                            PROFILE = shaved_shared_preferences.get_NewProfile();
                            Log.e("ImageResponse_got","-"+shaved_shared_preferences.get_NewProfile()+"--->"+shaved_shared_preferences.get_Profile());
                            if (!PROFILE.equalsIgnoreCase(shaved_shared_preferences.get_Profile())) {
                                set_image(PROFILE);
                            }
                            info_update();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after normal parsing and after a JSON failure, so the progress
                        // dialog stops either way; the error listener below covers network
                        // failures.
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                Log.e("paramsparams", "-" + params.keySet());
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Copies name, title, nickname, push flag, message count and profile path from preferences
     * into the fields, writes the full name and title to the header, and refreshes the badge
     * through set_count. The full name is first and last name joined by one space, so two empty
     * names give a single space.
     */
    private void info_update() {
        PROFILE = shaved_shared_preferences.get_Profile();
        USERNAME = shaved_shared_preferences.get_FirstName()+" "+shaved_shared_preferences.get_LastName();
        TITLE = shaved_shared_preferences.get_Title();
        NICK = shaved_shared_preferences.get_NickName();
        PUSH = shaved_shared_preferences.get_Push();
        MessageCount = shaved_shared_preferences.get_MessageCount();
        username.setText(USERNAME);
        user_title.setText(TITLE);
        Log.e("rsssss",USERNAME+"---"+TITLE);
        set_count();
    }
}
