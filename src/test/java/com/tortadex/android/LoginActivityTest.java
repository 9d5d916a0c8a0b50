/*
 * Drives the login screen's password and magic-link pages and its sign-up button, starting each
 * test from SplashActivity with no stored login. Pages are picked by the views they hold, because
 * pages of the ViewPager reuse the same ids. Results are read from the visible text, the pager
 * position, the server's outbox file and UserManager. Status messages and page changes are awaited
 * with waitForClock, which also advances the looper's clock and the pager's scrolling.
 */
package com.tortadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortadex.android.services.UserManager;
import com.tortadex.statcounterapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/** The login screen's jobs, from the app's start (no stored login) against the server. */
public class LoginActivityTest extends AppTest {

    /**
     * SplashActivity finds no stored login and starts LoginActivity; follow builds it, and the
     * cast fails if anything else was started.
     */
    private static LoginActivity openLogin() {
        return (LoginActivity) Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Types a name on a magic-link page and asks for a link; returns the page. */
    private static View requestLink(View page, String user) {
        ((TextView) page.findViewById(R.id.input_username)).setText(user);
        // The result arrives later, as a status text or a page change, so callers wait for it.
        page.findViewById(R.id.button_email).performClick();
        return page;
    }

    private static void waitForStatus(View page, String status) {
        TextView view = page.findViewById(R.id.textview_login_status);
        // isShown stops a status on a page that is not displayed from matching; contentEquals
        // compares the CharSequence the view holds.
        Screens.waitForClock(() -> view.isShown() && status.contentEquals(view.getText()));
    }

    @Test
    public void passwordLoginReachesTheAccountsProjectList() throws Exception {
        // Demo's projects must show and second's must not, so the list comes from the account just
        // logged in.
        MainActivity main = Screens.passwordLogIn(openLogin(), "demo", "demo-pass");
        Screens.waitFor(() -> Screens.visibleText(main).contains("Cake Shop"));
        Screens.savePng(main, "login_password_main");
        String text = Screens.visibleText(main);
        assertTrue(text.contains("Baking Blog"));
        assertFalse(text.contains("Portfolio"));
    }

    @Test
    public void wrongPasswordShowsLogInFailed() throws Exception {
        LoginActivity login = openLogin();
        View page = Screens.submitPassword(login, "demo", "wrong-pass");
        // The refusal shows as a status on the password page, and the activity stays open.
        waitForStatus(page, "Log in failed");
        Screens.savePng(login, "login_password_failed");
        assertTrue(Screens.visibleText(login).contains("Log in failed"));
        assertFalse(login.isFinishing());
        // Nothing is stored for a login the server refused
        assertEquals("default", UserManager.getInstance(login).getPassword());
    }

    @Test
    public void magicLinkFromTheEmailPageGoesToTheOutbox() throws Exception {
        LoginActivity login = openLogin();
        // Moves the pager to the e-mail page, where the magic-link button lives.
        login.findViewById(R.id.button_email_login).performClick();
        // Outbox size before the request, so the new message is the one at that index.
        int sent = Screens.outbox().size();
        // The e-mail page holds button_email but, unlike the expired page, no ic_login_error.
        requestLink(Screens.loginPage(login, R.id.button_email, R.id.ic_login_error), "demo@example.com");
        ViewPager pager = login.findViewById(R.id.pager);
        Screens.waitForClock(() -> pager.getCurrentItem() == 4 && Screens.visibleText(login).contains("Check your email"));
        Screens.savePng(login, "login_check_email");
        assertEquals(sent + 1, Screens.outbox().size());
        // An address is accepted as the name: the message goes to it, names user demo and carries
        // an app link.
        assertTrue(Screens.outbox().get(sent).contains("to=demo@example.com\tuser=demo\tlink=https://tortadex.com/applink:"));
        assertTrue(Screens.visibleText(login).contains("magic login link to demo@example.com."));
    }

    @Test
    public void magicLinkFromTheLinkExpiredPageGoesToTheOutbox() throws Exception {
        // An unknown token lands on the expired page, which has its own name field and link
        // button.
        Activity login = Screens.openAppLink("https://tortadex.com/applink:unknown-token");
        int sent = Screens.outbox().size();
        // A bare user name works here too, because the server looks up the account's address.
        requestLink(Screens.loginPage(login, R.id.ic_login_error, 0), "second");
        ViewPager pager = login.findViewById(R.id.pager);
        Screens.waitForClock(() -> pager.getCurrentItem() == 4 && Screens.visibleText(login).contains("Check your email"));
        assertEquals(sent + 1, Screens.outbox().size());
        assertTrue(Screens.outbox().get(sent).contains("to=second@example.com\tuser=second\t"));
    }

    @Test
    public void magicLinkRefusesUnknownAndEmptyNames() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.button_email_login).performClick();
        int sent = Screens.outbox().size();
        View page = Screens.loginPage(login, R.id.button_email, R.id.ic_login_error);
        waitForStatus(requestLink(page, "nobody"), "Username not found");
        Screens.savePng(login, "login_email_unknown");
        ((TextView) page.findViewById(R.id.textview_login_status)).setText("");
        // An empty name on the e-mail page gets the same refusal as an unknown one.
        waitForStatus(requestLink(page, ""), "Username not found");

        Activity expired = Screens.openAppLink("https://tortadex.com/applink:unknown-token");
        // On the expired page an empty name gets a different message, so the two pages check input
        // differently.
        waitForStatus(requestLink(Screens.loginPage(expired, R.id.ic_login_error, 0), ""), "Invalid Username");
        // None of the three requests wrote to the outbox, and the login screen stayed on page 1,
        // the e-mail page.
        assertEquals(sent, Screens.outbox().size());
        assertEquals(1, ((ViewPager) login.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void signUpOpensTheSignUpAddressInABrowser() throws Exception {
        LoginActivity login = openLogin();
        // A device has a browser; Robolectric's package manager starts with none
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(login.getPackageManager());
        // The filter below makes https VIEW intents resolve to this registered browser.
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);

        login.findViewById(R.id.button_signup).performClick();
        // The click started a VIEW intent for the sign-up address, which shows up as the next
        // started activity.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://tortadex.com/sign-up/", intent.getDataString());
    }
}
