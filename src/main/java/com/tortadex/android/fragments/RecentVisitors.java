/*
 * Shows the selected project's recent visitor activity as a paged list, newest visit first, and
 * reuses a cached copy for ten minutes. onResume chooses between the cache and the network.
 * loadData fetches one page on an IO thread, sorts it and saves the whole accumulated list through
 * StateManager. On the main thread it then either replaces the adapter or appends the page.
 * ListItemAdapter keeps rows in a SortedList ordered by visit time, and each bound row fills its
 * visitor, location, device, page and referrer views according to the activity's title/URL switch.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortadex.android.models.ImageTextView;
import com.tortadex.android.models.entries.RecentVisitorActivityEntry;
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

public class RecentVisitors extends Base {

	List<RecentVisitorActivityEntry> entryList;
	ListItemAdapter adapter;

	public static RecentVisitors newInstance() {
		return new RecentVisitors();
	}

	@Override public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		fragmentTitle = getResources().getString(R.string.recent_visitors);
		StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
	}

	/**
	 * By the Android lifecycle, onStart runs before onResume. It sets the date range text, the
	 * switch labels and the checked bottom-navigation item at index 1.
	 */
	public void onStart() {
		super.onStart();
		setDateLayout(dateRangeTextView);
		setSwitchTitles("Title", "URL");
		getBottomNavigation().getMenu().getItem(1).setChecked(true);
	}

	public void onResume() {
		super.onResume();
		setDateLayout(dateRangeTextView);

		// A missing cache time defaults to ten years ago, so the first visit loads from the
		// network. After that, the cache serves for ten minutes from when it was stored.
		DateTime cacheTime = new DateTime(preferences.getLong("cache_recent_visitor_activity_time",
						DateTime.now(dateTimeZone).minusYears(10).getMillis()));

		if (cacheTime.plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
			loadData(true);
		} else {
			entryList = StateManager.getInstance(getContext()).getRecentVisitorActivity();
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

	@Override public void loadData(boolean reset) {
		super.loadData(reset);
		// A reset goes back to the first page. Otherwise the current offset selects which page to
		// fetch.
		if (reset) offset = 0;
		compositeDisposable.add(Single.fromCallable(() -> StatCounterService
				.getInstance(getContext()).getRecentVisitorActivity(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate(), offset))
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(list -> {
					Collections.sort(list);
					// Every row shown is cached: a further page is added to the rows already shown
					entryList = new ArrayList<>(loadingMore ? entryList : Collections.emptyList());
					entryList.addAll(list);
					StateManager.getInstance(getContext()).saveRecentVisitorActivity(entryList);
					submitTracking();
					return list;
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((list) -> {
					// A fresh load installs a new adapter with only this page, set only while
					// recyclerView is non-null. A load-more goes through addToList, where the
					// SortedList places the rows by time.
					if (!loadingMore) {
						adapter = new ListItemAdapter(list);
						if (recyclerView != null)  recyclerView.setAdapter(adapter);
					} else {
						adapter.addToList(list);
					}

					firstLoad = false;
					loadingMore = false;

					// The empty state needs both an empty page and an adapter with no entries.
					// getEntries copies the adapter's rows here only to count them.
					if (list.size() == 0 && adapter.getEntries().size() == 0) {
						showEmpty();
					} else {
						showContent();
					}
				}, throwable -> {
					if(firstLoad) {
						showError();
					}
					loadingMore = false;
				}));
	}

	protected int getViewRes() {
		return R.layout.recyclerview;
	}


	/**
	 * SortedListAdapterCallback sends the SortedList's own change notifications to this adapter,
	 * so adds need no manual notify calls.
	 */
	public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ViewHolder> {
		SortedList<RecentVisitorActivityEntry> listEntries;

		public ListItemAdapter(List<RecentVisitorActivityEntry> entryList) {
			listEntries = new SortedList<>(RecentVisitorActivityEntry.class, new SortedListAdapterCallback<RecentVisitorActivityEntry>(this) {

				// Later visits sort first. With entry1 at 10:00 and entry2 at 11:00, entry1 is
				// before entry2, so 1 is returned and entry1 goes below. Equal times give 0.
				@Override public int compare(RecentVisitorActivityEntry entry1, RecentVisitorActivityEntry entry2) {
					if (entry1.getDateTime().isBefore(entry2.getDateTime())) return 1;
					else if (entry1.getDateTime().isAfter(entry2.getDateTime())) return -1;
					else return 0;
				}

				@Override public boolean areContentsTheSame(RecentVisitorActivityEntry entry1, RecentVisitorActivityEntry entry2) {
					return entry1.equals(entry2);
				}

				// Items that compare equal and share a hash code count as one visit, so SortedList
				// replaces such an item rather than adding it twice. areContentsTheSame then uses
				// equals to decide whether the row is redrawn.
				@Override public boolean areItemsTheSame(RecentVisitorActivityEntry entry1, RecentVisitorActivityEntry entry2) {
					return entry1.hashCode() == entry2.hashCode();
				}
			});
			// Batching merges the whole initial add into one set of change notifications.
			listEntries.beginBatchedUpdates();
			listEntries.addAll(entryList);
			listEntries.endBatchedUpdates();
		}

		@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_recent_visitors, parent, false);
			return new ViewHolder(view);
		}

		@Override public void onBindViewHolder(ViewHolder holder, int position) {
			SwitchView switchView = getActivity().findViewById(R.id.switch_view);
			RecentVisitorActivityEntry entry = listEntries.get(position);
			// prevEntry is null at position 0 and otherwise the row above. It goes to
			// handleDateHeaderDisplay together with the current entry.
			RecentVisitorActivityEntry prevEntry = position - 1 < listEntries.size() && (position - 1) >= 0 ? listEntries.get(position - 1) : null;
			handleDateHeaderDisplay(holder.dateBar, entry, prevEntry, position);
			String comma = "";
			// The comma appears only when a city is present. With an empty city, the text is the
			// IP address, two spaces, then the short country name.
			if (!entry.getCity().equals("")) comma = ", ";
			holder.dateTextView.setText(getFormattedDate(entry.getDateTime(), true));
			holder.timeTextView.setText(entry.getExitTime());
			holder.ispTextView.setText(entry.getIspFormatted());
			holder.locationTextView.setText(String.format("%s  %s%s%s", entry.getIpAddress(), entry.getCityFormatted(), comma, Utilities.countryNameShort(entry.getCountry())));

			// A width of "0" shows as Unknown Resolution; any other width shows getRes as it
			// stands.
			if (entry.getWidth().equals("0")) {
				holder.screenResolutionTextView.setText("Unknown Resolution");
			} else holder.screenResolutionTextView.setText(String.format("%s", entry.getRes()));

			String format = "%s page views";
			// getNumEntry must parse as an int. A value of "1" with getEntriesInVisit "2" gives "1
			// page view (2 this visit)", and any other count gives the plural form.
			if (Integer.parseInt(entry.getNumEntry()) == 1) format = "%s page view";

			holder.pageViewsTextView.setText(String.format(format, entry.getNumEntry()) + " " + String.format("(%s this visit)", entry.getEntriesInVisit()));

			holder.referringUrlTextView.setText(entry.getFormattedLink());
			// A recycled row starts collapsed again and loses the URL mode's page listeners.
			holder.referringUrlTextView.setMaxLines(1);
			holder.entryPageTextView.setOnClickListener(null);
			holder.entryPageTextView.setMaxLines(1);
			holder.exitPageTextView.setOnClickListener(null);
			holder.exitPageTextView.setMaxLines(1);
			// The referring line expands to 10 lines on its first tap and opens the link on a
			// later tap.
			holder.referringUrlTextView.setOnClickListener(view -> {
				if (holder.referringUrlTextView.getMaxLines() == 1) {
					holder.referringUrlTextView.setMaxLines(10);
				} else {
					Utilities.startWebIntent(getContext(), entry.getLink());
				}
			});

			// When the entry and exit URLs differ, both pages and their labels show. When they are
			// equal, only the entry page shows, with no labels. In URL mode each page line expands
			// on the first tap and opens on the next. Title mode sets no listeners, which is why
			// they are cleared above.
			if (!entry.getEntryUrl().equals(entry.getExitUrl())) {
				holder.entryPageLabel.setVisibility(View.VISIBLE);
				holder.exitPageLabel.setVisibility(View.VISIBLE);
				holder.exitPageTextView.setVisibility(View.VISIBLE);

				if (!switchView.isChecked()) {
					// set titles
					holder.entryPageTextView.setText(entry.getEntryTitle());
					holder.exitPageTextView.setText(entry.getExitTitle());
				} else {
					// set URLs
					holder.entryPageTextView.setText(entry.getEntryUrlFormatted());
					holder.entryPageTextView.setOnClickListener(view -> {
						if (holder.entryPageTextView.getMaxLines() == 1) {
							holder.entryPageTextView.setMaxLines(10);
						} else {
							Utilities.startWebIntent(getContext(), entry.getEntryUrl());
						}
					});
					holder.exitPageTextView.setText(entry.getExitUrlFormatted());
					holder.exitPageTextView.setOnClickListener(view -> {
						if (holder.exitPageTextView.getMaxLines() == 1) {
							holder.exitPageTextView.setMaxLines(10);
						} else {
							Utilities.startWebIntent(getContext(), entry.getExitUrl());
						}
					});
				}
			} else {
				// entry and exit are the same
				holder.exitPageTextView.setVisibility(View.GONE);
				holder.entryPageLabel.setVisibility(View.GONE);
				holder.exitPageLabel.setVisibility(View.GONE);

				if (!switchView.isChecked()) {
					// set title
					holder.entryPageTextView.setText(entry.getEntryTitle());
				} else {
					// set URL
					holder.entryPageTextView.setText(entry.getEntryUrlFormatted());
					holder.entryPageTextView.setOnClickListener(view -> {
						if (holder.entryPageTextView.getMaxLines() == 1) {
							holder.entryPageTextView.setMaxLines(10);
						} else {
							Utilities.startWebIntent(getContext(), entry.getEntryUrl());
						}
					});
				}
			}
			// Icon paths come from the browser name and version, and from the country name. For
			// the flag, "United Kingdom" becomes "united_kingdom" before the path is built.
			holder.browserIconView.setImageDrawable(Utilities.getDrawable(getContext(), Utilities.filePathForBrowser(entry.getBrowserName(), entry.getBrowserVersion())));
			holder.countryIconView.setImageDrawable(Utilities.getDrawable(getContext(), Utilities.filePathForCountryFlag(entry.getCountryName().replace(" ", "_").toLowerCase())));
			// Passes this row's IP address to NavigationManager.startVisitorMagnify.
			holder.visitorMagnifyView.setOnClickListener(view-> {
				NavigationManager.startVisitorMagnify(getActivity(), entry.getIpAddress());
			});
		}

		@Override public int getItemCount() {
			return listEntries != null ? listEntries.size() : 0;
		}

		/**
		 * New rows are placed by visit time among the existing ones, in one batch, rather than
		 * appended at the end.
		 */
		public void addToList(List<RecentVisitorActivityEntry> list) {
			listEntries.beginBatchedUpdates();
			listEntries.addAll(list);
			listEntries.endBatchedUpdates();
		}

		/**
		 * Returns a new list copied from the SortedList in display order, or an empty list when
		 * there is no SortedList.
		 */
		public List<RecentVisitorActivityEntry> getEntries() {
			List<RecentVisitorActivityEntry> entries = new ArrayList<>();
			if (listEntries != null) {
				for (int x = 0; x < listEntries.size(); x++) {
					entries.add(listEntries.get(x));
				}
			}
			return entries;
		}

		/**
		 * ButterKnife.bind fills these fields in the constructor. locationTextView is an
		 * ImageTextView rather than a plain TextView.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.header_layout) LinearLayout dateBar;
			@BindView(R.id.timeTextView) TextView timeTextView;
			@BindView(R.id.dateTextView) TextView dateTextView;
			@BindView(R.id.ispTextView) TextView ispTextView;
			@BindView(R.id.screenResolutionTextView) TextView screenResolutionTextView;
			@BindView(R.id.pageViewsTextView) TextView pageViewsTextView;
			@BindView(R.id.referring_url_text_view) TextView referringUrlTextView;
			@BindView(R.id.entry_page) TextView entryPageLabel;
			@BindView(R.id.exit_page) TextView exitPageLabel;
			@BindView(R.id.entry_page_text_view) TextView entryPageTextView;
			@BindView(R.id.exit_page_text_view) TextView exitPageTextView;
			@BindView(R.id.browserIconView) ImageView browserIconView;
			@BindView(R.id.countryIconView) ImageView countryIconView;
			@BindView(R.id.button_visitor_magnify) ImageView visitorMagnifyView;
			@BindView(R.id.locationTextView) ImageTextView locationTextView;

			public ViewHolder(View view) {
				super(view);
				ButterKnife.bind(this, view);
			}
		}
	}
}
