package com.BrimeDex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.BrimeDex.R;
import com.BrimeDex.utils.Utils;

public class FavouritesActivity extends AppCompatActivity {

    /**
     * Calls super.onCreate first, as Android requires, then sets the favourites layout, styles the
     * status bar through Utils and calls initilize.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        new Utils().setStatusBarGradiant(this);
        // Runs after setContentView, so any view lookups inside initilize would find the layout's
        // views.
        initilize();

    }

    private void initilize() {
    }
}
