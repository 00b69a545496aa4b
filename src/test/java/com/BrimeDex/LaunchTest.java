/*
 * Starts the app the way a launcher does, building the package's launch intent with SplashScreen,
 * and checks the guest path. With no sign-in after Stub.reset, the splash screen starts
 * SkipDashBoard, which the test builds by hand and which must list at least one news item from the
 * stub server.
 */
package com.BrimeDex;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as a launcher would: the manifest's MAIN/LAUNCHER activity, against the stub server.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensGuestNews() throws Exception {
        Stub.reset();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.BrimeDex");
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        // Without a saved session the splash screen routes to the guest dashboard.
        Intent guest = Stub.waitForStart(SkipDashBoard.class);
        SkipDashBoard dashboard = Robolectric.buildActivity(SkipDashBoard.class, guest).setup().get();
        ListView news = dashboard.findViewById(R.id.rec_news);
        Stub.waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
        assertTrue(news.getAdapter().getCount() >= 1);
    }
}
