/*
 * Swallows every touch on the view it is set on by reporting each one as handled.
 */
package com.torviria.widget.sheet;

import android.view.MotionEvent;
import android.view.View;

public final class SheetConsumeTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
