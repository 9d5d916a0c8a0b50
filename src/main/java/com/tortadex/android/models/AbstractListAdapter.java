/*
 * Base RecyclerView adapter for a flat list of rows, where each row reports its kind: 0 header, 1
 * item, 2 footer. getItemViewType passes a row's kind to onCreateViewHolder, which builds the
 * matching holder, while binding dispatches on the holder's own kind. Subclasses supply item
 * holders, item binding and header binding. Updates take two calls in order: calculateDiff with
 * the new rows, then update with the same rows, which copies them into dataSet and replays the
 * diff as change notifications.
 */
package com.tortadex.android.models;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortadex.android.sectionedlist.AbstractListItem;
import com.tortadex.android.sectionedlist.AbstractViewHolder;
import com.tortadex.android.services.UserManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public abstract class AbstractListAdapter extends RecyclerView.Adapter<AbstractViewHolder> {

    /**
     * Rows in display order; positions, view types and stable ids all index into this list.
     */
    public List<AbstractListItem> dataSet;
    private DiffUtil.DiffResult diffResult;

    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());;

    private ArrayDeque<List<AbstractListItem>> updateQueue = new ArrayDeque<>();

    /**
     * Set only in onCreateViewHolder, so the header and footer factories and getFormattedDate
     * depend on a holder having been created first.
     */
    protected LayoutInflater inflater;

    public AbstractListAdapter() {
        super();
        dataSet = new ArrayList<>();

    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                return createHeaderHolder(parent);
            case 1:
                return createItemHolder(parent);
            case 2:
                return createFooterHolder(parent);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        switch (holder.getType()) {
            case 0:
                bindHeaderHolder(holder, position);
                break;
            case 1:
                bindItemHolder(holder, position);
                break;
            case 2:
                bindFooterHolder(holder, position);
                break;
        }

    }

    protected abstract void bindHeaderHolder(AbstractViewHolder holder, int position);

    protected AbstractViewHolder createHeaderHolder(ViewGroup parent) {
        // Inflating with no parent means the layout root's own layout parameters are not applied.
        return new HeaderViewHolder(inflater.inflate(R.layout.list_header, null));
    }

    protected AbstractViewHolder createFooterHolder(ViewGroup parent) {
        // Footers reuse the header layout.
        return new FooterViewHolder(inflater.inflate(R.layout.list_header, null));
    }


    public abstract void bindItemHolder(AbstractViewHolder holder, int position);

    public abstract AbstractViewHolder createItemHolder(ViewGroup parent);

    protected void bindFooterHolder(AbstractViewHolder holder, int position) {
        FooterViewHolder holder2 = (FooterViewHolder) holder;
    }

    @Override
    public int getItemViewType(int position) {
        return dataSet.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return dataSet != null ? dataSet.size() : 0;
    }

    public void calculateDiff(List<? extends AbstractListItem> newData) {
        // Compares against the current dataSet, so this must run before update changes it; move
        // detection is on. Rows match by id, and their contents match by equals.
        diffResult = DiffUtil.calculateDiff(new AbstractItemDiffCallback((List<AbstractListItem>) newData, dataSet), true);
    }

    @Override
    public long getItemId(int position) {
        // This is the same id the diff uses to decide that two rows are the same row.
        return dataSet.get(position).getId();
    }

    /**
     * calculateDiff must have run first, with the same list. Otherwise diffResult is null or
     * describes other rows, and the notifications would not match the new contents. dataSet keeps
     * its own list object and is refilled with the new references.
     */
    public void update(List<? extends AbstractListItem> newDataSet) {
        dataSet.clear();
        dataSet.addAll(newDataSet);
        diffResult.dispatchUpdatesTo(this);
    }

    public class AbstractItemDiffCallback extends DiffUtil.Callback {
        List<AbstractListItem> newList;
        List<AbstractListItem> oldList;

        AbstractItemDiffCallback(List<AbstractListItem> newList, List<AbstractListItem> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Row identity is the id alone, so a changed row with the same id is reported as
            // changed rather than removed and inserted.
            return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    public class HeaderViewHolder extends com.tortadex.android.sectionedlist.AbstractViewHolder {

        @BindView(R.id.title)
        public TextView titleTextView;

        @BindView(R.id.subtitle)
        public TextView subtitleTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getType() {
            return 0;
        }

    }

    public class FooterViewHolder extends AbstractViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getType() {
            return 2;
        }
    }

    /**
     * Reads the user's date format setting as an integer code; a non-numeric setting makes
     * parseInt throw NumberFormatException.
     */
    protected String getFormattedDate(DateTime createdOn, boolean full) {
        return Utilities.formatDate(Integer.parseInt(UserManager.getInstance(inflater.getContext()).getDateFormat()),
                createdOn,
                full);
    }
}
