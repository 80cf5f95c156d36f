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
import com.torviria.widget.button.a_2;

public final class ProgressButton extends a_2 {
    public final AnnounceHandler announceHandler = new AnnounceHandler();

    /**
     * Bound to the main looper, so messages run on the UI thread whichever thread posts them.
     */
    final class AnnounceHandler extends Handler {
        AnnounceHandler() {
            super(Looper.getMainLooper());
        }

        // 1: move accessibility focus to the button; 2: announce the progress percentage, repeating
        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            String str;
            int what = message.what;
            ProgressButton progressButton = ProgressButton.this;
            if (what == 1) {
                progressButton.T.sendAccessibilityEvent(32768);
                // The first announcement comes G0 + 2000 ms after focus. With G0 = 0 that is 2 s.
                progressButton.announceHandler.sendEmptyMessageDelayed(2, progressButton.G0 + 2000L);
            } else if (what == 2) {
                View view = progressButton.T;
                StringBuilder sb2 = new StringBuilder();
                Context context = progressButton.S;
                // The fraction becomes a whole percent by truncation: 0.456 gives 45.
                Object[] objArr = {Integer.valueOf((int) (progressButton.E0 * 100.0f))};
                try {
                    // A missing or failing string lookup falls back to empty, leaving only the
                    // percent sign.
                    str = context == null ? null : ResourceUtils.isValidResId(2131755060) ? context.getString(2131755060, objArr) : "";
                } catch (Exception unused) {
                    str = "";
                }
                view.announceForAccessibility(sb2.append(str).append("%").toString());
                // Reposts itself, so announcements repeat every G0 + 1500 ms until h() removes
                // them.
                progressButton.announceHandler.sendEmptyMessageDelayed(2, progressButton.G0 + 1500L);
            }
        }
    }

    @Override
    public final void g(ValueAnimator valueAnimator) {
        if ((this.T instanceof Button) && this.y == 3 && this.s == Color.parseColor("#ffffff")) {
            this.A0 = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
        } else {
            this.T.setAlpha(((Float) valueAnimator.getAnimatedValue("alpha")).floatValue());
        }
    }

    @Override
    public final void h() {
        AnnounceHandler announceHandler = this.announceHandler;
        if (announceHandler != null) {
            // A null token removes every pending message, which ends the repeating announcement
            // loop.
            announceHandler.removeCallbacksAndMessages(null);
        }
    }
}
