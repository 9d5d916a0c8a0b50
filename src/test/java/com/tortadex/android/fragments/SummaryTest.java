/*
 * Checks the summary screen opened from a project row: its day rows, the totals footer and the
 * chart tabs. Expected rows come from the same service call over the date range held in
 * StateManager, so the screen and the check use one range. The chart tab choice is read back from
 * StateManager to show that it is stored.
 */
package com.tortadex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tortadex.android.AppTest;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.android.models.entries.ProjectDetailsTrafficEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import java.util.List;

import org.junit.Test;

public class SummaryTest extends AppTest {

    @Test
    public void rowOpensTheProjectsDaysNewestFirstWithTotalsAndCharts() throws Exception {
        Screens.logIn("demo", "demo-pass");
        MainActivity main = Screens.openMain();
        Screens.tap("Cake Shop");
        Screens.waitFor(() -> Screens.visibleText(main).startsWith("Cake Shop\nSummary\n"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Ten items are 8 day rows plus the chart item at position 0 and the footer at position 9,
        // which the test later scrolls to.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

        StateManager state = StateManager.getInstance(main);
        List<ProjectDetailsTrafficEntry> days = StatCounterService.getInstance(main)
                .getStatsForProject("1001", state.getStartDate(), state.getEndDate());
        assertEquals(8, days.size());
        String text = Screens.visibleText(main);
        Screens.savePng(main, "summary");
        int pageViews = 0, unique = 0, returning = 0, above = -1;
        // Walks back from the last day over three days; each row (short weekday, date in format 3,
        // page views, unique, returning) must appear at a larger text index than the one before,
        // e.g. days[6] below days[7].
        for (int i = days.size() - 1; i >= days.size() - 3; i--) {
            ProjectDetailsTrafficEntry day = days.get(i);
            String row = day.getDateTime().dayOfWeek().getAsShortText() + ", " + Utilities.formatDate(3, day.getDateTime(), false)
                    + "\n" + day.getPageViews() + "\n" + day.getUniqueVisits() + "\n" + day.getReturningVisits() + "\n";
            assertTrue(text + " lacks " + row, text.contains(row));
            // Newest first: each day's row comes below the next day's
            assertTrue(text.indexOf(row) > above);
            above = text.indexOf(row);
        }
        // Sums every day in the range, not only the three shown, to build the footer's totals.
        for (ProjectDetailsTrafficEntry day : days) {
            pageViews += Integer.parseInt(day.getPageViews());
            unique += Integer.parseInt(day.getUniqueVisits());
            returning += Integer.parseInt(day.getReturningVisits());
        }
        // Scrolls so that the footer item is laid out and its text can be read.
        list.scrollToPosition(9);
        Screens.waitFor(() -> Screens.visibleText(main).contains("Total Visits"));
        String footer = "Total Visits\n" + pageViews + "\n" + unique + "\n" + returning + "\n";
        assertTrue(Screens.visibleText(main), Screens.visibleText(main).contains(footer));

        // The tabs swap the bar chart for the line chart (line and area) and keep the choice
        list.scrollToPosition(0);
        Screens.waitFor(() -> main.findViewById(R.id.tabs) != null);
        TabLayout tabs = main.findViewById(R.id.tabs);
        View bar = main.findViewById(R.id.bar_chart), line = main.findViewById(R.id.line_chart);
        assertTrue(bar.isShown());
        // Tabs 1 and 2 both show the line chart; the stored selection is 2 after tab 2 and returns
        // to 0 after tab 0.
        tabs.getTabAt(1).select();
        Screens.waitForClock(() -> line.isShown() && !bar.isShown());
        Screens.savePng(main, "summary_line");
        tabs.getTabAt(2).select();
        Screens.waitForClock(() -> line.isShown() && state.getSummaryChartSelection() == 2);
        Screens.savePng(main, "summary_area");
        tabs.getTabAt(0).select();
        Screens.waitForClock(() -> bar.isShown() && !line.isShown());
        Screens.savePng(main, "summary_bar");
        assertEquals(0, state.getSummaryChartSelection());
    }
}
