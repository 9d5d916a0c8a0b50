/*
 * Butter Knife view binding for the Base fragment: the constructor fills recyclerView, which must
 * be present in the layout, and noDataLayout, which may be missing and then stays null; unbind
 * clears both.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class Base_ViewBinding implements Unbinder {
  private Base target;

  public Base_ViewBinding(Base target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataLayout = Utils.findOptionalViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Base target = this.target;
    // Unbinding twice throws, since the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noDataLayout = null;
  }
}
