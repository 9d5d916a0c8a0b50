/*
 * Connects the two text views of an EntryPages header row to its holder: the constructor finds
 * each by id in the row and checks it is a TextView, and unbind later sets both fields back to
 * null.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.statcounterapp.R;

public class EntryPages$ListItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private EntryPages.ListItemAdapter.HeaderViewHolder target;

  @UiThread
  public EntryPages$ListItemAdapter$HeaderViewHolder_ViewBinding(
      EntryPages.ListItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.left_text_view, "field 'leftTextView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.right_text_view, "field 'rightTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EntryPages.ListItemAdapter.HeaderViewHolder target = this.target;
    // Because target was cleared on the first call, calling unbind twice throws instead of
    // silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTextView = null;
    target.rightTextView = null;
  }
}
