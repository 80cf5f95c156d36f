/*
 * Adapts a VFastNestedScrollView to VFastScroller.ScrollHost, forwarding scroll metrics to the
 * view's getters and vertical scrolling to its own scrollBy. The item count reported here is the
 * pixel height of the view's first child rather than a number of items, and no popup text is ever
 * supplied. The two listener-registration methods keep nothing. The overlay used for drawing is
 * looked up from the nearest NestedScrollLayout, the view itself included, with the view's own
 * overlay as fallback.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import com.vivo.springkit.nestedScroll.NestedScrollLayout;

public final class NestedScrollDelegate implements VFastScroller.ScrollHost {
    public final VFastNestedScrollView nestedScrollView;

    public NestedScrollDelegate(VFastNestedScrollView nestedScrollView) {
        this.nestedScrollView = nestedScrollView;
    }

    @Override public void scrollBy(int dx, int dy) {
        // Only dy is used; the horizontal argument is always 0.
        nestedScrollView.scrollBy(0, dy);
    }

    @Override public int getVerticalScrollOffset() {
        return nestedScrollView.getVerticalScrollOffset();
    }

    @Override public int getVerticalScrollExtent() {
        return nestedScrollView.getVerticalScrollExtent();
    }

    @Override public int getVerticalScrollRange() {
        return nestedScrollView.getVerticalScrollRange();
    }

    @Override public int getHorizontScrollExtent() {
        return nestedScrollView.getHorizontalScrollOExtent();
    }

    @Override public int getHorizontalScrollOffset() {
        return nestedScrollView.getHorizontalScrollOffset();
    }

    @Override public int getHorizontalScrollRange() {
        return nestedScrollView.getHorizontalScrollRange();
    }

    @Override public void addOnScrollChangedListener(Runnable listener) {
    }

    @Override public void addOnTouchEventListener(Callback<MotionEvent> listener) {
    }

    @Override public int getItemCount() {
        // The first child is taken as the scrolled content; its height in pixels is returned as
        // the count, and 0 when the view or the child is missing.
        View contentView = nestedScrollView != null ? nestedScrollView.getChildAt(0) : null;
        return contentView != null ? contentView.getHeight() : 0;
    }

    @Override public CharSequence getPopupText() {
        // This host never supplies popup text.
        return null;
    }

    @Override public ViewGroupOverlay getOverlay() {
        VFastNestedScrollView view = nestedScrollView;
        // 优先使用最近的 NestedScrollLayout 祖先（含自身）的 overlay
        ViewGroup parent = view;
        // The view itself is checked first, so a view that is a NestedScrollLayout uses its own
        // overlay without walking up.
        if(NestedScrollLayout.class.isInstance(parent)) {
            return parent.getOverlay();
        }
        // Each pass moves one level up; a parent that is not a ViewGroup turns parent into null,
        // which ends the loop, and finding a NestedScrollLayout breaks out with parent still
        // pointing at it.
        while (parent != null) {
            parent = parent.getParent() instanceof ViewGroup? (ViewGroup) parent.getParent() : null;
            if(parent == null || !NestedScrollLayout.class.isInstance(parent)) {
                continue;
            }
            break;
        }
        // A non-null parent here can only be the NestedScrollLayout found above, so the scrollbar
        // draws into that ancestor's overlay.
        if(parent != null) {
            return parent.getOverlay();
        } else {
            // No matching ancestor exists, so the view's own overlay is used.
            return view.getOverlay();
        }
    }
}
