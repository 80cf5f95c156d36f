/*
 * Draws an 8 dp high rounded progress bar. fillData clamps the progress to 0-100, reads the colour
 * and track alpha, and starts a 300 ms animation from the value drawn now to the new one.
 * onAnimatorUpdate copies an animator value into mShownProgress and redraws. onDraw paints the
 * whole track in the bar colour at mBgAlpha, then paints the filled part over it in the colour
 * itself. The colour is looked up again on every draw, so stateChange only has to invalidate.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.framework.themeicon.ThemeIconManager;

/**
 * 横向进度条: a rounded track with a progress part (0-100) that grows to a new value with an
 * animation. The track is the progress colour at BgColorAlpha (0-255).
 */
@Keep
public final class HorizontalBarWidget extends FrameLayout implements ITransform {
    private static final int PROGRESS_COLOR = 0xFF456FFF;
    private static final int DEFAULT_BG_ALPHA = 0x33;

    private final String TAG = "HorizontalBarWidget";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private String logFlag;
    private int mProgress;
    /**
     * Progress as drawn right now. While the animation runs it is a float between the old and the
     * new mProgress, and the next animation starts from it.
     */
    private float mShownProgress;
    private int mProgressColor;
    private int mBgAlpha = DEFAULT_BG_ALPHA;
    private ValueAnimator mAnimator;

    public HorizontalBarWidget(Context context) {
        this(context, null);
    }

    public HorizontalBarWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, so without this the bar would never be painted.
        setWillNotDraw(false);
    }

    public static void onAnimatorUpdate(HorizontalBarWidget widget, ValueAnimator animator) {
        // Stores the animator's current float value and redraws, and onDraw then reads it.
        widget.mShownProgress = (float) animator.getAnimatedValue();
        widget.invalidate();
    }

    public static void handleClick(HorizontalBarWidget widget, Bundle clickData, View view) {
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), clickData, view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 8 dp, and resolveSize keeps it unless the parent's spec forces
        // or caps another height. The width takes the parent's spec size.
        int height = PropertyHelper.dip2px(getContext(), 8f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        int color = currentColor();
        mPaint.setColor(Color.argb(mBgAlpha, Color.red(color), Color.green(color), Color.blue(color)));
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (mShownProgress > 0) {
            mPaint.setColor(color);
            // The filled part is never narrower than the bar is high, so any progress above 0
            // shows at least as a circle. On a 200 x 8 px bar, progress 2 gives 4 px, which is
            // raised to 8, and progress 50 gives 100.
            mRect.right = Math.max(getHeight(), getWidth() * mShownProgress / 100f);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }

    private int currentColor() {
        if (StateChangedObserver.getInstance().checkColorMode()) {
            return ThemeIconManager.getInstance().getIconForeColor();
        }
        // A value of 0, which getInt also returns when the key is missing, falls back to the
        // default colour.
        return mProgressColor != 0 ? mProgressColor : PROGRESS_COLOR;
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle);
        // Clamped so the bar never overflows: 150 becomes 100, and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, dataBundle.getInt("lv.service.card.horizontalBarWidget.data.progress")));
        mProgressColor = dataBundle.getInt("lv.service.card.horizontalBarWidget.data.progressColor");
        mBgAlpha = dataBundle.getInt("lv.service.card.horizontalBarWidget.data.BgColorAlpha", DEFAULT_BG_ALPHA);
        // Cancelling the running animation keeps two animators from writing mShownProgress at
        // once. The new animation starts from wherever the bar is drawn now.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mShownProgress, mProgress);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new AnimatorUpdateDispatcher(this, 0));
        mAnimator.start();
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        if (clickData != null) {
            setOnClickListener(new ClickRouter(13, this, clickData));
        } else {
            // setOnClickListener(null) still marks the view clickable, so clickability has to be
            // turned off explicitly.
            setOnClickListener(null);
            setClickable(false);
        }
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        if (state == 1 || state == 2) {
            // Only redraws, and onDraw picks up whatever colour currentColor now returns.
            invalidate();
        }
    }

    @Override
    public void setFlag(String flag) {
        logFlag = flag;
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }
}
