/*
 * One step of a visitor's path, holding a timestamp, a referring link and the visited URL, with
 * date and Joda DateTime views of the time.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class VisitorMagnifyPathEntry {
    @Json(name = "time")
    private String time;
    @Json(name = "referring_url")
    private String referringUrl;
    @Json(name = "url")
    private String url;

    public String getTime() {
        return time;
    }

    public String getReferringUrl() {
        return referringUrl;
    }

    /**
     * Null gives ""; a blank or whitespace-only value gives "(No referring link)".
     */
    public String getReferringUrlFormatted() {
        if (getReferringUrl() != null) {
            return getReferringUrl().trim().equals("") ? "(No referring link)" : getReferringUrl();
        } else {
            return "";
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the text before the first "T", or the whole time string if it has none.
     */
    public String getEntryDate() {
        return getTime().split("T")[0];
    }

    public DateTime getDateTime() throws NullPointerException {
        // Text that does not match the pattern, which requires a numeric zone offset, makes Joda
        // throw.
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").parseDateTime(getTime());
    }
}
