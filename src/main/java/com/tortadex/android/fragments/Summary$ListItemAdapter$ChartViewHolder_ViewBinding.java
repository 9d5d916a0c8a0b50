/*
 * Looks up the chart row's layout, bar chart, line chart, tab strip and spark chart in the given
 * row view and stores them in the ChartViewHolder's fields, then nulls those fields on unbind.
 * Every lookup is required and typed, so a missing id or a wrong view class throws in the
 * constructor. unbind works once: it clears target first, and a second call throws
 * IllegalStateException.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.tortadex.statcounterapp.R;

public class Summary$ListItemAdapter$ChartViewHolder_ViewBinding implements Unbinder {
  private Summary.ListItemAdapter.ChartViewHolder target;

  public Summary$ListItemAdapter$ChartViewHolder_ViewBinding(Summary.ListItemAdapter.ChartViewHolder target,
      View source) {
    this.target = target;

    target.chartLayout = Utils.findRequiredViewAsType(source, R.id.chart_layout, "field 'chartLayout'", LinearLayout.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barChart'", BarChart.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.sparkView = Utils.findRequiredViewAsType(source, R.id.sparkView, "field 'sparkView'", BarChart.class);
  }

  @Override
  public void unbind() {
    Summary.ListItemAdapter.ChartViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind reach the check above.
    this.target = null;

    target.chartLayout = null;
    target.barChart = null;
    target.lineChart = null;
    target.tabs = null;
    target.sparkView = null;
  }
}
