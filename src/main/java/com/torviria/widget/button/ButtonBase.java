package com.torviria.widget.button;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import widget.button.internal.AlphaUpdateListener;
import widget.button.internal.ButtonAccessibilityDelegate;
import widget.button.internal.ButtonAlphaListener;
import widget.button.internal.HideAnimatorListener;
import widget.button.internal.ProgressButton;
import widget.button.internal.ShowAnimatorListener;

/**
 * Base of the button controllers: drives the button view {@link #buttonView} and its label {@link #labelView}.
 * In the progress style ({@link #buttonStyle} == 4) the view's background shows the progress {@link #progressFraction}
 * (0..1) as a filled part of the track and the label shows the percentage.
 */
public abstract class ButtonBase {
    /** Context of the button. */
    public Context context;
    /** The button view. */
    public View buttonView;
    /** The label. */
    public TextView labelView;
    /** Style: 3 filled, 4 progress. */
    public int buttonStyle;
    /** Toggle kind: 5 is a two-state button. */
    public int toggleType;
    /** Fill colour now, and the fill colour of the selected state (toggle). */
    public int currentFillColor;
    public int selectedFillColor;
    /** Fill colour of the style. */
    public int styleFillColor = 0xFF1E88E5;
    /** Progress, 0..1. */
    public float progressFraction;
    /** Alpha of the fill that a white filled button animates instead of the view's. */
    public float fillAlpha = 1f;
    /** Extra delay of the spoken progress, in ms. */
    public long extraAnnounceDelay;
    /** The button holds accessibility focus. */
    public boolean hasAccessibilityFocus;
    /** Content description given by the caller; when set it is not replaced. */
    public CharSequence customContentDescription;
    /** Hint label; the label text when empty. */
    public String hintText;

    /** Binds this controller to its button view and label. */
    public void bind(View button, TextView label) {
        context = button.getContext();
        buttonView = button;
        labelView = label;
        buttonView.setBackground(new FillDrawable());
        if (this instanceof ProgressButton) {
            buttonView.setAccessibilityDelegate(new ButtonAccessibilityDelegate((ProgressButton) this));
        }
    }

    /** Progress style with the given fraction (clamped to 0..1); the label shows the percentage. */
    public void setProgress(float progress) {
        buttonStyle = 4;
        progressFraction = Math.max(0f, Math.min(1f, progress));
        if (labelView != null) {
            labelView.setText((int) (progressFraction * 100f) + "%");
        }
        buttonView.getBackground().invalidateSelf();
    }

    /** Fades the button in or out. */
    public void setVisibleAnimated(boolean visible) {
        ProgressButton owner = (ProgressButton) this;
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", buttonView.getAlpha(), visible ? 1f : 0f));
        animator.addUpdateListener(visible ? new AlphaUpdateListener(owner) : new ButtonAlphaListener(owner));
        animator.addListener(visible ? new ShowAnimatorListener(owner) : new HideAnimatorListener(owner));
        animator.start();
    }

    /** Clicks are refused while the button is disabled. */
    public boolean refusesClicks() {
        return !buttonView.isEnabled();
    }

    /** Stops what the button announces. */
    public void stopAnnouncements() {
    }

    /** One frame of an "alpha" animation. */
    public void applyAlphaFrame(ValueAnimator valueAnimator) {
        buttonView.setAlpha((Float) valueAnimator.getAnimatedValue("alpha"));
    }

    /** TalkBack (touch exploration) is on. */
    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** Track and fill of the button background. */
    private final class FillDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = bounds.height() / 2f;
            paint.setColor(Color.LTGRAY);
            canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, radius, radius, paint);
            float fraction = buttonStyle == 4 ? progressFraction : 1f;
            paint.setColor(styleFillColor);
            paint.setAlpha((int) (Color.alpha(styleFillColor) * fillAlpha));
            canvas.save();
            canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width() * fraction, bounds.bottom);
            canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, radius, radius, paint);
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
