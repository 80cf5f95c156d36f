/*
 * LinearLayout used as a rounded sheet background that picks its corner radius from dimension
 * resources by ROM version and system fillet level, and either draws a background blur through
 * BlurUtils or shows a solid color. The radius is resolved in the constructor and again on each
 * configuration change; if it changes while this view is in the blur cache, the clip outline is
 * rebuilt. Blur options are stored by setters and take effect only when createBlur builds
 * BlurParams from the current fields. When a blur fails on a non-window layout, the callback
 * reapplies the system color, passing this view as the color callback target.
 */
package com.torviria.widget.sheet;

import com.vivo.appsuggestion.R;
import blur.BlurCallback;
import blur.BlurParams;
import blur.CornerRadii;
import common.AppContextHolder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.DebugLog;
import com.torviria.core.utils.RomCheck;
import com.torviria.core.utils.SystemPropertyReader;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewStyleUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.responsive.ResponsiveCalculate;
import com.torviria.widget.responsive.ResponsiveState;

import java.util.Map;

public class VCustomRoundRectLayout extends LinearLayout implements VThemeIconUtils.ISystemColorRom14{

    private static final String TAG = "VCustomRoundRectLayout";
    /**
     * Corner radius in pixels, resolved by refreshFillet and used for blur radii and clip
     * outlines.
     */
    private int mCornerRadius;
    private boolean followSystemRadius = true;
    private boolean followSystemColor = true;
    private ResponsiveState mResponsiveState;
    /**
     * Minimum height of 150 dp, applied in the constructor.
     */
    private int minHeight = AppContextHolder.dp2Px(150);
    private boolean mBlurEnable = true;
    private boolean mIsWindow = false;
    private boolean mAutoClipOutline = false;
    /**
     * Set by any night-mode blur setter; until then createBlur passes 0 as the night-mode
     * argument.
     */
    private boolean mSetNightModeBlur = false;
    private boolean mIsNightNodeBlur = false;
    /**
     * Set by setBlurContentType so that even a content type of 0 is written into BlurParams.
     */
    private boolean mSetBlueContentType = false;
    private int mBlurContentType = 0;
    private int mBlurType = 0;
    /**
     * -1 means no explicit blur radius; any other value overrides all four blur corner radii.
     */
    private int mBlurRadius = -1;
    private boolean mApplyGlobalTheme = false;
    private boolean mIsWindowImmersive = false;
    /**
     * Fallback for a failed blur: a non-window layout gets the system background color instead.
     */
    private BlurCallback mBlurCallback = (blurSuccess) -> {if(!blurSuccess && !mIsWindow)refreshColor();};

    public VCustomRoundRectLayout(Context context) {
        this(context, null);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mResponsiveState = ResponsiveCalculate.getResponsiveStateByContext(context);
        mApplyGlobalTheme = RomCheck.shouldApplyGlobalTheme(context);
        // mCornerRadius starts at 0, so this first call stores the resolved radius; the blur-cache
        // branch inside runs only if this view is already cached.
        refreshFillet();
        setMinimumHeight(minHeight);
        ViewUtils.setNightMode(this, 0);
        // Turns off the platform's automatic dark-mode recoloring for this view.
        setForceDarkAllowed(false);
        ViewStyleUtils.applyVersionTag(this, true, "5.0.0.14");
    }

    /**
     * Always returns false, so refreshFillet always takes its non-overseas branch.
     */
    public static boolean isOverseas(){
        return false;
    }


    /**
     * 根据当前倒角系数更新倒角
     */
    private void refreshFillet() {
        // Starting value; in the overseas branch it is kept unless the ROM version is at least 6.
        int corner = getResources().getDimensionPixelOffset(R.dimen.torviria_custom_round_rect_radius);
        if (isOverseas()) {
            float romVersion = SystemPropertyReader.getRomVersion(getContext());
            if (romVersion >= 6) {
                corner = getResources().getDimensionPixelOffset(R.dimen.torviria_custom_round_rect_radius_rom125);
            }
        }else{
            // Default for this branch, kept when followSystemRadius is off or the ROM version is
            // below 14.
            corner = getResources().getDimensionPixelOffset(R.dimen.torviria_custom_round_rect_radius_rom125);
            if (followSystemRadius && SystemPropertyReader.getRomVersion(getContext()) >= 14) {
                // 读倒角模式
                VThemeIconUtils.readSystemFilletLevel();
                // Level 0 picks the base radius, 2 and 3 each pick their own dimension, and any
                // other level, including 1, keeps the rom125 radius.
                switch (VThemeIconUtils.sSystemFilletLevel) {
                    case 0:
                        corner = getResources().getDimensionPixelOffset(R.dimen.torviria_custom_round_rect_radius);
                        break;
                    case 2:
                        corner = getResources().getDimensionPixelOffset(R.dimen.torviria_custom_round_rect_radius_rom14_diff_rom125);
                        break;
                    case 3:
                        corner = getResources().getDimensionPixelOffset(R.dimen.torviria_custom_round_rect_radius_rom142_diff_rom125);
                        break;
                    default:
                        corner = getResources().getDimensionPixelOffset(R.dimen.torviria_custom_round_rect_radius_rom125);
                        break;
                }
            }
        }

        // 倒角值有变化
        if (mCornerRadius != corner) {
            mCornerRadius = corner;
            // For a view already blurred, mAutoClipOutline is flipped first and the old value
            // passed to updateBlurClip, so its inequality check passes and the clip is rebuilt
            // with the new radius in the same mode. Example: with false stored, the field becomes
            // true, updateBlurClip(false) sees a difference, sets it back to false and applies
            // top-only radii of the new size.
            if (BlurUtils.sBlurCache.containsKey(this)) {
                boolean autoClip = mAutoClipOutline;
                mAutoClipOutline = !autoClip;
                updateBlurClip(autoClip);
            }
        }
    }

