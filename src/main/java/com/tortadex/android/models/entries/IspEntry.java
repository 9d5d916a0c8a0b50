/*
 * Holds one ISP row of the stats JSON: page views, vendor and percentage, all kept as strings
 * under their Moshi key names.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class IspEntry {

    @Json(name = "page_views")
    private String pageViews;

    @Json(name = "isp_vendor")
    private String ispVendor;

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

    @Json(name = "isp_vendor")
    public String getIspVendor() {
        // Null or empty vendors read as "Unknown", so the shown label is never blank; the setter
        // stores whatever arrives.
        return ispVendor != null && ispVendor.length() != 0 ? ispVendor : "Unknown";
    }

    @Json(name = "isp_vendor")
    public void setIspVendor(String ispVendor) {
        this.ispVendor = ispVendor;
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
