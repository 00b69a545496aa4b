/*
 * Robolectric tests that start WebActivity and MemberDetails with intent extras and check what
 * each one shows. For the web page they check the title and the URL its WebView loaded. For the
 * member benefit they check the title, the description and the share intent its button fires. Each
 * test builds an intent, runs the activity through setup, then reads its views by id.
 */
package com.BrimeDex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.BrimeDex.activity.MemberDetails;
import com.BrimeDex.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void webPageOpensItsAddressWithHttps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("TITLE", "Terms").putExtra("WEBSITE", "portal.example/TermsAndCondition");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Terms", ((TextView) activity.findViewById(R.id.web_title)).getText().toString());
        assertEquals("https://portal.example/TermsAndCondition",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void memberBenefitShowsAndShares() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetails.class)
                .putExtra("TITLE", "Dental plan").putExtra("DESCRIPTION", "20% off").putExtra("SHARE", "https://x.example/b/1");
        MemberDetails activity = Robolectric.buildActivity(MemberDetails.class, intent).setup().get();
        assertEquals("Dental plan", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("20% off", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        activity.findViewById(R.id.share_msg).performClick();
        // getNextStartedActivity returns the intent the click passed to startActivity. The SHARE
        // extra must arrive unchanged as the EXTRA_TEXT of an ACTION_SEND.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://x.example/b/1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
