/*
 * Fills the date bar, time, title and link views of one download activity row from the row view,
 * and unbind clears them once. The title and link fields come from the visited page and referring
 * link ids. Each lookup is required, so a missing id or wrong view type fails when the holder is
 * built, and a second unbind throws.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class DownloadActivity$ListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadActivity.ListItemAdapter.ViewHolder target;

  public DownloadActivity$ListItemAdapter$ViewHolder_ViewBinding(
      DownloadActivity.ListItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.dateBar = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'dateBar'", LinearLayout.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_text_view, "field 'timeTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.visited_page_text_view, "field 'titleTextView'", TextView.class);
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.referring_link_text_view, "field 'urlTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadActivity.ListItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateBar = null;
    target.timeTextView = null;
    target.titleTextView = null;
    target.urlTextView = null;
  }
}
