/*
 * Represents one referring link and its page-view count as an item of the sectioned list.
 * Equality, the item id and the sort value all come from the same two JSON fields.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;
import com.tortadex.android.sectionedlist.AbstractListItem;

public class CameFromListItem extends AbstractListItem {


    @Json(name = "page_views")
    private String pageViews;

    @Json(name = "referring_url")
    private String referringUrl;

    @Json(name = "page_views")
    public String getPageViews() {
        return pageViews;
    }

    @Json(name = "page_views")
    public void setPageViews(String pageViews) {
        this.pageViews = pageViews;
    }

    @Json(name = "referring_url")
    public String getReferringUrl() {
        // An empty URL is shown as "(No referring link)". equals, hashCode and getId read the raw
        // field instead, so they still see the empty string, and both fields must be non-null
        // before those run.
        return referringUrl.length() != 0 ? referringUrl : "(No referring link)";
    }

    @Json(name = "referring_url")
    public void setReferringUrl(String referringUrl) {
        this.referringUrl = referringUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CameFromListItem) {
            CameFromListItem other = (CameFromListItem) obj;
            if (!referringUrl.equals(other.referringUrl)) {
                return false;
            }
            if (!pageViews.equals(other.pageViews)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = pageViews.hashCode();
        result = 31 * result + referringUrl.hashCode();
        result = 31 * result + pageViews.hashCode();
        return result;
    }

    @Override
    public long getId() {
        // The id is the base offset plus the URL's hash, so two items with the same referring URL
        // get the same id whatever their page views.
        return AbstractListItem.RANDOM_ID + referringUrl.hashCode();
    }

    @Override
    public String getSortValue() {
        // Returns the page-view text as given, without parsing it to a number.
        return getPageViews();
    }

    @Override
    public int getType() {
        return 1;
    }
}
