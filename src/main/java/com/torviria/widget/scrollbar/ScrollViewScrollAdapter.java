/*
 * Adapts a VFastScrollView to VFastScroller.ScrollHost by reading scroll metrics and the overlay,
 * and by scrolling, straight through that view. Both listener registrations do nothing, so the
 * scroller gets no scroll or touch events through this adapter, and getPopupText always returns
 * null.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public final class ScrollViewScrollAdapter implements VFastScroller.ScrollHost {
    public final VFastScrollView scrollView;

    public ScrollViewScrollAdapter(VFastScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void addOnScrollChangedListener(Runnable runnable) {
    }

    @Override
    public void addOnTouchEventListener(Callback<MotionEvent> callback) {
    }

    @Override
    public int getHorizontalScrollOffset() {
        return scrollView.getHorizontalScrollOffset();
    }

    @Override
    public int getHorizontalScrollRange() {
        return scrollView.getHorizontalScrollRange();
    }

    @Override
    public int getHorizontScrollExtent() {
        return scrollView.getHorizontalScrollOExtent();
    }

    @Override
    public int getVerticalScrollOffset() {
        return scrollView.getVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent() {
        return scrollView.getVerticalScrollExtent();
    }

    @Override
    public int getVerticalScrollRange() {
        return scrollView.getVerticalScrollRange();
    }

    @Override
    public int getItemCount() {
        // Reports the first child's height in pixels as the item count, or 0 when there is no
        // child; for example, a 2400-pixel content child yields 2400.
        View childAt;
        ViewGroup viewGroup = this.scrollView;
        int i = 0;
        if (!(viewGroup == null || (childAt = viewGroup.getChildAt(0)) == null)) {
            i = childAt.getHeight();
        }
        return i;
    }

    @Override
    public CharSequence getPopupText() {
        return null;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Only the vertical delta is applied; x is ignored.
        scrollView.scrollBy(0, y);
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        return scrollView.getOverlay();
    }
}
