/*
 * Shows a notification's title and body, both taken from the launching intent's TITLE and
 * DESCRIPTION extras, and lets the user share the SHARE extra as plain text. Leaving by the back
 * arrow or the system back key goes through onBackPressed, which resets the stored push fields and
 * opens Home_Activity rather than returning down the task stack.
 */
package com.BrimeDex.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.activity.News_Activity;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;

public class MemberNotification extends BaseActivity {
    TextView tv_title, tv_content;
    ImageView menu_back, share_msg;
    Shaved_shared_preferences shaved_shared_preferences;
    String TITLE = "";
    String DESCRIPTION = "";
    String SHARE = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_notification);
        new Utils().setStatusBarGradiant(this);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        Intent intent = getIntent();
        TITLE = intent.getStringExtra("TITLE");
        DESCRIPTION = intent.getStringExtra("DESCRIPTION");
        // Any of these three is null when the intent lacks that extra; the string concatenation
        // below then shows the literal text "null" instead of throwing.
        SHARE = intent.getStringExtra("SHARE");

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);


        menu_back = findViewById(R.id.menu_back);
        share_msg = findViewById(R.id.share_msg);


        // The activity itself is the click listener, so both taps are routed through onClick by
        // view id.
        menu_back.setOnClickListener(this);
        share_msg.setOnClickListener(this);

        tv_title.setText(""+TITLE);
        tv_content.setText(""+DESCRIPTION);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.share_msg:
                // A missing or empty SHARE makes the share tap do nothing, so no chooser opens
                // with empty text.
                if (SHARE != null && !SHARE.equalsIgnoreCase("")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "" +SHARE);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Resets the push flag to 0, the type to "Home" and the id to "0", the same fields
        // NotificationActivity fills when a notification is tapped.
        shaved_shared_preferences.set_Push(0);
        shaved_shared_preferences.set_PushType("Home");
        shaved_shared_preferences.set_PushID("0");
        Intent intent = new Intent(getApplicationContext(), Home_Activity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("on_resume", "-det-" + News_Activity.POS);
        // The keyboard is hidden one second after every resume; menu_back is used only as a source
        // of this window's token.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoardOnTabClicked(menu_back);
            }
        }, 1000);
    }
    private void hideSoftKeyBoardOnTabClicked(View v) {
        Log.e("keyboard_news", "-close-view-" + v);
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with the forced flag.
        if (v != null && getApplicationContext() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
