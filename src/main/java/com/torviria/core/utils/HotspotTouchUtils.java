/*
 * Press feedback for small buttons. One shared listener scales the view to 0.9 over 200 ms on down
 * and back to 1 over 250 ms on up or cancel. It then passes the same event to the listener stored
 * in the view's torviria_hotspot_prev_listener tag and returns that listener's result. The second
 * shared instance skips the scaling and only forwards. Neither instance holds per-view state, so
 * one object serves every view.
 */
package com.torviria.core.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.appsuggestion.R;

/**
 * Press feedback for small icon buttons: the view shrinks while pressed and springs back on
 * release. The listener a view had before is kept in a tag and still receives every event.
 */
public final class HotspotTouchUtils {
    public static final float PRESSED_SCALE = 0.9f;
    public static final PathInterpolator sPathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    public static final HotspotTouchListener sHotspotTouchListener = new HotspotTouchListener(true);
    /** Forwards to the kept listener without any feedback. */
    public static final View.OnTouchListener sAlternateTouchListener = new HotspotTouchListener(false);

    private HotspotTouchUtils() {
    }

    /**
     * A null view is ignored, so callers can store a previous listener without checking first.
     */
    public static void setViewTag(View view, int key, Object value) {
        if (view != null) {
            view.setTag(key, value);
        }
    }

    public static final class HotspotTouchListener implements View.OnTouchListener {
        private final boolean feedback;

        HotspotTouchListener(boolean feedback) {
            this.feedback = feedback;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (feedback) {
                // Only down, up and cancel change the scale; move events leave the running
                // animation alone.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(200)
                                .setInterpolator(sPathInterpolator).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel restores the scale just as up does, so a press taken over by a
                    // scrolling parent does not leave the view shrunk.
                    case MotionEvent.ACTION_CANCEL:
                        view.animate().scaleX(1f).scaleY(1f).setDuration(250)
                                .setInterpolator(sPathInterpolator).start();
                        break;
                    default:
                        break;
                }
            }
            // When no touch listener is stored, onTouch returns false, so the view's own click and
            // long-click handling still runs.
            Object previous = view.getTag(R.id.torviria_hotspot_prev_listener);
            return previous instanceof View.OnTouchListener
                    && ((View.OnTouchListener) previous).onTouch(view, event);
        }
    }
}
