/*
 * Animates touch feedback on targetView: a press-in set on ACTION_DOWN, and a press-out set on
 * release, cancel or outside touch. Each set is built fresh from the animationFlags bits (1 scale,
 * 2 background tint, 4 alpha, 8 stroke width). Style attributes read in the constructor fix the
 * durations, interpolators, target values and stroke look. Press-in listeners record the latest
 * scale, alpha, tint and stroke values in fields, and press-out starts from those fields, so a
 * release mid-press reverses from where the press stopped. The animated stroke only appears when
 * the view's drawing code calls drawStroke.
 */
package widget.button.internal;

import com.vivo.appsuggestion.R;

import common.AppContextHolder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

@Deprecated
public final class PressFeedbackHelper {
    /**
     * The resting tint color: press-in animates from it to normalColor, and press-out animates
     * back to it.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#B2B2B2");
    public AnimatorSet pressInAnimator;
    public final PathInterpolator pressInInterpolator;
    public final int pressInDuration;
    public AnimatorSet pressOutAnimator;
    public final PathInterpolator pressOutInterpolator;
    public final int pressOutDuration;
    /**
     * scaleXValue, scaleYValue and alphaValue hold the last values press-in produced. They stay 0
     * until a press-in frame writes them.
     */
    public float scaleXValue;
    public float scaleYValue;
    public float alphaValue;
    /**
     * The latest tint written by either tint animator; press-out starts its tint from here.
     */
    public int currentColor;
    /**
     * Bit mask read from the style: 1 scale, 2 tint, 4 alpha, 8 stroke. With 0, handleTouch gives
     * no feedback at all.
     */
    public int animationFlags = 0;
    public boolean touchFeedbackEnabled = false;
    /**
     * The play time of press-in when the release arrived; press-out uses it as its duration when
     * it is positive.
     */
    public long pendingDuration = 0;
    public float pressScaleX = 0.95f;
    public float pressScaleY = 0.95f;
    public float pressAlpha = 0.3f;
    public final int normalColor;
    public boolean hasStroke = false;
    public float strokeWidth;
    /**
     * The stroke width animates only when hasStroke, strokeAnimated and flag bit 8 are all set.
     */
    public boolean strokeAnimated = false;
    public int strokeColor = -11035400;
    public Paint strokePaint;
    /**
     * strokeInset is both the resting stroke width and the inset used by drawStroke;
     * strokeInsetEnd is the pressed width.
     */
    public final int strokeInset;
    public final int strokeInsetEnd;
    public final ViewGroup targetView;

