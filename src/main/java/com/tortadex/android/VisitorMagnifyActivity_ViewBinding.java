/*
 * Fills the four view fields of a VisitorMagnifyActivity from its layout and clears them in
 * unbind. ButterKnife.bind finds this class by the target's name plus "_ViewBinding".
 */
package com.tortadex.android;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.tortadex.android.models.NoSwipeViewPager;
import com.tortadex.statcounterapp.R;

public class VisitorMagnifyActivity_ViewBinding implements Unbinder {
  private VisitorMagnifyActivity target;

  public VisitorMagnifyActivity_ViewBinding(VisitorMagnifyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type; the quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NoSwipeViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VisitorMagnifyActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
    target.tabs = null;
    target.progressBar = null;
  }
}
