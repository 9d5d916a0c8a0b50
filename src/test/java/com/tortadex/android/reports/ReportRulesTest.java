/*
 * Checks behaviour shared by several report screens rather than one screen's layout. Paging and
 * caching are checked by driving the screen and comparing its rows with answers fetched straight
 * from StatCounterService. Cache expiry is checked by shifting the Joda clock. Fixed counts check
 * how buckets turn into one-decimal percentages. Icon names are checked by calling the Utilities
 * name functions directly.
 */
package com.tortadex.android.reports;

import static com.tortadex.android.reports.Reports.PROJECT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortadex.android.AppTest;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.android.models.entries.CameFromListItem;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the report screens rest on: paging, the ten-minute cache, bucket shares and icon names. */
public class ReportRulesTest extends AppTest {

    /**
     * Menu names visited in order by the cache test; each must equal a menu item exactly, since
     * Reports.fromMenu scans the adapter until it finds an equal one.
     */
    static final String[] REPORTS = {"Came From", "Popular Pages", "Browsers", "Platforms", "Countries", "Operating Systems",
            "Search Engines", "Entry Pages", "Exit Pages", "Exit Links", "Downloads", "Mobile Devices", "Visit Length",
            "Returning Visits", "Keyword Analysis"};

    /**
     * Restores the real clock after each test, so a clock offset left by the cache test cannot
     * carry into tests that run after it.
     */
    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Builds the expected rows in the form Reports.rows reads them: the header, then "referrer |
     * views" per entry, joined by " | ".
     */
    private static List<String> cameFromRows(List<CameFromListItem> entries) {
        List<String> rows = new ArrayList<>(List.of("Page | Views"));
        for (CameFromListItem e : entries) rows.add(e.getReferringUrl() + " | " + e.getPageViews());
        return rows;
    }

    /**
     * Came From with every referrer kept has more than a page of rows: scrolling to the end adds
     * the server's next twenty, a new range starts again at its first page, and after a restart
     * within ten minutes the cached first page is followed by the next one.
     */
    @Test
    public void pagingAddsTheNextTwentyRows() throws Exception {
        Screens.logIn("demo", "demo-pass");
        // The three Came From preferences are set to false before either the direct fetches or the
        // screen run, so both read the same settings.
        Utilities.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_came_from_exclude_internal_links_refresh", false)
                .putBoolean("prefs_came_from_exclude_search_engines_refresh", false)
                .putBoolean("prefs_came_from_group_by_domain_refresh", false).apply();
        StatCounterService service = StatCounterService.getInstance(RuntimeEnvironment.getApplication());
        DateTime[] week = Reports.LAST_WEEK, earlier = Reports.EARLIER;
        // Offset 0 is the first page and 20 the next; appending the second fetch gives the rows
        // the screen should show after one scroll.
        List<CameFromListItem> pages = new ArrayList<>(service.getCameFrom(PROJECT, week[0], week[1], 0));
        List<String> first = cameFromRows(pages);
        pages.addAll(service.getCameFrom(PROJECT, week[0], week[1], 20));
        List<String> both = cameFromRows(pages);
        List<String> earlierFirst = cameFromRows(service.getCameFrom(PROJECT, earlier[0], earlier[1], 0));
        // 21 means the header plus a full page of twenty; more than 21 proves the second page is
        // not empty, so the scroll has something to add.
        assertTrue(first.size() == 21 && both.size() > 21 && earlierFirst.size() == 21);

        MainActivity main = Reports.open("Came From");
        Reports.awaitRows(main, first);
        Reports.scrollToEnd(main);
        Reports.awaitRows(main, both);
        // A new range must drop the loaded second page: the earlier range shows only its own first
        // page, and returning to the week shows first rather than both.
        Reports.pickRange(main, earlier);
        Reports.awaitRows(main, earlierFirst);
        Reports.pickRange(main, week);
        Reports.awaitRows(main, first);

        // Closes and reopens the main screen without moving the clock, so the restart falls within
        // the ten-minute window.
        main.finish();
        MainActivity again = Screens.openMain();
        Screens.waitFor(() -> Reports.list(again) != null && Reports.list(again).getAdapter() != null);
        // Compared at once, without awaiting: the cached first page must already be bound when the
        // adapter appears.
        assertEquals(first, Reports.rows(again));
        Reports.scrollToEnd(again);
        // Scrolling after the restart still fetches from offset 20, so cached rows and the fresh
        // page join into the same list as before.
        Reports.awaitRows(again, both);
    }

    /**
     * Reopened within ten minutes, each report shows the rows it cached without asking again, so a
     * range changed meanwhile is not yet shown; after ten minutes it asks for the new range.
     */
    @Test
    public void eachReportReusesItsAnswerForTenMinutes() throws Exception {
        MainActivity main = Reports.open(REPORTS[0]);
        StateManager state = StateManager.getInstance(main);
        for (String report : REPORTS) {
            // Each pass starts from the real clock, because the previous pass left an
            // eleven-minute offset.
            DateTimeUtils.setCurrentMillisSystem();
            state.setStartDate(Reports.LAST_WEEK[0]);
            state.setEndDate(Reports.LAST_WEEK[1]);
            Reports.fromMenu(main, report);
            // More than one row means at least one entry beyond the header has arrived for last
            // week.
            Screens.waitFor(() -> Reports.rows(main).size() > 1);
            List<String> shown = Reports.rows(main);

            // The range is changed through StateManager, not the date chooser, so only reopening
            // the report can reveal whether it asks again.
            state.setStartDate(Reports.NO_DATA[0]);
            state.setEndDate(Reports.NO_DATA[1]);
            // 9 × 60 × 1000 = 540000 ms, just under ten minutes, so the report must still show the
            // cached rows; the check is immediate and does not wait.
            DateTimeUtils.setCurrentMillisOffset(9 * 60 * 1000);
            Reports.fromMenu(main, report);
            assertEquals(report, shown, Reports.rows(main));

            // 11 × 60 × 1000 = 660000 ms is past ten minutes, so reopening must fetch the no-data
            // range and the rows must change.
            DateTimeUtils.setCurrentMillisOffset(11 * 60 * 1000);
            Reports.fromMenu(main, report);
            Screens.waitFor(() -> !Reports.rows(main).equals(shown));
        }
    }

