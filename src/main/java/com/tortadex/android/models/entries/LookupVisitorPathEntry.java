/*
 * Holds one step of a visitor's path as read from JSON: the page url, a type string and a time
 * string, each kept exactly as received behind plain getters and setters.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class LookupVisitorPathEntry {

    @Json(name = "url")
    private String url;

    @Json(name = "type")
    private String type;

    /**
     * time stays an unparsed string; nothing here converts it to a date.
     */
    @Json(name = "time")
    private String time;

    @Json(name = "url")
    public String getUrl() {
        return url;
    }

    @Json(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }

    @Json(name = "type")
    public String getType() {
        return type;
    }

    @Json(name = "type")
    public void setType(String type) {
        this.type = type;
    }

    @Json(name = "time")
    public String getTime() {
        return time;
    }

    @Json(name = "time")
    public void setTime(String time) {
        this.time = time;
    }
}
