/*
 * Supplies ProgressButton's accessibility text and drives its progress-announcement loop.
 * onInitializeAccessibilityEvent tracks accessibility focus on owner. Gaining focus on a style-4
 * button below full progress schedules the repeating message 2 on announceHandler, and losing
 * focus clears the handler through stopAnnouncements(). onInitializeAccessibilityNodeInfo picks
 * one of four descriptions from buttonStyle, progressFraction and toggleType, and each branch
 * leaves the description alone when customContentDescription is set. Apart from
 * hasAccessibilityFocus, which the focus events write, both methods only read owner's fields.
 */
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
import com.torviria.widget.button.ButtonBase;

/**
 * Builds the spoken text for ProgressButton: percentage while progressFraction < 1, a completion string at 1,
 * and label text otherwise. It also starts and stops the announcement loop from accessibility
 * events.
 */
public final class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {
    /**
     * The button whose fields are read and whose announceHandler is scheduled; it is set once in
     * the constructor.
     */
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
                DebugLog.log("vbutton_5.1.1.4", ((Object) progressButton.labelView.getText()) + " play has focus.");
            }
            // This must be set before the scheduling check below, which reads it again.
            progressButton.hasAccessibilityFocus = true;
            // Only progress buttons (buttonStyle 4) that are not yet complete start announcing;
            // other styles just record the focus.
            if (progressButton.buttonStyle == 4 && progressButton.progressFraction < 1.0f) {
                boolean isTalkBackOn = ButtonBase.isTalkBackEnabled(progressButton.context);
                Handler announceHandler = progressButton.announceHandler;
                // The hasMessages check keeps repeated focus events from starting a second loop.
                // The first announcement waits extraAnnounceDelay + 7000 ms.
                if (isTalkBackOn && !announceHandler.hasMessages(2) && progressButton.hasAccessibilityFocus) {
                    announceHandler.sendEmptyMessageDelayed(2, progressButton.extraAnnounceDelay + 7000L);
                } else if (ButtonBase.isTalkBackEnabled(progressButton.context) && progressButton.progressFraction >= 1.0f) {
                    announceHandler.removeCallbacksAndMessages(null);
                    progressButton.buttonView.sendAccessibilityEvent(32768);
                }
            }
        } else if (eventType == 65536) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("vbutton_5.1.1.4", ((Object) progressButton.labelView.getText()) + " play has no focus.");
            }
            progressButton.hasAccessibilityFocus = false;
            // Removes every pending message on announceHandler, so both a queued focus request and
            // the repeating announcement stop.
            progressButton.stopAnnouncements();
        }
        // The base call runs after the focus state has been updated; this method neither consumes
        // nor alters the event itself.
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
    }

    @Override // android.view.View.AccessibilityDelegate
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        String progressText;
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        ProgressButton progressButton = this.owner;
        // The comparison is exact, so 0.9999 still counts as in progress. Each branch leaves the
        // description alone when customContentDescription is non-empty.
        if (progressButton.buttonStyle == 4 && progressButton.progressFraction != 1.0f) {
            if (TextUtils.isEmpty(progressButton.customContentDescription)) {
                StringBuilder descriptionBuilder = new StringBuilder();
                Context context = progressButton.context;
                // The int cast truncates: a progressFraction of 0.456 gives 45.6 and then 45, so
                // the percentage never rounds up before completion.
                Object[] formatArgs = {Integer.valueOf((int) (progressButton.progressFraction * 100.0f))};
                try {
                    progressText = context == null ? null : ResourceUtils.isValidResId(2131755059) ? context.getString(2131755059, formatArgs) : "";
                } catch (Exception unused) {
                    progressText = "";
                }
                // The result is the formatted resource string followed by a literal "%". An
                // invalid resource id or a formatting exception leaves just "%".
                accessibilityNodeInfo.setContentDescription(descriptionBuilder.append(progressText).append("%").toString());
                // The hint is hintText, or the label text when hintText is empty, followed by a comma and a
                // fixed resource string.
                accessibilityNodeInfo.setHintText(new StringBuilder().append(TextUtils.isEmpty(progressButton.hintText) ? (String) progressButton.labelView.getText() : progressButton.hintText).append(",").append(ResourceUtils.getStringOrEmpty(progressButton.context, 2131755057)).toString());
            }
        } else if (progressButton.buttonStyle == 4 && progressButton.progressFraction >= 1.0f) {
            if (TextUtils.isEmpty(progressButton.customContentDescription)) {
                // At completion the percentage is replaced by a fixed resource string, and no hint
                // is set.
                accessibilityNodeInfo.setContentDescription(ResourceUtils.getStringOrEmpty(progressButton.context, 2131755058));
            }
        } else if (progressButton.toggleType == 5) {
            if (TextUtils.isEmpty(progressButton.customContentDescription)) {
                StringBuilder descriptionBuilder = new StringBuilder();
                if (progressButton.currentFillColor == progressButton.selectedFillColor) {
                    descriptionBuilder.append(ResourceUtils.getStringOrEmpty(progressButton.context, 2131755061));
                } else {
                    descriptionBuilder.append(ResourceUtils.getStringOrEmpty(progressButton.context, 2131755063));
                }
                if (progressButton.labelView != null) {
                    descriptionBuilder.append(",");
                    descriptionBuilder.append(progressButton.labelView.getText());
                }
                accessibilityNodeInfo.setContentDescription(descriptionBuilder.toString());
                descriptionBuilder.setLength(0);
            }
            // Reporting the Button class name lets accessibility services treat the view as a
            // button. The two progress branches above keep whatever class name the base call set.
            accessibilityNodeInfo.setClassName(Button.class.getName());
        } else {
            if (TextUtils.isEmpty(progressButton.customContentDescription)) {
                StringBuilder descriptionBuilder = new StringBuilder();
                TextView textView = progressButton.labelView;
                if (textView != null) {
                    // A null labelView leaves the description empty instead of throwing.
                    descriptionBuilder.append(textView.getText());
                }
                accessibilityNodeInfo.setContentDescription(descriptionBuilder.toString());
                descriptionBuilder.setLength(0);
            }
            accessibilityNodeInfo.setClassName(Button.class.getName());
        }
        // The click action is offered only when buttonView is both enabled and clickable. Clickability
        // changes during the show and hide animations.
        if (progressButton.buttonView.isEnabled() && progressButton.buttonView.isClickable()) {
            accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }
}
