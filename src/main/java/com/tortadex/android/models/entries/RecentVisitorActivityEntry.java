/*
 * Holds one visitor session decoded from JSON by Moshi, with every value kept as text, including
 * counts, coordinates and screen size. Display getters replace empty values with placeholders, and
 * getFormattedLink merges the referring link and search keywords into one label. The entry stamp
 * drives grouping by day through getEntryDate and getFormattedDate, while the exit stamp drives
 * getDateTime, so the two read different times. equals and hashCode compare every field through
 * the same getters, so placeholder substitutions count toward identity and the two methods stay
 * consistent.
 */
package com.tortadex.android.models.entries;

import android.net.Uri;

import com.squareup.moshi.Json;
import com.tortadex.android.models.Groupable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * getGroup serves Groupable and getDateTime serves IDateTimeEntry; each field is bound to the JSON
 * key named in its annotation.
 */
public class RecentVisitorActivityEntry extends BaseGroupedEntry implements Groupable, IDateTimeEntry {
    @Json(name = "log_visits")
    private String logVisits;

    @Json(name = "log_visits")
    public String getLogVisits() {
        return logVisits;
    }

    @Json(name = "log_visits")
    public void setLogVisits(String logVisits) {
        this.logVisits = logVisits;
    }

    @Json(name = "entries_in_visit")
    private String entriesInVisit;

    @Json(name = "entries_in_visit")
    public String getEntriesInVisit() {
        return entriesInVisit;
    }

    @Json(name = "entries_in_visit")
    public void setEntriesInVisit(String entriesInVisit) {
        this.entriesInVisit = entriesInVisit;
    }

    /**
     * The entry stamp is split at its space by getEntryDate, so it needs a date and a time
     * separated by one space.
     */
    @Json(name = "entry_t")
    private String entryT;

    @Json(name = "entry_t")
    public String getEntryT() {
        return entryT;
    }

    @Json(name = "entry_t")
    public void setEntryT(String entryT) {
        this.entryT = entryT;
    }

    @Json(name = "entry_url")
    private String entryUrl;

    @Json(name = "entry_url")
    public String getEntryUrl() {
        return entryUrl;
    }

    @Json(name = "entry_url")
    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public String getEntryUrlFormatted() {
        // An empty entry URL becomes a placeholder; the field must be non-null, as length() is
        // called on it directly. getEntryUrl still returns the raw value, which is what equals
        // compares.
        return (this.entryUrl.length() != 0) ?
                this.entryUrl : "Unknown visit page";
    }

    @Json(name = "entry_title")
    private String entryTitle;

    @Json(name = "entry_title")
    public String getEntryTitle() {
        // The getter itself turns empty text into No Title, so equals and hashCode, which call it,
        // treat an empty title and the literal No Title as the same value; the field must be
        // non-null.
        return (this.entryTitle.length() == 0) ? "No Title" : entryTitle;
    }

    @Json(name = "entry_title")
    public void setEntryTitle(String entryTitle) {
        this.entryTitle = entryTitle;
    }

    @Json(name = "se_keywords")
    private String seKeywords;

    @Json(name = "se_keywords")
    public String getSeKeywords() {
        // Only the exact encrypted-search marker becomes Unknown Keywords; because
        // getFormattedLink tests this getter, a marker value still counts as having keywords
        // there.
        if (seKeywords.equals("***Encrypted Search***"))
            return "Unknown Keywords";
        return seKeywords;
    }

    @Json(name = "se_keywords")
    public void setSeKeywords(String seKeywords) {
        this.seKeywords = seKeywords;


    }

    @Json(name = "link")
    private String link;

    @Json(name = "link")
    public String getLink() {
        // An empty link reads as Direct Visit here, while getFormattedLink reads the raw field and
        // uses Direct Request, so the two labels differ for the same empty link.
        return (this.link.length() == 0) ? "Direct Visit" : link;
    }

