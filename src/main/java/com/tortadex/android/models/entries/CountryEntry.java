/*
 * Holds one country row of the stats JSON: page views, country name and percentage, all kept as
 * strings under their Moshi key names.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class CountryEntry {

    @Json(name = "page_views")
    private String pageViews;

    @Json(name = "country_name")
    private String countryName;

    @Json(name = "percentage")
    private String percentage;

    @Json(name = "page_views")
    public String getPageViews() {
        return pageViews;
    }

    @Json(name = "page_views")
    public void setPageViews(String pageViews) {
        this.pageViews = pageViews;
    }

    @Json(name = "country_name")
    public String getCountryName() {
        // Null or empty names read as "Unknown", so the shown label is never blank; the setter
        // still stores whatever arrives.
        return countryName!= null && countryName.length() != 0 ? countryName : "Unknown";
    }

    @Json(name = "country_name")
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    @Json(name = "percentage")
    public String getPercentage() {
        return percentage;
    }

    @Json(name = "percentage")
    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

}
