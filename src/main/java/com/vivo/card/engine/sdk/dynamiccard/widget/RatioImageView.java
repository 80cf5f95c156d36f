/*
 * An ImageView whose measured size is decided by a RatioHelper, which is built from the view's
 * context and attributes in the four-argument constructor that every other constructor reaches.
 * During measurement, the incoming specs and layout params go to the helper, and the two specs it
 * returns replace the originals before ImageView measures. Changing the ratio through setRatio
 * triggers a new layout pass.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.card.engine.sdk.dynamiccard.utils.RatioHelper;

@SuppressLint({"AppCompatCustomView"})
public class RatioImageView extends ImageView {
    private final RatioHelper helper;

    public RatioImageView(Context context) {
        // Mask 14 sets bits 2, 4 and 8, so attributeSet becomes null and both style values become
        // 0.
        this(context, null, 0, 0, 14, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void setRatio(float ratio) {
        // Setting the same ratio again does nothing, so it causes no extra layout pass.
        if (this.helper.getRatio() != ratio) {
            this.helper.setRatio(ratio);
            requestLayout();
        }
    }

    public RatioImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0, 12, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public RatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0, 8, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public RatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr, (defaultsMask & 8) != 0 ? 0 : defStyleRes);
    }

    public final float setRatio() {
        // Returns the helper's current ratio and does not change it.
        return this.helper.getRatio();
    }

    public RatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        this.helper = new RatioHelper(context, attributeSet);
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // This throws NullPointerException if the view is measured before it has layout params.
        Intrinsics.checkNotNullExpressionValue(layoutParams, "layoutParams");
        int[] measureSpec = this.helper.measureSpec(widthMeasureSpec, heightMeasureSpec, layoutParams);
        // Index 0 of the helper's array is the width spec and index 1 is the height spec.
        super.onMeasure(measureSpec[0], measureSpec[1]);
    }
}
