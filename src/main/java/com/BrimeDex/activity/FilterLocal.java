/*
 * Shows selectable local options in a vertical list. intial copies the options from
 * Directory_Fragment.Local_ArrayList, and any earlier picks from
 * Search_Filter_Activity.TempSelectedLocal_ArrayList, into this activity's own lists. Set_Data
 * then hands both lists to LocalAdapter. Because they are copies, changes to these lists do not
 * alter the static source lists.
 */
package com.BrimeDex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.adapter.LocalAdapter;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.fragments.Directory_Fragment;
import com.BrimeDex.utils.Utils;

import java.util.ArrayList;

public class FilterLocal extends BaseActivity {
    RecyclerView rec_local;
    LinearLayoutManager layoutManager;
    LocalAdapter localAdapter;
    ArrayList<String> Local_arrayList, SelectedLocal_arrayList;
    ImageView menu_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_local);
        new Utils().setStatusBarGradiant(this);
        Local_arrayList = new ArrayList<>();
        SelectedLocal_arrayList = new ArrayList<>();
        Local_arrayList.clear();
        SelectedLocal_arrayList.clear();
        intial();
    }

    private void intial() {
        rec_local = findViewById(R.id.rec_local);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_local.setLayoutManager(layoutManager);
        rec_local.setItemAnimator(new DefaultItemAnimator());
        // This manager replaces the one set just above and allows vertical scrolling only.
        rec_local.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // With no options in the directory list, no adapter is attached and the screen stays
        // empty; otherwise the adapter is set whether or not there are earlier selections.
        if (Directory_Fragment.Local_ArrayList.size() > 0) {
            Local_arrayList.addAll(Directory_Fragment.Local_ArrayList);
            if (Search_Filter_Activity.TempSelectedLocal_ArrayList.size() > 0) {
                SelectedLocal_arrayList.addAll(Search_Filter_Activity.TempSelectedLocal_ArrayList);
                Set_Data();
            } else {
                Set_Data();
            }
        }
    }

    /**
     * Builds a new adapter over the current lists on each call.
     */
    private void Set_Data() {
        localAdapter = new LocalAdapter(FilterLocal.this, Local_arrayList, SelectedLocal_arrayList);
        rec_local.setAdapter(localAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
