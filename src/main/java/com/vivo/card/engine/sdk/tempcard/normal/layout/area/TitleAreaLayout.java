package com.vivo.card.engine.sdk.tempcard.normal.layout.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

/**
 * The header row of a template: the title widget from the XML, and the state widget that the
 * template adds with RelativeLayout rules.
 */
@Keep
public final class TitleAreaLayout extends RelativeLayout {

    public TitleAreaLayout(Context context) {
        this(context, null);
    }

    public TitleAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
