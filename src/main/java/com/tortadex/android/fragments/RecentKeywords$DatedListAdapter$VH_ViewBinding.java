/*
 * Connects a recent-keywords row holder to the views of its inflated layout, and releases them
 * later, as the Unbinder that ButterKnife.bind returns for that holder. The constructor fills the
 * holder's five view fields, and unbind empties them again.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class RecentKeywords$DatedListAdapter$VH_ViewBinding implements Unbinder {
  private RecentKeywords.DatedListAdapter.VH target;

  /**
   * Each lookup searches source by id and checks the view against the given type. ButterKnife
   * throws if a required view is absent, and the message names the field.
   */
  public RecentKeywords$DatedListAdapter$VH_ViewBinding(RecentKeywords.DatedListAdapter.VH target,
      View source) {
    this.target = target;

    target.dateBar = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'dateBar'", LinearLayout.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_text_view, "field 'timeTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.visited_page_text_view, "field 'titleTextView'", TextView.class);
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.referring_link_text_view, "field 'urlTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentKeywords.DatedListAdapter.VH target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateBar = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.titleTextView = null;
    target.urlTextView = null;
  }
}
