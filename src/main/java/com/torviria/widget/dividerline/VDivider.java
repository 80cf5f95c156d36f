/*
 * Draws a plain line as a View whose look is only its background, either a global theme drawable
 * or a color, and whose thickness is mHeight. The constructor picks ROM-dependent default color
 * and thickness, lets layout attributes override them, looks up an optional global theme drawable
 * and then calls checkFollowColor, which decides the background. Configuration changes, becoming
 * visible and setFollowColor run that decision again. Height and orientation setters request
 * layout because onMeasure reads those fields, while setDividerColor paints at once.
 */
package com.torviria.widget.dividerline;

import com.vivo.appsuggestion.R;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewStyleUtils;
import com.torviria.core.utils.RomCheck;
import com.torviria.core.utils.DebugLog;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.SystemPropertyReader;

/**
 * VDivider：为提供自定义分隔线
 */
public class VDivider extends View {
    private static final int HORIZONTAL = 0;

    private static final int VERTICAL = 1;

    private final Context mContext;

    private boolean isApplyGlobalTheme = false;//是否应用全局主题
    private int globalThemeDividerResId = 0;//全局主题分割线图片id
    /**
     * Passed to VThemeIconUtils.applySystemColor when no explicit color applies, and changed
     * through setFollowColor, which reapplies the background immediately.
     */
    private boolean followColor = true;

    private boolean isOS3 = false;//当前系统os版本

    /**
     * The color of the divider.
     */
    private int mColor;
    /**
     * Last uiMode seen, so onConfigurationChanged re-reads the theme color only when uiMode
     * actually changes.
     */
    private int mCurrentUiMode;
    private int mDefaultColor;

    private int mCustomColor;//自定义分隔线颜色
    /**
     * Set when the layout gives divider_color, so onConfigurationChanged keeps that color instead
     * of replacing it with the theme value.
     */
    private boolean mHasLayoutColor = false;

    /**
     * Thickness of the divider: the height when horizontal, the width when vertical.
     */
    private int mDefaultHeight;
    private int mHeight;

    /**
     * Orientation of the divider, HORIZONTAL or VERTICAL.
     */
    private int mDefaultOrientation;
    private int mOrientation;

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DebugLog.log("vdividerline_5.0.2.2", "new instance");
        ViewUtils.setViewMode(this, 0);
        mCurrentUiMode = getResources().getConfiguration().uiMode;
        mContext = context;
        float versionCode = SystemPropertyReader.getRomVersion(context);
        // isOS3 is true when the reported ROM version is below 14. It selects which default color
        // and height resources are used.
        isOS3 = versionCode < 14;

        mDefaultColor = context.getResources().getColor(isOS3 ? R.color.torviria_vdividerline_default_color_os3_rom13_5 : R.color.torviria_vdividerline_default_color_os4_rom14_0);
        mColor = mDefaultColor;

        mDefaultHeight = context.getResources().getDimensionPixelSize(isOS3 ? R.dimen.torviria_vdividerline_default_height_os3_rom13_5 : R.dimen.torviria_vdividerline_default_height_os4_rom14_0);
        mHeight = mDefaultHeight;

        mDefaultOrientation = HORIZONTAL;
        mOrientation = HORIZONTAL;

        // Each attribute is read only when present, so absent ones keep the ROM defaults assigned
        // above.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDivider, defStyleAttr, 0);
        if (a.hasValue(R.styleable.VDivider_divider_color)) {
            mColor = a.getColor(R.styleable.VDivider_divider_color,mDefaultColor);
            mHasLayoutColor = true;
        }

        if (a.hasValue(R.styleable.VDivider_divider_height)) {
            mHeight = a.getDimensionPixelSize(R.styleable.VDivider_divider_height,mDefaultHeight);
        }

        if (a.hasValue(R.styleable.VDivider_divider_orientation)) {
            mOrientation = a.getInt(R.styleable.VDivider_divider_orientation, mDefaultOrientation);
        }
        a.recycle();

        isApplyGlobalTheme = RomCheck.isApplyGlobalTheme(mContext);
        int imageResId = globalThemeDividerResId;
        // If the global theme is active but the drawable is not found (id 0 or less), the id stays
        // 0 and checkFollowColor falls back to colors.
        if(isApplyGlobalTheme) {
            int dividerResId = RomCheck.getGlobalIdentifier(context, "vigour_linear_view_divider_light", "drawable", "vivo");
            if (dividerResId > 0) {
                imageResId = dividerResId;
            }
        }
        globalThemeDividerResId = imageResId;

