package widget.button.internal;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.TextView;

import com.torviria.core.utils.DebugLog;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.widget.button.a_2;

/**
 * Builds the spoken text for ProgressButton: percentage while E0 < 1, a completion string at 1,
 * and label text otherwise. It also starts and stops the announcement loop from accessibility
 * events.
 */
public final class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {
    public final ProgressButton owner;

    public ButtonAccessibilityDelegate(ProgressButton progressButton) {
        this.owner = progressButton;
    }

    @Override // android.view.View.AccessibilityDelegate
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        int eventType = accessibilityEvent.getEventType();
        ProgressButton progressButton = this.owner;
        // 32768 is TYPE_VIEW_ACCESSIBILITY_FOCUSED. 65536 is TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED,
        // which counts as lost focus and stops announcements.
        if (eventType == 32768) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("vbutton_5.1.1.4", ((Object) progressButton.c.getText()) + " play has focus.");
            }
            progressButton.H0 = true;
            if (progressButton.y == 4 && progressButton.E0 < 1.0f) {
                boolean isTalkBackOn = a_2.v(progressButton.S);
                Handler announceHandler = progressButton.announceHandler;
                // The hasMessages check keeps repeated focus events from starting a second loop.
                // The first announcement waits G0 + 7000 ms.
                if (isTalkBackOn && !announceHandler.hasMessages(2) && progressButton.H0) {
                    announceHandler.sendEmptyMessageDelayed(2, progressButton.G0 + 7000L);
                } else if (a_2.v(progressButton.S) && progressButton.E0 >= 1.0f) {
                    announceHandler.removeCallbacksAndMessages(null);
                    progressButton.T.sendAccessibilityEvent(32768);
                }
            }
        } else if (eventType == 65536) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("vbutton_5.1.1.4", ((Object) progressButton.c.getText()) + " play has no focus.");
            }
            progressButton.H0 = false;
            progressButton.h();
        }
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
    }

    @Override // android.view.View.AccessibilityDelegate
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        String progressText;
        // Super runs first so the description, hint and class name set below override its
        // defaults.
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        ProgressButton progressButton = this.owner;
        // The comparison is exact, so 0.9999 still counts as in progress. Each branch leaves the
        // description alone when M0 is non-empty.
        if (progressButton.y == 4 && progressButton.E0 != 1.0f) {
            if (TextUtils.isEmpty(progressButton.M0)) {
                StringBuilder sb2 = new StringBuilder();
                Context context = progressButton.S;
                Object[] objArr = {Integer.valueOf((int) (progressButton.E0 * 100.0f))};
                try {
                    progressText = context == null ? null : ResourceUtils.isValidResId(2131755059) ? context.getString(2131755059, objArr) : "";
                } catch (Exception unused) {
                    progressText = "";
                }
                accessibilityNodeInfo.setContentDescription(sb2.append(progressText).append("%").toString());
                // The hint is F0, or the label text when F0 is empty, followed by a comma and a
                // fixed resource string.
                accessibilityNodeInfo.setHintText(new StringBuilder().append(TextUtils.isEmpty(progressButton.F0) ? (String) progressButton.c.getText() : progressButton.F0).append(",").append(ResourceUtils.getStringOrEmpty(progressButton.S, 2131755057)).toString());
            }
        } else if (progressButton.y == 4 && progressButton.E0 >= 1.0f) {
            if (TextUtils.isEmpty(progressButton.M0)) {
                accessibilityNodeInfo.setContentDescription(ResourceUtils.getStringOrEmpty(progressButton.S, 2131755058));
            }
        } else if (progressButton.z == 5) {
            if (TextUtils.isEmpty(progressButton.M0)) {
                StringBuilder sb3 = new StringBuilder();
                if (progressButton.n == progressButton.X) {
                    sb3.append(ResourceUtils.getStringOrEmpty(progressButton.S, 2131755061));
                } else {
                    sb3.append(ResourceUtils.getStringOrEmpty(progressButton.S, 2131755063));
                }
                if (progressButton.c != null) {
                    sb3.append(",");
                    sb3.append(progressButton.c.getText());
                }
                accessibilityNodeInfo.setContentDescription(sb3.toString());
                sb3.setLength(0);
            }
            // Reported as a Button so accessibility services announce it as one.
            accessibilityNodeInfo.setClassName(Button.class.getName());
        } else {
            if (TextUtils.isEmpty(progressButton.M0)) {
                StringBuilder sb4 = new StringBuilder();
                TextView textView = progressButton.c;
                if (textView != null) {
                    sb4.append(textView.getText());
                }
                accessibilityNodeInfo.setContentDescription(sb4.toString());
                sb4.setLength(0);
            }
            accessibilityNodeInfo.setClassName(Button.class.getName());
        }
        // The click action is offered only when T is both enabled and clickable. Clickability
        // changes during the show and hide animations.
        if (progressButton.T.isEnabled() && progressButton.T.isClickable()) {
            accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }
}
