/*
 * Shows exit links for the selected project and date range as one header row, then one row per
 * link with its formatted hit count. onResume reuses the list saved in StateManager while that
 * cache is under 10 minutes old, and otherwise calls loadData(true). loadData fetches a page at
 * the current offset off the main thread. Back on the main thread it either replaces the list and
 * adapter, on a first load or refresh, or appends to the shared list, and in both cases it saves
 * the whole accumulated list. ListItemAdapter holds that same list object, so appended rows show
 * after notifyDataSetChanged.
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
import com.tortadex.android.models.entries.ExitLinksEntry;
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

public class ExitLinks extends Base {

    /**
     * The same list object is handed to ListItemAdapter, so appending to it and notifying the
     * adapter shows the new rows.
     */
    private List<ExitLinksEntry> entryList;
    private ListItemAdapter adapter;

    public static ExitLinks newInstance() {
        return new ExitLinks();
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTitle = getResources().getString(R.string.exit_links);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onStart() {
        super.onStart();

        setDateLayout(dateRangeTextView);
        // Marks the third bottom-navigation item, index 2, as checked.
        getBottomNavigation().getMenu().getItem(2).setChecked(true);
        // Hides and disables the title/URL switch layout in the hosting activity; the switch view
        // inside it is still read when the header binds.
        getActivity().findViewById(R.id.switch_layout).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.switch_layout).setEnabled(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload when the cached data is older than 10 minutes
        DateTime cacheTime = new DateTime(preferences.getLong("cache_exit_links_time", DateTime.now(dateTimeZone).minusYears(10).getMillis()));
        // Same 10-minute rule as the activity screen: a missing saved time defaults to ten years
        // back and forces a reload. For example, saved at 12:00 and resumed at 12:11 reloads,
        // while resumed at 12:05 uses the cache.
        if (cacheTime.plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            loadData(true);
        } else {
            entryList = StateManager.getInstance(getContext()).getExitLinks();
            // A further page follows the cached rows
            offset = Math.max(0, entryList.size() - PAGE_SIZE);
            // The adapter wraps the saved list itself, so later appends in loadData go into this
            // list.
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
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // Returns without a request while isRefreshing is set; the success handler below clears
        // it.
        if (isRefreshing) {
            return;
        }
        // Fetches one page for the selected project and date range at the current offset on the io
        // thread; results arrive on the main thread.
        compositeDisposable.add(Single.fromCallable(() -> {
            return StatCounterService.getInstance(getContext())
                    .getExitLinks(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate(), offset);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entryList -> {
                    // A first load or a refresh replaces the list and builds a new adapter around
                    // it.
                    if (firstLoad || isRefresh) {
                        this.entryList = entryList;
                        adapter = new ListItemAdapter(this.entryList);
                        if (recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                        }

                        // getItemCount is 0 for an empty list, so an empty result shows the empty
                        // state rather than a lone header.
                        if (entryList.size() == 0 && adapter.getItemCount() == 0) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    } else {
                        // Loading more appends into the list the adapter already holds, then
                        // redraws every row with notifyDataSetChanged.
                        this.entryList.addAll(entryList);
                        adapter.notifyDataSetChanged();
                    }

                    // this.entryList is the accumulated list, so every row shown is saved.
                    StateManager.getInstance(getContext()).saveExitLinks(this.entryList);

                    // These flags are reset only after a successful result.
                    firstLoad = false;
                    isRefreshing = false;
                    loadingMore = false;
                    submitTracking();
                }, error -> {
                    // On failure only the error state is shown.
                    showError();
                }));
    }

    /**
     * Row 0 is a header and row n shows entry n-1, so positions run one past the list.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ExitLinksEntry> listEntries;

        public ListItemAdapter(List<ExitLinksEntry> list) {
            listEntries = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // View type 0 from getItemViewType means the header layout; any other type inflates an
            // entry row.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                holder = new HeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
                holder = new ItemViewHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The header's right label follows the switch state, Title when unchecked and URL
                // when checked, while item rows always show the link.
                headerViewHolder.leftTextView.setText("Link");
                if (!switchView.isChecked()) {
                    headerViewHolder.rightTextView.setText("Title");
                } else {
                    headerViewHolder.rightTextView.setText("URL");
                }

            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Shifts past the header: position 1 shows entry 0, and position 3 shows entry 2.
                ExitLinksEntry entry = listEntries.get(position - 1);
                // The icon and chart are hidden here; only the link text and hit count show.
                itemViewHolder.iconView.setVisibility(View.GONE);
                itemViewHolder.titleTextView.setText(entry.getLink());
                // A recycled row starts collapsed again.
                itemViewHolder.titleTextView.setMaxLines(1);
                itemViewHolder.chart.setVisibility(View.GONE);
                itemViewHolder.hitsTextView.setText(Utilities.getFormattedNumber(entry.getHit()));

                // The first tap expands the link to 10 lines; a later tap, with more than one line
                // showing, opens the link through Utilities.startWebIntent.
                itemViewHolder.titleTextView.setOnClickListener(v -> {
                    boolean isCollapsed = itemViewHolder.titleTextView.getMaxLines() == 1;
                    if (isCollapsed) {
                        itemViewHolder.titleTextView.setMaxLines(10);
                    } else {
                        Utilities.startWebIntent(getContext(), entry.getLink());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // An empty list gives 0 rows, so no header appears; otherwise there is one header plus
            // the entries, so 3 entries give 4 rows.
            if (listEntries.size() == 0) {
                return 0;
            } else {
                return listEntries != null ? 1 + listEntries.size() : 1;
            }
        }

        // Position 0 is the header row, the rest are entries
        @Override
        public int getItemViewType(int position) {
            return (position == 0) ? 0 : 1;
        }

        /**
         * Views of one entry row, filled by ButterKnife.bind through
         * ExitLinks$ListItemAdapter$ItemViewHolder_ViewBinding.
         */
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
         * Views of the header row, filled the same way through
         * ExitLinks$ListItemAdapter$HeaderViewHolder_ViewBinding.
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