    public PressFeedbackHelper(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, ViewGroup targetView) {
        // Fallbacks of 3 dp and 2 dp, converted to pixels, used when the style gives no stroke
        // sizes.
        int defaultStrokeInset = (int) AppContextHolder.dpToPx(3.0f);
        int defaultStrokeInsetEnd = (int) AppContextHolder.dpToPx(2.0f);
        // The indices below are positions within ButtonStyleables.buttonAttrs, so they must match
        // that array's order.
        TypedArray styledAttrs = context.obtainStyledAttributes(attributeSet, ButtonStyleables.buttonAttrs, defStyleAttr, defStyleRes);
        this.pressInDuration = styledAttrs.getInteger(3, 200);
        this.pressOutDuration = styledAttrs.getInteger(4, 200);
        this.targetView = targetView;
        // The casts require both interpolator resources to load as PathInterpolator; otherwise a
        // ClassCastException is thrown during construction.
        this.pressInInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context, styledAttrs.getResourceId(7, R.anim.vbutton_press_in_interpolator));
        this.pressOutInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context, styledAttrs.getResourceId(8, R.anim.vbutton_press_out_interpolator));
        this.pressScaleX = styledAttrs.getFloat(9, 0.95f);
        this.pressScaleY = styledAttrs.getFloat(10, 0.95f);
        this.touchFeedbackEnabled = styledAttrs.getBoolean(5, false);
        this.pressAlpha = styledAttrs.getFloat(0, 0.3f);
        this.normalColor = styledAttrs.getColor(11, Color.parseColor("#b2b2b2"));
        this.animationFlags = styledAttrs.getInt(1, this.animationFlags);
        this.strokeInset = styledAttrs.getDimensionPixelSize(16, defaultStrokeInset);
        this.strokeInsetEnd = styledAttrs.getDimensionPixelSize(15, defaultStrokeInsetEnd);
        this.hasStroke = styledAttrs.getBoolean(14, false);
        this.strokeAnimated = styledAttrs.getBoolean(12, false);
        // The stroke is drawn at its resting width until a stroke animator runs.
        this.strokeWidth = this.strokeInset;
        styledAttrs.getBoolean(6, false);
        styledAttrs.getDimensionPixelSize(2, 0);
        this.strokeColor = styledAttrs.getColor(13, -11035400);
        // The TypedArray is recycled after the last read and must not be used afterwards.
        styledAttrs.recycle();
    }

    public final AnimatorSet createPressInAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // All five animators are created each time, but only those the flags add to the set ever
        // run; the listeners of the others never fire.
        ValueAnimator tintAnimator = ValueAnimator.ofArgb(DEFAULT_COLOR, this.normalColor);
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(this.strokeInset, this.strokeInsetEnd);
        ViewGroup viewGroup = this.targetView;
        ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewGroup, "scaleX", 1.0f, this.pressScaleX);
        ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewGroup, "scaleY", 1.0f, this.pressScaleY);
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(viewGroup, "alpha", 1.0f, this.pressAlpha);
        if ((this.animationFlags & 1) != 0) {
            // Each playTogether call adds its animators to the set with no ordering constraint, so
            // every added animator starts at the same time.
            animatorSet.playTogether(scaleXAnimator);
            animatorSet.playTogether(scaleYAnimator);
        }
        if ((this.animationFlags & 4) != 0) {
            animatorSet.playTogether(alphaAnimator);
        }
        if ((this.animationFlags & 2) != 0) {
            animatorSet.playTogether(tintAnimator);
        }
        if ((this.animationFlags & 8) != 0 && this.hasStroke && this.strokeAnimated) {
            animatorSet.playTogether(strokeAnimator);
        }
        // A duration and interpolator set on the AnimatorSet apply to every child animator.
        animatorSet.setDuration(this.pressInDuration);
        animatorSet.setInterpolator(this.pressInInterpolator);
        tintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Stores the tint so that a later press-out can start from it.
                PressFeedbackHelper.this.currentColor = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                PressFeedbackHelper pressFeedbackHelper = PressFeedbackHelper.this;
                pressFeedbackHelper.setBackgroundTint(pressFeedbackHelper.currentColor);
            }
        });
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                PressFeedbackHelper.this.strokeWidth = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Invalidating makes the view redraw, and drawStroke then reads the new
                // strokeWidth.
                PressFeedbackHelper.this.targetView.invalidate();
            }
        });
        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Records the value for press-out; the ObjectAnimator itself already writes scaleX
                // on the view.
                PressFeedbackHelper.this.scaleXValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            }
        });
        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                PressFeedbackHelper.this.scaleYValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            }
        });
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                PressFeedbackHelper.this.alphaValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            }
        });
        return animatorSet;
    }

    public final AnimatorSet createPressOutAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The starting values come from the fields press-in updated. For example, a press cut
        // short at scale 0.97 returns from 0.97 to 1 instead of jumping.
        ValueAnimator tintAnimator = ValueAnimator.ofArgb(this.currentColor, DEFAULT_COLOR);
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(this.strokeWidth, this.strokeInset);
        ViewGroup viewGroup = this.targetView;
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewGroup, "scaleX", this.scaleXValue, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewGroup, "scaleY", this.scaleYValue, 1.0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewGroup, "alpha", this.alphaValue, 1.0f);
        if ((this.animationFlags & 1) != 0) {
            animatorSet.playTogether(scaleXAnimator);
            animatorSet.playTogether(scaleYAnimator);
        }
        if ((this.animationFlags & 4) != 0) {
            animatorSet.playTogether(alphaAnimator);
        }
        if ((this.animationFlags & 2) != 0) {
            animatorSet.playTogether(tintAnimator);
        }
        if ((this.animationFlags & 8) != 0 && this.hasStroke && this.strokeAnimated) {
            animatorSet.playTogether(strokeAnimator);
        }
        // release lasts as long as the press animation had run
        long pressPlayTime = this.pendingDuration;
        // Example: a release 80 ms into a 200 ms press-in gives an 80 ms press-out. With no
        // press-in, or a play time of 0, pressOutDuration is used instead.
        if (pressPlayTime > 0) {
            animatorSet.setDuration(pressPlayTime);
        } else {
            animatorSet.setDuration(this.pressOutDuration);
        }
        animatorSet.setInterpolator(this.pressOutInterpolator);
        tintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                PressFeedbackHelper.this.currentColor = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                PressFeedbackHelper pressFeedbackHelper = PressFeedbackHelper.this;
                pressFeedbackHelper.setBackgroundTint(pressFeedbackHelper.currentColor);
            }
        });
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                PressFeedbackHelper.this.strokeWidth = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                PressFeedbackHelper.this.targetView.invalidate();
            }
        });
        // Press-out registers no scale or alpha listeners, so those fields keep their press-in
        // values after release.
        return animatorSet;
    }

    public final void handleTouch(MotionEvent event) {
        // A disabled view, or a touchFeedbackEnabled of false from the style, gets no feedback at
        // all.
        if (!this.targetView.isEnabled() || !this.touchFeedbackEnabled) {
            return;
        }
        if ((this.animationFlags & 15) != 0) {
            int action = event.getAction();
            // Action 0 is ACTION_DOWN; 1, 3 and 4 are ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE.
            // Any other action, such as a move, changes nothing.
            if (action != 0) {
                if (action == 1 || action == 3 || action == 4) {
                    AnimatorSet animatorSet = this.pressInAnimator;
                    if (animatorSet != null) {
                        // The play time is read before cancelAnimations() runs and the new
                        // press-out replaces the running set.
                        this.pendingDuration = animatorSet.getCurrentPlayTime();
                    } else {
                        this.pendingDuration = 0L;
                    }
                    cancelAnimations();
                    this.pressOutAnimator = createPressOutAnimator();
                    this.pressOutAnimator.start();
                    return;
                }
                return;
            }
            // Cancelling first stops an unfinished press-out from writing the same properties.
            // Press-in always starts from scale 1.0, alpha 1.0 and DEFAULT_COLOR, not from where a
            // release left off.
            cancelAnimations();
            this.pressInAnimator = createPressInAnimator();
            this.pressInAnimator.start();
        }
    }

    public final void drawStroke(Canvas canvas) {
        if (this.hasStroke) {
            if (this.strokePaint == null) {
                // Flag 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG. The Paint is created
                // once and reused on later draws.
                this.strokePaint = new Paint(3);
            }
            this.strokePaint.setStyle(Paint.Style.STROKE);
            Paint paint = this.strokePaint;
            View view = this.targetView;
            int color;
            if (view.isEnabled()) {
                color = this.strokeColor;
            } else {
                // disabled: same color at 30% of its alpha
                color = (int) (Color.alpha(this.strokeColor) * 0.3f) << 24 | (this.strokeColor & 0xffffff);
            }
            paint.setColor(color);
            this.strokePaint.setStrokeWidth(this.strokeWidth);
            int inset = this.strokeInset;
            // Integer division halves the inset before the float conversion, so an inset of 7 px
            // gives 3, not 3.5. The rectangle sits inset by half the resting width, and its corner
            // radii are 0, so its corners are square.
            float left = inset / 2;
            float top = inset / 2;
            float right = view.getWidth() - (inset / 2);
            float bottom = view.getHeight() - (this.strokeInset / 2);
            canvas.drawRoundRect(left, top, right, bottom, 0, 0, this.strokePaint);
        }
    }

    public final void cancelAnimations() {
        // Only running sets are cancelled; finished sets are left as they are and replaced by the
        // next create call.
        AnimatorSet pressInSet = this.pressInAnimator;
        if (pressInSet != null && pressInSet.isRunning()) {
            this.pressInAnimator.cancel();
        }
        AnimatorSet pressOutSet = this.pressOutAnimator;
        if (pressOutSet != null && pressOutSet.isRunning()) {
            this.pressOutAnimator.cancel();
        }
    }

    public final void setBackgroundTint(int color) {
        ColorStateList tintList = ColorStateList.valueOf(color);
        View view = this.targetView;
        view.setBackgroundTintList(tintList);
        // MULTIPLY combines the tint with the existing background instead of replacing it.
        view.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }
}
