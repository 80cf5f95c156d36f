package com.vivo.appsuggestion.component.widget.view;

import common.AppLog;
import util.NightModeUtils;

import styleable.StyleableAttrs;

import vectorcolor.ColorTargetHelper;
import vectorcolor.ThemeColorSet;

import app.icons.ThemeIconColors;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.vivo.appsuggestion.R;
import com.vivo.framework.themeicon.ThemeIconManager;

/**
 * Blank placeholder that records whether a touch went down inside it. Callers read this with
 * isDown() and reset it with clearDown().
 */
@RemoteViews.RemoteView
public class CustomBlankLinearLayout extends LinearLayout {
    private static final String TAG = "CustomBlankLinearLayout";
    public boolean isDown;

    public CustomBlankLinearLayout(Context context) {
        this(context, null, 0, 0);
    }

    public void clearDown() {
        AppLog.debug(TAG, "clearDown");
        this.isDown = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        AppLog.debug(TAG, "dispatchTouchEvent " + motionEvent.getAction());
        // 0 is ACTION_DOWN. Touch events only ever set the flag; only clearDown clears it.
        if (motionEvent.getAction() == 0) {
            this.isDown = true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public boolean isDown() {
        return this.isDown;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLog.debug(TAG, "onAttachedToWindow");
        // Applies colors as soon as the view is attached, from the current night mode and theme
        // icon mode.
        onIconColorChange(NightModeUtils.isNightMode(this.mContext), ThemeIconManager.getInstance().getIconColorMode());
    }

    public void onIconColorChange(boolean night, int iconMode) {
        AppLog.debug(TAG, "onIconColorChange night:" + night + " iconMode:" + iconMode);
        // The layout must contain mainTitleText, mainContentText and mainIcon; if any is missing,
        // the calls below fail.
        TextView textView = (TextView) findViewById(R.id.mainTitleText);
        TextView textView2 = (TextView) findViewById(R.id.mainContentText);
        ImageView imageView = (ImageView) findViewById(R.id.mainIcon);
        // Recolors the named color targets of ic_loading_icon as drawn in mainIcon.
        ColorTargetHelper colorTargetHelper = new ColorTargetHelper(this.mContext, R.drawable.ic_loading_icon, imageView);
        ThemeColorSet.ThemeColorValue themeColorValueA = colorTargetHelper.findTarget("maincolorOne");
        ThemeColorSet.ThemeColorValue themeColorValueA2 = colorTargetHelper.findTarget("maincolorTwo");
        ThemeColorSet.ThemeColorValue themeColorValueA3 = colorTargetHelper.findTarget("bgcolor");
        // The night palette is used only when night is true and iconMode is 0 or -1. Any other
        // icon mode uses the theme-filtered colors, even at night.
        if (!night || (iconMode != 0 && iconMode != -1)) {
            textView.setTextColor(ThemeIconColors.getIconForegroundColor(this.mContext.getColor(R.color.custom_blank_title_color)));
            textView2.setTextColor(ThemeIconColors.getIconForegroundColor(this.mContext.getColor(R.color.custom_blank_download_text_color)));
            themeColorValueA.setColor(ThemeIconColors.getIconForegroundColor(this.mContext.getColor(R.color.custom_blank_icon_color1)));
            themeColorValueA2.setColor(ThemeIconColors.getIconForegroundColor(this.mContext.getColor(R.color.custom_blank_icon_color1)));
            themeColorValueA3.setColor(ThemeIconColors.getIconBackgroundColor(this.mContext.getColor(R.color.custom_blank_icon_bg_color)));
            return;
        }
        textView.setTextColor(this.mContext.getColor(R.color.custom_blank_title_color_night));
        // At night the content text uses the icon background color.
        textView2.setTextColor(this.mContext.getColor(R.color.custom_blank_icon_bg_color));
        themeColorValueA.setColor(this.mContext.getColor(R.color.custom_blank_icon_color1));
        themeColorValueA2.setColor(this.mContext.getColor(R.color.custom_blank_icon_color1));
        themeColorValueA3.setColor(this.mContext.getColor(R.color.custom_blank_icon_bg_color));
    }

    public void onNightModeChange(boolean night, int iconMode) {
        onIconColorChange(night, iconMode);
    }

    public CustomBlankLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0);
    }

    public CustomBlankLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public CustomBlankLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        TypedArray typedArrayObtainStyledAttributes;
        try {
            // The attributes are read only to be recycled; a null array or an exception returns
            // before recycle.
            typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.customBlankLinearLayout);
            if (typedArrayObtainStyledAttributes == null) {
                return;
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(TAG, "obtainStyledAttributes error", e);
            return;
        } catch (Throwable th) {
            throw th;
        }
        typedArrayObtainStyledAttributes.recycle();
    }
}
