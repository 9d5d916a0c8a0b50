/*
 * Walks each Activity-menu screen for project 1001 the way a user reaches it, then compares what
 * is shown with the same StatCounterService calls made directly, so the expected rows come from
 * the server rather than from fixed lists. open logs in and navigates. firstPage checks that the
 * list holds the server's first page of 20 rows. nextPage checks that the list grows by exactly
 * the second page when scrolled to its end. Every test except the date-header one ends with
 * emptyBeforeTheLog. The helpers read the current range from StateManager, so they only make sense
 * once the screen has loaded that range.
 */
package com.tortadex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.tortadex.android.AppTest;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.android.fragments.Base;
import com.tortadex.android.models.entries.DownloadLinkActivityEntry;
import com.tortadex.android.models.entries.ExitLinkActivityEntry;
import com.tortadex.android.models.entries.IDateTimeEntry;
import com.tortadex.android.models.entries.RecentCameFromEntry;
import com.tortadex.android.models.entries.RecentKeywordActivityEntry;
import com.tortadex.android.models.entries.RecentPageloadActivityEntry;
import com.tortadex.android.models.entries.RecentVisitorActivityEntry;
import com.tortadex.android.models.entries.VisitorPathsHeaderEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.statcounterapp.R;

import java.lang.reflect.Method;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Each screen of the Activity menu, opened for Cake Shop (1001) as a user does, against the server. */
public class ActivityScreensTest extends AppTest {

    /**
     * Matches the shape of the service's paged activity calls, so that the helpers can take a
     * method reference such as api()::getRecentVisitorActivity; the offset counts rows, so 20 is
     * the second page and 40 the third.
     */
    interface Fetch {
        List<? extends IDateTimeEntry> page(String project, DateTime start, DateTime end, int offset) throws Exception;
    }

    /**
     * Each test assigns this through open or Screens.openMain, and every helper below reads it.
     */
    private MainActivity main;

    /** Logs in, taps Cake Shop, the Activity tab and the menu row, and waits for the first rows or the empty state. */
    public static MainActivity open(String row) {
        Screens.logIn("demo", "demo-pass");
        MainActivity main = Screens.openMain();
        // The project list loads asynchronously, so the tap waits until the project name is on
        // screen.
        Screens.waitFor(() -> Screens.visibleText(main).contains("Cake Shop"));
        Screens.tap(main, "Cake Shop");
        Screens.tap(main, "Activity");
        // The menu row exists only after the Activity tab's screen has been shown.
        Screens.waitFor(() -> Screens.visibleText(main).contains(row));
        Screens.tap(main, row);
        // list is null until the current fragment has a view, and its adapter may come later
        // still, so the checks run in that order before the item count is read.
        Screens.waitFor(() -> list(main) != null && list(main).getAdapter() != null && list(main).getAdapter().getItemCount() > 0);
        return main;
    }

    public static RecyclerView list(MainActivity main) {
        // The fragment in main_container is whichever screen is current, and its view is null
        // before that fragment has created it.
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        return screen == null ? null : screen.findViewById(R.id.recyclerView);
    }

    private StatCounterService api() {
        return StatCounterService.getInstance(main);
    }

    /**
     * One adapter item per entry: the date headers sit inside a row's own layout, so this count
     * equals the number of entries loaded, which is what firstPage and nextPage compare it with.
     */
    private int rows() {
        return list(main).getAdapter().getItemCount();
    }

