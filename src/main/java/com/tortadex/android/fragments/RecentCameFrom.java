/*
 * Lists recent visits to the selected project together with where they came from: date, time,
 * entry page and referring URL, under date headers. onResume hides and disables the title/URL
 * switch, then either reuses the list StateManager cached within the last ten minutes or calls
 * loadData. loadData fetches one page off the main thread, sorts and caches it, then either
 * installs a new DatedListAdapter or, while loadingMore is set, appends the page and scrolls. Only
 * the latest page is cached, not the accumulated rows.
 */
package com.tortadex.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortadex.android.models.DatasetAdapter;
import com.tortadex.android.models.entries.RecentCameFromEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class RecentCameFrom extends Base {

    // entry list
    List<RecentCameFromEntry> entryList;

    // adapter
    DatedListAdapter adapter;

    public static RecentCameFrom newInstance() {
        return new RecentCameFrom();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The localized title is stored in StateManager as the selected stat.
        fragmentTitle = getResources().getString(R.string.recent_came_from);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        getBottomNavigation().getMenu().getItem(1).setChecked(true);
        // This screen has no title/URL toggle, so the shared switch is made INVISIBLE, still
        // taking its space, and disabled.
        getActivity().findViewById(R.id.switch_layout).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.switch_layout).setEnabled(false);
        setDateLayout(dateRangeTextView);

        // try loading from cache first
        DateTime cacheTime = new DateTime(preferences.getLong("cache_recent_came_from_time", DateTime.now(dateTimeZone).minusYears(10).getMillis()));

        // A missing cache time defaults to ten years ago. A list saved at 08:00 is shown as is
        // when resumed at 08:07, and refetched after 08:10.
        if (cacheTime.plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            loadData(true);
        } else {
            entryList = StateManager.getInstance(getContext()).getRecentCameFrom();
            adapter = new DatedListAdapter(entryList);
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
    public void onPause() {
        super.onPause();

    }

    @Override
    public void loadData(boolean reset) {
        super.loadData(reset);

        // A reset requests the first page; otherwise the current offset is requested.
        if (reset) {
            offset = 0;
        }

        compositeDisposable.add(Single.fromCallable(() -> StatCounterService.getInstance(getContext()).getRecentCameFrom(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate(), offset))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map((list) -> {
                // sort all of the entries
                Collections.sort(list);

                // cache the data
                StateManager.getInstance(getContext()).saveRecentCameFrom(list);

                submitTracking();

                // The sorted page is passed on unchanged. Since only this page was cached, after
                // loading more the cache holds just the last page fetched.
                return list;
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((list) -> {
                // A load that is not paging replaces the adapter and its rows entirely.
                if (!loadingMore) {
                    adapter = new DatedListAdapter(list);
                    if (recyclerView != null)
                        recyclerView.setAdapter(adapter);
                } else if (recyclerView != null) {
                    // Appending happens only while recyclerView exists; the page then joins the
                    // rows already in the current adapter.
                    adapter.addToList(list);

                    // scroll down smoothly on any new data
                    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                    recyclerView.smoothScrollBy(0, 600, interpolator);
                }

                firstLoad = false;
                loadingMore = false;

                // The empty state needs both an empty page and an empty adapter, so an empty
                // further page leaves the shown rows in place.
                if (list.size() == 0 && adapter.getItemCount() == 0) {
                    showEmpty();
                } else {
                    showContent();
                }
            }, e -> {
                // Only a failure before any successful load installs an empty adapter; later
                // failures keep the current one.
                if (firstLoad) {
                    adapter = new DatedListAdapter(new ArrayList<>());
                    recyclerView.setAdapter(adapter);
                }

                loadingMore = false;

                showError();
            })
        );
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    /**
     * Builds on DatasetAdapter, which supplies sortedList from the given entries; this class only
     * inflates rows and fills them.
     */
    public class DatedListAdapter extends DatasetAdapter<RecentCameFromEntry, DatedListAdapter.VH> {

        public DatedListAdapter(List<RecentCameFromEntry> entries) {
            super(getContext(), RecentCameFromEntry.class, entries);
        }

        @Override
        protected VH newView(Context ctx, ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ctx).inflate(R.layout.entry_datetime_title_url, parent, false);
            return new VH(v);
        }

        @Override
        protected void bind(VH vh, int position) {
            final RecentCameFromEntry entry = sortedList.get(position);

            RecentCameFromEntry previousEntry = null;

            // Row 0 passes null as its previous entry; other rows pass the entry just above.
            if (position - 1 < sortedList.size() && position - 1 >= 0) {
                previousEntry = sortedList.get(position - 1);
            }

            handleDateHeaderDisplay(vh.dateBar, entry, previousEntry, position);

            TextView dateTextView = vh.dateTextView;
            TextView timeTextView = vh.timeTextView;
            TextView titleTextView = vh.titleTextView;
            TextView urlTextView = vh.urlTextView;

            // setup values
            dateTextView.setText(getFormattedDate(entry.getDateTime(), true));
            timeTextView.setText(entry.getEntryTime());
            // The row shows getEntryPageFormatted, but a tap opens the raw getEntryPage. Each link
            // opens on a single tap, with no expand step.
            titleTextView.setText(entry.getEntryPageFormatted());
            urlTextView.setText(entry.getReferringUrl());
            urlTextView.setOnClickListener((view) -> {
                Utilities.startWebIntent(getActivity(), entry.getReferringUrl());
            });
            titleTextView.setOnClickListener((view) -> {
                Utilities.startWebIntent(getActivity(), entry.getEntryPage());
            });
        }

        /**
         * Holds one row's views; the generated binding fills the annotated fields when
         * ButterKnife.bind runs.
         */
        public class VH extends RecyclerView.ViewHolder {
            // views
            @BindView(R.id.header_layout)
            LinearLayout dateBar;

            @BindView(R.id.date_text_view)
            TextView dateTextView;

            @BindView(R.id.time_text_view)
            TextView timeTextView;

            @BindView(R.id.visited_page_text_view)
            TextView titleTextView;

            @BindView(R.id.referring_link_text_view)
            TextView urlTextView;

            public VH(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }
}
