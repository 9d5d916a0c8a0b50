/*
 * Fills the two header text views of ExitLinks' HeaderViewHolder by id from the inflated header
 * row, failing if either is missing or not a TextView. Unbind nulls them again, and it may run
 * only once because it first clears the stored target.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class ExitLinks$ListItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ExitLinks.ListItemAdapter.HeaderViewHolder target;

  public ExitLinks$ListItemAdapter$HeaderViewHolder_ViewBinding(
      ExitLinks.ListItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text_view, "field 'leftTextView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.right_text_view, "field 'rightTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ExitLinks.ListItemAdapter.HeaderViewHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTextView = null;
    target.rightTextView = null;
  }
}
