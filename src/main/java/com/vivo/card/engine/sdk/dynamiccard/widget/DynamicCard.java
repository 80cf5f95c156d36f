package com.vivo.card.engine.sdk.dynamiccard.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class DynamicCard extends LinearLayout {
    public DynamicCard(Context context, AttributeSet attributeSet, int i, int i2, int i5, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit in i5 selects a default: 2 makes attributeSet null, 4 and 8 make the two
        // style ints 0.
        this(context, (i5 & 2) != 0 ? null : attributeSet, (i5 & 4) != 0 ? 0 : i, (i5 & 8) != 0 ? 0 : i2);
    }

    public DynamicCard(Context context) {
        this(context, null, 0, 0);
    }

    public DynamicCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0);
    }

    public DynamicCard(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
