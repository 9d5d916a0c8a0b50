/*
 * Represents one project from JSON (id, name, url, group id and name, and the hidden-group value)
 * as a groupable list item. It also carries week and month totals and daily traffic entries, which
 * have no @Json names and are filled through setters. Getters supply display defaults: "0" for a
 * missing total, an empty list for missing traffic and a url cut down to host and path. The list
 * id comes from projectId, while equality uses a separate random id set in the constructor.
 */
package com.tortadex.android.models.entries;

import android.net.Uri;

import com.squareup.moshi.Json;
import com.tortadex.android.models.Groupable;
import com.tortadex.android.sectionedlist.AbstractListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProjectEntry extends AbstractListItem implements Groupable{
    @Json(name = "project_id")
    private String projectId;

    @Json(name = "project_name")
    private String projectName;

    @Json(name = "url")
    private String url;

    @Json(name = "project_group_id")
    private String projectGroupId;

    @Json(name = "project_group_name")
    private String projectGroupName;

    @Json(name = "hidden_group")
    private String hiddenGroup;

    /**
     * A random value from 0 to 39999, drawn once per instance; only equals and hashCode read it.
     */
    private final int id;

    private boolean hasDateHeader = false;

    private String weekTotal;

    private String monthTotal;

    /**
     * Starts empty, but setTrafficEntries may store null, which getTrafficEntries turns into a
     * fresh empty list.
     */
    private List<ProjectDetailsTrafficEntry> trafficEntries = new ArrayList<>();

    public ProjectEntry() {
        id = new Random().nextInt(40000);
    }

    @Json(name = "project_id")
    public String getProjectId() {
        return projectId;
    }

    @Json(name = "project_id")
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Json(name = "project_name")
    public String getProjectName() {
        return projectName;
    }

    @Json(name = "project_name")
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    @Json(name = "url")
    public String getUrl() {
        return url;
    }

    @Json(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlFormatted() {
        Uri uri = Uri.parse(this.getUrl());

        return uri.getHost() == null ? this.getUrl() : uri.getHost().replace("www.", "") + uri.getPath();
    }

    @Json(name = "project_group_id")
    public String getProjectGroupId() {
        return projectGroupId;
    }

    @Json(name = "project_group_id")
    public void setProjectGroupId(String projectGroupId) {
        this.projectGroupId = projectGroupId;
    }

    @Json(name = "project_group_name")
    private String getProjectGroupName() {
        return projectGroupName;
    }

    @Json(name = "project_group_name")
    public void setProjectGroupName(String projectGroupName) {
        this.projectGroupName = projectGroupName;
    }

    @Json(name = "hidden_group")
    public String getHiddenGroup() {
        return hiddenGroup;
    }

    @Json(name = "hidden_group")
    public void setHiddenGroup(String hiddenGroup) {
        this.hiddenGroup = hiddenGroup;
    }

    public List<ProjectDetailsTrafficEntry> getTrafficEntries() {
        // A null list yields a new empty list on each call, so anything added to that list is not
        // kept on the entry.
        return trafficEntries == null ? new ArrayList<ProjectDetailsTrafficEntry>() : trafficEntries;
    }

    public void setTrafficEntries(List<ProjectDetailsTrafficEntry> trafficEntries) {
        this.trafficEntries = trafficEntries;
    }

    public String getWeekTotal() {
        // A total that was never set reads as "0"; getMonthTotal follows the same rule.
        return weekTotal == null ? "0" : this.weekTotal;
    }

    public void setWeekTotal(String weekTotal) {
        this.weekTotal = weekTotal;
    }

    public String getMonthTotal() {
        return monthTotal == null ? "0" : this.monthTotal;
    }

    public void setMonthTotal(String monthTotal) {
        this.monthTotal = monthTotal;
    }

    @Override
    public String getGroup() {
        // Returns the group name when it is non-empty and "" when it is empty, so items group by
        // project group name.
        return !this.getProjectGroupName().equals("") ? this.getProjectGroupName() : "";
    }

    @Override
    public long getId() {
        // Offset by RANDOM_ID and based only on projectId, so the same project keeps its id across
        // instances even though their random ids differ.
        return AbstractListItem.RANDOM_ID + getProjectId().hashCode();
    }

    @Override
    public String getSortValue() {
        return getProjectGroupName();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ProjectEntry)) {
            return false;
        }

        ProjectEntry that = (ProjectEntry) obj;

        // Compares the random id, hasDateHeader, every JSON field and both totals. trafficEntries
        // is left out, and the raw totals are compared rather than their "0" defaults.
        return this.id == that.id &&
                this.hasDateHeader == that.hasDateHeader &&
                this.projectId.equals(that.projectId) &&
                this.projectName.equals(that.projectName) &&
                this.url.equals(that.url) &&
                this.projectGroupId.equals(that.projectGroupId) &&
                this.projectGroupName.equals(that.projectGroupName) &&
                this.hiddenGroup.equals(that.hiddenGroup) &&
                this.weekTotal.equals(that.weekTotal) &&
                this.monthTotal.equals(that.monthTotal);
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (hasDateHeader ? 1 : 0);
        result = 31 * result + projectId.hashCode();
        result = 31 * result + projectName.hashCode();
        result = 31 * result + url.hashCode();
        result = 31 * result + projectGroupId.hashCode();
        result = 31 * result + projectGroupName.hashCode();
        result = 31 * result + hiddenGroup.hashCode();
        result = 31 * result + weekTotal.hashCode();
        result = 31 * result + monthTotal.hashCode();
        return result;
    }

    @Override
    public int getType() {
        return 1;
    }
}
