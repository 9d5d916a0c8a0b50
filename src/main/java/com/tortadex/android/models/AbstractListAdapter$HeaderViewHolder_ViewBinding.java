/*
 * Connects a header holder's title and subtitle fields to the views with those ids inside the
 * given row view, and clears them again on unbind.
 */
package com.tortadex.android.models;

import android.view.View;
import android.widget.TextView;

import com.tortadex.statcounterapp.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AbstractListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private AbstractListAdapter.HeaderViewHolder target;

  public AbstractListAdapter$HeaderViewHolder_ViewBinding(AbstractListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row view lacks that id or if the view found is not a TextView.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, com.tortadex.statcounterapp.R.id.subtitle, "field 'subtitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AbstractListAdapter.HeaderViewHolder target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subtitleTextView = null;
  }
}
