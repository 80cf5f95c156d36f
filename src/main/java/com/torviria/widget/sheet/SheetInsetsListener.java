/*
 * Window insets listener that compares the bottom system-bar inset with the value the behavior
 * last recorded, requests a relayout of its stored view when they differ, and returns the insets
 * it was given unchanged.
 */
package com.torviria.widget.sheet;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.view.WindowInsets;

public final class SheetInsetsListener implements OnApplyWindowInsetsListener {
    public final VBottomSheetBehavior behavior;
    public final View view;

    public SheetInsetsListener(VBottomSheetBehavior behavior, View view) {
        this.behavior = behavior;
        this.view = view;
    }

    // 系统栏底部高度变化时重新布局
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The inset is read from the stored view's root window insets, not from the view or insets
        // passed in.
        int bottom = this.view.getRootWindowInsets().getInsets(WindowInsets.Type.systemBars()).bottom;
        if (this.behavior.systemBarsBottomInset != bottom) {
            this.view.requestLayout();
        }
        return insets;
    }
}
