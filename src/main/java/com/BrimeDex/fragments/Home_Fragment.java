/*
 * Builds the home dashboard: reads the stored encrypted user id and session token, binds the
 * views, and, when online, sends one Volley POST that returns both headlines and news. The
 * response listener parses headlines into Excusive items for a ViewPager with up to three
 * indicator views. It parses news into News items for a RecyclerView, and swaps in placeholder
 * layouts when a list is empty. Return codes "1" and "2" count as success, while "-5" or an
 * authentication-failure message leads to a delayed logout. The parsed lists are shared fields
 * that the section-title tap handlers check before opening the full-list activities. A close_key
 * view is clicked from code on resume and on activity results to dismiss the soft keyboard.
 */
package com.BrimeDex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Excusive;
import com.BrimeDex.Setter_Getter.News;
import com.BrimeDex.activity.Exclusive_Headlines_Activity;
import com.BrimeDex.activity.News_Activity;
import com.BrimeDex.adapter.MyAdapterr;
import com.BrimeDex.adapter.News_Adapter;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.CustomLinearLayoutManager;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Fragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Used as part of the tag for the full-response log entry.
     */
    String TAG = Home_Fragment.class.getName();
    RecyclerView rec_news;
    News_Adapter news_fav_adapter;
    LinearLayoutManager layoutManager;
    TextView txt_exclusive_headlines, txt_news;
    ViewPager mPager;
    ImageView image_set;
    View view_item1, view_item2, view_item3;

    private ArrayList<Integer> XMENArray = new ArrayList<Integer>();

    Shaved_shared_preferences shaved_shared_preferences;

    /**
     * Filled from preferences in onCreateView, but getParams reads the preferences again when the
     * request is built rather than using these fields.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";
    LinearLayout linear_dots, ln_empty_exclusive, ln_no_news,ln_empty_news,ln_elxclusive;
    /**
     * News items from the last successful response; the RecyclerView adapter and the news-title
     * click handler both read this list.
     */
    ArrayList<News> arrayList = new ArrayList<>();
    /**
     * The first list is what the pager adapter shows and the headline click handler checks; the
     * second is a parse buffer copied into the first once all headlines are read.
     */
    ArrayList<Excusive> arrayList_exculsive, arrayList_exculsive_;
    TextView exclusive_headlines, exclusive_news,close_key;
    Boolean pull=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        arrayList_exculsive = new ArrayList<>();
        arrayList_exculsive_ = new ArrayList<>();
        arrayList = new ArrayList<>();


        arrayList_exculsive.clear();
        arrayList_exculsive_.clear();
        arrayList.clear();

        // initilize both binds views and fires the network request, so it must run after inflation
        // and after the preferences object exists.
        initilize(view);

        return view;
    }

    /**
     * Finds every view, installs the click and page listeners, empties both lists, and then
     * requests the dashboard only when the device reports a connection.
     */
    private void initilize(View view)
    {
        image_set = view.findViewById(R.id.image);
        rec_news = view.findViewById(R.id.rec_news_main);

        exclusive_headlines = view.findViewById(R.id.exclusive_headlines);
        exclusive_news = view.findViewById(R.id.exclusive_news);
        close_key=view.findViewById(R.id.close_key);
        ln_empty_exclusive = view.findViewById(R.id.ln_empty_exclusive);
        ln_no_news = view.findViewById(R.id.ln_no_news);
        ln_empty_news = view.findViewById(R.id.ln_no_news);
        ln_elxclusive = view.findViewById(R.id.ln_elxclusive);
        mPager = view.findViewById(R.id.sider_pager);
        view_item1=view.findViewById(R.id.view_item1);
        view_item2=view.findViewById(R.id.view_item2);
        view_item3=view.findViewById(R.id.view_item3);

        // txt_news and exclusive_news end up pointing at the same view, so the listener below
        // applies to the exclusive_news view.
        txt_news = view.findViewById(R.id.exclusive_news);


        // The next setOnClickListener call replaces this one, so taps on close_key run only the
        // keyboard-hiding listener.
        close_key.setOnClickListener(this);

        close_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("keyboard","-close-calling_view-"+view);
                // The clicked view's window token is enough for InputMethodManager to close the
                // keyboard for the whole window.
                hideSoftKeyBoardOnTabClicked(view);
            }
        });

        txt_news.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // The list is empty until a response has been parsed, so a tap before loading
                // finishes, or after an empty or failed response, shows the toast instead.
                if (arrayList.size() > 0)
                {
                    // No extras are attached; the news screen gets nothing from this fragment's
                    // list.
                    Intent intent = new Intent(getActivity(), News_Activity.class);
                    startActivity(intent);
                    // Replaces the default activity transition with the fade pair used across
                    // these fragments.
                    getActivity().overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                }
                else
                {
                    AppController.getInstance().Toast("No News Available");
                }

            }
        });

        txt_exclusive_headlines = view.findViewById(R.id.exclusive_headlines);
        txt_exclusive_headlines.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Same rule as the news title: headlines open only when the last response produced
                // at least one item.
                if (arrayList_exculsive.size() > 0)
                {
                    Intent intent = new Intent(getActivity(), Exclusive_Headlines_Activity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                }
                else
                {
                    AppController.getInstance().Toast("No Headlines Available");
                }
            }
        });


        linear_dots = view.findViewById(R.id.linear_dots);


        // onPageScrolled fires continuously while dragging, and position is the page at the left
        // edge. For example, dragging from page 1 to page 2 keeps position at 1 until the swipe
        // settles, so the highlight moves only once the new page is in place.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Skips recolouring when there are no headlines, since the indicators are hidden
                // then.
                if (arrayList_exculsive.size() > 0)
                {
                    if (position == 0)
                    {
                        view_item1.setBackgroundColor(getResources().getColor(R.color.brow));
                        view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                        view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    }
                    else if (position == 1) {
                        view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                        view_item2.setBackgroundColor(getResources().getColor(R.color.brow));
                        view_item3.setBackgroundColor(getResources().getColor(R.color.colorGray));

                    } else {
                        // Any position of 2 or more highlights the third indicator, which matches
                        // the three-headline window requested from the server.
                        view_item1.setBackgroundColor(getResources().getColor(R.color.colorGray));
                        view_item2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                        view_item3.setBackgroundColor(getResources().getColor(R.color.brow));
                    }
                }
            }

            // Selection is handled entirely through onPageScrolled, so this callback and the next
            // do nothing.
            @Override
            public void onPageSelected(int i)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });


        // Clearing before the request makes taps during loading fall into the "not available"
        // toasts.
        arrayList_exculsive.clear();
        arrayList.clear();

        // Offline, only a toast is shown, and the placeholder layouts keep whatever visibility the
        // layout file gives them.
        if (AppController.getInstance().isOnline())
        {
            SEND_HEADLINES_SERVER();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows the progress dialog, then queues a form-encoded POST. Volley calls the response and
     * error listeners on the main thread, which is why they can touch views directly. Both
     * listeners dismiss the dialog.
     */
    private void SEND_HEADLINES_SERVER()
    {
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.foodportal.example/apis/1/user/getdashboard", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Logs the whole response body.
                Log.e("asm" + TAG + "_exc_Response", response.toString());

                try
                {
                    JSONObject object = new JSONObject(response);

                    // These locals are shared by the headline and news loops and reset per item,
                    // so any missing key yields "" rather than a value from the previous item.
                    String code = "", HeadlineId = "", IsUpdated = "",
                            IsFavorite = "", Title = "", PublishDate = "", ImagePath = "", Content = "",
                            Location = "", County = "", ShareLink = "", PublishTime = "", Message = "",
                            EncryptedNewsId = "", NewsId = "", EncryptedHeadlineId = "";
                    // Without ReturnCode, code stays "", which matches neither branch below, so
                    // parsing is skipped and only the visibility update after the try block runs.
                    if (object.has("ReturnCode"))
                    {
                        code = object.getString("ReturnCode");

                    }
                    if (object.has("ReturnMessage"))
                    {
                        Message = object.getString("ReturnMessage");
                    }
                    // Both "1" and "2" are treated as success and parsed the same way.
                    if (code.equalsIgnoreCase("1")||code.equalsIgnoreCase("2"))
                    {
                        // Clearing here keeps a repeated request from appending duplicates to
                        // earlier results.
                        arrayList_exculsive_.clear();
                        arrayList.clear();

                        // getJSONArray throws JSONException when a key is missing or is not an
                        // array, so if either array is absent, control jumps to the catch before
                        // any item is parsed.
                        JSONArray headline = object.getJSONArray("Headlines");
                        JSONArray news = object.getJSONArray("News");
                        if (headline != null)
                        {
                            for (int i = 0; i < headline.length(); i++)
                            {
                                JSONObject jsonObject = headline.getJSONObject(i);
                                // Resets every field so each headline starts from empty strings.
                                EncryptedHeadlineId = HeadlineId = IsUpdated = IsFavorite = Title = PublishDate = ImagePath = Content = Location = County = ShareLink = PublishTime = "";

                                if (jsonObject.has("EncryptedHeadlineId"))
                                {
                                    EncryptedHeadlineId = jsonObject.getString("EncryptedHeadlineId");
                                }
                                if (jsonObject.has("HeadlineId"))
                                {
                                    HeadlineId = jsonObject.getString("HeadlineId");
                                }
                                if (jsonObject.has("IsFavorite"))
                                {
                                    IsFavorite = jsonObject.getString("IsFavorite");
                                }
                                if (jsonObject.has("Title")) {
                                    Title = jsonObject.getString("Title");
                                }
                                if (jsonObject.has("ImagePath"))
                                {
                                    ImagePath = jsonObject.getString("ImagePath");
                                }
                                if (jsonObject.has("PublishDate"))
                                {
                                    PublishDate = jsonObject.getString("PublishDate");
                                }
                                if (jsonObject.has("PublishTime"))
                                {
                                    PublishTime = jsonObject.getString("PublishTime");
                                }
                                if (jsonObject.has("Content"))
                                {
                                    Content = jsonObject.getString("Content");
                                }
                                if (jsonObject.has("ShareLink"))
                                {
                                    ShareLink = jsonObject.getString("ShareLink");
                                }
                                if (jsonObject.has("IsUpdated"))
                                {
                                    IsUpdated = jsonObject.getString("IsUpdated");
                                }
                                if (jsonObject.has("Location"))
                                {
                                    Location = jsonObject.getString("Location");
                                }
                                if (jsonObject.has("County"))
                                {
                                    County = jsonObject.getString("County");
                                }
                                Log.e("feeeeee", HeadlineId + "--" + Title + "--https://foodportal.example/" + ImagePath);
                                // Only some parsed values are copied onto the item; the image path
                                // is prefixed with the fixed site root, so a relative path
                                // "img/a.jpg" becomes root + "img/a.jpg", and an absent path gives
                                // the bare root.
                                Excusive menuitem = new Excusive();
                                menuitem.setHeadlineId(HeadlineId);
                                menuitem.setTitle(Title);
                                menuitem.setContent(Content);
                                menuitem.setImagePath("https://foodportal.example/" + ImagePath);
                                menuitem.setPublishDate(PublishDate);
                                menuitem.setPublishTime(PublishTime);
                                menuitem.setLocation(Location);

                                menuitem.setCountry(County);
                                menuitem.setShareLink(ShareLink);

                                arrayList_exculsive_.add(menuitem);
                            }
                            // Copies the buffer into the list the new adapter holds, and a fresh
                            // adapter is set on every response. Any exception here is swallowed so
                            // the visibility logic still runs.
                            try
                            {
                                arrayList_exculsive.clear();
                                arrayList_exculsive.addAll(arrayList_exculsive_);
                                mPager.setAdapter(new MyAdapterr(getActivity(), arrayList_exculsive));
                            }
                            catch (Exception e){
                                e.getMessage();
                            }
                            if (arrayList_exculsive.size() > 0)
                            {
                                ln_elxclusive.setVisibility(View.VISIBLE);
                                ln_empty_exclusive.setVisibility(View.GONE);
                                linear_dots.setVisibility(View.VISIBLE);

                                // One headline needs no indicators because there is nothing to
                                // page to, two show the first two dots, and three show all three.
                                // Any other count leaves the dots as they already were.
                                if (arrayList_exculsive.size()==1)
                                {
                                    view_item1.setVisibility(View.GONE);
                                    view_item2.setVisibility(View.GONE);
                                    view_item3.setVisibility(View.GONE);
                                }
                                else if (arrayList_exculsive.size()==2)
                                {
                                    view_item1.setVisibility(View.VISIBLE);
                                    view_item2.setVisibility(View.VISIBLE);
                                    view_item3.setVisibility(View.GONE);
                                }
                                else if (arrayList_exculsive.size()==3)
                                {
                                    view_item1.setVisibility(View.VISIBLE);
                                    view_item2.setVisibility(View.VISIBLE);
                                    view_item3.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                // An empty headline array hides the pager section and shows the
                                // empty-headlines placeholder.
                                ln_elxclusive.setVisibility(View.GONE);
                                ln_empty_exclusive.setVisibility(View.VISIBLE);
                            }
                        }
                        if (news != null)
                        {
                            for (int i = 0; i < news.length(); i++)
                            {
                                JSONObject news_data = news.getJSONObject(i);
                                // Resets the shared locals for this news item, including the
                                // news-specific ids.
                                EncryptedNewsId = NewsId = IsUpdated = IsFavorite = Title = PublishDate = ImagePath = Content = Location = County = ShareLink = PublishTime = "";
                                Log.e("news_data", "--" + news_data);
                                if (news_data.has("EncryptedNewsId"))
                                {
                                    EncryptedNewsId = news_data.getString("EncryptedNewsId");
                                }
                                if (news_data.has("NewsId"))
                                {
                                    NewsId = news_data.getString("NewsId");
                                }
                                if (news_data.has("IsFavorite"))
                                {
                                    IsFavorite = news_data.getString("IsFavorite");
                                }
                                if (news_data.has("Title")) {
                                    Title = news_data.getString("Title");
                                }
                                if (news_data.has("ImagePath"))
                                {
                                    ImagePath = news_data.getString("ImagePath");
                                }
                                if (news_data.has("PublishDate"))
                                {
                                    PublishDate = news_data.getString("PublishDate");
                                }
                                if (news_data.has("PublishTime"))
                                {
                                    PublishTime = news_data.getString("PublishTime");
                                }
                                if (news_data.has("Content"))
                                {
                                    Content = news_data.getString("Content");
                                }
                                if (news_data.has("ShareLink"))
                                {
                                    ShareLink = news_data.getString("ShareLink");
                                }
                                if (news_data.has("IsUpdated"))
                                {
                                    IsUpdated = news_data.getString("IsUpdated");
                                }
                                if (news_data.has("Location"))
                                {
                                    Location = news_data.getString("Location");
                                }
                                if (news_data.has("County"))
                                {
                                    County = news_data.getString("County");
                                }
                                // Builds the item through the constructor and prefixes the image
                                // path with the same site root as headlines; every item is then
                                // flagged with setZoom(true) before being added.
                                News news_is = new News(EncryptedNewsId, NewsId, Title, PublishDate, PublishTime, "https://foodportal.example/" + ImagePath, Content,
                                        IsFavorite, Location, County, ShareLink
                                );
                                news_is.setZoom(true);
                                arrayList.add(news_is);
                            }
                            // The adapter is created only when at least one news item was parsed;
                            // otherwise the RecyclerView keeps any earlier adapter but is hidden
                            // behind the no-news layout.
                            if (arrayList.size() > 0)
                            {
                                rec_news.setVisibility(View.VISIBLE);
                                ln_no_news.setVisibility(View.GONE);
                                Set_news(arrayList);
                            }
                            else
                            {
                                rec_news.setVisibility(View.GONE);
                                ln_no_news.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            baseActivity.stopProgressDialog();
                            Toast.makeText(getActivity(), "" + Message, Toast.LENGTH_LONG).show();
                        }
                    }
                    else if (code.equalsIgnoreCase("-5") || Message.contains("Authentication failed"))
                    {
                        // A Handler built without a looper uses the current thread's looper, which
                        // is the main thread here. After one second it shows the toast and then
                        // calls the activity's logout.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);
                    }
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }

                // Runs after every response, whatever the code, so the screen always reflects the
                // current list contents. For an unmatched code, those are the empty lists left by
                // initilize.
                baseActivity.stopProgressDialog();
                if (arrayList.size() > 0)
                {
                    rec_news.setVisibility(View.VISIBLE);
                    ln_no_news.setVisibility(View.GONE);
                }
                else
                {
                    rec_news.setVisibility(View.GONE);
                    ln_no_news.setVisibility(View.VISIBLE);
                }

                // Repeats the headline visibility and indicator rules so they also apply when the
                // JSON parse stopped early or the code was not a success code.
                if (arrayList_exculsive.size() > 0)
                {
                    ln_elxclusive.setVisibility(View.VISIBLE);
                    ln_empty_exclusive.setVisibility(View.GONE);
                    linear_dots.setVisibility(View.VISIBLE);

                    if (arrayList_exculsive.size()==1)
                    {
                        view_item1.setVisibility(View.GONE);
                        view_item2.setVisibility(View.GONE);
                        view_item3.setVisibility(View.GONE);
                    }
                    else if (arrayList_exculsive.size()==2)
                    {
                        view_item1.setVisibility(View.VISIBLE);
                        view_item2.setVisibility(View.VISIBLE);
                        view_item3.setVisibility(View.GONE);
                    }
                    else if (arrayList_exculsive.size()==3)
                    {
                        view_item1.setVisibility(View.VISIBLE);
                        view_item2.setVisibility(View.VISIBLE);
                        view_item3.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    ln_elxclusive.setVisibility(View.GONE);
                    ln_empty_exclusive.setVisibility(View.VISIBLE);
                }

                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.getMessage();

                baseActivity.stopProgressDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + shaved_shared_preferences.get_EncryptedUserId());
                params.put("SessionToken", "" + shaved_shared_preferences.get_EncryptedSessionToken());
                // Asks for headlines 1 to 3 and news 1 to 10; the three-headline window lines up
                // with the three indicator views.
                params.put("HeadlineStartIndex", "1");
                params.put("HeadlineEndIndex", "3");
                params.put("NewsStartIndex", "1");
                params.put("NewsEndIndex", "10");

                // Only the parameter names are logged, never the session token
                Log.e("dashparsss","--"+params.keySet());

                return params;
            }
        };
        // Sets a 30000 ms socket timeout with Volley's default retry count and backoff multiplier;
        // a retried POST is sent to the server again.
        stringRequest.setRetryPolicy(new

                DefaultRetryPolicy(30000, // 30 s timeout
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adds the request to the application-wide queue, which sends it asynchronously; this
        // method returns before any response arrives.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Each call installs a new layout manager and adapter, so the list always reflects the list
     * passed in. image_set is handed to the adapter along with the items.
     */
    private void Set_news(ArrayList<News> arrayList)
    {
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rec_news.setLayoutManager(manager);
        news_fav_adapter = new News_Adapter(arrayList, getActivity(),image_set);
        rec_news.setAdapter(news_fav_adapter);
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("keyboard","-close-");

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                close_key.callOnClick();

            }
        }, 1000);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hides the keyboard immediately when another activity returns a result to this fragment.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("keyboard","-result-");

        close_key.callOnClick();
    }

    /**
     * Needs a non-null view and an attached activity, because the input service comes from the
     * activity; otherwise the call does nothing.
     */
    private void hideSoftKeyBoardOnTabClicked(View v)
    {
        Log.e("keyboard","-close-view-"+v);

        if (v != null && getActivity() != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was explicitly forced visible, and
            // closes it in other cases.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
