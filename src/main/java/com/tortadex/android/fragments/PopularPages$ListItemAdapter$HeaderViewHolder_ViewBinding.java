/*
 * Binds the PopularPages header holder to its row: both TextViews are found by id in the source
 * view on construction and cleared on unbind.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class PopularPages$ListItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private PopularPages.ListItemAdapter.HeaderViewHolder target;

  public PopularPages$ListItemAdapter$HeaderViewHolder_ViewBinding(
      PopularPages.ListItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text_view, "field 'leftTextView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.right_text_view, "field 'rightTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PopularPages.ListItemAdapter.HeaderViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw IllegalStateException; the fields are
    // then nulled through the local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTextView = null;
    target.rightTextView = null;
  }
}