    /** Picks a start and an end day, each so many days ago, in the toolbar's date chooser. */
    private void pickRange(int fromDaysAgo, int toDaysAgo) {
        // Tapping the calendar shows the start-day picker, and confirming it opens the end-day
        // picker, so each pass of the loop works on the latest dialog.
        main.findViewById(R.id.toolbar_calendar_layout).performClick();
        for (int daysAgo : new int[]{fromDaysAgo, toDaysAgo}) {
            DateTime day = DateTime.now(DateTimeZone.UTC).minusDays(daysAgo);
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog counts months from zero while Joda counts from one, hence the minus
            // one.
            dialog.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the OK click's work run, so the next picker exists
            // before the following pass reads it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows are the server's first page, the newest under its day's header. */
    private List<? extends IDateTimeEntry> firstPage(Fetch fetch) throws Exception {
        StateManager state = StateManager.getInstance(main);
        // Offset 0 for the screen's own range; asserting exactly 20 rows means a full first page,
        // so the offset 20 that nextPage uses points past it.
        List<? extends IDateTimeEntry> first = fetch.page("1001", state.getStartDate(), state.getEndDate(), 0);
        assertEquals(20, first.size());
        Screens.waitFor(() -> rows() == first.size());
        // The top row's header starts with its weekday name and a comma, for example "Monday, ".
        assertTrue(text().contains(first.get(0).getDateTime().dayOfWeek().getAsText() + ", "));
        return first;
    }

    /** Scrolling to the end appends the server's second page. */
    private void nextPage(Fetch fetch) throws Exception {
        StateManager state = StateManager.getInstance(main);
        // The second page must not be empty, otherwise scrolling would have nothing to append and
        // the wait below could not tell success from failure.
        List<? extends IDateTimeEntry> second = fetch.page("1001", state.getStartDate(), state.getEndDate(), 20);
        assertFalse(second.isEmpty());
        int shown = rows();
        // A scroll far larger than the content reaches the last row, the point at which the screen
        // is expected to load more.
        list(main).scrollBy(0, 100000);
        // The count must come out exactly as the rows already shown plus the second page, with
        // nothing replaced or repeated.
        Screens.waitFor(() -> rows() == shown + second.size());
    }

    /** A range long before the log starts shows the no-data layout instead of the list. */
    private void emptyBeforeTheLog() {
        pickRange(400, 390);
        Screens.waitFor(() -> main.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        // The list is hidden with GONE, not merely left empty.
        assertEquals(View.GONE, list(main).getVisibility());
    }

    private String text() {
        return Screens.visibleText(main);
    }

    @Test
    public void recentVisitorsShowsEachVisitAndPages() throws Exception {
        main = open("Visitor Activity");
        Screens.savePng(main, "activity_recent_visitors");
        // firstPage returns the server's list in order, so index 0 is the newest entry, the one
        // shown at the top.
        RecentVisitorActivityEntry newest = (RecentVisitorActivityEntry) firstPage(api()::getRecentVisitorActivity).get(0);
        assertTrue(text().contains(newest.getIpAddress() + "  " + newest.getCity()));
        assertTrue(text().contains(newest.getNumEntry() + " page views (" + newest.getEntriesInVisit() + " this visit)"));
        assertTrue(text().contains(newest.getEntryTitle()));
        // The URL switch swaps each row's title for its URL.
        Screens.tap(main, "URL");
        assertTrue(text().contains(newest.getEntryUrl()));
        nextPage(api()::getRecentVisitorActivity);
        emptyBeforeTheLog();
    }

    @Test
    public void visitorPathsShowsOneSectionPerVisitorThatATapCollapses() throws Exception {
        main = open("Visitor Paths");
        Screens.savePng(main, "activity_visitor_paths");
        StateManager state = StateManager.getInstance(main);
        // The first page of visitors, each of which must become one section of the sectioned
        // adapter.
        List<VisitorPathsHeaderEntry> visitors = api().getVisitorPaths("1001", state.getStartDate(), state.getEndDate(), 0);
        SectionedRecyclerViewAdapter<?> adapter = (SectionedRecyclerViewAdapter<?>) list(main).getAdapter();
        assertEquals(visitors.size(), adapter.getSectionCount());
        // The newest page load in data.txt: today 20:47:56, 185.89.6.241 from Austin, a direct request
        assertTrue(text().contains("185.89.6.241    Austin, US"));
        assertTrue(text().contains("20:47:56\nCake Shop - Home\nNo Referring URL"));

        // Adapter position 0 is the first section's header: a click collapses the section so that
        // its page loads leave the screen, and a second click expands it again.
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.waitFor(() -> !text().contains("20:47:56"));
        assertFalse(adapter.isSectionExpanded(0));
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.waitFor(() -> text().contains("20:47:56"));
        Screens.tap(main, "URL");
        // In URL mode the page line shows the full URL in place of the title.
        assertTrue(text().contains("20:47:56\nhttps://shop.example.com/\n"));
        emptyBeforeTheLog();
    }

    @Test
    public void pageViewActivityShowsEachLoadAndPages() throws Exception {
        main = open("Page View Activity");
        Screens.savePng(main, "activity_page_views");
        RecentPageloadActivityEntry newest = (RecentPageloadActivityEntry) firstPage(api()::getRecentPageloadActivity).get(0);
        assertTrue(text().contains(newest.getEntryTime() + "\n" + newest.getIpAddress() + "  " + newest.getCity()));
        assertTrue(text().contains(newest.getIsp() + "\n" + newest.getResolutionWidth() + "x" + newest.getResolutionHeight()
                + "\n" + newest.getPageTitle()));
        Screens.tap(main, "URL");
        assertTrue(text().contains(newest.getPageUrl()));
        // A URL tapped open, then back in title mode: the row is one line again and a tap opens nothing
        Screens.tap(main, newest.getPageUrl());
        Screens.tap(main, newest.getPageUrl());
        // getNextStartedActivity also removes the intent it returns, so the null check after the
        // title tap only sees activities started since this point.
        assertNotNull(shadowOf(main).getNextStartedActivity());
        Screens.tap(main, "Title");
        Screens.tap(main, newest.getPageTitle());
        // Screens.find searches the whole window for the view showing the title; one max line
        // shows that the tap in title mode did not expand the row.
        assertEquals(1, ((TextView) Screens.find(main.getWindow().getDecorView(), newest.getPageTitle())).getMaxLines());
        assertNull(shadowOf(main).getNextStartedActivity());
        nextPage(api()::getRecentPageloadActivity);
        emptyBeforeTheLog();
    }

    @Test
    public void keywordActivityShowsEachSearchAndPages() throws Exception {
        main = open("Keyword Activity");
        Screens.savePng(main, "activity_keywords");
        RecentKeywordActivityEntry newest = (RecentKeywordActivityEntry) firstPage(api()::getRecentKeywordActivity).get(0);
        // Today 16:20:07: New York Cheesecake, found on Bing with "chocolate cake"
        assertTrue(text().contains("16:20:07\nNew York Cheesecake\nhttps://www.bing.com/ chocolate cake"));
        Screens.tap(main, "URL");
        // In URL mode the row shows the landing page's path in place of its title.
        assertTrue(text().contains(newest.getEntryTime() + "\n/cakes/cheesecake\n"));
        nextPage(api()::getRecentKeywordActivity);
        // Forty days hold three pages: reopened within ten minutes it shows the two loaded, and scrolling adds the third
        pickRange(40, 0);
        firstPage(api()::getRecentKeywordActivity);
        nextPage(api()::getRecentKeywordActivity);
        StateManager state = StateManager.getInstance(main);
        // Offset 40 asks for the third page, however many rows the server has left.
        int third = api().getRecentKeywordActivity("1001", state.getStartDate(), state.getEndDate(), 40).size();
        main.finish();
        // The new activity must show exactly 40 rows before any scroll, so both loaded pages are
        // brought back and not just the first.
        main = Screens.openMain();
        Screens.waitFor(() -> list(main) != null && list(main).getAdapter() != null && rows() == 40);
        list(main).scrollBy(0, 100000);
        // Scrolling then has to append exactly the third page.
        Screens.waitFor(() -> rows() == 40 + third);
        emptyBeforeTheLog();
    }

    @Test
    public void cameFromActivityShowsEachReferralAndPages() throws Exception {
        main = open("Came From Activity");
        Screens.savePng(main, "activity_came_from");
        RecentCameFromEntry newest = (RecentCameFromEntry) firstPage(api()::getRecentCameFrom).get(0);
        assertTrue(text().contains(newest.getEntryTime() + "\n/cakes/cheesecake\n" + newest.getReferringUrl()));
        // This screen has no title/URL switch; its layout is INVISIBLE, which keeps its space,
        // rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.switch_layout).getVisibility());
        nextPage(api()::getRecentCameFrom);
        emptyBeforeTheLog();
    }

    @Test
    public void downloadActivityReplacesRowsForANewRangeAndPages() throws Exception {
        main = open("Download Activity");
        Screens.savePng(main, "activity_downloads");
        StateManager state = StateManager.getInstance(main);
        // The default range is compared by size alone, not through firstPage, which would demand a
        // full page of 20.
        List<DownloadLinkActivityEntry> lastWeek = api().getDownloadActivity("1001", state.getStartDate(), state.getEndDate(), 0);
        Screens.waitFor(() -> rows() == lastWeek.size());
        assertTrue(text().contains(lastWeek.get(0).getEntryTime() + "\n" + lastWeek.get(0).getPageTitle()));
        // Only days older than last week: none of last week's rows stay
        pickRange(40, 8);
        List<DownloadLinkActivityEntry> older = api().getDownloadActivity("1001", state.getStartDate(), state.getEndDate(), 0);
        // Both conditions must hold: the count matches the older range and last week's newest row
        // is gone, which shows the rows were replaced rather than appended.
        Screens.waitFor(() -> rows() == older.size() && !text().contains(lastWeek.get(0).getEntryTime()));
        pickRange(40, 0);
        firstPage(api()::getDownloadActivity);
        nextPage(api()::getDownloadActivity);
        emptyBeforeTheLog();
    }

    @Test
    public void exitLinkActivityShowsEachExitAndAppendsTheNextPage() throws Exception {
        main = open("Exit Link Activity");
        Screens.savePng(main, "activity_exit_links");
        StateManager state = StateManager.getInstance(main);
        // Only the newest entry of the default range is checked; the range is then widened to 40
        // days, where firstPage and nextPage need a full first page and a non-empty second one.
        ExitLinkActivityEntry newest = api().getExitLinkActivity("1001", state.getStartDate(), state.getEndDate(), 0).get(0);
        assertTrue(text().contains(newest.getEntryTime() + "\n" + newest.getPageTitle() + "\n" + newest.getLink()));
        Screens.tap(main, "URL");
        assertTrue(text().contains(newest.getEntryTime() + "\n" + newest.getPageUrl() + "\n" + newest.getLink()));
        pickRange(40, 0);
        firstPage(api()::getExitLinkActivity);
        nextPage(api()::getExitLinkActivity);
        emptyBeforeTheLog();
    }

    /** Base.handleDateHeaderDisplay: a header above the first row and above each row of a new day, in the user's format. */
    @Test
    public void dateHeadersOpenEachDay() throws Exception {
        main = open("Page View Activity");
        // The private header method is reached by reflection on Base; its arguments are the header
        // layout, the entry, the previous entry (null for the first row) and the position.
        Base screen = (Base) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        Method header = Base.class.getDeclaredMethod("handleDateHeaderDisplay", LinearLayout.class, IDateTimeEntry.class, IDateTimeEntry.class, int.class);
        header.setAccessible(true);
        // A row layout inflated without a parent supplies a real header_layout with its title
        // view.
        LinearLayout bar = (LinearLayout) main.getLayoutInflater().inflate(R.layout.entry_recent_activity, null)
                .findViewById(R.id.header_layout);
        // IDateTimeEntry is used as a functional interface here: each lambda only returns an entry
        // time in UTC.
        IDateTimeEntry monday = () -> new DateTime(2024, 3, 4, 23, 59, DateTimeZone.UTC);
        IDateTimeEntry mondayMorning = () -> new DateTime(2024, 3, 4, 0, 1, DateTimeZone.UTC);
        IDateTimeEntry sunday = () -> new DateTime(2024, 3, 3, 23, 59, DateTimeZone.UTC);

        header.invoke(screen, bar, monday, null, 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The title is the weekday name, the ordinal day, the month number and the year.
        assertEquals("Monday, 4th 3 2024", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        // Same day as the previous entry, although almost a full day apart, so the header is
        // hidden.
        header.invoke(screen, bar, mondayMorning, monday, 1);
        assertEquals(View.GONE, bar.getVisibility());
        // Sunday 23:59 follows Monday 00:01, only two minutes apart, yet it starts a new day and
        // the header shows again; the rule compares days, not elapsed time.
        header.invoke(screen, bar, sunday, mondayMorning, 2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Sunday, 3rd 3 2024", ((TextView) bar.findViewById(R.id.title)).getText().toString());
    }
}
