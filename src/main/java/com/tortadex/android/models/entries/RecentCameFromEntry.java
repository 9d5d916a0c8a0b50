/*
 * Represents one recent visit from JSON: referring url, a "yyyy-MM-dd HH:mm:ss" time, entry page,
 * IP address and label, and search keywords. The time string drives the rest: it is split into
 * date and clock parts for display, parsed into a DateTime for IDateTimeEntry and used by its date
 * part as the group key, while equals and hashCode use only the parsed time.
 */
package com.tortadex.android.models.entries;

import android.net.Uri;

import com.squareup.moshi.Json;
import com.tortadex.android.models.Groupable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class RecentCameFromEntry extends BaseGroupedEntry implements Groupable, IDateTimeEntry{

    @Json(name = "referring_url") private String referringUrl;
    @Json(name = "time") private String time;
    @Json(name = "entry_page") private String entryPage;
    @Json(name = "ip_address") private String ipAddress;
    @Json(name = "ip_label") private String ipLabel;
    @Json(name = "se_keywords") private String seKeywords;

    private String formattedDate;

    @Json(name = "referring_url")
    public String getReferringUrl() {
        return referringUrl;
    }

    @Json(name = "referring_url")
    public void setReferringUrl(String referringUrl) {
        this.referringUrl = referringUrl;
    }

    @Json(name = "time")
    public String getTime() {
        return time;
    }

    @Json(name = "time")
    public void setTime(String time) {
        this.time = time;
    }

    @Json(name = "entry_page")
    public String getEntryPage() {
        return entryPage;
    }

    @Json(name = "entry_page")
    public void setEntryPage(String entryPage) {
        this.entryPage = entryPage;
    }

    public String getEntryPageFormatted(){
        return Uri.parse(getEntryPage()).getPath();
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

    @Json(name = "se_keywords")
    public String getSeKeywords() {
        // The sentinel "***Encrypted Search***" is shown as "Unknown Keywords"; any other value is
        // returned as stored.
        return seKeywords.equals("***Encrypted Search***") ? "Unknown Keywords" : seKeywords;
    }

    @Json(name = "se_keywords")
    public void setSeKeywords(String seKeywords) {
        this.seKeywords = seKeywords;
    }

    public String getEntryDate() {
        // Relies on the single space in the time string: "D T" splits into D here and into T in
        // getEntryTime.
        return this.getTime().split(" ")[0];
    }

    public String getEntryTime(){
        return this.getTime().split(" ")[1];
    }

    public String getFormattedDate() {
        // Falls back to the date part of the time when no formatted date is stored, so getGroup
        // then groups by the raw day.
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
        if (obj instanceof RecentCameFromEntry) {
            RecentCameFromEntry that = (RecentCameFromEntry)obj;
            //These entries are equal if they have the same date and time
            return this.getDateTime().equals(that.getDateTime());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the parsed time, matching equals, so two entries at the same second share a hash.
        return getDateTime().hashCode();
    }

}