    /** Platforms, Visit Length and Returning Visits give each bucket its share of their sum (hand-checked counts). */
    @Test
    public void bucketSharesOfTheirTotal() throws Exception {
        // Last week: 34 desktop, 38 mobile, 28 tablet page views; 52 visits by length (21, 4, 10, 7, 10, 0)
        // and by earlier visits (12, 14, 5, 21)
        MainActivity main = Reports.open("Platforms");
        // 34 + 38 + 28 = 100 page views, so each share equals its count, e.g. 34 / 100 = 34.0%;
        // Console has no views and still shows 0.0%.
        Reports.awaitRows(main, List.of("Platform | Percent", "Desktop | 34.0%", "Mobile | 38.0%", "Tablet | 28.0%", "Console | 0.0%"));
        Reports.fromMenu(main, "Visit Length");
        // The six lengths sum to 52, so for example 21 / 52 = 0.4038 shows as 40.4% and 4 / 52 =
        // 0.0769 as 7.7%, rounded to one decimal.
        Reports.awaitRows(main, List.of("Length | Percent", "Less than 5 seconds | 40.4%", "5 seconds to 30 seconds | 7.7%",
                "30 seconds to 5 minutes | 19.2%", "5 minutes to 20 minutes | 13.5%", "20 minutes to 1 hour | 19.2%",
                "More than 1 hour | 0.0%"));
        Reports.fromMenu(main, "Returning Visits");
        // 12 + 14 + 5 + 21 = 52 visits, so 12 / 52 = 0.2308 gives 23.1% and 21 / 52 gives 40.4%.
        Reports.awaitRows(main, List.of("Visits | Percent", "First Time Visit | 23.1%", "1-5 Returning Visits | 26.9%",
                "6-10 Returning Visits | 9.6%", "10+ Returning Visits | 40.4%"));
    }

    /** Icon names for the names the server reports, each naming a drawable the app has. */
    @Test
    public void iconNames() {
        Context context = RuntimeEnvironment.getApplication();
        // Each pair is the computed name and the expected one. Versions pick a bucket, so Windows
        // 10 falls under 8_to_10 and Windows 7 under xp_to_7. Names not listed fall back to
        // ic_browser_other or ic_os_unknown. The search-engine fallback is also ic_os_unknown.
        String[][] cases = {
                {Utilities.filePathForBrowser("chrome", "124.0"), "ic_browser_chrome"},
                {Utilities.filePathForBrowser("firefox", "125.0"), "ic_browser_firefox"},
                {Utilities.filePathForBrowser("safari", "17.4"), "ic_browser_safari"},
                {Utilities.filePathForBrowser("edge", "124.0"), "ic_browser_edge"},
                {Utilities.filePathForBrowser("opera", "109.0"), "ic_browser_opera"},
                {Utilities.filePathForBrowser("ie", "11"), "ic_browser_internet_explorer"},
                {Utilities.filePathForBrowser("samsung internet", "24.0"), "ic_browser_other"},
                {Utilities.filePathForOperatingSystem("windows 10"), "ic_os_windows_8_to_10"},
                {Utilities.filePathForOperatingSystem("windows 7"), "ic_os_windows_xp_to_7"},
                {Utilities.filePathForOperatingSystem("os x"), "ic_os_mac_os"},
                {Utilities.filePathForOperatingSystem("ios 17"), "ic_os_ios"},
                {Utilities.filePathForOperatingSystem("chrome os"), "ic_os_chrome_os"},
                {Utilities.filePathForOperatingSystem("android 14"), "ic_os_android"},
                {Utilities.filePathForOperatingSystem("linux"), "ic_os_linux"},
                {Utilities.filePathForOperatingSystem("beos"), "ic_os_unknown"},
                {Utilities.filePathForSearchEngine("www.google.com"), "ic_searchengine_google"},
                {Utilities.filePathForSearchEngine("www.bing.com"), "ic_searchengine_bing"},
                {Utilities.filePathForSearchEngine("duckduckgo.com"), "ic_searchengine_duck_duck_go"},
                {Utilities.filePathForSearchEngine("yandex"), "ic_searchengine_yandex"},
                {Utilities.filePathForSearchEngine("search.example"), "ic_os_unknown"},
                {Utilities.filePathForCountryFlag("united_states"), "drawable/flag_united_states"},
                {Utilities.filePathForCountryFlag("Korea, Republic Of"), "drawable/flag_korea_republic_of"},
        };
        for (String[] c : cases) {
            assertEquals(c[1], c[0]);
            // getIdentifier returns 0 when no such resource exists; the flag names carry a
            // "drawable/" prefix, which getIdentifier accepts in place of the type argument.
            assertNotEquals(c[1], 0, context.getResources().getIdentifier(c[1], "drawable", context.getPackageName()));
        }
    }
}
