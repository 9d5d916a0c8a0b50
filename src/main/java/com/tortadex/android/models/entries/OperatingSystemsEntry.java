/*
 * Maps one operating-system row from JSON (the OS name, its page views and its percentage) onto
 * string fields with matching getters and setters.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class OperatingSystemsEntry {

    @Json(name = "os_name")
    private String osName;

    /**
     * Counts and shares are kept as the raw strings from the JSON; callers that need numbers must
     * parse them.
     */
    @Json(name = "page_views")
    private String pageViews;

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

    @Json(name = "os_name")
    public String getOsName() {
        return osName;
    }

    @Json(name = "os_name")
    public void setOsName(String osName) {
        this.osName = osName;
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
