/*
 * Shows one button that opens the donation URL stored in shared preferences, using an ACTION_VIEW
 * intent. The URL is read when the view is created, so a later change to the stored value is only
 * picked up when the view is rebuilt.
 */
package com.BrimeDex.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.BrimeDex.R;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;

public class Donatefragment extends BaseFragment {
    String TAG = "Donate Fragment";
    Button btn_donate;
    Shaved_shared_preferences shaved_shared_preferences;
    String EncryptedSessionToken = "", EncryptedFollowerId = "";
    String DONATION_LINK;

    /**
     * Stores text under the "text" argument key. onCreateView does not read it.
     */
    public static Donatefragment newInstance(String text) {

        Donatefragment f = new Donatefragment();
        Bundle b = new Bundle();
        b.putString("text", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_donate, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedFollowerId = shaved_shared_preferences.get_EncryptedUserId();
        DONATION_LINK = shaved_shared_preferences.get_user_donationURL();

        btn_donate = rootView.findViewById(R.id.btn_donate);

        Log.e("DONATION_LINK", "" + DONATION_LINK);

        btn_donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "" + prefix turns a null stored URL into the text "null" before parsing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + DONATION_LINK));
                startActivity(intent);

            }
        });
        return rootView;
    }
}
