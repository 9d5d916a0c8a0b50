/*
 * Header row of the projects list, identified by its title. Its id adds the title's hash to
 * RANDOM_ID, its sort value is the title, and equality ignores case. Type 0 tells it apart from
 * project rows.
 */
package com.tortadex.android.sectionedlist;

public class ProjectsHeaderListItem extends AbstractListItem {

    public String title;
    public String subtitle;

    public ProjectsHeaderListItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public long getId() {
        return RANDOM_ID + this.title.hashCode();
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getSortValue() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProjectsHeaderListItem))
            return false;
        ProjectsHeaderListItem headerItem = (ProjectsHeaderListItem) o;
        return this.title.equalsIgnoreCase(headerItem.title);
    }
}
