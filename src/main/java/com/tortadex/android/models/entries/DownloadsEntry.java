/*
 * Holds one downloaded link with its hit count, both strings; equals and hashCode compare the link
 * and the count parsed as an integer.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

import java.util.Objects;

public class DownloadsEntry {

    @Json(name = "hit")
    private String hit;

    @Json(name = "link")
    private String link;

    @Json(name = "hit")
    public String getHit() {
        return hit;
    }

    @Json(name = "hit")
    public void setHit(String hit) {
        this.hit = hit;
    }

    @Json(name = "link")
    public String getLink() {
        return link;
    }

    @Json(name = "link")
    public void setLink(String link) {
        this.link = link;
    }

    private int getPageViewsInt() {
        // hit must be decimal integer text or parseInt throws NumberFormatException; hits "007"
        // and "7" both parse to 7, so two rows with the same link and those hits are equal.
        return Integer.parseInt(getHit());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadsEntry) {
            DownloadsEntry other = (DownloadsEntry)obj;
            return other.getLink().equals(this.getLink())
                    && other.getPageViewsInt() == this.getPageViewsInt();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getLink(), getPageViewsInt());
    }

}
