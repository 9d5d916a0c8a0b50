/*
 * Fills the four view fields of a Downloads entry row holder from its inflated layout and releases
 * them later. Every lookup is required and typed, so a row layout without one of these ids, or
 * with a different view class there, fails when the holder is built; unbind nulls all four fields
 * once.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.statcounterapp.R;

public class Downloads$ListItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private Downloads.ListItemAdapter.ItemViewHolder target;

  @UiThread
  public Downloads$ListItemAdapter$ItemViewHolder_ViewBinding(
      Downloads.ListItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.hitsTextView = Utils.findRequiredViewAsType(source, R.id.hits_text_view, "field 'hitsTextView'", TextView.class);
    // The chart is bound even though Downloads rows set it to GONE.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", HorizontalBarChart.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    Downloads.ListItemAdapter.ItemViewHolder target = this.target;
    // Clearing this.target on the first call makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.hitsTextView = null;
    target.chart = null;
    target.iconView = null;
  }
}
