/*
 * Opens the visitor magnify screen from three activity lists and checks its details and path tabs
 * against the same service calls the app makes. The magnify helper taps a list's button, follows
 * the activity it starts and waits until the detail text has loaded. One check builds the activity
 * directly from an intent carrying selected_ip and project_id, the same two extras the list
 * buttons are shown to send.
 */
package com.tortadex.android.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.tortadex.android.AppTest;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.android.VisitorMagnifyActivity;
import com.tortadex.android.activity.ActivityScreensTest;
import com.tortadex.android.models.entries.VisitorInfoEntry;
import com.tortadex.android.models.entries.VisitorMagnifyPathEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.statcounterapp.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The magnify button of the activity screens opens the visitor's map and path. */
public class VisitorMagnifyTest extends AppTest {

    /** Taps the first magnify button of the screen's list and opens the activity it asks for, once its data is in. */
    private static VisitorMagnifyActivity magnify(MainActivity main, int button) {
        RecyclerView list = ActivityScreensTest.list(main);
        // findViewById on the list returns the first matching button in view order, so the visitor
        // of the first laid-out row is used.
        list.findViewById(button).performClick();
        VisitorMagnifyActivity magnify = (VisitorMagnifyActivity) Screens.follow(main);
        // "IP Address: " appears only after the visitor's details have loaded.
        Screens.waitFor(() -> Screens.visibleText(magnify).contains("IP Address: "));
        return magnify;
    }

    @Test
    public void recentVisitorsMagnifyShowsTheVisitorOnTheMapAndItsPath() throws Exception {
        MainActivity main = ActivityScreensTest.open("Visitor Activity");
        VisitorMagnifyActivity magnify = magnify(main, R.id.button_visitor_magnify);
        Screens.savePng(magnify, "magnify_map");
        // The newest visit in data.txt: 185.89.6.241, Chrome on OS X in Austin
        VisitorInfoEntry info = StatCounterService.getInstance(magnify).getVisitorInfo("185.89.6.241", "1001");
        String text = Screens.visibleText(magnify);
        assertTrue(text.contains("Cake Shop"));
        // Visit length, JavaScript text and returning visits come from the service's answer rather
        // than fixed strings; the other fields and their order are fixed.
        assertTrue(text.contains("IP Address: 185.89.6.241\nISP: AT&T Internet\nLocation: Austin, Texas, United States\n"
                + "Visit Length: " + info.getVisitLength() + "\nOS/Browser: OS X / Chrome\nResolution: 1680x1050\n"
                + "Javascript Enabled: " + info.getJavascriptText() + "\nReturning Visits: " + info.getReturningVisits()));

        Screens.tap(magnify, "Visitor Path");
        // The pager slides to the tab as it is drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.savePng(magnify, "magnify_path");
        // The first path entry must appear with its full weekday name and a comma, and the last
        // entry's URL must also be on screen.
        List<VisitorMagnifyPathEntry> path = StatCounterService.getInstance(magnify).getVisitorNavigation("185.89.6.241", "1001");
        Screens.waitFor(() -> Screens.visibleText(magnify).contains(path.get(0).getUrl()));
        text = Screens.visibleText(magnify);
        assertTrue(text.contains(path.get(0).getDateTime().dayOfWeek().getAsText() + ", "));
        assertTrue(text.contains(path.get(path.size() - 1).getUrl()));

        // A load in the hour after midnight keeps hour 00 (data.txt: 31.218.125.251 at 00:43:56)
        VisitorMagnifyActivity night = Robolectric.buildActivity(VisitorMagnifyActivity.class, new Intent()
                .putExtra("selected_ip", "31.218.125.251").putExtra("project_id", "1001")).setup().get();
        // Built straight from an intent to load one particular visitor, without going through a
        // list.
        Screens.waitFor(() -> Screens.visibleText(night).contains("IP Address: "));
        Screens.tap(night, "Visitor Path");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.savePng(night, "magnify_path_night");
        Screens.waitFor(() -> Screens.visibleText(night).contains("00:43:56"));
    }

    @Test
    public void pageViewActivityAndVisitorPathsMagnifyTheirVisitor() throws Exception {
        VisitorMagnifyActivity magnify = magnify(ActivityScreensTest.open("Page View Activity"), R.id.button_visitor_magnify);
        // The list button passes the visitor and the project as these two intent extras.
        assertEquals("185.89.6.241", magnify.getIntent().getStringExtra("selected_ip"));
        assertEquals("1001", magnify.getIntent().getStringExtra("project_id"));
        assertTrue(Screens.visibleText(magnify).contains("IP Address: 185.89.6.241\nISP: AT&T Internet"));

        // The Visitor Paths list uses a different button id for the same action.
        magnify = magnify(ActivityScreensTest.open("Visitor Paths"), R.id.button_magnify);
        assertTrue(Screens.visibleText(magnify).contains("IP Address: 185.89.6.241\nISP: AT&T Internet"));
    }
}
