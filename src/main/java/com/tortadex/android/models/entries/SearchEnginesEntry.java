/*
 * Models one search-engine row from JSON: page views, engine name, provider and a percentage, all
 * kept as the strings received. getSearchEngineCombined reduces the engine name to its host part.
 */
package com.tortadex.android.models.entries;

import android.net.Uri;

import com.squareup.moshi.Json;

public class SearchEnginesEntry {
    @Json(name = "page_views") private String pageViews;
    @Json(name = "search_engine_name") private String searchEngineName;
    @Json(name = "search_engine_provider") private String searchEngineProvider;
    @Json(name = "percentage") private String percentage;

    @Json(name = "page_views") public String getPageViews() {
        return pageViews;
    }
    @Json(name = "page_views") public void setPageViews(String pageViews) {
        this.pageViews = pageViews;
    }

    @Json(name = "search_engine_name") public String getSearchEngineName() {
        return searchEngineName;
    }
    @Json(name = "search_engine_name") public void setSearchEngineName(String searchEngineName) {
        this.searchEngineName = searchEngineName;
    }

    @Json(name = "search_engine_provider") public String getSearchEngineProvider() {
        return searchEngineProvider;
    }
    @Json(name = "search_engine_provider") public void setSearchEngineProvider(String searchEngineProvider) {
        this.searchEngineProvider = searchEngineProvider;
    }

    @Json(name = "percentage") public String getPercentage() {
        return percentage;
    }
    @Json(name = "percentage") public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getSearchEngineCombined() {
        // strip out custom portions
        return Uri.parse("http://" + getSearchEngineName()).getHost();
    }
}
