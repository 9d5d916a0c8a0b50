/*
 * Looks up the title and hits text views, the bar chart and the icon of an ExitLinks item row by
 * id and stores them in ItemViewHolder, failing if any is missing or has another class. Unbind
 * nulls all four and the stored target, so a second unbind throws.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.statcounterapp.R;

public class ExitLinks$ListItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ExitLinks.ListItemAdapter.ItemViewHolder target;

  public ExitLinks$ListItemAdapter$ItemViewHolder_ViewBinding(
      ExitLinks.ListItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.hitsTextView = Utils.findRequiredViewAsType(source, R.id.hits_text_view, "field 'hitsTextView'", TextView.class);
    // The chart view must be a HorizontalBarChart; ExitLinks hides it on every bind, but the
    // layout still needs it for this lookup.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", HorizontalBarChart.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExitLinks.ListItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.hitsTextView = null;
    target.chart = null;
    target.iconView = null;
  }
}
