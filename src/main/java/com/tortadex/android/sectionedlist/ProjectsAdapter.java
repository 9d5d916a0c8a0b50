/*
 * Adapter for the projects list that renders header rows and project rows with traffic figures.
 * For each project it reads the daily traffic entries and shows today, yesterday, the last seven
 * days, the total of the whole list and a spark line chart. Two flags shape every row:
 * pageViewsSet uses page views instead of unique visits in every figure, and compactModeSet picks
 * the compact layout and skips the chart. Tapping a row saves the project in StateManager and
 * opens its summary.
 */
package com.tortadex.android.sectionedlist;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.tortadex.android.MainActivity;
import com.tortadex.android.models.AbstractListAdapter;
import com.tortadex.android.models.entries.ProjectDetailsTrafficEntry;
import com.tortadex.android.models.entries.ProjectEntry;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.UserManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectsAdapter extends AbstractListAdapter {


    /**
     * When true, every figure and the chart use page views instead of unique visits. It is set
     * from the user's traffic type when the first holder is created.
     */
    public boolean pageViewsSet = false;
    /**
     * Chooses the compact row layout and turns off the spark line. It is read both when holders
     * are created and when they are bound, so holders created earlier keep their layout.
     */
    public boolean compactModeSet = false;
    /**
     * Limits the traffic type to a single read, so later changes to the stored setting do not
     * reach this adapter instance.
     */
    boolean alreadySet = false;

    @Override
    protected void bindHeaderHolder(AbstractViewHolder abstractHolder, int position)
    {
        // The casts require header positions to hold ProjectsHeaderListItem entries, and any other
        // type there throws ClassCastException.
        HeaderViewHolder mHolder = (HeaderViewHolder) abstractHolder;
        ProjectsHeaderListItem item = (ProjectsHeaderListItem) dataSet.get(position);
        // An empty title, or the literal value checked here, is shown as "Projects". The title
        // must not be null, and the subtitle is shown as given.
        if (item.title.equals("") || item.title.equals("zzzzzzzzzzzzzzzzxz"))
            mHolder.titleTextView.setText("Projects");
        else
            mHolder.titleTextView.setText(item.title);
        mHolder.subtitleTextView.setText(item.subtitle);
    }

    @Override
    public AbstractViewHolder createItemHolder(ViewGroup viewGroup)
    {
        // Traffic type 1 selects page views, and any other value selects unique visits.
        if(!alreadySet) {
            pageViewsSet = UserManager.getInstance(inflater.getContext()).getTrafficType() == 1;
            alreadySet = true;
        }
        if(!compactModeSet)
        {
            // The layout is inflated with no parent, so this call does not apply the layout params
            // of the XML root.
            return new ProjectViewHolder(inflater.inflate(R.layout.entry_project_list, null));
        }
        else
        {
            return new ProjectViewHolder(inflater.inflate(R.layout.entry_project_list_compact, null));
        }
    }

    @Override
    public void bindItemHolder(AbstractViewHolder abstractHolder, int position)
    {
        // Item positions must hold ProjectEntry objects. The entry is final so the click listener
        // below can capture it.
        final ProjectEntry projectEntry = (ProjectEntry) dataSet.get(position);
        ProjectViewHolder mHolder = (ProjectViewHolder) abstractHolder;

        List<ProjectDetailsTrafficEntry> trafficEntries = projectEntry.getTrafficEntries();
        final int trafficEntryCount = trafficEntries.size();

        mHolder.projectTitleTextView.setText(projectEntry.getProjectName());
        mHolder.projectUrlTextView.setText(projectEntry.getUrlFormatted());

        String todayTraffic = "0";
        String yesterdayTraffic = "0";
        // Today and yesterday are the last two entries, read when there are at least two. For
        // example, 30 entries gives indices 29 and 28. With fewer entries both show "0".
        if(trafficEntryCount-2 >= 0) {
            if (pageViewsSet) {
                todayTraffic = trafficEntries.get(trafficEntryCount - 1).getPageViews();
                yesterdayTraffic = trafficEntries.get(trafficEntryCount - 2).getPageViews();
            } else {
                todayTraffic = trafficEntries.get(trafficEntryCount - 1).getUniqueVisits();
                yesterdayTraffic = trafficEntries.get(trafficEntryCount - 2).getUniqueVisits();
            }
        }
        mHolder.todayTrafficTextView.setText(Utilities.getFormattedNumber(todayTraffic));
        mHolder.yesterdayTrafficTextView.setText(Utilities.getFormattedNumber(yesterdayTraffic));

        String weekTotal = getWeekTotal(projectEntry);
        String monthTotal = getMonthTotal(projectEntry);

        mHolder.weekTrafficTextView.setText(Utilities.getFormattedNumber(weekTotal));
        mHolder.monthTrafficTextView.setText(Utilities.getFormattedNumber(monthTotal));
        // Compact rows skip the chart, because their optional sparkView binding may be null.
        if(!compactModeSet)
        {
            setupSparkLine(mHolder, trafficEntries);
        }
        // The project, its id and its name are saved in StateManager before startSummary runs. The
        // cast requires the inflater's context to be a MainActivity.
        mHolder.rootLayout.setOnClickListener(v -> {
            StateManager stateManager = StateManager.getInstance(inflater.getContext());
            stateManager.setSelectedProject(projectEntry);
            stateManager.setSelectedProjectId(projectEntry.getProjectId());
            stateManager.setSelectedProjectName(projectEntry.getProjectName());
            ((MainActivity) inflater.getContext()).navigationManager.startSummary(projectEntry);
        });
    }

    /**
     * Sums the chosen metric over every entry, so 30 entries of 10 give "300", and an empty list
     * gives "0". Integer.parseInt throws NumberFormatException on a non-numeric count, and the int
     * sum wraps silently past Integer.MAX_VALUE.
     */
    private String getMonthTotal(ProjectEntry projectEntry)
    {
        int totalTraffic = 0;
        List<ProjectDetailsTrafficEntry> trafficEntries = projectEntry.getTrafficEntries();
        int listSize = trafficEntries.size();
        for(int i = 0; i<listSize; i++)
        {
            String dayTraffic = trafficEntries.get(i).getUniqueVisits();
            if(pageViewsSet)
                dayTraffic = trafficEntries.get(i).getPageViews();
            totalTraffic += Integer.parseInt(dayTraffic);
        }
        return String.valueOf(totalTraffic);
    }
    /**
     * Sums the last seven entries, the latest days of the oldest-first list. For example, 30
     * entries gives entries 23 through 29. Fewer than seven entries gives "0".
     */
    private String getWeekTotal(ProjectEntry projectEntry)
    {
        int totalTraffic = 0;
        List<ProjectDetailsTrafficEntry> trafficEntries = projectEntry.getTrafficEntries();
        if(trafficEntries.size()>=7)
        {
            // Starting at size minus 7 keeps the loop inside the list, and with exactly 7 entries
            // it starts at 0.
            for(int i = trafficEntries.size() - 7; i<trafficEntries.size(); i++)
            {
                String dayTraffic = trafficEntries.get(i).getUniqueVisits();
                if(pageViewsSet)
                    dayTraffic = trafficEntries.get(i).getPageViews();
                totalTraffic += Integer.parseInt(dayTraffic);
            }
            return String.valueOf(totalTraffic);
        }
        return "0";
    }
    /**
     * Builds one filled line from the traffic entries and styles the chart as a bare spark line
     * with no axes, legend, description or touch handling.
     */
    private void setupSparkLine(ProjectViewHolder holder, List<ProjectDetailsTrafficEntry> trafficEntries) {

        // Initialises MPAndroidChart's Utils with the context before any chart objects are built.
        com.github.mikephil.charting.utils.Utils.init(inflater.getContext());

        LineChart lineChart = holder.sparkView;

        LineData data;

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        ArrayList<Entry> vals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        String dayTraffic;
        for(int i = 0; i<trafficEntries.size(); i++)
        {
            dayTraffic = trafficEntries.get(i).getUniqueVisits();
            if(pageViewsSet)
                dayTraffic = trafficEntries.get(i).getPageViews();
            // Each Entry pairs the value with index i, and xVals receives the date label at the
            // same index, so the values and labels stay aligned one to one.
            vals.add(new Entry(Float.parseFloat(dayTraffic), i));
            xVals.add(getFormattedDate(trafficEntries.get(i).getDateTime(), true));
        }

        final int configuredColor = ContextCompat.getColor(inflater.getContext(), R.color.colorPrimaryDark);
        // The "Page Views" label is used in both metric modes, and it never shows because the
        // legend is disabled below.
        LineDataSet lineDataSet = new LineDataSet(vals, "Page Views");
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleHoleRadius(1);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setColor(configuredColor);
        lineDataSet.setCircleColor(configuredColor);
        lineDataSet.setCircleColorHole(configuredColor);
        lineDataSet.setFillColor(configuredColor);
        lineDataSet.setLineWidth(2);
        lineDataSet.setCircleRadius(1);
        // A fill alpha of 255 makes the area under the line fully opaque in the primary dark
        // colour.
        lineDataSet.setFillAlpha(255);

        sets.add(lineDataSet);

        final int textColor = Color.BLACK;
        data = new LineData(xVals, sets);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setAxisMinValue(1);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        xAxis.setTextColor(textColor);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Zero viewport offsets let the line reach every edge of the view.
        lineChart.setViewPortOffsets(0,0,0,0);
        lineChart.setDescription(null);
        lineChart.setDrawGridBackground(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setHardwareAccelerationEnabled(true);
        lineChart.setTouchEnabled(false);
        // Holders are reused for different projects, so setting the data and then invalidating
        // redraws the chart with this project's values.
        lineChart.setData(data);
        lineChart.invalidate(); // refresh
    }

}
