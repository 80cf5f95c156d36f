/*
 * Exercises VBottomSheet shown with a title, description, two buttons, content and dim. It covers
 * each way the sheet is hidden: tap outside, the close button, a long drag and the accessibility
 * dismiss action. It also covers the cancelable flag and the drag handle. setUp builds a filled
 * sheet on a fresh activity and adds a callback that records every state the behaviour reports.
 * Each action is followed by idle, three seconds of main-looper time, so settling finishes before
 * anything is asserted.
 */
package com.torviria.widget.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import org.junit.Before;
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
public class VBottomSheetTest {
    private Activity activity;
    private VBottomSheet sheet;
    /**
     * Each state the behaviour reports, in order; assertDismissed looks for STATE_HIDDEN here.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sheet = new VBottomSheet(activity);
        activity.setContentView(sheet, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        sheet.setTitle("Title");
        sheet.setDescription("Description");
        sheet.setMainBtn(new ColorDrawable(Color.BLUE), v -> { });
        sheet.setSecondaryBtn(new ColorDrawable(Color.GREEN), v -> { });
        TextView content = new TextView(activity);
        content.setText("content");
        content.setHeight(300);
        sheet.setContentView(content);
        // With dim on, the first test expects a background alpha of 76 while the sheet is shown
        // and 0 after dismissal.
        sheet.setDimEnabled();
        sheet.getBehavior().callbacks.add(new VBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }
        });
    }

    /**
     * build comes before show in every test; once settled, the panel must be visible and back at
     * translation 0, within 1 pixel.
     */
    private void showAndSettle() {
        sheet.build();
        sheet.show();
        idle();
        assertTrue(sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.getBottomSheet().getVisibility());
        assertEquals(0f, sheet.getBottomSheet().getTranslationY(), 1f);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * A dismissal must show in three places: the sheet is not showing, the behaviour's state is
     * STATE_HIDDEN, and STATE_HIDDEN is among the recorded states.
     */
    private void assertDismissed() {
        assertFalse(sheet.isShowing());
        assertEquals(VBottomSheet.STATE_HIDDEN, sheet.getBehavior().state);
        assertTrue(states.contains(VBottomSheet.STATE_HIDDEN));
    }

    @Test
    public void showsHeaderAndDimThenTapOutsideDismisses() {
        showAndSettle();
        assertEquals("Title", sheet.getTitleTextView().getText().toString());
        assertEquals("Description", sheet.getDescriptionTextView().getText().toString());
        assertEquals(View.VISIBLE, sheet.getMainBtn().getVisibility());
        assertEquals(View.VISIBLE, sheet.getSecondaryBtn().getVisibility());
        assertEquals(76, sheet.mBackgroundAlpha);

        sheet.getTouchOutSide().performClick();
        idle();
        assertDismissed();
        assertEquals(0, sheet.mBackgroundAlpha);
    }

    @Test
    public void closeButtonCallsListenerAndDismisses() {
        showAndSettle();
        boolean[] clicked = {false};
        // The listener is set after show, and the click must both call it and dismiss the sheet.
        sheet.setCloseButtonClickListener(v -> clicked[0] = true);
        sheet.getCloseBtn().performClick();
        idle();
        assertTrue(clicked[0]);
        assertDismissed();
    }

    @Test
    public void dragPastThresholdDismissesAndShortDragSettlesBack() {
        showAndSettle();
        View panel = sheet.getBottomSheet();
        ViewGroup coordinator = (ViewGroup) panel.getParent();
        int top = panel.getTop();
        // Both drags start 20 pixels inside the panel's top edge. A 20-pixel pull lets the sheet
        // settle back to translation 0, while a pull of half the panel's height dismisses it.
        drag(coordinator, top + 20, top + 40);
        idle();
        assertTrue(sheet.isShowing());
        assertEquals(0f, panel.getTranslationY(), 1f);

        drag(coordinator, top + 20, top + 20 + panel.getHeight() / 2f);
        idle();
        assertDismissed();
    }

    @Test
    public void notCancelableIgnoresTapOutside() {
        // Not cancelable is set before show, so the outside tap must leave the sheet up and no
        // hidden state may be recorded.
        sheet.setCancelable(false);
        showAndSettle();
        sheet.getTouchOutSide().performClick();
        idle();
        assertTrue(sheet.isShowing());
        assertFalse(states.contains(VBottomSheet.STATE_HIDDEN));
    }

    @Test
    public void accessibilityDismissOnlyWhenCancelable() {
        showAndSettle();
        // The flag is read when the action runs: the same panel refuses ACTION_DISMISS while not
        // cancelable and accepts it once cancelable again.
        sheet.setCancelable(false);
        assertFalse(sheet.getBottomSheet().performAccessibilityAction(AccessibilityNodeInfo.ACTION_DISMISS, null));
        assertTrue(sheet.isShowing());
        sheet.setCancelable(true);
        assertTrue(sheet.getBottomSheet().performAccessibilityAction(AccessibilityNodeInfo.ACTION_DISMISS, null));
        idle();
        assertDismissed();
    }

    @Test
    public void subtitleHeaderHandleAcceptsAccessibilityScroll() {
        sheet.setSubTitleView(new TextView(activity));
        // With a subtitle view and DRAG_MODE_NORMAL, the sheet settles at STATE_COLLAPSED; a
        // scroll-forward action on the handle then moves it to STATE_HALF_EXPANDED.
        sheet.setDragMode(VBottomSheet.DRAG_MODE_NORMAL);
        showAndSettle();
        VSheetHandleBar handle = sheet.getDragHandleBar();
        assertEquals(VBottomSheet.STATE_COLLAPSED, sheet.getBehavior().state);
        assertTrue(handle.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        idle();
        assertEquals(VBottomSheet.STATE_HALF_EXPANDED, sheet.getBehavior().state);
    }

    @Test
    public void xmlBackgroundOnHeaderViewsDoesNotCrash() {
        // Each constructor gets an attribute set with android:background, and each view must end
        // up with a ColorDrawable background.
        VHotspotButton button = new VHotspotButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#ff0000").build());
        VSheetHandleBar bar = new VSheetHandleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#ff0000").build());
        VBottomSheet xmlSheet = new VBottomSheet(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#ff0000").build());
        assertTrue(button.getBackground() instanceof ColorDrawable);
        assertTrue(bar.getBackground() instanceof ColorDrawable);
        assertTrue(xmlSheet.getBackground() instanceof ColorDrawable);
    }

    /**
     * Sends a down, ten evenly spaced moves 50 ms apart, and an up 50 ms after the last move, all
     * at the horizontal centre of target.
     */
    private static void drag(ViewGroup target, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = target.getWidth() / 2f;
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Step i lies i tenths of the way along: from 120 to 170, step 3 is at 135.
            float y = fromY + (toY - fromY) * i / steps;
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 50 + 50, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
