/*
 * Resolves the four views of a PopularPages row (title, hits, chart and icon) from the inflated
 * source by id and assigns them to the holder; unbind detaches them again and may run only once.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.statcounterapp.R;

public class PopularPages$ListItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private PopularPages.ListItemAdapter.ItemViewHolder target;

  public PopularPages$ListItemAdapter$ItemViewHolder_ViewBinding(
      PopularPages.ListItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, and the error names the
    // quoted field.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.hitsTextView = Utils.findRequiredViewAsType(source, R.id.hits_text_view, "field 'hitsTextView'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", HorizontalBarChart.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PopularPages.ListItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a later unbind hits the check above and throws.
    this.target = null;

    target.titleTextView = null;
    target.hitsTextView = null;
    target.chart = null;
    target.iconView = null;
  }
}
