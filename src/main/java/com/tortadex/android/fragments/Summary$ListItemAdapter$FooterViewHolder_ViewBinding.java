/*
 * Looks up the footer row's label and its three total text views in the given row view, stores
 * them in the FooterViewHolder, and nulls them again on unbind. Each lookup is required, so a
 * missing id or a view that is not a TextView throws in the constructor; after one unbind, a
 * further call throws IllegalStateException.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class Summary$ListItemAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private Summary.ListItemAdapter.FooterViewHolder target;

  public Summary$ListItemAdapter$FooterViewHolder_ViewBinding(Summary.ListItemAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text_view, "field 'leftTextView'", TextView.class);
    // These ids match the day row's; the lookup only searches this footer's own view.
    target.pageViewsTextView = Utils.findRequiredViewAsType(source, R.id.page_views_text_view, "field 'pageViewsTextView'", TextView.class);
    target.uniqueVisitsTextView = Utils.findRequiredViewAsType(source, R.id.unique_visits_text_view, "field 'uniqueVisitsTextView'", TextView.class);
    target.returningVisitsTextView = Utils.findRequiredViewAsType(source, R.id.returning_visits_text_view, "field 'returningVisitsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    Summary.ListItemAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTextView = null;
    target.pageViewsTextView = null;
    target.uniqueVisitsTextView = null;
    target.returningVisitsTextView = null;
  }
}
