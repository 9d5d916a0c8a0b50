/*
 * Copies five views of a visitor-path entry row onto the holder's fields, and clears them again in
 * unbind. The constructor looks each view up by id in the row's layout with
 * Utils.findRequiredViewAsType, which fails and names the quoted field when a view is missing or
 * has the wrong type. unbind works once: a second call finds target already null and throws
 * IllegalStateException.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class VisitorPaths$MainAdapter$VisitorPathsEntryVH_ViewBinding implements Unbinder {
  private VisitorPaths.MainAdapter.VisitorPathsEntryVH target;

  public VisitorPaths$MainAdapter$VisitorPathsEntryVH_ViewBinding(VisitorPaths.MainAdapter.VisitorPathsEntryVH target,
      View source) {
    this.target = target;

    // The header_layout id is bound to dateBar, so the id and the field name differ; a layout
    // change must keep header_layout on the date bar.
    target.dateBar = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'dateBar'", LinearLayout.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.referringLinkTextView = Utils.findRequiredViewAsType(source, R.id.referring_link_text_view, "field 'referringLinkTextView'", TextView.class);
    target.pageUrlTextView = Utils.findRequiredViewAsType(source, R.id.entry_page_text_view, "field 'pageUrlTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitorPaths.MainAdapter.VisitorPathsEntryVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateBar = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.referringLinkTextView = null;
    target.pageUrlTextView = null;
  }
}
