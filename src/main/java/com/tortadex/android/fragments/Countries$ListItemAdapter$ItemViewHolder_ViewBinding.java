/*
 * Finds the title, hits, chart and icon views of one country row and assigns them to the holder's
 * fields, and unbind drops those references again. Every lookup is required, so a row layout
 * missing any of the four ids, or holding one with the wrong view type, fails when the holder is
 * built.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.statcounterapp.R;

public class Countries$ListItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private Countries.ListItemAdapter.ItemViewHolder target;

  public Countries$ListItemAdapter$ItemViewHolder_ViewBinding(
      Countries.ListItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.hitsTextView = Utils.findRequiredViewAsType(source, R.id.hits_text_view, "field 'hitsTextView'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", HorizontalBarChart.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    Countries.ListItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a repeated unbind throws IllegalStateException.
    this.target = null;

    target.titleTextView = null;
    target.hitsTextView = null;
    target.chart = null;
    target.iconView = null;
  }
}
