package com.tortadex.android.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.statcounterapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.joda.time.DateTime;
import org.robolectric.RuntimeEnvironment;

/**
 * What one report screen must show, checked the same way for each: opened from the Reports menu,
 * it lists the server's answer for the default range (bars, first icon, the switch's other column,
 * a tapped address), then for an earlier range and for a range with no data, picked in the date chooser.
 */
final class ReportCheck<T> {

    interface Fetch<T> {
        List<T> get(StatCounterService service, DateTime start, DateTime end) throws Exception;
    }

    interface Rows<T> {
        List<String> of(List<T> entries, boolean right);
    }

    private final String report;
    private final Fetch<T> fetch;
    private String[] header;
    private boolean switches;
    private Rows<T> rows;
    private Function<T, String> address;
    private boolean bars;
    private String icon;
    private boolean addressInRightColumn;
    private List<String> noDataRows;

    ReportCheck(String report, Fetch<T> fetch) {
        this.report = report;
        this.fetch = fetch;
    }

    /** The header row of a screen without the switch. */
    ReportCheck<T> header(String header) {
        this.header = new String[]{header, header};
        return this;
    }

    /** The header row with the switch on the left and on the right. */
    ReportCheck<T> header(String left, String right) {
        header = new String[]{left, right};
        switches = true;
        return this;
    }

    ReportCheck<T> rows(Rows<T> rows) {
        this.rows = rows;
        return this;
    }

    /** One row per entry, e.g. "name | 12.5%" on the left and "name | 25" on the right. */
    interface Row<T> {
        String of(T entry, boolean right);
    }

    ReportCheck<T> each(Row<T> row) {
        return rows((entries, right) -> {
            List<String> list = new ArrayList<>();
            for (T entry : entries) list.add(row.of(entry, right));
            return list;
        });
    }

    /** The rows have bars; the first row's bar shows the percentage written beside it. */
    ReportCheck<T> bars() {
        bars = true;
        return this;
    }

    ReportCheck<T> icon(String firstRowIcon) {
        icon = firstRowIcon;
        return this;
    }

    /** The first row's address, tappable with the switch on the right (URL) or, with no switch, always. */
    ReportCheck<T> address(Function<T, String> firstRowAddress, boolean inRightColumn) {
        address = firstRowAddress;
        addressInRightColumn = inRightColumn;
        return this;
    }

    /** Screens that always list their buckets show these rows, not the empty state, for a range with no data. */
    ReportCheck<T> noData(List<String> rows) {
        noDataRows = rows;
        return this;
    }

    void run(String png) throws Exception {
        Screens.logIn("demo", "demo-pass");
        StatCounterService service = StatCounterService.getInstance(RuntimeEnvironment.getApplication());
        List<T> week = fetch.get(service, Reports.LAST_WEEK[0], Reports.LAST_WEEK[1]);
        List<T> earlier = fetch.get(service, Reports.EARLIER[0], Reports.EARLIER[1]);
        assertNotEquals("the ranges differ", rows.of(week, false), rows.of(earlier, false));

        MainActivity main = Reports.open(report);
        Reports.awaitRows(main, expected(week, false));
        Screens.savePng(main, png);
        View first = Reports.firstRow(main);
        if (bars) {
            String shown = ((TextView) first.findViewById(R.id.hits_text_view)).getText().toString();
            assertEquals(Float.parseFloat(shown.replace("%", "")), Reports.bar(first), 0.05f);
        }
        if (icon != null) assertTrue(icon, Reports.showsIcon(first, icon));
        if (address != null && !addressInRightColumn) {
            assertEquals(address.apply(week.get(0)), Reports.tapAddressTwice(main, first));
        }
        if (switches) {
            Reports.pickSwitch(main, true);
            Reports.awaitRows(main, expected(week, true));
            if (address != null && addressInRightColumn) {
                assertEquals(address.apply(week.get(0)), Reports.tapAddressTwice(main, Reports.firstRow(main)));
            }
            Reports.pickSwitch(main, false);
        }

        Reports.pickRange(main, Reports.EARLIER);
        Reports.awaitRows(main, expected(earlier, false));
        Reports.pickRange(main, Reports.NO_DATA);
        assertEquals(switches, main.findViewById(R.id.switch_layout).getVisibility() == View.VISIBLE);
        if (noDataRows == null) {
            Screens.waitFor(() -> Reports.emptyShown(main));
        } else {
            Reports.awaitRows(main, noDataRows);
        }
    }

    private List<String> expected(List<T> entries, boolean right) {
        List<String> list = new ArrayList<>();
        list.add(header[right ? 1 : 0]);
        list.addAll(rows.of(entries, right));
        return list;
    }
}
