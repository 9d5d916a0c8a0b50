/*
 * Holds one browser row of the stats JSON, which Moshi fills through the @Json key names, and
 * groups rows by browser name for a grouped list. getBrowserCombined builds the display label from
 * the name and version.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;
import com.tortadex.android.models.Groupable;

public class BrowsersEntry implements Groupable {

    /**
     * Counts and percentages stay as the raw strings from the JSON; nothing in this class parses
     * them.
     */
    @Json(name = "page_views")
    private String pageViews;

    @Json(name = "browser_name")
    private String browserName;

    @Json(name = "browser_version")
    private String browserVersion;

    @Json(name = "percentage")
    private String percentage;

    @Json(name = "page_views")
    public String getPageViews() {
        return pageViews;
    }

    @Json(name = "page_views")
    public void setPageViews(String pageViews) {
        this.pageViews = pageViews;
    }

    @Json(name = "browser_name")
    public String getBrowserName() {
        return browserName;
    }

    @Json(name = "browser_name")
    public void setBrowserName(String browserName) {
        this.browserName = browserName;
    }

    @Json(name = "browser_version")
    public String getBrowserVersion() {
        return browserVersion;
    }

    @Json(name = "browser_version")
    public void setBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

    @Json(name = "percentage")
    public String getPercentage() {
        return percentage;
    }

    @Json(name = "percentage")
    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getBrowserCombined() {
        // browserVersion must be non-null. A version of "0" gives the name alone; "for Androi"
        // gives the name plus " - for Android"; any other version is appended after " - ", so name
        // X and version "12" give "X - 12".
        if (!browserVersion.equals("for Androi")) {
            return browserVersion.equals("0") ? browserName : (browserName + " - " + browserVersion);
        }
        return browserVersion.equals("0") ? browserName : (browserName + " - for Android");
    }

    @Override
    public String getGroup() {
        return getBrowserName();
    }
}
