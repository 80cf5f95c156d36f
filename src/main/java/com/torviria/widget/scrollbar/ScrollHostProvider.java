/*
 * Lets a view supply its own ScrollHost, which ScrollBarBuilder prefers.
 */
package com.torviria.widget.scrollbar;

public interface ScrollHostProvider {
    VFastScroller.ScrollHost getScrollHost();
}
