/*
 * Lists referring URLs with their page-view counts for the selected project and date range, headed
 * by one header row. On resume a StateManager cache under ten minutes old is shown directly;
 * otherwise loadData fetches from StatCounterService at the current offset. A first load or
 * refresh replaces the list, later responses are appended to the same list object the adapter
 * holds, and the combined list is written back to the cache after each response.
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
import com.tortadex.android.models.entries.CameFromListItem;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CameFrom extends Base {

    ListItemAdapter adapter;
    /**
     * Shares its list object with the adapter once set, so appending here changes what the adapter
     * shows.
     */
    List<CameFromListItem> entryList = new ArrayList<>();

    public static CameFrom newInstance() {
        return new CameFrom();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTitle = getResources().getString(R.string.came_from);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        setDateLayout(dateRangeTextView);
        // Marks the third bottom-navigation item as selected.
        getBottomNavigation().getMenu().getItem(2).setChecked(true);
        // This screen has no percent/page-view toggle, so the switch row is hidden while keeping
        // its space.
        getActivity().findViewById(R.id.switch_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same ten-minute rule as the other stats under its own timestamp key; with no stored time
        // the ten-years-ago default forces a fetch.
        if (new DateTime(preferences.getLong("cache_came_from_time", DateTime.now(dateTimeZone).minusYears(10).getMillis()))
                .plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            loadData(true);
        } else {
            List<CameFromListItem> listEntries = StateManager.getInstance(getContext()).getCameFrom();
            // A further page is appended to the list the adapter holds, after the cached rows
            entryList = listEntries;
            // The offset is set one page back from the end of the cached rows and clamped at zero,
            // so a cache shorter than PAGE_SIZE gives 0, never a negative offset.
            offset = Math.max(0, listEntries.size() - PAGE_SIZE);
            adapter = new ListItemAdapter(listEntries);
            recyclerView.setAdapter(adapter);
            if (listEntries.isEmpty()) {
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
        // Skips the request when the base call leaves isRefreshing set.
        if (isRefreshing) return;

        // The request carries the current offset; it runs on an IO thread and reports on the main
        // thread, with the subscription held in compositeDisposable.
        compositeDisposable.add(Single.fromCallable(() -> StatCounterService.getInstance(getContext()).getCameFrom(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate(), offset))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listEntries -> {
                    // A first load or a refresh replaces the list. Any other response is a
                    // further page and is appended.
                    if (firstLoad || refresh) {
                        entryList = listEntries;
                        // The adapter wraps the same list as entryList, which is what lets the
                        // append branch below work with a plain notify.
                        adapter = new ListItemAdapter(listEntries);
                        if (recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                        }
                        if (listEntries.size() == 0 && adapter.getItemCount() == 0) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    } else {
                        // Appending needs the held list to be modifiable; notifyDataSetChanged
                        // then redraws every row, header included.
                        entryList.addAll(listEntries);
                        adapter.notifyDataSetChanged();
                    }
                    // The combined list goes into the cache, every row shown.
                    StateManager.getInstance(getContext()).saveCameFrom(entryList);
                    firstLoad = false;
                    isRefreshing = false;
                    // All three flags are cleared whether this response replaced the list or
                    // appended a page.
                    loadingMore = false;
                    submitTracking();
                }, throwable -> {
                    // A failed fetch shows the error state and leaves firstLoad, isRefreshing and
                    // loadingMore as they were.
                    showError();
                }));
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    /**
     * Adapter with the header at position 0 and list entry i at position i + 1.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<CameFromListItem> listEntries;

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

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.chart)
            HorizontalBarChart chart;
            @BindView(R.id.hits_text_view)
            TextView hitsTextView;
            @BindView(R.id.icon_view)
            ImageView iconView;
            @BindView(R.id.title_text_view)
            TextView titleTextView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public ListItemAdapter(List<CameFromListItem> listEntries) {
            this.listEntries = listEntries;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                return new HeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
                return new ItemViewHolder(view);
            }
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
                headerViewHolder.leftTextView.setText("Page");
                headerViewHolder.rightTextView.setText("Views");
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
                // The header takes position 0, so position 5 reads entry 4.
                CameFromListItem item = listEntries.get(position - 1);
                // Rows here carry no icon or chart, so both this and the chart below use GONE and
                // take no space.
                itemViewHolder.iconView.setVisibility(View.GONE);
                itemViewHolder.titleTextView.setText(item.getReferringUrl());
                // A recycled row starts collapsed again.
                itemViewHolder.titleTextView.setMaxLines(1);
                // First tap expands the URL, a further tap opens it
                itemViewHolder.titleTextView.setOnClickListener(view -> {
                    // The line limit doubles as the row's state: exactly 1 means collapsed.
                    if (itemViewHolder.titleTextView.getMaxLines() == 1) {
                        itemViewHolder.titleTextView.setMaxLines(10);
                    } else {
                        // The listener captures this bind's item, and each rebind replaces the
                        // listener, so a recycled row opens its current URL.
                        Utilities.startWebIntent(CameFrom.this.getContext(), item.getReferringUrl());
                    }
                });
                itemViewHolder.chart.setVisibility(View.GONE);
                itemViewHolder.hitsTextView.setText(Utilities.getFormattedNumber(item.getPageViews()));
            }
        }

        public int getItemCount() {
            // An empty list gives no rows, not even the header, which matches the empty-state
            // check in loadData.
            if (listEntries.size() == 0) {
                return 0;
            } else {
                return listEntries != null ? listEntries.size() + 1 : 1;
            }
        }

        public int getItemViewType(int position) {
            // View type 0 picks the header layout in onCreateViewHolder; every other position gets
            // the entry layout.
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }
}
