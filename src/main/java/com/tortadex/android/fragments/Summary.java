/*
 * Reads a project's daily traffic entries and keeps them in stored order in entryData, which the
 * charts read directly. A newest-first copy goes to ListItemAdapter for the day rows and the
 * summed footer. onStart takes the project given to newInstance or, failing that, the one held by
 * StateManager, trims its stored entries to the last eight and builds the list through
 * setupRecycler. loadData later fetches entries for the Base start and end dates on an IO thread,
 * writes them back to the project and StateManager, and rebuilds the list on the main thread. The
 * chart row draws a bar, line or area chart, picked by a tab whose position StateManager keeps,
 * building chart data off the main thread and applying it on it.
 */
package com.tortadex.android.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.tortadex.android.models.entries.ProjectDetailsTrafficEntry;
import com.tortadex.android.models.entries.ProjectEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Displays traffic details for a project.
 * Contains a chart header, one row per day's traffic and a totals footer.
 * Displays different charts depending on user selection and state.
 */
public class Summary extends Base {
  /**
   * Bound in onViewCreated, so it is still null if setupRecycler runs before the view exists;
   * setupRecycler checks for that.
   */
  @BindView(R.id.recyclerview)
  RecyclerView recyclerView;

  /**
   * Project whose traffic is shown; set by newInstance or, when still null at onStart, read from
   * StateManager, and given new entries by loadData.
   */
  ProjectEntry selectedProject;
  /**
   * Entries in the project's stored order, the first one used as the start date; the charts read
   * this list directly, while the list rows use a reversed copy.
   */
  List<ProjectDetailsTrafficEntry> entryData;
  /**
   * Replaced with a new adapter on every non-empty setupRecycler call rather than updated in
   * place.
   */
  ListItemAdapter adapter;

  public Summary() {
    // Required empty public constructor
  }

  /**
   * Factory method creating a new instance of this fragment.
   *
   * @return A new instance of fragment Summary.
   */
  public static Summary newInstance() {
    // No project is set, so onStart falls back to StateManager's selected project.
    return new Summary();
  }

  /**
   * The project is held in a field only; onStart uses it in preference to the one in StateManager.
   */
  public static Summary newInstance(ProjectEntry selectedProject) {
    Summary fragment = new Summary();
    fragment.setSelectedProject(selectedProject);
    return fragment;
  }

  public void setSelectedProject(ProjectEntry selectedProject) {
    this.selectedProject = selectedProject;
  }

