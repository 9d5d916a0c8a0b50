/*
 * Binds the five view fields of ExitLinkActivity's row holder VH from its inflated row view, and
 * clears them again on unbind. The constructor looks up each view by id with
 * Utils.findRequiredViewAsType, which fails when a view is missing or has another class. Unbind
 * nulls the stored target before clearing the fields, so it works once per binding and a second
 * call throws.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class ExitLinkActivity$DatedListAdapter$VH_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets this to null, which marks the binding as spent.
   */
  private ExitLinkActivity.DatedListAdapter.VH target;

  public ExitLinkActivity$DatedListAdapter$VH_ViewBinding(ExitLinkActivity.DatedListAdapter.VH target,
      View source) {
    this.target = target;

    target.dateBar = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'dateBar'", LinearLayout.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_text_view, "field 'timeTextView'", TextView.class);
    target.visitedPageTextView = Utils.findRequiredViewAsType(source, R.id.visited_page_text_view, "field 'visitedPageTextView'", TextView.class);
    target.referringLinkTextView = Utils.findRequiredViewAsType(source, R.id.referring_link_text_view, "field 'referringLinkTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ExitLinkActivity.DatedListAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateBar = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.visitedPageTextView = null;
    target.referringLinkTextView = null;
  }
}
