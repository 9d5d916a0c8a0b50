/*
 * Groups the path entries recorded for one IP address, as read from JSON.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

import java.util.List;

public class VisitorPathsHeaderEntry {
    @Json(name = "ip") private String ip;
    /**
     * Stays null until deserialization fills it, so getData returns null if the key is absent.
     */
    @Json(name = "data") private List<VisitorPathsEntry> data = null;

    public List<VisitorPathsEntry> getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public void setExpanded(boolean expanded) {
    }
}