    @Json(name = "link")
    public void setLink(String link) {
        this.link = link;
    }

    @Json(name = "country_name")
    private String countryName;

    @Json(name = "country_name")
    public String getCountryName() {
        // An empty country name becomes Unknown; as with the other substituting getters, equality
        // then treats empty and Unknown as the same.
        return (this.countryName.length() != 0) ?
                countryName : "Unknown";
    }

    @Json(name = "country_name")
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    @Json(name = "state")
    private String state;

    @Json(name = "state")
    public String getState() {
        return state;
    }

    @Json(name = "state")
    public void setState(String state) {
        this.state = state;
    }

    @Json(name = "res")
    private String res;

    @Json(name = "res")
    public String getRes() {
        return res;
    }


    @Json(name = "res")
    public void setRes(String res) {
        this.res = res;
    }

    /**
     * The exit stamp must match the yyyy-MM-dd HH:mm:ss pattern that getDateTime parses, and
     * getExitTime splits it at the space.
     */
    @Json(name = "exit_t")
    private String exitT;

    @Json(name = "exit_t")
    public String getExitT() {
        return exitT;
    }

    @Json(name = "exit_t")
    public void setExitT(String exitT) {
        this.exitT = exitT;
    }

    @Json(name = "exit_url")
    private String exitUrl;

    @Json(name = "exit_url")
    public String getExitUrl() {
        return exitUrl;
    }

    @Json(name = "exit_url")
    public void setExitUrl(String exitUrl) {
        this.exitUrl = exitUrl;
    }

    public String getExitUrlFormatted() {
        // Same rule as getEntryUrlFormatted, applied to the exit page with its own placeholder
        // text.
        return (this.exitUrl.length() != 0) ?
                this.exitUrl : "Unknown exit page";
    }

    @Json(name = "exit_title")
    private String exitTitle;

    @Json(name = "exit_title")
    public String getExitTitle() {
        return exitTitle;
    }

    @Json(name = "exit_title")
    public void setExitTitle(String exitTitle) {
        this.exitTitle = exitTitle;
    }

    @Json(name = "returning_count")
    private String returningCount;

    @Json(name = "returning_count")
    public String getReturningCount() {
        return returningCount;
    }

    @Json(name = "returning_count")
    public void setReturningCount(String returningCount) {
        this.returningCount = returningCount;
    }

    @Json(name = "browser_name")
    private String browserName;

    @Json(name = "browser_name")
    public String getBrowserName() {
        return browserName;
    }

    @Json(name = "browser_name")
    public void setBrowserName(String browserName) {
        this.browserName = browserName;
    }

    @Json(name = "browser_version")
    private String browserVersion;

    @Json(name = "browser_version")
    public String getBrowserVersion() {
        return browserVersion;
    }

    @Json(name = "browser_version")
    public void setBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

    @Json(name = "os")
    private String os;

    @Json(name = "os")
    public String getOs() {
        return os;
    }

    @Json(name = "os")
    public void setOs(String os) {
        this.os = os;
    }

    @Json(name = "width")
    private String width;

    @Json(name = "width")
    public String getWidth() {
        return width;
    }

    @Json(name = "width")
    public void setWidth(String width) {
        this.width = width;
    }

    @Json(name = "height")
    private String height;

    @Json(name = "height")
    public String getHeight() {
        return height;
    }

    @Json(name = "height")
    public void setHeight(String height) {
        this.height = height;
    }

    @Json(name = "javascript")
    private String javascript;

    @Json(name = "javascript")
    public String getJavascript() {
        return javascript;
    }

    @Json(name = "javascript")
    public void setJavascript(String javascript) {
        this.javascript = javascript;
    }

    @Json(name = "country")
    private String country;

    @Json(name = "country")
    public String getCountry() {
        return country;
    }

    @Json(name = "country")
    public void setCountry(String country) {
        this.country = country;
    }

    @Json(name = "city")
    private String city;

