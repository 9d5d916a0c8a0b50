/*
 * Lets entries expose a Joda DateTime so BaseGroupedEntry can order them.
 */
package com.tortadex.android.models.entries;

import org.joda.time.DateTime;

public interface IDateTimeEntry {
    DateTime getDateTime();
}
