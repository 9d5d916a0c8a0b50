/*
 * Attaches the fifteen view fields of a recent-visitors row holder to the views of its inflated
 * layout, and detaches them on unbind, as the Unbinder that ButterKnife.bind returns for that
 * holder.
 */
package com.tortadex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.android.models.ImageTextView;
import com.tortadex.statcounterapp.R;

public class RecentVisitors$ListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
	private RecentVisitors.ListItemAdapter.ViewHolder target;

	/**
	 * Every lookup is by id within source and is checked against the stated type. ButterKnife
	 * throws when a required view is missing or has the wrong type, and the message names the
	 * field. The location view is checked as ImageTextView rather than TextView, so the layout
	 * must use that class for that id.
	 */
	public RecentVisitors$ListItemAdapter$ViewHolder_ViewBinding(RecentVisitors.ListItemAdapter.ViewHolder target,
			View source) {
		this.target = target;

		target.dateBar = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'dateBar'", LinearLayout.class);
		target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'",
				TextView.class);
		target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'",
				TextView.class);
		target.ispTextView = Utils.findRequiredViewAsType(source, R.id.ispTextView, "field 'ispTextView'",
				TextView.class);
		target.locationTextView = Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'",
				ImageTextView.class);
		target.screenResolutionTextView = Utils.findRequiredViewAsType(source, R.id.screenResolutionTextView,
				"field 'screenResolutionTextView'", TextView.class);
		target.pageViewsTextView = Utils.findRequiredViewAsType(source, R.id.pageViewsTextView, "field 'pageViewsTextView'",
				TextView.class);
		target.referringUrlTextView = Utils.findRequiredViewAsType(source, R.id.referring_url_text_view,
				"field 'referringUrlTextView'", TextView.class);
		target.entryPageLabel = Utils.findRequiredViewAsType(source, R.id.entry_page, "field 'entryPageLabel'",
				TextView.class);
		target.exitPageLabel = Utils.findRequiredViewAsType(source, R.id.exit_page, "field 'exitPageLabel'",
				TextView.class);
		target.entryPageTextView = Utils.findRequiredViewAsType(source, R.id.entry_page_text_view, "field 'entryPageTextView'",
				TextView.class);
		target.exitPageTextView = Utils.findRequiredViewAsType(source, R.id.exit_page_text_view, "field 'exitPageTextView'",
				TextView.class);
		target.browserIconView = Utils.findRequiredViewAsType(source, R.id.browserIconView, "field 'browserIconView'",
				ImageView.class);
		target.countryIconView = Utils.findRequiredViewAsType(source, R.id.countryIconView, "field 'countryIconView'",
				ImageView.class);
		// The magnify button is bound here so the adapter can attach its tap listener to it.
		target.visitorMagnifyView = Utils.findRequiredViewAsType(source, R.id.button_visitor_magnify, "field 'visitorMagnifyView'",
				ImageView.class);
	}

	@Override
	public void unbind() {
		RecentVisitors.ListItemAdapter.ViewHolder target = this.target;
		// Calling unbind twice throws here, because the first call cleared target before it nulled
		// the fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling every field drops the holder's references to the row's views.
		target.dateBar = null;
		target.dateTextView = null;
		target.timeTextView = null;
		target.ispTextView = null;
		target.locationTextView = null;
		target.screenResolutionTextView = null;
		target.pageViewsTextView = null;
		target.referringUrlTextView = null;
		target.entryPageLabel = null;
		target.exitPageLabel = null;
		target.entryPageTextView = null;
		target.exitPageTextView = null;
		target.browserIconView = null;
		target.countryIconView = null;
		target.visitorMagnifyView = null;
	}
}