    @Json(name = "city")
    public String getCity() {
        return city;
    }

    @Json(name = "city")
    public void setCity(String city) {
        this.city = city;
    }

    public String getCityFormatted() {
        // Returns the city unchanged; no placeholder is applied.
        return this.getCity();
    }

    @Json(name = "isp")
    private String isp;

    @Json(name = "isp")
    public String getIsp() {
        return isp;
    }

    @Json(name = "isp")
    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getIspFormatted() {
        // Returns the ISP unchanged, with no substitution.
        return this.getIsp();
    }

    @Json(name = "ip_address")
    private String ipAddress;

    @Json(name = "ip_address")
    public String getIpAddress() {
        return ipAddress;
    }

    @Json(name = "ip_address")
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Json(name = "ip_label")
    private String ipLabel;

    @Json(name = "ip_label")
    public String getIpLabel() {
        return ipLabel;
    }

    @Json(name = "ip_label")
    public void setIpLabel(String ipLabel) {
        this.ipLabel = ipLabel;
    }

    /**
     * Latitude and longitude stay as text; nothing in this class parses them to numbers.
     */
    @Json(name = "latitude")
    private String latitude;

    @Json(name = "latitude")
    public String getLatitude() {
        return latitude;
    }

    @Json(name = "latitude")
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Json(name = "longitude")
    private String longitude;

    @Json(name = "longitude")
    public String getLongitude() {
        return longitude;
    }

    @Json(name = "longitude")
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Json(name = "num_entry")
    private String numEntry;

    @Json(name = "num_entry")
    public String getNumEntry() {
        return numEntry;
    }

    @Json(name = "num_entry")
    public void setNumEntry(String numEntry) {
        this.numEntry = numEntry;
    }

    @Json(name = "visit_length")
    private String visitLength;

    @Json(name = "visit_length")
    public String getVisitLength() {
        return visitLength;
    }

    @Json(name = "visit_length")
    public void setVisitLength(String visitLength) {
        this.visitLength = visitLength;
    }

    public String getEntryDate() {
        // Date part of the entry stamp, the text before the first space, e.g. yyyy-MM-dd out of
        // yyyy-MM-dd HH:mm:ss; this, not the exit stamp, sets the default group.
        return getEntryT().split(" ")[0];
    }

    public String getExitTime() {
        // Time part of the exit stamp, element 1 after splitting at spaces; a stamp with no space
        // throws ArrayIndexOutOfBoundsException.
        return getExitT().split(" ")[1];
    }

    @Override
    public DateTime getDateTime() {
        // Parses exitT, so the instant reported is when the session ended while getGroup uses the
        // day it began; a session crossing midnight has a DateTime on the day after its group.
        // Text not matching the pattern throws IllegalArgumentException.
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                .parseDateTime(getExitT());
    }

    /**
     * Optional date label; when null or empty, the date from the entry stamp is used instead.
     */
    private String formattedDate;

    public String getFormattedDate() {
        // Null and empty both fall back to getEntryDate, so without a label the result is the
        // yyyy-MM-dd part of entryT.
        return (formattedDate != null && formattedDate.length() != 0)
                ? formattedDate
                : getEntryDate();
    }

    /**
     * Picks one label in three steps: non-blank keywords win, then a non-blank raw link, then the
     * fixed Direct Request text. Keywords are read through getSeKeywords, so the encrypted marker
     * shows as Unknown Keywords in the label rather than being skipped.
     */
    public String getFormattedLink() {
        // Search engine referrals show as "scheme://host (keywords)"
        if (!this.getSeKeywords().trim().equals("")) {
            Uri uri = Uri.parse(this.link);
            return uri.getScheme() + "://" + uri.getHost() + " (" + this.getSeKeywords() + ")";
        } else {
            // Reads the raw field, not getLink, and blank means empty after trim, so both empty
            // and whitespace-only links fall through to Direct Request.
            if (!this.link.trim().equals(""))
                return this.link;
        }
        return "Direct Request";
    }

