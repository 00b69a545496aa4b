/*
 * Shows a title and description passed in by the launching Intent, and lets the user send a
 * separate share text through the system share sheet. onCreate stores the three extras before
 * wiring the views, and onClick later uses the stored SHARE value.
 */
package com.BrimeDex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.utils.Utils;

public class MemberDetails extends BaseActivity {

    ImageView menu_back, share_msg;
    TextView tv_title, tv_content;

    /**
     * Filled in onCreate from the "TITLE", "DESCRIPTION" and "SHARE" extras, which replace the
     * empty-string defaults.
     */
    String TITLE = "", DESCRIPTION = "", SHARE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_details);
        Utils utils = new Utils();
        utils.setStatusBarGradiant(this);

        Intent intent = getIntent();
        TITLE = intent.getStringExtra("TITLE");
        DESCRIPTION = intent.getStringExtra("DESCRIPTION");
        SHARE = intent.getStringExtra("SHARE");

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        menu_back = findViewById(R.id.menu_back);
        share_msg = findViewById(R.id.share_msg);
        menu_back.setOnClickListener(this);
        share_msg.setOnClickListener(this);

        // Joining with "" means a missing extra shows the text "null" instead of passing null to
        // setText.
        tv_title.setText("" + TITLE);
        tv_content.setText("" + DESCRIPTION);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.menu_back) {
            onBackPressed();
        } else if (id == R.id.share_msg) {
            // Only an empty SHARE string skips sharing; any other text, such as "Hi", goes out as
            // plain text through ACTION_SEND with request code 1.
            if (!SHARE.equalsIgnoreCase("")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "" + SHARE);
                startActivityForResult(intent, 1);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
