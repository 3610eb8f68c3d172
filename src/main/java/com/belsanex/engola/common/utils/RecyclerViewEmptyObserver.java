/*
 * Shows an empty-state view in place of a RecyclerView whenever its adapter has no items,
 * rechecking on full changes, insertions and removals. The constructors check only once; the
 * caller must register the observer on the adapter for later updates to reach it.
 */
package com.belsanex.engola.common.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belsanex.engola.R;

public class RecyclerViewEmptyObserver extends RecyclerView.AdapterDataObserver {

    private View emptyView;
    private RecyclerView recyclerView;

    public RecyclerViewEmptyObserver(RecyclerView recyclerView, View emptyView) {

        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    public RecyclerViewEmptyObserver(RecyclerView recyclerView, View emptyView, String message) {

        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        // This is true for any non-null emptyView, which must then contain a TextView with id
        // empty_list_message.
        if(this.emptyView instanceof View){

            TextView textView = ((TextView)this.emptyView.findViewById(R.id.empty_list_message));
            textView.setText(message);
        }
        checkIfEmpty();
    }

    private void checkIfEmpty() {

        // With no adapter or no empty view, both visibilities stay as they are.
        if (emptyView != null && recyclerView.getAdapter() != null) {

            boolean emptyViewVisible = recyclerView.getAdapter().getItemCount() == 0;

            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onChanged() {
        checkIfEmpty();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        checkIfEmpty();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        checkIfEmpty();
    }
}
