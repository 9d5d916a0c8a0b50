/*
 * Binds the flag image, visitor info text and ISP text of a visitor header row onto the header
 * holder's fields by id. It fails at construction if any of them is missing or of another type.
 * unbind nulls all three fields once and throws IllegalStateException if it is called again.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class VisitorPaths$MainAdapter$VisitorPathsHeaderVH_ViewBinding implements Unbinder {
  private VisitorPaths.MainAdapter.VisitorPathsHeaderVH target;

  public VisitorPaths$MainAdapter$VisitorPathsHeaderVH_ViewBinding(VisitorPaths.MainAdapter.VisitorPathsHeaderVH target,
      View source) {
    this.target = target;

    target.flagView = Utils.findRequiredViewAsType(source, R.id.flag_view, "field 'flagView'", ImageView.class);
    // The id is written visitor_info_text_View, with a capital V, and must match the layout's id
    // exactly.
    target.visitorInfoTextView = Utils.findRequiredViewAsType(source, R.id.visitor_info_text_View, "field 'visitorInfoTextView'", TextView.class);
    target.ispTextView = Utils.findRequiredViewAsType(source, R.id.isp_text_view, "field 'ispTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitorPaths.MainAdapter.VisitorPathsHeaderVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flagView = null;
    target.visitorInfoTextView = null;
    target.ispTextView = null;
  }
}
