/*
 * Exercises the settings screen: registering this device for push, turning its notifications off
 * and on, removing it, and two preferences that change other screens. openSettings logs in, waits
 * for the project list, gives StateManager a device token and opens the settings tab. Server-side
 * state is checked by fetching the account's device list from the stub server as JSON and
 * searching its raw text.
 */
package com.tortadex.android.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.tortadex.android.AppTest;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.android.services.NetworkServices;
import com.tortadex.android.services.StateManager;
import com.tortadex.statcounterapp.R;

import org.junit.Test;

public class SettingsTest extends AppTest {

    private MainActivity main;

    /**
     * Has to run first in each test because it assigns main; "Not registered" shows that the
     * settings list is up and this device is not yet registered.
     */
    private void openSettings() {
        Screens.logIn("demo", "demo-pass");
        main = Screens.openMain();
        Screens.waitFor(() -> Screens.visibleText(main).contains("Cake Shop"));
        // Firebase has no host here, so the test gives the device its push token
        StateManager.getInstance(main).setDeviceToken("test-device-token");
        main.findViewById(R.id.nav_settings).performClick();
        Screens.waitFor(() -> Screens.visibleText(main).contains("Not registered"));
    }

    /** The switch in the settings row at this list position. */
    private CompoundButton rowSwitch(int position) {
        // Rows are taken by adapter position, and findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, so positions 0 and 1 must be on screen.
        RecyclerView list = main.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.settings_switch);
    }

    /** The server's device list for the account. */
    private static String serverDevices() {
        // The base URL comes from the tortadex.server system property; the reply is searched as
        // text, so the assertions depend on the server's exact field names and on values quoted as
        // strings such as "0" and "1".
        return NetworkServices.fetchJson(System.getProperty("tortadex.server") + "/get_devices?u=demo&password=demo-token-7f3a9c&f=json");
    }

    private View preferenceSwitch(String title) {
        // Goes two levels up from the title view to reach the preference row, then takes its
        // switch.
        return ((View) Screens.find(main.getWindow().getDecorView(), title).getParent().getParent()).findViewById(R.id.settings_switch);
    }

    @Test
    public void registersListsSwitchesAndRemovesThisDevice() throws Exception {
        openSettings();
        // Row 0 toggles registration; once registered, row 1 (notifications) starts out checked.
        rowSwitch(0).performClick();
        Screens.waitFor(() -> Screens.visibleText(main).contains("\nRegistered\n"));
        assertTrue(serverDevices(), serverDevices().contains("\"device_id_token\":\"test-device-token\""));
        Screens.savePng(main, "settings");
        assertTrue(rowSwitch(1).isChecked());

        rowSwitch(1).performClick();
        // Waits on the server first because the change travels over the network, then waits for
        // the switch to show the new state.
        Screens.waitFor(() -> serverDevices().contains("\"notifications_enabled\":\"0\""));
        Screens.waitFor(() -> !rowSwitch(1).isChecked());
        rowSwitch(1).performClick();
        Screens.waitFor(() -> serverDevices().contains("\"notifications_enabled\":\"1\""));

        // Clicking the registration switch again removes the device, and its token leaves the
        // server's list.
        rowSwitch(0).performClick();
        Screens.waitFor(() -> Screens.visibleText(main).contains("Not registered"));
        assertFalse(serverDevices().contains("test-device-token"));
    }

    @Test
    public void compactPreferenceChangesTheProjectList() throws Exception {
        openSettings();
        // Back returns to the project list, and the missing sparkView shows that the preference
        // alone switched the rows to compact.
        preferenceSwitch("Compact project list").performClick();
        main.onBackPressed();
        Screens.waitFor(() -> Screens.visibleText(main).contains("Cake Shop"));
        Screens.waitFor(() -> ((View) Screens.find(main.getWindow().getDecorView(), "Cake Shop").getParent())
                .findViewById(R.id.sparkView) == null);
    }

    @Test
    public void deviceTypePreferenceFiltersTheNextReport() throws Exception {
        // Cake Shop is opened first so the reports tab has a project; mobile is then chosen in
        // settings before the Browsers report is loaded.
        openSettings();
        main.onBackPressed();
        Screens.tap("Cake Shop");
        main.findViewById(R.id.nav_settings).performClick();
        Screens.tap("Browsers device type");
        Screens.tap("mobile");
        Screens.waitFor(() -> Screens.visibleText(main).contains("Browsers device type\nmobile\n"));
        main.findViewById(R.id.nav_reports).performClick();
        Screens.tap("Browsers");
        // Mobile visitors use Chrome and Safari only (stubs/server/data.txt)
        Screens.waitFor(() -> Screens.visibleText(main).contains("Chrome"));
        String text = Screens.visibleText(main);
        Screens.savePng(main, "browsers_mobile");
        assertTrue(text, text.contains("Safari"));
        // Browsers that only non-mobile visitors use must be missing from the filtered report.
        assertFalse(text, text.contains("Firefox") || text.contains("Edge") || text.contains("Opera"));
    }
}
