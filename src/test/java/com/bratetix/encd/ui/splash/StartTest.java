/*
 * Checks the launch path under Robolectric: the splash sends a logged-out start to the advert
 * screen and a start with the isLoggedIn preference set to the main drawer, the advert's next
 * button leads to the login choice, and leaving the advert early starts nothing. Each test reads
 * only the intent an activity queued; the next screen itself is never launched.
 */
package com.bratetix.encd.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.bratetix.encd.AppTestSupport;
import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.ui.login.AdvertiseActivity;
import com.bratetix.encd.ui.login.PreLoginActivity;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.util.ENCDApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's start: the application, the splash and the way to the login type choice. */
public class StartTest extends AppTestSupport {

    @Test
    public void loggedOutStartLeadsThroughAdvertToLoginChoice() {
        // The application instance and its Arabic font exist before any activity starts.
        assertNotNull(ENCDApplication.getInstance());
        assertNotNull(ENCDApplication.ArabicFont);
        // Uses the launcher intent that the package manager resolves for the app package, as a
        // real launch would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bratetix.encd");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(AdvertiseActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        AdvertiseActivity advert = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        advert.findViewById(R.id.advertiseActivity_next_button).performClick();
        assertEquals(PreLoginActivity.class.getName(), nextStarted(advert).getComponent().getClassName());
    }

    /** Back on the advert, before its four seconds end, leaves the app: no screen opens later. */
    @Test
    public void backOnTheAdvertOpensNothingLater() throws InterruptedException {
        // Only created, never resumed, then backed out and destroyed before the delay ends.
        ActivityController<AdvertiseActivity> advert = Robolectric.buildActivity(AdvertiseActivity.class).create();
        advert.get().onBackPressed();
        advert.destroy();
        // Sleeps on the real clock; 4500 ms leaves half a second of margin past the delay.
        Thread.sleep(4500);
        // Checks the application's queue, where a delayed start from any context would appear.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loggedInStartOpensMainScreen() {
        // With isLoggedIn set, the splash skips the advert.
        new MySharedPreferences(RuntimeEnvironment.getApplication())
                .SetBooleanPreferences("isLoggedIn", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainDrawerActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
