/*
 * Holds one page-load record decoded from JSON by Moshi, with every value kept as text, including
 * numeric ones such as screen width and height. Some getters replace empty or marker values with
 * display placeholders. The time string, in yyyy-MM-dd HH:mm:ss form, feeds the date and time
 * parts, the parsed Joda DateTime and the per-day group key. Identity rests on the parsed time
 * plus IP address, so equals and hashCode both parse time and throw for an entry whose time does
 * not match the pattern.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;
import com.tortadex.android.models.Groupable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.Objects;

/**
 * getGroup serves Groupable and getDateTime serves IDateTimeEntry; each field is bound to the JSON
 * key named in its annotation.
 */
public class RecentPageloadActivityEntry extends BaseGroupedEntry implements Groupable, IDateTimeEntry {
    @Json(name = "page_url")
    private String pageUrl;

    @Json(name = "page_url")
    public String getPageUrl() {
        // Only the empty string becomes the Unknown placeholder; pageUrl must be non-null because
        // length() is called on it directly.
        if (pageUrl.length() == 0) return "Unknown";
        return pageUrl;
    }

    @Json(name = "page_url")
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Json(name = "time")
    private String time;

    @Json(name = "time")
    public String getTime() {
        return time;
    }

    @Json(name = "time")
    public void setTime(String time) {
        this.time = time;
    }

    @Json(name = "referring_url")
    private String referringUrl;

    @Json(name = "referring_url")
    public String getReferringUrl() {
        // Empty referrer text becomes a placeholder label; as in getPageUrl, the field must be
        // non-null.
        if (this.referringUrl.length() == 0) return "(No referring link)";
        return this.referringUrl;
    }

    @Json(name = "referring_url")
    public void setReferringUrl(String referringUrl) {
        this.referringUrl = referringUrl;
    }

    @Json(name = "page_title")
    private String pageTitle;

    @Json(name = "page_title")
    public String getPageTitle() {
        return pageTitle;
    }

    @Json(name = "page_title")
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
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
        return this.browserVersion;
    }


    @Json(name = "browser_version")
    public void setBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

    @Json(name = "os_name")
    private String osName;

    @Json(name = "os_name")
    public String getOsName() {
        return this.osName;
    }

    @Json(name = "os_name")
    public void setOsName(String osName) {
        this.osName = osName;
    }

    @Json(name = "device_vendor")
    private String deviceVendor;

    @Json(name = "device_vendor")
    public String getDeviceVendor() {
        return this.deviceVendor;
    }

    @Json(name = "device_vendor")
    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    @Json(name = "device_model")
    private String deviceModel;

    @Json(name = "device_model")
    public String getDeviceModel() {
        return this.deviceModel;
    }

    @Json(name = "device_model")
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Json(name = "se_keywords")
    private String seKeywords;

    @Json(name = "se_keywords")
    public String getSeKeywords() {

        // Only the exact encrypted-search marker is replaced; any other value, including the empty
        // string, passes through unchanged, and seKeywords must be non-null.
        if (seKeywords.equals("***Encrypted Search***"))
            return "Unknown Keywords";

        return seKeywords;
    }

    @Json(name = "se_keywords")
    public void setSeKeywords(String seKeywords) {
        this.seKeywords = seKeywords;
    }

    @Json(name = "resolution_width")
    private String resolutionWidth;

    @Json(name = "resolution_width")
    public String getResolutionWidth() {
        return this.resolutionWidth;
    }

    @Json(name = "resolution_width")
    public void setResolutionWidth(String resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }

    @Json(name = "resolution_height")
    private String resolutionHeight;

    @Json(name = "resolution_height")
    public String getResolutionHeight() {
        return this.resolutionHeight;
    }

    @Json(name = "resolution_height")
    public void setResolutionHeight(String resolutionHeight) {
        this.resolutionHeight = resolutionHeight;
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

    /**
     * Returns the city exactly as stored, with no substitution.
     */
    public String getCityFormatted() {
        return this.getCity();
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

    public String getEntryDate() {
        // Text before the first space, so a time in yyyy-MM-dd HH:mm:ss form yields its yyyy-MM-dd
        // part.
        return getTime().split(" ")[0];
    }

    public String getEntryTime() {
        // Element 1 is the text after the first space; a time with no space splits into one
        // element and this throws ArrayIndexOutOfBoundsException.
        return getTime().split(" ")[1];
    }

    @Override
    public DateTime getDateTime() {
        // A new formatter parses on every call, so each equals and hashCode call repeats the
        // parse; text not matching the pattern throws IllegalArgumentException.
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                .parseDateTime(getTime());
    }

    /**
     * Optional date label that takes precedence over the date derived from time.
     */
    private String formattedDate;

    public String getFormattedDate() {
        // Null and empty are treated alike: both fall back to getEntryDate.
        return (formattedDate != null && formattedDate.length() != 0)
                ? formattedDate
                : getEntryDate();
    }


    @Override
    public String getGroup() {
        // Entries whose formatted date matches share a group, so page loads with the same date
        // part of time fall together unless a label overrides it.
        return getFormattedDate();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RecentPageloadActivityEntry) {
            RecentPageloadActivityEntry other = (RecentPageloadActivityEntry) obj;
            // Equal when parsed instants and IP addresses match; all other fields are ignored, so
            // two loads in the same second from one IP count as the same entry. The other entry's
            // IP must be non-null.
            return other.getDateTime().equals(getDateTime())
                    && other.getIpAddress().equals(getIpAddress());
        }

        // Objects of any other type defer to the superclass equals.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal entries hash equal.
        return Objects.hash(getDateTime(), getIpAddress());
    }
}
