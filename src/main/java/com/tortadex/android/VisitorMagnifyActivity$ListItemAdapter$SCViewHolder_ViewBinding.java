/*
 * Connects a visitor-path row's views to the fields of
 * VisitorMagnifyActivity.ListItemAdapter.SCViewHolder. The constructor looks up five views in the
 * row by id and assigns them, and unbind nulls the same five fields. Utils.findRequiredViewAsType
 * throws an exception naming the field when a view is missing or has another type. unbind may run
 * only once, because it drops the target first and a second call throws IllegalStateException.
 */
package com.tortadex.android;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class VisitorMagnifyActivity$ListItemAdapter$SCViewHolder_ViewBinding implements Unbinder {
  private VisitorMagnifyActivity.ListItemAdapter.SCViewHolder target;

  public VisitorMagnifyActivity$ListItemAdapter$SCViewHolder_ViewBinding(
      VisitorMagnifyActivity.ListItemAdapter.SCViewHolder target, View source) {
    this.target = target;

    target.dateBar = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'dateBar'", LinearLayout.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.referringLinkTextView = Utils.findRequiredViewAsType(source, R.id.referring_link_text_view, "field 'referringLinkTextView'", TextView.class);
    target.pageUrlTextView = Utils.findRequiredViewAsType(source, R.id.entry_page_text_view, "field 'pageUrlTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitorMagnifyActivity.ListItemAdapter.SCViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateBar = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.referringLinkTextView = null;
    target.pageUrlTextView = null;
  }
}
