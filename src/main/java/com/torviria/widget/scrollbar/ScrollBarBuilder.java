/*
 * Collects settings for a VFastScroller and builds it: the constructor loads a default thumb
 * drawable and text styler, callers may set insets or a scroll host, and createScrollBar picks a
 * host and adds a ScrollbarAnimator for the view.
 */
package com.torviria.widget.scrollbar;

import com.vivo.appsuggestion.R;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollBarBuilder {
    public final ViewGroup hostView;
    public Rect insets;
    public Drawable thumbDrawable;
    public Functions.Consumer defaultStyle;
    public VFastScroller.ScrollHost scrollHost;

    public ScrollBarBuilder(ViewGroup hostView) {
        this.hostView = hostView;
        initDefaults();
    }

    public void initDefaults() {
        this.thumbDrawable = this.hostView.getContext().getResources().getDrawable(R.drawable.torviria_vscrollbar_thumb_selector);
        this.defaultStyle = ScrollbarDrawables.textStyler;
    }

    public VFastScroller createScrollBar() {
        VFastScroller.ScrollHost scrollHost = this.scrollHost;
        // An explicit scrollHost wins; next a ScrollHostProvider view is asked, so list subclasses
        // can supply their own host. A ListView must be a VFastListView for the cast; an unmatched
        // view leaves the host null.
        if (scrollHost == null) {
            if (hostView instanceof ScrollHostProvider) {
                scrollHost = ((ScrollHostProvider) hostView).getScrollHost();
            } else if (hostView instanceof RecyclerView) {
                scrollHost = new RecyclerViewScrollAdapter(hostView);
            } else if (hostView instanceof ListView) {
                scrollHost = new ListScrollDelegate((VFastListView) hostView);
            } else if (hostView instanceof VFastScrollView) {
                scrollHost = new ScrollViewScrollAdapter((VFastScrollView) hostView);
            } else if (hostView instanceof VFastNestedScrollView) {
                scrollHost = new NestedScrollDelegate((VFastNestedScrollView) hostView);
            }
        }
        return new VFastScroller(hostView, scrollHost, insets, thumbDrawable, defaultStyle, new ScrollbarAnimator(hostView));
    }

    public void resetInsets() {
        // Creates the Rect on first use and zeroes it; until this is called, insets stay null
        // unless set directly.
        if (insets == null) {
            insets = new Rect();
        }
        insets.set(0, 0, 0, 0);
    }

}
