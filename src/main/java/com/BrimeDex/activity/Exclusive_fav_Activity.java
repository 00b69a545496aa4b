/*
 * Shows a vertical RecyclerView of four identical fixed text rows through Exclusive_fav_Adapter.
 * initilize builds the list, sets a vertical LinearLayoutManager and attaches the adapter, with no
 * network call or stored state involved.
 */
package com.BrimeDex.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.adapter.Exclusive_fav_Adapter;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.utils.Utils;

import java.util.ArrayList;

public class Exclusive_fav_Activity extends BaseActivity {
    ArrayList<String> documents_lists;
    Exclusive_fav_Adapter exclusive_fav_adapter;
    LinearLayoutManager layoutManager;
    RecyclerView rec_exclusive_fav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_fav_);
        new Utils().setStatusBarGradiant(this);
        initilize();
    }

    /**
     * The list is filled before the adapter is created, so the adapter sees all four rows on its
     * first layout.
     */
    private void initilize() {
        documents_lists = new ArrayList<>();
        documents_lists.clear();
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");
        rec_exclusive_fav = findViewById(R.id.rec_exclusive_fav);
        layoutManager = new LinearLayoutManager(Exclusive_fav_Activity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_exclusive_fav.setLayoutManager(layoutManager);
        exclusive_fav_adapter = new Exclusive_fav_Adapter(documents_lists, Exclusive_fav_Activity.this);
        rec_exclusive_fav.setAdapter(exclusive_fav_adapter);
    }
}
