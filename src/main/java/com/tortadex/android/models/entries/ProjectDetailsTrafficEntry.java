/*
 * Holds one day of a project's traffic from JSON: a date and four counts, all kept as strings. The
 * count getters turn an empty string into "0", and getDateTime, the IDateTimeEntry method, turns
 * the date into the start of that day. Equality and hashing use every raw field.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ProjectDetailsTrafficEntry implements IDateTimeEntry{
    @Json(name = "date")
    private String date;

    @Json(name = "page_views")
    private String pageViews;

    @Json(name = "unique_visits")
    private String uniqueVisits;

    @Json(name = "returning_visits")
    private String returningVisits;

    @Json(name = "first_time_visits")
    private String firstTimeVisits;

    @Json(name = "date")
    public String getDate() {
        return date;
    }

    @Json(name = "date")
    public void setDate(String date) {
        this.date = date;
    }

    @Json(name = "page_views")
    public String getPageViews() {
        // An empty count reads as "0" so it can be parsed as a number; the other three count
        // getters follow the same rule.
        return pageViews.isEmpty() ? "0" : pageViews;
    }

    @Json(name = "page_views")
    public void setPageViews(String pageViews) {
        this.pageViews = pageViews;
    }

    @Json(name = "unique_visits")
    public String getUniqueVisits() {
        return uniqueVisits.isEmpty() ? "0" : uniqueVisits;
    }

    @Json(name = "unique_visits")
    public void setUniqueVisits(String uniqueVisits) {
        this.uniqueVisits = uniqueVisits;
    }

    @Json(name = "returning_visits")
    public String getReturningVisits() {
        return returningVisits.isEmpty() ? "0" : returningVisits;
    }

    @Json(name = "returning_visits")
    public void setReturningVisits(String returningVisits) {
        this.returningVisits = returningVisits;
    }

    @Json(name = "first_time_visits")
    public String getFirstTimeVisits() {
        return firstTimeVisits.isEmpty() ? "0" : firstTimeVisits;
    }

    @Json(name = "first_time_visits")
    public void setFirstTimeVisits(String firstTimeVisits) {
        this.firstTimeVisits = firstTimeVisits;
    }

    @Override
    public DateTime getDateTime() {
        // The date must match "yyyy-MM-dd". It is parsed as a local date-time, placed in the
        // default time zone and moved to the start of the day, which is the first valid instant
        // where midnight does not exist.
        return DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDateTime(this.getDate()).toDateTime().withTimeAtStartOfDay();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ProjectDetailsTrafficEntry)) {
            return false;
        }
        ProjectDetailsTrafficEntry that = (ProjectDetailsTrafficEntry) obj;
        // Compares the stored strings, not the getter results, so an empty count and "0" are not
        // equal here even though both read as "0".
        return date.equals(that.date) &&
                pageViews.equals(that.pageViews) &&
                uniqueVisits.equals(that.uniqueVisits) &&
                returningVisits.equals(that.returningVisits) &&
                firstTimeVisits.equals(that.firstTimeVisits);
    }

    @Override
    public int hashCode() {
        int result = date.hashCode();
        result = 31 * result + pageViews.hashCode();
        result = 31 * result + uniqueVisits.hashCode();
        result = 31 * result + returningVisits.hashCode();
        result = 31 * result + firstTimeVisits.hashCode();
        return result;
    }
}
