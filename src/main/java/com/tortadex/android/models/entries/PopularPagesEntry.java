/*
 * Represents one popular page from JSON (url, page views and title) as a list item. Getters adjust
 * the values for display, while getId, equals and hashCode build identity from the title, url and
 * page views.
 */
package com.tortadex.android.models.entries;

import android.net.Uri;

import com.squareup.moshi.Json;
import com.tortadex.android.sectionedlist.AbstractListItem;

import java.util.Locale;

public class PopularPagesEntry extends AbstractListItem {
    @Json(name = "url")
    private String url;

    @Json(name = "page_views")
    private String pageViews;

    @Json(name = "page_title")
    private String title;

    @Json(name = "page_views")
    public String getPageViews() {
        return pageViews;
    }

    @Json(name = "page_views")
    public void setPageViews(String pageViews) {
        this.pageViews = pageViews;
    }

    @Json(name = "page_title")
    public String getTitle() {
        // An empty title reads as "No Page Title"; since equals uses this getter, an empty title
        // and that literal text compare equal.
        return title.length() == 0 ? "No Page Title" : title;
    }

    @Json(name = "page_title")
    public void setTitle(String title) {
        this.title = title;
    }

    @Json(name = "url")
    public String getUrl() {
        // Percent-escapes are decoded on read, so "%20" comes back as a space; the stored url,
        // which getId and equals use, stays encoded.
        return Uri.decode(url);
    }

    @Json(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public long getId() {
        // The two string hashes are widened to long and added to the RANDOM_ID offset, so two
        // entries with the same title and url get the same id.
        return AbstractListItem.RANDOM_ID + title.hashCode() + url.hashCode();
    }

    @Override
    public String getSortValue() {
        return pageViews;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PopularPagesEntry)) {
            return false;
        }
        PopularPagesEntry that = (PopularPagesEntry) obj;
        return getTitle().equals(that.getTitle()) &&
                pageViews.equals(that.pageViews) &&
                url.equals(that.url);
    }

    @Override
    public int hashCode() {
        int result = pageViews.hashCode();
        result = 31 * result + getTitle().hashCode();
        result = 31 * result + url.hashCode();
        result = 31 * result + pageViews.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "Title: %s Url: %s Pageviews: %s Id: %s", getTitle(), getUrl(), getPageViews(), getId());
    }

    @Override
    public int getType() {
        return 1;
    }
}
