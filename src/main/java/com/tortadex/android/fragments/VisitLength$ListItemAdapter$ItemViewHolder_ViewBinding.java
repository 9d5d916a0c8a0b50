/*
 * Connects a visit-length item row's title and hits text views, horizontal bar chart and icon view
 * to the ItemViewHolder's fields, then clears them on unbind(). Each lookup is required:
 * Utils.findRequiredViewAsType fails if the id is absent from the row or its view is not of the
 * given type, and it names the field in the message. unbind() is meant to follow construction
 * once; nulling the target first makes a repeat call throw.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.statcounterapp.R;

public class VisitLength$ListItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private VisitLength.ListItemAdapter.ItemViewHolder target;

  public VisitLength$ListItemAdapter$ItemViewHolder_ViewBinding(
      VisitLength.ListItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.hitsTextView = Utils.findRequiredViewAsType(source, R.id.hits_text_view, "field 'hitsTextView'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", HorizontalBarChart.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    VisitLength.ListItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.hitsTextView = null;
    target.chart = null;
    target.iconView = null;
  }
}
