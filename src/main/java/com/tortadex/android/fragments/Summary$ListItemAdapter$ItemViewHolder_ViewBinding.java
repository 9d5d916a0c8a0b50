/*
 * Looks up the day row's date text and its three count text views in the given row view, stores
 * them in the ItemViewHolder, and nulls them on unbind. A missing id or a view of another class
 * throws in the constructor, and a second unbind throws IllegalStateException because target is
 * cleared first.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class Summary$ListItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private Summary.ListItemAdapter.ItemViewHolder target;

  public Summary$ListItemAdapter$ItemViewHolder_ViewBinding(Summary.ListItemAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // dateTextView is the one field the footer binding lacks; the footer has leftTextView in its
    // place.
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    target.pageViewsTextView = Utils.findRequiredViewAsType(source, R.id.page_views_text_view, "field 'pageViewsTextView'", TextView.class);
    target.uniqueVisitsTextView = Utils.findRequiredViewAsType(source, R.id.unique_visits_text_view, "field 'uniqueVisitsTextView'", TextView.class);
    target.returningVisitsTextView = Utils.findRequiredViewAsType(source, R.id.returning_visits_text_view, "field 'returningVisitsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    Summary.ListItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
    target.pageViewsTextView = null;
    target.uniqueVisitsTextView = null;
    target.returningVisitsTextView = null;
  }
}
