/*
 * Represents one search-keyword visit from JSON: engine name and host, keyword, time, landing page
 * url and title, referring url, IP address and label. The "yyyy-MM-dd HH:mm:ss" time is split for
 * display, parsed for IDateTimeEntry and grouped by its date part, and equality and hashing use
 * only the parsed time. The formatting getters rebuild urls for display and replace the
 * encrypted-search sentinel.
 */
package com.tortadex.android.models.entries;

import android.net.Uri;

import com.squareup.moshi.Json;
import com.tortadex.android.models.Groupable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class RecentKeywordActivityEntry extends BaseGroupedEntry implements Groupable, IDateTimeEntry{

    @Json(name = "search_engine_name") private String searchEngineName;
    @Json(name = "keyword") private String keyword;
    @Json(name = "search_engine_host") private String searchEngineHost;
    @Json(name = "time") private String time;
    @Json(name = "page_url") private String pageUrl;
    @Json(name = "referring_url") private String referringUrl;
    @Json(name = "page_title") private String pageTitle;
    @Json(name = "ip_address") private String ipAddress;
    @Json(name = "ip_label") private String ipLabel;

    private String formattedDate;

    @Json(name = "search_engine_name")
    public String getSearchEngineName() {
        return searchEngineName;
    }

    @Json(name = "search_engine_name")
    public void setSearchEngineName(String searchEngineName) {
        this.searchEngineName = searchEngineName;
    }

    @Json(name = "search_engine_host")
    public String getSearchEngineHost() {
        return searchEngineHost;
    }

    @Json(name = "search_engine_host")
    public void setSearchEngineHost(String searchEngineHost) {
        this.searchEngineHost = searchEngineHost;
    }

    @Json(name = "keyword")
    public String getKeyword() {
        // The sentinel "***Encrypted Search***" becomes "(Keywords Unavailable)", which is
        // different text from the "Unknown Keywords" that RecentCameFromEntry uses.
        return keyword.equals("***Encrypted Search***") ? "(Keywords Unavailable)" : keyword;
    }

    @Json(name = "keyword")
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Json(name = "time")
    public String getTime() {
        return time;
    }

    @Json(name = "time")
    public void setTime(String time) {
        this.time = time;
    }

    @Json(name = "page_url")
    public String getPageUrl() {
        return pageUrl;
    }

    @Json(name = "page_url")
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getEntryPageFormatted(){
        return Uri.parse(getPageUrl()).getPath();
    }

    @Json(name = "page_title")
    public String getPageTitle() {
        return pageTitle;
    }

    @Json(name = "page_title")
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Json(name = "referring_url")
    public String getReferringUrl() {
        return referringUrl;
    }

    @Json(name = "referring_url")
    public void setReferringUrl(String referringUrl) {
        this.referringUrl = referringUrl;
    }

    public String getReferringUrlFormatted(){
        return Uri.parse(getReferringUrl()).getScheme() + "://" + this.getSearchEngineName() + "/ " + this.getKeyword();
    }

    @Json(name = "ip_address")
    public String getIpAddress() {
        return ipAddress;
    }

    @Json(name = "ip_address")
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Json(name = "ip_label")
    public String getIpLabel() {
        return ipLabel;
    }

    @Json(name = "ip_label")
    public void setIpLabel(String ipLabel) {
        this.ipLabel = ipLabel;
    }

    public String getEntryDate() {
        // Assumes exactly one space between date and time, as in "yyyy-MM-dd HH:mm:ss"; index 0 is
        // the date and getEntryTime takes index 1.
        return this.getTime().split(" ")[0];
    }

    public String getEntryTime(){
        return this.getTime().split(" ")[1];
    }

    public String getFormattedDate() {
        // Uses the date part of the time when no formatted date is stored, and getGroup returns
        // this value, so entries group by day.
        return formattedDate == null || formattedDate.length() == 0 ? this.getEntryDate() : formattedDate;
    }

    @Override
    public DateTime getDateTime() {
        // Parsed in the default time zone; text that does not match the pattern makes Joda throw
        // IllegalArgumentException.
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(this.getTime());
    }

    @Override
    public String getGroup() {
        return this.getFormattedDate();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RecentKeywordActivityEntry) {
            RecentKeywordActivityEntry that = (RecentKeywordActivityEntry)obj;
            //These entries are equal if they have the same date and time
            return this.getDateTime().equals(that.getDateTime());
        }
        // Objects of any other type are passed to BaseGroupedEntry's equals.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the parsed time, matching equals, so two entries at the same second share a hash.
        return getDateTime().hashCode();
    }

}
