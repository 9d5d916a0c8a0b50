/*
 * Binds each view field of the recent-activity row holder to its view in a row layout, and later
 * clears them. The constructor resolves every field from the given source view by resource ID.
 * unbind sets the same fields back to null and may succeed only once per binding.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.android.models.ImageTextView;
import com.tortadex.statcounterapp.R;

public class RecentActivity$ListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets this to null, which marks the binding as cleared.
   */
  private RecentActivity.ListItemAdapter.ViewHolder target;

  public RecentActivity$ListItemAdapter$ViewHolder_ViewBinding(
      RecentActivity.ListItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent from source or the found view has another type. The
    // quoted field name only feeds that error message.
    target.dateBar = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'dateBar'", LinearLayout.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.ispTextView = Utils.findRequiredViewAsType(source, R.id.ispTextView, "field 'ispTextView'", TextView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'", ImageTextView.class);
    target.screenResolutionTextView = Utils.findRequiredViewAsType(source, R.id.screenResolutionTextView, "field 'screenResolutionTextView'", TextView.class);
    target.referringUrlTextView = Utils.findRequiredViewAsType(source, R.id.referring_url_text_view, "field 'referringUrlTextView'", TextView.class);
    target.entryPageTextView = Utils.findRequiredViewAsType(source, R.id.entry_page_text_view, "field 'entryPageTextView'", TextView.class);
    target.browserIconView = Utils.findRequiredViewAsType(source, R.id.browserIconView, "field 'browserIconView'", ImageView.class);
    target.visitorMagnifyView = Utils.findRequiredViewAsType(source, R.id.button_visitor_magnify, "field 'visitorMagnifyView'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecentActivity.ListItemAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and fails here, instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder no longer keeps references to the row views.
    target.dateBar = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.ispTextView = null;
    target.locationTextView = null;
    target.screenResolutionTextView = null;
    target.referringUrlTextView = null;
    target.entryPageTextView = null;
    target.browserIconView = null;
    target.visitorMagnifyView = null;
  }
}
