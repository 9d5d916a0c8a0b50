/*
 * Runs the shared ReportCheck walk for each list report. Each test names the menu row and fetches
 * the same data straight from the service, so the screen's rows can be compared with it. It also
 * gives the header and each row's expected text, and names the address the first row's tap must
 * offer. The last fetch argument 0 asks for the first page; ReportRulesTest asks for the next page
 * with 20.
 */
package com.tortadex.android.reports;

import static com.tortadex.android.reports.Reports.PROJECT;

import com.tortadex.android.AppTest;
import com.tortadex.android.models.entries.CameFromListItem;
import com.tortadex.android.models.entries.DownloadsEntry;
import com.tortadex.android.models.entries.EntryPagesEntry;
import com.tortadex.android.models.entries.ExitLinksEntry;
import com.tortadex.android.models.entries.ExitPagesEntry;
import com.tortadex.android.models.entries.PopularPagesEntry;

import org.junit.Test;

/** The reports that list addresses (or page titles) with their counts; a tapped address shows whole, then opens. */
public class ListReportsTest extends AppTest {

    @Test
    public void cameFrom() throws Exception {
        // With a single header ReportCheck never turns the switch, so the row lambda's flag is
        // ignored and false has the address tapped on the default left view.
        new ReportCheck<CameFromListItem>("Came From", (s, start, end) -> s.getCameFrom(PROJECT, start, end, 0))
                .header("Page | Views")
                .each((e, right) -> e.getReferringUrl() + " | " + e.getPageViews())
                .address(CameFromListItem::getReferringUrl, false)
                .run("report_came_from");
    }

    @Test
    public void popularPages() throws Exception {
        // Two headers make the switch visible: left rows show the page title, right rows the URL,
        // and true makes ReportCheck tap the address only after switching right.
        new ReportCheck<PopularPagesEntry>("Popular Pages", (s, start, end) -> s.getPopularPages(PROJECT, start, end, 0))
                .header("Page | Visits", "Page | Visits")
                .each((e, url) -> (url ? e.getUrl() : e.getTitle()) + " | " + e.getPageViews())
                .address(PopularPagesEntry::getUrl, true)
                .run("report_popular_pages");
    }

    @Test
    public void entryPages() throws Exception {
        // Title or URL follows the switch side, while the count is getPageViews on both sides.
        new ReportCheck<EntryPagesEntry>("Entry Pages", (s, start, end) -> s.getEntryPages(PROJECT, start, end, 0))
                .header("Page | Title", "Page | URL")
                .each((e, url) -> (url ? e.getPageUrl() : e.getPageTitle()) + " | " + e.getPageViews())
                .address(EntryPagesEntry::getPageUrl, true)
                .run("report_entry_pages");
    }

    @Test
    public void exitPages() throws Exception {
        new ReportCheck<ExitPagesEntry>("Exit Pages", (s, start, end) -> s.getExitPages(PROJECT, start, end, 0))
                .header("Page | Title", "Page | URL")
                .each((e, url) -> (url ? e.getPageUrl() : e.getTitle()) + " | " + e.getPageViews())
                .address(ExitPagesEntry::getPageUrl, true)
                .run("report_exit_pages");
    }

    @Test
    public void exitLinks() throws Exception {
        // Exit Links and Downloads count with getHit instead of page views, and the link itself is
        // the address offered.
        new ReportCheck<ExitLinksEntry>("Exit Links", (s, start, end) -> s.getExitLinks(PROJECT, start, end, 0))
                .header("Link | Title")
                .each((e, right) -> e.getLink() + " | " + e.getHit())
                .address(ExitLinksEntry::getLink, false)
                .run("report_exit_links");
    }

    @Test
    public void downloads() throws Exception {
        new ReportCheck<DownloadsEntry>("Downloads", (s, start, end) -> s.getDownloads(PROJECT, start, end, 0))
                .header("Page | Views")
                .each((e, right) -> e.getLink() + " | " + e.getHit())
                .address(DownloadsEntry::getLink, false)
                .run("report_downloads");
    }
}
