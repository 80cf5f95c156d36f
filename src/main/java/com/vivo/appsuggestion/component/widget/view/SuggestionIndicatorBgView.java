/*
 * Rounded background frame usable inside RemoteViews layouts. It paints a rounded rectangle in the
 * shadow colour twice: once as a GradientDrawable background set at construction, and again in
 * onDraw across the full view bounds using mRadius for the corners.
 */
package com.vivo.appsuggestion.component.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.vivo.appsuggestion.R;

@RemoteViews.RemoteView
public class SuggestionIndicatorBgView extends FrameLayout {


    private static final String TAG = "SuggestionIndicatorBgView";

    private RectF mRectF = new RectF();
    /**
     * Corner radius in pixels. The value 70 is also baked into the background shape built in
     * initView.
     */
    private int mRadius = 70;
    private boolean isSupportRealTimeBlur;
    private Paint mShadowPaint;

    public SuggestionIndicatorBgView(Context context) {
        this(context, null);
    }

    public SuggestionIndicatorBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionIndicatorBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SuggestionIndicatorBgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private GradientDrawable createShape(int color, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    private void initView() {
        mShadowPaint = new Paint();
        mShadowPaint.setColor(getContext().getColor(R.color.shadow_color));
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setAntiAlias(true);
        setBackground(createShape(getContext().getColor(R.color.shadow_color), mRadius));
    }

    public int getRadius() {
        return mRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rectangle is reused across draws and refreshed from the current size each time, so
        // it follows layout changes without allocating.
        mRectF.left = 0;
        mRectF.right = getWidth();
        mRectF.top = 0;
        mRectF.bottom = getHeight();
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mShadowPaint);
        // The round rect is painted before super.onDraw, so anything the frame draws itself
        // appears on top of it.
        super.onDraw(canvas);
    }

    /**
     * Only onDraw picks up the new value, at its next pass. The background shape keeps the radius
     * from construction, and no redraw is requested here.
     */
    public void setRadius(int radius) {
        mRadius = radius;
    }

}
