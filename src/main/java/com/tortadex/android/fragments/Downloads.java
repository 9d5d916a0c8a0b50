/*
 * Shows download links with their hit counts for the selected project and date range, as one
 * header row followed by one row per entry. On resume it either fetches through loadData or reuses
 * the list StateManager cached, judged by a stored timestamp. loadData runs the StatCounterService
 * call off the main thread, then on the main thread replaces the adapter or appends to the field
 * list, saves to StateManager and clears the loading flags.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.android.models.entries.DownloadsEntry;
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

public class Downloads extends Base {

    /**
     * Rows shown; the adapter built in loadData holds this same list object, so appending to it
     * and notifying the adapter changes the display.
     */
    List<DownloadsEntry> entryList;
    private ListItemAdapter adapter;

    public static Downloads newInstance() {
        return new Downloads();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTitle = getResources().getString(R.string.downloads);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    public void onStart() {
        super.onStart();
        setDateLayout(dateRangeTextView);
        getBottomNavigation().getMenu().getItem(2).setChecked(true);

        // INVISIBLE keeps the switch row's space in the layout while hiding it, and it is also
        // disabled for this list.
        getActivity().findViewById(R.id.switch_layout).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.switch_layout).setEnabled(false);
    }

    public void onResume() {
        super.onResume();

        DateTime now = DateTime.now(dateTimeZone);
        // A missing cache_downloads_time falls back to ten years ago, so a first visit loads.
        // Otherwise data older than ten minutes is fetched again: stored 12:00 and now 12:11 gives
        // 12:10, which is before now, so loadData(true) runs; at 12:05 the cache is used.
        if (new DateTime(preferences.getLong("cache_downloads_time", now.minusYears(10).getMillis()))
                .plusMinutes(10).isBefore(now)) {
            loadData(true);
        }
        else {
            // Reuses the list StateManager holds without a network call; an empty cached list
            // shows the empty state rather than a lone header.
            List<DownloadsEntry> entryList = StateManager.getInstance(getContext()).getDownloads();
            adapter = new ListItemAdapter(entryList);
            recyclerView.setAdapter(adapter);
            if (entryList.isEmpty())
                showEmpty();
            else
                showContent();
        }

        setupRecyclerView(recyclerView);
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void loadData(final boolean refresh) {
        super.loadData(refresh);
        // When isRefreshing is already true no second request is started.
        if (isRefreshing) return;
        // The service call runs on the io scheduler and the result is handled on the main thread,
        // where the adapter and views are touched; the subscription is kept in
        // compositeDisposable.
        compositeDisposable.add(
                Single.fromCallable(() -> StatCounterService.getInstance(getContext()).getDownloads(
                        StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate(), offset))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                entryList -> {
                                    // A first load or a refresh replaces list and adapter; any
                                    // other result is treated as a further page and appended.
                                    if (firstLoad || refresh) {
                                        Downloads.this.entryList = entryList;
                                        adapter = new ListItemAdapter(entryList);
                                        if (recyclerView != null)
                                            recyclerView.setAdapter(adapter);

                                        // An empty result leaves the adapter with zero rows,
                                        // header included, so the empty state shows.
                                        if (entryList.size() == 0 && adapter.getItemCount() == 0) showEmpty();
                                        else showContent();
                                    }
                                    else {
                                        // The adapter from the replace branch holds this list
                                        // object, so appending and then calling
                                        // notifyDataSetChanged adds the rows to the display.
                                        this.entryList.addAll(entryList);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // entryList here is the lambda parameter, so the page just
                                    // received is what StateManager stores.
                                    StateManager.getInstance(getContext()).saveDownloads(entryList);
                                    // These flags are cleared only after a successful result; the
                                    // error callback only calls showError.
                                    firstLoad = false;
                                    isRefreshing = false;
                                    loadingMore = false;
                                    submitTracking();
                                }, error -> showError()));
    }

    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<DownloadsEntry> listEntries;

        public ListItemAdapter(List<DownloadsEntry> list) {
            listEntries = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                return new HeaderViewHolder(itemView);
            }
            else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
                return new ItemViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final SwitchView switchView = getActivity().findViewById(R.id.switch_view);

            if (holder instanceof HeaderViewHolder) {
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.leftTextView.setText("Page");
                headerViewHolder.rightTextView.setText("Views");
            }
            else if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Position 0 is the header, so entry indexes are shifted by one: position 3 shows
                // entry 2.
                final DownloadsEntry entry = listEntries.get(position - 1);

                // Icon and chart are hidden on every bind, so entry rows show only the title and
                // the formatted hit count.
                itemViewHolder.iconView.setVisibility(View.GONE);
                itemViewHolder.titleTextView.setText(entry.getLink());
                // A recycled row starts collapsed again.
                itemViewHolder.titleTextView.setMaxLines(1);
                itemViewHolder.titleTextView.setOnClickListener(v -> Utilities.startWebIntent(getActivity(), entry.getLink()));
                // First tap expands a one-line title, the next one opens the link
                itemViewHolder.titleTextView.setOnClickListener(v -> {
                    if (itemViewHolder.titleTextView.getMaxLines() == 1)
                        itemViewHolder.titleTextView.setMaxLines(10);
                    else
                        Utilities.startWebIntent(getContext(), entry.getLink());
                });
                itemViewHolder.chart.setVisibility(View.GONE);
                itemViewHolder.hitsTextView.setText(Utilities.getFormattedNumber(entry.getHit()));
            }
        }

        @Override
        public int getItemCount() {
            if (listEntries.size() == 0) return 0;
            // With entries present the count is one header plus one row each: 4 entries give 5
            // rows.
            return listEntries != null ? 1 + listEntries.size() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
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

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.left_text_view)
            TextView leftTextView;
            @BindView(R.id.right_text_view)
            TextView rightTextView;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
