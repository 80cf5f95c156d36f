package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dialog of the UI-control library. With cancel-on-slide-down on (the default), a downward fling
 * that starts on the dialog and travels more than a quarter of its height cancels it.
 */
public class VDialog extends Dialog {
    private boolean mCancelOnSlideDown = true;
    private float mDownY = Float.NaN;

    public VDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setCancelOnSlideDown(boolean cancel) {
        mCancelOnSlideDown = cancel;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCancelOnSlideDown) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    View decor = getWindow() != null ? getWindow().getDecorView() : null;
                    if (!Float.isNaN(mDownY) && decor != null && ev.getRawY() - mDownY > decor.getHeight() / 4f) {
                        mDownY = Float.NaN;
                        cancel();
                        return true;
                    }
                    mDownY = Float.NaN;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
