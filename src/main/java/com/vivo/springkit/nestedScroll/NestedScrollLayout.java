package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container whose overlay the fast scroll bar of a nested child draws in. Placed here by the UI
 * helper so the scroll bar compiles; the spring nested-scroll logic of NestedScrollLayout3 is
 * added by issue 12.
 */
public class NestedScrollLayout extends LinearLayout {
    public NestedScrollLayout(Context context) {
        super(context);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
