/*
 * Holds one city row of the stats JSON: page views, city name and percentage, all kept as strings
 * under their Moshi key names.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class CityEntry {

    @Json(name = "page_views")
    private String pageViews;

    @Json(name = "city_name")
    private String cityName;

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

    @Json(name = "city_name")
    public String getCityName() {
        // Null or empty names read as "Unknown", so the shown label is never blank; the setter
        // still stores whatever arrives.
        return cityName != null && cityName.length() != 0 ? cityName : "Unknown";
    }

    @Json(name = "city_name")
    public void setCityName(String cityName) {
        this.cityName = cityName;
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
