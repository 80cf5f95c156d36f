/*
 * Draws a track ring, a progress arc starting at the top and an optional centered number, with
 * every size derived from the view's smaller side. transformLayout only picks the diameter that
 * onMeasure requests. fillData clamps and stores the values, then installs or clears the click
 * handler. updateContent turns the stored colours and the current night and colour modes into
 * paint colours, and state changes 1 and 2 rerun it without new data.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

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
 * 环形进度条: a ring whose arc shows circleProgress (0-100) with the number text in its middle.
 * The layout type sets the size (ChartLayoutConstKt: 1 = 4*2, 2 = 2*2, 3 = 2*1).
 */
@Keep
public final class CircleBarWidget extends View implements ITransform {
    /**
     * Fallback track colours, used when the data's colour for the current mode is 0.
     */
    private static final int DEFAULT_TRACK_COLOR = 0x1A000000;
    private static final int DEFAULT_TRACK_COLOR_NIGHT = 0x33FFFFFF;
    private static final int PROGRESS_COLOR = 0xFF456FFF;

    private final String TAG = "CircleBarWidget";
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw call.
     */
    private final RectF mArcRect = new RectF();
    private String logFlag;
    /**
     * Defaults to 2, the 56dp size, until transformLayout reads a type.
     */
    private int mType = 2;
    private int mProgress;
    private CharSequence mNumber;
    private int mBgColor;
    private int mBgColorNight;

    public CircleBarWidget(Context context) {
        this(context, null);
    }

    public CircleBarWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    /**
     * Static click entry point that logs with the widget's prefix and runs the jump with its
     * context.
     */
    public static void handleClick(CircleBarWidget widget, Bundle clickData, View view) {
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), clickData, view);
    }

    /**
     * Diameter in dp by layout type: 1 gives 64, 3 gives 40, and 2 or any other value gives 56.
     */
    private int diameterDp() {
        switch (mType) {
            case 1:
                return 64;
            case 3:
                return 40;
            default:
                return 56;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = PropertyHelper.dip2px(getContext(), diameterDp());
        // resolveSize keeps the diameter when the spec is unspecified, takes an exact spec as
        // given, and caps at an at-most spec, e.g. AT_MOST 30px shrinks a 56dp ring to 30px.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the smaller side and is centered along the other; the stroke is a tenth of
        // it. E.g. 168x168 gives stroke 16.8 and an arc rectangle inset by 8.4 on each side, so
        // the stroke's outer edge touches the view edge.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        mTrackPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        mArcRect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mArcRect, 0f, 360f, false, mTrackPaint);
        // Sweep starts at -90 degrees, the top, and runs clockwise; progress 25 sweeps 90 degrees.
        canvas.drawArc(mArcRect, -90f, 360f * mProgress / 100f, false, mProgressPaint);
        if (!TextUtils.isEmpty(mNumber)) {
            mTextPaint.setTextSize(size / 4f);
            // Text size is a quarter of the ring; moving the baseline by half of ascent plus
            // descent puts the glyphs' vertical middle at the view's center.
            float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mNumber.toString(), getWidth() / 2f, baseline, mTextPaint);
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // A missing key gives type 2; requestLayout makes onMeasure run again with the new
        // diameter.
        mType = layoutBundle.getInt("lv.service.card.widget.CircleBarWidget.layout.type", 2);
        VivoLog.d(TAG, logFlag + "transformLayout type=" + mType);
        requestLayout();
    }

    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle);
        // Clamped into 0 to 100, e.g. 130 draws a full ring and -5 draws no arc; a missing key
        // reads as 0.
        mProgress = Math.max(0, Math.min(100, dataBundle.getInt("lv.service.card.widget.CircleBarWidget.data.circleProgress")));
        mNumber = dataBundle.getCharSequence("lv.service.card.widget.CircleBarWidget.data.number");
        // Missing colours read as 0, and updateContent then falls back to the default track
        // colours.
        mBgColor = dataBundle.getInt("lv.service.card.widget.CircleBarWidget.data.circleBgColor");
        mBgColorNight = dataBundle.getInt("lv.service.card.widget.CircleBarWidget.data.circleBgNightColor");
        updateContent();
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        if (clickData != null) {
            // Replaced on every fill; without clickData the listener is removed and
            // setClickable(false) undoes the clickable flag that setOnClickListener leaves set.
            setOnClickListener(new ClickRouter(10, this, clickData));
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    /**
     * Colour mode tints the arc with the theme icon colour; night mode uses the night track colour
     * and light text.
     */
    private void updateContent() {
        // Both modes are read from the shared observer at call time, so calling again after a mode
        // switch picks up the new colours.
        boolean night = StateChangedObserver.getInstance().isNightMode();
        int track;
        if (night) {
            track = mBgColorNight != 0 ? mBgColorNight : DEFAULT_TRACK_COLOR_NIGHT;
        } else {
            track = mBgColor != 0 ? mBgColor : DEFAULT_TRACK_COLOR;
        }
        mTrackPaint.setColor(track);
        mProgressPaint.setColor(StateChangedObserver.getInstance().checkColorMode()
                ? ThemeIconManager.getInstance().getIconForeColor() : PROGRESS_COLOR);
        mTextPaint.setColor(night ? 0xFFFFFFFF : 0xFF000000);
        // Only colours change here, so a redraw is enough and no new measure is requested.
        invalidate();
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        if (state == 1 || state == 2) {
            updateContent();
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
