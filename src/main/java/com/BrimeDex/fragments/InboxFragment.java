/*
 * Shows the signed-in user's inbox messages in a searchable, pull-to-refresh list, and keeps a
 * message-count badge owned by the host screen in step with the server. On each resume, and on
 * each pull when no refresh is already pending, GET_INBOX_MSG posts the stored encrypted user id
 * and session token. Its response handler rebuilds the shared message list, saves the count to
 * preferences, updates the badge and installs a fresh Inbox_Adapter. A check three seconds after
 * setup, and the offline paths, call no_inbox to switch between the list panel and the empty
 * panel. The pull flag is cleared only by a ten-second timer; while it is set, it blocks
 * overlapping refreshes and stops search filtering.
 */
package com.BrimeDex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Inbox_Lists;
import com.BrimeDex.adapter.Inbox_Adapter;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxFragment extends BaseFragment {
    View v;
    String TAG = "Inboxfragment";
    RecyclerView rec_inbox;
    LinearLayoutManager layoutManager;
    Inbox_Adapter inbox_adapter;
    EditText search;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView count_view;
    FrameLayout count_layout;
    LinearLayout ln_empty_events,msg_linear;

    /**
     * The same list object is handed to each new Inbox_Adapter. It is cleared before each refill
     * so that repeated fetches do not stack duplicate messages.
     */
    ArrayList<Inbox_Lists> inbox_lists;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Kept as the server's string. A value equal to "0" (ignoring case) hides the badge. It starts
     * at "0", so the first onResume hides the badge until a successful response stores a real
     * count.
     */
    String MessageCount = "0";

    /**
     * Both credentials are read from preferences once, in onCreateView, and sent unchanged as form
     * fields in every request this fragment makes.
     */
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    /**
     * Set to true by a pull-to-refresh and reset only by its 10000 ms timer. While it is true,
     * further pulls start no request and typing does not filter the list.
     */
    Boolean pull = false;



    public InboxFragment() {}

    /**
     * The badge views belong to the host screen. This fragment only sets their text and
     * visibility, from onResume and from a successful fetch.
     */
    public InboxFragment( TextView count_view, FrameLayout count_layout) {

        this.count_view = count_view;
        this.count_layout = count_layout;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_inbox, container, false);
        // Credentials are fetched here, before the views are wired. A token saved later is picked
        // up only when the view is created again.
        this.shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        intilize(v);
        return v;
    }

    // this method use to intilize the all view
    private void intilize(View v) {

        inbox_lists = new ArrayList<>();
        inbox_lists.clear();
        search = v.findViewById(R.id.search);
        rec_inbox = v.findViewById(R.id.rec_inbox);
        ln_empty_events = v.findViewById(R.id.ln_empty_events);
        msg_linear= v.findViewById(R.id.msg_linear);



        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rec_inbox.setLayoutManager(layoutManager);
        rec_inbox.setItemAnimator(new DefaultItemAnimator());
        // This second layout manager replaces the one set just above. The list therefore ends up
        // vertical, non-reversed and unable to scroll sideways, and keeps the default item
        // animator.
        rec_inbox.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {

                return true;
            }
        });


        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Reads the field, which holds the same text as s, and lower-cases it with the
                // device locale before it is passed to the adapter's filter.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());

                // Filtering is skipped while a pull refresh is pending, and also before the first
                // adapter has been built.
                if (!pull) {
                    if (inbox_adapter != null) {
                        inbox_adapter.filter(text);
                    }
                }

                // An empty box, whether cleared by the user or by onRefresh's setText(""), hides
                // the soft keyboard.
                if (text.length() == 0) {
                    InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }
        });

        mSwipeRefreshLayout = v.findViewById(R.id.swipe_container_inbox);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Clearing the search box fires onTextChanged while pull is still false. The
                // current adapter is therefore filtered with the empty string and the keyboard is
                // hidden before the new fetch starts.
                search.setText("");
                // The spinner is hidden after 2100 ms whether or not the request has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                }, 2100);

                // This timer is the only place that resets pull. For example, a second pull four
                // seconds after the first only redraws the spinner and sends nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pull = false;

                    }
                }, 10000);
                if (!pull) {
                    pull = true;
                    if (AppController.getInstance().isOnline()) {
                        // Emptied before the request goes out; a successful reply clears the list
                        // again before refilling it.
                        inbox_lists.clear();
                        GET_INBOX_MSG();

                    } else {
                        // Offline, the list is not cleared, so any messages from an earlier fetch
                        // are shown again with a new adapter; if there were none, the empty panel
                        // appears.
                        no_inbox();
                        AppController.getInstance().Toast("No Internet Connection");
                    }

                }
            }
        });

        // Three seconds after setup, the list and empty panels are chosen from the list size. If a
        // response has already filled the list, this attaches yet another adapter over the same
        // list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                no_inbox();

            }
        }, 3000);

    }

    /**
     * Chooses the visible panel from the current list size. When there are entries it also
     * attaches a new Inbox_Adapter, which receives both panels and the RecyclerView along with the
     * list.
     */
    private void no_inbox() {
        if (inbox_lists.size() > 0) {

            ln_empty_events.setVisibility(View.GONE);
            msg_linear.setVisibility(View.VISIBLE);

            inbox_adapter = new Inbox_Adapter(inbox_lists, getActivity(), msg_linear,ln_empty_events, rec_inbox);
            rec_inbox.setAdapter(inbox_adapter);

        } else {
            msg_linear.setVisibility(View.GONE);
            ln_empty_events.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Draws the badge from the count this instance last received, before the new fetch runs.
        // For example, "5" shows the text "5" with both views visible.
        if (MessageCount.equalsIgnoreCase("0")){

            count_layout.setVisibility(View.GONE);
        }else {
            count_view.setText("" + MessageCount);
            count_view.setVisibility(View.VISIBLE);
            count_layout.setVisibility(View.VISIBLE);

        }

        // Every resume starts a new request when online, so returning to this screen always
        // reloads the inbox.
        if (AppController.getInstance().isOnline()) {
            GET_INBOX_MSG();

        } else {
            no_inbox();
            AppController.getInstance().Toast("No Internet Connection");
        }
    }

    /**
     * Opens the progress dialog, posts the credentials as form fields through the shared Volley
     * queue, and handles the reply in the listener. A successful reply rebuilds the list, stores
     * the count and redraws the badge. A session failure logs out; any other code shows the empty
     * panel.
     */
    private void GET_INBOX_MSG() {

        baseActivity.startProgressDialog();
        String url = "https://mealapi.brightfield.example/apis/1/user/getmessages";
        StringRequest go_inbox_strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("GET_INBOX_MSG_", response.toString());
                try {
                    JSONObject jsonObject_data = new JSONObject(response);

                    String ReturnCode = "", ReturnMessage = "";
                    if (jsonObject_data.has("ReturnCode")) {
                        ReturnCode = jsonObject_data.getString("ReturnCode");
                    }
                    if (jsonObject_data.has("ReturnMessage")) {
                        ReturnMessage = jsonObject_data.getString("ReturnMessage");
                    }

                    // Counts as success when the code is "1" (ignoring case) or the message
                    // contains "success" or "Success". For example, code "0" with the message
                    // "Success" still takes this branch.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                        inbox_lists.clear();
                        if (jsonObject_data.has("Messages")) {
                            JSONArray Messages = jsonObject_data.getJSONArray("Messages");

                            // getString throws if MessageCount is missing. The rest of this branch
                            // is then skipped, leaving the list empty and the old adapter in
                            // place.
                            MessageCount = jsonObject_data.getString("MessageCount");
                            shaved_shared_preferences.set_MessageCount("" + MessageCount);
                            if (Messages.length() > 0) {
                                for (int i = 0; i < Messages.length(); i++) {
                                    JSONObject bean = Messages.getJSONObject(i);

                                    // Every key is required. One missing key throws and stops the
                                    // loop, so the messages before it stay in the list but no new
                                    // adapter is attached.
                                    String MessageId = bean.getString("MessageId");
                                    String EncryptedMessageId = bean.getString("EncryptedMessageId");
                                    String Title = bean.getString("Title");
                                    String Content = bean.getString("Content");
                                    String PublishedDate = bean.getString("PublishedDate");
                                    String PublishedTime = bean.getString("PublishedTime");
                                    String ShareLink = bean.getString("ShareLink");
                                    String IsOpen = bean.getString("IsOpen");
                                    String IsUpdated = bean.getString("IsUpdated");

                                    Inbox_Lists inboxLists = new Inbox_Lists(MessageId, EncryptedMessageId, Title, Content, PublishedDate, PublishedTime, ShareLink, IsOpen, IsUpdated);
                                    inbox_lists.add(inboxLists);
                                }

                            }else {
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }

                            if (inbox_lists.size() > 0) {
                                ln_empty_events.setVisibility(View.GONE);
                                msg_linear.setVisibility(View.VISIBLE);

                                Log.e("countttt","--"+MessageCount);

                                // The badge is refreshed only when at least one message came back.
                                // A count of "0" hides both views; any other value is shown as
                                // text.
                                if (MessageCount.equalsIgnoreCase("0")){

                                    count_view.setVisibility(View.GONE);
                                    count_layout.setVisibility(View.GONE);
                                }else {
                                    count_view.setText("" + MessageCount);
                                    count_view.setVisibility(View.VISIBLE);
                                    count_layout.setVisibility(View.VISIBLE);

                                }

                                baseActivity.stopProgressDialog();
                                // A new adapter over the same refilled list replaces the previous
                                // one, so any filter applied to the old adapter no longer affects
                                // the view.
                                inbox_adapter = new Inbox_Adapter(inbox_lists, getActivity(),  msg_linear,ln_empty_events, rec_inbox);
                                rec_inbox.setAdapter(inbox_adapter);


                            } else {
                                baseActivity.stopProgressDialog();
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }

                            baseActivity.stopProgressDialog();
                        } else {
                            msg_linear.setVisibility(View.GONE);
                            ln_empty_events.setVisibility(View.VISIBLE);

                        }



                    } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {


                        // After a one-second delay the user sees "Session Expired" and logout_app
                        // runs. The list and panels are left as they were.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(baseActivity,"Session Expired",Toast.LENGTH_LONG).show();
                                baseActivity.logout_app();
                            }
                        }, 1000);


                    }else {
                        // Any other code shows the empty panel but leaves the list contents
                        // unchanged.
                        msg_linear.setVisibility(View.GONE);
                        ln_empty_events.setVisibility(View.VISIBLE);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after every branch and after a JSONException, so the dialog is closed
                // once a response has been handled.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error or timeout only the dialog is closed. The list, adapter and
                // panels keep their previous state.
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The "" + prefix turns a null credential into the string "null" rather than
                // leaving a null value in the map.
                Map<String, String> params = new HashMap<String, String>();

                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                return params;
            }

        };

        // Allows 30000 ms for the first attempt, with Volley's default retry count and backoff
        // multiplier applied to later attempts.
        go_inbox_strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(go_inbox_strReq);


    }

}