    public int getSystemRadius() {
        return mCornerRadius;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the responsive state and the radius so resources and fillet level for the new
        // configuration apply.
        mResponsiveState = ResponsiveCalculate.getResponsiveStateByContext(getContext());
        refreshFillet();
    }

    /**
     * 设置是否跟随系统圆角
     *
     * @param followSystemRadius 跟随
     */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        // Takes effect on the next refreshFillet, which runs on a configuration change; the
        // current radius is not recomputed here.
        this.followSystemRadius = followSystemRadius;
    }

    /**
     * 设置是否跟随系统颜色
     *
     * @param followSystemColor 跟随
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        // Only read by refreshColor; it does not recolor the view by itself.
        this.followSystemColor = followSystemColor;
    }

    public void refreshColor(){
        // Does nothing when following the system color is off; otherwise hands this view to
        // VThemeIconUtils as its ISystemColorRom14 target.
        if (followSystemColor) {
            VThemeIconUtils.applySystemColor(getContext(), followSystemColor, this, 0);
        }
    }

    public void setBlur(boolean enable, boolean isWindow) {
        // Each setBlur overload stores its flags and then applies them at once through createBlur.
        mBlurEnable = enable;
        mIsWindow = isWindow;
        createBlur();
    }

    public void setBlur(boolean enable, boolean isWindow,int type) {
        mBlurEnable = enable;
        mIsWindow = isWindow;
        mBlurType = type;
        createBlur();
    }

    public void setBlur(boolean enable, boolean isWindow, boolean isNightNodeBlur) {
        mBlurEnable = enable;
        mIsWindow = isWindow;
        // Marks the night-mode choice as explicit, so createBlur passes 1 for night blur and 2
        // otherwise instead of 0.
        mSetNightModeBlur = true;
        mIsNightNodeBlur = isNightNodeBlur;
        createBlur();
    }

    public void setBlur(boolean enable, boolean isWindow, boolean isNightNodeBlur, int type) {
        mBlurEnable = enable;
        mIsWindow = isWindow;
        mSetNightModeBlur = true;
        mIsNightNodeBlur = isNightNodeBlur;
        mBlurType = type;
        createBlur();
    }

    public void setBlurEnable(boolean enable){
        mBlurEnable = enable;
        createBlur();
    }

    public void setBlurWindow(boolean isWindow){
        // This setter and those below it, down to setBlurAutoClipToOutline, only store values,
        // which apply on the next createBlur through setBlur or setBlurEnable.
        mIsWindow = isWindow;
    }

    public void setBlurNightMode(boolean isNightNodeBlur){
        mSetNightModeBlur = true;
        mIsNightNodeBlur = isNightNodeBlur;
    }

    public void setBlurType(int type){
        mBlurType = type;
    }

    public void setBlurRadius(int radius){
        mBlurRadius = radius;
    }

    public void setBlurContentType(int type) {
        mSetBlueContentType = true;
        mBlurContentType = type;
    }

    public void setBlurAutoClipToOutline(boolean autoClipToOutline){
        mAutoClipOutline = autoClipToOutline;
    }

    public void setWindowImmersive() {
        mIsWindowImmersive = true;
    }

    private BlurParams getBlurParams(){
        // Corner radii follow a precedence where later steps win: clip mode, then the non-window
        // zero, then an explicit blur radius. Example with a radius of 24: a window without auto
        // clip gives 24, 24, 0, 0; a non-window layout gives 0 on every corner; after
        // setBlurRadius(10) every corner is 10 in either case.
        BlurParams blurParams = new BlurParams();
        // The corner radius is used in both branches; only the auto-clip flag follows
        // mAutoClipOutline.
        if (mAutoClipOutline) {
            blurParams.useCornerRadius = true;
            blurParams.autoClipToOutline = true;
        } else {
            blurParams.useCornerRadius = true;
            blurParams.autoClipToOutline = false;
        }
        CornerRadii blurConnerRadii;
        if (mAutoClipOutline) {
            blurConnerRadii = new CornerRadii(mCornerRadius);
        } else {
            // 仅顶部两角为圆角
            blurConnerRadii = new CornerRadii();
            blurConnerRadii.topLeft = mCornerRadius;
            blurConnerRadii.topRight = mCornerRadius;
            blurConnerRadii.bottomLeft = 0;
            blurConnerRadii.bottomRight = 0;
        }
        if(!mIsWindow){
            blurConnerRadii = new CornerRadii(0);
        }
        if (mBlurRadius != -1) {
            blurParams.cornerRadii = new CornerRadii(mBlurRadius);
        }else{
            blurParams.cornerRadii = blurConnerRadii;
        }
        // Type 0 leaves the BlurParams default in place.
        if (mBlurType != 0) {
            blurParams.blurType = mBlurType;
            if (DebugLog.sEnabled) {
                DebugLog.debug("VBlurUtils", "setBlurType");
            }
        }
        if (mSetBlueContentType) {
            blurParams.contentType = mBlurContentType;
            if (DebugLog.sEnabled) {
                DebugLog.info("VBlurUtils", "setContentType："+blurParams.contentType);
            }
        }
        return blurParams;
    }

    /**
     * 创建模糊
     */
    public void createBlur(){
        // A non-window layout clears its own background first, so an earlier solid color does not
        // cover the blur.
        if (!mIsWindow) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        BlurParams blurParams = getBlurParams();
        if(mSetNightModeBlur){
            Map blurCache = BlurUtils.sBlurCache;
            BlurUtils.applyBlur(this, 4, blurParams, mIsWindow, mBlurEnable, mApplyGlobalTheme, mIsNightNodeBlur ? 1 : 2, mBlurCallback);
        }else{
            BlurUtils.applyBlur(this, 4, blurParams, mIsWindow, mBlurEnable, mApplyGlobalTheme, 0, mBlurCallback);
        }
    }

    public void updateBlurClip(boolean autoClipToOutline){
        // Does nothing when the mode is unchanged; otherwise applies the clip directly to the
        // existing blur with the same corner precedence as getBlurParams, setting the explicit
        // blur radius last so it wins.
        if(mAutoClipOutline != autoClipToOutline){
            mAutoClipOutline = autoClipToOutline;
            if (mAutoClipOutline) {
                BlurUtils.setAutoClipToOutline(this, true);
                BlurUtils.setCornerRadius(this, mCornerRadius);
            }else{
                BlurUtils.setAutoClipToOutline(this, false);
                BlurUtils.setClipOutlineRadii(this, mCornerRadius, mCornerRadius, 0, 0);
            }
            if(!mIsWindow){
                BlurUtils.setCornerRadius(this, 0);
            }
            if (mBlurRadius != -1) {
                BlurUtils.setCornerRadius(this, mBlurRadius);
            }
        }
    }



    /**
     * 设置系统13及以下颜色
     *
     * @param versionName 版本
     */
    @Override
    public void setSystemColorRom13AndLess(float versionName) {
        // All three system-color callbacks ignore their arguments and use the fixed default
        // background color.
        setViewDefaultColor();
    }

    /**
     * 设置系统14颜色，白天模式
     *
     * @param colors 14色
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        setViewDefaultColor();
    }

    /**
     * 设置系统14颜色，黑夜模式
     *
     * @param colors 14色
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        setViewDefaultColor();
    }

    /**
     * 设置默认颜色
     */
    @Override
    public void setViewDefaultColor() {
        setBackgroundColor(getContext().getResources().getColor(R.color.torviria_custom_round_rect_bg_color_normal_rom13_5));
    }

    @Override
    public void setMyDynamicColor() {
        getContext();
        boolean dynamicColor = VThemeIconUtils.sDynamicColorEnabled;
        boolean dynamicColorAgain = VThemeIconUtils.sDynamicColorEnabled;
        // Both dynamic-color callbacks, day and night, clear the background to transparent.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        getContext();
        boolean dynamicColor = VThemeIconUtils.sDynamicColorEnabled;
        boolean dynamicColorAgain = VThemeIconUtils.sDynamicColorEnabled;
        setBackgroundColor(Color.TRANSPARENT);
    }

}
