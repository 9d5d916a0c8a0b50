/*
 * Copies each view of a ProjectViewHolder from the row view into the holder's fields, and unbind
 * clears them again. The constructor must run before the fields are read. Unbind may run only
 * once, because a second call finds target already null and throws IllegalStateException.
 */
package com.tortadex.android.sectionedlist;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.tortadex.statcounterapp.R;

public class ProjectViewHolder_ViewBinding implements Unbinder {
    private ProjectViewHolder target;

    @UiThread
    public ProjectViewHolder_ViewBinding(ProjectViewHolder target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, when its id is missing from the row view,
        // so every layout used for this holder must contain these nine views.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
        target.projectTitleTextView = Utils.findRequiredViewAsType(source, R.id.projectTitleTextView, "field 'projectTitleTextView'", TextView.class);
        target.projectUrlTextView = Utils.findRequiredViewAsType(source, R.id.projectUrlTextView, "field 'projectUrlTextView'", TextView.class);
        target.todayTrafficTextView = Utils.findRequiredViewAsType(source, R.id.todayTraffic, "field 'todayTrafficTextView'", TextView.class);
        target.yesterdayTrafficTextView = Utils.findRequiredViewAsType(source, R.id.yesterdayTraffic, "field 'yesterdayTrafficTextView'", TextView.class);
        target.weekTrafficLabel = Utils.findRequiredViewAsType(source, R.id.weekLabel, "field 'weekTrafficLabel'", TextView.class);
        target.weekTrafficTextView = Utils.findRequiredViewAsType(source, R.id.weekTraffic, "field 'weekTrafficTextView'", TextView.class);
        target.monthTrafficLabel = Utils.findRequiredViewAsType(source, R.id.monthLabel, "field 'monthTrafficLabel'", TextView.class);
        target.monthTrafficTextView = Utils.findRequiredViewAsType(source, R.id.monthTraffic, "field 'monthTrafficTextView'", TextView.class);
        // Only sparkView is looked up as optional, so a missing id leaves the field null instead
        // of throwing.
        target.sparkView = Utils.findOptionalViewAsType(source, R.id.sparkView, "field 'sparkView'", LineChart.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProjectViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any repeated unbind fail at the check above.
        this.target = null;

        // Nulling every field drops the holder's references to the old row views.
        target.rootLayout = null;
        target.projectTitleTextView = null;
        target.projectUrlTextView = null;
        target.todayTrafficTextView = null;
        target.yesterdayTrafficTextView = null;
        target.weekTrafficLabel = null;
        target.weekTrafficTextView = null;
        target.monthTrafficLabel = null;
        target.monthTrafficTextView = null;
        target.sparkView = null;
    }
}