        checkFollowColor();

        ViewStyleUtils.applyVersionStyle(this,true,"5.0.2.2");
    }

    /**
     * Chooses the background in a fixed priority: the global theme drawable, then a nonzero custom
     * color from setDividerColor, then mColor when it differs from both ROM default colors, and
     * only otherwise the system color through the callback.
     */
    private void checkFollowColor() {
        if (globalThemeDividerResId != 0) {//有设置全局主题资源的
            Context context = getContext();
            Drawable drawable = null;
            if (context != null) {
                try {
                    if(DimenUtils.isValidResId(globalThemeDividerResId)){
                        drawable = context.getDrawable(globalThemeDividerResId);
                    }
                } catch (Exception e) {
                }
            }

            // If loading failed, drawable is null and the background is cleared rather than left
            // as an earlier color.
            setBackground(drawable);
        } else {

            // A custom color of 0 counts as unset, so setDividerColor(0) is not kept at the next
            // refresh and the later branches decide.
            if (mCustomColor != 0) {//有自定义颜色的
                setBackgroundColor(mCustomColor);
            } else {
                // mColor is compared with both defaults, not only this ROM's, so a layout color
                // equal to either default counts as no color and the system color may replace it.
                if (mColor != mContext.getResources().getColor(R.color.torviria_vdividerline_default_color_os3_rom13_5) && mColor != mContext.getResources().getColor(R.color.torviria_vdividerline_default_color_os4_rom14_0)) { //有设置color的
                    setBackgroundColor(mColor);
                } else {//无设置值则是使用默认值
                    // The callback paints mColor on ROM 13.5 and older or when the default is
                    // wanted; otherwise it paints a fixed entry of the supplied color array, a
                    // different one for day and night mode.
                    VThemeIconUtils.applySystemColor(getContext(), followColor, new VThemeIconUtils.ISystemColorRom14() {
                        @Override
                        public void setSystemColorRom13AndLess(float versionCode) {
                            //rom13.5及以下应是默认值
                            setViewDefaultColor();
                        }

                        @Override
                        public void setViewDefaultColor() {
                            setBackgroundColor(mColor);
                        }

                        @Override
                        public void setSystemColorByDayModeRom14(int[] colorStateLists) {
                            int customGlobalColor = colorStateLists[12];
                            setBackgroundColor(customGlobalColor);
                        }

                        @Override
                        public void setSystemColorNightModeRom14(int[] colorStateLists) {
                            int customGlobalColor = colorStateLists[6];
                            setBackgroundColor(customGlobalColor);
                        }
                    }, 0);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newMode = newConfig.uiMode;
        if (mCurrentUiMode != newMode) {
            mCurrentUiMode = newMode;
            // Only theme values are read here, with no AttributeSet, so a color given in the
            // layout XML is kept as it was. The fallback is the ROM-dependent default.
            final TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.VDivider, 0, 0);
            if (!mHasLayoutColor) {
                mColor = a.getColor(R.styleable.VDivider_divider_color,mContext.getResources().getColor(isOS3 ? R.color.torviria_vdividerline_default_color_os3_rom13_5 : R.color.torviria_vdividerline_default_color_os4_rom14_0));
            }
            a.recycle();
        }

        // Runs on every configuration change, not only uiMode ones, so the background is always
        // recomputed.
        checkFollowColor();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Along its length the divider takes the spec size, and across it takes mHeight; any
        // orientation other than HORIZONTAL (0) measures as vertical. Example: horizontal, 1080 px
        // wide spec, mHeight 2 gives 1080 x 2.
        if (mOrientation == HORIZONTAL) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, mHeight);
        } else {
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(mHeight, height);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Recomputes the background each time the view becomes visible.
        if (visibility == VISIBLE) {
            checkFollowColor();
        }
    }

    /**
     * 设置 Divider 的颜色
     * @param color
     */
    public void setDividerColor(int color) {
        // An equal color is skipped, including 0 while no custom color has been set.
        if (mCustomColor != color) {
            mCustomColor = color;
            setBackgroundColor(color);
        }
    }

    /**
     * 设置 Divider 的高度
     * @param height
     */
    public void setDividerHeight(int height) {
        // The background is untouched; only the measured thickness changes.
        if (mHeight != height) {
            mHeight = height;
            requestLayout();
        }
    }

    public void setFollowColor(boolean b) {
        followColor = b;
        checkFollowColor();
    }

    /**
     * 设置 Divider 的方向
     * @param orientation
     */
    public void setOrientation(int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }
}
