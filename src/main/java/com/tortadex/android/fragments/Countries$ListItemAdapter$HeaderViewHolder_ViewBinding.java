/*
 * Looks up the left and right text views of a country list header row and stores them on the
 * holder, and unbind clears them again. Each lookup fails if the id is absent or the view has
 * another type.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class Countries$ListItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private Countries.ListItemAdapter.HeaderViewHolder target;

  public Countries$ListItemAdapter$HeaderViewHolder_ViewBinding(
      Countries.ListItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text_view, "field 'leftTextView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.right_text_view, "field 'rightTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    Countries.ListItemAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any second unbind call throw instead of running twice.
    this.target = null;

    target.leftTextView = null;
    target.rightTextView = null;
  }
}
