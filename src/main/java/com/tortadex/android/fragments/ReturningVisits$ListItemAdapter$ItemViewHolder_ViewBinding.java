/*
 * Attaches the title, count, bar chart and icon views of a returning-visits item row to its
 * holder, and detaches them. The constructor looks each one up by id in the row layout. unbind
 * clears the holder reference before nulling the fields, so a second unbind call fails.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.statcounterapp.R;

public class ReturningVisits$ListItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ReturningVisits.ListItemAdapter.ItemViewHolder target;

  @UiThread
  public ReturningVisits$ListItemAdapter$ItemViewHolder_ViewBinding(
      ReturningVisits.ListItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.hitsTextView = Utils.findRequiredViewAsType(source, R.id.hits_text_view, "field 'hitsTextView'", TextView.class);
    // The chart id must resolve to a HorizontalBarChart, not just any View, or the lookup throws.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", HorizontalBarChart.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturningVisits.ListItemAdapter.ItemViewHolder target = this.target;
    // target is set to null just below, so a repeated unbind stops here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.hitsTextView = null;
    target.chart = null;
    target.iconView = null;
  }
}
