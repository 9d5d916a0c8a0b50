/*
 * Butter Knife binding for the Browsers list header row: the constructor copies the two header
 * text views from the inflated row into the holder, and unbind nulls them and drops the holder.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class Browsers$ListItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private Browsers.ListItemAdapter.HeaderViewHolder target;

  public Browsers$ListItemAdapter$HeaderViewHolder_ViewBinding(Browsers.ListItemAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Both views are required, so a row layout lacking either id makes the lookup throw instead of
    // leaving the field null.
    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text_view, "field 'leftTextView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.right_text_view, "field 'rightTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    Browsers.ListItemAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTextView = null;
    target.rightTextView = null;
  }
}
