/*
 * Runs the shared ReportCheck walk for each share report, where the left switch side shows the
 * server's percentage with "%" and the right side shows a count. Every test calls bars(), so
 * ReportCheck reads the first row's chart entry and requires it to match the printed percentage
 * within 0.05. Where an icon name is given, the first row's image must draw the same 48×48 pixels
 * as that drawable, so the expected icon depends on which entry the server lists first for last
 * week. No address is set, so no row tap is checked.
 */
package com.tortadex.android.reports;

import static com.tortadex.android.reports.Reports.PROJECT;

import com.tortadex.android.AppTest;
import com.tortadex.android.models.entries.BrowsersEntry;
import com.tortadex.android.models.entries.CountryEntry;
import com.tortadex.android.models.entries.KeywordAnalysisEntry;
import com.tortadex.android.models.entries.MobileDevicesEntry;
import com.tortadex.android.models.entries.OperatingSystemsEntry;
import com.tortadex.android.models.entries.SearchEnginesEntry;

import org.junit.Test;

/** The reports that list the server's shares: name, percent and bar, or the count on the switch's right. */
public class ShareReportsTest extends AppTest {

    @Test
    public void browsers() throws Exception {
        // A row is name, " - ", version, then the percentage on the left or page views on the
        // right.
        new ReportCheck<BrowsersEntry>("Browsers", (s, start, end) -> s.getBrowsers(PROJECT, start, end))
                .header("Browser | Percent", "Browser | Page Views")
                .each((e, views) -> e.getBrowserName() + " - " + e.getBrowserVersion() + " | "
                        + (views ? e.getPageViews() : e.getPercentage() + "%"))
                .bars().icon("ic_browser_chrome")
                .run("report_browsers");
    }

    @Test
    public void countries() throws Exception {
        // The two long country names are shortened to USA and UK, as the screen prints them.
        new ReportCheck<CountryEntry>("Countries", (s, start, end) -> s.getCountries(PROJECT, start, end))
                .header("Country | Percent", "Country | Page Views")
                .each((e, views) -> e.getCountryName().replace("United States", "USA").replace("United Kingdom", "UK")
                        + " | " + (views ? e.getPageViews() : e.getPercentage() + "%"))
                .bars().icon("flag_canada")
                .run("report_countries");
    }

    @Test
    public void operatingSystems() throws Exception {
        new ReportCheck<OperatingSystemsEntry>("Operating Systems", (s, start, end) -> s.getOperatingSystems(PROJECT, start, end))
                .header("Operating System | Percent", "Operating System | Page Views")
                .each((e, views) -> e.getOsName() + " | " + (views ? e.getPageViews() : e.getPercentage() + "%"))
                .bars().icon("ic_os_android")
                .run("report_operating_systems");
    }

    @Test
    public void searchEngines() throws Exception {
        new ReportCheck<SearchEnginesEntry>("Search Engines", (s, start, end) -> s.getSearchEngines(PROJECT, start, end))
                .header("Search Engine | Percent", "Search Engine | Page Views")
                .each((e, views) -> e.getSearchEngineName() + " | " + (views ? e.getPageViews() : e.getPercentage() + "%"))
                .bars().icon("ic_searchengine_google")
                .run("report_search_engines");
    }

    @Test
    public void mobileDevices() throws Exception {
        // The name joins vendor and device with a space; the right-hand count is getHit, not page
        // views, and no icon is compared.
        new ReportCheck<MobileDevicesEntry>("Mobile Devices", (s, start, end) -> s.getMobileDevices(PROJECT, start, end))
                .header("Mobile Device | Percent", "Mobile Device | Page Views")
                .each((e, views) -> e.getVendor() + " " + e.getDevice() + " | " + (views ? e.getHit() : e.getPercentage() + "%"))
                .bars()
                .run("report_mobile_devices");
    }

    @Test
    public void keywordAnalysis() throws Exception {
        // Keyword Analysis is the only share report fetched with an offset, 0, the first page, so
        // only those rows are expected on screen.
        new ReportCheck<KeywordAnalysisEntry>("Keyword Analysis", (s, start, end) -> s.getKeywordAnalysis(PROJECT, start, end, 0))
                .header("Keyword | Percent", "Keyword | Page Views")
                .each((e, views) -> e.getKeyword() + " | " + (views ? e.getKeywordCount() : e.getPercentage() + "%"))
                .bars()
                .run("report_keyword_analysis");
    }
}