  /**
   * Component callback methods
   */

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fills recyclerView through ButterKnife; before this, setupRecycler skips attaching the
    // adapter.
    ButterKnife.bind(this, view);
  }

  /**
   * Builds the row list from trafficEntries, or from the current entryData when passed null, and
   * resets the start date and loading flags; with no entries it changes nothing.
   */
  private void setupRecycler(List<ProjectDetailsTrafficEntry> trafficEntries) {

    // A null argument keeps the current entryData instead of clearing it.
    if (trafficEntries != null) {
      this.entryData = trafficEntries;
    }

    // An empty list leaves the old adapter, the date range and the isRefreshing and firstLoad
    // flags untouched.
    if (entryData.size() > 0) {

      // Set date layout
      setStartDate(entryData.get(0).getDateTime().withTimeAtStartOfDay().withZone(dateTimeZone));
      // The first entry, moved to the start of its day in dateTimeZone, becomes the start date; it
      // is set before setDateLayout runs.
      setDateLayout(dateRangeTextView);

      // List
      List<ProjectDetailsTrafficEntry> listEntries = new ArrayList<>();
      listEntries.addAll(this.entryData);
      // The copy is reversed so the last stored entry becomes list row 1, under the chart, while
      // entryData keeps its order for the charts. For entries A, B, C the rows read chart, C, B,
      // A, footer.
      Collections.reverse(listEntries);
      adapter = new ListItemAdapter(listEntries);
      // Without a bound view only the adapter field is replaced; nothing is attached.
      if(recyclerView != null){
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusable(false);
        setupRecyclerView(recyclerView);
      }

      // Flags
      isRefreshing = false;
      // Both flags are cleared only on this non-empty path.
      firstLoad = false;
    }
  }

  @Override
  public void onStart() {
    // Runs on every start and overwrites entryData with the project's stored entries, trimmed to
    // eight, whatever an earlier loadData left there.
    super.onStart();

    // Set and store app title
    fragmentTitle = getResources().getString(R.string.summary);

    // Highlight tab
    getBottomNavigation().getMenu().getItem(0).setChecked(true);

    // Force hide active stat in header
    Activity activity = getActivity();
    activity.findViewById(R.id.switch_layout).setVisibility(View.INVISIBLE);

    // Update selected stat in state
    StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);

    // Bind the project's stored traffic entries, keeping the last eight at most
    if (selectedProject == null) {
      // Only when newInstance gave no project; the fragment then follows StateManager's selection.
      selectedProject = StateManager.getInstance(getContext()).getSelectedProject();
    }
    entryData = selectedProject.getTrafficEntries();
    // Keeps the last eight entries in order: with 10 entries the loop copies indexes 2 to 9; with
    // exactly 8 it copies all 8; with fewer the list is used as is.
    if (entryData.size() >= 8) {
      List<ProjectDetailsTrafficEntry> reducedEntries = new ArrayList<>();
      for (int i = entryData.size() - 8; i < entryData.size(); i++) {
        reducedEntries.add(entryData.get(i));
      }
      entryData = reducedEntries;
    }
    // Passing a non-null list sets entryData again inside setupRecycler, which then builds the
    // adapter from a reversed copy.
    setupRecycler(entryData);

    disableLoadMore();
  }

  @Override
  public void loadData(boolean reset) {
    // Fetches traffic for the start and end dates held by Base, replaces entryData and the
    // project's entries, and rebuilds the list on the main thread; a failure only clears the
    // loading state and shows the content.
    super.loadData(reset);

    handleRefreshing(recyclerView);

    // The project id is read from StateManager's project, while the results are written into
    // selectedProject below.
    compositeDisposable.add(Single.fromCallable(() -> {
      return StatCounterService.getInstance(getContext())
        .getStatsForProject(StateManager.getInstance(getContext()).getSelectedProject().getProjectId(), getStartDate(), getEndDate());
    }).subscribeOn(Schedulers.io())
      .observeOn(Schedulers.io())
      .map(entries -> {
        // Runs on the IO thread: all fetched entries replace entryData with no eight-entry trim,
        // and the updated project is handed back to StateManager, the source onStart falls back
        // to.
        entryData = entries;
        selectedProject.setTrafficEntries(entries);
        StateManager.getInstance(getContext()).setSelectedProject(selectedProject);
        submitTracking();
        return entries;
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(entries-> {
        // Both branches call setupRecycler, which swaps in a new adapter over a reversed copy
        // whenever entryData is non-empty; the adapter made here from entries stays only if that
        // list is empty.
        if (adapter == null) {
          adapter = new ListItemAdapter(entries);
          setupRecycler(entryData);
        } else {
          setupRecycler(entryData);
        }
        // Set here as well because setupRecycler leaves firstLoad alone when the fetch returns no
        // entries.
        firstLoad = false;
        loadingMore = false;
        showContent();
      }, e -> {
        // A failed first load attaches an adapter over an empty list, whose item count is 0, so no
        // chart, rows or footer appear; later failures keep the current list.
        if(firstLoad){
          adapter = new ListItemAdapter(new ArrayList<ProjectDetailsTrafficEntry>());
          recyclerView.setAdapter(adapter);
        }
        // loadingMore is cleared on both outcomes, and showContent runs either way.
        loadingMore = false;
        showContent();
      })
    );
  }

  /**
   * Builds three bar data sets from entryData on an IO thread, then on the main thread applies
   * them to holder's bar chart, sets up axes and legend, animates it and swaps it in for the line
   * chart. At most 14 bars show at a time, so onStart's eight always fit.
   */
  private void setupBarChart(ListItemAdapter.ChartViewHolder holder){
    // Initialises the chart library's Utils with this context before any data set is created.
    Utils.init(getContext());

    // Set up graph object
    BarChart barChart = holder.barChart;

    // Async thread to generate data and set up chart
    compositeDisposable.add(Observable.just(this.entryData, holder).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map((item)-> {
      // Read once: a refresh may replace the entryData field while this loop runs.
      List<ProjectDetailsTrafficEntry> entryData = this.entryData;
      ArrayList<IBarDataSet> dataSets = new ArrayList<>();
      ArrayList<BarEntry> pageViewsEntries = new ArrayList<BarEntry>();
      ArrayList<BarEntry> uniqueVisitsEntries = new ArrayList<BarEntry>();
      ArrayList<BarEntry> returningVisitsEntries = new ArrayList<BarEntry>();
      // labels holds one formatted date per entry, at index t, for the x axis.
      ArrayList<String> labels = new ArrayList<>();

      for(int t = 0; t < entryData.size(); t++) {
        // Each BarEntry takes the parsed count as its value and t as its x index, which pairs it
        // with labels.get(t); a count such as "1234" becomes 1234.0.
        pageViewsEntries.add(new BarEntry(Float.parseFloat(entryData.get(t).getPageViews()), t));
        uniqueVisitsEntries.add(new BarEntry(Float.parseFloat(entryData.get(t).getUniqueVisits()), t));
        returningVisitsEntries.add(new BarEntry(Float.parseFloat(entryData.get(t).getReturningVisits()), t));
        labels.add(getFormattedDate(entryData.get(t).getDateTime(), true));
      }

      // Create three sets (bars) of values
      BarDataSet barDataSetPageViews = new BarDataSet(pageViewsEntries, "Page Views");
      BarDataSet barDataSetUniqueVisits = new BarDataSet(uniqueVisitsEntries, "Unique Visits");
      BarDataSet barDataSetReturningVisits = new BarDataSet(returningVisitsEntries, "Returning Visits");

      // Set text sizes
      barDataSetPageViews.setValueTextSize(9f);
      barDataSetUniqueVisits.setValueTextSize(9f);
      barDataSetReturningVisits.setValueTextSize(9f);

      // Set text custom formatters
      barDataSetPageViews.setValueFormatter((floatValue, barEntry, i, viewPortHandler) -> {
        // Math.round gives an int for %d, so 1234.5 prints as 1235 before
        // Utilities.getFormattedNumber formats it.
        String roundedValue = String.format("%d", Math.round(floatValue));
        return Utilities.getFormattedNumber(roundedValue);
      });
      barDataSetUniqueVisits.setValueFormatter((floatValue, barEntry, i, viewPortHandler) -> {
        String roundedValue = String.format("%d", Math.round(floatValue));
        return Utilities.getFormattedNumber(roundedValue);
      });
      barDataSetReturningVisits.setValueFormatter((floatValue, barEntry, i, viewPortHandler) -> {
        String roundedValue = String.format("%d", Math.round(floatValue));
        return Utilities.getFormattedNumber(roundedValue);
      });

      // Set colours and spacing
      barDataSetPageViews.setColor(ContextCompat.getColor(getContext(), R.color.graph_page_views));
      barDataSetPageViews.setBarSpacePercent(10f);
      barDataSetUniqueVisits.setColor(ContextCompat.getColor(getContext(), R.color.graph_unique_visits));
      barDataSetUniqueVisits.setBarSpacePercent(10f);
      barDataSetReturningVisits.setColor(ContextCompat.getColor(getContext(), R.color.graph_returning_visits));
      barDataSetReturningVisits.setBarSpacePercent(10f);

      // Add the data to the dataSets object
      dataSets.add(barDataSetPageViews);
      dataSets.add(barDataSetUniqueVisits);
      dataSets.add(barDataSetReturningVisits);

      // Create data object containing labels and data values
      BarData barData = new BarData(labels, dataSets);
      // Highlighting stays on, and selections reach the holder's onValueSelected, which has an
      // empty body.
      barData.setHighlightEnabled(true);

      return barData;
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {

      // Render
      barChart.setData(data);

      // Enable hardware acceleration for smoother rendering
      barChart.setHardwareAccelerationEnabled(true);

      // Show at most 14 bars at once
      barChart.setVisibleXRangeMaximum(14);

      // Let the chart know its data has changed
      barChart.notifyDataSetChanged();

      // Set up y and x axes
      YAxis leftAxis = barChart.getAxisLeft();
      // Counts start the axis at 0, with labels rounded to whole numbers like the bar values.
      leftAxis.setAxisMinValue(0f);
      leftAxis.setValueFormatter((value, yAxis) -> {
        String axisValue = String.format("%d", Math.round(value));
        return Utilities.getFormattedNumber(axisValue);
      });
      barChart.getAxisRight().setEnabled(false);
      XAxis xAxis = barChart.getXAxis();
      xAxis.setEnabled(true);
      xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
      xAxis.setTextSize(12f);
      xAxis.setTextColor(Color.BLACK);
      xAxis.setDrawAxisLine(true);
      xAxis.setDrawGridLines(false);

      barChart.setDescription(null);
      barChart.setDrawGridBackground(false);
      barChart.setDrawBarShadow(false);

      // Scroll to most recent date (right side)
      barChart.moveViewToX(xAxis.getAxisMaximum());

      // Set up legend settings
      Legend legend = barChart.getLegend();
      // The legend shows the three set names, centred.
      legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
      barChart.getAxisLeft().setEnabled(false);

      // Render animation
      barChart.animateY(800, Easing.EasingOption.EaseInExpo);
      // Fades the bar chart in over 100 ms and makes it visible, in place of the line chart, as
      // the fade starts.
      holder.barChart.animate().alpha(1f).setDuration(100).withStartAction(() -> {
        // barChart's alpha is brought back to 1 here because the line and area paths fade it to 0;
        // lineChart's alpha is left as those paths set it.
        holder.lineChart.setVisibility(View.GONE);
        holder.barChart.setVisibility(View.VISIBLE);
      });
    }));
  }

  /**
   * Builds the same data as setupBarChart as three unfilled line sets on an IO thread; on the main
   * thread it sets up and animates holder's line chart and hides the bar chart while the line
   * chart fades in.
   */
  private void setupLineChart(ListItemAdapter.ChartViewHolder holder){
    Utils.init(getContext());

    // Set up graph object
    LineChart lineChart = holder.lineChart;

    // Async thread to generate data and set up chart
    compositeDisposable.add(Observable.just(this.entryData).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map((entryData)-> {
      ArrayList<ILineDataSet> dataSets = new ArrayList<>();
      ArrayList<Entry> pageViewsEntries = new ArrayList<Entry>();
      ArrayList<Entry> uniqueVisitsEntries = new ArrayList<Entry>();
      ArrayList<Entry> returningVisitsEntries = new ArrayList<Entry>();
      ArrayList<String> labels = new ArrayList<>();

      // Entry(value, t) pairs each point with labels.get(t), as in the bar chart, so both charts
      // put the same day at the same x position.
      for(int t = 0; t < entryData.size(); t++) {
        pageViewsEntries.add(new Entry(Float.parseFloat(entryData.get(t).getPageViews()), t));
        uniqueVisitsEntries.add(new Entry(Float.parseFloat(entryData.get(t).getUniqueVisits()), t));
        returningVisitsEntries.add(new Entry(Float.parseFloat(entryData.get(t).getReturningVisits()), t));
        labels.add(getFormattedDate(entryData.get(t).getDateTime(), true));
      }

      // Get custom colours set
      int graph_page_views_color = ContextCompat.getColor(getContext(), R.color.graph_page_views);
      int graph_unique_visits_color = ContextCompat.getColor(getContext(), R.color.graph_unique_visits);
      int graph_returning_visits_color = ContextCompat.getColor(getContext(), R.color.graph_returning_visits);

      // Create three sets (lines) of values
      LineDataSet lineDataSetPageViews = new LineDataSet(pageViewsEntries, "Page Views");
      LineDataSet lineDataSetUniqueVisits = new LineDataSet(uniqueVisitsEntries, "Unique Visits");
      LineDataSet lineDataSetReturningVisits = new LineDataSet(returningVisitsEntries, "Returning Visits");

      // Set text sizes
      lineDataSetPageViews.setValueTextSize(10f);
      lineDataSetUniqueVisits.setValueTextSize(10f);
      lineDataSetReturningVisits.setValueTextSize(10f);

      // Set text formatters
      lineDataSetPageViews.setValueFormatter((floatValue, entry, i, viewPortHandler) -> {
        String roundedValue = String.format("%d", Math.round(floatValue));
        return Utilities.getFormattedNumber(roundedValue);
      });
      lineDataSetUniqueVisits.setValueFormatter((floatValue, entry, i, viewPortHandler) -> {
        String roundedValue = String.format("%d", Math.round(floatValue));
        return Utilities.getFormattedNumber(roundedValue);
      });
      lineDataSetReturningVisits.setValueFormatter((floatValue, entry, i, viewPortHandler) -> {
        String roundedValue = String.format("%d", Math.round(floatValue));
        return Utilities.getFormattedNumber(roundedValue);
      });

      // Aesthetics
      lineDataSetPageViews.setDrawCircleHole(false);
      lineDataSetUniqueVisits.setDrawCircleHole(false);
      lineDataSetReturningVisits.setDrawCircleHole(false);
      // Unfilled lines; setupAreaChart builds the same sets with fill turned on.
      lineDataSetPageViews.setDrawFilled(false);
      lineDataSetUniqueVisits.setDrawFilled(false);
      lineDataSetReturningVisits.setDrawFilled(false);

      // Colours
      lineDataSetPageViews.setColor(graph_page_views_color);
      lineDataSetUniqueVisits.setColor(graph_unique_visits_color);
      lineDataSetReturningVisits.setColor(graph_returning_visits_color);
      lineDataSetPageViews.setCircleColor(graph_page_views_color);
      lineDataSetUniqueVisits.setCircleColor(graph_unique_visits_color);
      lineDataSetReturningVisits.setCircleColor(graph_returning_visits_color);

      // Widths
      lineDataSetPageViews.setLineWidth(2f);
      // Line width 2 and circle radius 3 are the same for all three sets and for the area chart.
      lineDataSetPageViews.setCircleRadius(3f);
      lineDataSetPageViews.setFillAlpha(90);
      lineDataSetUniqueVisits.setLineWidth(2f);
      lineDataSetUniqueVisits.setCircleRadius(3f);
      lineDataSetUniqueVisits.setFillAlpha(90);
      lineDataSetReturningVisits.setLineWidth(2f);
      lineDataSetReturningVisits.setCircleRadius(3f);
      lineDataSetReturningVisits.setFillAlpha(90);

      // Add the data to the dataSets object
      dataSets.add(lineDataSetPageViews);
      dataSets.add(lineDataSetUniqueVisits);
      dataSets.add(lineDataSetReturningVisits);

      // Create data object containing labels and data values
      return new LineData(labels, dataSets);
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {

      // Set up legend settings
      Legend legend = lineChart.getLegend();
      legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

      // Set up y and x axes
      YAxis leftAxis = lineChart.getAxisLeft();
      leftAxis.setAxisMinValue(0f);
      leftAxis.setValueFormatter((number, yAxis) -> {
        String axisValue = String.format("%d", Math.round(number));
        return Utilities.getFormattedNumber(axisValue);
      });
      // The right axis is off, so counts appear only on the left, starting at 0.
      lineChart.getAxisRight().setEnabled(false);
      XAxis xAxis = lineChart.getXAxis();
      xAxis.setEnabled(true);
      xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
      xAxis.setTextColor(Color.BLACK);
      xAxis.setTextSize(12f);
      xAxis.setDrawAxisLine(true);
      xAxis.setDrawGridLines(false);

      // Set chart data
      lineChart.setData(data);
      // Data is set before the visible range and the scroll position below are applied.
      lineChart.setDescription(null);
      lineChart.setDrawGridBackground(false);

      // Enable hardware acceleration for smoother rendering
      lineChart.setHardwareAccelerationEnabled(true);

      // Show 12 items but enable scrolling for more
      lineChart.setVisibleXRangeMaximum(12);

      // Enable interaction
      lineChart.setScaleEnabled(true);
      // The y range is recalculated for the entries in view as the chart scrolls; pinch zoom stays
      // off from the holder's constructor even though scaling is enabled.
      lineChart.setAutoScaleMinMaxEnabled(true);
      // Scrolling to the axis maximum brings the last entry, at the right end, into view.
      lineChart.moveViewToX(xAxis.getAxisMaximum());

      // Render
      lineChart.animateY(800, Easing.EasingOption.EaseInExpo);
      // The bar chart fades to alpha 0 in 100 ms; at the start both charts are hidden, and at the
      // end the line chart fades to alpha 1 in another 100 ms and is made visible only when that
      // fade ends.
      holder.barChart.animate().
        alpha(0f).
        setDuration(100)
        .withStartAction(() -> {
          holder.barChart.setVisibility(View.GONE);
          holder.lineChart.setVisibility(View.GONE);
        }).withEndAction(() -> {
          holder.lineChart.animate()
            .alpha(1f)
            .setDuration(100).withEndAction(() -> {
              holder.lineChart.setVisibility(View.VISIBLE);
            });
    });
    }));
  }

  /**
   * Same as setupLineChart except that each line is filled underneath with its own colour.
   */
  private void setupAreaChart(ListItemAdapter.ChartViewHolder holder){
    Utils.init(getContext());

    // Set up graph object
    LineChart lineChart = holder.lineChart;

    // Async thread to generate data and set up chart
    compositeDisposable.add(Observable.just(this.entryData).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map((entryData)-> {
      ArrayList<ILineDataSet> dataSets = new ArrayList<>();
      ArrayList<Entry> pageViewsEntries = new ArrayList<Entry>();
      ArrayList<Entry> uniqueVisitsEntries = new ArrayList<Entry>();
      ArrayList<Entry> returningVisitsEntries = new ArrayList<Entry>();
      ArrayList<String> labels = new ArrayList<>();

      for(int t = 0; t < entryData.size(); t++) {
        pageViewsEntries.add(new Entry(Float.parseFloat(entryData.get(t).getPageViews()), t));
        uniqueVisitsEntries.add(new Entry(Float.parseFloat(entryData.get(t).getUniqueVisits()), t));
        returningVisitsEntries.add(new Entry(Float.parseFloat(entryData.get(t).getReturningVisits()), t));
        labels.add(getFormattedDate(entryData.get(t).getDateTime(), true));
      }

      // Get custom colours set
      int graph_page_views_color = ContextCompat.getColor(getContext(), R.color.graph_page_views);
      int graph_unique_visits_color = ContextCompat.getColor(getContext(), R.color.graph_unique_visits);
      int graph_returning_visits_color = ContextCompat.getColor(getContext(), R.color.graph_returning_visits);

      // Create three sets (lines) of values
      LineDataSet lineDataSetPageViews = new LineDataSet(pageViewsEntries, "Page Views");
      LineDataSet lineDataSetUniqueVisits = new LineDataSet(uniqueVisitsEntries, "Unique Visits");
      LineDataSet lineDataSetReturningVisits = new LineDataSet(returningVisitsEntries, "Returning Visits");

      // Set text sizes
      lineDataSetPageViews.setValueTextSize(10f);
      lineDataSetUniqueVisits.setValueTextSize(10f);
      lineDataSetReturningVisits.setValueTextSize(10f);

      // Set text formatters
      lineDataSetPageViews.setValueFormatter((floatValue, entry, i, viewPortHandler) -> {
        String roundedValue = String.format("%d", Math.round(floatValue));
        return Utilities.getFormattedNumber(roundedValue);
      });
      lineDataSetUniqueVisits.setValueFormatter((floatValue, entry, i, viewPortHandler) -> {
        String roundedValue = String.format("%d", Math.round(floatValue));
        return Utilities.getFormattedNumber(roundedValue);
      });
      lineDataSetReturningVisits.setValueFormatter((floatValue, entry, i, viewPortHandler) -> {
        String roundedValue = String.format("%d", Math.round(floatValue));
        return Utilities.getFormattedNumber(roundedValue);
      });

      // Aesthetics
      lineDataSetPageViews.setDrawCircleHole(false);
      lineDataSetUniqueVisits.setDrawCircleHole(false);
      lineDataSetReturningVisits.setDrawCircleHole(false);
      lineDataSetPageViews.setDrawFilled(true);
      lineDataSetUniqueVisits.setDrawFilled(true);
      lineDataSetReturningVisits.setDrawFilled(true);

      // Colours
      lineDataSetPageViews.setColor(graph_page_views_color);
      lineDataSetUniqueVisits.setColor(graph_unique_visits_color);
      lineDataSetReturningVisits.setColor(graph_returning_visits_color);
      lineDataSetPageViews.setCircleColor(graph_page_views_color);
      lineDataSetUniqueVisits.setCircleColor(graph_unique_visits_color);
      lineDataSetReturningVisits.setCircleColor(graph_returning_visits_color);
      lineDataSetPageViews.setFillColor(graph_page_views_color);
      lineDataSetUniqueVisits.setFillColor(graph_unique_visits_color);
      lineDataSetReturningVisits.setFillColor(graph_returning_visits_color);

      // Widths
      lineDataSetPageViews.setLineWidth(2f);
      lineDataSetPageViews.setCircleRadius(3f);
      // Fill alpha 200 of 255 makes each filled area about 78 percent opaque.
      lineDataSetPageViews.setFillAlpha(200);
      lineDataSetUniqueVisits.setLineWidth(2f);
      lineDataSetUniqueVisits.setCircleRadius(3f);
      lineDataSetUniqueVisits.setFillAlpha(200);
      lineDataSetReturningVisits.setLineWidth(2f);
      lineDataSetReturningVisits.setCircleRadius(3f);
      lineDataSetReturningVisits.setFillAlpha(200);

      // Add the data to the dataSets object
      dataSets.add(lineDataSetPageViews);
      dataSets.add(lineDataSetUniqueVisits);
      dataSets.add(lineDataSetReturningVisits);

      // Create data object containing labels and data values
      return new LineData(labels, dataSets);
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {

      // Set up y and x axes
      YAxis leftAxis = lineChart.getAxisLeft();
      leftAxis.setAxisMinValue(0f);
      leftAxis.setValueFormatter((number, yAxis) -> {
        String axisValue = String.format("%d", Math.round(number));
        return Utilities.getFormattedNumber(axisValue);
      });
      XAxis xAxis = lineChart.getXAxis();
      xAxis.setEnabled(true);
      xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
      xAxis.setTextSize(12f);
      xAxis.setTextColor(Color.BLACK);
      xAxis.setDrawAxisLine(true);
      xAxis.setDrawGridLines(false);

      // Aesthetics
      lineChart.setDescription(null);
      lineChart.setDrawGridBackground(false);

      // Legend centred and right axis off, matching the line chart.
      lineChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
      lineChart.getAxisRight().setEnabled(false);

      // Enable hardware acceleration for smoother rendering
      lineChart.setHardwareAccelerationEnabled(true);

      // Data is set after the axes and legend here, but still before the visible range and the
      // scroll, as in the line chart.
      lineChart.setData(data);

      // Show 12 items but enable scrolling for more
      lineChart.setVisibleXRangeMaximum(12);

      // Enable interaction
      lineChart.setScaleEnabled(true);
      lineChart.setAutoScaleMinMaxEnabled(true);
      lineChart.moveViewToX(xAxis.getAxisMaximum());

      // Render
      lineChart.animateY(800, Easing.EasingOption.EaseInExpo);
      // The same 100 ms fade-out, hide and fade-in sequence as setupLineChart swaps the bar chart
      // out.
      holder.barChart.animate()
        .alpha(0f)
        .setDuration(100).withStartAction(() -> {
          holder.barChart.setVisibility(View.GONE);
          holder.lineChart.setVisibility(View.GONE);
        }).withEndAction(() -> {
          holder.lineChart.animate()
            .alpha(1f)
            .setDuration(100).withEndAction(() -> {
              holder.lineChart.setVisibility(View.VISIBLE);
            });
        });
    }));
  }

  @Override
  protected int getViewRes() {
    return R.layout.recyclerview;
  }

  /**
   * Rows are laid out as position 0 for the chart, positions 1 to n for the entries of
   * listEntries, and position n+1 for the totals footer.
   */
  public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public class FooterViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.left_text_view)
      TextView leftTextView;
      @BindView(R.id.page_views_text_view)
      TextView pageViewsTextView;
      @BindView(R.id.unique_visits_text_view)
      TextView uniqueVisitsTextView;
      @BindView(R.id.returning_visits_text_view)
      TextView returningVisitsTextView;

      public FooterViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

      @BindView(R.id.date_text_view)
      TextView dateTextView;
      @BindView(R.id.page_views_text_view)
      TextView pageViewsTextView;
      @BindView(R.id.unique_visits_text_view)
      TextView uniqueVisitsTextView;
      @BindView(R.id.returning_visits_text_view)
      TextView returningVisitsTextView;

      public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }
    }

    /**
     * Registered in its constructor as the value-selected listener of both charts; every callback
     * here has an empty body.
     */
    public class ChartViewHolder extends RecyclerView.ViewHolder implements OnChartGestureListener, OnChartValueSelectedListener {

      @BindView(R.id.chart_layout)
      LinearLayout chartLayout;
      @BindView(R.id.bar_chart)
      BarChart barChart;
      @BindView(R.id.line_chart)
      LineChart lineChart;
      @BindView(R.id.tabs)
      TabLayout tabs;
      @BindView(R.id.sparkView)
      BarChart sparkView;

      public ChartViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Graph
        barChart.setOnChartValueSelectedListener(this);
        // Double-tap and pinch zoom are turned off once per holder; the chart setups do not turn
        // them back on.
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setPinchZoom(false);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setPinchZoom(false);

      }

      // OnChartGestureListener overrides
      @Override
      public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
      }
      @Override
      public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
      }
      @Override
      public void onChartLongPressed(MotionEvent me) {
      }
      @Override
      public void onChartDoubleTapped(MotionEvent me) {
      }
      @Override
      public void onChartSingleTapped(MotionEvent me) {
      }
      @Override
      public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
      }
      @Override
      public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
      }
      @Override
      public void onChartTranslate(MotionEvent me, float dX, float dY) {
      }

      // OnChartValueSelectedListener overrides
      @Override
      public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
      }
      @Override
      public void onNothingSelected() {
      }
    }

    /**
     * setupRecycler passes a reversed copy, newest first; loadData's first branch and its error
     * path pass other lists.
     */
    List<ProjectDetailsTrafficEntry> listEntries;

    /**
     * A null list leaves listEntries null.
     */
    public ListItemAdapter(List<ProjectDetailsTrafficEntry> listEntries){
      if(listEntries != null){
        this.listEntries = listEntries;
      }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // viewType comes from getItemViewType: 0 inflates the chart row, 2 the footer, and 1 or
      // anything else a day row.
      if(viewType == 0){
        View chartView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chart, parent, false);
        return new ChartViewHolder(chartView);
      } else if (viewType == 2){
        // Footer view
        View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_summary, parent,false);
        return(new FooterViewHolder(footerView));
      } else {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_summary, parent,false);
        return(new ItemViewHolder(itemView));
      }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      if(holder instanceof ChartViewHolder){
        ChartViewHolder chartHolder = (ChartViewHolder) holder;

        // Restore the stored chart selection and draw that chart
        int currentChartSelection = StateManager.getInstance(getLayoutInflater().getContext()).getSummaryChartSelection();
        // The stored tab is selected before this bind's listener is added below, so that call does
        // not reach it; the switch then draws the chart itself, and a stored value outside 0 to 2
        // draws none.
        chartHolder.tabs.getTabAt(currentChartSelection).select();
        switch (currentChartSelection) {
          case 0:
            setupBarChart(chartHolder);
            break;
          case 1:
            setupLineChart(chartHolder);
            break;
          case 2:
            setupAreaChart(chartHolder);
            break;
        }

        // Tab and chart selection. A rebound holder drops the listener its earlier bind added.
        chartHolder.tabs.clearOnTabSelectedListeners();
        // Each newly selected tab redraws its chart and stores its position; reselecting the
        // current tab does nothing.
        chartHolder.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
          @Override
          public void onTabSelected(TabLayout.Tab tab) {

            switch (tab.getPosition()) {
              case 0:
                setupBarChart(chartHolder);
                // Stored so the next bind, through getSummaryChartSelection, restores this tab.
                StateManager.getInstance(getLayoutInflater().getContext()).setSummaryChartSelection(0);
                break;
              case 1:
                setupLineChart(chartHolder);
                StateManager.getInstance(getLayoutInflater().getContext()).setSummaryChartSelection(1);
                break;
              case 2:
                setupAreaChart(chartHolder);
                StateManager.getInstance(getLayoutInflater().getContext()).setSummaryChartSelection(2);

                break;
            }

          }

          @Override
          public void onTabUnselected(TabLayout.Tab tab) {
          }

          @Override
          public void onTabReselected(TabLayout.Tab tab) {
          }
        });
        // The spark chart is bound but hidden on every bind.
        chartHolder.sparkView.setVisibility(View.GONE);

      } else if(holder instanceof ItemViewHolder){
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Row positions are offset by the chart row, so position 1 reads index 0, the newest entry
        // of the reversed list.
        ProjectDetailsTrafficEntry dataEntry = this.listEntries.get(position-1);
        DateTime entryDateTime = dataEntry.getDateTime();
        // Joined as the short day name, a comma and getFormattedDate with false, where the chart
        // labels pass true; for example "Mon, " followed by that date.
        itemViewHolder.dateTextView.setText(entryDateTime.dayOfWeek().getAsShortText() + ", " + getFormattedDate(entryDateTime, false));
        itemViewHolder.pageViewsTextView.setText(Utilities.getFormattedNumber(dataEntry.getPageViews()));
        itemViewHolder.uniqueVisitsTextView.setText(Utilities.getFormattedNumber(dataEntry.getUniqueVisits()));
        itemViewHolder.returningVisitsTextView.setText(Utilities.getFormattedNumber(dataEntry.getReturningVisits()));

      } else if(holder instanceof FooterViewHolder){
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

        // Totals are summed over every entry in listEntries as ints: page views "120" and "80"
        // give 200.
        int pageViewsSum  = 0;
        int uniqueVisitsSum = 0;
        int returningVisitsSum = 0;

        for (int i = 0; i < listEntries.size(); i++){
          // Integer.parseInt here, unlike the charts' Float.parseFloat, needs whole-number
          // strings; anything else throws NumberFormatException during binding.
          pageViewsSum = pageViewsSum + Integer.parseInt(listEntries.get(i).getPageViews());
          uniqueVisitsSum = uniqueVisitsSum + Integer.parseInt(listEntries.get(i).getUniqueVisits());
          returningVisitsSum = returningVisitsSum + Integer.parseInt(listEntries.get(i).getReturningVisits());
        }

        footerViewHolder.leftTextView.setText("Total Visits");
        footerViewHolder.pageViewsTextView.setText(Utilities.getFormattedNumber(pageViewsSum));
        // Utilities.getFormattedNumber is given an int here but the raw strings in the day rows.
        footerViewHolder.uniqueVisitsTextView.setText(Utilities.getFormattedNumber(uniqueVisitsSum));
        footerViewHolder.returningVisitsTextView.setText(Utilities.getFormattedNumber(returningVisitsSum));

      }
    }

    @Override
    public int getItemViewType(int position) {
      // With 8 entries, position 0 returns 0 (chart), 1 to 8 return 1 (day rows) and 9, which is
      // size + 1, returns 2 (footer).
      if(position == 0) {
        return 0;
      } else if (position == listEntries.size() + 1){
        return 2;
      } else {
        return 1;
      }
    }

    @Override
    public int getItemCount() {
      // Empty data shows no rows at all, not even the chart; otherwise the two extra rows are the
      // chart and the footer, so 8 entries give 10.
      if(listEntries.size() == 0){
        return 0;
      } else {
        return this.listEntries.size() + 2;
      }
    }

  }
}
