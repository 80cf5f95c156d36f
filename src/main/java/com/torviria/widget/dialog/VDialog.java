package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;

/**
 * The UI kit's dialog: an AlertDialog that, unless told otherwise, is cancelled by a downward
 * swipe that starts on it.
 */
public class VDialog extends AlertDialog {
    private static final float SLIDE_DOWN_DISTANCE_DP = 80f;
    private boolean cancelOnSlideDown = true;
    private float downY = Float.NaN;

    /** Negative theme ids are the kit's own style codes; they get the default dialog theme. */
    protected VDialog(Context context, int themeResId) {
        super(context, themeResId < 0 ? 0 : themeResId);
    }

    public void setCancelOnSlideDown(boolean cancel) {
        cancelOnSlideDown = cancel;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && cancelOnSlideDown && !Float.isNaN(downY)) {
            float distance = SLIDE_DOWN_DISTANCE_DP * getContext().getResources().getDisplayMetrics().density;
            if (ev.getRawY() - downY > distance) {
                cancel();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
