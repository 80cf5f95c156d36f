/*
 * Exercises the progress button on a real view tree in a Robolectric activity. It checks the label
 * and accessibility text shown for a progress value, the repeated spoken announcements while the
 * frame holds accessibility focus, how focus loss and hiding stop them, and the shrink-and-fade
 * feedback on press. show() must run first in each test, since it builds the frame, binds the
 * button, turns accessibility on and settles the main looper. Time moves only when idle() advances
 * the main looper's clock.
 */
package widget.button.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.appsuggestion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressButtonTest {

    /** The button view; records what it announces. */
    static final class ButtonFrame extends FrameLayout {
        /**
         * Holds each text passed to announceForAccessibility in call order; the override still
         * calls super, so the platform behaviour is kept.
         */
        final List<String> announced = new ArrayList<>();

        ButtonFrame(Context context) {
            super(context);
        }

        @Override
        public void announceForAccessibility(CharSequence text) {
            announced.add(text.toString());
            super.announceForAccessibility(text);
        }
    }

    private ButtonFrame frame;
    private TextView label;
    private ProgressButton button;

    private void show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new ButtonFrame(activity);
        label = new TextView(activity);
        frame.addView(label);
        activity.setContentView(frame);
        button = new ProgressButton();
        button.bind(frame, label);
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Turns on accessibility and touch exploration for the manager the activity returns, the
        // state in which the tests expect announcements.
        shadowOf(manager).setEnabled(true);
        shadowOf(manager).setTouchExplorationEnabled(true);
        // Runs 100 ms of main-looper work queued by setup and binding before any test step.
        idle(100);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by the given span and runs each task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String description() {
        AccessibilityNodeInfo info = frame.createAccessibilityNodeInfo();
        // String.valueOf turns a missing description into "null" instead of throwing.
        return String.valueOf(info.getContentDescription());
    }

    @Test
    public void showsAndAnnouncesItsProgress() {
        show();
        button.setProgress(0.4f);
        // A progress of 0.4 shows as "40%" in the label and as "Progress 40%" in the frame's
        // description.
        assertEquals("40%", label.getText().toString());
        assertEquals("Progress 40%", description());

        frame.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        // Nothing is announced within 6900 ms of focus; the first announcement falls between 6900
        // and 7100 ms, and a second comes within the next 1500 ms.
        idle(6900);
        assertTrue(frame.announced.isEmpty());
        idle(200);
        idle(1500);
        assertEquals(List.of("Progress 40%", "Progress 40%"), frame.announced);
    }

    @Test
    public void losingFocusOrHidingStopsTheAnnouncementsAndCompleteIsSaid() {
        show();
        button.setProgress(0.4f);
        frame.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        idle(7100);
        // Clearing focus after the first announcement stops any further one over the next 5000 ms.
        frame.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
        idle(5000);
        assertEquals(1, frame.announced.size());

        frame.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        // Hiding while focused leaves the frame GONE after the animation and brings no new
        // announcement, so the count stays 1.
        button.setVisibleAnimated(false);
        idle(8000);
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(1, frame.announced.size());

        button.setProgress(1f);
        // At full progress the description reads "Complete" instead of a percentage.
        assertEquals("Complete", description());
    }

    @Test
    public void pressShrinksAndFadesTheButtonAndReleaseRestoresIt() {
        show();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.vbutton_touchFeedback, "true")
                .addAttribute(R.attr.vbutton_animationFlags, "5")
                .build();
        PressFeedbackHelper feedback = new PressFeedbackHelper(frame.getContext(), attrs, 0, 0, frame);
        // With touch feedback on, a down event animates the frame to 0.95 scale and 0.3 alpha
        // within 300 ms, and the up event returns both to 1.
        feedback.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(300);
        assertEquals(0.95f, frame.getScaleX(), 0.001f);
        assertEquals(0.3f, frame.getAlpha(), 0.001f);
        feedback.handleTouch(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(300);
        assertEquals(1f, frame.getScaleX(), 0.001f);
        assertEquals(1f, frame.getAlpha(), 0.001f);
    }
}
