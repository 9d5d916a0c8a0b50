/*
 * Checks the launch path with no stored login: SplashActivity finishes at once, and Screens.follow
 * lands on LoginActivity at pager page 0, which shows the password login. App links without a
 * token must reach the same page. The SDK assertion runs first so that the test fails early on any
 * emulated level other than 35.
 */
package com.tortadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import androidx.viewpager.widget.ViewPager;

import com.tortadex.statcounterapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTest {

    @Test
    public void withoutStoredLoginOpensLoginHome() {
        assertEquals(35, Build.VERSION.SDK_INT);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() drives the activity through resume, so by then the splash must already be
        // finishing and handing over rather than staying on screen.
        assertTrue(splash.isFinishing());
        Activity login = Screens.follow(splash);
        assertTrue(login instanceof LoginActivity);
        assertEquals(0, ((ViewPager) login.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(Screens.visibleText(login).contains("Log in with password"));

        // A link without a magic token moves on as the launcher does
        for (String link : new String[]{"https://tortadex.com/", "https://tortadex.com/projects"}) {
            Activity next = Screens.openAppLink(link);
            assertTrue(next instanceof LoginActivity);
            assertEquals(0, ((ViewPager) next.findViewById(R.id.pager)).getCurrentItem());
        }
    }
}
