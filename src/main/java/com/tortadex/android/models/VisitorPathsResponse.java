/*
 * Moshi reads the JSON field sc_data into scData, the list of visitor path header entries that
 * getScData returns.
 */
package com.tortadex.android.models;

import com.squareup.moshi.Json;
import com.tortadex.android.models.entries.VisitorPathsHeaderEntry;

import java.util.List;

public class VisitorPathsResponse {

    @Json(name = "sc_data")
    private List<VisitorPathsHeaderEntry> scData = null;

    public List<VisitorPathsHeaderEntry> getScData() {
        return scData;
    }

}
