/*
 * A single-line, middle-ellipsized TextView for the scrollbar popup that recolors itself each time
 * its visibility changes. The colour type given at construction decides whether only the text
 * colour (ONLY_TEXT_COLOR) or only the rounded background (ONLY_BACKGROUND_COLOR) follows the
 * system colour; any other value recolors nothing. Both refresh paths hand
 * VThemeIconUtils.applySystemColor a callback whose overrides pick a colour by system version and
 * day or night mode. The background drawable is built on its first refresh and only updated in
 * place on later ones.
 */
package com.torviria.widget.scrollbar;

import com.vivo.appsuggestion.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.RoundRectDrawable;
import com.torviria.core.utils.ShapePath;
import com.torviria.core.utils.SystemPropertyReader;
import com.torviria.core.utils.TextViewUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * @description: 滚动条文本框和文本框选中时的背景
 */
public class VPopupTextView extends TextView {
    /**
     * 设置文本框的文本颜色
     */
    protected static final int ONLY_TEXT_COLOR = 1;
    /**
     * 设置文本框选中时的背景颜色
     */
    protected static final int ONLY_BACKGROUND_COLOR = 2;

    /**
     * Decides which of the two refresh paths runs.
     */
    private int mColorType;
    private Context mOriginContext;
    /**
     * The focus context passed to super; every resource and theme lookup in this class goes
     * through it.
     */
    private Context mContext;

    public VPopupTextView(Context focusContext, Context originContext, int colorType) {
        super(focusContext);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setIncludeFontPadding(false);
        setSingleLine(true);
        // The size is read as a pixel dimension, so it is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, focusContext.getResources().getDimensionPixelSize(R.dimen.torviria_vscrollbar_popup_min_font_size_rom14));
        TextViewUtils.applyDefaultStyle(this);
        ViewUtils.setViewMode(this, 0);
        mContext = focusContext;
        mOriginContext = originContext;
        mColorType = colorType;
    }

    /**
     * Null until the first background refresh; that drawable is reused on every later refresh.
     */
    private RoundRectDrawable mPopupViewBgDrawable;
    /**
     * Last colour picked by the callback below; it keeps its previous value, initially 0, when no
     * override assigns it.
     */
    private int mPopupViewBgColor;

    /**
     * 根据系统版本刷新背景色,仅用来处理popupTextView的背景着色
     */
    private void refreshBackgroundColor() {
        // Each override only assigns mPopupViewBgColor; the drawable code after this call reads
        // whatever value it left.
        VThemeIconUtils.applySystemColor(mContext, true,
                new VThemeIconUtils.ISystemColorRom14() {
                    @Override
                    public void setSystemColorRom13AndLess(float systemVersion) {
                        // The resource colour is the base; on version 13 and up it is replaced by
                        // the system colour only when that colour is usable and not -1.
                        mPopupViewBgColor = mContext.getResources().getColor(R.color.torviria_vscrollbar_bg_popupview_color_rom13_0);
                        if (systemVersion >= 13) {
                            boolean canUse = VThemeIconUtils.isSystemColorAvailable();
                            VThemeIconUtils.refreshSystemColor();
                            final int systemCustomColor = VThemeIconUtils.systemColor;
                            if (canUse && systemCustomColor != -1) {
                                mPopupViewBgColor = systemCustomColor;
                            }
                        }
                    }

                    @Override
                    public void setSystemColorNightModeRom14(int[] systemColor) {
                        // Night mode takes element 1 of the colour array, day mode element 2.
                        mPopupViewBgColor = systemColor[1];
                    }

                    @Override
                    public void setSystemColorByDayModeRom14(int[] systemColor) {
                        mPopupViewBgColor = systemColor[2];
                    }

                    @Override
                    public void setViewDefaultColor() {
                        mPopupViewBgColor = mContext.getResources().getColor(R.color.torviria_vscrollbar_bg_popupview_color_rom13_0);
                    }
                }, 0);
        // An existing drawable is reused and only its radius and fill colour are changed. A new one
        // is built once and then kept.
        int cornerRadius = VThemeIconUtils.getCornerRadius(100, mContext, true);
        if (mPopupViewBgDrawable != null) {
            mPopupViewBgDrawable.radius = cornerRadius;
            mPopupViewBgDrawable.fillColor = ColorStateList.valueOf(mPopupViewBgColor);
            mPopupViewBgDrawable.updateShape();
            mPopupViewBgDrawable.invalidateSelf();
        } else {
            RoundRectDrawable drawable = new RoundRectDrawable();
            drawable.radius = 10.0F;
            drawable.roundTopLeft = true;
            drawable.roundTopRight = true;
            drawable.roundBottomLeft = true;
            drawable.roundBottomRight = true;
            drawable.fillAlpha = 1.0F;
            drawable.strokeAlpha = 1.0F;
            drawable.strokeWidth = 0;
            drawable.fillPath = new ShapePath();
            drawable.strokePath = new ShapePath();
            drawable.fillBounds = new Rect();
            drawable.lastWidth = -1;
            drawable.lastHeight = -1;
            drawable.strokeBounds = new Rect();
            drawable.pathDirty = false;
            drawable.autoUpdate = true;
            // Radius and fill colour come last from the values computed above, replacing the 10.0F
            // starting radius.
            drawable.radius = cornerRadius;
            drawable.fillColor = ColorStateList.valueOf(mPopupViewBgColor);
            // A transparent stroke of width 0 leaves only the fill visible.
            drawable.strokeColor = ColorStateList.valueOf(Color.TRANSPARENT);
            drawable.strokeWidth = 0;
            drawable.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            drawable.fillPaint.setStyle(Paint.Style.FILL);
            drawable.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            drawable.strokePaint.setAntiAlias(true);
            drawable.strokePaint.setStyle(Paint.Style.STROKE);
            drawable.updateShape();
            mPopupViewBgDrawable = drawable;
        }
        // The background is set on every refresh, even when the same drawable instance is kept.
        setBackground(mPopupViewBgDrawable);
    }

