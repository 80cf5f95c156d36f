/*
 * A progress-capable button built on ButtonBase. Its main-looper AnnounceHandler runs a repeating
 * spoken-progress loop. Message 1 sends a focus event and then schedules message 2, and each
 * message 2 announces the current percentage and reposts itself until stopAnnouncements() clears
 * the queue. For one white-filled style, alpha frames go to fillAlpha instead of the view.
 */
package widget.button.internal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.torviria.core.utils.ResourceUtils;
import com.torviria.widget.button.ButtonBase;

public final class ProgressButton extends ButtonBase {
    public final AnnounceHandler announceHandler = new AnnounceHandler();

    final class AnnounceHandler extends Handler {
        AnnounceHandler() {
            // The handler is bound to the main looper, so messages are handled on the UI thread
            // whichever thread posts them.
            super(Looper.getMainLooper());
        }

        // 1: move accessibility focus to the button; 2: announce the progress percentage, repeating
        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            String progressText;
            int what = message.what;
            ProgressButton progressButton = ProgressButton.this;
            if (what == 1) {
                progressButton.buttonView.sendAccessibilityEvent(32768);
                // The first announcement comes extraAnnounceDelay + 2000 ms after focus. With extraAnnounceDelay = 0 that is 2 s.
                progressButton.announceHandler.sendEmptyMessageDelayed(2, progressButton.extraAnnounceDelay + 2000L);
            } else if (what == 2) {
                View view = progressButton.buttonView;
                StringBuilder announcementBuilder = new StringBuilder();
                Context context = progressButton.context;
                // The value is truncated as in the node description, so 0.456 announces 45.
                Object[] formatArgs = {Integer.valueOf((int) (progressButton.progressFraction * 100.0f))};
                try {
                    // A resource lookup failure leaves only "%" to be announced.
                    progressText = context == null ? null : ResourceUtils.isValidResId(2131755060) ? context.getString(2131755060, formatArgs) : "";
                } catch (Exception unused) {
                    progressText = "";
                }
                view.announceForAccessibility(announcementBuilder.append(progressText).append("%").toString());
                // Reposts itself, so announcements repeat every extraAnnounceDelay + 1500 ms until stopAnnouncements() removes
                // them.
                progressButton.announceHandler.sendEmptyMessageDelayed(2, progressButton.extraAnnounceDelay + 1500L);
            }
        }
    }

    @Override
    public final void applyAlphaFrame(ValueAnimator valueAnimator) {
        // This applies only to a Button in buttonStyle 3 whose styleFillColor is exactly white.
        // That case stores the alpha in fillAlpha and leaves the view's own alpha unchanged.
        if ((this.buttonView instanceof Button) && this.buttonStyle == 3 && this.styleFillColor == Color.parseColor("#ffffff")) {
            this.fillAlpha = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
        } else {
            this.buttonView.setAlpha(((Float) valueAnimator.getAnimatedValue("alpha")).floatValue());
        }
    }

    @Override
    public final void stopAnnouncements() {
        AnnounceHandler announceHandler = this.announceHandler;
        // Passing null removes every message and callback, covering both what 1 and what 2.
        if (announceHandler != null) {
            announceHandler.removeCallbacksAndMessages(null);
        }
    }
}
