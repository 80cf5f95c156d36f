/*
 * Forwards each MotionEvent given to onCallback to the scroller's onTouchEvent, dropping its
 * consumed result.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;

public final class ScrollBarTouchHandler implements Callback<MotionEvent> {
    public final VFastScroller scrollBar;

    public ScrollBarTouchHandler(VFastScroller scrollBar) {
        this.scrollBar = scrollBar;
    }

    @Override
    public void onCallback(MotionEvent event) {
        scrollBar.onTouchEvent(event);
    }
}
