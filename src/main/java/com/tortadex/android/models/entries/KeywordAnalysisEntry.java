/*
 * Holds one keyword row of the search stats JSON: how often a keyword occurred, its share, and the
 * search engine's name and host. Every value stays a string under its Moshi key name, and no
 * getter substitutes a default.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class KeywordAnalysisEntry {

    /**
     * The count is the raw JSON text; nothing here converts it to a number.
     */
    @Json(name = "keyword_count")
    private String keywordCount;

    @Json(name = "keyword")
    private String keyword;

    @Json(name = "percentage")
    private String percentage;

    @Json(name = "search_engine_name")
    private String searchEngineName;

    @Json(name = "search_engine_host")
    private String searchEngineHost;

    @Json(name = "keyword_count")
    public String getKeywordCount() {
        return keywordCount;
    }

    @Json(name = "keyword_count")
    public void setKeywordCount(String keywordCount) {
        this.keywordCount = keywordCount;
    }

    @Json(name = "keyword")
    public String getKeyword() {
        // Unlike the city, country, ISP and language entries, a null or empty keyword is returned
        // as is, not replaced by "Unknown".
        return keyword;
    }

    @Json(name = "keyword")
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Json(name = "percentage")
    public String getPercentage() {
        return percentage;
    }

    @Json(name = "percentage")
    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    @Json(name = "search_engine_name")
    public String getSearchEngineName() {
        return searchEngineName;
    }

    @Json(name = "search_engine_name")
    public void setSearchEngineName(String searchEngineName) {
        this.searchEngineName = searchEngineName;
    }

    @Json(name = "search_engine_host")
    public String getSearchEngineHost() {
        return searchEngineHost;
    }

    @Json(name = "search_engine_host")
    public void setSearchEngineHost(String searchEngineHost) {
        this.searchEngineHost = searchEngineHost;
    }

}
