/*
 * Follows the bottom navigation through the Activity, Reports and Settings menus for Cake Shop,
 * checking the toolbar title and subtitle at each step. It then presses back through the same
 * screens in reverse, to the project list and the exit prompt. A second test opens MainActivity
 * again and expects the last screen to come back. Each step waits on the toolbar text, because
 * screens change asynchronously.
 */
package com.tortadex.android.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.tortadex.android.AppTest;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.statcounterapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NavigationTest extends AppTest {

    private MainActivity main;

    /** Waits until the toolbar shows this project and screen name. */
    private void waitForToolbar(MainActivity activity, String title, String subtitle) {
        // Both texts must match at the same moment, so a half-updated toolbar does not count.
        Screens.waitFor(() -> ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString().equals(title)
                && ((TextView) activity.findViewById(R.id.subtitle_text_view)).getText().toString().equals(subtitle));
    }

    private void openCakeShop() {
        Screens.logIn("demo", "demo-pass");
        main = Screens.openMain();
        Screens.tap("Cake Shop");
        waitForToolbar(main, "Cake Shop", "Summary");
    }

    @Test
    public void bottomNavigationMenusAndBackThroughTheStack() throws Exception {
        openCakeShop();
        main.findViewById(R.id.nav_activity).performClick();
        waitForToolbar(main, "Cake Shop", "Activity");
        Screens.tap("Page View Activity");
        waitForToolbar(main, "Cake Shop", "Recent Activity");
        main.findViewById(R.id.nav_reports).performClick();
        waitForToolbar(main, "Cake Shop", "Reports");
        Screens.savePng(main, "reports_menu");
        Screens.tap("Browsers");
        waitForToolbar(main, "Cake Shop", "Browsers");
        main.findViewById(R.id.nav_settings).performClick();
        waitForToolbar(main, "Cake Shop", "Settings");

        // Each back press leaves one screen, newest first; the first press leaves Settings and
        // shows Browsers again.
        for (String back : new String[]{"Browsers", "Reports", "Recent Activity", "Activity", "Summary"}) {
            main.onBackPressed();
            waitForToolbar(main, "Cake Shop", back);
        }
        main.onBackPressed();
        // Leaving Summary returns to the project list, whose title is no longer the project name.
        waitForToolbar(main, "Tortadex", "Project List");

        // At the root back asks first
        main.onBackPressed();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The prompt's text is searched for in the first window that Screens.windows lists, and
        // the activity stays open until the positive button is pressed.
        assertTrue(Screens.windows().get(0).toString(), Screens.find(Screens.windows().get(0), "Do you want to exit the app?") != null);
        assertFalse(main.isFinishing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(main::isFinishing);
    }

    @Test
    public void reopeningReturnsToTheLastScreen() throws Exception {
        openCakeShop();
        main.findViewById(R.id.nav_reports).performClick();
        Screens.tap("Browsers");
        waitForToolbar(main, "Cake Shop", "Browsers");

        MainActivity again = Screens.openMain();
        waitForToolbar(again, "Cake Shop", "Browsers");
        Screens.savePng(again, "reopened_browsers");
        // Back from the reopened Browsers screen lands on Summary, not on Reports as it does in
        // the first test.
        again.onBackPressed();
        waitForToolbar(again, "Cake Shop", "Summary");
    }
}
