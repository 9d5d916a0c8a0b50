/*
 * Logs in as demo by writing the stored login directly, opens MainActivity and logs out through
 * the header menu and its confirmation dialog. It then checks that UserManager and StateManager
 * kept nothing of demo. Finally it checks that a password login as second, on the LoginActivity
 * that follows, shows only second's projects.
 */
package com.tortadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.UserManager;
import com.tortadex.statcounterapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging out from the project list header menu, then logging in as another account. */
public class LogoutTest extends AppTest {

    @Test
    public void logoutForgetsTheAccountAndTheNextLoginShowsOnlyItsData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Screens.logIn("demo", "demo-pass");
        // A token is set so that the test can see logout clear it.
        UserManager.getInstance(app).setUserToken("demo-token-7f3a9c");
        MainActivity main = Screens.openMain();
        Screens.waitFor(() -> Screens.visibleText(main).contains("Cake Shop"));

        main.headerMenuButton.performClick();
        // tap waits for the logout item and taps it in the newest window, the popup menu.
        Screens.tap(main.getString(R.string.menu_logout));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(main::isFinishing);

        // Confirming finishes MainActivity, and follow builds the LoginActivity it started.
        LoginActivity login = (LoginActivity) Screens.follow(main);
        UserManager users = UserManager.getInstance(app);
        assertFalse(users.getLoggedIn());
        // Empty after logout, unlike the default value read when nothing was ever stored.
        assertEquals("", users.getPassword());
        assertEquals("", users.getUserToken());
        // An emptied project list keeps demo's projects from showing for the next account.
        assertTrue(StateManager.getInstance(app).getProjectList().isEmpty());

        MainActivity next = Screens.passwordLogIn(login, "second", "second-pass");
        Screens.waitFor(() -> Screens.visibleText(next).contains("Portfolio"));
        Screens.savePng(next, "logout_next_login");
        assertFalse(Screens.visibleText(next).contains("Cake Shop"));
    }
}
