/*
 * Holds the views of one project row: title, URL, today, yesterday, week and month traffic, and a
 * line chart. ProjectsAdapter creates it from the full or the compact row layout and fills the
 * fields on each bind.
 */
package com.tortadex.android.sectionedlist;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.tortadex.statcounterapp.R;

class ProjectViewHolder extends AbstractViewHolder {

    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.projectTitleTextView)
    TextView projectTitleTextView;
    @BindView(R.id.projectUrlTextView)
    TextView projectUrlTextView;
    @BindView(R.id.todayTraffic)
    TextView todayTrafficTextView;
    @BindView(R.id.yesterdayTraffic)
    TextView yesterdayTrafficTextView;
    @BindView(R.id.weekLabel)
    TextView weekTrafficLabel;
    @BindView(R.id.weekTraffic)
    TextView weekTrafficTextView;
    @BindView(R.id.monthLabel)
    TextView monthTrafficLabel;
    @BindView(R.id.monthTraffic)
    TextView monthTrafficTextView;
    /**
     * This binding is optional, so it is null when the inflated layout has no R.id.sparkView.
     */
    @BindView(R.id.sparkView)
    LineChart sparkView;

    public ProjectViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public int getType() {
        // Type 1 marks project rows, while ProjectsHeaderListItem reports 0.
        return 1;
    }

}
