/*
 * Connects a header row's two text views to the HeaderViewHolder's fields and clears them again.
 * The constructor looks up left_text_view and right_text_view in the row view and stores them on
 * the holder; unbind() nulls those fields and the stored target, so it can run only once.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class VisitLength$ListItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private VisitLength.ListItemAdapter.HeaderViewHolder target;

  public VisitLength$ListItemAdapter$HeaderViewHolder_ViewBinding(
      VisitLength.ListItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text_view, "field 'leftTextView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.right_text_view, "field 'rightTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitLength.ListItemAdapter.HeaderViewHolder target = this.target;
    // A second unbind() finds the target already null and throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTextView = null;
    target.rightTextView = null;
  }
}
