/*
 * Attaches the two labels of a search-engine header row to views in its layout, and detaches them
 * again. The constructor finds each view by id in source and stores it on the holder, and unbind
 * releases them.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class SearchEngines$ListItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SearchEngines.ListItemAdapter.HeaderViewHolder target;

  @UiThread
  public SearchEngines$ListItemAdapter$HeaderViewHolder_ViewBinding(
      SearchEngines.ListItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not a TextView, naming the quoted
    // field.
    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text_view, "field 'leftTextView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.right_text_view, "field 'rightTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchEngines.ListItemAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTextView = null;
    target.rightTextView = null;
  }
}
