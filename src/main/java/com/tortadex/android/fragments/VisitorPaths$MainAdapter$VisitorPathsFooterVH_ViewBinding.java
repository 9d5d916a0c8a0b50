/*
 * Looks up the magnify button of a visitor footer row by id and stores it on the footer holder,
 * failing if that view is absent or not an ImageView. unbind clears the button and the stored
 * holder, and a second unbind throws IllegalStateException.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class VisitorPaths$MainAdapter$VisitorPathsFooterVH_ViewBinding implements Unbinder {
  private VisitorPaths.MainAdapter.VisitorPathsFooterVH target;

  public VisitorPaths$MainAdapter$VisitorPathsFooterVH_ViewBinding(VisitorPaths.MainAdapter.VisitorPathsFooterVH target,
      View source) {
    this.target = target;

    target.magnifyButton = Utils.findRequiredViewAsType(source, R.id.button_magnify, "field 'magnifyButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    VisitorPaths.MainAdapter.VisitorPathsFooterVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magnifyButton = null;
  }
}
