/*
 * A LinearLayout that adds no behaviour of its own. Every constructor forwards to the
 * four-argument one, which hands the context, attributes and style values straight to
 * LinearLayout. The one- and two-argument forms fill the missing style values with 0, and the form
 * with a defaults mask lets Kotlin-style callers leave any argument out.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class DynamicCard extends LinearLayout {
    public DynamicCard(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit in defaultsMask selects a default: 2 makes attributeSet null, 4 and 8 make the two
        // style ints 0.
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr, (defaultsMask & 8) != 0 ? 0 : defStyleRes);
    }

    public DynamicCard(Context context) {
        this(context, null, 0, 0);
    }

    public DynamicCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0);
    }

    public DynamicCard(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // This check runs only after LinearLayout's constructor has already been given the
        // context.
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
