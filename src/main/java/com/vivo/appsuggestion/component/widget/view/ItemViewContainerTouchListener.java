/*
 * Stateless touch listener that forwards every event to ItemViewContainer.onCarContainerTouch,
 * whose result tells Android whether the event was consumed.
 */
package com.vivo.appsuggestion.component.widget.view;

import android.view.MotionEvent;
import android.view.View;

public final class ItemViewContainerTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return ItemViewContainer.onCarContainerTouch(view, motionEvent);
    }
}
