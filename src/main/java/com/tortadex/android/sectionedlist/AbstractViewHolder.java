/*
 * Base RecyclerView holder that runs ButterKnife on the row view and lets each subclass report its
 * view type, such as 1 for project rows.
 */
package com.tortadex.android.sectionedlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View view) {
        super(view);
        ButterKnife.bind(view);
    }

    public abstract int getType();
}
