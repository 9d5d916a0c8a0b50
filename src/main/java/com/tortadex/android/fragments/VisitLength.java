/*
 * Shows how long visits to the selected project last, as six duration buckets in a RecyclerView
 * under a header row. onResume either reuses the buckets kept by StateManager, when the cached
 * time is under ten minutes old, or calls loadData. loadData fetches counts from
 * StatCounterService off the main thread, splits the first returned row into six single-bucket
 * entries, works out each bucket's share of the total, saves the list and installs a new
 * ListItemAdapter. The adapter reads the activity's switch_view on every bind to show either
 * percentages with a bar chart or raw counts, so the list order and the adapter's bucket switch
 * must stay aligned.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.android.models.entries.VisitLengthEntry;
import com.tortadex.android.services.ChartFactory;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.android.views.SwitchView;
import com.tortadex.statcounterapp.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class VisitLength extends Base {

    /**
     * The six single-bucket entries in display order, from StateManager's cache or the latest
     * load; replaced rather than mutated on each load.
     */
    List<VisitLengthEntry> entryList;
    ListItemAdapter adapter;
    /**
     * Sum of all six bucket counts from the last successful load; a float so the percentage
     * divisions below keep their fraction instead of truncating to whole numbers.
     */
    float total = 0;

    public static VisitLength newInstance() {
        return new VisitLength();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The localized title also becomes StateManager's selected stat, set in onCreate before
        // onResume can load anything.
        fragmentTitle = getResources().getString(R.string.visit_length);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();

        disableLoadMore();
        setDateLayout(dateRangeTextView);

        // These labels match the two modes onBindViewHolder checks: unchecked shows percentages,
        // checked shows page view counts.
        setSwitchTitles("Percent", "Page Views");

        getBottomNavigation().getMenu().getItem(2).setChecked(true);

    }

    @Override
    public void onResume() {

        super.onResume();

        // With no stored time the default is ten years ago, so a first visit always counts as
        // stale and triggers a load.
        DateTime cacheTime = new DateTime(preferences.getLong("cache_visit_length_time", DateTime.now(dateTimeZone).minusYears(10).getMillis()));

        // Cached data is reused for ten minutes after the stored time: stored at T, a resume at
        // T+9 minutes reuses it and one at T+11 minutes reloads.
        if (cacheTime.plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            loadData(true);
        } else {
            // The cache path builds the adapter synchronously and picks the empty or content state
            // from the list size.
            entryList = StateManager.getInstance(getContext()).getVisitLength();
            adapter = new ListItemAdapter(entryList);
            recyclerView.setAdapter(adapter);

            if (entryList.isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
        }

        // Runs on both paths; on the load path the adapter is set later, when the response
        // arrives.
        setupRecyclerView(recyclerView);

    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    /**
     * Does nothing; load more is disabled in onStart and the whole breakdown arrives in one
     * response.
     */
    @Override
    public void loadMore() {
    }

    @Override
    public void loadData(boolean refresh) {

        super.loadData(refresh);

        // Skips the fetch whenever isRefreshing is true after the base call.
        if (isRefreshing) {
            return;
        }

        // Call web service

        compositeDisposable.add(Single
                .fromCallable(
                        () -> StatCounterService
                                .getInstance(getContext())
                                .getVisitLength(
                                        StateManager.getInstance(getContext()).getSelectedProjectId(),
                                        getStartDate(), getEndDate()
                                )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        visitLengthEntries -> {

                            // Only a non-empty response is processed; an empty one is shown as an
                            // error, not as the empty state.
                            if (visitLengthEntries.size() > 0) {

                                // SUM TOTALS

                                total = 0;

                                // Only the first row is read; it carries all six bucket counts as
                                // strings.
                                VisitLengthEntry vl = visitLengthEntries.get(0);

                                // Each bucket gets its own entry with just its own count copied
                                // in, so the list holds six rows whose position decides which
                                // getter onBindViewHolder reads.
                                VisitLengthEntry vl_1 = new VisitLengthEntry();
                                // less than 5 secs
                                vl_1.setLessthan5secs(vl.getLessthan5secs());

                                VisitLengthEntry vl_2 = new VisitLengthEntry();
                                // from 5 secs to 30 secs
                                vl_2.setFrom5secsto30secs(vl.getFrom5secsto30secs());

                                VisitLengthEntry vl_3 = new VisitLengthEntry();
                                // from 30 secs to 5 mins
                                vl_3.setFrom30secsto5mins(vl.getFrom30secsto5mins());

                                VisitLengthEntry vl_4 = new VisitLengthEntry();
                                // from 5 mins to 20 mins
                                vl_4.setFrom5minsto20mins(vl.getFrom5minsto20mins());

                                VisitLengthEntry vl_5 = new VisitLengthEntry();
                                // from 20 mins to an hour
                                vl_5.setFrom20minstoanhour(vl.getFrom20minstoanhour());

                                VisitLengthEntry vl_6 = new VisitLengthEntry();
                                // longer than an hour
                                vl_6.setLongerthananhour(vl.getLongerthananhour());

                                // total was reset to 0 above, so repeated loads do not accumulate;
                                // counts 10, 20, 30, 40, 0, 0 give a total of 100.
                                total += Integer.parseInt(vl_1.getLessthan5secs());
                                total += Integer.parseInt(vl_2.getFrom5secsto30secs());
                                total += Integer.parseInt(vl_3.getFrom30secsto5mins());
                                total += Integer.parseInt(vl_4.getFrom5minsto20mins());
                                total += Integer.parseInt(vl_5.getFrom20minstoanhour());
                                total += Integer.parseInt(vl_6.getLongerthananhour());

                                // CALCULATE PERCENTAGES

                                if (total > 0) {

                                    int lessthan5secs = Integer.parseInt(vl_1.getLessthan5secs());
                                    int from5secsto30secs = Integer.parseInt(vl_2.getFrom5secsto30secs());
                                    int from30secsto5mins = Integer.parseInt(vl_3.getFrom30secsto5mins());
                                    int from5minsto20mins = Integer.parseInt(vl_4.getFrom5minsto20mins());
                                    int from20minstoanhour = Integer.parseInt(vl_5.getFrom20minstoanhour());
                                    int longerthananhour = Integer.parseInt(vl_6.getLongerthananhour());

                                    // Dividing an int by the float total keeps the fraction: 10 /
                                    // 100 * 100 gives 10.0, and 1 out of a total of 3 gives
                                    // 33.333, later shown as 33.3%.
                                    float perc1 = lessthan5secs == 0 ? 0 : (lessthan5secs / total) * 100;
                                    float perc2 = from5secsto30secs == 0 ? 0 : (from5secsto30secs / total) * 100;
                                    float perc3 = from30secsto5mins == 0 ? 0 : (from30secsto5mins / total) * 100;
                                    float perc4 = from5minsto20mins == 0 ? 0 : (from5minsto20mins / total) * 100;
                                    float perc5 = from20minstoanhour == 0 ? 0 : (from20minstoanhour / total) * 100;
                                    float perc6 = longerthananhour == 0 ? 0 : (longerthananhour / total) * 100;

                                    vl_1.setPercentage(perc1);
                                    vl_2.setPercentage(perc2);
                                    vl_3.setPercentage(perc3);
                                    vl_4.setPercentage(perc4);
                                    vl_5.setPercentage(perc5);
                                    vl_6.setPercentage(perc6);

                                }

                                // Reached with or without percentages, since a zero total leaves
                                // setPercentage uncalled; the order added here is the order the
                                // switch in onBindViewHolder expects.
                                entryList = new ArrayList<>();
                                entryList.add(vl_1);
                                entryList.add(vl_2);
                                entryList.add(vl_3);
                                entryList.add(vl_4);
                                entryList.add(vl_5);
                                entryList.add(vl_6);

                                // Saving lets onResume rebuild the list from StateManager within
                                // the ten-minute window instead of fetching again.
                                StateManager.getInstance(getContext()).saveVisitLength(entryList);

                                adapter = new ListItemAdapter(entryList);

                                // The response arrives asynchronously on the main thread, so
                                // recyclerView is checked before use.
                                if (recyclerView != null) {
                                    recyclerView.setAdapter(adapter);
                                }

                                // In the shown code these flags are reset only on this success
                                // path.
                                firstLoad = false;
                                isRefreshing = false;

                                if (visitLengthEntries.size() == 0 && adapter.getItemCount() == 0) {
                                    showEmpty();
                                } else {
                                    showContent();
                                }

                                submitTracking();

                            } else {
                                showError();
                            }
                        },
                        error -> {
                            // A failure in the fetch shows the error state; total and entryList
                            // keep their previous values.
                            showError();
                        }
                ));
    }

    /**
     * Row 0 is a header and rows 1 onward map to listEntries at position minus one.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<VisitLengthEntry> listEntries;

        public ListItemAdapter(List<VisitLengthEntry> list) {
            listEntries = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType comes from getItemViewType: 0 inflates the header layout, anything else an
            // item row.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                return new HeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
                return new ItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The switch is looked up from the activity on every bind, so a rebind after toggling
            // it moves between percentages and counts.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);

            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                viewHolder.leftTextView.setText("Length");

                if (!switchView.isChecked()) {
                    viewHolder.rightTextView.setText("Percent");
                } else {
                    viewHolder.rightTextView.setText("Page Views");
                }

            } else if (holder instanceof ItemViewHolder) {

                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                // Position 3 maps to entry 2, the 30 seconds to 5 minutes bucket, whose
                // from30secsto5mins field is the one that was set.
                VisitLengthEntry entry = listEntries.get(position - 1);
                float percentage = entry.getPercentage();

                // row index without the header
                int index = position - 1;
                String result = "";
                String label = "";
                // The cases must follow the order entries were added in loadData; a mismatched
                // getter would read a field that was never set on that entry.
                switch (index) {
                    case 0:
                        result = entry.getLessthan5secs();
                        label = "Less than 5 seconds";
                        break;
                    case 1:
                        result = entry.getFrom5secsto30secs();
                        label = "5 seconds to 30 seconds";
                        break;
                    case 2:
                        result = entry.getFrom30secsto5mins();
                        label = "30 seconds to 5 minutes";
                        break;
                    case 3:
                        result = entry.getFrom5minsto20mins();
                        label = "5 minutes to 20 minutes";
                        break;
                    case 4:
                        result = entry.getFrom20minstoanhour();
                        label = "20 minutes to 1 hour";
                        break;
                    case 5:
                        result = entry.getLongerthananhour();
                        label = "More than 1 hour";
                        break;
                }

                viewHolder.titleTextView.setText(label);
                // Icons are hidden for every visit length row.
                viewHolder.iconView.setVisibility(View.GONE);

                if (!switchView.isChecked()) {
                    // Percent mode shows one decimal, so 33.333 becomes 33.3%, and builds a
                    // single-bar chart from the same value.
                    viewHolder.hitsTextView.setText(String.format(Locale.getDefault(), "%.01f%%", percentage));

                    // CHART
                    ChartFactory.buildSingleHorizontalBarChart(getContext(), viewHolder.chart, percentage);

                } else {
                    // Count mode shows the raw bucket string through Utilities.getFormattedNumber
                    // and hides the chart while keeping its layout space.
                    viewHolder.hitsTextView.setText(Utilities.getFormattedNumber(result));
                    viewHolder.chart.setVisibility(View.INVISIBLE);
                }

            }
        }

        @Override
        public int getItemCount() {
            // An empty list shows no header either; otherwise one header row is added, so six
            // buckets make seven rows.
            if (listEntries.size() == 0) {
                return 0;
            }
            return listEntries != null ? listEntries.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header type.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.title_text_view)
            TextView titleTextView;
            @BindView(R.id.hits_text_view)
            TextView hitsTextView;
            @BindView(R.id.chart)
            HorizontalBarChart chart;
            @BindView(R.id.icon_view)
            ImageView iconView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Holds the header's two labels, filled the same way.
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.left_text_view)
            TextView leftTextView;
            @BindView(R.id.right_text_view)
            TextView rightTextView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
