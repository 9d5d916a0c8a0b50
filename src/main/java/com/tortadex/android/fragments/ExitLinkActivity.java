/*
 * Shows exit-link activity rows for the selected project and date range, each with date, time,
 * visited page and referring link, and pages through them. onResume either reuses the list saved
 * in StateManager while that cache is under 10 minutes old, or calls loadData(true). loadData
 * fetches one page at the current offset on an io thread, sorts it, merges it with earlier rows
 * when loadingMore is set and saves the merged list. It then hands only the new page to the
 * adapter on the main thread. DatedListAdapter picks title or URL text from the activity's switch
 * view each time a row binds.
 */
package com.tortadex.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortadex.android.models.DatasetAdapter;
import com.tortadex.android.models.entries.ExitLinkActivityEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.android.views.SwitchView;
import com.tortadex.statcounterapp.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class ExitLinkActivity extends Base {

    private DatedListAdapter adapter;
    /**
     * Accumulated rows across pages; the map step rebuilds it as a new list on every fetch, and
     * onResume sets it from the saved copy.
     */
    List<ExitLinkActivityEntry> entryList;

    public static ExitLinkActivity newInstance() {
        return new ExitLinkActivity();
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTitle = getResources().getString(R.string.exit_link_activity);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onStart() {
        super.onStart();

        setDateLayout(dateRangeTextView);
        // These labels match bind: unchecked shows the page title, checked shows the page URL.
        setSwitchTitles("Title", "URL");
        // Marks the second bottom-navigation item, index 1, as checked.
        getBottomNavigation().getMenu().getItem(1).setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload when the cached data is older than 10 minutes
        DateTime cacheTime = new DateTime(preferences.getLong("cache_exit_link_activity_time", DateTime.now(dateTimeZone).minusYears(10).getMillis()));
        // With no saved time the default is ten years back, so the first visit always reloads.
        // Example: saved at 12:00 and resumed at 12:05 gives 12:10, which is not before 12:05, so
        // the cache is used; resumed at 12:11 it reloads.
        if (cacheTime.plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            loadData(true);
        } else {
            entryList = StateManager.getInstance(getContext()).getExitLinkActivity();
            // A further page follows the cached rows
            offset = Math.max(0, entryList.size() - PAGE_SIZE);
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
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);

        if (isRefresh) {
            // A refresh starts again at the first page; otherwise the current offset is kept.
            offset = 0;
        }

        // offset and the date range are read when the callable runs on the io thread, not when
        // loadData is called.
        compositeDisposable.add(Single.fromCallable(() -> {
            return StatCounterService.getInstance(getContext())
                    .getExitLinkActivity(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate(), offset);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(entryList -> {
                    // Sorts only this page by the entries' natural order; the merge below appends
                    // it after earlier rows without re-sorting, so the saved list is ordered page
                    // by page.
                    Collections.sort(entryList);
                    // The rows the adapter already holds are saved with this request's list.
                    this.entryList = new ArrayList<>(loadingMore ? this.entryList : Collections.emptyList());
                    this.entryList.addAll(entryList);
                    // Saving and tracking run on the io thread because of the observeOn placed
                    // before map.
                    StateManager.getInstance(getContext()).saveExitLinkActivity(this.entryList);
                    submitTracking();

                    // Returns only the fetched page, not the merged list, because the adapter
                    // below either appends it or replaces its rows with it.
                    return entryList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entryList -> {
                    // The first result builds the adapter; when recyclerView is null the adapter
                    // is kept but not attached.
                    if (adapter == null) {
                        adapter = new DatedListAdapter(entryList);
                        if (recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                        }
                    } else if (loadingMore) {
                        adapter.addToList(entryList);
                    } else {
                        // On a plain load the adapter's rows are replaced by this page.
                        adapter.updateList(entryList);
                    }

                    firstLoad = false;
                    loadingMore = false;
                    // The empty state shows only when this page and the adapter both have no rows;
                    // an empty extra page after existing rows keeps the content.
                    if (entryList.size() == 0 && adapter.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                }, error -> {
                    // If the first load fails, an empty adapter is attached; firstLoad is not
                    // cleared here, but the adapter is now non-null, so a later success updates it
                    // instead of building a new one.
                    if (firstLoad) {
                        adapter = new DatedListAdapter(new ArrayList<>());
                        if (recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                        }
                    }

                    loadingMore = false;
                    showError();
                }));
    }

    /**
     * Row adapter built on DatasetAdapter, which supplies sortedList; bind passes both the current
     * and the previous entry to handleDateHeaderDisplay.
     */
    class DatedListAdapter extends DatasetAdapter<ExitLinkActivityEntry, DatedListAdapter.VH> {

        public DatedListAdapter(List<ExitLinkActivityEntry> list) {
            super(ExitLinkActivity.this.getContext(), list);
        }

        @Override
        protected VH newView(Context context, ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.entry_datetime_title_url, parent, false);
            return new VH(view);
        }

        @Override
        protected void bind(VH holder, int position) {
            ExitLinkActivityEntry entry = sortedList.get(position);

            ExitLinkActivityEntry previousEntry = null;
            // previousEntry holds the row above (position - 1). It stays null for position 0, so the
            // date header logic gets null for the first row.
            if (position - 1 < sortedList.size() && position - 1 >= 0) {
                previousEntry = sortedList.get(position - 1);
            }

            handleDateHeaderDisplay(holder.dateBar, entry, previousEntry, position);

            holder.dateTextView.setText(entry.getEntryDate());
            holder.timeTextView.setText(entry.getEntryTime());

            // The switch lives in the hosting activity and is looked up on every bind, so flipping
            // it affects rows bound afterwards.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);
            // A recycled row loses the URL mode's listener and starts collapsed again.
            holder.visitedPageTextView.setOnClickListener(null);
            holder.visitedPageTextView.setMaxLines(1);
            holder.referringLinkTextView.setMaxLines(1);
            if (!switchView.isChecked()) {
                holder.visitedPageTextView.setText(entry.getPageTitle());
            } else {
                holder.visitedPageTextView.setText(entry.getPageUrl());
                holder.visitedPageTextView.setOnClickListener(v -> {
                    // In URL mode the first tap expands the row to 10 lines; the next tap, seeing
                    // more than one line, opens the URL through Utilities.startWebIntent.
                    boolean isCollapsed = holder.visitedPageTextView.getMaxLines() == 1;
                    if (isCollapsed) {
                        holder.visitedPageTextView.setMaxLines(10);
                    } else {
                        Utilities.startWebIntent(getContext(), entry.getPageUrl());
                    }
                });
            }

            holder.referringLinkTextView.setText(entry.getLink());
            // The referring link is clickable in both modes, with the same expand-then-open steps.
            holder.referringLinkTextView.setOnClickListener(v -> {
                boolean isCollapsed = holder.referringLinkTextView.getMaxLines() == 1;
                if (isCollapsed) {
                    holder.referringLinkTextView.setMaxLines(10);
                } else {
                    Utilities.startWebIntent(getContext(), entry.getLink());
                }
            });
        }

        /**
         * Holds one row's views; ButterKnife.bind fills the fields through
         * ExitLinkActivity$DatedListAdapter$VH_ViewBinding.
         */
        class VH extends RecyclerView.ViewHolder {

            @BindView(R.id.header_layout)
            LinearLayout dateBar;

            @BindView(R.id.date_text_view)
            TextView dateTextView;

            @BindView(R.id.time_text_view)
            TextView timeTextView;

            @BindView(R.id.visited_page_text_view)
            TextView visitedPageTextView;

            @BindView(R.id.referring_link_text_view)
            TextView referringLinkTextView;

            public VH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }
}
