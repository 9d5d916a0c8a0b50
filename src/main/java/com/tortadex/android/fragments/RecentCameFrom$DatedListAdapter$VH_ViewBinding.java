/*
 * Fills the five view fields of the came-from row holder from a row layout by resource ID, and
 * clears them on unbind. A lookup throws when an ID is missing or has another view type. A second
 * unbind throws because target is already null.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class RecentCameFrom$DatedListAdapter$VH_ViewBinding implements Unbinder {
  private RecentCameFrom.DatedListAdapter.VH target;

  public RecentCameFrom$DatedListAdapter$VH_ViewBinding(RecentCameFrom.DatedListAdapter.VH target,
      View source) {
    this.target = target;

    target.dateBar = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'dateBar'", LinearLayout.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_text_view, "field 'timeTextView'", TextView.class);
    // titleTextView is bound to the visited-page view and urlTextView to the referring-link view.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.visited_page_text_view, "field 'titleTextView'", TextView.class);
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.referring_link_text_view, "field 'urlTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentCameFrom.DatedListAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.dateBar = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.titleTextView = null;
    target.urlTextView = null;
  }
}
