/*
 * Adapts a RecyclerView to VFastScroller.ScrollHost: scroll metrics come from the list's compute
 * methods, scrolling and touch go back into the list, and popup text comes from an adapter that
 * implements PopupTextProvider. Once the public scrollBar field is set, scroll events refresh the
 * scroller directly and record the vertical delta. Before that, the runnable passed to
 * addOnScrollChangedListener runs instead. The overlay for the thumbs is found once by walking up
 * the view tree, then cached.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.nestedScroll.NestedScrollLayout;

public final class RecyclerViewScrollAdapter implements VFastScroller.ScrollHost {
    /**
     * Always null as constructed, so getPopupText relies on the list's adapter implementing
     * PopupTextProvider.
     */
    public final PopupTextProvider fastScrollAdapter;
    public final RecyclerView recyclerView;
    /**
     * Filled on the first getOverlay call and kept, so reparenting the list later does not change
     * it.
     */
    public ViewGroupOverlay overlay = null;
    public VFastScroller scrollBar;

    public RecyclerViewScrollAdapter(ViewGroup host) {
        this.recyclerView = (RecyclerView) host;
        this.fastScrollAdapter = null;
    }

    /**
     * Feeds the list's item touch stream into the scroller; when interception returns true,
     * RecyclerView sends the rest of that gesture to onTouchEvent here instead of to the children.
     */
    public static final class RecyclerViewTouchAdapter extends RecyclerView.SimpleOnItemTouchListener {
        public final Callback callback;

        public RecyclerViewTouchAdapter(ScrollBarTouchHandler scrollBarTouchHandler) {
            this.callback = scrollBarTouchHandler;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // Calls the scroller directly rather than onCallback because interception needs its
            // boolean result.
            return ((ScrollBarTouchHandler) callback).scrollBar.onTouchEvent(motionEvent);
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            ((ScrollBarTouchHandler) callback).scrollBar.onTouchEvent(motionEvent);
        }
    }

    @Override
    public void addOnScrollChangedListener(Runnable runnable) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollBar != null) {
                    // The raw dy carries the direction by its sign, such as 12 moving down or -12
                    // moving up; RecyclerView also reports 0 after a layout pass.
                    scrollBar.scrollDirection = dy;
                    scrollBar.refreshThumbs();
                } else {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void addOnTouchEventListener(Callback<MotionEvent> callback) {
        // The callback must be a ScrollBarTouchHandler, since it is cast.
        recyclerView.addOnItemTouchListener(new RecyclerViewTouchAdapter((ScrollBarTouchHandler) callback));
    }

    @Override
    public int getHorizontalScrollOffset() {
        return recyclerView.computeHorizontalScrollOffset();
    }

    @Override
    public int getHorizontScrollExtent() {
        return recyclerView.computeHorizontalScrollExtent();
    }

    @Override
    public int getHorizontalScrollRange() {
        return recyclerView.computeHorizontalScrollRange();
    }

    @Override
    public int getVerticalScrollOffset() {
        return recyclerView.computeVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent() {
        return recyclerView.computeVerticalScrollExtent();
    }

    @Override
    public int getVerticalScrollRange() {
        return recyclerView.computeVerticalScrollRange();
    }

    @Override
    public int getItemCount() {
        RecyclerView recyclerView = this.recyclerView;
        // Without a layout manager or an adapter the count is 0.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null) {
                return adapter.getItemCount();
            }
        }
        return 0;
    }

    @Override
    public void scrollBy(int dx, int dy) {
        // dx is ignored; only vertical scrolling is applied.
        recyclerView.scrollBy(0, dy);
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        if (overlay == null) {
            // Use the overlay of the nearest enclosing NestedScrollLayout or VSmartRefreshLayout, else the list's own.
            ViewGroup scrollContainer = recyclerView;
            while (scrollContainer != null) {
                if (NestedScrollLayout.class.isInstance(scrollContainer)) {
                    break;
                }
                // If that class is absent, the lookup throws and the exception is skipped, leaving
                // NestedScrollLayout as the only stop.
                try {
                    if (Class.forName("com.torviria.widget.smartrefresh.VSmartRefreshLayout").isInstance(scrollContainer)) {
                        break;
                    }
                } catch (ClassNotFoundException e) {
                }
                ViewParent parent = scrollContainer.getParent();
                scrollContainer = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            }
            if (scrollContainer != null) {
                overlay = scrollContainer.getOverlay();
            } else {
                overlay = recyclerView.getOverlay();
            }
        }
        return overlay;
    }

    @Override
    public CharSequence getPopupText() {
        RecyclerView recyclerView = this.recyclerView;
        PopupTextProvider fastScrollAdapter = this.fastScrollAdapter;
        if (fastScrollAdapter == null && recyclerView.getAdapter() instanceof PopupTextProvider) {
            fastScrollAdapter = (PopupTextProvider) recyclerView.getAdapter();
        }
        if (fastScrollAdapter == null) {
            return null;
        }
        if (recyclerView.getChildCount() != 0) {
            View firstChild = recyclerView.getChildAt(0);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            LinearLayoutManager linearLayoutManager;
            if (layoutManager instanceof LinearLayoutManager) {
                linearLayoutManager = (LinearLayoutManager) layoutManager;
            } else {
                linearLayoutManager = null;
            }
            if (linearLayoutManager != null && linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                // Adapter position of the first child in layout order, usually the top row even if
                // it is partly scrolled off; if it is item 42, the text for 42 is shown.
                // Non-vertical or non-linear layouts and an empty list give null.
                int position = layoutManager.getPosition(firstChild);
                return fastScrollAdapter.getPopupText(position);
            }
        }
        return null;
    }
}
