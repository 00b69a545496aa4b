/*
 * Sets up the favourites screen. On create it fills documents_lists with four identical strings
 * and gives the RecyclerView a vertical layout manager. On each resume it asks AppController to
 * hide the keyboard.
 */
package com.BrimeDex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.adapter.News_Fav_Adapter;
import com.BrimeDex.utils.Utils;

import java.util.ArrayList;

public class News_Fav_Activity extends AppCompatActivity {

    RecyclerView rec_news_fav;
    LinearLayoutManager layoutManager;
    News_Fav_Adapter news_fav_adapter;
    ArrayList<String> documents_lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news__fav_);
        new Utils().setStatusBarGradiant(this);   // To set Status bar gradiant
        initilize();
    }

    private void initilize() {
        documents_lists = new ArrayList<>();
        documents_lists.clear();

        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");
        documents_lists.add("Consectetur adipiscing elitadipi");


        rec_news_fav = findViewById(R.id.rec_news_fav);
        // Built with the activity context, while News_Activity builds its layout manager with the
        // application context.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_news_fav.setLayoutManager(layoutManager);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first, so a keyboard left open by an
        // earlier screen is closed.
        AppController.getInstance().hideKeyboard(News_Fav_Activity.this);
    }
}
