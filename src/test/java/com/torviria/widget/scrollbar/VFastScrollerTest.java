/*
 * Drives the fast scroller with touch events on VFastListView, RecyclerView, VFastScrollView and
 * VFastNestedScrollView. It checks where the thumb and content end up, what the popup shows and
 * when the bars fade. Each view's VFastScroller is read from its private mFastScroll field by
 * reflection. Robolectric's main looper is paused, so idle advances its clock to run posted work,
 * and every enable, show or drag is followed by an idle before any assertion. Adapters
 * implementing PopupTextProvider supply the popup text; a plain ArrayAdapter shows the popup
 * staying empty without one.
 */
package com.torviria.widget.scrollbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VFastScrollerTest {

    /** Rows "Row n"; the popup shows the first visible row. */
    static final class Rows extends BaseAdapter implements PopupTextProvider {
        /**
         * Kept so getPopupText can ask the list which position is first visible.
         */
        final VFastListView list;
        final int count;

        Rows(VFastListView list, int count) {
            this.list = list;
            this.count = count;
        }

        @Override public int getCount() { return count; }
        @Override public Object getItem(int position) { return "Row " + position; }
        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setText((CharSequence) getItem(position));
            // Every row is 48 pixels high, so the first visible position grows evenly with the
            // scroll offset.
            view.setHeight(48);
            return view;
        }

        @Override
        public CharSequence getPopupText() {
            // The text follows the list's first visible position, so it changes as a drag scrolls;
            // with a header view added, that position counts the header too.
            return (CharSequence) getItem(list.getFirstVisiblePosition());
        }
    }

    /**
     * Attaches the list full screen and enables the scroll bar, fast bar and popup, then lets 300
     * ms of looper time pass. It then shows both bars and waits again, so the work the show calls
     * start has run before callers read thumb positions.
     */
    private static VFastListView showList(Activity activity, Rows adapter) {
        VFastListView list = ((Rows) adapter).list;
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        list.setScrollBarEnabled(true);
        list.setFastScrollBarEnabled(true);
        list.setTextPopupViewEnabled(true);
        idle(300);
        list.setScrollBarShow(true);
        list.setFastScrollBarShow(true);
        idle(300);
        return list;
    }

    private static void idle(long ms) {
        // idleFor moves the paused main-looper clock forward by ms and runs every task due in that
        // time; fades and delayed hides are reached this way without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Renaming mFastScroll in VFastListView makes each test that calls this fail with
     * NoSuchFieldException.
     */
    private static VFastScroller scroller(VFastListView list) throws Exception {
        java.lang.reflect.Field f = VFastListView.class.getDeclaredField("mFastScroll");
        f.setAccessible(true);
        return (VFastScroller) f.get(list);
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void draggingThumbSelectsRowShowsItsTextAndThinThumbHides() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VFastListView list = new VFastListView(activity);
        showList(activity, new Rows(list, 200));
        VFastScroller scroller = scroller(list);
        View thumb = scroller.verticalThumbView;
        // With 200 rows after showList, the scrollbar counts as visible and horizontalThumbView
        // starts fully opaque; the end of the test checks that it fades.
        assertTrue(scroller.scrollbarVisible);
        assertEquals(1f, scroller.horizontalThumbView.getAlpha(), 0.01f);

        // span is the last visible position minus the first: rows 0 to 9 on screen give 9.
        int span = list.getLastVisiblePosition() - list.getFirstVisiblePosition();
        // track is how far the thumb's top can travel: the list height less the thumb height.
        int track = list.getHeight() - thumb.getHeight();
        float x = (thumb.getLeft() + thumb.getRight()) / 2f;
        float downY = thumb.getTop() + thumb.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, downY);
        // Moving by half the track should leave the thumb's top near track / 2, which the first
        // assertion checks to within 1 pixel.
        float targetY = downY + track / 2f;
        touch(list, MotionEvent.ACTION_MOVE, x, targetY);
        idle(50);
        touch(list, MotionEvent.ACTION_MOVE, x, targetY);
        idle(300);

        // The expected row maps the thumb's top onto the scrollable rows: with track 400, top 200
        // and span 9, 200 × 191 / 400 = 95.5, which rounds to 96.
        int expected = Math.round(thumb.getTop() * (200f - span) / track);
        assertEquals(track / 2, thumb.getTop(), 1);
        assertEquals(expected, list.getFirstVisiblePosition());
        assertEquals("Row " + expected, scroller.popupTextView.getText().toString());
        // While the finger is down, the popup is fully opaque and shows the text of the first
        // visible row.
        assertEquals(1f, scroller.popupTextView.getAlpha(), 0.01f);

        // One second after release the thumb is still opaque; four seconds after release, both the
        // thumb and the popup have faded to 0.
        touch(list, MotionEvent.ACTION_UP, x, targetY);
        idle(1000);
        assertEquals(1f, scroller.horizontalThumbView.getAlpha(), 0.01f);
        idle(3000);
        assertEquals(0f, scroller.horizontalThumbView.getAlpha(), 0.01f);
        assertEquals(0f, scroller.popupTextView.getAlpha(), 0.01f);
    }

    @Test
    public void listWithAHeaderRowStillShowsThePopupTextWhileDragging() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VFastListView list = new VFastListView(activity);
        // The header adds one list position ahead of the adapter rows. The drag must still fill
        // the popup, and its text must match the row at the list's first visible position.
        list.addHeaderView(new TextView(activity));
        showList(activity, new Rows(list, 200));
        VFastScroller scroller = scroller(list);
        View thumb = scroller.verticalThumbView;
        float x = (thumb.getLeft() + thumb.getRight()) / 2f;
        float downY = thumb.getTop() + thumb.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, downY);
        touch(list, MotionEvent.ACTION_MOVE, x, downY + list.getHeight() / 2f);
        idle(50);
        touch(list, MotionEvent.ACTION_MOVE, x, downY + list.getHeight() / 2f);
        idle(300);
        assertEquals("Row " + list.getFirstVisiblePosition(), scroller.popupTextView.getText().toString());
    }

    @Test
    public void emptyListShowsNoScrollBarAndIgnoresTouches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VFastListView list = new VFastListView(activity);
        // No rows and no showList call: the bars are enabled but never asked to show.
        list.setAdapter(new Rows(list, 0));
        activity.setContentView(list);
        list.setScrollBarEnabled(true);
        list.setFastScrollBarEnabled(true);
        idle(300);
        VFastScroller scroller = scroller(list);
        assertFalse(scroller.scrollbarVisible);
        long t = SystemClock.uptimeMillis();
        // A down 2 pixels in from the right edge, sent straight to onTouchEvent, must not be
        // consumed when there is nothing to scroll.
        assertFalse(scroller.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 2, 10, 0)));
    }

    @Test
    public void withoutPopupProviderDragStillScrollsAndPopupStaysEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VFastListView list = new VFastListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            rows.add("Row " + i);
        }
        // ArrayAdapter does not implement PopupTextProvider, so the popup has no text source and
        // the last assertion expects an empty string.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        list.setScrollBarEnabled(true);
        list.setFastScrollBarEnabled(true);
        list.setTextPopupViewEnabled(true);
        idle(300);
        list.setFastScrollBarShow(true);
        idle(300);
        VFastScroller scroller = scroller(list);
        View thumb = scroller.verticalThumbView;
        float x = (thumb.getLeft() + thumb.getRight()) / 2f;
        float downY = thumb.getTop() + thumb.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, downY);
        touch(list, MotionEvent.ACTION_MOVE, x, downY + list.getHeight() / 2f);
        idle(300);
        touch(list, MotionEvent.ACTION_UP, x, downY + list.getHeight() / 2f);
        // Dragging by half the list height must move well into the 200 rows, past position 50.
        assertTrue(list.getFirstVisiblePosition() > 50);
        assertEquals("", scroller.popupTextView.getText().toString());
    }

    /** RecyclerView adapter whose popup text is the row of a position. */
    static final class RecyclerRows extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PopupTextProvider {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setHeight(48);
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("Row " + position);
        }

        @Override public int getItemCount() { return 200; }
        /**
         * This form returns null; the test expects the host's text to equal the positional form
         * for the first visible item.
         */
        @Override public CharSequence getPopupText() { return null; }
        @Override public CharSequence getPopupText(int position) { return "Row " + position; }
    }

    @Test
    public void recyclerViewHostReportsItemCountAndAdapterPopupText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerRows());
        activity.setContentView(recyclerView);
        // ScrollBarBuilder makes the scroller for the RecyclerView, and the test then checks that
        // its scrollHost points back to that same scroller.
        VFastScroller scroller = new ScrollBarBuilder(recyclerView).createScrollBar();
        idle(300);
        // RecyclerView applies scrollToPosition on its next layout, so the looper is idled before
        // the first visible position is read.
        recyclerView.scrollToPosition(120);
        idle(300);
        RecyclerViewScrollAdapter host = (RecyclerViewScrollAdapter) scroller.scrollHost;
        assertEquals(scroller, host.scrollBar);
        assertEquals(200, host.getItemCount());
        assertEquals("Row " + ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition(),
                host.getPopupText().toString());
    }

    /**
     * Presses the thumb's centre, moves it down half the track in a single move, lifts, waits 300
     * ms and returns the host's vertical scroll offset.
     */
    private static int dragThumbHalfway(ViewGroup host, VFastScroller scroller) {
        View thumb = scroller.verticalThumbView;
        float x = (thumb.getLeft() + thumb.getRight()) / 2f;
        float downY = thumb.getTop() + thumb.getHeight() / 2f;
        float toY = downY + (host.getHeight() - thumb.getHeight()) / 2f;
        touch(host, MotionEvent.ACTION_DOWN, x, downY);
        touch(host, MotionEvent.ACTION_MOVE, x, toY);
        touch(host, MotionEvent.ACTION_UP, x, toY);
        idle(300);
        return host.getScrollY();
    }

    /**
     * A single 5000-pixel child gives the host a scroll range of 5000 minus the host's own height.
     */
    private static <T extends ViewGroup> T tallContent(Activity activity, T host) {
        TextView content = new TextView(activity);
        content.setHeight(5000);
        host.addView(content);
        activity.setContentView(host);
        return host;
    }

    @Test
    public void scrollViewAndNestedScrollViewThumbDragScrollsByTrackFraction() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VFastScrollView scrollView = tallContent(activity, new VFastScrollView(activity));
        scrollView.setFastScrollBarEnabled(true);
        idle(300);
        scrollView.setFastScrollBarShow(true);
        idle(300);
        java.lang.reflect.Field f = VFastScrollView.class.getDeclaredField("mFastScroll");
        f.setAccessible(true);
        // Half the scroll range, checked to within a twentieth of itself: a host 800 pixels high
        // gives 2100, with a tolerance of 105.
        int half = (5000 - scrollView.getHeight()) / 2;
        assertEquals(half, dragThumbHalfway(scrollView, (VFastScroller) f.get(scrollView)), half / 20);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VFastNestedScrollView nested = tallContent(activity, new VFastNestedScrollView(activity));
        nested.setFastScrollBarEnabled(true);
        idle(300);
        nested.setFastScrollBarShow(true);
        idle(300);
        f = VFastNestedScrollView.class.getDeclaredField("mFastScroll");
        f.setAccessible(true);
        half = (5000 - nested.getHeight()) / 2;
        assertEquals(half, dragThumbHalfway(nested, (VFastScroller) f.get(nested)), half / 20);
    }
}
