/*
 * Holds counts for six visit-duration ranges, from under five seconds to over an hour, read from
 * JSON keys named by Moshi @Json, plus a float percentage that is not tied to any key. Counts are
 * kept as strings, and each getter substitutes "0" for a missing value so callers never get null.
 * The setters store whatever they are given, including null, which the getters then turn back into
 * "0".
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class VisitLengthEntry {
    /**
     * All six fields hold the raw JSON text; no number parsing happens in this class, so a
     * non-numeric value is returned as is.
     */
    @Json(name = "Lessthan5secs") private String lessthan5secs;
    @Json(name = "From5secsto30secs") private String from5secsto30secs;
    @Json(name = "From30secsto5mins") private String from30secsto5mins;
    @Json(name = "From5minsto20mins") private String from5minsto20mins;
    @Json(name = "From20minstoanhour") private String from20minstoanhour;
    @Json(name = "Longerthananhour") private String longerthananhour;

    @Json(name = "Lessthan5secs") public String getLessthan5secs() {
        return lessthan5secs == null ? "0" : lessthan5secs;
    }
    @Json(name = "Lessthan5secs") public void setLessthan5secs(String lessthan5secs) {
        this.lessthan5secs = lessthan5secs;
    }
    @Json(name = "From5secsto30secs") public String getFrom5secsto30secs() {
        return from5secsto30secs == null ? "0" : from5secsto30secs;
    }
    @Json(name = "From5secsto30secs") public void setFrom5secsto30secs(String from5secsto30secs) {
        this.from5secsto30secs = from5secsto30secs;
    }
    @Json(name = "From30secsto5mins") public String getFrom30secsto5mins() {
        return from30secsto5mins == null ? "0" : from30secsto5mins;
    }
    @Json(name = "From30secsto5mins") public void setFrom30secsto5mins(String from30secsto5mins) {
        this.from30secsto5mins = from30secsto5mins;
    }
    @Json(name = "From5minsto20mins") public String getFrom5minsto20mins() {
        return from5minsto20mins == null ? "0" : from5minsto20mins;
    }
    @Json(name = "From5minsto20mins") public void setFrom5minsto20mins(String from5minsto20mins) {
        this.from5minsto20mins = from5minsto20mins;
    }
    @Json(name = "From20minstoanhour") public String getFrom20minstoanhour() {
        return from20minstoanhour == null ? "0" : from20minstoanhour;
    }
    @Json(name = "From20minstoanhour") public void setFrom20minstoanhour(String from20minstoanhour) {
        this.from20minstoanhour = from20minstoanhour;
    }
    @Json(name = "Longerthananhour") public String getLongerthananhour() {
        return longerthananhour == null ? "0" : longerthananhour;
    }
    @Json(name = "Longerthananhour") public void setLongerthananhour(String longerthananhour) {
        this.longerthananhour = longerthananhour;
    }

    /**
     * Starts at 0.0f and changes only through setPercentage; nothing here derives it from the six
     * counts.
     */
    float percentage;

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
