/*
 * Hotspot button that inflates its own icon layout, reports itself to accessibility as a Button,
 * and sends background changes to the inner icon. During init it reads through reflection any
 * touch listener already set on the view, keeps it in a view tag, and installs the shared hotspot
 * touch listener in its place unless a hotspot listener is already there.
 */
package com.torviria.widget.sheet;

import com.vivo.appsuggestion.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torviria.core.utils.HotspotTouchUtils;
import com.torviria.core.utils.ViewUtils;

import java.lang.reflect.Field;

public class VHotspotButton extends RelativeLayout {
    private Context mContext;
    private ImageView mButtonIcon;

    public VHotspotButton(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public VHotspotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public VHotspotButton(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public VHotspotButton(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout and returns this view, so rootView
        // is the button itself.
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.torviria_sheet_sheet_handle_button_rom125, this);
        mButtonIcon = rootView.findViewById(R.id.button_icon);
        PathInterpolator interpolator = HotspotTouchUtils.sPathInterpolator;
        // 通过反射读取当前已设置的触摸监听
        Object listenerInfo = ViewUtils.invokeMethod(rootView, "getListenerInfo", new Class[0], new Object[0]);
        Field touchListenerField = null;
        if (listenerInfo != null) {
            Class<?> clazz = listenerInfo.getClass();
            // Climbs the listener-info class hierarchy until some class declares mOnTouchListener,
            // leaving the field null if none does.
            while (clazz != Object.class) {
                try {
                    touchListenerField = clazz.getDeclaredField("mOnTouchListener");
                    break;
                } catch (Exception e) {
                    clazz = clazz.getSuperclass();
                }
            }
        }
        Object currentListener = null;
        if (touchListenerField != null) {
            touchListenerField.setAccessible(true);
            try {
                currentListener = touchListenerField.get(listenerInfo);
            } catch (Exception e) {
                currentListener = null;
            }
        }
        View.OnTouchListener touchListener = null;
        // Anything that is not an OnTouchListener, including null, leaves touchListener null.
        if (currentListener instanceof View.OnTouchListener) {
            touchListener = (View.OnTouchListener) currentListener;
        }
        HotspotTouchUtils.setViewTag(rootView, 2131296620, 2);
        HotspotTouchUtils.HotspotTouchListener hotspotListener = HotspotTouchUtils.sHotspotTouchListener;
        // Skipping when either shared hotspot listener is already installed keeps it from storing
        // itself as the previous listener; otherwise the previous one, possibly null, goes into a
        // tag before being replaced.
        if (touchListener != hotspotListener && touchListener != HotspotTouchUtils.sAlternateTouchListener) {
            HotspotTouchUtils.setViewTag(rootView, 2131296621, touchListener);
            rootView.setOnTouchListener(hotspotListener);
        }
        // 关闭黑夜模式
        ViewUtils.setNightMode(mButtonIcon, 0);
        mButtonIcon.setForceDarkAllowed(false);
    }

    public ImageView getButtonIcon() {
        return mButtonIcon;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Accessibility services describe this layout as a plain button.
        info.setClassName(Button.class.getName());
    }

    @Override
    public void setBackground(Drawable background) {
        if (mButtonIcon == null) {
            // An XML background reaches this from View's constructor, before the icon exists.
            super.setBackground(background);
            return;
        }
        // Once the icon exists, the background goes to the icon rather than to this layout.
        mButtonIcon.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (mButtonIcon == null) {
            // An XML background reaches this from View's constructor, before the icon exists.
            super.setBackgroundDrawable(background);
            return;
        }
        mButtonIcon.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Forwards the resource to the icon.
        mButtonIcon.setBackgroundResource(resId);
    }
}
