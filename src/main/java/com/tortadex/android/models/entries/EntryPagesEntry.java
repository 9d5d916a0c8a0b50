/*
 * Holds one entry-page row of the stats JSON with its page-view count, title and URL. Equality
 * rests on the URL plus the count read as a number; the title plays no part.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

import java.util.Objects;

public class EntryPagesEntry {

    @Json(name = "page_views")
    private String pageViews;

    @Json(name = "page_title")
    private String pageTitle;

    @Json(name = "page_url")
    private String pageUrl;

    @Json(name = "page_views")
    public String getPageViews() {
        return pageViews;
    }

    @Json(name = "page_views")
    public void setPageViews(String pageViews) {
        this.pageViews = pageViews;
    }

    @Json(name = "page_title")
    public String getPageTitle() {
        return pageTitle;
    }

    @Json(name = "page_title")
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Json(name = "page_url")
    public  String getPageUrl() {
        return pageUrl;
    }

    @Json(name = "page_url")
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getPageViewsInt() {
        // Null or non-numeric text throws NumberFormatException; "12" and "+12" both give 12.
        return Integer.parseInt(getPageViews());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EntryPagesEntry) {
            EntryPagesEntry other = (EntryPagesEntry)obj;
            return other.getPageUrl().equals(this.getPageUrl())
                    && other.getPageViewsInt() == this.getPageViewsInt();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Built from the same two values as equals, so equal entries hash alike; the count is
        // parsed again on each call.
        return Objects.hash(getPageUrl(), getPageViewsInt());
    }

}
