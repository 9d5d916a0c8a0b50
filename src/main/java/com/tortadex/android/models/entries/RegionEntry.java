/*
 * Holds one region row decoded from JSON by Moshi, keeping page views and percentage as text; only
 * the region name gets a display fallback.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class RegionEntry {
    @Json(name = "page_views")
    private String pageViews;

    @Json(name = "page_views")
    public String getPageViews() {
        return pageViews;
    }

    @Json(name = "page_views")
    public void setPageViews(String pageViews) { this.pageViews = pageViews; }

    @Json(name = "region_name")
    private String regionName;

    @Json(name = "region_name")
    public String getRegionName() {
        // Null and empty names both become Unknown, so this getter works even when the JSON omits
        // the key.
        return (regionName != null && regionName.length() != 0)
                ? regionName : "Unknown";
    }

    @Json(name = "region_name")
    public void setRegionName(String regionName) { this.regionName = regionName; }

    @Json(name = "percentage")
    private String percentage;

    @Json(name = "percentage")
    public String getPercentage() {
        return percentage;
    }

    @Json(name = "percentage")
    public void setPercentage(String percentage) { this.percentage = percentage; }
}
