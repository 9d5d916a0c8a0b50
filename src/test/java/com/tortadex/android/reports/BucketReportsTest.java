/*
 * Checks three reports whose server answer is a single entry holding a fixed set of bucket counts.
 * Each test gives ReportCheck the service call, the two header variants, a row builder that maps
 * the entry's getters to the labels in display order, and the rows expected when there is no data.
 * buckets computes the expected row text; the left view shows shares and the right one raw page
 * views.
 */
package com.tortadex.android.reports;

import static com.tortadex.android.reports.Reports.PROJECT;

import com.tortadex.android.AppTest;
import com.tortadex.android.models.entries.PlatformsEntry;
import com.tortadex.android.models.entries.ReturningVisitsEntry;
import com.tortadex.android.models.entries.VisitLengthEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The reports that split the server's counts into fixed buckets and show each bucket's share of their total. */
public class BucketReportsTest extends AppTest {

    /** "label | share%" on the left, "label | count" on the right; every bucket is listed, also with no data. */
    static List<String> buckets(String[] labels, String[] counts, boolean right) {
        // The total is a float so the share division is not integer division; counts 3, 1, 0, 0
        // give a total of 4 and shares of 75.0%, 25.0%, 0.0% and 0.0%.
        float total = 0;
        for (String count : counts) total += Integer.parseInt(count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            // With a total of 0 every share is 0.0%, which avoids dividing by zero.
            float share = total == 0 ? 0 : Integer.parseInt(counts[i]) * 100 / total;
            // Locale.US keeps the decimal point a dot whatever the default locale is.
            rows.add(labels[i] + " | " + (right ? counts[i] : String.format(Locale.US, "%.1f%%", share)));
        }
        return rows;
    }

    static List<String> noData(String header, String[] labels) {
        // The header row followed by every label at 0.0%, as the left view shows when all counts
        // are zero.
        List<String> rows = new ArrayList<>(List.of(header));
        rows.addAll(buckets(labels, Arrays.stream(labels).map(l -> "0").toArray(String[]::new), false));
        return rows;
    }

    /**
     * Label order must match the order of the getters passed to buckets.
     */
    static final String[] PLATFORMS = {"Desktop", "Mobile", "Tablet", "Console"};

    @Test
    public void platforms() throws Exception {
        // The right flag passed to the row builder selects raw counts instead of percentages.
        new ReportCheck<PlatformsEntry>("Platforms", (s, start, end) -> s.getPlatforms(PROJECT, start, end))
                .header("Platform | Percent", "Platform | Page Views")
                .rows((list, right) -> buckets(PLATFORMS, new String[]{list.get(0).getDesktop(), list.get(0).getMobile(),
                        list.get(0).getTablet(), list.get(0).getConsole()}, right))
                .bars().icon("ic_platform_desktop")
                .noData(noData("Platform | Percent", PLATFORMS))
                .run("report_platforms");
    }

    /**
     * Six labels, matching the six getters of the visit-length entry in the same order.
     */
    static final String[] LENGTHS = {"Less than 5 seconds", "5 seconds to 30 seconds", "30 seconds to 5 minutes",
            "5 minutes to 20 minutes", "20 minutes to 1 hour", "More than 1 hour"};

    @Test
    public void visitLength() throws Exception {
        new ReportCheck<VisitLengthEntry>("Visit Length", (s, start, end) -> s.getVisitLength(PROJECT, start, end))
                .header("Length | Percent", "Length | Page Views")
                .rows((list, right) -> buckets(LENGTHS, new String[]{list.get(0).getLessthan5secs(),
                        list.get(0).getFrom5secsto30secs(), list.get(0).getFrom30secsto5mins(), list.get(0).getFrom5minsto20mins(),
                        list.get(0).getFrom20minstoanhour(), list.get(0).getLongerthananhour()}, right))
                .bars()
                .noData(noData("Length | Percent", LENGTHS))
                .run("report_visit_length");
    }

    static final String[] RETURNING = {"First Time Visit", "1-5 Returning Visits", "6-10 Returning Visits", "10+ Returning Visits"};

    @Test
    public void returningVisits() throws Exception {
        // Four labels against four getters, from first-time visitors up to ten or more returning
        // visits.
        new ReportCheck<ReturningVisitsEntry>("Returning Visits", (s, start, end) -> s.getReturningVisits(PROJECT, start, end))
                .header("Visits | Percent", "Visits | Page Views")
                .rows((list, right) -> buckets(RETURNING, new String[]{list.get(0).getReturningVisitsFirstTimeVisitors(),
                        list.get(0).getReturningVisits1to5(), list.get(0).getReturningVisits6to10(),
                        list.get(0).getReturningVisits10OrMore()}, right))
                .bars()
                .noData(noData("Visits | Percent", RETURNING))
                .run("report_returning_visits");
    }
}
