/*
 * Adapts a VFastListView to VFastScroller.ScrollHost so the fast scroller can read the list's
 * scroll metrics, move it and ask for popup text. Metric getters pass straight through to the list
 * view's own getters, and scrolling goes through setFastScrollOffset with the vertical delta only.
 * The two listener-registration methods keep nothing. Popup text comes from the adapter when it,
 * or the adapter it wraps, implements PopupTextProvider.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;
import android.view.ViewGroupOverlay;
import android.widget.BaseAdapter;
import android.widget.WrapperListAdapter;

public final class ListScrollDelegate implements VFastScroller.ScrollHost {
    /**
     * The list being driven; every method except getItemCount dereferences it without a null
     * check.
     */
    public final VFastListView listView;

    public ListScrollDelegate(VFastListView listView) {
        this.listView = listView;
    }

    @Override public void scrollBy(int dx, int dy) {
        // dx is dropped, so the list only moves vertically; the horizontal argument passed on is
        // always 0.
        listView.setFastScrollOffset(0, dy);
    }

    @Override public int getVerticalScrollOffset() {
        return listView.getVerticalScrollOffset();
    }

    @Override public int getVerticalScrollExtent() {
        return listView.getVerticalScrollExtent();
    }

    @Override public int getVerticalScrollRange() {
        return listView.getVerticalScrollRange();
    }

    @Override public int getHorizontScrollExtent() {
        return listView.getHorizontalScrollOExtent();
    }

    @Override public int getHorizontalScrollOffset() {
        return listView.getHorizontalScrollOffset();
    }

    @Override public int getHorizontalScrollRange() {
        return listView.getHorizontalScrollRange();
    }

    @Override public void addOnScrollChangedListener(Runnable listener) {
    }

    @Override public void addOnTouchEventListener(Callback<MotionEvent> listener) {
    }

    @Override public int getItemCount() {
        // The count is the list's row count as reported by getCount, with 0 when there is no list.
        return listView != null ? listView.getCount() : 0;
    }

    @Override public CharSequence getPopupText() {
        // A wrapping adapter is unwrapped first. A null adapter fails the instanceof test and
        // yields no text.
        Object adapter = listView.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        PopupTextProvider popupTextAdapter =
                adapter instanceof PopupTextProvider ? (PopupTextProvider) adapter : null;
        if (popupTextAdapter == null) {
            return null;
        } else {
            // Text is only asked for once the list has at least one child and a valid first
            // visible position, so an empty or not yet laid out list gives no popup text.
            if (listView.getChildCount() != 0 && listView.getFirstVisiblePosition() != -1) {
                return popupTextAdapter.getPopupText();
            }

            return null;
        }
    }

    @Override public ViewGroupOverlay getOverlay() {
        return listView.getOverlay();
    }
}
