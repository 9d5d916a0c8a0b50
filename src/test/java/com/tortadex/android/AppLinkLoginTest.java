/*
 * Tests opening the app from the magic link that the server writes to its outbox file. mailedLink
 * asks the server for a link the way the login screen does, then cuts the link out of the newest
 * outbox line. Screens.openAppLink starts SplashActivity with that link and builds the activity it
 * moves on to. A fresh link logs in as its account, while a link whose token was already redeemed
 * lands on the login screen's expired page.
 */
package com.tortadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.UserManager;
import com.tortadex.statcounterapp.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Opening the app from the magic link the server e-mailed (its outbox). */
public class AppLinkLoginTest extends AppTest {

    /** Asks the server, as the login screen does, to e-mail a link to the user; returns the link. */
    private static String mailedLink(String user) throws Exception {
        assertTrue(StatCounterService.getInstance(RuntimeEnvironment.getApplication()).sendMagicEmailLink(user) != null);
        List<String> outbox = Screens.outbox();
        // The newest message is the last line, and everything after link= is taken as the link, 5
        // being the length of link=.
        String last = outbox.get(outbox.size() - 1);
        return last.substring(last.indexOf("link=") + 5);
    }

    @Test
    public void outboxLinkLogsInAsThatAccount() throws Exception {
        // The link is for second, whose projects differ from demo's.
        Activity next = Screens.openAppLink(mailedLink("second"));
        assertTrue(next instanceof MainActivity);
        Screens.waitFor(() -> Screens.visibleText(next).contains("Portfolio"));
        Screens.savePng(next, "applink_main");
        String text = Screens.visibleText(next);
        assertTrue(text.contains("Recipes Wiki"));
        // Cake Shop belongs to demo, so its absence shows that only second's projects are listed.
        assertFalse(text.contains("Cake Shop"));
        Context app = RuntimeEnvironment.getApplication();
        // After the link login, UserManager holds second's name, token and time zone.
        assertEquals("second", UserManager.getInstance(app).getUserName());
        assertEquals("second-token-42b1e8", UserManager.getInstance(app).getUserToken());
        assertEquals("America/New_York", UserManager.getInstance(app).getDateTimeZone().getID());
    }

    @Test
    public void spentLinkOpensTheLinkExpiredPage() throws Exception {
        String link = mailedLink("demo");
        // Redeeming the token directly spends it before the app opens the link; 8 is the length of
        // applink:.
        StatCounterService.getInstance(RuntimeEnvironment.getApplication())
                .getMagicTokenUser(link.substring(link.indexOf("applink:") + 8));
        Activity next = Screens.openAppLink(link);
        assertTrue(next instanceof LoginActivity);
        // Page 3 is the expired page, and its message only appears once the looper's clock is
        // moved on.
        assertEquals(3, ((ViewPager) next.findViewById(R.id.pager)).getCurrentItem());
        Screens.waitForClock(() -> Screens.visibleText(next).contains("Your login has expired."));
        Screens.savePng(next, "applink_expired");
        // A spent link logs nobody in.
        assertFalse(UserManager.getInstance(RuntimeEnvironment.getApplication()).getLoggedIn());
    }
}
