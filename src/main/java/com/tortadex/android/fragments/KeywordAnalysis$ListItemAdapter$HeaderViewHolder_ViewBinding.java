/*
 * Connects the two text fields of a keyword analysis header holder to views found by id in the
 * header layout. unbind later sets both fields back to null, and a missing or wrongly typed view
 * makes the constructor fail.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class KeywordAnalysis$ListItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private KeywordAnalysis.ListItemAdapter.HeaderViewHolder target;

  public KeywordAnalysis$ListItemAdapter$HeaderViewHolder_ViewBinding(
      KeywordAnalysis.ListItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text_view, "field 'leftTextView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.right_text_view, "field 'rightTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    KeywordAnalysis.ListItemAdapter.HeaderViewHolder target = this.target;
    // Because target is nulled on the first call, any further unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTextView = null;
    target.rightTextView = null;
  }
}
