/*
 * Checks the project list screen against the stub server's own data. Each test logs in with the
 * demo account, opens the main activity and waits for a known project name before it asserts
 * anything. Expected figures come from the same service call the app makes (serverProject). They
 * are compared with the text of the project's row, which is found by going from the name's view to
 * its parent. Sort and compact-layout choices are made through the header menu and read back from
 * StateManager. The cache test edits the stored list and its timestamp to steer what a fresh
 * MainActivity shows.
 */
package com.tortadex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tortadex.android.AppTest;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.android.models.entries.ProjectDetailsTrafficEntry;
import com.tortadex.android.models.entries.ProjectEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

public class ProjectListTest extends AppTest {

    private MainActivity main;

    /**
     * Shared setup that assigns main, which every other helper reads, so it has to run first in
     * each test; waiting for "Cake Shop" ensures the list has loaded before any text is read.
     */
    private void openList() {
        Screens.logIn("demo", "demo-pass");
        main = Screens.openMain();
        Screens.waitFor(() -> Screens.visibleText(main).contains("Cake Shop"));
    }

    /** The server's answer for a project, as the app asks for it. */
    private ProjectEntry serverProject(String id) {
        // Blocks on the service's observable and scans every project; an unknown id throws an
        // AssertionError naming it, so a missing project fails the test instead of returning null.
        for (ProjectEntry project : StatCounterService.getInstance(main).getUserProjects().toList().blockingGet()) {
            if (project.getProjectId().equals(id)) return project;
        }
        throw new AssertionError(id);
    }

    /** Today, yesterday, week and month as the project's row shows them. */
    private List<String> figures(String project) {
        // The row is the parent of the view holding the project's name, and the four traffic
        // TextViews are looked up inside that row, so the name view must sit directly in the row
        // layout.
        View row = (View) Screens.find(main.getWindow().getDecorView(), project).getParent();
        return Arrays.asList(text(row, R.id.todayTraffic), text(row, R.id.yesterdayTraffic),
                text(row, R.id.weekTraffic), text(row, R.id.monthTraffic));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The server's daily figures: today, yesterday, the sums of the latest 7 and of all 30 days. */
    private static List<String> expected(List<ProjectDetailsTrafficEntry> days, boolean pageViews) {
        // Counts arrive as strings and are parsed in list order, so the last entry is today; with
        // 30 days today is values[29], yesterday values[28], the week is the sum of values[23] to
        // values[29] and the month the sum of all 30; fewer than 7 entries would make
        // Arrays.stream throw.
        int[] values = days.stream().mapToInt(d -> Integer.parseInt(pageViews ? d.getPageViews() : d.getUniqueVisits())).toArray();
        int n = values.length;
        return Arrays.asList(values[n - 1] + "", values[n - 2] + "",
                Arrays.stream(values, n - 7, n).sum() + "", Arrays.stream(values).sum() + "");
    }

    @Test
    public void showsTheAccountsProjectsGroupedWithTheServersFigures() throws Exception {
        openList();
        String text = Screens.visibleText(main);
        Screens.savePng(main, "project_list");
        // The visible text runs header, the two mode labels, then each group name with its project
        // count and projects; "Old Shop" must not appear anywhere in the list.
        assertTrue(text, text.startsWith("Tortadex\nProject List\nVisits\nPage Views\nBlogs\n1 Projects\nBaking Blog\nblog.example.org/\n"));
        assertTrue(text, text.contains("Shops\n2 Projects\nCake Shop\nshop.example.com/\n"));
        assertFalse(text.contains("Old Shop"));

        List<ProjectDetailsTrafficEntry> days = serverProject("1001").getTrafficEntries();
        assertEquals(30, days.size());
        // Before any tap the rows show unique visits; tapping Page Views switches them to
        // page-view figures.
        assertEquals(expected(days, false), figures("Cake Shop"));
        Screens.tap("Page Views");
        assertEquals(expected(days, true), figures("Cake Shop"));
        // Makes sure the two expected lists differ, otherwise the mode-switch check would pass
        // even if the figures never changed.
        assertTrue(figures("Cake Shop") + " vs visits", !expected(days, true).equals(expected(days, false)));
        Screens.savePng(main, "project_list_page_views");
    }

    @Test
    public void headerMenuSortsAndTogglesCompactRows() throws Exception {
        openList();
        Screens.tap("Page Views");
        main.headerMenuButton.performClick();
        Screens.tap("Sort by Name");
        // Sort by Name puts Bakery Outlet ahead of Cake Shop in the two-project group.
        Screens.waitFor(() -> Screens.visibleText(main).contains("2 Projects\nBakery Outlet\n"));

        // Month orders by the server's 30-day page views, which put Cake Shop first
        int cake = Integer.parseInt(serverProject("1001").getMonthTotal());
        int bakery = Integer.parseInt(serverProject("1002").getMonthTotal());
        assertTrue(cake + " > " + bakery, cake > bakery);
        main.headerMenuButton.performClick();
        Screens.tap("Sort by Month");
        Screens.waitFor(() -> Screens.visibleText(main).contains("2 Projects\nCake Shop\n"));
        // The month sort is stored in StateManager, and the test expects index 4 for it.
        assertEquals(4, StateManager.getInstance(main).getProjectListSort());

        // Full rows contain a sparkView; compact rows have none, so a null lookup marks the
        // compact layout.
        View row = (View) Screens.find(main.getWindow().getDecorView(), "Cake Shop").getParent();
        assertTrue(row.findViewById(R.id.sparkView) != null);
        main.headerMenuButton.performClick();
        Screens.tap("Compact layout");
        // The row is looked up again on each poll so that the check reads the rows as they are
        // redrawn.
        Screens.waitFor(() -> ((View) Screens.find(main.getWindow().getDecorView(), "Cake Shop").getParent())
                .findViewById(R.id.sparkView) == null);
        Screens.savePng(main, "project_list_compact");
        assertTrue(StateManager.getInstance(main).projectsCompactMode());
    }

    @Test
    public void listIsCachedForAnHour() throws Exception {
        openList();
        StateManager state = StateManager.getInstance(main);
        // Renames project 1001 only in the stored copy; a new MainActivity that shows "Cached
        // Shop" proves the list came from the cache and not from the server.
        List<ProjectEntry> saved = state.getProjectList();
        for (ProjectEntry project : saved) {
            if (project.getProjectId().equals("1001")) project.setProjectName("Cached Shop");
        }
        state.saveProjectList(saved);
        MainActivity again = Screens.openMain();
        Screens.waitFor(() -> Screens.visibleText(again).contains("Cached Shop"));

        // After the hour the list comes from the server again
        Utilities.getPreferences(main).edit()
                .putLong("cache_project_list_time", DateTime.now().minusMinutes(61).getMillis()).apply();
        // The saved time is now 61 minutes old, past the hour, so this activity fetches again and
        // the server's name replaces the cached one.
        MainActivity later = Screens.openMain();
        Screens.waitFor(() -> Screens.visibleText(later).contains("Cake Shop"));
        assertFalse(Screens.visibleText(later).contains("Cached Shop"));
    }
}
