/*
 * Butter Knife binding for a Browsers list entry row: the constructor fills the holder's title,
 * hits, chart and icon views from the inflated row, and unbind nulls all four and forgets the
 * holder, after which a second unbind throws.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.statcounterapp.R;

public class Browsers$ListItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private Browsers.ListItemAdapter.ItemViewHolder target;

  public Browsers$ListItemAdapter$ItemViewHolder_ViewBinding(Browsers.ListItemAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.hitsTextView = Utils.findRequiredViewAsType(source, R.id.hits_text_view, "field 'hitsTextView'", TextView.class);
    // The chart id must resolve to a HorizontalBarChart; a view of another type under that id
    // makes the lookup fail with an exception naming the field.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", HorizontalBarChart.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    Browsers.ListItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.hitsTextView = null;
    target.chart = null;
    target.iconView = null;
  }
}
