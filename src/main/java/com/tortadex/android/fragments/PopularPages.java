/*
 * Lists the project's pages with visit counts under a fixed header, showing either page titles or
 * URLs according to the activity's switch. onResume shows the StateManager list when the cache
 * time is under ten minutes old, and otherwise loads from scratch. On a first load or reset,
 * loadData replaces the list; otherwise it appends a further page, fetched at offset, to the list
 * the adapter already holds. Each result, whether full or appended, is saved back to StateManager.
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
import com.tortadex.android.models.entries.PopularPagesEntry;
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

public class PopularPages extends Base {

    /**
     * entryList and the adapter's listEntries must be the same list object, since appends go to
     * entryList and are shown only through notifyDataSetChanged.
     */
    ListItemAdapter adapter;
    List<PopularPagesEntry> entryList;

    public static PopularPages newInstance() {
        return new PopularPages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentTitle = getResources().getString(R.string.popular_pages);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    @Override
    public void onStart() {
        super.onStart();

        setDateLayout(dateRangeTextView);

        // Switch off shows titles and switch on shows URLs; see onBindViewHolder.
        setSwitchTitles("Title", "URL");

        getBottomNavigation().getMenu().getItem(2).setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing stored time defaults to ten years ago, which is always stale, so it forces a
        // load.
        DateTime cacheDate = new DateTime(preferences.getLong("cache_popular_pages_time",
                DateTime.now(dateTimeZone).minusYears(10).getMillis()));
        // Ten-minute cache: stored at 9:00 and resumed at 9:08, the list is reused; resumed at
        // 9:11, it reloads.
        if (cacheDate.plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            loadData(true);
        } else {
            List<PopularPagesEntry> popularPages = StateManager.getInstance(getContext()).getPopularPages();
            // A further page is appended to the list the adapter holds, after the cached rows
            entryList = popularPages;
            // The offset points at the start of the last cached page, floored at 0, so a cache
            // shorter than one PAGE_SIZE gives offset 0.
            offset = Math.max(0, popularPages.size() - PAGE_SIZE);
            // The adapter gets the very list held in entryList, so later appends reach it.
            adapter = new ListItemAdapter(popularPages);
            recyclerView.setAdapter(adapter);

            if (popularPages.isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
        }

        setupRecyclerView(recyclerView);
    }

    @Override
    public void loadData(boolean isReset) {
        super.loadData(isReset);
        // Nothing is fetched if isRefreshing is still set after the base call.
        if (isRefreshing) {
            return;
        }

        // Fetches one page from offset on the io scheduler and handles it on the main thread;
        // errors only call showError.
        compositeDisposable.add(Single
                .fromCallable(() -> StatCounterService
                        .getInstance(getContext())
                        .getPopularPages(
                                StateManager
                                        .getInstance(getContext())
                                        .getSelectedProjectId(),
                                getStartDate(),
                                getEndDate(),
                                offset))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // A first load or reset discards the old rows and builds a new adapter around
                    // the fetched list.
                    if (firstLoad || isReset) {
                        entryList = data;
                        adapter = new ListItemAdapter(entryList);

                        // The adapter is attached only while recyclerView is non-null.
                        if (recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                        }

                        // Zero fetched rows give zero adapter rows, since an empty list has no
                        // header row either.
                        if (data.size() == 0 && adapter.getItemCount() == 0) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    } else {
                        // Appending changes the adapter's own list, then a full rebind refreshes
                        // every row, including the header.
                        entryList.addAll(data);
                        adapter.notifyDataSetChanged();
                    }

                    // The accumulated list is stored, every row shown.
                    StateManager.getInstance(getContext()).savePopularPages(entryList);
                    // All three flags are cleared only on success, after the save.
                    firstLoad = false;
                    isRefreshing = false;
                    loadingMore = false;

                    submitTracking();
                }, err -> showError()));
    }

    /**
     * Row 0 is the header; row n shows entry n - 1.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<PopularPagesEntry> listEntries;

        public ListItemAdapter(List<PopularPagesEntry> listEntries) {
            this.listEntries = listEntries;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            if (viewType == 0) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                return new ListItemAdapter.HeaderViewHolder(v);
            }

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
            return new ListItemAdapter.ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The switch state is read fresh on every bind.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);

            if (holder instanceof ListItemAdapter.HeaderViewHolder) {
                ListItemAdapter.HeaderViewHolder headerViewHolder = (ListItemAdapter.HeaderViewHolder) holder;

                // The header labels stay the same in both switch modes.
                headerViewHolder.leftTextView.setText("Page");
                headerViewHolder.rightTextView.setText("Visits");
            } else if (holder instanceof ListItemAdapter.ItemViewHolder) {
                ListItemAdapter.ItemViewHolder viewHolder = (ListItemAdapter.ItemViewHolder) holder;

                PopularPagesEntry entry = listEntries.get(position - 1);

                // Rows hide the icon and the bar, showing only text and the visit count.
                viewHolder.iconView.setVisibility(View.GONE);
                // A recycled row loses the URL mode's tap handler and expanded lines.
                viewHolder.titleTextView.setOnClickListener(null);
                viewHolder.titleTextView.setMaxLines(1);
                if (!switchView.isChecked()) {
                    viewHolder.titleTextView.setText(entry.getTitle());
                } else {
                    viewHolder.titleTextView.setText(entry.getUrl());
                    viewHolder.titleTextView.setOnClickListener((view) -> {
                        // First tap expands the URL, a further tap opens it
                        if (viewHolder.titleTextView.getMaxLines() == 1) {
                            // Ten lines is the expanded height; a rebind resets it to one.
                            viewHolder.titleTextView.setMaxLines(10);
                        } else {
                            Utilities.startWebIntent(getContext(), entry.getUrl());
                        }
                    });
                }

                viewHolder.chart.setVisibility(View.GONE);
                // The count column shows page views in both modes, formatted by Utilities.
                viewHolder.hitsTextView.setText(Utilities.getFormattedNumber(entry.getPageViews()));
            }
        }

        @Override
        public int getItemCount() {
            // An empty list gives no rows, header included; otherwise there is one header plus
            // each entry, so 30 entries make 31 rows.
            if (listEntries.size() == 0) {
                return 0;
            }
            return listEntries != null ? listEntries.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is used only for the header position, and onCreateViewHolder inflates the
            // header layout for it.
            return (position == 0) ? 0 : 1;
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

                // Fills the four bound fields through the generated binding class.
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
