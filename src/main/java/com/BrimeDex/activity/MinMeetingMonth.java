/*
 * Lists the monthly minutes-of-meeting documents for one year, taken from a list of MomDocuments
 * passed in the launching Intent. onCreate loads the session token and user id from shared
 * preferences, then intilize copies each MinDocuments of the entry at index position into a fresh
 * list. It hands that list, with the full MomDocuments list, to Month_Meeting_Adapter. The list
 * and empty-state layouts are shown or hidden once after copying and again five seconds later, and
 * each resume schedules a keyboard hide two seconds later.
 */
package com.BrimeDex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.MinDocuments;
import com.BrimeDex.Setter_Getter.MomDocuments;
import com.BrimeDex.adapter.Month_Meeting_Adapter;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;

import java.util.ArrayList;

public class MinMeetingMonth extends BaseActivity {

    Shaved_shared_preferences shaved_shared_preferences;
    String TAG = MinMeetingMonth.class.getSimpleName();

    RecyclerView rec_documents;
    LinearLayoutManager layoutManager;
    LinearLayout ln_recv, ln_empty_doc;
    TextView title;
    ImageView menu_back;

    ArrayList<MinDocuments> minDocumentsArrayList;
    ArrayList<MomDocuments> momDocumentsArrayList;
    Month_Meeting_Adapter minutes_meeting_adapter;

    /**
     * Both values are read once in onCreate from Shaved_shared_preferences, before intilize runs.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";
    String YEAR = "";
    /**
     * Index into momDocumentsArrayList. It stays 0 in this class, so only the first entry's
     * documents are listed.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_meeting_month);
        Utils utils = new Utils();
        utils.setStatusBarGradiant(this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        intilize();
    }

    private void intilize() {

        minDocumentsArrayList = new ArrayList<>();
        minDocumentsArrayList.clear();
        momDocumentsArrayList = new ArrayList<>();
        momDocumentsArrayList.clear();

        ln_empty_doc = findViewById(R.id.ln_empty_doc);
        ln_recv = findViewById(R.id.ln_recv);
        rec_documents = findViewById(R.id.rec_documents);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_documents.setLayoutManager(layoutManager);

        title = findViewById(R.id.title);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);

        Intent intent = getIntent();
        YEAR = intent.getStringExtra("YEAR");
        // The "arrayList" extra must be a serialized ArrayList of MomDocuments with at least
        // position + 1 entries, because the next line reads index position from it directly.
        momDocumentsArrayList = (ArrayList<MomDocuments>) intent.getSerializableExtra("arrayList");
        int size = momDocumentsArrayList.get(position).getMinDocumentsArrayList().size();

        Log.e("DATA_DET_min", "-" + YEAR);
        Log.e("DATA_DET_min_pos", "-" + position);
        Log.e("DATA_DET_min_size", "-" + size);

        // When size is 0 neither layout is changed here, so both keep their state from the layout
        // file until the delayed check below runs.
        if (size > 0) {

            // Each source entry is rebuilt from its four getters into a new MinDocuments, so three
            // source entries give a three-item list for the adapter.
            for (int i = 0; i < size; i++) {
                String MOMId = momDocumentsArrayList.get(position).getMinDocumentsArrayList().get(i).getMOMId();
                String Month = momDocumentsArrayList.get(position).getMinDocumentsArrayList().get(i).getMonth();
                String DocumentPath = momDocumentsArrayList.get(position).getMinDocumentsArrayList().get(i).getDocumentPath();
                String ThumbnailPath = momDocumentsArrayList.get(position).getMinDocumentsArrayList().get(i).getThumbnailPath();

                Log.e("DATA_MIN_DATA_", "-" + MOMId);
                Log.e("DATA_MIN_DATA_", "-" + Month);
                Log.e("DATA_MIN_DATA_", "-" + DocumentPath);
                Log.e("DATA_MIN_DATA_", "-" + ThumbnailPath);


                MinDocuments minDocuments = new MinDocuments(MOMId, Month, DocumentPath, ThumbnailPath);
                minDocumentsArrayList.add(minDocuments);


            }

            if (minDocumentsArrayList.size() > 0) {
                ln_empty_doc.setVisibility(View.GONE);
                ln_recv.setVisibility(View.VISIBLE);
                // The adapter gets both the copied month list and the whole MomDocuments list it
                // was built from.
                minutes_meeting_adapter = new Month_Meeting_Adapter(MinMeetingMonth.this, minDocumentsArrayList, momDocumentsArrayList);
                rec_documents.setAdapter(minutes_meeting_adapter);
            } else {
                ln_empty_doc.setVisibility(View.VISIBLE);
                ln_recv.setVisibility(View.GONE);
            }
        }

        // Five seconds after intilize, visibility is set again from the list size. With zero
        // documents, this is the point where the empty-state layout appears and the list is
        // hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (minDocumentsArrayList.size() > 0) {
                    ln_empty_doc.setVisibility(View.GONE);
                    ln_recv.setVisibility(View.VISIBLE);
                } else {
                    ln_recv.setVisibility(View.GONE);
                    ln_empty_doc.setVisibility(View.VISIBLE);
                }
            }
        }, 5000);

    }


    /**
     * Only menu_back is handled here, and it returns through onBackPressed.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.menu_back) {
            onBackPressed();
        }

    }


    @Override
    protected void onStart() {
        hideSoftKeyboard();
        Log.e("zzzzzzzzzzzz", "-onStart-");
        super.onStart();
    }

    @Override
    protected void onPostResume() {
        Log.e("zzzzzzzzzzzz", "-onPostResume-");
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        hideSoftKeyboard();
        Log.e("zzzzzzzzzzzz", "-onRestart-");
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Two seconds after every resume, including the first, the keyboard is hidden using
        // menu_back's window token, since that view belongs to this activity's window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        }, 2000);
    }

    /**
     * Hides the soft keyboard for the window that v belongs to. A null view or a null application
     * context skips the call, and HIDE_NOT_ALWAYS leaves a keyboard that was shown with
     * SHOW_FORCED open.
     */
    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        if (v != null && getApplicationContext() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
