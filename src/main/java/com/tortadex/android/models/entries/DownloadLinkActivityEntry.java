/*
 * Holds one download-link click from the activity JSON and groups clicks by day. The raw time
 * string, in the form yyyy-MM-dd HH:mm:ss, drives the logic: getDateTime parses it for the
 * newest-first ordering in the base class, getEntryDate and getEntryTime split it at the space,
 * and getGroup uses the date half unless formattedDate holds text. Equality and hashing rest on
 * the parsed instant alone.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;
import com.tortadex.android.models.Groupable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class DownloadLinkActivityEntry extends BaseGroupedEntry implements Groupable, IDateTimeEntry {

    @Json(name = "link")
    private String link;

    @Json(name = "time")
    private String time;

    @Json(name = "page_url")
    private String pageUrl;

    @Json(name = "page_title")
    private String pageTitle;

    @Json(name = "ip_address")
    private String ipAddress;

    @Json(name = "ip_label")
    private String ipLabel;

    @Json(name = "extension")
    private String extension;

    /**
     * Carries no JSON key; while it is null or empty, getGroup falls back to the date half of
     * time.
     */
    private String formattedDate;

    @Json(name = "link")
    private String getLink() {
        return link;
    }

    @Json(name = "link")
    public void setLink(String link) {
        this.link = link;
    }

    @Json(name = "time")
    private String getTime() {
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

    @Json(name = "page_title")
    public String getPageTitle() {
        return pageTitle;
    }

    @Json(name = "page_title")
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Json(name = "ip_address")
    private String getIpAddress() {
        return ipAddress;
    }

    @Json(name = "ip_address")
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Json(name = "ip_label")
    private String getIpLabel() {
        return ipLabel;
    }

    @Json(name = "ip_label")
    public void setIpLabel(String ipLabel) {
        this.ipLabel = ipLabel;
    }

    @Json(name = "extension")
    private String getExtension() {
        return extension;
    }

    @Json(name = "extension")
    public void setExtension(String extension) {
        this.extension = extension;
    }

    private String getEntryDate() {
        // Splits on a single space, with the date at index 0 and the clock time at index 1, so
        // time must contain a space or getEntryTime throws ArrayIndexOutOfBoundsException.
        return getTime().split(" ")[0];
    }

    public String getEntryTime(){
        return getTime().split(" ")[1];
    }

    private String getFormattedDate() {
        return formattedDate != null && formattedDate.length() != 0 ? formattedDate : getEntryDate();
    }

    @Override
    public DateTime getDateTime() {
        // Parsed with no explicit zone, so Joda uses the default zone. Text that does not match
        // the pattern makes parseDateTime throw IllegalArgumentException, and the parse reruns on
        // every call, including each compareTo, equals and hashCode.
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(getTime());
    }

    @Override
    public String getGroup() {
        return getFormattedDate();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadLinkActivityEntry) {
            DownloadLinkActivityEntry other = (DownloadLinkActivityEntry) obj;
            // Two clicks logged in the same second count as equal even when link, page or address
            // differ.
            return (other.getDateTime().equals(this.getDateTime()));
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // The parsed instant only, like equals.
        return getDateTime().hashCode();
    }
}
