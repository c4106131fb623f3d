/*
 * Makes a RecyclerView scroll horizontally by default and report every focus change inside it to
 * an optional leanback selection listener. With loop enabled, it also wraps focus from the last
 * item to the first and back when the normal focus search would leave the list. setLoop and
 * setOnChildViewHolderSelectedListener may be called at any time, because each focus event reads
 * the current values.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row (any layout manager may replace it) that tells a listener which child took the
 * focus and, with loop, moves the focus from one end to the other.
 */
public class LiveHorizontalGridView extends RecyclerView {
    private boolean loop;
    private OnChildViewHolderSelectedListener selectedListener;

    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not reversed, so position 0 is at the left in a left-to-right layout.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setSelectedPosition(int position) {
        // Only scrolls; it neither moves focus nor calls the listener.
        scrollToPosition(position);
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // super runs first so focus has already moved before the listener hears of it.
        super.requestChildFocus(child, focused);
        if (selectedListener != null) {
            // The subposition is always 0, and the position is NO_POSITION (-1) for a child whose
            // adapter position is unknown.
            selectedListener.onChildViewHolderSelected(this, getChildViewHolder(child), getChildAdapterPosition(child), 0);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The normal search runs first, and wrapping applies only when it returns nothing or a
        // view outside any item.
        View next = super.focusSearch(focused, direction);
        int count = getAdapter() != null ? getAdapter().getItemCount() : 0;
        View item = findContainingItemView(focused);
        // Looping needs at least two items and a focused view inside an item, since with one item
        // the wrap would land on the same view.
        if (loop && count > 1 && item != null && (next == null || findContainingItemView(next) == null)) {
            int position = getChildAdapterPosition(item);
            // With 5 items, right from position 4 gives 0 and left from 0 gives 4; every other
            // direction or position gives -1 and keeps the normal result.
            int target = direction == FOCUS_RIGHT && position == count - 1 ? 0
                    : direction == FOCUS_LEFT && position == 0 ? count - 1 : -1;
            // findViewHolderForAdapterPosition returns null when the target is not laid out, so
            // wrapping happens only when the far end is attached, and otherwise focus leaves the
            // list as usual.
            ViewHolder holder = target < 0 ? null : findViewHolderForAdapterPosition(target);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return next;
    }
}
