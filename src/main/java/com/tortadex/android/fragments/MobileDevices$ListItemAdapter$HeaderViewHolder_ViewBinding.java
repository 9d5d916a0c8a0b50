/*
 * Fills a MobileDevices list header holder with its two text views and clears them again on
 * unbind. ButterKnife.bind finds this class by the holder's binary class name plus "_ViewBinding",
 * so the name must keep exactly this form.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class MobileDevices$ListItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private MobileDevices.ListItemAdapter.HeaderViewHolder target;

  public MobileDevices$ListItemAdapter$HeaderViewHolder_ViewBinding(
      MobileDevices.ListItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // The lookup fails if the id is absent or the view has another type.
    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text_view, "field 'leftTextView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.right_text_view, "field 'rightTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MobileDevices.ListItemAdapter.HeaderViewHolder target = this.target;
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTextView = null;
    target.rightTextView = null;
  }
}
