/*
 * Checks that choosing a start day and an end day in the toolbar calendar updates StateManager and
 * reloads the Summary screen for project 1001 with only those days. The two pickers come one after
 * the other, and the second appears only once the first is confirmed. The rows shown are then
 * compared with getStatsForProject called for the same range.
 */
package com.tortadex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortadex.android.AppTest;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.android.models.entries.ProjectDetailsTrafficEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DateRangeTest extends AppTest {

    /** Sets the latest date picker to day and presses OK. */
    private static DatePickerDialog choose(DateTime day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based while Joda's start at one.
        picker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> true);
        return picker;
    }

    @Test
    public void choosingStartAndEndDaysReloadsTheShownScreen() throws Exception {
        Screens.logIn("demo", "demo-pass");
        MainActivity main = Screens.openMain();
        Screens.tap("Cake Shop");
        Screens.waitFor(() -> Screens.visibleText(main).startsWith("Cake Shop\nSummary\n"));

        // Days are midnight in UTC; StateManager must end up holding exactly these values for the
        // equality checks to pass.
        DateTime today = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay();
        DateTime start = today.minusDays(20), end = today.minusDays(15);
        main.findViewById(R.id.toolbar_calendar_layout).performClick();
        DatePickerDialog first = choose(start);
        // Confirming the first picker opens a separate dialog for the end day.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        choose(end);
        StateManager state = StateManager.getInstance(main);
        assertEquals(start, state.getStartDate());
        assertEquals(end, state.getEndDate());

        // Six days, plus the chart and the total rows
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The 20th to the 15th day back make six days when both ends are counted.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 8);
        List<ProjectDetailsTrafficEntry> days = StatCounterService.getInstance(main).getStatsForProject("1001", start, end);
        // The expected text pairs this entry with the end day, so the service's list is taken to
        // be oldest first.
        ProjectDetailsTrafficEntry newest = days.get(days.size() - 1);
        String text = Screens.visibleText(main);
        Screens.savePng(main, "summary_date_range");
        // The range line shows both days in date format 3; the flag passed as true is what this
        // header line uses, while the rows below pass false.
        assertTrue(text, text.startsWith("Cake Shop\nSummary\n" + Utilities.formatDate(3, start, true) + " - " + Utilities.formatDate(3, end, true) + "\n"));
        assertTrue(text, text.contains(newest.getDateTime().dayOfWeek().getAsShortText() + ", " + Utilities.formatDate(3, end, false)
                + "\n" + newest.getPageViews() + "\n" + newest.getUniqueVisits() + "\n" + newest.getReturningVisits() + "\n"));
        // Today's date must not appear, so no row outside the chosen range is shown.
        assertTrue(text.indexOf(Utilities.formatDate(3, today, false)) < 0);
    }
}
