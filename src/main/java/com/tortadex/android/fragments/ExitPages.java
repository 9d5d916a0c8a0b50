/*
 * Shows the exit pages of the selected project as a list with a header row, filled from a
 * ten-minute cache or from StatCounterService. onResume picks either the cache or loadData.
 * loadData fetches on an IO thread and either replaces or extends entryList, which ListItemAdapter
 * draws with the header at position 0. The activity's switch picks titles or URLs on each bind,
 * and inherited fields such as offset, firstLoad, isRefreshing and loadingMore carry loading state
 * between calls.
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
import com.tortadex.android.models.entries.ExitPagesEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.android.views.SwitchView;
import com.tortadex.statcounterapp.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.joda.time.DateTime;

public class ExitPages extends Base {

    public static ExitPages newInstance() {
        return new ExitPages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentTitle = getResources().getString(R.string.exit_pages);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        setDateLayout(dateRangeTextView);
        // The switch labels match onBindViewHolder: unchecked shows page titles and checked shows
        // URLs. Bottom navigation item 2 is marked as the current tab.
        setSwitchTitles("Title", "URL");
        getBottomNavigation().getMenu().getItem(2).setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // check cache
        boolean expired = new DateTime(preferences.getLong("cache_exit_pages_time",
                DateTime.now(dateTimeZone).minusYears(10).getMillis())).plusMinutes(10)
                .isBefore(DateTime.now(dateTimeZone));

        // The cache counts as expired once ten minutes have passed since the stored time. A
        // missing preference defaults to ten years back, so the first visit always fetches.
        // Example: saved 9 minutes ago keeps the cache, while saved 11 minutes ago reloads.
        if (expired) {
            loadData(true);
        } else {
            // Cached rows are shown without a request. offset becomes the cached count minus
            // PAGE_SIZE, never below zero, so a cache smaller than one page gives an offset of 0.
            entryList = StateManager.getInstance(getContext()).getExitPages();
            // A further page follows the cached rows
            offset = Math.max(0, entryList.size() - PAGE_SIZE);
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
        // Skips a new request while one is marked as refreshing; only the success callback below
        // clears isRefreshing.
        if (isRefreshing) {
            // ignore double calls
            return;
        }

        // The request runs on an IO thread with the selected project, date range and current
        // offset, and its result is handled on the main thread. The subscription is kept in
        // compositeDisposable so it can be disposed with the others.
        compositeDisposable.add(
                Single.fromCallable(() ->  StatCounterService.getInstance(getContext()).
                        getExitPages(StateManager.getInstance(getContext()).getSelectedProjectId(),getStartDate(),getEndDate(),offset))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entries -> {
                    // The first result or a refresh replaces the list and the adapter; later
                    // results are pages appended to the current list.
                    if (firstLoad || refresh) {
                        entryList = entries;
                        adapter = new ListItemAdapter(entryList);
                        if(recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                        }
                        // An empty result also gives an adapter count of 0, so both checks agree
                        // and the empty state is shown.
                        if (entries.size() != 0 || adapter.getItemCount() != 0) {
                            showContent();
                        } else {
                            showEmpty();
                        }
                    } else {
                        // The adapter holds this same list object, so appending here and notifying
                        // redraws the new rows without building a new adapter.
                        entryList.addAll(entries);
                        adapter.notifyDataSetChanged();
                    }
                    // The whole appended list is saved, every row shown.
                    StateManager.getInstance(getContext()).saveExitPages(entryList);

                    firstLoad = false;
                    isRefreshing = false;
                    loadingMore = false;

                    submitTracking();
                }, error -> {
                    // On failure only the error view is shown; the list and flags are left as they
                    // were.
                    showError();
                }));
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    private ListItemAdapter adapter;
    private List<ExitPagesEntry> entryList;

    /**
     * Adapter whose row 0 is a column header and whose rows 1..n show listEntries[0..n-1]. It
     * keeps the list it was given rather than a copy.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ExitPagesEntry> listEntries;

        public ListItemAdapter(List<ExitPagesEntry> listEntries) {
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
            // The switch lives in the activity's layout and is read on every bind, so a change in
            // its state takes effect on rows as they are rebound.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.leftTextView.setText("Page");
                if (!switchView.isChecked()) {
                    headerViewHolder.rightTextView.setText("Title");
                } else {
                    headerViewHolder.rightTextView.setText("URL");
                }

            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Position 0 is the header, so row position 3 reads entry index 2.
                final ExitPagesEntry entry = listEntries.get(position - 1);
                itemViewHolder.iconView.setVisibility(View.GONE);
                // A recycled row loses the URL mode's listener and expanded lines.
                itemViewHolder.titleTextView.setOnClickListener(null);
                itemViewHolder.titleTextView.setMaxLines(1);
                if (!switchView.isChecked()) {
                    itemViewHolder.titleTextView.setText(entry.getTitle());
                } else {
                    itemViewHolder.titleTextView.setText(entry.getPageUrl());
                    // In URL mode the first tap expands the URL to up to ten lines. A later tap,
                    // once the lines are expanded, opens the URL through Utilities.startWebIntent.
                    itemViewHolder.titleTextView.setOnClickListener(v -> {
                        if (itemViewHolder.titleTextView.getMaxLines() == 1) {
                            itemViewHolder.titleTextView.setMaxLines(10);
                        } else {
                            Utilities.startWebIntent(getContext(), entry.getPageUrl());
                        }
                    });
                }
                // Only the page-view count is shown; the chart and the icon from the shared row
                // layout stay hidden.
                itemViewHolder.chart.setVisibility(View.GONE);
                itemViewHolder.hitsTextView.setText(Utilities.getFormattedNumber(entry.getPageViews()));
            }
        }

        @Override
        public int getItemCount() {
            // An empty list yields zero rows, so a header never appears on its own; otherwise one
            // header row is added. Example: 3 entries give 4 rows.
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