    @Override
    public String getGroup() {
        // Groups by the day the visit began, or by the override label when one is present.
        return getFormattedDate();
    }

    @Override
    public boolean equals(Object o) {
        // Same reference is always equal, skipping the field checks.
        if (this == o) return true;
        // Requires the exact same runtime class, so an instance of a subclass never equals an
        // instance of this class, in either direction.
        if (o == null || RecentVisitorActivityEntry.class != o.getClass()) return false;

        RecentVisitorActivityEntry that = (RecentVisitorActivityEntry) o;

        // Each check uses the null-aware pattern: both null counts as equal, one null as
        // different. Values come through getters, so for the substituting ones (entry title,
        // keywords, link, country name) the placeholder and the empty string compare equal.
        if (getLogVisits() != null ? !getLogVisits().equals(that.getLogVisits()) : that.getLogVisits() != null)
            return false;
        if (getEntriesInVisit() != null ? !getEntriesInVisit().equals(that.getEntriesInVisit()) : that.getEntriesInVisit() != null)
            return false;
        if (getEntryT() != null ? !getEntryT().equals(that.getEntryT()) : that.getEntryT() != null)
            return false;
        if (getEntryUrl() != null ? !getEntryUrl().equals(that.getEntryUrl()) : that.getEntryUrl() != null)
            return false;
        if (getEntryTitle() != null ? !getEntryTitle().equals(that.getEntryTitle()) : that.getEntryTitle() != null)
            return false;
        if (getSeKeywords() != null ? !getSeKeywords().equals(that.getSeKeywords()) : that.getSeKeywords() != null)
            return false;
        if (getLink() != null ? !getLink().equals(that.getLink()) : that.getLink() != null)
            return false;
        if (getCountryName() != null ? !getCountryName().equals(that.getCountryName()) : that.getCountryName() != null)
            return false;
        if (getState() != null ? !getState().equals(that.getState()) : that.getState() != null)
            return false;
        if (getRes() != null ? !getRes().equals(that.getRes()) : that.getRes() != null)
            return false;
        if (getExitT() != null ? !getExitT().equals(that.getExitT()) : that.getExitT() != null)
            return false;
        if (getExitUrl() != null ? !getExitUrl().equals(that.getExitUrl()) : that.getExitUrl() != null)
            return false;
        if (getExitTitle() != null ? !getExitTitle().equals(that.getExitTitle()) : that.getExitTitle() != null)
            return false;
        if (getReturningCount() != null ? !getReturningCount().equals(that.getReturningCount()) : that.getReturningCount() != null)
            return false;
        if (getBrowserName() != null ? !getBrowserName().equals(that.getBrowserName()) : that.getBrowserName() != null)
            return false;
        if (getBrowserVersion() != null ? !getBrowserVersion().equals(that.getBrowserVersion()) : that.getBrowserVersion() != null)
            return false;
        if (getOs() != null ? !getOs().equals(that.getOs()) : that.getOs() != null) return false;
        if (getWidth() != null ? !getWidth().equals(that.getWidth()) : that.getWidth() != null)
            return false;
        if (getHeight() != null ? !getHeight().equals(that.getHeight()) : that.getHeight() != null)
            return false;
        if (getJavascript() != null ? !getJavascript().equals(that.getJavascript()) : that.getJavascript() != null)
            return false;
        if (getCountry() != null ? !getCountry().equals(that.getCountry()) : that.getCountry() != null)
            return false;
        if (getCity() != null ? !getCity().equals(that.getCity()) : that.getCity() != null)
            return false;
        if (getIsp() != null ? !getIsp().equals(that.getIsp()) : that.getIsp() != null)
            return false;
        if (getIpAddress() != null ? !getIpAddress().equals(that.getIpAddress()) : that.getIpAddress() != null)
            return false;
        if (getIpLabel() != null ? !getIpLabel().equals(that.getIpLabel()) : that.getIpLabel() != null)
            return false;
        if (getLatitude() != null ? !getLatitude().equals(that.getLatitude()) : that.getLatitude() != null)
            return false;
        if (getLongitude() != null ? !getLongitude().equals(that.getLongitude()) : that.getLongitude() != null)
            return false;
        if (getNumEntry() != null ? !getNumEntry().equals(that.getNumEntry()) : that.getNumEntry() != null)
            return false;
        if (getVisitLength() != null ? !getVisitLength().equals(that.getVisitLength()) : that.getVisitLength() != null)
            return false;
        // The last step compares getFormattedDate, so entries with the same entry date and no
        // labels, or with matching labels, pass it.
        return getFormattedDate() != null ? getFormattedDate().equals(that.getFormattedDate()) : that.getFormattedDate() == null;
    }

