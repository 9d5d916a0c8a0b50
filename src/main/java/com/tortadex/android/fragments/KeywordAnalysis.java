/*
 * Lists keyword analysis results for the selected project in a single page with a header row,
 * taken from a ten-minute cache or fetched from StatCounterService. onResume picks the cache or
 * loadData. loadData fetches on an IO thread and hands the list to ListItemAdapter, which draws
 * percentages with bars or raw counts depending on the activity's switch. Paging is turned off in
 * onStart, and loadMore does nothing, so offset is never changed by this class.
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
import com.tortadex.android.models.entries.KeywordAnalysisEntry;
import com.tortadex.android.services.ChartFactory;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.android.views.SwitchView;
import com.tortadex.statcounterapp.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class KeywordAnalysis extends Base {

    public static KeywordAnalysis newInstance() {
        return new KeywordAnalysis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentTitle = getResources().getString(R.string.keyword_analysis);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The labels match the bind rules: unchecked shows percentages with a bar and checked
        // shows keyword counts. Bottom navigation item 2 is marked as the current tab.
        setSwitchTitles("Percentage", "Page Views");
        setDateLayout(dateRangeTextView);
        getBottomNavigation().getMenu().getItem(2).setChecked(true);

        // Load-more is turned off here and the loadMore override below is empty, so only the first
        // result set is shown.
        disableLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // check cache
        boolean expired = new DateTime(preferences.getLong("cache_keyword_analysis_time",
                DateTime.now(dateTimeZone).minusYears(10).getMillis())).plusMinutes(10)
                .isBefore(DateTime.now(dateTimeZone));

        // Expired means the stored time plus ten minutes is already past. Without a stored time
        // the default lies ten years back, so the first visit fetches. Example: stored 12 minutes
        // ago reloads, while stored 5 minutes ago uses the cache.
        if (expired) {
            loadData(true);
        } else {
            // Cached entries are shown directly, and an empty cache shows the empty state instead
            // of a header-only list.
            entryList = StateManager.getInstance(getContext()).getKeywordAnalysis();
            adapter = new ListItemAdapter(entryList);
            recyclerView.setAdapter(adapter);

            if (entryList.isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
        }

        setupRecyclerView(recyclerView);
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);

        // The fetch runs on an IO thread with the selected project, date range and offset, and the
        // subscriber runs on the main thread. The disposable joins compositeDisposable.
        compositeDisposable.add(
                Single.fromCallable(() ->  StatCounterService.getInstance(getContext()).
                        getKeywordAnalysis(StateManager.getInstance(getContext()).getSelectedProjectId(),
                                getStartDate(),getEndDate(),offset))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entries -> {
                    // A first load or a refresh swaps in a new list and adapter, attaching it only
                    // when recyclerView exists. Otherwise the results are appended to the list the
                    // adapter already holds.
                    if (firstLoad || refresh) {
                        entryList = entries;
                        adapter = new ListItemAdapter(entryList);
                        if(recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                        }
                        // An empty result gives an adapter count of 0 as well, so both checks lead
                        // to the empty state together.
                        if (entries.size() != 0 || adapter.getItemCount() != 0) {
                            showContent();
                        } else {
                            showEmpty();
                        }
                    } else {
                        entryList.addAll(entries);
                        adapter.notifyDataSetChanged();
                    }
                    // The full current list is stored in StateManager, and onResume reads it back
                    // while the cache time is fresh.
                    StateManager.getInstance(getContext()).saveKeywordAnalysis(entryList);

                    firstLoad = false;
                    isRefreshing = false;
                    loadingMore = false;
                    submitTracking(); }, error -> { showError(); }));
    }

    /**
     * Left empty, so a load-more call does nothing.
     */
    @Override
    public void loadMore() {

    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    ListItemAdapter adapter;
    List<KeywordAnalysisEntry> entryList;

    /**
     * Adapter with a header at position 0 followed by one row per entry. It reads directly from
     * the list it was constructed with.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<KeywordAnalysisEntry> listEntries;

        public ListItemAdapter(List<KeywordAnalysisEntry> listEntries) {
            this.listEntries = listEntries;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.left_text_view)
            TextView leftTextView;
            @BindView(R.id.right_text_view)
            TextView rightTextView;

            public HeaderViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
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

            public ItemViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == 0) {
                // Header
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                return new HeaderViewHolder(v);
            }

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The activity's switch is read on every bind, so the header and rows follow its state
            // as they are rebound.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.leftTextView.setText("Keyword");
                if (!switchView.isChecked()) {
                    headerViewHolder.rightTextView.setText("Percent");
                } else {
                    headerViewHolder.rightTextView.setText("Page Views");
                }
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Row position n shows entry n-1 because position 0 is the header.
                KeywordAnalysisEntry entry = listEntries.get(position - 1);
                itemViewHolder.titleTextView.setText(entry.getKeyword());
                itemViewHolder.iconView.setVisibility(View.GONE);

                if (!switchView.isChecked()) {
                    // The percentage string is turned into a number on the 0-100 scale. It is
                    // shown with one decimal using the device locale, and the bar gets the same
                    // 0-100 value its axis is fixed to. Example: 42.5 shows as "42.5%" with a bar of 42.5.
                    float percent = Utilities.percentageStringToFloat(entry.getPercentage());
                    itemViewHolder.hitsTextView.setText(String.format(Locale.getDefault(), "%.01f%%", percent));
                    ChartFactory.buildSingleHorizontalBarChart(getContext(), itemViewHolder.chart, percent);
                } else {
                    // Count mode shows the formatted keyword count and hides the chart with
                    // INVISIBLE, which keeps its space in the row.
                    itemViewHolder.hitsTextView.setText(Utilities.getFormattedNumber(entry.getKeywordCount()));
                    itemViewHolder.chart.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // No entries means no rows at all, not even the header; otherwise the count is the
            // number of entries plus one. Example: 10 keywords give 11 rows.
            if (listEntries.size() == 0) {
                return 0;
            } else {
                return listEntries != null ? listEntries.size() + 1 : 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }
    }
}
