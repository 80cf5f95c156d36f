/*
 * Tests NestedScrollRefreshLoadMoreLayout built in code with a header, a three-row list and a
 * footer. The layout is driven by synthetic drags and by requestRefreshing and requestLoadingMore.
 * Listener calls are counted and the content's translation is read after stepping frames, so each
 * test checks both what was triggered and where the content settled. The list and frames helpers
 * are public, and SpringNestedScrollTest reuses them.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appsuggestion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollRefreshLoadMoreLayoutTest {

    /**
     * A plain subclass, giving the test a concrete RefreshHeaderLayoutAdapter to place as the
     * first child.
     */
    static final class Header extends RefreshHeaderLayoutAdapter {
        Header(Context context) {
            super(context);
        }
    }

    /**
     * Implements both LoadMoreTrigger and RefreshStateListener with empty callbacks; only
     * onComplete is counted, in completes.
     */
    static final class Footer extends FrameLayout implements LoadMoreTrigger, RefreshStateListener {
        int completes;

        Footer(Context context) {
            super(context);
        }

        @Override public void onLoadMore() { }
        @Override public void onLoadMoreComplete() { }
        @Override public void onPrepare() { }
        @Override public void onMove(int current, boolean completeStyle, boolean autoRefresh, boolean isDragging) { }
        @Override public void onRelease() { }
        @Override public void onComplete() { completes++; }
        @Override public void onReset() { }
        @Override public void onReboundAnimationEnd() { }
    }

    /**
     * Every row is a TextView fixed at 100 px high, so the list's content is rows times 100 px,
     * for example 300 px for 3 rows.
     */
    public static RecyclerView list(Context context, int rows) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Row " + position);
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        return list;
    }

    /**
     * Counts of refresh and load-more listener calls, one slot each, incremented by the lambdas
     * set in showLayout.
     */
    private final int[] refreshes = new int[1];
    private final int[] loads = new int[1];
    private NestedScrollRefreshLoadMoreLayout layout;
    private RecyclerView content;

    private void showLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // refresh and load more switched on the way a layout file does
        layout = new NestedScrollRefreshLoadMoreLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nsl_refreshEnabled, "true")
                .addAttribute(R.attr.nsl_loadMoreEnabled, "true")
                .build());
        // The children go in as header, content, footer. The header is 120 px high, the
        // translation the content is later expected to hold while refreshing.
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new Header(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        content = list(activity, 3);
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(new Footer(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // Called by hand because the children are added in code, not inflated, and only after all
        // three are in place; the refusal test shows it throws for other child counts.
        layout.onFinishInflate();
        layout.setOnRefreshListener(() -> refreshes[0]++);
        layout.setOnLoadMoreListener(() -> loads[0]++);
        activity.setContentView(layout);
        // Idling completes the layout pass, so getHeight is non-zero before the drags use it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag on the list from fromY to toY in steps of 40 px, then lifted. */
    public static void drag(ViewGroup parent, float fromY, float toY) {
        // Steps of 40 px toward toY continue while at least 40 px remain, so the last move can
        // stop short. From 20 to 115, the moves land on 60 and 100 and the remaining 15 px are
        // never moved. Equal ends send no moves, and ACTION_UP goes out at the last y after 400 ms
        // of frames.
        long down = SystemClock.uptimeMillis();
        float x = parent.getWidth() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        float step = Math.signum(toY - fromY) * 40;
        float y = fromY;
        while (Math.abs(toY - y) >= 40) {
            y += step;
            frames(parent, 16);
            parent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        frames(parent, 400);
        parent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The host's frames for ms milliseconds: time passes and the layout computes its scroll. */
    public static void frames(View view, long ms) {
        // Each pass advances the main looper by 16 ms and calls computeScroll, so 1500 ms runs 94
        // passes, the last one covering 1488 to 1504 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    @Test
    public void pullPastHeaderRefreshesAndHoldsUntilRequestRefreshingFalse() {
        showLayout();
        // A drag from near the top to near the bottom pulls the content down past the header.
        drag(layout, 20, layout.getHeight() - 20);
        frames(layout, 1500);

        // The listener fires once, the layout stays refreshing, and the content rests at the 120
        // px header height within 2 px.
        assertEquals(1, refreshes[0]);
        assertTrue(layout.isRefreshing());
        assertEquals(120f, content.getTranslationY(), 2f);

        // Ending the refresh returns the layout to default with the content back at zero, and does
        // not call the listener again.
        layout.requestRefreshing(false);
        frames(layout, 1500);
        assertTrue(layout.isDefaultStatus());
        assertEquals(0f, content.getTranslationY(), 1f);
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void pullUpLoadsMoreOnceAndNotAfterDisable() {
        showLayout();
        // A drag from near the bottom to near the top pulls the content up past the footer.
        drag(layout, layout.getHeight() - 20, 20);
        frames(layout, 1500);
        assertEquals(1, loads[0]);
        assertTrue(layout.isLoadingMore());

        // a second pull while loading does not load again
        drag(layout, layout.getHeight() - 20, 20);
        frames(layout, 1500);
        assertEquals(1, loads[0]);

        // Completing with the DISABLE style turns load more off and returns the content to zero;
        // the third pull below then loads nothing.
        layout.requestLoadingMore(false, NestedScrollRefreshLoadMoreLayout.FOOTER_COMPLETE_STYLE_DISABLE);
        frames(layout, 2000);
        assertFalse(layout.isLoadMoreEnabled());
        assertEquals(0f, content.getTranslationY(), 1f);

        drag(layout, layout.getHeight() - 20, 20);
        frames(layout, 1500);
        assertEquals(1, loads[0]);
    }

    @Test
    public void holdStyleKeepsLoadMoreAndRequestsOutsideTheirStateAreIgnored() {
        showLayout();
        // completing a load that is not running, or refreshing while disabled, changes nothing
        layout.requestLoadingMore(false, NestedScrollRefreshLoadMoreLayout.FOOTER_COMPLETE_STYLE_DISABLE);
        frames(layout, 1000);
        assertTrue(layout.isLoadMoreEnabled());
        layout.setRefreshEnabled(false);
        // With refresh disabled, requestRefreshing(true) is checked at once without frames: the
        // status stays default and the listener count stays 0.
        layout.requestRefreshing(true);
        assertTrue(layout.isDefaultStatus());
        assertEquals(0, refreshes[0]);

        // A programmatic requestLoadingMore(true) calls the load listener once, without any drag.
        layout.requestLoadingMore(true);
        frames(layout, 1000);
        assertEquals(1, loads[0]);
        // Completing with the HOLD style returns to default status and keeps load more enabled.
        layout.requestLoadingMore(false, NestedScrollRefreshLoadMoreLayout.FOOTER_COMPLETE_STYLE_HOLD);
        frames(layout, 1000);
        assertTrue(layout.isDefaultStatus());
        assertTrue(layout.isLoadMoreEnabled());
    }

    @Test
    public void childArrangementsThatCannotWorkAreRefused() {
        // Each layout here is built without attributes and gets onFinishInflate called with a
        // child count other than three: none, a single header, and four plain views; every one is
        // expected to throw a RuntimeException.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedScrollRefreshLoadMoreLayout empty = new NestedScrollRefreshLoadMoreLayout(activity);
        assertThrows(RuntimeException.class, empty::onFinishInflate);

        NestedScrollRefreshLoadMoreLayout headerOnly = new NestedScrollRefreshLoadMoreLayout(activity);
        headerOnly.addView(new Header(activity));
        assertThrows(RuntimeException.class, headerOnly::onFinishInflate);

        NestedScrollRefreshLoadMoreLayout four = new NestedScrollRefreshLoadMoreLayout(activity);
        for (int i = 0; i < 4; i++) {
            four.addView(new View(activity));
        }
        assertThrows(RuntimeException.class, four::onFinishInflate);
        // setRefreshHeader on the four-child layout is also expected to throw.
        assertThrows(RuntimeException.class, () -> four.setRefreshHeader(new View(activity)));
    }
}