    /**
     * 根据系统版本刷新文本颜色,仅用来处理popupTextView文本颜色
     */
    private void refreshTextColor(){
        // The default text colour is applied first, so overrides that assign nothing, such as
        // setViewDefaultColor, leave it in place.
        setTextColor(mContext.getResources().getColor(R.color.torviria_vscrollbar_text_popupview_color_rom13_0));
        VThemeIconUtils.applySystemColor(mContext, true,
                new VThemeIconUtils.ISystemColorRom14() {
                    @Override
                    public void setSystemColorRom13AndLess(float systemVersion) {
                        if(systemVersion >= 13){
                            boolean canUse = VThemeIconUtils.isSystemColorAvailable();
                            VThemeIconUtils.refreshSystemColor();
                            final int systemCustomColor = VThemeIconUtils.systemColor;
                            if (canUse && systemCustomColor != -1) {
                                int r = Color.red(systemCustomColor);
                                int g = Color.green(systemCustomColor);
                                int b = Color.blue(systemCustomColor);
                                // White text is used only when all three channels are at or below
                                // 70 and it is not night mode: a system colour of (40, 50, 60)
                                // gives white, while (40, 50, 90) keeps the default.
                                int threshold = 70;
                                // 若系统色过深,则文本颜色特殊处理为白色
                                if (b <= threshold & g <= threshold) {
                                    if(r <= threshold){
                                        if (!SystemPropertyReader.isNightMode(mContext)) {
                                            setTextColor(Color.WHITE);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void setSystemColorNightModeRom14(int[] systemColor) {
                        // Night mode starts from the rom14 text colour and switches to black when
                        // isLightColor reports the system colours as light.
                        setTextColor(mContext.getResources().getColor(R.color.torviria_vscrollbar_text_popupview_color_rom14_0));
                        if (VThemeIconUtils.isLightColor(systemColor)){
                            setTextColor(Color.BLACK);
                        }
                    }

                    @Override
                    public void setSystemColorByDayModeRom14(int[] systemColor) {
                        setTextColor(mContext.getResources().getColor(R.color.torviria_vscrollbar_text_popupview_color_rom14_0));
                    }

                    @Override
                    public void setViewDefaultColor() {
                    }
                }, 0);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Every visibility change, of this view or of an ancestor, re-runs the colour refresh so
        // theme changes are picked up before the popup shows.
        refreshPopupTextViewColors();
    }

    public void refreshPopupTextViewColors() {
        // Only one of the two refreshes runs per call, chosen by the colour type.
        if (mColorType == ONLY_TEXT_COLOR) {
            refreshTextColor();
        }else if(mColorType == ONLY_BACKGROUND_COLOR){
            refreshBackgroundColor();
        }
    }
}
