/*
 * Shows a paged, letter-indexed member directory in a RecyclerView, fed by two POST endpoints: a
 * filtered listing (city, member types, locals) and a name search. Each response is parsed into
 * Directory_Temp rows, and SET_DATA or SET__SEARCH_DATA then merges them into directoryArrayList.
 * The merge skips unique ids already in list_ and records a section letter per row in
 * CHAR_ARRAYLIST, which the A–Z index uses to scroll. Scrolling to the last row moves a 200-row
 * StartIndex/EndIndex window forward, with continue_ and size_set deciding whether another page is
 * worth asking for. The flags initial, SEARCH and filter_data on Home_Activity, plus the public
 * static selection lists, coordinate reloads between scrolling, searching and onResume.
 */
package com.BrimeDex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Directory;
import com.BrimeDex.Setter_Getter.Directory_Temp;
import com.BrimeDex.Setter_Getter.Directory_TempS;
import com.BrimeDex.adapter.DirectoryAdapter;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.alphabetik.Alphabetik;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Directory_Fragment extends BaseFragment {
    View v;
    String TAG = "Inboxfragment";
    Shaved_shared_preferences shaved_shared_preferences;
    RecyclerView rec_inbox;
    LinearLayout ln_empty_events, msg_linear, search_linear;
    LinearLayoutManager layoutManager;
    /**
     * StartIndex and EndIndex bound the window sent with every request, 1 to 200 for the first
     * page. size_set is the directoryArrayList size at the last adapter refresh; comparing it
     * after a merge tells whether that page added any rows.
     */
    int StartIndex = 1, EndIndex = 200, size_set = 0;
    /**
     * Holds only the rows parsed from the latest response. It is cleared when a request is built
     * and again when a success response arrives, so each merge sees one page.
     */
    ArrayList<Directory_Temp> directoryArrayList_Temp;
    ArrayList<Directory_TempS> directoryArrayList_Temp_S;
    /**
     * directoryArrayList is the accumulated list the adapter is bound to; pages are appended to it
     * and it is emptied only on a reset or a failure.
     */
    ArrayList<Directory> directoryArrayList, directoryArrayList_S;
    DirectoryAdapter directoryAdapter;
    /**
     * The encrypted id and token are read from preferences in onCreateView and sent with every
     * request. MemberTypes and Locals are the comma-joined filter selections built in onResume.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "", MemberTypes = "", Locals = "";
    /**
     * CHAR_ARRAYLIST runs parallel to directoryArrayList, with one entry per merged row: the
     * upper-cased letter for the first row of each letter and "" for the rows after it. list_
     * holds the unique ids already merged and is used to drop rows repeated across pages.
     */
    ArrayList<String> CHAR_ARRAYLIST, list_, list_S;
    public static String CityName = "";
    public static int SelectMemberCount;
    /**
     * These are public static, so code outside this fragment can read the filter options and set
     * the selections. onResume joins SelectedMember_ArrayList and SelectedLocal_ArrayList into the
     * request filters, and the first successful listing response fills the three option lists.
     */
    public static ArrayList<String> MemberType_ArrayList, SelectedMember_ArrayList, SelectedLocal_ArrayList, Local_ArrayList, Cities_ArrayList;
    EditText search;
    ImageView cross;
    /**
     * These hold the filter values and search term last sent. onResume compares the filters with
     * the current ones to decide whether to refetch, and GET_SEARCH_DIRECTORY compares LAST_SEARCH
     * to tell whether results belong to a new term or are another page of the same one.
     */
    String LAST_CITYNAME = "", LAST_MEMBER_TYPE = "", LAST_LOCALS = "", LAST_SEARCH = "";
    /**
     * While true, afterTextChanged does not start its own reload when the search box becomes
     * empty. onResume holds it true for two seconds while it clears the box.
     */
    Boolean resume_ = false;
    /**
     * Says whether loadMore may ask for another page. It becomes false only when a merge adds no
     * rows and the size is not a multiple of 200, and every reset sets it back to true.
     */
    Boolean continue_ = true;
    Alphabetik alphabetik;
    /**
     * The letters offered by the side index. They are upper-case to match the upper-cased letters
     * stored in CHAR_ARRAYLIST.
     */
    private String[] customAlphabet = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z"};
    /**
     * Keeps repeated failed filtered responses from stacking dialogs. It is set when CustomDialog
     * opens and cleared by either of its buttons.
     */
    Boolean show = false;

    public Directory_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_directory_, container, false);
        // Credentials are read once per view creation and reused for every request this view
        // sends.
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        // The static city filter is cleared, so a newly built view starts unfiltered. filter_data
        // becomes true again only when a merge leaves rows in directoryArrayList.
        CityName = "";
        Home_Activity.filter_data = false;
        intilize(v);
        return v;
    }

    /**
     * Binds the views, recreates the shared lists and sends the first unfiltered listing request.
     * It then wires the letter index, the clear button, the search box and a 30-second empty-state
     * check.
     */
    private void intilize(View v) {
        // New list instances replace the static ones each time the view is built, so selections
        // made on an earlier view are dropped.
        MemberType_ArrayList = new ArrayList<>();
        SelectedMember_ArrayList = new ArrayList<>();
        SelectedLocal_ArrayList = new ArrayList<>();
        Local_ArrayList = new ArrayList<>();
        Cities_ArrayList = new ArrayList<>();
        CHAR_ARRAYLIST = new ArrayList<>();
        list_ = new ArrayList<>();
        list_S = new ArrayList<>();
        directoryArrayList_Temp = new ArrayList<>();
        directoryArrayList_Temp_S = new ArrayList<>();
        directoryArrayList = new ArrayList<>();
        directoryArrayList_S = new ArrayList<>();
        MemberType_ArrayList.clear();
        SelectedMember_ArrayList.clear();
        SelectedLocal_ArrayList.clear();
        Local_ArrayList.clear();
        Cities_ArrayList.clear();
        CHAR_ARRAYLIST.clear();
        list_.clear();
        list_S.clear();
        directoryArrayList_Temp.clear();
        directoryArrayList_Temp_S.clear();
        directoryArrayList.clear();
        directoryArrayList_S.clear();

        alphabetik = v.findViewById(R.id.alphSectionIndex);
        // The index only shows letters. Tapping a letter finds its row through CHAR_ARRAYLIST, not
        // through the adapter.
        alphabetik.setAlphabet(customAlphabet);

        alphabetik.setLetterToBold("A");

        search = v.findViewById(R.id.search);
        cross = v.findViewById(R.id.cross);

        rec_inbox = v.findViewById(R.id.rec_inbox);
        ln_empty_events = v.findViewById(R.id.ln_empty_events);
        msg_linear = v.findViewById(R.id.msg_linear);
        search_linear = v.findViewById(R.id.search_linear);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A second vertical manager replaces this one later in this method. The scroll listener
        // reads recyclerView.getLayoutManager() at scroll time, so it always works with whichever
        // manager is current.
        rec_inbox.setLayoutManager(layoutManager);
        initScrollListener();
        // initial is set and the search term cleared just before the check below, so the first
        // request is the unfiltered listing. It is sent only while StartIndex is still 1, and
        // while initial stays true loadMore will not page.
        Home_Activity.initial = true;
        Home_Activity.SEARCH = "";

        if (Home_Activity.initial) {
            if (StartIndex == 1) {
                if (AppController.getInstance().isOnline()) {
                    Log.e("directoryListd__countS_", ".........INITIAL................");
                    Log.e("msg_linearvv10", "--" + Home_Activity.SEARCH);
                    msg_linear.setVisibility(View.GONE);
                    ln_empty_events.setVisibility(View.VISIBLE);
                    // The response or error handlers close this progress dialog, on success after
                    // a three-second delay.
                    baseActivity.startProgressDialog();
                    continue_ = true;
                    GET_DIRECTORY();
                } else {
                    no_data();
                    AppController.getInstance().Toast("No Internet Connection");
                }
            }
        }

        // A tap on a letter bolds it and smooth-scrolls to the first merged row starting with that
        // letter.
        alphabetik.onSectionIndexClickListener(new Alphabetik.SectionIndexClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition, String selectedText) {

                String char_name = " Position = " + itemPosition + " Char = " + selectedText;
                Log.i("View: ", view + "," + char_name);

                AppController.getInstance().Toast("" + selectedText);
                alphabetik.setLetterToBold(selectedText);
                // getPositionFromData returns 0 for a letter with no rows, so in that case the
                // list scrolls back to the top.
                int indexPosition = getPositionFromData(selectedText);
                rec_inbox.smoothScrollToPosition(indexPosition);
            }
        });

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which reloads the unfiltered listing
                // unless resume_ is true.
                cross.setVisibility(View.GONE);
                search.setText("");
                search_linear.setVisibility(View.GONE);
            }
        });

        rec_inbox.setItemAnimator(new DefaultItemAnimator());
        // This manager scrolls vertically only; canScrollHorizontally returning false stops any
        // sideways drag.
        rec_inbox.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {

                Log.e("is_scrooling", "-true-");
                return true;
            }

            @Override
            public boolean canScrollHorizontally() {

                Log.e("is_scrooling", "-false-");
                return false;
            }

        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The term is stored lower-cased in the default locale, and the search request
                // sends it in that form.
                Home_Activity.SEARCH = search.getText().toString().toLowerCase(Locale.getDefault());
                Log.e("search_text_find_", "--" + Home_Activity.SEARCH);
                // Only an emptied box does work here. Typing just updates SEARCH, and the search
                // itself is sent by the Enter key. While resume_ is true even the empty-box reload
                // is skipped.
                if (Home_Activity.SEARCH.equalsIgnoreCase("") && !resume_) {
                    cross.setVisibility(View.GONE);
                    search_linear.setVisibility(View.GONE);
                    if (AppController.getInstance().isOnline()) {
                        // Paging is reset to the first 200-row window and the merged rows, ids and
                        // letters are emptied. The response then starts a fresh list, and because
                        // StartIndex is 1 the merge binds a new adapter.
                        size_set = 0;
                        StartIndex = 1;
                        EndIndex = 200;
                        list_.clear();
                        CHAR_ARRAYLIST.clear();
                        directoryArrayList.clear();
                        Log.e("directory_f_empty", ".........INITIAL................");
                        continue_ = true;
                        GET_DIRECTORY();
                    } else {
                        no_data();
                        AppController.getInstance().Toast("No Internet Connection");
                    }
                }
            }
        });

        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of Enter is handled, so one press sends one request and the
                // key-up falls through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

                    // Pressing Enter drops the member and local selections, so the next onResume
                    // builds empty filters from them.
                    SelectedMember_ArrayList.clear();
                    SelectedLocal_ArrayList.clear();

                    // Non-empty text starts a fresh search from the first window, with rows, ids
                    // and letters cleared first so results are not mixed with the listing.
                    if (search.getText().toString().length() > 0) {
                        cross.setVisibility(View.VISIBLE);
                        size_set = 0;
                        StartIndex = 1;
                        EndIndex = 200;
                        list_.clear();
                        CHAR_ARRAYLIST.clear();
                        directoryArrayList.clear();
                        continue_ = true;
                        Log.e("directory_f_noempty", ".........INITIAL................" + Home_Activity.SEARCH);
                        // The search request is sent two seconds after Enter. Changes to SEARCH in
                        // that gap are picked up because getParams reads SEARCH when the request
                        // is built.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GET_SEARCH_DIRECTORY();
                            }
                        }, 2000);
                    } else {
                        // An empty box on Enter behaves like clearing it: the unfiltered listing
                        // reloads from the first window.
                        cross.setVisibility(View.GONE);
                        search_linear.setVisibility(View.GONE);
                        if (AppController.getInstance().isOnline()) {
                            size_set = 0;
                            StartIndex = 1;
                            EndIndex = 200;
                            list_.clear();
                            CHAR_ARRAYLIST.clear();
                            directoryArrayList.clear();
                            Log.e("directory_f_empty", ".........INITIAL................");
                            continue_ = true;
                            GET_DIRECTORY();
                        } else {
                            no_data();
                            AppController.getInstance().Toast("No Internet Connection");
                        }
                    }
                    // Returning true consumes the Enter key-down; every other key returns false so
                    // the EditText handles it normally.
                    return true;
                }
                return false;
            }
        });

        // Thirty seconds after setup, the list panel is shown if any rows were merged and the
        // empty panel otherwise, whatever state the responses left them in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                no_data();
            }
        }, 30000);
    }

    /**
     * Switches between the list panel (msg_linear) and the empty panel (ln_empty_events) by
     * whether directoryArrayList has rows; it leaves the adapter alone.
     */
    private void no_data() {
        if (directoryArrayList.size() > 0) {
            ln_empty_events.setVisibility(View.GONE);
            msg_linear.setVisibility(View.VISIBLE);
        } else {
            Log.e("msg_linearvv9", "--" + Home_Activity.SEARCH);
            msg_linear.setVisibility(View.GONE);
            ln_empty_events.setVisibility(View.VISIBLE);
        }
    }

    /**
     * CHAR_ARRAYLIST holds a letter only at the first row of each letter and "" elsewhere, so
     * indexOf gives that row's adapter position. Example: rows whose letters are A, A, B store
     * ["A", "", "B"], so tapping B returns 2. A letter with no rows shows a toast and returns 0.
     */
    private int getPositionFromData(String selectedText) {

        if (CHAR_ARRAYLIST.contains("" + selectedText)) {
            int positon = CHAR_ARRAYLIST.indexOf("" + selectedText);
            Log.e("ALPHABETIC_NAME_found", selectedText + "--" + positon);
            return positon;
        } else {
            AppController.getInstance().Toast("No Contacts Name Found");
            return 0;
        }
    }

    /**
     * Ends any search on return to the fragment. Once the initial phase has passed, it rebuilds
     * the filter strings from the selection lists and refetches from the first window if they
     * differ from those last sent.
     */
    @Override
    public void onResume() {
        resume_ = !Home_Activity.initial; // clearing the search box must not reload: the filter check below does
        // Runs the clear button's handler directly, so returning to the fragment always empties
        // the search box and hides the clear button and the search bar.
        cross.callOnClick();
        // While initial is true, onResume changes no filters and sends no request.
        if (!Home_Activity.initial) {

            // resume_ stays true for two seconds, so text-change callbacks from the box being
            // cleared in that window cannot start a second reload alongside the filter check.
            resume_ = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resume_ = false;
                }
            }, 2000);

            // The selections are joined with commas and no trailing separator. Example: selections
            // [a, b] give "a,b", and an empty list leaves "".
            MemberTypes = "";
            Locals = "";
            if (SelectedMember_ArrayList.size() > 0) {
                for (int i = 0; i < SelectedMember_ArrayList.size(); i++) {
                    {
                        if (MemberTypes.equalsIgnoreCase("")) {
                            MemberTypes = SelectedMember_ArrayList.get(i);
                        } else {
                            MemberTypes = MemberTypes + "," + SelectedMember_ArrayList.get(i);
                        }
                    }
                }
            }
            if (SelectedLocal_ArrayList.size() > 0) {
                for (int i = 0; i < SelectedLocal_ArrayList.size(); i++) {
                    {
                        if (Locals.equalsIgnoreCase("")) {
                            Locals = SelectedLocal_ArrayList.get(i);
                        } else {
                            Locals = Locals + "," + SelectedLocal_ArrayList.get(i);
                        }
                    }
                }
            }
            Log.e("directory_fl", "resume");
            Log.e("directory_fl", "LOCATION_" + CityName + "====");
            Log.e("directory_f2", "LOCATION_====" + LAST_CITYNAME);
            Log.e("directory_fl", "MemberTypes_" + MemberTypes + "===");
            Log.e("directory_f2", "MemberTypes_===" + LAST_MEMBER_TYPE);
            Log.e("directory_fl", "Locals_" + Locals + "===");
            Log.e("directory_f2", "Locals_===" + LAST_LOCALS);

            // A refetch happens only when the city, member types or locals differ from the values
            // last sent, compared ignoring case.
            if (!(LAST_CITYNAME.equalsIgnoreCase(CityName)) || !(LAST_MEMBER_TYPE.equalsIgnoreCase(MemberTypes))
                    || !(LAST_LOCALS.equalsIgnoreCase(Locals))) {
                // With every filter cleared, the unfiltered listing reloads, but only when no
                // search term is active. The LAST_ values are left as they were in this branch.
                if (CityName.equalsIgnoreCase("") && MemberTypes.equalsIgnoreCase("") && Locals.equalsIgnoreCase("")) {
                    if (Home_Activity.SEARCH.equalsIgnoreCase("")) {
                        if (AppController.getInstance().isOnline()) {
                            size_set = 0;
                            StartIndex = 1;
                            EndIndex = 200;
                            list_.clear();
                            CHAR_ARRAYLIST.clear();
                            directoryArrayList.clear();
                            Log.e("directory_f_empty", ".........INITIAL................");
                            Log.e("msg_linearvv7", "--" + Home_Activity.SEARCH);
                            msg_linear.setVisibility(View.GONE);
                            ln_empty_events.setVisibility(View.VISIBLE);
                            baseActivity.startProgressDialog();
                            continue_ = true;
                            GET_DIRECTORY();
                        } else {
                            no_data();
                            AppController.getInstance().Toast("No Internet Connection");
                        }
                    }
                } else {
                    // Records the filter being sent, so a later onResume with the same selections
                    // sends nothing.
                    LAST_CITYNAME = CityName;
                    LAST_MEMBER_TYPE = MemberTypes;
                    LAST_LOCALS = Locals;
                    // Paging and merged data are reset before the filtered request, so its first
                    // page binds a new adapter.
                    size_set = 0;
                    StartIndex = 1;
                    EndIndex = 200;
                    list_.clear();
                    CHAR_ARRAYLIST.clear();
                    directoryArrayList.clear();
                    if (AppController.getInstance().isOnline()) {
                        Log.e("directory_f_working", ".........FILTER................");
                        Log.e("msg_linearvv8", "--" + Home_Activity.SEARCH);
                        msg_linear.setVisibility(View.GONE);
                        ln_empty_events.setVisibility(View.VISIBLE);
                        baseActivity.startProgressDialog();
                        continue_ = true;
                        GET_DIRECTORY();
                    } else {
                        AppController.getInstance().Toast("No Internet Connection");
                        no_data();

                    }
                }
            }
        }
        // The keyboard is hidden on every resume, whether or not a request was sent.
        AppController.hideKeyboard(baseActivity);
        super.onResume();
    }

    /**
     * Posts the current filters and page window to the listing endpoint. The handler parses the
     * page into directoryArrayList_Temp, fills the filter option lists once, and passes the rows
     * to SET_DATA. Non-success replies lead to a logout, or to an emptied list and possibly the
     * filter dialog.
     */
    private void GET_DIRECTORY() {
        Log.e("directoryListd__countS_", "........................." + StartIndex + "--" + EndIndex);
        directoryArrayList_Temp.clear();
        Log.e("directoryList_sizezz_x", StartIndex + "--" + EndIndex);
        Log.e("directoryList_sizezz_x", directoryArrayList_Temp.size() + "");
        StringRequest senderRequest = new StringRequest(Request.Method.POST, "https://api.host.example/apis/1/user/getdirectories", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("GET_DIRECTORY_", response.toString());

                try {

                    JSONObject json_response = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";

                    if (json_response.has("ReturnCode"))
                        ReturnCode = json_response.getString("ReturnCode");

                    if (json_response.has("ReturnMessage"))
                        ReturnMessage = json_response.getString("ReturnMessage");

                    // A reply counts as success when ReturnCode is "1" or ReturnMessage contains
                    // "success" or "Success"; either test alone is enough.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {

                        directoryArrayList_Temp.clear();
                        if (json_response.has("Directories")) {

                            final JSONArray jsonArray = json_response.getJSONArray("Directories");
                            // All three option arrays are read with getJSONArray, so a success
                            // reply with Directories but without any one of them throws
                            // JSONException. The catch below only logs it, and the delayed
                            // progress-dialog stop still runs.
                            JSONArray jsonArray_MemberTypes = json_response.getJSONArray("MemberTypes");
                            JSONArray jsonArray_LocalList = json_response.getJSONArray("LocalList");
                            JSONArray jsonArray_Cities = json_response.getJSONArray("Cities");

                            if (jsonArray.length() > 0) {
                                final int size = jsonArray.length();

                                Log.e("DIRECTORY_Object_sz", "" + size);
                                Log.e("DIRECTORY_Object_sz", StartIndex + "--" + EndIndex);
                                {
                                    for (int i = 0; i < size; i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Log.e("DIRECTORY_Objectcdc", jsonObject + "");
                                        String uniqueId, UserId, FirstName, MI, LastName, Title, Email, ProfilePic, StateName, MobileNumber, ISDCode,
                                                NickName, IsVerified, MemberType, Local, IsEmailPrivacy, IsMobilePrivacy;

                                        // Required fields are read with getString, so a row
                                        // missing any of them throws and ends the whole parse.
                                        // Rows parsed before it stay in the temp list, but
                                        // SET_DATA is not reached.
                                        UserId = jsonObject.getString("UserId");
                                        FirstName = jsonObject.getString("FirstName");
                                        MI = jsonObject.getString("MI");
                                        LastName = jsonObject.getString("LastName");
                                        Title = jsonObject.getString("Title");
                                        Email = jsonObject.getString("Email");
                                        ProfilePic = jsonObject.getString("ProfilePic");
                                        StateName = jsonObject.getString("StateName");
                                        MobileNumber = jsonObject.getString("MobileNumber");
                                        ISDCode = jsonObject.getString("ISDCode");
                                        NickName = jsonObject.getString("NickName");
                                        IsVerified = jsonObject.getString("IsVerified");
                                        MemberType = jsonObject.getString("MemberType");
                                        Local = jsonObject.getString("Local");
                                        uniqueId = "";
                                        IsMobilePrivacy = "";
                                        IsEmailPrivacy = "";

                                        // UniqueIdStr overrides OfficerId when both are present.
                                        // With neither, the id stays "", and every such row shares
                                        // that one dedupe key in list_.
                                        if (jsonObject.has("OfficerId"))
                                            uniqueId = jsonObject.getString("OfficerId");

                                        if (jsonObject.has("UniqueIdStr"))
                                            uniqueId = jsonObject.getString("UniqueIdStr");

                                        if (jsonObject.has("IsMobilePrivacy"))
                                            IsMobilePrivacy = jsonObject.getString("IsMobilePrivacy");

                                        if (jsonObject.has("IsEmailPrivacy"))
                                            IsEmailPrivacy = jsonObject.getString("IsEmailPrivacy");

                                        Directory_Temp directory_temp = new Directory_Temp();

                                        // The section letter comes from the last name, or from the
                                        // first name when the last name is empty. It keeps its
                                        // original case here and is upper-cased only when SET_DATA
                                        // compares letters.
                                        if (!LastName.equalsIgnoreCase("")) {
                                            directory_temp.setFirstChar(LastName.substring(0, 1));//FIRST CAHARACTER OF LASTNAME
                                        } else {
                                            directory_temp.setFirstChar(FirstName.substring(0, 1));//FIRST CAHARACTER OF FIRASTNAME
                                        }

                                        directory_temp.setFirstName(LastName);
                                        directory_temp.setLastName(FirstName);
                                        directory_temp.setUniqueId(uniqueId);
                                        directory_temp.setUserId(UserId);
                                        directory_temp.setMI(MI);
                                        directory_temp.setTitle(Title);
                                        directory_temp.setEmail(Email);
                                        directory_temp.setProfilePic(ProfilePic);
                                        directory_temp.setStateName(StateName);
                                        directory_temp.setMobileNumber(MobileNumber);
                                        directory_temp.setISDCode(ISDCode);
                                        directory_temp.setNickName(NickName);
                                        directory_temp.setIsVerified(IsVerified);
                                        directory_temp.setMemberType(MemberType);
                                        directory_temp.setLocal(Local);
                                        directory_temp.setIsEmailPrivacy(IsEmailPrivacy);
                                        directory_temp.setIsMobilePrivacy(IsMobilePrivacy);

                                        directoryArrayList_Temp.add(directory_temp);
                                    }
                                }
                            }

                            // Filter options are collected only while the member type list is
                            // still empty, so later pages and reloads do not append duplicates.
                            if ((MemberType_ArrayList.size() == 0)) {

                                if (jsonArray_MemberTypes.length() > 0) {
                                    for (int i = 0; i < jsonArray_MemberTypes.length(); i++) {
                                        JSONObject jsonObject = jsonArray_MemberTypes.getJSONObject(i);
                                        Log.e("membertypee", jsonObject + "");
                                        String MemberType = jsonObject.getString("MemberType");
                                        MemberType_ArrayList.add(MemberType);
                                    }
                                }

                                if (jsonArray_LocalList.length() > 0) {

                                    for (int i = 0; i < jsonArray_LocalList.length(); i++) {
                                        JSONObject jsonObject = jsonArray_LocalList.getJSONObject(i);
                                        String Local = jsonObject.getString("Local");
                                        Local_ArrayList.add(Local);
                                    }
                                }

                                if (jsonArray_Cities.length() > 0) {

                                    for (int i = 0; i < jsonArray_Cities.length(); i++) {
                                        JSONObject jsonObject = jsonArray_Cities.getJSONObject(i);
                                        // This local CityName hides the static filter field only
                                        // inside this loop.
                                        String CityName = jsonObject.getString("CityName");
                                        Cities_ArrayList.add(CityName);
                                    }
                                }
                            }

                            // Rows are shown only when this page had rows and member types are
                            // known. A page with rows but no member types keeps the empty panel
                            // visible and skips the merge.
                            if (directoryArrayList_Temp.size() > 0 && MemberType_ArrayList.size() > 0) {
                                ln_empty_events.setVisibility(View.GONE);
                                msg_linear.setVisibility(View.VISIBLE);
                                Log.e("DIRECTORY_Objectcdc_count", "SIZE---->>" + directoryArrayList_Temp.size() + "--"
                                        + directoryArrayList.size());
                                SET_DATA();
                            } else {
                                Log.e("msg_linearvv6", "--" + Home_Activity.SEARCH);
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }

                            // The progress dialog closes three seconds after parsing, giving the
                            // adapter time to show the rows first.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    baseActivity.stopProgressDialog();
                                }
                            }, 3000);

                        } else {
                            // A success reply without a Directories array shows the empty panel
                            // and leaves the merged list untouched.
                            Log.e("msg_linearvv5", "--" + Home_Activity.SEARCH);
                            msg_linear.setVisibility(View.GONE);
                            ln_empty_events.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // ReturnCode -5 or an authentication message is treated as an expired
                        // session: after one second a toast is shown and logout_app is called.
                        if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                    baseActivity.logout_app();
                                }
                            }, 1000);
                        } else {
                            // Any other failure clears every merged row and id and ends the
                            // initial phase, so scrolling and onResume may fetch again.
                            Home_Activity.initial = false;
                            directoryArrayList.clear();
                            directoryArrayList_Temp.clear();
                            list_.clear();
                            CHAR_ARRAYLIST.clear();
                            Log.e("msg_linearvv4", "--" + Home_Activity.SEARCH);
                            msg_linear.setVisibility(View.GONE);
                            ln_empty_events.setVisibility(View.VISIBLE);

                            // The dialog opens only when at least one filter is set; an unfiltered
                            // failure just shows the empty panel.
                            if (!(CityName.equalsIgnoreCase("") && MemberTypes.equalsIgnoreCase("") &&
                                    Locals.equalsIgnoreCase(""))) {

                                if (!show) {
                                    show = true;
                                    CustomDialog cdd = new CustomDialog(baseActivity);
                                    Log.e("cd_show", "---" + cdd.isShowing());
                                    cdd.show();
                                    cdd.setCancelable(false);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after every parse, including one ended by JSONException, so the
                // progress dialog does not stay open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        baseActivity.stopProgressDialog();
                    }
                }, 3000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes at once, and the lists and panels keep
                // their last state.
                baseActivity.stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                // Filters are read when the parameters are built. An empty filter is sent as "",
                // which the listing treats as no restriction.
                params.put("CityName", "" + CityName);
                params.put("MemberTypes", "" + MemberTypes);
                params.put("Locals", "" + Locals);
                params.put("StartIndex ", "" + StartIndex);
                params.put("EndIndex", "" + EndIndex);

                // Session token is kept out of the log
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("SessionToken");
                Log.e("paramsparams", "-" + logParams);

                return params;
            }
        };

        // Each attempt waits up to 30 seconds, using Volley's default retry count and backoff
        // multiplier.
        senderRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(senderRequest);
    }

    /**
     * Same flow as GET_DIRECTORY, but against the name search endpoint, sending SEARCH instead of
     * the filters. Rows are shown without requiring member types, and results merge through
     * SET__SEARCH_DATA, which appends another page of the same term and starts over for a new one.
     */
    private void GET_SEARCH_DIRECTORY() {
        Log.e("directoryListd__SR_", "........................." + StartIndex + "--" + EndIndex + "---" + Home_Activity.SEARCH);
        directoryArrayList_Temp.clear();
        Log.e("directoryList_sizezz_x", StartIndex + "--" + EndIndex);
        Log.e("directoryList_sizezz_x", directoryArrayList_Temp.size() + "");
        StringRequest senderRequest = new StringRequest(Request.Method.POST, "https://api.host.example/apis/1/user/getdirectoriesbyname", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("directoryListd__SR_siRR", response.toString());
                try {

                    JSONObject json_response = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";

                    if (json_response.has("ReturnCode"))
                        ReturnCode = json_response.getString("ReturnCode");

                    if (json_response.has("ReturnMessage"))
                        ReturnMessage = json_response.getString("ReturnMessage");

                    if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {

                        directoryArrayList_Temp.clear();
                        if (json_response.has("Directories")) {

                            final JSONArray jsonArray = json_response.getJSONArray("Directories");
                            // These arrays are fetched but not used by the search flow. Their
                            // absence still throws and ends the parse.
                            JSONArray jsonArray_MemberTypes = json_response.getJSONArray("MemberTypes");
                            JSONArray jsonArray_LocalList = json_response.getJSONArray("LocalList");
                            JSONArray jsonArray_Cities = json_response.getJSONArray("Cities");

                            if (jsonArray.length() > 0) {
                                final int size = jsonArray.length();
                                directoryArrayList_Temp.clear();
                                Log.e("directoryListd__SR_ln", " " + size + "--" + directoryArrayList_Temp.size());
                                Log.e("directoryListd__SR_inx", " " + StartIndex + "--" + EndIndex);
                                {
                                    for (int i = 0; i < size; i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Log.e("DIRECTORY_Object", jsonObject + "");
                                        String uniqueId, UserId, FirstName, MI, LastName, Title, Email, ProfilePic, StateName, MobileNumber, ISDCode, NickName, IsVerified, MemberType, Local, IsEmailPrivacy, IsMobilePrivacy;

                                        UserId = jsonObject.getString("UserId");
                                        FirstName = jsonObject.getString("FirstName");
                                        MI = jsonObject.getString("MI");
                                        LastName = jsonObject.getString("LastName");
                                        Log.e("directoryListd__SR_sizR", LastName + " " + FirstName);
                                        Title = jsonObject.getString("Title");
                                        Email = jsonObject.getString("Email");
                                        ProfilePic = jsonObject.getString("ProfilePic");
                                        StateName = jsonObject.getString("StateName");
                                        MobileNumber = jsonObject.getString("MobileNumber");
                                        ISDCode = jsonObject.getString("ISDCode");
                                        NickName = jsonObject.getString("NickName");

                                        IsVerified = jsonObject.getString("IsVerified");
                                        MemberType = jsonObject.getString("MemberType");
                                        Local = jsonObject.getString("Local");

                                        uniqueId = "";
                                        IsEmailPrivacy = "";
                                        IsMobilePrivacy = "";

                                        if (jsonObject.has("OfficerId"))
                                            uniqueId = jsonObject.getString("OfficerId");

                                        if (jsonObject.has("UniqueIdStr"))
                                            uniqueId = jsonObject.getString("UniqueIdStr");

                                        if (jsonObject.has("IsEmailPrivacy"))
                                            IsEmailPrivacy = jsonObject.getString("IsEmailPrivacy");

                                        if (jsonObject.has("IsMobilePrivacy"))
                                            IsMobilePrivacy = jsonObject.getString("IsMobilePrivacy");

                                        Directory_Temp directory_temp = new Directory_Temp();

                                        if (!LastName.equalsIgnoreCase("")) {
                                            directory_temp.setFirstChar(LastName.substring(0, 1));//FIRST CAHARACTER OF LASTNAME
                                        } else {
                                            directory_temp.setFirstChar(FirstName.substring(0, 1));//FIRST CAHARACTER OF FIRASTNAME
                                        }

                                        directory_temp.setFirstName(LastName);
                                        directory_temp.setLastName(FirstName);
                                        directory_temp.setUniqueId(uniqueId);
                                        directory_temp.setUserId(UserId);
                                        directory_temp.setMI(MI);
                                        directory_temp.setTitle(Title);
                                        directory_temp.setEmail(Email);
                                        directory_temp.setProfilePic(ProfilePic);
                                        directory_temp.setStateName(StateName);
                                        directory_temp.setMobileNumber(MobileNumber);
                                        directory_temp.setISDCode(ISDCode);
                                        directory_temp.setNickName(NickName);
                                        directory_temp.setIsVerified(IsVerified);
                                        directory_temp.setMemberType(MemberType);
                                        directory_temp.setLocal(Local);
                                        directory_temp.setIsEmailPrivacy(IsEmailPrivacy);
                                        directory_temp.setIsMobilePrivacy(IsMobilePrivacy);

                                        directoryArrayList_Temp.add(directory_temp);

                                        // The search result bar becomes visible as soon as one
                                        // result row parses.
                                        search_linear.setVisibility(View.VISIBLE);
                                        Log.e("directoryListd__SR_NAME", "---->>" + LastName + " " + FirstName +
                                                "---?>>" + Home_Activity.SEARCH + "<-->" + LAST_SEARCH);
                                    }
                                }
                            }

                            if (directoryArrayList_Temp.size() > 0) {
                                ln_empty_events.setVisibility(View.GONE);
                                msg_linear.setVisibility(View.VISIBLE);
                                Log.e("directoryListd__SR_size", "SIZE---->>" + directoryArrayList_Temp.size() + "--"
                                        + directoryArrayList.size() + "---search---" + Home_Activity.SEARCH + "---" + LAST_SEARCH);
                                // A term different from the last merged one starts a fresh result
                                // list. The same term, as when paging by scroll, appends to it.
                                if (!Home_Activity.SEARCH.equalsIgnoreCase(LAST_SEARCH)) {
                                    list_.clear();
                                    directoryArrayList.clear();
                                }
                                Log.e("directoryListd__SR_sizx", "SIZE---->>" + directoryArrayList_Temp.size() + "--"
                                        + directoryArrayList.size() + "---search---" + Home_Activity.SEARCH + "---" + LAST_SEARCH);
                                SET__SEARCH_DATA();
                                // If the box was emptied while the request was in flight, it is
                                // set to "" again. That fires afterTextChanged, which reloads the
                                // listing unless resume_ is set.
                                if (Home_Activity.SEARCH.equalsIgnoreCase(""))
                                    search.setText("");

                            } else {
                                Log.e("msg_linearvv3", "--" + Home_Activity.SEARCH);
                                msg_linear.setVisibility(View.GONE);
                                ln_empty_events.setVisibility(View.VISIBLE);
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    baseActivity.stopProgressDialog();
                                }
                            }, 3000);
                        } else {
                            Log.e("msg_linearvv2", "--" + Home_Activity.SEARCH);
                            msg_linear.setVisibility(View.GONE);
                            ln_empty_events.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                    baseActivity.logout_app();
                                }
                            }, 1000);
                        } else {
                            directoryArrayList.clear();
                            directoryArrayList_Temp.clear();
                            list_.clear();
                            CHAR_ARRAYLIST.clear();
                            // A failed search leaves initial true, which blocks scroll paging in
                            // loadMore and refetching in onResume while it stays set.
                            Home_Activity.initial = true;
                            Log.e("msg_linearvv1", "--" + Home_Activity.SEARCH);
                            msg_linear.setVisibility(View.GONE);
                            ln_empty_events.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        baseActivity.stopProgressDialog();
                    }
                }, 3000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                baseActivity.stopProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                // The term is sent lower-cased, because afterTextChanged stores it that way.
                params.put("Search", "" + Home_Activity.SEARCH);
                params.put("StartIndex ", "" + StartIndex);
                params.put("EndIndex", "" + EndIndex);

                // Session token is kept out of the log
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("SessionToken");
                Log.e("paramsparamsR", "-" + logParams);

                return params;
            }
        };

        senderRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(senderRequest);
    }

    /**
     * Merges the latest search page into directoryArrayList, skipping ids already present and
     * recording section letters. It then binds or refreshes the adapter, or decides from size_set
     * whether paging should continue.
     */
    private void SET__SEARCH_DATA() {

        Log.e("ALPHABETIC_NAME_INPUT_", " " + directoryArrayList.size() + "--" + directoryArrayList_Temp.size()
                + Home_Activity.SEARCH + "--" + LAST_SEARCH);
        // LAST_SEARCH is updated before merging, so the next response for this term appends
        // instead of clearing the list.
        LAST_SEARCH = Home_Activity.SEARCH;
        for (int i = 0; i < directoryArrayList_Temp.size(); i++) {

            // Upper-casing makes "a" and "A" share one section in CHAR_ARRAYLIST.
            String Char = directoryArrayList_Temp.get(i).getFirstChar().toUpperCase();
            Directory directory = new Directory(directoryArrayList_Temp.get(i).getUniqueId(),
                    directoryArrayList_Temp.get(i).getFirstChar(),
                    directoryArrayList_Temp.get(i).getUserId(),
                    directoryArrayList_Temp.get(i).getFirstName(),
                    directoryArrayList_Temp.get(i).getMI(),
                    directoryArrayList_Temp.get(i).getLastName(),
                    directoryArrayList_Temp.get(i).getTitle(),
                    directoryArrayList_Temp.get(i).getEmail(),
                    directoryArrayList_Temp.get(i).getProfilePic(),
                    directoryArrayList_Temp.get(i).getStateName(),
                    directoryArrayList_Temp.get(i).getMobileNumber(),
                    directoryArrayList_Temp.get(i).getISDCode(),
                    directoryArrayList_Temp.get(i).getFirstName() + " " + directoryArrayList_Temp.get(i).getLastName(),
                    directoryArrayList_Temp.get(i).getNickName(),
                    directoryArrayList_Temp.get(i).getIsVerified(),
                    directoryArrayList_Temp.get(i).getMemberType(),
                    directoryArrayList_Temp.get(i).getLocal(),
                    directoryArrayList_Temp.get(i).getIsMobilePrivacy(),
                    directoryArrayList_Temp.get(i).getIsEmailPrivacy());

            // A letter entry is added only for a row that is also about to be appended, so lists
            // that start empty together keep one entry per row. A repeated letter stores "" and
            // blanks the row's FirstChar, leaving the letter on the first row of its group only.
            if (!list_.contains(directoryArrayList_Temp.get(i).getUniqueId())) {
                if (CHAR_ARRAYLIST.contains(Char)) {

                    directory.setFirstChar("");
                    CHAR_ARRAYLIST.add("");
                } else {
                    CHAR_ARRAYLIST.add("" + Char);
                    directory.setFirstChar(directoryArrayList_Temp.get(i).getFirstChar());
                }
            }

            // With an empty list_ the row is appended without a lookup; otherwise its unique id
            // must be new. Example: a second page repeating an id already merged only logs that
            // row.
            if (list_.size() > 0) {
                if (!list_.contains(directoryArrayList_Temp.get(i).getUniqueId())) {
                    list_.add(directoryArrayList_Temp.get(i).getUniqueId());
                    directoryArrayList.add(directory);
                    Log.e("ALPHABETIC_NAMExX_", "Char_" + Char + "--"
                            + directoryArrayList_Temp.get(i).getFirstName() + "--" + i);
                } else {
                    Log.e("ALPHABETIC_NAMExx_aly_", "Char_" + Char + "--"
                            + directoryArrayList_Temp.get(i).getFirstName() + "--" + i);
                }
            } else {
                list_.add(directoryArrayList_Temp.get(i).getUniqueId());
                directoryArrayList.add(directory);
                Log.e("ALPHABETIC_NAMExY_", "Char_" + Char + "--"
                        + directoryArrayList_Temp.get(i).getFirstName() + "--" + i);
            }
        }

        if (directoryArrayList.size() > 0)
            Home_Activity.filter_data = true;

        if (directoryArrayList.size() > 0) {
            // The list grew since the last refresh. The first window (StartIndex 1) binds a new
            // adapter, while later windows notify the existing one that shares the same list.
            if (directoryArrayList.size() != size_set) {

                Log.e("directory_sizez_new1_", StartIndex + "---->" + directoryArrayList.size() + "--"
                        + directoryArrayList_Temp.size());
                size_set = directoryArrayList.size();
                if (StartIndex == 1) {
                    directoryAdapter = new DirectoryAdapter(directoryArrayList, getActivity());
                    rec_inbox.setAdapter(directoryAdapter);
                } else {
                    directoryAdapter.notifyDataSetChanged();
                }
                // initial stays true for three seconds after a refresh, so loadMore ignores the
                // scroll-to-bottom events caused by the new rows arriving.
                Home_Activity.initial = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Home_Activity.initial = false;
                    }
                }, 3000);
            } else if (size_set % 200 == 0) {
                Log.e("directory_sizez_new2_", StartIndex + "---->" + directoryArrayList.size() + "--"
                        + directoryArrayList_Temp.size());
                size_set = directoryArrayList.size();
                if (StartIndex == 1) {
                    directoryAdapter = new DirectoryAdapter(directoryArrayList, getActivity());
                    rec_inbox.setAdapter(directoryAdapter);
                } else {
                    directoryAdapter.notifyDataSetChanged();
                }
                Home_Activity.initial = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Home_Activity.initial = false;
                    }
                }, 3000);
            } else {

                continue_ = false;
                if (directoryArrayList.size() == 200 || (size_set % 200 == 0)) {
                    continue_ = true;
                }
                Log.e("directory_sizez_end_", StartIndex + "---->" + directoryArrayList.size() + "--"
                        + directoryArrayList_Temp.size() + "--" + continue_);
            }
        }
    }

    /**
     * Runs only while no search term is set, so a listing page that arrives after a search has
     * started is not merged. It merges and dedupes rows the same way SET__SEARCH_DATA does.
     */
    private void SET_DATA() {
        if (Home_Activity.SEARCH.length() == 0) {
            for (int i = 0; i < directoryArrayList_Temp.size(); i++) {

                // Upper-casing makes "a" and "A" share one section in CHAR_ARRAYLIST.
                String Char = directoryArrayList_Temp.get(i).getFirstChar().toUpperCase();
                Directory directory = new Directory(directoryArrayList_Temp.get(i).getUniqueId(),
                        directoryArrayList_Temp.get(i).getFirstChar(),
                        directoryArrayList_Temp.get(i).getUserId(),
                        directoryArrayList_Temp.get(i).getFirstName(),
                        directoryArrayList_Temp.get(i).getMI(),
                        directoryArrayList_Temp.get(i).getLastName(),
                        directoryArrayList_Temp.get(i).getTitle(),
                        directoryArrayList_Temp.get(i).getEmail(),
                        directoryArrayList_Temp.get(i).getProfilePic(),
                        directoryArrayList_Temp.get(i).getStateName(),
                        directoryArrayList_Temp.get(i).getMobileNumber(),
                        directoryArrayList_Temp.get(i).getISDCode(),
                        directoryArrayList_Temp.get(i).getFirstName() + " " + directoryArrayList_Temp.get(i).getLastName(),
                        directoryArrayList_Temp.get(i).getNickName(),
                        directoryArrayList_Temp.get(i).getIsVerified(),
                        directoryArrayList_Temp.get(i).getMemberType(),
                        directoryArrayList_Temp.get(i).getLocal(),
                        directoryArrayList_Temp.get(i).getIsMobilePrivacy(),
                        directoryArrayList_Temp.get(i).getIsEmailPrivacy());

                // A letter entry is added only for a row that is also about to be appended, so
                // CHAR_ARRAYLIST keeps one entry per merged row. A repeated letter stores "" and
                // blanks the row's FirstChar.
                if (!list_.contains(directoryArrayList_Temp.get(i).getUniqueId())) {
                    if (CHAR_ARRAYLIST.contains(Char)) {

                        directory.setFirstChar("");
                        CHAR_ARRAYLIST.add("");
                    } else {
                        CHAR_ARRAYLIST.add("" + Char);
                        directory.setFirstChar(directoryArrayList_Temp.get(i).getFirstChar());
                    }
                }

                // Rows whose unique id is already in list_ are dropped, so overlapping pages do
                // not show a member twice.
                if (list_.size() > 0) {
                    if (!list_.contains(directoryArrayList_Temp.get(i).getUniqueId())) {
                        list_.add(directoryArrayList_Temp.get(i).getUniqueId());
                        directoryArrayList.add(directory);
                        Log.e("ALPHABETIC_NAME_", "Char_" + Char + "--"
                                + directoryArrayList_Temp.get(i).getFirstName() + "--" + i);
                    } else {
                        Log.e("ALPHABETIC_NAME_aly_", "Char_" + Char + "--"
                                + directoryArrayList_Temp.get(i).getFirstName() + "--" + i);
                    }
                } else {
                    list_.add(directoryArrayList_Temp.get(i).getUniqueId());
                    directoryArrayList.add(directory);
                    Log.e("ALPHABETIC_NAME_F_", "Char_" + Char + "--"
                            + directoryArrayList_Temp.get(i).getFirstName() + "--" + i);
                }
            }

            if (directoryArrayList.size() > 0)
                Home_Activity.filter_data = true;

            Log.e("directory_sizez_newxx_", StartIndex + "---->" + directoryArrayList.size() + "--"
                    + directoryArrayList_Temp.size() + "-->" + size_set);

            if (directoryArrayList.size() > 0) {
                // Example: a first page of 200 rows, with size_set still 0, binds a new adapter
                // because StartIndex is 1 and sets size_set to 200.
                if (directoryArrayList.size() != size_set) {

                    Log.e("directory_sizez_newxxy_", StartIndex + "---->" + directoryArrayList.size() + "--"
                            + directoryArrayList_Temp.size());
                    size_set = directoryArrayList.size();

                    if (StartIndex == 1) {
                        directoryAdapter = new DirectoryAdapter(directoryArrayList, getActivity());
                        rec_inbox.setAdapter(directoryAdapter);
                    } else {
                        directoryAdapter.notifyDataSetChanged();
                    }
                    // Unlike the search merge, the listing holds initial for only two seconds
                    // before scroll paging is allowed again.
                    Home_Activity.initial = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Home_Activity.initial = false;

                        }
                    }, 2000);
                } else {
                    // Nothing was added. Since size equals size_set here, paging continues only
                    // when the size is a multiple of 200. Example: 400 rows unchanged keep
                    // continue_ true, while 350 unchanged set it false.
                    continue_ = false;
                    if (directoryArrayList.size() == 200 || (size_set % 200 == 0)) {
                        continue_ = true;
                    }

                    Log.e("directory_sizez_endx_", StartIndex + "---->" + directoryArrayList.size() + "--"
                            + directoryArrayList_Temp.size() + "--" + continue_);
                }
            }
        }
    }

    /**
     * Adds a listener that calls loadMore whenever a scroll callback finds the last row completely
     * visible. Every such callback queues its own delayed loadMore, and the initial and continue_
     * checks there decide whether a request is sent.
     */
    private void initScrollListener() {
        rec_inbox.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                Log.e("directoryListd__count", "-scroll-" + linearLayoutManager + "---" +
                        linearLayoutManager.findLastCompletelyVisibleItemPosition() + "===" + (directoryArrayList.size() - 1));
                // With an empty list both sides are -1, RecyclerView's NO_POSITION, so a scroll
                // callback on an empty list also calls loadMore.
                if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == directoryArrayList.size() - 1) {
                    //bottom of list!
                    loadMore();
                }
            }

        });
    }

    /**
     * After one second, moves the window past the rows already merged and asks for the next page
     * from the endpoint that matches SEARCH. Example: with 200 rows merged, StartIndex becomes 201
     * and EndIndex 400.
     */
    private void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (AppController.getInstance().isOnline()) {

                    if (continue_) {
                        // The window is moved before the initial check, so it advances even when
                        // no request follows.
                        StartIndex = directoryArrayList.size() + 1;
                        EndIndex = directoryArrayList.size() + 200;
                        int scrollPosition = directoryArrayList.size();
                        Log.e("directoryListd__countK_", "scrollPosition-->" + scrollPosition + "..........NEXT..............."
                                + StartIndex + "--" + EndIndex);

                        // Snackbar.make throws IllegalArgumentException when it finds no suitable
                        // parent for the view; the catch keeps this delayed task from crashing.
                        try {
                            Snackbar.make(v, "Please wait while loading Contacts...", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } catch (Exception e) {
                            e.getMessage();
                        }

                        // No page is requested while initial is true, which covers the seconds
                        // after each adapter refresh and the initial load.
                        if (!Home_Activity.initial) {
                            if (AppController.getInstance().isOnline()) {

                                Log.e("directoryListd__countS_", ".........SCROLL................");
                                Log.e("ALPHABETIC_NAME", ".........SCROLL................");
                                // An empty term pages the listing with the current filters, and
                                // any other term pages the search results.
                                if (Home_Activity.SEARCH.length() == 0) {
                                    Log.e("ALPHABETIC_NAME", ".........SCROLL....of directory............");
                                    GET_DIRECTORY();
                                } else {
                                    Log.e("ALPHABETIC_NAME", ".........SCROLL....of search............");
                                    Log.e("ALPHABETIC_NAME_INPUT_", ".........SCROLL....of search............" + Home_Activity.SEARCH);
                                    GET_SEARCH_DIRECTORY();
                                }
                            } else {
                                AppController.getInstance().Toast("No Internet Connection");
                            }
                        }
                    } else {
                        // Shown when continue_ is false, that is, after a merge added no rows and
                        // the size was not a multiple of 200.
                        Snackbar.make(v, "No more Contacts...", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                } else {
                    AppController.getInstance().Toast("No Internet Connection");
                }
            }
        }, 1000);
    }

    // Dialog shown when a filtered directory request returns no results
    class CustomDialog extends Dialog {
        public Activity c;
        public Dialog d;
        /**
         * The two buttons bound from the custom_search layout in onCreate.
         */
        public TextView yes, no;

        public CustomDialog(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature must be requested before setContentView, as Android rejects window
            // features requested after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_search);
            yes = findViewById(R.id.btn_yes);
            no = findViewById(R.id.btn_no);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button only recolours itself, dismisses the dialog and clears show, so
                    // the next failed filtered request can open it again; neither button changes
                    // the filters.
                    yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_black));
                    dismiss();
                    show = false;
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no.setBackgroundDrawable(getResources().getDrawable(R.drawable.edge_btn_red));
                    dismiss();
                    show = false;
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the soft keyboard from the search box's window whenever the fragment stops, so it
        // does not stay open over the next screen.
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

    }
}
