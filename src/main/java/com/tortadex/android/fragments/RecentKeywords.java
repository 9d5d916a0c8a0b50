/*
 * Shows a project's recent keyword activity as a dated, paged list, and reuses a cached copy while
 * it is fresh. onResume either serves the rows saved through StateManager or calls loadData.
 * loadData fetches one page on an IO thread, sorts it, then rebuilds and saves the full cached
 * list. It then hands the page to the adapter on the main thread. The loadingMore, firstLoad and
 * offset fields inherited from Base decide whether a page replaces the shown rows or extends them.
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
import com.tortadex.android.models.entries.RecentKeywordActivityEntry;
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

public class RecentKeywords extends Base {

	List<RecentKeywordActivityEntry> entryList;
	DatedListAdapter adapter;

	public static RecentKeywords newInstance() {
		return new RecentKeywords();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentTitle = getResources().getString(R.string.recent_keywords);
		StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
	}

	public void onResume() {
		super.onResume();

		getBottomNavigation().getMenu().getItem(1).setChecked(true);
		setSwitchTitles("Title", "URL");

		setDateLayout(dateRangeTextView);

		// With no stored time, the default lies ten years back, so the check below reloads. A
		// cache stored at 12:00 is reused until 12:10 and fetched again after that.
		DateTime cacheTime = new DateTime(preferences.getLong("cache_recent_keyword_activity_time",
				DateTime.now(dateTimeZone).minusYears(10).getMillis()));

		if (cacheTime.plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
			loadData(true);
		} else {
			entryList = StateManager.getInstance(getContext()).getRecentKeywordActivity();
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

	@Override public void loadData(boolean reload) {
		super.loadData(reload);
		if (reload) {
			// A reload starts again from the first page. A load-more call keeps the current
			// offset.
			offset = 0;
		}
		compositeDisposable.add(Single.fromCallable(() -> StatCounterService.getInstance(getContext())
				.getRecentKeywordActivity(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate(), offset))
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(list -> {
					// Sorting uses the entries' natural order, so the cache and the adapter both
					// receive the page already ordered.
					Collections.sort(list);
					// Every row shown is cached: a further page is added to the rows already shown
					entryList = new ArrayList<>(loadingMore ? entryList : Collections.emptyList());
					entryList.addAll(list);
					StateManager.getInstance(getContext()).saveRecentKeywordActivity(entryList);
					submitTracking();
					return list;
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(list -> {
					// A first load or a reload swaps in a new adapter that holds only this page. A
					// load-more appends to the current adapter and scrolls down by 600 pixels with
					// easing.
					if (!loadingMore) {
						adapter = new DatedListAdapter(list);
						if (recyclerView != null) recyclerView.setAdapter(adapter);
					} else {
						adapter.addToList(list);

						AccelerateDecelerateInterpolator decelerator = new AccelerateDecelerateInterpolator();
						if (recyclerView != null) recyclerView.smoothScrollBy(0, 600, decelerator);
					}

					firstLoad = false;
					loadingMore = false;

					// Empty is shown only when this page and the adapter both hold nothing, so an
					// empty further page keeps the rows already shown.
					if (list.size() == 0 && adapter.getItemCount() == 0) {
						showEmpty();
					} else {
						showContent();
					}
				}, (e) -> {
					// After a failed first load, an empty adapter is set. Every failure clears
					// loadingMore and shows the error state.
					if(firstLoad) {
						adapter = new DatedListAdapter(new ArrayList<>());
						recyclerView.setAdapter(adapter);
					}

					loadingMore = false;
					showError();
				}));
	}

	protected int getViewRes() {
		return R.layout.recyclerview;
	}

	/**
	 * DatasetAdapter supplies the sortedList, addToList and item count used here. bind looks up
	 * the activity's switch on every call, so each row follows the switch's current state.
	 */
	class DatedListAdapter extends DatasetAdapter<RecentKeywordActivityEntry, DatedListAdapter.VH> {
		DatedListAdapter(List<RecentKeywordActivityEntry> list) {
			super(RecentKeywords.this.getContext(), RecentKeywordActivityEntry.class, list);
		}

		@Override protected VH newView(Context context, ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.entry_datetime_title_url, parent, false);
			return new VH(view);
		}

		protected void bind(VH holder, int position) {
			SwitchView switchView = getActivity().findViewById(R.id.switch_view);
			RecentKeywordActivityEntry entry = sortedList.get(position);
			// The previous row is null for position 0, and otherwise it is the row above. Both
			// rows go to handleDateHeaderDisplay together with the position.
			RecentKeywordActivityEntry previousItem = position - 1 < sortedList.size() && (position - 1) >= 0 ? sortedList.get(position - 1) : null;

			handleDateHeaderDisplay(holder.dateBar, entry, previousItem, position);

			holder.dateTextView.setText(getFormattedDate(entry.getDateTime(), true));
			holder.timeTextView.setText(entry.getEntryTime());

			// A recycled row starts collapsed again. A title opens its page at once; a URL expands first.
			holder.titleTextView.setMaxLines(1);
			// With the switch off, the row shows the page title, and a tap opens the page URL.
			// With it on, the row shows the formatted URL: the first tap widens it to 10 lines and
			// a later tap opens it.
			if (!switchView.isChecked()) {
				holder.titleTextView.setText(entry.getPageTitle());
				holder.titleTextView.setOnClickListener(view -> Utilities.startWebIntent(getActivity(), entry.getPageUrl()));
			} else {
				holder.titleTextView.setText(entry.getEntryPageFormatted());
				holder.titleTextView.setOnClickListener(view -> {
					if (holder.titleTextView.getMaxLines() == 1) {
						holder.titleTextView.setMaxLines(10);
					} else {
						Utilities.startWebIntent(RecentKeywords.this.getContext(), entry.getPageUrl());
					}
				});
			}
			holder.urlTextView.setText(entry.getReferringUrlFormatted());

			// The referring line opens the referring URL whatever the switch state.
			holder.urlTextView.setOnClickListener(view -> Utilities.startWebIntent(getActivity(), entry.getReferringUrl()));


		}

		class VH extends RecyclerView.ViewHolder {
			@BindView(R.id.header_layout) LinearLayout dateBar;
			@BindView(R.id.time_text_view) TextView timeTextView;
			@BindView(R.id.date_text_view) TextView dateTextView;
			@BindView(R.id.visited_page_text_view) TextView titleTextView;
			@BindView(R.id.referring_link_text_view) TextView urlTextView;

			public VH(View view) {
				super(view);
				ButterKnife.bind(this, view);
			}
		}
	}
}
