/*
 * Shows a grid button laid out vertically, with an icon and a text label; the rounded background
 * goes on this view itself rather than on a child. The fields are filled from a Bundle in
 * fillData, which resolves text, colors and icon data and then calls updateContent. updateContent
 * is also rerun by stateChange for codes 1 and 2. The child views come from onFinishInflate using
 * the _22 ids. Until then they are null and are skipped. Clicks forward the last filled click
 * Bundle to JumpHelper.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget.btn;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.framework.themeicon.ThemeIconManager;

@Keep
public final class GridButtonWidgetVertical extends LinearLayout implements ITransform {
    /**
     * Looked up by grid_btn_image_22; stays null if that id is missing from the inflated layout.
     */
    private ImageView imageView;
    private TextView textView;
    private final String TAG = "GridButtonWidgetVertical";
    private int mType;
    private CharSequence mContent;
    private CharSequence mContentNight;
    /**
     * A value of 0 means no color was given, which leaves the drawable unfilled; Bundle.getInt
     * also gives 0 when the key is missing.
     */
    private int mBgColor;
    private int mBgColorNight;
    /**
     * Null hides imageView on the next updateContent.
     */
    private Bundle mIconBundle;
    /**
     * Prefix for log lines and null until setFlag runs.
     */
    private String logFlag;

    /**
     * Creates a GridButtonWidget Widget
     * @param context Context
     */
    public GridButtonWidgetVertical(Context context) {
        this(context, null);
    }

    /**
     * Creates a GridButtonWidget Widget
     * @param context Context
     * @param attrs AttributeSet
     */
    public GridButtonWidgetVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a GridButtonWidget Widget
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle defStyle
     */
    public GridButtonWidgetVertical(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Creates a GridButtonWidget Widget
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle defStyle
     * @param defStyleRes defStyleRes
     */
    public GridButtonWidgetVertical(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public final String getTAG() {
        return TAG;
    }

    // 一般是在 onFinishInflate 中做一些 View 的 findById操作
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.imageView = findViewById(R.id.grid_btn_image_22);
        this.textView = findViewById(R.id.grid_btn_text_22);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle);

        // getBundle and getCharSequence give null for absent keys, and each fill overwrites every
        // stored field, so values from a previous fill do not survive.
        this.mIconBundle = dataBundle.getBundle("lv.service.card.imageData");
        this.mContent = dataBundle.getCharSequence("lv.service.card.gridBtnWidget.data.content");
        this.mContentNight =dataBundle.getCharSequence("lv.service.card.gridBtnWidget.data.content.night");
        String fontFamily = dataBundle.getString("lv.service.card.gridBtnWidget.data.content.familyName");
        // Sets the typeface before updateContent writes the text.
        TypefaceHelper.INSTANCE.applyTypeface(fontFamily, this.textView);
        this.mBgColor = dataBundle.getInt("lv.service.card.gridBtnWidget.data.bg");
        this.mBgColorNight = dataBundle.getInt("lv.service.card.gridBtnWidget.data.bg.night");

        // Repaints immediately for the current mode instead of waiting for stateChange.
        updateContent();

        final Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // With no click data, any listener from an earlier fillData is cleared.
        if (clickData != null) {
            // The listener captures this fill's clickData; a later fill replaces it, and
            // setOnClickListener makes the view clickable.
            setOnClickListener(v -> jumpOnClick(this, clickData, v));
        } else {
            VivoLog.e(TAG, logFlag + "fillData no click data");
            setOnClickListener(null);
            // Clearing the listener alone keeps the view clickable, so this stops it from
            // consuming taps.
            setClickable(false);
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate baseTemplate) {
        VivoLog.i(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle);
        // The direction is stored only; nothing shown here reads mType.
        mType = layoutBundle.getInt("lv.service.card.gridBtnWidget.layout.direction");
    }

    @Override
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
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
    public void stateChange(int i, Bundle bundle) {
        // Only codes 1 and 2 trigger a repaint; other codes leave the view unchanged.
        if (i == 1 || i == 2) {
            updateContent();
        }
    }

    private final void fillTextData(TextView textView, CharSequence content) {
        // The text is hidden when content is null and shown again when content
        // is present.
        if (content != null) {
            if (textView != null) {
                // Text is set before the view becomes visible again.
                textView.setText(content);
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillTextData content is null");
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public final void updateContent() {
        boolean isNightMode = StateChangedObserver.getInstance().isNightMode();
        // Both mode flags are read once up front, so one call paints from a single snapshot.
        boolean checkColorMode = StateChangedObserver.getInstance().checkColorMode();
        GradientDrawable drawable = new GradientDrawable();

        if(checkColorMode){
            // Masking with 0x0FFFFFFF caps alpha at 0x0F: for example, 0xFF3366CC becomes
            // 0x0F3366CC, a tint of about 6 percent opacity.
            drawable.setColor(ThemeIconManager.getInstance().getIconForeColor() & 0x0FFFFFFF);
            // Color mode shows the day content converted by getColorTextData, never the night
            // content.
            fillTextData(this.textView, UiStyleUtilKt.getColorTextData(this.mContent));
        }else if (isNightMode) {
                // A night color of 0 leaves the fresh drawable without a fill, so the background
                // shows through.
                if (this.mBgColorNight != 0) {
                    drawable.setColor(this.mBgColorNight);
                }
                fillTextData(this.textView, this.mContentNight);
        } else {

            if (this.mBgColor != 0) {
                drawable.setColor(this.mBgColor);
            }
            fillTextData(this.textView, this.mContent);
        }
        // The radius is in pixels, not dp, so it looks smaller on high-density screens.
        drawable.setCornerRadius(12.0f);
        // Replaces this view's own background on every call.
        setBackground(drawable);
        if (this.mIconBundle != null) {
            if (this.imageView != null) {
                this.imageView.setVisibility(View.VISIBLE);
            }
            // imageView is passed as is; the null check above guards only the visibility change.
            ImageHelper.INSTANCE.loadImageData(getContext(), this.imageView, this.mIconBundle);
        } else {
            VivoLog.i(TAG, logFlag + "fillData midIcon is null");
            if (this.imageView != null) {
                this.imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs with the widget's tag and flag, then passes the view's context, clickData and the
     * clicked view to JumpHelper.
     */
    public static void jumpOnClick(GridButtonWidgetVertical widget, Bundle clickData, View v) {
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), clickData, v);
    }
}
