/*
 * Holds the details returned for a single visitor lookup: screen resolution, location, ISP,
 * browser, operating system, host, coordinates, script support, visit length, return visits and IP
 * label. Moshi fills each field from the key named in its @Json annotation, and every getter
 * returns the stored string unchanged, so null or empty values reach callers as they are.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class LookupVisitorInfoEntry {

    @Json(name = "resolution")
    private String resolution;

    /**
     * Unlike CountryEntry and CityEntry, no "Unknown" fallback is applied to the country or city
     * here.
     */
    @Json(name = "country_name")
    private String countryName;

    @Json(name = "city")
    private String city;

    @Json(name = "state")
    private String state;

    @Json(name = "isp")
    private String isp;

    @Json(name = "browser_name")
    private String browserName;

    @Json(name = "os")
    private String os;

    @Json(name = "host")
    private String host;

    /**
     * Latitude and longitude stay as strings; any caller that needs numbers must parse them
     * itself.
     */
    @Json(name = "latitude")
    private String latitude;

    @Json(name = "longitude")
    private String longitude;

    /**
     * Kept as the raw JSON text; no true or false conversion is done here.
     */
    @Json(name = "javascript")
    private String javascript;

    /**
     * Visit length and returning visits are also raw strings with no unit or number conversion.
     */
    @Json(name = "visit_length")
    private String visitLength;

    @Json(name = "returning_visits")
    private String returningVisits;

    @Json(name = "ip_label")
    private String ipLabel;

    @Json(name = "resolution")
    public String getResolution() {
        return resolution;
    }

    @Json(name = "resolution")
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @Json(name = "country_name")
    public String getCountryName() {
        return countryName;
    }

    @Json(name = "country_name")
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    @Json(name = "city")
    public String getCity() {
        return city;
    }

    @Json(name = "city")
    public void setCity(String city) {
        this.city = city;
    }

    @Json(name = "state")
    public String getState() {
        return state;
    }

    @Json(name = "state")
    public void setState(String state) {
        this.state = state;
    }

    @Json(name = "isp")
    public String getIsp() {
        return isp;
    }

    @Json(name = "isp")
    public void setIsp(String isp) {
        this.isp = isp;
    }

    @Json(name = "browser_name")
    public String getBrowserName() {
        return browserName;
    }

    @Json(name = "browser_name")
    public void setBrowserName(String browserName) {
        this.browserName = browserName;
    }

    @Json(name = "os")
    public String getOs() {
        return os;
    }

    @Json(name = "os")
    public void setOs(String os) {
        this.os = os;
    }

    @Json(name = "host")
    public String getHost() {
        return  host;
    }

    /**
     * The parameter name differs from the field, but the value goes into host and maps to the JSON
     * key host.
     */
    @Json(name = "host")
    public void setHost(String hostname) {
        this.host = hostname;
    }

    @Json(name = "latitude")
    public String getLatitude() {
        return latitude;
    }

    @Json(name = "latitude")
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Json(name = "longitude")
    public String getLongitude() {
        return longitude;
    }

    @Json(name = "longitude")
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Json(name = "javascript")
    public String getJavascript() {
        return javascript;
    }

    @Json(name = "javascript")
    public void setJavascript(String javascript) {
        this.javascript = javascript;
    }

    @Json(name = "visit_length")
    public String getVisitLength() {
        return visitLength;
    }

    @Json(name = "visit_length")
    public void setVisitLength(String visitLength) {
        this.visitLength = visitLength;
    }

    @Json(name = "returning_visits")
    public String getReturningVisits() {
        return returningVisits;
    }

    @Json(name = "returning_visits")
    public void setReturningVisits(String returningVisits) {
        this.returningVisits = returningVisits;
    }

    @Json(name = "ip_label")
    public String getIpLabel() {
        return ipLabel;
    }

    @Json(name = "ip_label")
    public void setIpLabel(String ipLabel) {
        this.ipLabel = ipLabel;
    }
}
