/*
 * Holds a four-bucket breakdown of how many returning visits visitors made, mapped from JSON keys
 * by Moshi @Json names, plus a float percentage kept outside those keys. Each bucket is a string
 * count, and its getter replaces a missing value with "0" so callers can parse or display it
 * without a null check.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class ReturningVisitsEntry {
    @Json(name = "ReturningVisitsFirstTimeVisitors") private String returningVisitsFirstTimeVisitors;
    @Json(name = "ReturningVisits1to5") private String returningVisits1to5;
    @Json(name = "ReturningVisits6to10") private String returningVisits6to10;
    @Json(name = "ReturningVisits10OrMore") private String returningVisits10OrMore;

    /**
     * Returns "0" rather than null when the key was absent; the stored field stays null, so only
     * callers reading through this getter see the default.
     */
    @Json(name = "ReturningVisitsFirstTimeVisitors") public String getReturningVisitsFirstTimeVisitors() {
        return returningVisitsFirstTimeVisitors == null ? "0" : returningVisitsFirstTimeVisitors;
    }
    @Json(name = "ReturningVisitsFirstTimeVisitors") public void setReturningVisitsFirstTimeVisitors(String returningVisitsFirstTimeVisitors) {
        this.returningVisitsFirstTimeVisitors = returningVisitsFirstTimeVisitors;
    }
    @Json(name = "ReturningVisits1to5") public String getReturningVisits1to5() {
        return returningVisits1to5 == null ? "0" : returningVisits1to5;
    }
    @Json(name = "ReturningVisits1to5") public void setReturningVisits1to5(String returningVisits1to5) {
        this.returningVisits1to5 = returningVisits1to5;
    }
    @Json(name = "ReturningVisits6to10") public String getReturningVisits6to10() {
        return returningVisits6to10 == null ? "0" : returningVisits6to10;
    }
    @Json(name = "ReturningVisits6to10") public void setReturningVisits6to10(String returningVisits6to10) {
        this.returningVisits6to10 = returningVisits6to10;
    }
    @Json(name = "ReturningVisits10OrMore") public String getReturningVisits10OrMore() {
        return returningVisits10OrMore == null ? "0" : returningVisits10OrMore;
    }
    @Json(name = "ReturningVisits10OrMore") public void setReturningVisits10OrMore(String returningVisits10OrMore) {
        this.returningVisits10OrMore = returningVisits10OrMore;
    }

    float percentage;

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
