// Stand-in for daimajia's RecyclerSwipeAdapter: a RecyclerView.Adapter whose item manager (mItemManger) tracks open rows and, in Single mode, closes the others.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Binds each row's SwipeLayout to its position and remembers open positions, so a rebound row is
 * opened or closed to match; in Single mode, opening one row closes every other shown row. Unlike
 * the library's adapter, which itself offers closeAllItems and the other item-manager calls, this
 * stub exposes them only through mItemManger.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager(this);

    /** Id of the SwipeLayout inside the row bound at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    public static class ItemManager {
        private final RecyclerSwipeAdapter<?> mAdapter;
        private Attributes.Mode mMode = Attributes.Mode.Single;
        private final Set<Integer> mOpenPositions = new HashSet<>();
        private final Set<SwipeLayout> mShownLayouts = new HashSet<>();
        private final Map<SwipeLayout, RowListener> mRowListeners = new WeakHashMap<>();

        ItemManager(RecyclerSwipeAdapter<?> adapter) {
            mAdapter = adapter;
        }

        void setMode(Attributes.Mode mode) {
            mMode = mode;
            mOpenPositions.clear();
        }

        /** Ties the row's SwipeLayout (if it has one) to its position and restores its open state. */
        public void bindView(View view, int position) {
            View found = view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
            if (!(found instanceof SwipeLayout)) {
                return;
            }
            SwipeLayout layout = (SwipeLayout) found;
            RowListener listener = mRowListeners.get(layout);
            if (listener == null) {
                listener = new RowListener();
                mRowListeners.put(layout, listener);
                layout.addSwipeListener(listener);
            }
            listener.position = position;
            mShownLayouts.add(layout);
            if (mOpenPositions.contains(position)) {
                layout.open();
            } else {
                listener.binding = true;
                layout.close();
                listener.binding = false;
            }
        }

        public void removeShownLayouts(SwipeLayout layout) {
            mShownLayouts.remove(layout);
        }

        public void closeAllItems() {
            mOpenPositions.clear();
            for (SwipeLayout layout : new ArrayList<>(mShownLayouts)) {
                layout.close();
            }
        }

        private void closeAllExcept(SwipeLayout keep) {
            for (SwipeLayout layout : new ArrayList<>(mShownLayouts)) {
                if (layout != keep) {
                    layout.close();
                }
            }
        }

        private class RowListener implements SwipeLayout.SwipeListener {
            int position = RecyclerView.NO_POSITION;
            boolean binding;

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mMode == Attributes.Mode.Single) {
                    closeAllExcept(layout);
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                if (mMode == Attributes.Mode.Single) {
                    mOpenPositions.clear();
                    closeAllExcept(layout);
                }
                mOpenPositions.add(position);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (!binding) {
                    mOpenPositions.remove(position);
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        }
    }
}
