/*
 * Generic RecyclerView adapter that keeps a list of items and refreshes rows by diffing each new
 * list against the previous one. updateList swaps in the new list and dispatches the computed
 * changes. addToList builds a fresh combined list and goes through the same path. Subclasses
 * create and bind the views.
 */
package com.tortadex.android.models;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public abstract class DatasetAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    private Context ctx;
    protected List<T> sortedList;

    public DatasetAdapter(Context ctx, Class<T> tClass, List<T> list) {
        this(ctx, list);
    }

    public DatasetAdapter(Context ctx, List<T> list) {
        this.ctx = ctx;
        // The first diff runs from an empty list, so construction reports every item as inserted.
        updateList(list);
    }

    /**
     * New items go after the existing ones, and the old list object is left unchanged.
     */
    public void addToList(List<T> items) {
        List<T> newList = new ArrayList<>();
        newList.addAll(sortedList);
        newList.addAll(items);
        updateList(newList);
    }

    public void updateList(List<T> newList) {

        if (sortedList == null) {
            sortedList = new ArrayList<>();
        }
        List<T> oldList = sortedList;
        // The caller's list itself becomes the data, so later changes to it bypass the diff.
        sortedList = newList;
        DiffUtil.calculateDiff(new DatasetDiffCallback(newList, oldList), true).dispatchUpdatesTo(this);
    }

    protected abstract void bind(V holder, int position);

    protected abstract V newView(Context context, ViewGroup parent, int viewType);


    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        return newView(ctx, parent, viewType);
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        this.bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return sortedList.size();
    }

    public class DatasetDiffCallback extends DiffUtil.Callback {
        List<T> newList;
        List<T> oldList;

        DatasetDiffCallback(List<T> newList, List<T> oldList) {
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
            // Items count as the same when their hash codes match, so distinct items with equal
            // hashes are treated as one item that changed.
            return oldList.get(oldItemPosition).hashCode() == newList.get(newItemPosition).hashCode();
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

}
