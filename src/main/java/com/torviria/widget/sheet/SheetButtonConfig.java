/*
 * Mutable holder with only public fields describing one sheet button: icon, title and subtitle
 * each as a resource id or a direct value, click listeners, a background, a content view with
 * layout params, and header, footer and anchor views.
 */
package com.torviria.widget.sheet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * @description: sheet按钮配置类
 */
public final class SheetButtonConfig {
    public int iconResId;
    public Drawable iconDrawable;
    public String title;
    public int titleResId;
    public String subtitle;
    public int subtitleResId;
    public Drawable customDrawable;
    public View.OnClickListener clickListener;
    public int backgroundResId;
    public Drawable backgroundDrawable;
    public View.OnClickListener backgroundClickListener;
    public View contentView;
    public ViewGroup.LayoutParams layoutParams;
    public View headerView;
    public View footerView;
    public View anchorView;
}
