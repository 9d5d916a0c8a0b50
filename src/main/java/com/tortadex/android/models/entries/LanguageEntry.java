/*
 * Holds one language row of the stats JSON: a count, the language and its percentage, all kept as
 * strings.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class LanguageEntry {

    /**
     * Named pageViews in Java but read from the JSON key num.
     */
    @Json(name = "num")
    private String pageViews;

    @Json(name = "language")
    private String language;

    @Json(name = "percentage")
    private String percentage;

    @Json(name = "num")
    public String getPageViews() {
        return pageViews;
    }

    @Json(name = "num")
    public void setPageViews(String pageViews) {
        this.pageViews = pageViews;
    }

    @Json(name = "language")
    public String getLanguage() {
        // Null or empty languages read as "Unknown", so the shown label is never blank.
        return language != null && language.length() != 0 ? language : "Unknown";
    }

    @Json(name = "language")
    public void setLanguage(String language) {
        this.language = language;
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
