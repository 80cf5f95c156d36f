/*
 * Drags a three-row RecyclerView down past its top inside NestedDragLayout and inside
 * NestedScrollLayout3. Each test checks that the list follows the finger with damping and springs
 * back to rest after release. Both tests use showIn for setup and pullAndRelease for the gesture,
 * and borrow the list and frames helpers from NestedScrollRefreshLoadMoreLayoutTest.
 */
package com.vivo.springkit.nestedScroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpringNestedScrollTest {

    /**
     * The layout is built in code, so only NestedDragLayout gets onFinishInflate called by hand
     * after its child is added. Idling the main looper then completes the layout pass, so getWidth
     * is non-zero before any touch.
     */
    private RecyclerView showIn(Activity activity, LinearLayout layout) {
        layout.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = NestedScrollRefreshLoadMoreLayoutTest.list(activity, 3);
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (layout instanceof NestedDragLayout) {
            ((NestedDragLayout) layout).onFinishInflate();
        }
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Drags the list down past its top, checks it followed with damping, and that it springs back. */
    private void pullAndRelease(LinearLayout layout, RecyclerView list) {
        // All events share one down time, x is the horizontal centre, and the finger goes down at
        // y 20.
        long start = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x, 20, 0));
        // Moves land at y 60, 100, up to 300: seven steps of 40 px, each preceded by 16 ms of
        // frames, for 280 px of finger travel from the down point.
        for (int y = 60; y <= 300; y += 40) {
            NestedScrollRefreshLoadMoreLayoutTest.frames(layout, 16);
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        float pulled = list.getTranslationY();
        // A translation under the 280 px the finger moved shows damping, and one over 50 shows the
        // list did follow.
        assertTrue("pulled " + pulled, pulled > 50 && pulled < 280);
        // The finger is held still for 400 ms of frames before ACTION_UP, then 1500 ms of frames
        // must bring the list back to within 1 px of zero.
        NestedScrollRefreshLoadMoreLayoutTest.frames(layout, 400);
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, 300, 0));
        NestedScrollRefreshLoadMoreLayoutTest.frames(layout, 1500);
        assertEquals(0f, list.getTranslationY(), 1f);
    }

    @Test
    public void nestedDragLayoutChildSpringsBackAfterDragPastItsTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedDragLayout layout = new NestedDragLayout(activity, null);
        RecyclerView list = showIn(activity, layout);
        pullAndRelease(layout, list);
    }

    @Test
    public void nestedScrollLayout3ChildSpringsBackAfterDragPastItsTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedScrollLayout3 layout = new NestedScrollLayout3(activity, null);
        RecyclerView list = showIn(activity, layout);
        pullAndRelease(layout, list);
    }
}
