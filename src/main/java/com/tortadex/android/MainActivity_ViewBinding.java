/*
 * Connects MainActivity's view fields to views in a layout, in the form of a Butter Knife binding.
 * The constructor looks up the coordinator layout, bottom navigation and header menu button by id
 * and type and assigns them, and unbind clears those fields. It can be unbound only once.
 */
package com.tortadex.android;

import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.tortadex.statcounterapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Butter Knife throws if a view is missing or of the wrong type, and uses the quoted text in
    // the error message.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_nav, "field 'bottomNavigationView'", BottomNavigationViewEx.class);
    target.headerMenuButton = Utils.findRequiredViewAsType(source, R.id.header_menu_button, "field 'headerMenuButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call to unbind fails here, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.bottomNavigationView = null;
    target.headerMenuButton = null;
  }
}
