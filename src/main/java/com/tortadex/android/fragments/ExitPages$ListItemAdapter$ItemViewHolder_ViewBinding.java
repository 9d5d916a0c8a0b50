/*
 * Fills the four view fields of an exit-pages row holder from its inflated layout, and empties
 * them again on unbind. Each lookup is by id and is cast to the field's type, so the row layout
 * must hold a title TextView, a hits TextView, a HorizontalBarChart and an ImageView under those
 * ids.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.statcounterapp.R;

public class ExitPages$ListItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ExitPages.ListItemAdapter.ItemViewHolder target;

  public ExitPages$ListItemAdapter$ItemViewHolder_ViewBinding(
      ExitPages.ListItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.hitsTextView = Utils.findRequiredViewAsType(source, R.id.hits_text_view, "field 'hitsTextView'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", HorizontalBarChart.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExitPages.ListItemAdapter.ItemViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.hitsTextView = null;
    target.chart = null;
    target.iconView = null;
  }
}
