/*
 * Shows the selected project's recent pageload visits as a list, newest first, with a date header,
 * a title/URL toggle and a magnify button on each row. onResume reuses the rows StateManager
 * stored if the cache time is under ten minutes old, and otherwise calls loadData. loadData
 * fetches one page on an io thread, sorts it, stores the accumulated rows and hands the page to
 * the main thread. There a fresh ListItemAdapter replaces the list, or, while loadingMore is set,
 * the page is appended to the current adapter. The inherited offset, loadingMore and firstLoad
 * fields decide which path runs.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortadex.android.models.ImageTextView;
import com.tortadex.android.models.entries.RecentPageloadActivityEntry;
import com.tortadex.android.services.NavigationManager;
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

/**
 * Fragment for the recent activity stat. entryList holds every row fetched while paging and is
 * what gets cached, while adapter renders them.
 */
public class RecentActivity extends Base {

    // entry list
    List<RecentPageloadActivityEntry> entryList;

    // adapter
    ListItemAdapter adapter;

    public static RecentActivity newInstance() {
        return new RecentActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The localized title is also what StateManager records as the selected stat.
        fragmentTitle = getResources().getString(R.string.recent_activity);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);

    }
    @Override
    public void onStart() {
        super.onStart();
        setDateLayout(dateRangeTextView);
        // These labels name the two modes onBindViewHolder reads: unchecked shows page titles,
        // checked shows page URLs.
        setSwitchTitles("Title", "URL");
        // Marks the second bottom-navigation item as the current one for this screen.
        getBottomNavigation().getMenu().getItem(1).setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // try loading from cache first
        DateTime cacheTime = new DateTime(preferences.getLong("cache_recent_activity_time", DateTime.now(dateTimeZone).minusYears(10).getMillis()));

        // A missing cache time defaults to ten years ago, so a first visit always fetches.
        // Example: rows cached at 12:00 are reused at 12:09, because 12:10 is not before 12:09,
        // and are refetched from 12:11 on.
        if (cacheTime.plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            loadData(true);
        } else {
            // Cached rows are shown without a network call, and an empty cache shows the empty
            // state.
            entryList = StateManager.getInstance(getContext()).getRecentActivity();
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
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData(boolean reset) {
        super.loadData(reset);

        // A reset requests the first page; otherwise the current offset is requested.
        if (reset) {
            offset = 0;
        }

        // The callable runs on an io thread, so the project, date range and offset are read when
        // the subscription starts. The subscription joins the fragment's others in
        // compositeDisposable.
        compositeDisposable.add(Single.fromCallable(() -> StatCounterService.getInstance(getContext()).getRecentPageloadActivity(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate(), offset))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map((list) -> {
                // sort all of the entries
                Collections.sort(list);

                // cache every row shown: a further page is added to the rows already shown
                entryList = new ArrayList<>(loadingMore ? entryList : Collections.emptyList());
                // Example: with 20 rows shown and loadingMore set, a 20-row page makes entryList
                // 40 rows; without loadingMore it holds only the 20 new ones.
                entryList.addAll(list);
                // The saved list is what onResume restores while the cache is fresh.
                StateManager.getInstance(getContext()).saveRecentActivity(entryList);

                submitTracking();

                return list;
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((list) -> {
                // A load that is not paging replaces the adapter outright, which drops earlier
                // rows. recyclerView is checked because the view can be gone by the time the
                // result arrives.
                if (!loadingMore) {
                    adapter = new ListItemAdapter(list);
                    if (recyclerView != null)
                        recyclerView.setAdapter(adapter);
                } else {
                    // A further page is merged into the existing SortedList, which places each row
                    // by date. The list then scrolls 600 pixels toward the new rows.
                    adapter.addToList(list);

                    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                    if (recyclerView != null)
                        recyclerView.smoothScrollBy(0, 600, interpolator);
                }

                firstLoad = false;
                loadingMore = false;

                // The empty state shows only when the page is empty and the adapter holds no rows,
                // so an empty further page keeps the rows already shown.
                if (list.size() == 0 && adapter.getItemCount() == 0) {
                    showEmpty();
                } else {
                    showContent();
                }
            }, e -> {
                // Only a failure before any successful load installs an empty adapter. Later
                // failures keep the current adapter and its rows.
                if (firstLoad) {
                    adapter = new ListItemAdapter(new ArrayList<>());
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
     * Adapter backed by a SortedList kept in descending date order, so rows passed in any order,
     * and pages added later, land in place. The SortedList callback forwards inserts and changes
     * to this adapter.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ViewHolder> {
        SortedList<RecentPageloadActivityEntry> listEntries;

        public ListItemAdapter(List<RecentPageloadActivityEntry> entries) {
            // Newer entries sort first. For 10:00 against 09:00, isAfter is true and compare
            // returns -1, so 10:00 is placed above.
            listEntries = new SortedList<>(RecentPageloadActivityEntry.class, new SortedListAdapterCallback<RecentPageloadActivityEntry>(this) {
                @Override
                public int compare(RecentPageloadActivityEntry first, RecentPageloadActivityEntry second) {
                    if (first.getDateTime().isBefore(second.getDateTime())) {
                        return 1;
                    } else if (first.getDateTime().isAfter(second.getDateTime())) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

                @Override
                public boolean areContentsTheSame(RecentPageloadActivityEntry first, RecentPageloadActivityEntry second) {
                    return first.equals(second);
                }

                // When two entries compare equal, SortedList uses this test to decide whether the
                // incoming one updates the existing row instead of being added. Entries with the
                // same time and hash code therefore collapse into one row.
                @Override
                public boolean areItemsTheSame(RecentPageloadActivityEntry first, RecentPageloadActivityEntry second) {
                    return first.hashCode() == second.hashCode();
                }
            });

            // Batching collects the insert notifications from addAll and sends them to the adapter
            // when endBatchedUpdates runs.
            listEntries.beginBatchedUpdates();
            listEntries.addAll(entries);
            listEntries.endBatchedUpdates();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.entry_recent_activity, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The switch is looked up on every bind, so each row follows the toggle's state at the
            // moment it is bound.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);

            final RecentPageloadActivityEntry entry = listEntries.get(position);

            RecentPageloadActivityEntry previousEntry = null;

            // Row 0 has no previous entry and passes null; any other row passes the entry just
            // above it.
            if (position - 1 < listEntries.size() && position - 1 >= 0) {
                previousEntry = listEntries.get(position - 1);
            }

            handleDateHeaderDisplay(holder.dateBar, entry, previousEntry, position);

            // The comma depends on the raw city, while the text shows getCityFormatted. With an
            // empty city, no comma is placed before the short country name.
            String separator = entry.getCity().equals("") ? "" : ", ";

            // setup values
            holder.dateTextView.setText(getFormattedDate(entry.getDateTime(), true));
            holder.timeTextView.setText(entry.getEntryTime());
            holder.ispTextView.setText(entry.getIsp());
            holder.locationTextView.setText(String.format("%s  %s%s%s", entry.getIpAddress(), entry.getCityFormatted(), separator, Utilities.countryNameShort(entry.getCountry())));
            // Width is compared with the string "0". Otherwise, for example, width 1920 and height
            // 1080 display as 1920x1080.
            if (entry.getResolutionWidth().equals("0")) {
                holder.screenResolutionTextView.setText("Unknown Resolution");
            } else {
                holder.screenResolutionTextView.setText(String.format("%sx%s", entry.getResolutionWidth(), entry.getResolutionHeight()));
            }

            holder.referringUrlTextView.setText(entry.getReferringUrl());
            // A recycled row starts collapsed again and loses the URL mode's page listener.
            holder.referringUrlTextView.setMaxLines(1);
            holder.entryPageTextView.setOnClickListener(null);
            holder.entryPageTextView.setMaxLines(1);

            // The first tap on a collapsed referrer expands it to ten lines; a tap while it is
            // expanded opens the URL.
            holder.referringUrlTextView.setOnClickListener((view) -> {
                if (holder.referringUrlTextView.getMaxLines() == 1) {
                    holder.referringUrlTextView.setMaxLines(10);
                } else {
                    Utilities.startWebIntent(getContext(), entry.getReferringUrl());
                }
            });

            // Unchecked (Title mode) shows page titles with no click action. Checked (URL mode)
            // shows URLs with the same expand-then-open taps as the referrer.
            if (!switchView.isChecked()) {
                holder.entryPageTextView.setText(entry.getPageTitle());
            } else {
                holder.entryPageTextView.setText(entry.getPageUrl());
                holder.entryPageTextView.setOnClickListener((view) -> {
                    if (holder.entryPageTextView.getMaxLines() == 1) {
                        holder.entryPageTextView.setMaxLines(10);
                    } else {
                        Utilities.startWebIntent(getContext(), entry.getPageUrl());
                    }
                });
            }

            // The icon's file path is chosen from the browser name and version together.
            holder.browserIconView.setImageDrawable(Utilities.getDrawable(getContext(), Utilities.filePathForBrowser(entry.getBrowserName(), entry.getBrowserVersion())));

            // setup magnify
            holder.visitorMagnifyView.setOnClickListener(v -> NavigationManager.startVisitorMagnify(getActivity(), entry.getIpAddress()));
        }

        @Override
        public int getItemCount() {
            return listEntries != null ? listEntries.size() : 0;
        }

        /**
         * Used for further pages. Rows are merged by date rather than placed at the end, and
         * entries that match an existing one under the callback's rules update it.
         */
        public void addToList(List<RecentPageloadActivityEntry> entries) {
            listEntries.beginBatchedUpdates();
            listEntries.addAll(entries);
            listEntries.endBatchedUpdates();
        }

        /**
         * Holds one row's views; ButterKnife fills the annotated fields through the generated
         * binding class.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            // views
            @BindView(R.id.header_layout)
            LinearLayout dateBar;

            @BindView(R.id.dateTextView)
            TextView dateTextView;

            @BindView(R.id.timeTextView)
            TextView timeTextView;

            @BindView(R.id.ispTextView)
            TextView ispTextView;

            @BindView(R.id.locationTextView)
            ImageTextView locationTextView;

            @BindView(R.id.referring_url_text_view)
            TextView referringUrlTextView;

            @BindView(R.id.entry_page_text_view)
            TextView entryPageTextView;

            @BindView(R.id.browserIconView)
            ImageView browserIconView;

            @BindView(R.id.screenResolutionTextView)
            TextView screenResolutionTextView;

            @BindView(R.id.button_visitor_magnify)
            ImageView visitorMagnifyView;

            public ViewHolder(View itemView) {
                super(itemView);

                // The returned Unbinder is not kept, so the fields stay set for the holder's
                // lifetime.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
