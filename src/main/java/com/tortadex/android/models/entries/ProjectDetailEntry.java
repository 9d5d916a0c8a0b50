/*
 * Pairs a project id with its list of daily traffic entries read from the "sc_data" key.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetailEntry {

    @Json(name = "id") private String id;
    /**
     * Starts as an empty list, so a new instance has a list to read until setScData replaces it.
     */
    @Json(name = "sc_data") private List<ProjectDetailsTrafficEntry> scData = new ArrayList<>();

    @Json(name = "id")
    public String getId() {
        return id;
    }

    @Json(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    @Json(name = "sc_data")
    public List<ProjectDetailsTrafficEntry> getScData() {
        return scData;
    }

    @Json(name = "sc_data")
    public void setScData(List<ProjectDetailsTrafficEntry> scData) {
        this.scData = scData;
    }

}
