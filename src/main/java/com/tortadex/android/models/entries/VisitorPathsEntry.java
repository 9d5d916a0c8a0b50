/*
 * One visited page within a visitor's path as read from JSON, with its link, URL, title and
 * returning count and the visitor's country, city, provider and IP number, all as strings. The
 * class has no setters, so nothing in it changes the values after deserialization.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class VisitorPathsEntry {
    @Json(name = "link") private String link;
    @Json(name = "returning_count") private String returningCount;
    @Json(name = "t") private String t;
    @Json(name = "url") private String url;
    @Json(name = "title") private String title;
    @Json(name = "country") private String country;
    @Json(name = "city") private String city;
    @Json(name = "isp") private String isp;
    @Json(name = "ip_number") private String ipNumber;
    @Json(name = "country_name") private String countryName;

    public String getLink() {
        return link;
    }

    public String getReturningCount() {
        return returningCount;
    }

    public String getT() {
        return t;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is the only getter with a default: a missing title reads as "" rather than null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getIsp() {
        return isp;
    }

    public String getIpNumber() {
        return ipNumber;
    }

    public String getCountryName() {
        return countryName;
    }
}
