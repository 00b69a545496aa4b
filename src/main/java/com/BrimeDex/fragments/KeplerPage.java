/*
 * Shows a fixed website address in a text view. Tapping either the address or the visit button
 * opens that address in WebActivity, passing a title and the address as intent extras.
 */
package com.BrimeDex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BrimeDex.R;
import com.BrimeDex.activity.WebActivity;
import com.BrimeDex.base.BaseFragment;

public class KeplerPage extends BaseFragment {
    View v;
    String TAG= "KeplerPage";
     TextView link_kepler,visitBtn;
     String WEBSITE = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.activity_kepler_page, container, false);
        intilize(v);
        return v;
    }

    private void intilize(View v) {

        link_kepler = v.findViewById(R.id.link_kepler);
        visitBtn = v.findViewById(R.id.visitBtn);

        // Both click listeners read WEBSITE when tapped. Changing this one value therefore changes
        // both the displayed text and the page that opens.
        WEBSITE ="https://brightfield.example";
        link_kepler.setText(WEBSITE);


        visitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("TITLE", "Brightfield");
                intent.putExtra("WEBSITE", "" + WEBSITE);
                startActivity(intent);
            }
        });

        link_kepler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("TITLE", "Brightfield");
                intent.putExtra("WEBSITE", "" + WEBSITE);
                startActivity(intent);
            }
        });

    }
}
