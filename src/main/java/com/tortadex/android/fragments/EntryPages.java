/*
 * Lists entry pages for the selected project and date range with their page views under one header
 * row, showing page titles or URLs depending on the activity's switch. onResume chooses between a
 * fetch and the StateManager cache by a stored timestamp; loadData fetches off the main thread
 * and, back on the main thread, replaces or extends the list and saves it. In the adapter row 0 is
 * the header and row p is entry p - 1.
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
import com.tortadex.android.models.entries.EntryPagesEntry;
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

public class EntryPages extends Base {

    /**
     * Rows shown; each adapter built here is given this same list object, so appending to it and
     * notifying the adapter changes the display.
     */
    List<EntryPagesEntry> entryList;
    private ListItemAdapter adapter;

    public static EntryPages newInstance() {
        return new EntryPages();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTitle = getResources().getString(R.string.entry_pages);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    public void onStart() {
        super.onStart();
        setDateLayout(dateRangeTextView);
        // Labels the switch; its checked state makes the adapter show URLs instead of titles.
        setSwitchTitles("Title", "URL");
        getBottomNavigation().getMenu().getItem(2).setChecked(true);
    }

    public void onResume() {
        super.onResume();

        DateTime now = DateTime.now(dateTimeZone);
        // A missing cache_entry_pages_time counts as ten years old, so the first visit loads.
        // Otherwise a cache older than ten minutes is refetched: stored 9:00 and now 9:11 gives
        // 9:10, which is before now, so loadData(true) runs.
        if (new DateTime(preferences.getLong("cache_entry_pages_time", now.minusYears(10).getMillis()))
                .plusMinutes(10).isBefore(now)) {
            loadData(true);
        }
        else {
            // This local shadows the field; the field is set to the same list just below.
            List<EntryPagesEntry> entryList = StateManager.getInstance(getContext()).getEntryPages();
            // A further page is appended to the list the adapter holds, after the cached rows
            this.entryList = entryList;
            // Continues paging from the last page-sized block of the cache: 75 cached rows with a
            // page size of 25 give offset 50, while fewer rows than a page clamp to 0 instead of
            // going negative.
            offset = Math.max(0, entryList.size() - PAGE_SIZE);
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
    public void loadData(final boolean refresh) {
        super.loadData(refresh);
        if (isRefreshing) return;
        // Fetches on the io scheduler and handles the result on the main thread, where the adapter
        // and views are touched; the subscription goes into compositeDisposable. offset is read
        // when the callable runs, not when it is built.
        compositeDisposable.add(
                Single.fromCallable(() -> StatCounterService.getInstance(getContext()).getEntryPages(
                        StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate(), offset))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                entryList -> {
                                    // A first load or a refresh replaces list and adapter; any
                                    // other result is treated as a further page.
                                    if (firstLoad || refresh) {
                                        // The lambda parameter shadows the field, which is reached
                                        // through EntryPages.this or this; a lambda does not
                                        // rebind this.
                                        EntryPages.this.entryList = entryList;
                                        adapter = new ListItemAdapter(entryList);
                                        if (recyclerView != null)
                                            recyclerView.setAdapter(adapter);

                                        // An empty page leaves the adapter at zero rows, header
                                        // included, so the empty state shows.
                                        if (entryList.size() == 0 && adapter.getItemCount() == 0) showEmpty();
                                        else showContent();
                                    }
                                    else {
                                        // The adapter from the replace branch, or the one onResume
                                        // built from the cached list, holds this list object, so
                                        // the page shows after notifyDataSetChanged.
                                        this.entryList.addAll(entryList);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Saves every row shown, the appended total.
                                    StateManager.getInstance(getContext()).saveEntryPages(this.entryList);
                                    // These flags clear only after a successful result; the error
                                    // callback only calls showError.
                                    firstLoad = false;
                                    isRefreshing = false;
                                    loadingMore = false;
                                    submitTracking();
                                }, error -> showError()));
    }

    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<EntryPagesEntry> listEntries;

        public ListItemAdapter(List<EntryPagesEntry> list) {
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
            // The switch is read on each bind, so header and rows follow its state at the moment
            // they are bound.
            final SwitchView switchView = getActivity().findViewById(R.id.switch_view);

            if (holder instanceof HeaderViewHolder) {
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.leftTextView.setText("Page");
                // Unchecked shows titles and checked shows URLs; the header's right label names
                // which one.
                if (!switchView.isChecked())
                    headerViewHolder.rightTextView.setText("Title");
                else
                    headerViewHolder.rightTextView.setText("URL");
            }
            else if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Entries are shifted by one for the header: position 3 shows entry 2.
                final EntryPagesEntry entry = listEntries.get(position - 1);

                itemViewHolder.iconView.setVisibility(View.GONE);
                // Only URL rows get a click listener. A recycled row loses its old one and its
                // expanded lines.
                itemViewHolder.titleTextView.setOnClickListener(null);
                itemViewHolder.titleTextView.setMaxLines(1);
                if (!switchView.isChecked())
                    itemViewHolder.titleTextView.setText(entry.getPageTitle());
                else {
                    itemViewHolder.titleTextView.setText(entry.getPageUrl());
                    // First tap expands a one-line URL, the next one opens it
                    itemViewHolder.titleTextView.setOnClickListener(v -> {
                        if (itemViewHolder.titleTextView.getMaxLines() == 1)
                            itemViewHolder.titleTextView.setMaxLines(10);
                        else
                            Utilities.startWebIntent(getContext(), entry.getPageUrl());
                    });
                }
                // The chart is always hidden; the count column shows page views formatted by
                // Utilities.getFormattedNumber.
                itemViewHolder.chart.setVisibility(View.GONE);
                itemViewHolder.hitsTextView.setText(Utilities.getFormattedNumber(entry.getPageViews()));
            }
        }

        @Override
        public int getItemCount() {
            if (listEntries.size() == 0) return 0;
            // With entries present, one header plus a row each: 4 entries give 5 rows.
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
