/*
 * Sheet drag handle that inflates a bar icon and presents itself to accessibility as a scrollable
 * seek bar whose state description follows the sheet state. States arrive through setState, which
 * keeps only stable states and announces changes after the first one. Accessibility scroll actions
 * go the other way, asking the behavior given to setBehavior to move the sheet one step up or
 * down. Background setters go to the bar icon once it exists.
 */
package com.torviria.widget.sheet;

import com.vivo.appsuggestion.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torviria.core.utils.ViewUtils;

public class VSheetHandleBar extends RelativeLayout {
    private Context mContext;
    private VBottomSheetBehavior mBehavior;
    private ImageView mSheetBarIcon;
    /**
     * Starts hidden; the first state set after that is stored without an announcement.
     */
    private int mState = VSheetHandleBar.STATE_HIDDEN;
    /**
     * These values are also passed unchanged to the behavior's requestState.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;

    public VSheetHandleBar(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public VSheetHandleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public VSheetHandleBar(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public VSheetHandleBar(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.torviria_sheet_sheet_handle_rom125, this);
        mSheetBarIcon = rootView.findViewById(R.id.bar_icon);
        // 关闭黑夜模式
        ViewUtils.setNightMode(mSheetBarIcon, 0);
        // Turns off the platform's automatic dark-mode recoloring for the bar icon.
        mSheetBarIcon.setForceDarkAllowed(false);
    }

    public ImageView getHandleBarIcon() {
        return mSheetBarIcon;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Custom role text read in place of the role derived from the class name.
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription",
                getResources().getString(R.string.torviria_sheet_bar_rom125));
        // Declared scrollable with both scroll actions so forward and backward gestures reach
        // performAccessibilityAction.
        info.setScrollable(true);
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        // Only expanded, half-expanded and collapsed get a state description; hidden or any other
        // value leaves it unset.
        switch (mState) {
            case STATE_EXPANDED:
                info.setStateDescription(getResources().getString(R.string.torviria_sheet_bar_expanded_rom125));
                break;
            case STATE_HALF_EXPANDED:
                info.setStateDescription(getResources().getString(R.string.torviria_sheet_bar_half_expanded_rom125));
                break;
            case STATE_COLLAPSED:
                info.setStateDescription(getResources().getString(R.string.torviria_sheet_bar_collapsed_rom125));
                break;
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Forward goes half-expanded to expanded. From collapsed it goes to expanded in fullScreen
        // and to half-expanded otherwise. Every other state
        // does nothing but still reports the action as handled. setBehavior must have been called
        // first.
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            switch (mState) {
                case STATE_HALF_EXPANDED:
                    mBehavior.requestState(STATE_EXPANDED);
                    break;
                case STATE_COLLAPSED:
                    if (mBehavior.fullScreen) {
                        mBehavior.requestState(STATE_EXPANDED);
                    } else {
                        //非全屏显示
                        mBehavior.requestState(STATE_HALF_EXPANDED);
                    }
                    break;
            }
            return true;
        }
        // Backward goes half-expanded to collapsed; from expanded it goes to collapsed in
        // fullScreen and to half-expanded otherwise; any other state still reports the action as
        // handled.
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            switch (mState) {
                case STATE_HALF_EXPANDED:
                    mBehavior.requestState(STATE_COLLAPSED);
                    break;
                case STATE_EXPANDED:
                    if (mBehavior.fullScreen) {
                        //全屏显示,此状态下不可至半展开状态
                        mBehavior.requestState(STATE_COLLAPSED);
                    } else {
                        //非全屏显示
                        mBehavior.requestState(STATE_HALF_EXPANDED);
                    }
                    break;
            }
            return true;
        }
        // Any other action falls through to the default handling.
        return super.performAccessibilityAction(action, arguments);
    }

    public void setState(int state) {
        // An invisible handle ignores state changes, so mState can lag behind the sheet until it
        // is visible again.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // Dragging and settling are never stored, so mState keeps the last stable state for the
        // accessibility actions.
        if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            return;
        }
        // Announces only when a previous state other than hidden exists and differs. Example:
        // HIDDEN to COLLAPSED is stored silently; COLLAPSED to EXPANDED announces the title string
        // followed by the expanded string; a move to HIDDEN is stored with no announcement because
        // no case matches.
        if (mState != VSheetHandleBar.STATE_HIDDEN && mState != state) {
            mState = state;
            Resources res = getResources();
            StringBuilder builder = new StringBuilder(res
                    .getString(R.string.torviria_sheet_bar_title_rom125));
            switch (mState) {
                case STATE_EXPANDED:
                    builder.append(res
                            .getString(R.string.torviria_sheet_bar_expanded_rom125));
                    announceForAccessibility(builder.toString());
                    break;
                case STATE_COLLAPSED:
                    builder.append(res
                            .getString(R.string.torviria_sheet_bar_collapsed_rom125));
                    announceForAccessibility(builder.toString());
                    break;
                case STATE_HALF_EXPANDED:
                    builder.append(res
                            .getString(R.string.torviria_sheet_bar_half_expanded_rom125));
                    announceForAccessibility(builder.toString());
                    break;
            }
        } else {
            // The same state again, or the first state after hidden, is stored without speaking.
            mState = state;
        }
    }

    public void setBehavior(VBottomSheetBehavior behavior) {
        // Only the accessibility actions use the behavior, to read fullScreen and request states.
        mBehavior = behavior;
    }

    @Override
    public void setBackground(Drawable background) {
        if (mSheetBarIcon == null) {
            // An XML background reaches this from View's constructor, before the icon exists.
            super.setBackground(background);
            return;
        }
        // Once the icon exists, backgrounds go to the icon instead of the handle layout.
        mSheetBarIcon.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (mSheetBarIcon == null) {
            // An XML background reaches this from View's constructor, before the icon exists.
            super.setBackgroundDrawable(background);
            return;
        }
        mSheetBarIcon.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Forwards the resource to the icon.
        mSheetBarIcon.setBackgroundResource(resId);
    }
}