    @Override
    public int hashCode() {
        // Seeds with the first field's hash, or 0 when null; each later step multiplies by 31 and
        // adds the next hash, e.g. hashes 5 then 7 give 31*5+7 = 162. Overflow simply wraps.
        int result = getLogVisits() != null ? getLogVisits().hashCode() : 0;
        result = 31 * result + (getEntriesInVisit() != null ? getEntriesInVisit().hashCode() : 0);
        result = 31 * result + (getEntryT() != null ? getEntryT().hashCode() : 0);
        result = 31 * result + (getEntryUrl() != null ? getEntryUrl().hashCode() : 0);
        result = 31 * result + (getEntryTitle() != null ? getEntryTitle().hashCode() : 0);
        result = 31 * result + (getSeKeywords() != null ? getSeKeywords().hashCode() : 0);
        result = 31 * result + (getLink() != null ? getLink().hashCode() : 0);
        result = 31 * result + (getCountryName() != null ? getCountryName().hashCode() : 0);
        result = 31 * result + (getState() != null ? getState().hashCode() : 0);
        result = 31 * result + (getRes() != null ? getRes().hashCode() : 0);
        result = 31 * result + (getExitT() != null ? getExitT().hashCode() : 0);
        result = 31 * result + (getExitUrl() != null ? getExitUrl().hashCode() : 0);
        result = 31 * result + (getExitTitle() != null ? getExitTitle().hashCode() : 0);
        result = 31 * result + (getReturningCount() != null ? getReturningCount().hashCode() : 0);
        result = 31 * result + (getBrowserName() != null ? getBrowserName().hashCode() : 0);
        result = 31 * result + (getBrowserVersion() != null ? getBrowserVersion().hashCode() : 0);
        result = 31 * result + (getOs() != null ? getOs().hashCode() : 0);
        result = 31 * result + (getWidth() != null ? getWidth().hashCode() : 0);
        result = 31 * result + (getHeight() != null ? getHeight().hashCode() : 0);
        result = 31 * result + (getJavascript() != null ? getJavascript().hashCode() : 0);
        result = 31 * result + (getCountry() != null ? getCountry().hashCode() : 0);
        result = 31 * result + (getCity() != null ? getCity().hashCode() : 0);
        result = 31 * result + (getIsp() != null ? getIsp().hashCode() : 0);
        result = 31 * result + (getIpAddress() != null ? getIpAddress().hashCode() : 0);
        result = 31 * result + (getIpLabel() != null ? getIpLabel().hashCode() : 0);
        result = 31 * result + (getLatitude() != null ? getLatitude().hashCode() : 0);
        result = 31 * result + (getLongitude() != null ? getLongitude().hashCode() : 0);
        result = 31 * result + (getNumEntry() != null ? getNumEntry().hashCode() : 0);
        result = 31 * result + (getVisitLength() != null ? getVisitLength().hashCode() : 0);
        // Same getters in the same order as equals, so entries that compare equal always hash
        // equal.
        result = 31 * result + (getFormattedDate() != null ? getFormattedDate().hashCode() : 0);
        return result;
    }
}
