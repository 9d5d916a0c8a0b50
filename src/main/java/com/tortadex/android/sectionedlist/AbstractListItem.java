/*
 * Base for the rows of the sectioned list, where each item reports an id, a view type and a sort
 * string. RANDOM_ID is drawn once when the class loads, so ids built from it change between app
 * runs but stay fixed within one run.
 */
package com.tortadex.android.sectionedlist;

import java.util.Comparator;
import java.util.Random;

public abstract class AbstractListItem {
    protected static final long RANDOM_ID;

    static {
        RANDOM_ID = new Random().nextLong();
        Comparator<AbstractListItem> VALUE_COMPARATOR = (item1, item2)
                -> {
            int val1 = Integer.parseInt(item1.getSortValue());
            int val2 = Integer.parseInt(item2.getSortValue());
            if (val1 < val2)
                return 1;
            else if (val1 > val2)
                return -1;
            return 0;
        };
    }

    public abstract long getId();

    public abstract int getType();

    protected abstract String getSortValue();
}
