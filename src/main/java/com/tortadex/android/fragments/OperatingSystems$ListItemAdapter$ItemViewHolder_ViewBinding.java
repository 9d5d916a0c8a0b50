/*
 * Binds the title, hits, chart and icon views of an OperatingSystems data row holder, and releases
 * them again on unbind. ButterKnife.bind locates this class via the holder's binary name plus
 * "_ViewBinding", so moving or renaming the holder needs the same change here. Each lookup fails
 * when an id is missing or the view has another type.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.statcounterapp.R;

public class OperatingSystems$ListItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private OperatingSystems.ListItemAdapter.ItemViewHolder target;

  public OperatingSystems$ListItemAdapter$ItemViewHolder_ViewBinding(
      OperatingSystems.ListItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.hitsTextView = Utils.findRequiredViewAsType(source, R.id.hits_text_view, "field 'hitsTextView'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", HorizontalBarChart.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    OperatingSystems.ListItemAdapter.ItemViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.hitsTextView = null;
    target.chart = null;
    target.iconView = null;
  }
}
