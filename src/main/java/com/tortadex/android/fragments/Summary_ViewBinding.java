/*
 * Binds a Summary fragment's recyclerView on top of what Base_ViewBinding binds, and undoes the
 * bindings in reverse order.
 */
package com.tortadex.android.fragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class Summary_ViewBinding extends Base_ViewBinding {
  private Summary target;

  @UiThread
  public Summary_ViewBinding(Summary target, View source) {
    // The parent constructor runs before this class looks up recyclerView.
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Summary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // The parent's fields are released after this class's own, the reverse of the order in the
    // constructor.
    super.unbind();
  }
}
