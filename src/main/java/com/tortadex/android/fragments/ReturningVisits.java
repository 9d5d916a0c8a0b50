/*
 * Shows how a project's visitors split across four visit-count buckets: first time, 1-5, 6-10 and
 * 10 or more. On resume it reuses the list held by StateManager if the cached time is under ten
 * minutes old, and otherwise calls loadData. loadData fetches on an I/O thread, turns the first
 * response row into four single-bucket entries with percentages, saves them and attaches a fresh
 * adapter on the main thread. The adapter puts a header at position 0 and then one row per entry.
 * The activity's switch view chooses whether rows show a percentage with a bar or a raw count.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.android.models.entries.ReturningVisitsEntry;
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

/**
 * This class displays the returning visits statistic
 */
public class ReturningVisits extends Base {
    /**
     * Replaced by a new adapter on every cache read and every successful fetch, not updated in
     * place.
     */
    ListItemAdapter adapter;
    /**
     * After a successful non-empty fetch, holds exactly four entries in bucket order; the adapter
     * relies on that order.
     */
    List<ReturningVisitsEntry> entryList;
    /**
     * Sum of the four bucket counts from the latest fetch, used as the divisor for the
     * percentages.
     */
    float total = 0;

    public static ReturningVisits newInstance(){
        return new ReturningVisits();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTitle = getResources().getString(R.string.returning_visits);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     *  Called when the fragment is ready to be visible
     *  Responsible for holidng the default behaviour for the branch of the
     *  app that displays this feed
     */
    @Override
    public void onStart(){
        super.onStart();
        // This stat has no further pages, which matches the empty loadMore below.
        disableLoadMore();
        setDateLayout(dateRangeTextView);
        setSwitchTitles("Percent", "Page Views");
        // Marks the third bottom-navigation item as the selected one whenever this screen starts.
        getBottomNavigation().getMenu().getItem(2).setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh only if the stored data is more than 10 minutes old
        if (new DateTime(preferences.getLong("cache_returning_visits_time",
                DateTime.now(dateTimeZone).minusYears(10).getMillis()))
                .plusMinutes(10)
                .isBefore(DateTime.now(dateTimeZone))) {
            // With no saved time, the default is ten years ago, and ten minutes later is still in
            // the past, so the first visit always fetches. Example: saved at 12:00 and resumed at
            // 12:05 gives 12:10, which is not before 12:05, so the cached branch runs instead.
            loadData(true);
        } else {
            // Cached path: no network call, and recyclerView is used directly here, unlike in the
            // fetch callback.
            entryList = StateManager.getInstance(getContext()).getReturningVisits();
            adapter = new ListItemAdapter(entryList);
            recyclerView.setAdapter(adapter);
            if(entryList.isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
        }
        // Runs on both paths. On the fetch path the adapter is only attached later, when the
        // callback runs.
        setupRecyclerView(recyclerView);
    }

    /**
     *  Load and display the data
     * @param refresh true to start again from the first page
     */
    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);

        // While isRefreshing is true, no second request is started. The success handler below sets
        // it back to false.
        if(isRefreshing) {
            return;
        }

        // fromCallable defers the blocking service call until subscription. Adding the
        // subscription to compositeDisposable lets it be disposed together with the fragment's
        // other subscriptions.
        compositeDisposable
                .add(Single.fromCallable(() ->
                        StatCounterService.getInstance(getContext()).getReturningVisits(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate()))
                        // Execute the call on an I/O thread
                        .subscribeOn(Schedulers.io())
                        // Return the data on the main thread
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // Only response.get(0) is read. Any further rows in the response are
                            // ignored.
                            if(response.size() > 0) {
                                // total is a field, so it is reset here; otherwise counts from an
                                // earlier load would be added into this one.
                                total = 0;
                                ReturningVisitsEntry first = response.get(0);

                                // Each of the four new entries carries only its own bucket's
                                // count. onBindViewHolder chooses the getter by index to match.
                                ReturningVisitsEntry newUserEntry = new ReturningVisitsEntry();
                                newUserEntry.setReturningVisitsFirstTimeVisitors(first.getReturningVisitsFirstTimeVisitors());
                                ReturningVisitsEntry entry1to5 = new ReturningVisitsEntry();
                                entry1to5.setReturningVisits1to5(first.getReturningVisits1to5());
                                ReturningVisitsEntry entry6to10 = new ReturningVisitsEntry();
                                entry6to10.setReturningVisits6to10(first.getReturningVisits6to10());
                                ReturningVisitsEntry entry10 = new ReturningVisitsEntry();
                                entry10.setReturningVisits10OrMore(first.getReturningVisits10OrMore());

                                // The counts arrive as strings. Integer.parseInt throws on a null
                                // or non-numeric value. total is a float, so the divisions below
                                // are not integer divisions.
                                total += Integer.parseInt(newUserEntry.getReturningVisitsFirstTimeVisitors());
                                total += Integer.parseInt(entry1to5.getReturningVisits1to5());
                                total += Integer.parseInt(entry6to10.getReturningVisits6to10());
                                total += Integer.parseInt(entry10.getReturningVisits10OrMore());

                                // When total is zero, the percentages are left unset, which avoids
                                // 0/0f producing NaN. Example: counts 50, 30, 15 and 5 give total
                                // 100, so the percentages are 50, 30, 15 and 5.
                                if(total > 0) {
                                    newUserEntry.setPercentage((Integer.parseInt(newUserEntry.getReturningVisitsFirstTimeVisitors()) / total) * 100f);
                                    entry1to5.setPercentage((Integer.parseInt(entry1to5.getReturningVisits1to5()) / total) * 100f);
                                    entry6to10.setPercentage((Integer.parseInt(entry6to10.getReturningVisits6to10()) / total) * 100f);
                                    entry10.setPercentage((Integer.parseInt(entry10.getReturningVisits10OrMore()) / total) * 100f);
                                }

                                // The insertion order here (first time, 1-5, 6-10, 10+) must match
                                // switch cases 0 to 3 in onBindViewHolder.
                                entryList = new ArrayList<>();
                                entryList.add(newUserEntry);
                                entryList.add(entry1to5);
                                entryList.add(entry6to10);
                                entryList.add(entry10);

                                // Only a non-empty result is stored, so an empty response leaves
                                // the previously cached list in StateManager.
                                StateManager.getInstance(getContext()).saveReturningVisits(entryList);
                            } else {
                                entryList = new ArrayList<>();
                            }

                            adapter = new ListItemAdapter(entryList);

                            // The callback can arrive after the view is gone, so recyclerView may
                            // be null here.
                            if(recyclerView != null) {
                                recyclerView.setAdapter(adapter);
                            }

                            firstLoad = false;
                            isRefreshing = false;

                            // An empty response gives an empty list, so getItemCount returns 0 and
                            // the empty state shows. A non-empty response always gives five rows:
                            // the header plus four buckets.
                            if(response.size() == 0 && adapter.getItemCount() == 0) {
                                showEmpty();
                            } else {
                                showContent();
                            }
                            submitTracking();

                        }, error -> {
                            // Reached when the callable throws. The flags above are not changed on
                            // this path.
                            showError();
                        }));
    }

    @Override
    protected int getViewRes() {
        // Layout resource the Base class uses for this fragment's view.
        return R.layout.recyclerview;
    }

    @Override
    public void loadMore(){}

    // Class reponsible for creating individual card / row in the list
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The caller's list is kept by reference, not copied.
         */
        List<ReturningVisitsEntry> listEntries;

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
                // Fills the four annotated fields from itemView; each id must exist in
                // entry_icon_chart_hits.
                ButterKnife.bind(this, itemView);
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.left_text_view)
            TextView leftTextView;
            @BindView(R.id.right_text_view)
            TextView rightTextView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                // Fills the two labels from the header_icon_chart_hits layout.
                ButterKnife.bind(this, itemView);
            }
        }

        public ListItemAdapter(List<ReturningVisitsEntry> listEntries) {
            this.listEntries = listEntries;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            // Type 0 comes only from position 0 in getItemViewType; every other position uses the
            // item layout.
            if (viewType == 0 /* Is header */) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                viewHolder = new HeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
                viewHolder = new ItemViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // The switch is read from the activity on each bind, so rows rebound after a toggle
            // pick up the new mode. Unchecked means percent.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);

            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.leftTextView.setText("Visits");

                if(!switchView.isChecked()) {
                    headerViewHolder.rightTextView.setText("Percent");
                } else {
                    headerViewHolder.rightTextView.setText("Page Views");
                }
            }
            else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Shifts by one for the header. Example: position 1 maps to index 0, the
                // first-time bucket.
                int index = position - 1;

                ReturningVisitsEntry entry = listEntries.get(index);

                String title = "";
                String hits = "";

                // The index, not the entry itself, decides the title and which count getter is
                // used, because each entry holds only one bucket.
                switch(index) {
                    case 0: {
                        title = "First Time Visit";
                        hits = entry.getReturningVisitsFirstTimeVisitors();
                        break;
                    }
                    case 1: {
                        title = "1-5 Returning Visits";
                        hits = entry.getReturningVisits1to5();
                        break;
                    }
                    case 2: {
                        title = "6-10 Returning Visits";
                        hits = entry.getReturningVisits6to10();
                        break;
                    }
                    case 3: {
                        title = "10+ Returning Visits";
                        hits = entry.getReturningVisits10OrMore();
                        break;
                    }
                }

                itemViewHolder.titleTextView.setText(title);
                // This stat has no icons, so the icon is removed from the layout entirely.
                itemViewHolder.iconView.setVisibility(View.GONE);

                if(!switchView.isChecked()) {
                    // Example: a percentage of 33.333 displays as "33.3%", using the device
                    // locale's decimal separator.
                    itemViewHolder.hitsTextView.setText(String.format(Locale.getDefault(), "%.01f%%", entry.getPercentage()));
                    ChartFactory.buildSingleHorizontalBarChart(getContext(), itemViewHolder.chart, entry.getPercentage());

                } else {
                    itemViewHolder.hitsTextView.setText(Utilities.getFormattedNumber(hits));
                    // INVISIBLE keeps the chart's space, so rows stay the same height in count
                    // mode.
                    itemViewHolder.chart.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty list gives 0 rows, so no header is shown either. Otherwise the count is
            // size + 1; for example, four buckets give 5 rows.
            if(listEntries.size() == 0) {
                return 0;
            } else {
                if(listEntries != null) {
                    return listEntries.size() + 1;
                } else {
                    return 1;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Must agree with onCreateViewHolder, where 0 means header and 1 means item.
            if (position == 0)
                return 0;
            else
                return 1;
        }
    }
}
