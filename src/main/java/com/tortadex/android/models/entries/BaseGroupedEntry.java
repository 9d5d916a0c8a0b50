/*
 * Gives timestamped entries a shared ordering; subclasses must override getDateTime, which always
 * throws here.
 */
package com.tortadex.android.models.entries;

import org.joda.time.DateTime;

public class BaseGroupedEntry implements IDateTimeEntry, Comparable<IDateTimeEntry> {


    @Override
    public DateTime getDateTime() {
        throw new NullPointerException();
    }

    @Override
    public int compareTo(IDateTimeEntry o) {

        // Reversed order: an earlier entry returns 1, so sorting puts the newest entry first.
        if (getDateTime().isBefore(o.getDateTime())) {
            return 1;
        } else if (getDateTime().isAfter(o.getDateTime())) {
            return -1;
        }
        return 0;
    }
}
